/*
 * Downloads a theme archive to the shared temp directory on an AsyncTask and blocks the caller
 * until the task ends. doAction reads the id and URL from the context, starts the task, then waits
 * on monitor while monitorState is true. The task's finally block clears that flag and notifies,
 * so the wait ends whether the copy succeeded or threw IOException. The outcome is left in mResult
 * for getResult.
 */
package com.dornebex.themes.processing;

import android.os.AsyncTask;

import com.bradera.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadState implements ThemeProcessingState {
	final String TAG = DownloadState.class.getSimpleName();
	Boolean mResult = false;
	/**
	 * One task per state instance; an AsyncTask may be executed only once, so a second doAction on
	 * the same instance throws IllegalStateException.
	 */
	private DownloadAsync downloadAsync = new DownloadAsync(this);
	
	public boolean monitorState = false;
	public Object monitor = new Object();
	
	final void createTempDirectory() {
		Log.d(TAG, "-- createTempDirectory() --");
		String tempDirPath = ThemeProcessingContext.getTempDirectory();
		File tempDir = new File(tempDirPath);
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
	}

	@Override
	public void doAction(ThemeProcessingContext context) {
		Log.d(TAG, "-- doAction() --");
		
		Log.d(TAG, "Download state start...");
		
		context.setState(this);
		
		String themeId = context.getThemeId();
		String downloadUrl = context.getThemeDownloadUrl();
		
		// Set before starting so an early finish of the task is not overwritten
		monitorState = true;
		
		// Parameter order matters: doInBackground reads the theme id from index 0 and the URL from
		// index 1.
		downloadAsync.execute(themeId, downloadUrl);
		
		synchronized (monitor) {
			// Testing the flag in a loop covers a task that finishes before wait is reached and
			// covers spurious wakeups.
			while (monitorState) {
				try {
					// An interrupt is printed and waiting resumes; the flag alone ends the loop.
					monitor.wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		Log.d(TAG, "Download state finish...");
	}

	@Override
	public boolean getResult() {
		Log.d(TAG, "-- getResult() --");
		return mResult;
	}

	public static class DownloadAsync extends AsyncTask<String, Integer, Void> {

		final DownloadState owner;
		
		public DownloadAsync(DownloadState aService) {
			owner = aService;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			Log.d(owner.TAG, "doInBackground");
			
			HttpURLConnection conn = null;
			
			if (params == null) {
				return null;
			}
			
			try {
				owner.createTempDirectory();

				// Get connection
				URL url = new URL(params[1]);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				
				// Download file
				InputStream input = new BufferedInputStream(url.openStream(), 8 * 1024);
				
				// The archive is named "<temp>/<themeId>.cfz", the same path ExtractState rebuilds
				// to find it.
				OutputStream output = new FileOutputStream(ThemeProcessingContext.getTempDirectory() + params[0] + ".cfz");
				
				byte data[] = new byte[1024];
				int count = 0;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				
				output.flush();
				output.close();
				input.close();
			
				owner.mResult = true;
			} catch (IOException e) {
				e.printStackTrace();
				owner.mResult = false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// Inside finally, so the waiting thread is released after success and after
				// failure alike.
				synchronized (owner.monitor) {
					owner.monitorState = false;
					owner.monitor.notifyAll();
				}
			}
			
			return null;
		}

	}

}
