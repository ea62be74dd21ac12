/*
 * Copies a given source file into the storage root under a key in 1024-byte reads, replacing any
 * file already stored there. Nothing is reported to a caller: any IOException, including a missing
 * source file, only prints its stack trace and ends the run.
 */
package com.bradera.localstorage;

import com.bradera.service.CatfishService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreFileRunnable implements Runnable {

	private File mDataFile = null;

	private String mDataKey = null;

	public StoreFileRunnable(File file, String key) {
		mDataFile = file;
		mDataKey = key;
	}

	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}

	@Override
	public void run() {
		InputStream in = null;
		OutputStream out = null;

		new ChunkStorage(getCatfishService());
		try {
			in = new FileInputStream(mDataFile);

			out = new FileOutputStream(new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH,mDataKey));

			byte[] buffer = new byte[1024];
			int length;

			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			out.close();
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
