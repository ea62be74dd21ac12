package com.dornebex.themes.utils;

import android.content.Context;

import com.dornebex.themes.packages.ThemePackage;
import com.dornebex.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;

public final class ThemePacker {
	private static final String FOLDER_NAME = "themes";
	private static final String FILE_NAME = "theme.cft";

	private ThemePacker() {
	}

	public static String convertToJson(ThemePackage tp) {
		return tp.toJson();
	}

	public static String getThemeDirectoryPath() {
		return StorageUtil.getDataDirectoryPath() + FOLDER_NAME + "/";
	}

	/**
	 * Density buckets: 160 dpi or lower gives mdpi, exactly 240 gives hdpi, exactly 320 gives
	 * xhdpi, 480 or higher gives xxhdpi. Any other value, such as 213 or 400, returns the path
	 * ending in "drawable-" with no bucket.
	 */
	public static String getThemeDrawableDirectoryPath(String themeId, Context context) {
		String rt = getThemeDirectoryPath() + themeId + "/drawable-";
		int type = context.getResources().getDisplayMetrics().densityDpi;
		if (type <= 160) {
			return rt += "mdpi/";
		} else if (type == 240) {
			return rt += "hdpi/";
		} else if (type == 320) {
			return rt += "xhdpi/";
		} else if (type >= 480) {
			return rt += "xxhdpi/";
		} else {
			return rt;
		}
	}

	/**
	 * mkdir creates only the last level, so the data directory must already exist.
	 */
	public static void initThemeDirectory() {
		String themeDir = getThemeDirectoryPath();
		File dir = new File(themeDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
	}

	public static ThemePackage readFromJson(String json) throws JSONException {
		ThemePackage tp = new ThemePackage();
		tp.fromJson(json);
		return tp;
	}

	/**
	 * Returns true only when the file exists and was read and parsed without an exception. Each
	 * byte is appended as one char, so multi-byte text is not decoded.
	 */
	public static boolean readFromStorage(String themeId, ThemePackage tp) {
		boolean rt = false;
		String fileUri = getThemeDirectoryPath() + "/" + themeId + "/" + FILE_NAME;
		File file = new File(fileUri);
		if (file.exists()) {
			try {
				StringBuffer buffer = new StringBuffer();
				FileInputStream fin = new FileInputStream(fileUri);
				int c = 0;
				while ((c = fin.read()) != -1) {
					buffer.append((char) c);
				}
				fin.close();
				tp.fromJson(buffer.toString());
				rt = true;
			} catch (Exception e) {

			}
		}
		return rt;
	}

	/**
	 * Only the theme's own folder is created, so initThemeDirectory must have run first. Any write
	 * error returns false.
	 */
	public static boolean writeToStorage(ThemePackage tp) {
		String rootPath = getThemeDirectoryPath() + "/" + tp.getThemeId() + "/";
		File themeIdDir = new File(rootPath);
		if (!themeIdDir.exists()) {
			themeIdDir.mkdir();
		}
		String json = tp.toJson();
		String fileUri = rootPath + FILE_NAME;
		boolean rt = true;
		try {
			FileOutputStream fOut = new FileOutputStream(fileUri);
			fOut.write(json.getBytes());
			fOut.close();
		} catch (Exception e) {
			rt = false;
		}
		return rt;
	}

}
