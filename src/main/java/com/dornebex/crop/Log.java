/*
 * Sends error messages from the crop package to the shared bradera Log utility under one fixed
 * tag.
 */
package com.dornebex.crop;

@SuppressWarnings("all")
class Log {
	private static final String TAG = "android-crop";

	public static final void e(String msg) {
		com.bradera.util.Log.e(TAG, msg);
	}
	
	public static final void e(String msg, Throwable tr) {
		com.bradera.util.Log.e(TAG, msg, tr);
	}
}
