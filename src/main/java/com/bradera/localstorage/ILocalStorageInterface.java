package com.bradera.localstorage;

import android.graphics.Bitmap;

import java.io.File;

/**
 * <p>Title: ILocalStorageInterface</p>
 * <p>Description: Callback for async writing/reading from local storage </p>
 */
public interface ILocalStorageInterface {

	/**
	 * Callback when writing is done
	 */
	public void onWriteDone();
	
	/**
	 * Callback when there's any error during writing or reading
	 */
	public void onError(String message);
	
	/**
	 * Callback when data file is available
	 * @param file is a File object or null
	 */
	public void onFileReady(File file);
	
	/**
	 * Callback when bitmap is ready
	 * @param bitmap is a Bitmap object or null
	 */
	public void onBitmapReady(Bitmap bitmap);
	
	/**
	 * Callback when byte stream is ready
	 * @param bytes is a byte array or null
	 */
	public void onBufferStreamReady(byte[] bytes);
	
	/**
	 * Callback when InputStream is ready
	 * @param stream is a BraderaStorageInputStream object
	 */
	public void onInputStreamReady(BraderaStorageInputStream stream);
	
	/**
	 * Callback for if data is not found in local data storage
	 */
	public void onDataNotFound();
	
	/**
	 * Check if the calling process is cancelled by user
	 * @return true if the process is cancelled by user, false if not.
	 */
	public boolean isProcessCanceled();
}
