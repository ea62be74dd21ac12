/*
 * Downloads a link's data into a local file in byte-range chunks on the service handler, and
 * reports progress, completion, cancellation and failure through local broadcasts tagged with the
 * message sequence. The constructor takes a named lock for the link and announces zero progress.
 * run checks that the lock is still held by this instance, prepares the target file (appending
 * when resuming), records the task state and hands off to the chunk runnable. That runnable
 * fetches one range per pass into the shared output stream, advances the shared byte counters and
 * reposts itself until the expected size is written. A database-thread runnable then notifies the
 * media scanner and marks the chat or group message as downloaded.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Instances are handed to the service's scheduler, which can call dropRunnable instead of run; the
 * outer object owns all download state, and the two inner runnables read and update it through
 * their owner reference.
 */
public class StickerMessageSlinkDataDownloadExecutor extends DataStorageDownloadBase implements IDropableRunnable, Runnable
{
    private final static String TAG = "MessageSlinkDataDownloadExecutor";
    public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
    private final int CHAT = 1;
    private final int POOL = 2;
    CatfishService mService = null;
    String mServer = null;
    String mUserpin = null;
    String mSlink = null;
    private String mDataPath = null;

    /**
     * Message sequence that tags every broadcast this download sends and that a cancel broadcast
     * must match; a value of 0 makes the download impossible to cancel.
     */
    long mSequence = 0;

    private String mFileName = null;
    String mSenderpin = null;
    String mTopicKey = null;
    private int mOriginPlace = 0;

    /**
     * Size of the next requested range in bytes. It is grown after each successful chunk and
     * reduced by the fallback rule when a failed request returns nothing.
     */
    int mChunkMaxSize = 16384;

    /**
     * Expected total size from the caller. The transfer counts as done once mWriten reaches it,
     * and progress percentages are computed against it.
     */
    int mDatasize = 0;
    /**
     * Bytes already in the file. A resumed download starts this at the partial file's length, and
     * each chunk adds its reported size.
     */
    int mWriten = 0;
    byte[] mChunkbuffer = null;
    FileOutputStream mChunkstream = null;
    File mDataFile = null;
    /**
     * Start of the next range to request; together with mByteend it covers mChunkMaxSize bytes
     * counting both ends.
     */
    int mBytestart = 0;
    int mByteend = 0;
    private boolean returnToUI = false;
    boolean mUpdateDataType = true;

    private long mAge = 0;
    public int scheduleNum = 0;
    /**
     * The lock key is derived from the link, so a second executor for the same link finds the key
     * held under a different object string and stops in run.
     */
    public String mLockKey = null;
    public String mLockObj = null;
    private ICatfishClientInterface mClient;

    /**
     * Set only by the cancel receiver; the chunk runnable checks it before and after each request,
     * so a cancel takes effect within at most one chunk.
     */
    boolean mCancelDownload;
    private boolean mShowProgress = false;

    private CatfishRESTAPI catfishRestAPI = null;

    /**
     * Only stores arguments, takes the lock and sends the first progress broadcast; no file or
     * network work happens until run.
     */
    public StickerMessageSlinkDataDownloadExecutor(CatfishService service, String server,
                               String pin, 
                               String linkspecifier,  
                               ICatfishClientInterface client,
                               int size, String filepath, String fname, boolean showprogress, long sequence,
                               String senderpin,
                               String topic,
                               boolean updateDataType) 
    {
        mService = service;
        mServer = server;
        mUserpin = pin;
        mSlink = linkspecifier;
        
        mDatasize = size;
        mDataPath = filepath;
        mFileName = fname;
        mClient = client;
        mLockKey = "download:"+mSlink;
        // Each instance gets a unique lock object string, which run and the chunk runnable compare
        // against the lock holder to confirm this instance still owns the download.
        mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
        mSenderpin = senderpin;
        mTopicKey = topic;
        mSequence = sequence;
        mUpdateDataType = updateDataType;

        mShowProgress = showprogress;    

        ObjectLockManager.acquireLockKey(mLockKey,mLockObj);
        mAge = System.currentTimeMillis();
        // Broadcasts progress 0 in state 1 before any work starts. This uses the in-progress
        // branch, so it does not unregister the receiver, which is registered only later in run.
        invokeClientCallback(0,true);

    }

