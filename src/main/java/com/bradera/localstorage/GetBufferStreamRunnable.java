/*
 * Reads the whole file stored under a key into memory and hands it to the callback as one byte
 * array. A missing or unreadable file raises an IOException, which goes to onError with its
 * message. An OutOfMemoryError only logs and requests garbage collection, so no callback fires on
 * that path.
 */
package com.bradera.localstorage;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetBufferStreamRunnable implements Runnable {

	private static final String TAG = "GetBufferStreamRunnable";

	private ILocalStorageInterface mLocalStorageInterface = null;

	private String mDataKey = null;

	public GetBufferStreamRunnable(ILocalStorageInterface callback, String key) {
		mLocalStorageInterface = callback;
		mDataKey = key;
	}

	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}

	@Override
	public void run() {
		InputStream in = null;

		Log.d(TAG, "GetBufferStreamRunnable run");

		new ChunkStorage(getCatfishService());
		try {
			DataNotFoundException e = null;

			in = new FileInputStream(new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH,mDataKey));

			if (e != null) {
				throw e;
			}

			ByteArrayOutputStream bais = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of file, and only the bytes actually read are appended: a
            // 2500-byte file takes reads of 1024, 1024 and 452.
            while ((length = in.read(buffer)) != -1) {
            	bais.write(buffer, 0, length);
            }

            Log.d(TAG, "GetBufferStreamRunnable deliver byte to client");
            mLocalStorageInterface.onBufferStreamReady(bais.toByteArray());
			if (in != null)
				in.close();
			bais.flush();
			bais.close();
		} catch (IOException e) {
			mLocalStorageInterface.onError(e.getMessage());
		} catch (DataNotFoundException e) {
			mLocalStorageInterface.onDataNotFound();
		} catch (OutOfMemoryError err) {
			System.gc();
			Log.d(TAG, "OutOfMemoryError");
		}
	}
}
