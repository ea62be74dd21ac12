package com.bradera.localstorage;

import android.graphics.Bitmap;

import java.io.File;

/**
 * <p>Title: LocalStorageInterface</p>
 * <p>Description: Implementation class of ILocalStorageInterface to display
 *    the default behavior of functions in ILocalStorageInterface</p>
 */
public class LocalStorageInterface implements ILocalStorageInterface {

	public LocalStorageInterface() {
		
	}
	
	/**
	 * Every callback is a no-op, so a subclass overrides only the events it needs.
	 */
	@Override
	public void onWriteDone() {

	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onFileReady(File file) {

	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {

	}

	@Override
	public void onBufferStreamReady(byte[] bytes) {

	}
	
	@Override
	public void onInputStreamReady(BraderaStorageInputStream stream) {
		
	}

	@Override
	public void onDataNotFound() {

	}

	/**
	 * Never reports cancellation, so runnables that check it always go on with their work.
	 */
	@Override
	public boolean isProcessCanceled() {
		return false;
	}

}
