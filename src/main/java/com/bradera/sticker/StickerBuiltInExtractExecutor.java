/*
 * Runs on a worker thread and extracts built-in sticker archives from the app's "sticker" asset
 * folder through StickerStorageManager. The constructor that is used fixes the operation. A
 * package client alone extracts every archive. A client plus sticker extracts one sticker, and an
 * open failure is reported back on CatfishService's main handler as an error response. A sticker
 * alone extracts only the archive whose file name matches its package ID. Failures in the two
 * package operations are only logged.
 */
package com.bradera.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class StickerBuiltInExtractExecutor implements Runnable {
	private static final String TAG = "StickerBuiltInExtractExecutor";

	enum Operation { EXTRACT_ALL_STICKER, EXTRACT_ONE_PACKAGE, EXTRACT_ONE_STICKER}

	private IStickerPackageClientInterface mStickerPackageClient = null;
	private Context 		mContext = null;
	private StickerMessageObject mStickerObject = null;
	private IStickerClientInterface   mStickerClient = null;
	private Operation   mOperation = null;

	/**
	 * Protected so a subclass can supply another service; it is only used to post the
	 * single-sticker error response.
	 */
	protected CatfishService getCatfishService () {
		return CatfishService.getServiceInstance();
	}

	public StickerBuiltInExtractExecutor (Context ctx, IStickerClientInterface client, StickerMessageObject sticker) {
		mContext = ctx;
		mStickerClient = client;
		mStickerObject = sticker;
		mOperation = Operation.EXTRACT_ONE_STICKER;
	}

	public StickerBuiltInExtractExecutor (Context ctx, IStickerPackageClientInterface client) {
		mContext = ctx;
		mStickerPackageClient = client;
		mOperation = Operation.EXTRACT_ALL_STICKER;
	}

	public StickerBuiltInExtractExecutor (Context ctx, StickerMessageObject sticker) {
		mContext = ctx;
		mStickerObject = sticker;
		mOperation = Operation.EXTRACT_ONE_PACKAGE;
	}

	/**
	 * Static, so it is shared by all executors; it is set to the full asset listing length, which
	 * also counts the manifest entry.
	 */
	private static int mStickerBuiltInInProcessCount = 0 ;

	@Override
	public void run() {

		StickerStorageManager manager = new StickerStorageManager();
		AssetManager asset = mContext.getAssets();
		String list[];
		InputStream is;

		switch (mOperation) {
			case EXTRACT_ALL_STICKER:
				try {
					list = asset.list("sticker");
					mStickerBuiltInInProcessCount = list.length;
					Log.d(TAG, " START EXTRACTING ALL PACKAGE ");
					for (String sticker : list) {
						// Skip the manifest entry
						if (sticker.compareTo("builtin_manifest") == 0)
							continue;
						Log.d(TAG, " sticker built in asset = " + sticker);
						StickerMessageObject object = StickerMessageObject.obtain();
						// Drops the last four characters as the extension, for example "abc.zip"
						// becomes "abc".
						object.stickerPackageId = sticker.substring(0, sticker.length() - 4);
						is = mContext.getAssets().open("sticker/" + sticker);
						Log.d(TAG, " extractStickerPackage1 sticker = " + sticker);
						// Every listed archive except the manifest is handed to the package
						// client's extraction in listing order; one failure aborts the remaining
						// entries through the catch below.
						manager.extractStickerPackage(is, mStickerPackageClient);
					}
					Log.d(TAG, " EXTRACT ALL PACKAGE DONE ");
				} catch (Exception e) {
					Log.e(TAG, "GET_ALL_PACKAGE error = " + e.getMessage());
				}
				break;
			case EXTRACT_ONE_STICKER:
				try {
					// Looks for a ".cfs" archive first and falls back to ".zip"; if both opens
					// fail, the second IOException reaches the outer catch.
					try {
						is = mContext.getAssets().open("sticker/" + mStickerObject.stickerPackageId + ".cfs");
					} catch (IOException e) {
						is = mContext.getAssets().open("sticker/" + mStickerObject.stickerPackageId + ".zip");
					}
					manager.findAndExtractSticker(is, mStickerObject, mStickerClient);
				}
				catch (java.io.IOException e) {
					// Posts a GET_STICKER_ICON response with ERROR status, code 200 and a null
					// bitmap, so that StickerDatabaseResponse.run calls onStickerError on the
					// client from the main thread.
					getCatfishService().postToMainHandler(new StickerDatabaseResponse(
						mStickerClient,
						mStickerObject,
						(Bitmap) null,
						StickerDatabaseExecutor.StickerDatabaseAction.GET_STICKER_ICON,
						StickerDatabaseResponse.StickerDatabaseResponseStatus.ERROR, 200,"IOException"));
				}
				break;
			case EXTRACT_ONE_PACKAGE:
				try {
					list = asset.list("sticker");
					Log.d(TAG, " START EXTRACTING ALL PACKAGE ");
					for (String sticker : list) {
						// Needs an exact file name match on the package ID plus ".zip" or ".cfs";
						// if both files exist, both are extracted.
						if ((sticker.compareTo(mStickerObject.stickerPackageId + ".zip") == 0) || (sticker.compareTo(mStickerObject.stickerPackageId + ".cfs") == 0)) {
							is = mContext.getAssets().open("sticker/" + sticker);
							Log.d(TAG, " extractStickerPackage2 sticker = " + sticker);
							// No package client is passed here, unlike the extract-all case.
							manager.extractStickerPackage(is, null);
						}
					}
					Log.d(TAG, " EXTRACT ALL PACKAGE DONE ");
				} catch (Exception e) {
					Log.e(TAG, "GET_ALL_PACKAGE error = " + e.getMessage());
				}
				break;
			default:
				break;
		}
	}

}
