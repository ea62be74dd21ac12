package com.bradera.localstorage;

import java.io.File;

/**
 * Deletes every stored data file under FILESTORAGE_ROOT_PATH, for when the tables that name them
 * are rebuilt.
 */
public class DropAllData implements Runnable {

	@Override
	public void run() {
		File[] files = new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
