/*
 * Carries what the processing states share: the theme id, the download URL and the current state,
 * plus the static temp directory path every state builds its file paths from. The fields are plain
 * and unsynchronized; id and URL must be set before a state's doAction reads them.
 */
package com.dornebex.themes.processing;

import com.dornebex.util.StorageUtil;
import com.bradera.util.Log;

public class ThemeProcessingContext {
	private static final String TAG = ThemeProcessingContext.class.getSimpleName();
	public static final String TEMP_DIRECTORY = "temp";

	private ThemeProcessingState state = null;
	private String themeId = null;
	private String themeDownloadUrl = null;

	/**
	 * Ends with "/", so callers append names directly, as in "temp/" + id + ".cfz".
	 */
	public static String getTempDirectory() {
		Log.d(TAG, "-- getTempDirectory() --");
		return StorageUtil.getDataDirectoryPath() + TEMP_DIRECTORY + "/";
	}

	public ThemeProcessingContext() {

	}

	public ThemeProcessingState getState() {
		return state;
	}

	public String getThemeDownloadUrl() {
		return themeDownloadUrl;
	}

	public String getThemeId() {
		return themeId;
	}

	/**
	 * In the shown code only DownloadState records itself here.
	 */
	public void setState(ThemeProcessingState state) {
		this.state = state;
	}

	public void setThemeDownloadUrl(String themeDownloadUrl) {
		this.themeDownloadUrl = themeDownloadUrl;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
}
