/*
 * Saves and loads theme packages as JSON text, one folder per theme id under a "themes" folder in
 * the app data directory. getThemeDirectoryPath is the base that every other path here is built
 * on. writeToStorage serializes with toJson and writes theme.cft, and readFromStorage reads that
 * file back into a caller-supplied ThemePackage. Folders are made with File.mkdir, which creates
 * only the last path segment, so initThemeDirectory must have created the base folder before
 * writeToStorage can create a theme folder. Failures come back as a false result, not as
 * exceptions.
 */
package com.dornebex.themes.utils;

import android.content.Context;

import com.dornebex.themes.packages.ThemePackage;
import com.dornebex.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;

public final class ThemePacker {
	/**
	 * Base folder name, appended to the data directory path with a trailing slash.
	 */
	private static final String FOLDER_NAME = "themes";
	/**
	 * Fixed file name used for every theme, so the folder name alone tells themes apart.
	 */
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
	 * Density buckets: 160 dpi or lower gives mdpi, up to 240 gives hdpi, up to 320 gives
	 * xhdpi, above 320 gives xxhdpi.
	 */
	public static String getThemeDrawableDirectoryPath(String themeId, Context context) {
		// Builds "<themes>/<themeId>/drawable-" and the density bucket picked below completes it;
		// for example, a 480 dpi screen yields ".../drawable-xxhdpi/".
		String rt = getThemeDirectoryPath() + themeId + "/drawable-";
		int type = context.getResources().getDisplayMetrics().densityDpi;
		if (type <= 160) {
			return rt += "mdpi/";
		} else if (type <= 240) {
			return rt += "hdpi/";
		} else if (type <= 320) {
			return rt += "xhdpi/";
		} else if (type > 320) {
			return rt += "xxhdpi/";
		} else {
			return rt;
		}
	}

	public static void initThemeDirectory() {
		String themeDir = getThemeDirectoryPath();
		File dir = new File(themeDir);
		if (!dir.exists()) {
			// The mkdir result is ignored; if the parent data directory is absent, the folder is
			// not created and later writes fail.
			dir.mkdir();
		}
	}

	public static ThemePackage readFromJson(String json) throws JSONException {
		ThemePackage tp = new ThemePackage();
		tp.fromJson(json);
		return tp;
	}

	/**
	 * Returns true only when the file exists and was read and parsed without an exception. The
	 * bytes are decoded as UTF-8.
	 */
	public static boolean readFromStorage(String themeId, ThemePackage tp) {
		boolean rt = false;
		// The theme id is the folder name and theme.cft is the fixed file inside it.
		String fileUri = getThemeDirectoryPath() + "/" + themeId + "/" + FILE_NAME;
		File file = new File(fileUri);
		if (file.exists()) {
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				FileInputStream fin = new FileInputStream(fileUri);
				int c = 0;
				// Copies the file one byte at a time until read returns -1 at end of stream.
				while ((c = fin.read()) != -1) {
					buffer.write(c);
				}
				fin.close();
				// Decodes the whole buffer at once, so a multi-byte UTF-8 character is never
				// split. If parsing fails, the catch leaves the result false, but tp may already
				// be partly filled.
				tp.fromJson(buffer.toString("UTF-8"));
				rt = true;
			} catch (Exception e) {

			}
		}
		return rt;
	}

	public static boolean writeToStorage(ThemePackage tp) {
		// The per-theme folder sits directly under the base, so it can only be created once the
		// base exists.
		String rootPath = getThemeDirectoryPath() + "/" + tp.getThemeId() + "/";
		File themeIdDir = new File(rootPath);
		if (!themeIdDir.exists()) {
			themeIdDir.mkdir();
		}
		String json = tp.toJson();
		String fileUri = rootPath + FILE_NAME;
		// The result starts true and turns false only if opening or writing the file throws; a
		// failed mkdir above is not checked by itself.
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
