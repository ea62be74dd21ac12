/*
 * Decodes the file stored under a key into a Bitmap and reports the outcome through the callback.
 * Cancellation is checked first and is reported as an error without opening the file. Failure to
 * open the file, a null decode, an OutOfMemoryError while decoding and any other exception all end
 * in onError. The stream is closed in finally whenever it was opened.
 */
package com.bradera.localstorage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Title:    GetDataBitmapRunnable
 * </p>
 * <p>
 * Description: Thread for retrieving Bitmap of data block
 * </p>
 */
public class GetDataBitmapRunnable implements Runnable {

    private final static String TAG = "GetDataBitmapRunnable";

    private ILocalStorageInterface mLocalStorageInterface = null;

    private String mDataKey = null;

    public GetDataBitmapRunnable(ILocalStorageInterface callback, String key) {
        mLocalStorageInterface = callback;
        mDataKey = key;
    }

    protected CatfishService getCatfishService() {
        return CatfishService.getServiceInstance();
    }

    public void run() {
        // Checked once only, so a cancel that happens after this point still lets decoding and
        // delivery run.
        if (mLocalStorageInterface.isProcessCanceled()) {
            Log.d(TAG, "PROCESS CANCELED: CALL CALLBACK AS ERROR");
            mLocalStorageInterface.onError("Process canceled and handle as error :D.");
            return;
        }

        InputStream in = null;

        try {
            DataNotFoundException notFound = null;

            in = new FileInputStream(new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH, mDataKey));

            if (notFound != null) {
                throw notFound;
            }

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for bytes it cannot decode as an image, and that reaches
                // the callback as onError(null).
                if (bitmap != null) {
                    mLocalStorageInterface.onBitmapReady(bitmap);
                } else {
                    mLocalStorageInterface.onError(null);
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, " Get Data Bitmap Out of memory, dataid = " + mDataKey);
                mLocalStorageInterface.onError(e.getMessage());
                System.gc();
            }

        } catch (IOException e) {
            mLocalStorageInterface.onError(e.getMessage());
        } catch (DataNotFoundException e) {
            mLocalStorageInterface.onDataNotFound();
        } catch (Exception e) {
            mLocalStorageInterface.onError(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
