package com.bradera.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.bradera.util.Log;

/**
 * Utility to notify the Android Media Scanner that files have changed.
 *
 */
public class MediaScanOnlyNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

	/** The Constant TAG. */
	private static final String TAG = "MediaScanOnlyNotifier";

	/** The m path. */
	private String mPath;

	/** The m mime type. */
	private String mMimeType;

	/** The m connection. */
	private MediaScannerConnection mConnection;

	private Context mContext;

	/**
	 * Connects to the media scanner to request a scan of the given file.
	 *
	 * @param context
	 *            the context
	 * @param path
	 *            the path
	 * @param mimeType
	 *            the mime type
	 */
	public MediaScanOnlyNotifier(Context context, String path, String mimeType) {
		mContext = context;
		mPath = path;
		mMimeType = mimeType;
		// Connecting is asynchronous, and the scan is requested only once onMediaScannerConnected
		// fires. Each instance scans one file.
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}

	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 */
	protected MediaScannerConnection getConnection() {
		return mConnection;
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			Log.d(TAG, "Request Scan File: " + mPath + " MimeType: " + mMimeType);
			// scanFile needs a live connection, so it is called only from this callback.
			mConnection.scanFile(mPath, mMimeType);
		} catch (Exception e) {
			Log.e(TAG, "CONNECT: " + e);
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		try {
			Log.d(TAG, "Scan Complete. Path: " + path + " URI: " + uri.toString());
			// Disconnect after the single scan so the connection is released.
			mConnection.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "COMPLETE: " + e);
		}

		// Drops the Context so the completed notifier does not keep it alive.
		mContext = null;
	}

}