    /**
     * notdone true sends progress state 1 with a percentage. false sends state 2 without a
     * percentage and unregisters the cancel receiver, so it must be the last broadcast of a
     * finished download.
     */
    final void invokeClientCallback(int progress, boolean notdone)
    {
        if(notdone)
        {   
            Intent  broadcastIntent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
            broadcastIntent.putExtra("progress", progress);
            broadcastIntent.putExtra("progress_state", 1);
            broadcastIntent.putExtra("sequence", mSequence);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(broadcastIntent);
        }
        else
        {
            Intent broadcastIntent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
            broadcastIntent.putExtra("progress_state", 2);
            broadcastIntent.putExtra("sequence", mSequence);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(broadcastIntent);

            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
        }
    }
    
    /**
     * Sends state 4 and unregisters the cancel receiver; every failure path in run and the chunk
     * runnable ends here.
     */
    final void invokeClientCallbackFailed()
    {
        Intent broadcastIntent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
        broadcastIntent.putExtra("progress_state", 4);
        broadcastIntent.putExtra("sequence", mSequence);
        LocalBroadcastManager.getInstance(mService).sendBroadcast(broadcastIntent);

        LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
    }

    /**
     * Called when the scheduler discards this runnable before run; releasing the lock lets another
     * download of the same link proceed.
     */
    @Override
    public void dropRunnable()
    {
        ObjectLockManager.releaseLockKey(mLockKey);     
    }

    @Override
    public long getAge() {
        // Set at construction, so it reports how long this runnable has been waiting since it was
        // created.
        return mAge;
    }

    @Override
    public int getScheduleNum() {
        return scheduleNum;
    }

    @Override
    public void incraseScheduleNum() {
        scheduleNum++;
    }
     
    /**
     * Sets up the download and passes control on; only the path that posts GetDataSlinkChunks
     * returns without sending a failure broadcast.
     */
    public void run()
    {
        // Registered here rather than in the constructor, and unregistered by whichever callback
        // ends the download.
        LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelDownloadReceiver,new IntentFilter("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD"));

