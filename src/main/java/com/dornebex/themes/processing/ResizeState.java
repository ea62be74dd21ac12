/*
 * Treats every file in "<temp>/<themeId>/drawable/" as an xxhdpi source and writes density
 * variants beside it. Each file is scaled and saved as PNG into drawable-mdpi, -hdpi and -xhdpi,
 * and copied byte for byte into drawable-xxhdpi. The source drawable folder is deleted only when
 * every file succeeded for all four densities. mResult starts true and any failure clears it; the
 * step works inside the temp tree left by ExtractState.
 */
package com.dornebex.themes.processing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResizeState implements ThemeProcessingState {
	private final String TAG = ResizeState.class.getSimpleName();
	
	// File resources
	private final String DIR_DRAWABLE = "drawable";
	private final String DIR_DRAWABLE_MDPI = DIR_DRAWABLE + "-mdpi";
	private final String DIR_DRAWABLE_HDPI = DIR_DRAWABLE + "-hdpi";
	private final String DIR_DRAWABLE_XHDPI = DIR_DRAWABLE + "-xhdpi";
	private final String DIR_DRAWABLE_XXHDPI = DIR_DRAWABLE + "-xxhdpi";
	
	/**
	 * Densities relative to mdpi; a variant's scale factor is its ratio divided by RATIO_XXHDPI.
	 */
	private final float RATIO_MDPI = 1.0f;
	private final float RATIO_HDPI = 1.5f;
	private final float RATIO_XHDPI = 2.0f;
	private final float RATIO_XXHDPI = 3.0f;
	
	private Boolean mResult = true;
	
	/**
	 * Reports failure through its return value instead of throwing, so doResize can combine
	 * results.
	 */
	private boolean copyFile(File source, File dest) {
		Log.d(TAG, "-- copyFile() --");
		
		boolean result = false;
		
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Uses mkdir, so "<temp>/<themeId>/" must already exist for these folders to be created.
	 */
	private void createDpiDirectories(String themeId) {
		Log.d(TAG, "-- createDpiDirectories() --");
		String outputDirPath = getOuputDir(themeId);
		String[] dpiDirs = { DIR_DRAWABLE_MDPI + "/", DIR_DRAWABLE_HDPI + "/", DIR_DRAWABLE_XHDPI + "/", DIR_DRAWABLE_XXHDPI + "/" };
		for (String dpiDir : dpiDirs){
			Log.d(TAG, "outputDir: " + outputDirPath + dpiDir);
			File outputDir = new File(outputDirPath + dpiDir);
			if (!outputDir.exists()) {
				outputDir.mkdir();
			}
		}
	}
	
	private void deleteDirectory(String directorPath) throws FileNotFoundException {
		File dir = new File(directorPath);
		if (dir.exists()) {
			deleteRecursive(dir);
		}
	}

	private void deleteRecursive(File fileOrDirectory) throws FileNotFoundException {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		if (!fileOrDirectory.delete()) {
			throw new FileNotFoundException("Failed to delete file: " + fileOrDirectory);
		}
	}
	
	private void doResize(String themeId) {
		Log.d(TAG, "-- doResize() --");
		String outputDirPath = getOuputDir(themeId);
		String drawableDirPath = outputDirPath + DIR_DRAWABLE + "/";
		File drawableDir = new File(drawableDirPath);
		// Null when the drawable folder is missing or not a directory, which marks the step as
		// failed.
		File[] files = drawableDir.listFiles();
		
		boolean result = true;
		if (files != null) {
			for (File file : files) {
				// 3.0 ratio will be copied directly
				boolean mdpiResult = processMdpi(file, outputDirPath + DIR_DRAWABLE_MDPI + "/");
				boolean hdpiResult = processHdpi(file, outputDirPath + DIR_DRAWABLE_HDPI + "/");
				boolean xhdpiResult = processXhdpi(file, outputDirPath + DIR_DRAWABLE_XHDPI + "/");
				boolean xxhdpiResult = processXxhdpi(file, outputDirPath + DIR_DRAWABLE_XXHDPI + "/");
				// All four variants are attempted before checking; the first file that fails stops
				// the loop and keeps the drawable folder.
				result = mdpiResult && hdpiResult && xhdpiResult && xxhdpiResult;
				if (!result) {
					break;
				}
			}
			
			if (result) {
				try {
					deleteDirectory(drawableDirPath);
				} catch (IOException e) {
					e.printStackTrace();
					mResult = false;
				}
			} else {
				mResult = false;
			}
		} else {
			mResult = false;
		}
	}
	
	private String getOuputDir(String themeId) {
		Log.d(TAG, "-- getOutputDir() --");
		return ThemeProcessingContext.getTempDirectory() + themeId + "/";
	}

	private boolean processHdpi(File file, String outputDirPath) {
		return resizeBitmap(file, outputDirPath, RATIO_HDPI);
	}

	private boolean processMdpi(File file, String outputDirPath) {
		return resizeBitmap(file, outputDirPath, RATIO_MDPI);
	}

	private boolean processXhdpi(File file, String outputDirPath) {
		return resizeBitmap(file, outputDirPath, RATIO_XHDPI);
	}

	// 3.0 ratio will be copied directly
	private boolean processXxhdpi(File file, String outputDirPath) {
		File outputFile = new File(outputDirPath + file.getName());
		return copyFile(file, outputFile);
	}

	/**
	 * Width and height scale by the same factor and truncate: a 90x45 source gives 30x15 at mdpi
	 * (1.0/3.0) and 45x22 at hdpi (1.5/3.0, 22.5 truncated).
	 */
	private boolean resizeBitmap(File file, String outputDirPath, float dpiRatio) {
		boolean result = false;
		Bitmap xxhdpi = BitmapFactory.decodeFile(file.getPath());
		// Not a decodable image
		if (xxhdpi == null) {
			return false;
		}
		
		// Calculate new dimensions
		float ratioX = dpiRatio / RATIO_XXHDPI;
		float ratioY = dpiRatio / RATIO_XXHDPI;
		int newWorth = (int) (xxhdpi.getWidth() * ratioX);
		int newHeight = (int) (xxhdpi.getHeight() * ratioY);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(xxhdpi, newWorth, newHeight, false);
		
		File outputFile = new File(outputDirPath + file.getName());
		
		try {
			FileOutputStream out = new FileOutputStream(outputFile);
			// Always PNG, whose quality value is ignored, while the original file name is kept, so
			// a ".jpg" name can hold PNG data.
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			
			xxhdpi.recycle();
			scaledBitmap.recycle();
			result = true;
		} catch (Exception e) {
			// Any write error yields false rather than propagating.
			result = false;
		}
		
		return result;
	}

	@Override
	public void doAction(ThemeProcessingContext context) {
		Log.d(TAG, "-- doAction() --");
		String themeId = context.getThemeId();
		
		createDpiDirectories(themeId);
		doResize(themeId);
	}

	@Override
	public boolean getResult() {
		Log.d(TAG, "-- getResult() --");
		return mResult;
	}

}
