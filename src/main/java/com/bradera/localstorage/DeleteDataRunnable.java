/*
 * When run, deletes the file named by the key under LocalStorageWorker.FILESTORAGE_ROOT_PATH; it
 * leaves ChunkStorage rows alone and ignores a failed delete.
 */
package com.bradera.localstorage;

import com.bradera.service.CatfishService;

import java.io.File;

public class DeleteDataRunnable implements Runnable {
	private String mDataKey = null;

	public DeleteDataRunnable( String key ) {
		mDataKey = key;
	}
	
	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}
	
	@Override
	public void run() {
		//delete the file
		File file = new File( LocalStorageWorker.FILESTORAGE_ROOT_PATH , mDataKey );
		file.delete();
	}

}
