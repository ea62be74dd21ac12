package com.bradera.util;

/**
 * Runs work on the platform's background thread pool (android.os.AsyncTask's serial executor).
 */
public class AsyncTask {

	public static void execute(Runnable runnable) {
		android.os.AsyncTask.execute(runnable);
	}
}
