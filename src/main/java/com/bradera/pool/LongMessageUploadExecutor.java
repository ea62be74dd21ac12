/*
 * Holds the state for uploading a long message file to the server in chunks of up to 256 KiB. The
 * constructor opens the file and records its size, and run posts an UploadChunkRunnable, which
 * reads and sends chunks using the public chunk fields here. After the last chunk, an
 * UploadNotifyRunnable tells the topic members and marks the message as sent.
 */
package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LongMessageUploadExecutor implements Runnable
{
    private static final String TAG = "LongMessageUploadExecutor";

    // My Members
    CatfishService mService = null;
    ICatfishClientInterface mClientInterface = null;
    String mTopic_key = null;

    /**
     * These are static, so every upload executor shares them. Each constructor overwrites them,
     * and the chunk and notify runnables read them through the class.
     */
    static String mServer = null;
    static String mUserpin = null;
    static String mUsername = null;

    private String mDataPath = null;
    long mSequence = 0;
    /**
     * The object sequence starts equal to the message sequence; both come from a unique monotonic
     * sequence.
     */
    volatile long mObjSequence = 0;


    public static final int mChunkMaxSize = 256*1024;

    // Members Related To Chunk Loop Uploading
    public File mDataFile = null;
    public int mBytestart = 0;
    public int mChunksent = 0;
    public int mChunksize = 0;
    public volatile int mDatasize = 0;
    public byte[] mChunkbuffer = null;
    public FileInputStream mChunkstream  = null;
    /**
     * True when the next run must read a new chunk from the file; false to resend the chunk
     * already in the buffer.
     */
    public boolean bNeedRead = true;

    CatfishMessageObject mMessage = null;
    ICatfishUIBinder mIbinder = null;


    public LongMessageUploadExecutor(ICatfishUIBinder binder, ICatfishClientInterface callback, CatfishService service, String server, String uid, String username, String topic_key, String path, CatfishMessageObject msg )
    {
        mTopic_key = topic_key;
        mClientInterface = callback;
        mService = service;
        mServer = server;
        mUserpin = uid;
        mUsername = username;
        mDataPath = path;

        mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
        mObjSequence = mSequence;

        mDataFile = new File( mDataPath );
        // The file length is cast to int and sent to the server as the total size with every
        // chunk.
        mDatasize = (int)(mDataFile.length());

        try
        {
            mChunkstream = new FileInputStream( mDataFile );
            mChunkbuffer = new byte[mChunkMaxSize];

        }
        catch ( FileNotFoundException e )
        {
            Log.e(TAG, "----POOLLONGMESSAGE FAIL TO ACCESS DATA FILE: " + e.toString());
            // A null stream makes UploadChunkRunnable cancel the upload on its first run; no
            // buffer is allocated in that case.
            mChunkstream = null;
        }

        /**
         * For Notify Message Sent back to caller;
         */
        mMessage = msg;
        mIbinder = binder;
    }

    public void run()
    {
        mService.postToServiceHandler(new UploadChunkRunnable( this ));
    }

}
