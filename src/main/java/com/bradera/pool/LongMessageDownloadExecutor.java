/*
 * Starts the download of one long message from the server into a file named by the message
 * sequence. Its run checks external storage, creates the directory with a .nomedia marker, and
 * asks the REST API for the stored data size. It then opens the file and hands off to
 * DownloadChunksRunnable, which reads and updates this object's package-private range, progress,
 * stream and retry fields. DownloadCompletedNotifier later reads the topic key, sequences, sender
 * and receive time from it. The REST API must be set through setRestAPI before run.
 */
package com.bradera.pool;

import android.os.Environment;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LongMessageDownloadExecutor implements IDropableRunnable, Runnable
{
    private static final String  TAG = "LongMessageDownloadExecutor";

    private static final int   mChunkMaxSize = 16*1024;

    CatfishService mService = null;

    /**
     * These are static, so every download executor shares them, and each new instance overwrites
     * them with its own server and user pin.
     */
    static String   mServer = null;
    static String   mUserpin = null;
    String   mSenderpin = null;

    private String   mDataPath = null;
    long  mSequence = 0;
    long  mRcvTimeStamp = 0;
    long mObjSequence = 0;

    /**
     * Total byte count reported by the server, and the bytes written so far; the chunk runnable
     * finishes when mWriten reaches mDatasize.
     */
    int   mDatasize = 0;
    int   mWriten = 0;
    byte[]  mChunkbuffer = null;
    FileOutputStream  mChunkstream  = null;
    private File mDataFile = null  ;

    /**
     * Inclusive byte range of the next chunk request.
     */
    int  mBytestart = 0;
    int  mByteend = 0;

    String topic_key = null;

    private CatfishRESTAPI catfishRestAPI = null;
    // Dropable Behavior
    private long mAge = 0;
    /**
     * Retry counter shared with DownloadChunksRunnable, which resets it to 0 after each successful
     * chunk.
     */
    int mTryToDownload = 0;
    public int scheduleNum = 0;

    @Override
    public void setRestAPI(CatfishRESTAPI api)
    {
        this.catfishRestAPI = api;
    }

    @Override
    public long getAge()
    {
        return mAge;
    }

    @Override
    public void incraseScheduleNum() { scheduleNum++; }

    @Override
    public int getScheduleNum() { return scheduleNum; }

    @Override
    public void dropRunnable() { }

    public LongMessageDownloadExecutor( CatfishService service, String server, String userpin, String topic_key,
                                        String senderpin, long sequence, long objsequence,  long rcvtimestamp)
    {
        mService = service;
        mServer = server;
        mUserpin = userpin;
        this.topic_key = topic_key;
        mSenderpin = senderpin;

        mRcvTimeStamp = rcvtimestamp;

        mSequence = sequence;
        mObjSequence = objsequence;


        // The file path is the text directory path with the message sequence appended.
        mDataPath = LongMessageExecutor.getTextDirPath() + mSequence;
        mDataFile = new File( mDataPath );

        mAge = System.currentTimeMillis();

    }

    @Override
    public void run()
    {
        String state = Environment.getExternalStorageState();

        if( state.equals(Environment.MEDIA_MOUNTED) )
        {
            File parent_dir = mDataFile.getParentFile();
            // The .nomedia marker is created only when the directory itself is newly made.
            if( !parent_dir.exists() )
            {
                if( !parent_dir.mkdirs() )
                {
                    // Without the directory nothing can be written, so the download is abandoned
                    // with no retry.
                    return;
                }

                File file_nomedia = new File( parent_dir, ".nomedia" );

                if( !file_nomedia.exists() )
                {
                    try
                    {
                        file_nomedia.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Check if the task fs valid ... if fail to get rest query all the info is invalid

            Log.d(TAG,"Long message REQUEST INFO mObjSequence = " + mObjSequence + " mSeq = " + mSequence + " RcvTimeStamp = " + mRcvTimeStamp + " " + mSenderpin);

            // Fetches the storage info for this object sequence; only its datasize is used below.
            CatfishRESTAPI.CatfishResult result = catfishRestAPI.getDataStorageInfo( mServer, mUserpin, mSenderpin, mObjSequence );

            if( result.hasFailure() )	  	// SCHEDULE
            {
                Log.e(TAG, "FAILURE");

                // Switches to the current server host before retrying.
                mServer = CatfishService.getServerHost();

                // Up to five reschedules are allowed; after that the info request is not retried.
                if( mTryToDownload < 5 )
                {
                    mService.scheduleRunnableToService( this, 0 );
                    mTryToDownload++;
                }
                else
                {
                    this.dropRunnable();
                }
                result.cleaningup();
            }
            else if( result.hasNotFound() )	  	// Try to download again
            {
                Log.e(TAG,"NOT FOUND");

                // The not-found case shares the same five-try limit and counter, but without
                // changing host.
                if( mTryToDownload < 5 )
                {
                    mService.scheduleRunnableToService( this, 0 );
                    mTryToDownload++;
                }
                result.cleaningup();
            }
            else if( result.hasSuccess() )		//SUCCESSFULLY RETURN BACK
            {
                mDatasize = result.datasize;
                // Keeps a range that is already set; otherwise the download starts with bytes 0
                // through 16383.
                if( mByteend == 0 )
                    mByteend = mChunkMaxSize-1;

                try
                {
                    Log.d(TAG, "GetDataStorageChunks");
                    // Append mode keeps any existing file content, and the chunk stream writes
                    // after it.
                    mChunkstream = new FileOutputStream(mDataFile, true);
                    // The chunk download runs as a separate posted runnable. If the file cannot be
                    // opened, nothing is posted and the download ends.
                    mService.postRunnableToService(new DownloadChunksRunnable(this));
                }
                catch (FileNotFoundException e)
                {
                    Log.e(TAG, "VBCAST RECEIVE: " + e.toString());
                }
            }
            else
            {
                Log.e(TAG,"VBCAST RECEIVE: ERROR: DROP !!!");
                Log.e(TAG,"NOT SUCCESS");

                result.cleaningup();
            }
        }
        else
        {
            // Without mounted external storage nothing is downloaded or retried.
            Log.e(TAG,"VBCAST RECEIVE: media not mounted in is state: " + state  + ":DROP !!!");
        }
    }

}
