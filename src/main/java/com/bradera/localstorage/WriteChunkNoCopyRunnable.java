/*
 * Streams data for a key into a file under the storage root, one chunk per runnable, through an
 * output stream that a static map keeps open between runs. A run with data writes it, opening the
 * file on the key's first run. A run with null data flushes and closes the stream, removes it from
 * the map, then calls onWriteDone if a callback was given. Callers post chunks in order and finish
 * with one null-data runnable; the map has no locking, so runs must not overlap.
 */
package com.bradera.localstorage;

import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: WriteChunkNoCopyRunnable
 * </p>
 * <p>
 * Description: Runnable for streaming data block to data storage
 * </p>
 */
public class WriteChunkNoCopyRunnable implements Runnable {

    private final static String TAG = "WriteChunkNoCopyRunnable";

    private static Map mCfOutputStreamMap = null;

    private OutputStream mCfOutputStream = null;

    private ChunkStorage mChunkStorage = null;

    private String mDataKey = null;

    private ILocalStorageInterface mLocalStorageInterface = null;

    private byte[] mData = null;

    private int mDataLen = 0;

    public WriteChunkNoCopyRunnable(ILocalStorageInterface callback, String key, byte[] data) {
        mLocalStorageInterface = callback;
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            mData = data;
            mDataLen = data.length;
        }
    }

    public WriteChunkNoCopyRunnable(String key, byte[] data) {
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            mData = data;
            mDataLen = data.length;
        }
    }

    /**
     * A negative dataLen means the whole array: for a 4096-byte array, -1 writes 4096 bytes and
     * 100 writes the first 100, while a dataLen above data.length makes write throw.
     */
    public WriteChunkNoCopyRunnable(String key, byte[] data, int dataLen) {
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            mData = data;
            if (dataLen < 0) {
                mDataLen = data.length;
            } else {
                mDataLen = dataLen;
            }
        }
    }

    protected CatfishService getCatfishService() {
        return CatfishService.getServiceInstance();
    }

    public void run() {
        if (mCfOutputStreamMap == null) {
            mCfOutputStreamMap = new HashMap();
        }
        mCfOutputStream = (OutputStream) mCfOutputStreamMap.get(mDataKey);

        try {
            if (mCfOutputStream == null) {
                mChunkStorage = new ChunkStorage(getCatfishService());
                // Opening truncates any earlier file under this key; if the key's first run
                // carries null data, the result is an empty file that is closed at once.
                mCfOutputStream = new FileOutputStream(new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH, mDataKey));

                mCfOutputStreamMap.put(mDataKey, mCfOutputStream);
            }

            if (mData != null) {
                mCfOutputStream.write(mData, 0, mDataLen);
                mData = null;
                mDataLen = 0;
            } else {
                mCfOutputStream.flush();
                mCfOutputStream.close();
                mCfOutputStreamMap.remove(mDataKey);
                if (mLocalStorageInterface != null)
                    mLocalStorageInterface.onWriteDone();
            }
        } catch (IOException e) {
            Log.e(TAG, " Runnable error e = " + e.getMessage());
        }
    }
}