        // Two checks: the key must still be locked, and it must be held by this instance's lock
        // object string. Otherwise the download is dropped and reported as failed.
        if(ObjectLockManager.isLockKeyLocked(mLockKey))
        {
            if(ObjectLockManager.checkLockKeyString(mLockKey, mLockObj))
            {
                Log.d(TAG,"WE HAVE HELD THE LOCK: Continue...");
                try
                {
                    mDataFile = new File(mDataPath);
                    Log.d(TAG,"slink data path: " + mDataPath);
                }
                catch(Exception e)
                {
                    Log.e(TAG,"ERROR: invalid path: " + mDataPath);
                    ObjectLockManager.releaseLockKey(mLockKey);
                    invokeClientCallbackFailed();
                    return;
                }
                
                // Without mounted external storage the file cannot be written, so the user gets a
                // toast and the lock is released before the failure broadcast.
                String state = Environment.getExternalStorageState();
                if(!state.equals(Environment.MEDIA_MOUNTED))
                {
                   Log.e(TAG,"DOWNLOADEXECUTOR: media not mounted in is state: "+state+":DROP !!!");
                   int mediaNotMounted = mService.getResources().getIdentifier("media_mounted_error", "string", "com.bradera");
                   Toast.makeText(mService,mService.getString(mediaNotMounted), Toast.LENGTH_SHORT).show();

                   ObjectLockManager.releaseLockKey(mLockKey);
                   invokeClientCallbackFailed();
                   return;
                }
                // A path with no parent skips directory creation; a missing parent that mkdirs
                // cannot create aborts the download.
                File parentDir = mDataFile.getParentFile();
                if(parentDir != null)
                {
                    if(!parentDir.exists())
                    {
                        if(!parentDir.mkdirs())
                        {
                            Log.e(TAG,"DOWNLOADEXECUTOR: Path to file could not be created.");
                            ObjectLockManager.releaseLockKey(mLockKey);
                            invokeClientCallbackFailed();
                            return;
                        }
                    }
                }

                // The first range spans bytes 0 to 16383 when the chunk size is still the initial
                // 16384.
                mByteend = mChunkMaxSize - 1;
                try 
                {
                    // resume an interrupted download by appending to the partial file
                    if(isResumeProcess() && mDataFile.exists())
                    {
                        mChunkstream = new FileOutputStream(mDataFile,true);
                        // Example: a 5000-byte partial file gives mWriten 5000, mBytestart 5000
                        // and mByteend 16383 plus 5000, which is 21383, so the request continues
                        // right after the existing bytes.
                        mWriten = (int)mDataFile.length();
                        mBytestart = mWriten;
                        mByteend += mBytestart;
                    }
                    else
                        mChunkstream = new FileOutputStream(mDataFile);

                    // Records link, absolute path, size and stream type through the base class;
                    // the chunk runnable deletes this record when it finishes or is dropped.
                    updateTaskState(mSlink, mDataFile.getAbsolutePath(), mDatasize, DataStorageDownloadInfo.DataStorageStreamType.FIZZLINK_DATA.ordinal(), null,false);
                    // The chunk runnable takes over the open stream, counters and lock from here,
                    // which is why this path returns without releasing anything.
                    mService.postToServiceHandler(new GetDataSlinkChunks(this),2);
                    return;
                } 
                catch (FileNotFoundException e)
                {
                    Log.e(TAG,"DOWNLOADEXECUTOR: " + e.toString());
                    ObjectLockManager.releaseLockKey(mLockKey);
                    try
                    {
                        mChunkstream.flush();
                        mChunkstream.close();
                    }
                    catch(Exception ee){}
                    invokeClientCallbackFailed();
                    return;
                }
            }
            else
            {
                Log.d(TAG,"OOPS LOCK ITS NOT MINE: CANCEL");
            }
            ObjectLockManager.releaseLockKey(mLockKey);
        }
        else
        {
           Log.e(TAG,"INCONSISTENT LOCK!!!: DROP");
        }
        // Reached when the lock check fails; the not-mine branch releases the key first, and both
        // branches end with the failure broadcast.
        invokeClientCallbackFailed();
    }


    @Override
    public void setRestAPI(CatfishRESTAPI restapi) {
        catfishRestAPI = restapi;
    }

    /**
     * Listens for the cancel action and reads the sequence extra with a default of 0. A missing
     * extra is therefore treated as invalid and ignored.
     */
    BroadcastReceiver mCancelDownloadReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) 
        {
            long sequenceValue = intent.getLongExtra("sequence", 0);
            if(sequenceValue == 0)
            {
                Log.d(TAG,"INVALID SEQUENCE: DO NOT CANCEL");
                return;
            }
            // Only a broadcast whose nonzero sequence equals this download's sequence sets the
            // flag; other downloads' cancels are ignored.
            if(mSequence != 0 && (mSequence == sequenceValue)) 
            {
                Log.d(TAG,"-----BATALKAN DOWNLOAD ---- SEQ-NYA = "+sequenceValue);
                mCancelDownload = true;
            }
            else
            {
                Log.d(TAG,"Current Object Sequence is INVALID or 0: DO NOT CANCEL");
            }
        }
    };

    // Downloads the data one byte range at a time, rescheduling itself until the whole size is written
    class GetDataSlinkChunks implements IDropableRunnable, Runnable 
    {
        /**
         * Separate from the outer mAge; it is refreshed whenever a chunk adds data, so getAge
         * measures time since the last progress rather than since creation.
         */
        private long mAge = 0;
        public int scheduleNum = 0;
        
        /**
         * The chunk request uses the API set on this runnable through its own setRestAPI, not the
         * one stored in the outer executor.
         */
        private CatfishRESTAPI catfishRestAPI = null;
        
        GetDataSlinkChunks(StickerMessageSlinkDataDownloadExecutor parent)
        {
            owner=parent;
            mAge = System.currentTimeMillis();
        }

        /**
         * Tears down a download that is already in progress: releases the lock, deletes the task
         * record, closes the partly written file and reports failure.
         */
        @Override
        public void dropRunnable()
        {
            Log.d(TAG,"Slink (" + owner.mSlink + ") Data Download: DROP BY SERVICE");

            ObjectLockManager.releaseLockKey(owner.mLockKey);
            owner.deleteTaskState(owner.mSlink,false);
            try
            {
                owner.mChunkstream.flush();
                owner.mChunkstream.close();
            }
            catch(IOException e){}
            owner.invokeClientCallbackFailed();
        }

        @Override
        public long getAge() {
            return mAge;
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum;
        }

        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        /**
         * Each pass fetches one byte range and then reposts itself, reports completion, or drops.
         * The lock is checked on every pass so that a released or reassigned lock stops the loop.
         */
        public void run()
        {   
            if(ObjectLockManager.isLockKeyLocked(owner.mLockKey))
            {
                if(ObjectLockManager.checkLockKeyString(owner.mLockKey, owner.mLockObj))
                {
                    Log.d(TAG,"GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
                    Log.d(TAG,"Get byte range: bs="+String.valueOf(owner.mBytestart)+", be="+String.valueOf(owner.mByteend)+", size="+String.valueOf(owner.mDatasize)+", mWriten="+String.valueOf(owner.mWriten));


                    // A cancel is checked before the request so that no further network call is
                    // made; it broadcasts state 3, unregisters the receiver and releases the lock,
                    // but leaves the stream and task record as they are.
                    if(owner.mCancelDownload)
                    {
                        Intent broadcastIntent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
                        broadcastIntent.putExtra("progress", 101);
                        broadcastIntent.putExtra("sequence", owner.mSequence);
                        broadcastIntent.putExtra("progress_state", 3);
                        LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(broadcastIntent);

                        LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelDownloadReceiver);
                        ObjectLockManager.releaseLockKey(owner.mLockKey);
                        return;
                    }
                    // Writes the requested range straight into the shared output stream; the
                    // result's chunksize tells how many bytes were actually written.
                    CatfishRESTAPI.CatfishResult result = catfishRestAPI.downloadSLinkDataChunk(   owner.mServer,
                                                                                    owner.mUserpin,
                                                                                    owner.mSlink,
                                                                                    owner.mBytestart,
                                                                                    owner.mByteend,
                                                                                    owner.mChunkstream,true);

                    // Checked again because the cancel can arrive while the request is running;
                    // any bytes it already wrote stay in the file.
                    if(owner.mCancelDownload)
                    {
                        Intent broadcastIntent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
                        broadcastIntent.putExtra("progress", 101);
                        broadcastIntent.putExtra("sequence", owner.mSequence);
                        broadcastIntent.putExtra("progress_state", 3);
                        LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(broadcastIntent);

                        LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelDownloadReceiver);
                        ObjectLockManager.releaseLockKey(owner.mLockKey);
                        return;
                    }

                    if(result.hasSuccess())
                    {
                        // Only a positive chunksize advances mWriten; a success with zero bytes
                        // requests the same start again with a larger range.
                        mAge = System.currentTimeMillis();
                        if( result.chunksize > 0 )
                            owner.mWriten += (result.chunksize);

                        if( owner.mWriten < owner.mDatasize )
                        {
                            // Multiplying as long avoids int overflow; for example 40000 of 160000
                            // bytes gives 4000000 divided by 160000, which is 25 percent.
                            int progress = (int)((owner.mWriten*100L)/owner.mDatasize);
                            owner.invokeClientCallback(progress,true);
                            Log.d(TAG, "Progress: "+progress + ", Chunksize: "+String.valueOf(result.chunksize));
                            // The next range starts at the new total and spans the grown chunk
                            // size, counting both ends.
                            owner.mChunkMaxSize = CatfishRESTAPI.growChunkSize(owner.mChunkMaxSize);
                            owner.mBytestart = owner.mWriten;
                            owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
                            owner.mService.postToServiceHandler(this,2);
                            result.cleaningup();
                            return;
                        }
                        else
                        {
                            Log.d(TAG,"GetDataSlinkChunks: Get Data Chunk: DONE");

                            // The database update runs on the database thread. Lock release, task
                            // deletion and the completion broadcast follow here, and the stream is
                            // closed after this branch.
                            owner.mService.postRunnableToDbThread(new SLinkUpdateDB(owner));
                            ObjectLockManager.releaseLockKey(owner.mLockKey);
                            owner.deleteTaskState(owner.mSlink,false);
                            owner.invokeClientCallback(0,false);
                        }

                    }
                    else if(result.hasFailure())
                    {
                        Log.d(TAG,"GetDataSlinkChunks: Get Data Chunk: FAIL: Reschedule");
                        // A failed request can still have written part of the range; those bytes
                        // are kept and the next range starts after them.
                        if( result.chunksize > 0 )
                        {
                            mAge = System.currentTimeMillis();
                            owner.mWriten += result.chunksize;
                            if( owner.mWriten < owner.mDatasize )
                            {
                                owner.mBytestart = owner.mWriten;
                                owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
                                owner.mService.postToServiceHandler(this,2);
                                result.cleaningup();
                                return;
                            }
                            else
                            {
                                Log.d(TAG,"GetDataSlinkChunks (In FAILURE): Get Data Chunk: DONE");

                                // Here the partial data reached the expected size, so the download
                                // is finished through the completion broadcast with a computed
                                // percentage instead of the failure path.
                                int progress = (int)((owner.mWriten*100L)/owner.mDatasize);
                                owner.invokeClientCallback(progress,false);
                                Log.d(TAG,"Chunksize: "+String.valueOf(result.chunksize));
                                owner.mService.postRunnableToDbThread(new SLinkUpdateDB(owner));
                                ObjectLockManager.releaseLockKey(owner.mLockKey);
                                owner.deleteTaskState(owner.mSlink, false);
                                try
                                {
                                    owner.mChunkstream.flush();
                                    owner.mChunkstream.close();
                                }
                                catch(IOException e){}

                                result.cleaningup();
                                return;
                            }
                        }
                        else
                        {
                            // nothing received: shrink the chunk and retry against the sticker storage server
                            owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
                            owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
                            // Later retries go to the sticker storage server; this rescheduling
                            // uses scheduleRunnableToService rather than the direct post used
                            // after progress.
                            owner.mServer = CatfishService.getStickerStorageServer();
                            owner.mService.scheduleRunnableToService(this,2);
                            result.cleaningup();
                            return;
                        }

                    }
                    else
                    {
                        // A result that is neither success nor failure ends the download: failure
                        // broadcast and lock release, then the stream is closed below.
                        Log.d(TAG,"GetDataSlinkChunks: Get Data Chunk: ERROR: DROP");

                        owner.invokeClientCallbackFailed();
                        ObjectLockManager.releaseLockKey(owner.mLockKey);
                    }
                    
                    // Reached only after the completion branch or the error drop; every path that
                    // reposts this runnable returns earlier so the stream stays open.
                    try
                    {
                        owner.mChunkstream.flush();
                        owner.mChunkstream.close();
                    }
                    catch(IOException e){}
                    owner.mChunkbuffer = null;
                    result.cleaningup();
                }
                else
                {
                    // Another instance now holds the lock, so this one closes its own stream and
                    // reports failure.
                    Log.d(TAG,"GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
                    
                    ObjectLockManager.releaseLockKey(owner.mLockKey);
                    try
                    {
                        owner.mChunkstream.flush();
                        owner.mChunkstream.close();
                    }
                    catch(IOException e){}
                    owner.invokeClientCallbackFailed();
                }
            }
            else
            {          
                Log.e(TAG,"GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
                try
                {
                    owner.mChunkstream.flush();
                    owner.mChunkstream.close();
                }
                catch(IOException e){}
                owner.invokeClientCallbackFailed();
            }
        }

        final StickerMessageSlinkDataDownloadExecutor owner;

        @Override
        public void setRestAPI(CatfishRESTAPI restapi)
        {
            catfishRestAPI = restapi;
        }
    }

    // Registers the finished file with the media scanner and marks the message as downloaded
    class SLinkUpdateDB implements Runnable
    {
        SLinkUpdateDB(StickerMessageSlinkDataDownloadExecutor parent)
        {
            owner=parent;
        }

        /**
         * Runs after the last chunk: the completed file is announced to the media scanner with a
         * mimetype taken from its extension, or the wildcard type when there is none.
         */
        public void run()
        {
            String ext = Utils.getExtension(owner.mDataFile.getAbsolutePath());
            String mimetype = ext != null ? Utils.getmimetypeFromExtension(ext):"*/*";

            new MediaScanOnlyNotifier(owner.mService,
                                            owner.mDataFile.getAbsolutePath(),
                                            mimetype);

            String logmessage;
            // A null or empty topic key means a one-to-one chat message, keyed by sender pin; only
            // this case passes the update-data-type flag.
            if(owner.mTopicKey == null || owner.mTopicKey.isEmpty())
            {
                CatfishDataStorage dbatfish = new CatfishDataStorage(owner.getCatfishService());
                dbatfish.updateMessageFizzlinkDownloaded(owner.mSenderpin,
                                                               owner.mSequence,
                                                            owner.mDataFile.getAbsolutePath(),
                                                            owner.mUpdateDataType);
                logmessage = "Slink Download complete";
            }
            else
            {
                // A nonempty topic key selects the group storage, keyed by topic and sequence.
                PoolDataStorage dbpool = new PoolDataStorage(owner.getCatfishService());
                dbpool.updateMessageFizzlinkDownloaded(owner.mTopicKey,
                                                        owner.mSequence,
                                                        owner.mDataFile.getAbsolutePath());
                logmessage = "Slink Download (GROUP) complete";
            }

            Log.d(TAG,logmessage);
        }

        final StickerMessageSlinkDataDownloadExecutor owner;
    }
}
