/*
 * Copies the prepared theme folder "<temp>/<themeId>/" to "Themes/<themeId>/" under the data
 * directory, then deletes the whole temp directory, archive included. mResult starts true and is
 * cleared when the source folder is missing or any copy or delete step throws.
 */
package com.dornebex.themes.processing;

import com.dornebex.util.StorageUtil;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoveState implements ThemeProcessingState {
	private final String TAG = MoveState.class.getSimpleName();
	private final String DIR_THEMES = "Themes";
	
	private Boolean mResult = true;
	
	/**
	 * Walks the tree depth first; directories are made with mkdir, one level at a time, so the
	 * Themes folder must already exist or the first file copy fails with an IOException.
	 */
	private void copyDirectory(File sourceFile, File destFile) throws IOException {
		if (sourceFile.isDirectory()) {
			if (!destFile.exists()) {
				destFile.mkdir();
			}
			String files[] = sourceFile.list();
			for (String file : files) {
				File srcFile = new File(sourceFile, file);
				File destDirFile = new File(destFile, file);
				copyDirectory(srcFile, destDirFile);
			}
		} else {
			InputStream in = new FileInputStream(sourceFile);
			OutputStream out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		}
	}
	
	/**
	 * Children are removed first because a directory can only be deleted once empty; any failed
	 * delete throws and stops the walk.
	 */
	private void deleteRecursive(File fileOrDirectory) throws FileNotFoundException {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		if (!fileOrDirectory.delete()) {
			throw new FileNotFoundException("Failed to delete file: " + fileOrDirectory);
		}
	}
	
	private void deleteTempDirectory() throws FileNotFoundException {
		// Built the same way as ThemeProcessingContext.getTempDirectory, so it names the same
		// folder.
		String tempDirPath = StorageUtil.getDataDirectoryPath() + "temp/";
		File tempDir = new File(tempDirPath);
		if (tempDir.exists()) {
			deleteRecursive(tempDir);
		}
	}
	
	private void moveToThemesDirectory(String themeId) {
		Log.d(TAG, "-- moveToThemeDirectory() --");
		String themesDirPath = StorageUtil.getDataDirectoryPath() + DIR_THEMES + "/";
		String themeDirPath = themesDirPath + themeId + "/";
		String tempDirPath = ThemeProcessingContext.getTempDirectory() + themeId + "/";
		
		File themeDir = new File(themeDirPath);
		File tempDir = new File(tempDirPath);
		
		// A missing extraction folder counts as failure without touching the Themes folder.
		if(!tempDir.isDirectory()) {
			mResult = false;
			return;
		}
		
		try {
			copyDirectory(tempDir, themeDir);
			// Temp data is removed only after the copy finished, so a failed copy leaves the temp
			// files in place.
			deleteTempDirectory();
		} catch (IOException e) {
			e.printStackTrace();
			mResult = false;
		}
	}

	@Override
	public void doAction(ThemeProcessingContext context) {
		Log.d(TAG, "-- doAction() --");
		
		String themeId = context.getThemeId();
		
		moveToThemesDirectory(themeId);
	}

	@Override
	public boolean getResult() {
		Log.d(TAG, "-- getResult() --");
		return mResult;
	}

}
