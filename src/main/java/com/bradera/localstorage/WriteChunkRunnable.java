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
 * Title: WriteChunkRunnable
 * </p>
 * <p>
 * Description: Runnable for streaming data block to data storage
 * </p>
 */
public class WriteChunkRunnable implements Runnable {

    private final static String TAG = "WriteChunkRunnable";

    /**
     * Holds open streams by data key and is shared by all instances. Successive runnables for one
     * key append to one file until a null-data runnable closes it.
     */
    private static Map mCfOutputStreamMap = null;

    private OutputStream mCfOutputStream = null;

    private byte[] mData = null;

    private ChunkStorage mChunkStorage = null;

    private String mDataKey = null;

    private ILocalStorageInterface mLocalStorageInterface = null;

    /**
     * Constructor
     *
     * @param callback data writing callback
     * @param key      data block key
     * @param data     streaming data
     */
    public WriteChunkRunnable(ILocalStorageInterface callback, String key, byte[] data) {
        mLocalStorageInterface = callback;
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            // The data is copied so the caller can reuse its buffer right after posting. The
            // runnable writes its own snapshot.
            mData = new byte[data.length];
            System.arraycopy(data, 0, mData, 0, mData.length);
        }
    }

    /**
     * Constructor without callback
     *
     * @param key  data block key
     * @param data streaming data
     */
    public WriteChunkRunnable(String key, byte[] data) {
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            mData = new byte[data.length];
            System.arraycopy(data, 0, mData, 0, mData.length);
        }
    }

    /**
     * Constructor
     *
     * @param key     data block key
     * @param data    streaming data
     * @param dataLen length of streaming data
     */
    public WriteChunkRunnable(String key, byte[] data, int dataLen) {
        mDataKey = key;
        if (data == null) {
            mData = null;
        } else {
            // A negative dataLen copies the whole array. A dataLen above the array length makes
            // arraycopy throw here, in the constructor. A dataLen of 0 writes nothing and does not
            // end the stream.
            mData = new byte[dataLen < 0 ? data.length : dataLen];
            System.arraycopy(data, 0, mData, 0, mData.length);
        }
    }

    /**
     * Returns the service object
     *
     * @return Service object
     */
    protected CatfishService getCatfishService() {
        return CatfishService.getServiceInstance();
    }

    /**
     * A null chunk ends the key's stream: it flushes, closes, drops the map entry, then calls
     * onWriteDone if a callback was given.
     */
    @Override
    public void run() {
        if (mCfOutputStreamMap == null) {
            mCfOutputStreamMap = new HashMap();
        }
        mCfOutputStream = (OutputStream) mCfOutputStreamMap.get(mDataKey);

        try {
            // The first chunk for a key opens the file fresh, truncating any earlier content under
            // that key.
            if (mCfOutputStream == null) {
                mChunkStorage = new ChunkStorage(getCatfishService());
                mCfOutputStream = new FileOutputStream(new File(LocalStorageWorker.FILESTORAGE_ROOT_PATH, mDataKey));
                mCfOutputStreamMap.put(mDataKey, mCfOutputStream);
            }
            if (mData != null) {
                // mData is kept after writing, so running this same instance twice writes the
                // chunk twice.
                mCfOutputStream.write(mData);
            } else {
                mCfOutputStream.flush();
                mCfOutputStream.close();
                mCfOutputStreamMap.remove(mDataKey);
                if (mLocalStorageInterface != null)
                    mLocalStorageInterface.onWriteDone();
            }
        } catch (IOException e) {
            // A failed write leaves the stream in the map, and later chunks for the key keep using
            // it.
            Log.e(TAG, " Runnable error e = " + e.getMessage());
        }
    }
}
