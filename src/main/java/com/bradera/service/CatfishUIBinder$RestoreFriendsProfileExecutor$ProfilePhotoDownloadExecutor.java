/*
 * Photo-download executor for restoring a friend's profile: it keeps the inherited failure
 * handling and also logs the recipient, taken from the message of the owning restore executor it
 * holds.
 */
package com.bradera.service;

import com.bradera.util.Log;

class CatfishUIBinder$RestoreFriendsProfileExecutor$ProfilePhotoDownloadExecutor extends PPFDownloadExecutor {

	final CatfishUIBinder.RestoreFriendsProfileExecutor executor;

	CatfishUIBinder$RestoreFriendsProfileExecutor$ProfilePhotoDownloadExecutor(CatfishUIBinder.RestoreFriendsProfileExecutor executor, CatfishService srv, String sender, String filename, String fileType) {
		super(srv, sender, filename, fileType);
		this.executor = executor;
	}

	@Override
	public void onDownloadPhotoFail() {
		super.onDownloadPhotoFail();
		Log.d(CatfishUIBinder.TAG, "Friend (" + executor.msg.recipient + "): Fail When Get Photo");
	}
}
