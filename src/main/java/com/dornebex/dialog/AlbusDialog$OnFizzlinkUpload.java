package com.dornebex.dialog;

/**
 * Registered through setOnFizzlinkUploadListener on mCustom, not on the chooser.
 */
public interface AlbusDialog$OnFizzlinkUpload {
	public void onUploadFizzlink (String type);

}
