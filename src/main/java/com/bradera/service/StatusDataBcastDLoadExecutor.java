/*
 * Downloads the media or long-text attachment of a status comment from the server in byte-range
 * chunks, reporting progress through local DOWNLOAD_STATUS broadcasts keyed by the record id.
 * run() checks storage, asks for the object's size and opens the output file, then hands off to
 * GetDataStorageChunks. That runner re-posts itself for each chunk, using range, counter and
 * stream fields kept on the outer instance. On completion the runner posts GetSlinkFromServer and
 * VoiceBcastDLUpdateDB; most cancel and drop paths delete the partial file and post
 * DeleteDownloadFlag. A local receiver registered in the constructor lets the UI cancel by id, and
 * it is unregistered on each path that ends the download.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;
import java.io.IOException;

public class StatusDataBcastDLoadExecutor  implements IDropableRunnable, Runnable{
    private static final String TAG = "StatusDataBcastDLoadExecutor";
    /**
     * sendBroadcastIntent does not broadcast a message whose text equals this marker.
     */
    private static final String LONG_MESSAGE = "_longmessage_";

    /**
     * Root for image, video and voice files, resolved once when the class loads.
     */
    public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera";

    /**
     * Package-private state read directly by GetSlinkFromServer, VoiceBcastDLUpdateDB,
     * DeleteDownloadFlag and the chunk runner; mServer is replaced with a fresh host on retries.
     */
    CatfishService mService = null;
    String mServer = null;
    String mUserpin = null;
    String mSenderpin = null;
    String mSendername = null;
    String mDataPath = null;
    long mSequence = 0;
    /**
     * Server-side object sequence taken from the message JSON, sent with every info, chunk and
     * slink request.
     */
    long mObjSequence = 0;
    String mObjOwner = null;
    long mStsSequence = 0;
    String mMessage = null;
    String mTipe = null;
    /**
     * Id of an existing database record. When it is null, VoiceBcastDLUpdateDB inserts a new
     * message instead of updating one, and no cancel request can match.
     */
    String mIdRecord = null;
    String mSlink = null;

    /**
     * Creation time returned by getAge; unlike the chunk runner's copy it is never refreshed.
     */
    private long mAge = 0;
    public int scheduleNum = 0;

    private CatfishRESTAPI catfishRestAPI = null;

    @Override
    public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
        this.catfishRestAPI = catfishRestAPI;
    }

    /**
     * The message argument is JSON carrying message, objsequence, tipe and slink. If parsing
     * throws partway, fields read before the failure keep their values and the rest keep their
     * defaults: an empty message, object sequence 0, and a null tipe, which selects the voice path
     * below.
     */
    public StatusDataBcastDLoadExecutor(CatfishService service,
                                        String server, String userpin, String senderpin,
                                        String message, String sendername,
                                        long sequence, long sts_sequence, String sts_owner,String idRec)
    {
        mObjOwner = sts_owner;
        mIdRecord = idRec;

        // Parsed into locals first, so mMessage and mObjSequence still receive defined values when
        // the JSON is malformed.
        long wsequence = 0;
        String wmessage = "";
        JSONObject jobj;
        try {
            jobj = new JSONObject(message);
            wmessage = jobj.getString("message");
            wsequence = jobj.getLong("objsequence");
            mTipe = jobj.getString("tipe");
            mSlink = jobj.getString("slink");
        } catch (Exception e) {
            Log.e(TAG, "Error : " + e.toString());
        }

        mService = service;
        mServer = server;
        mUserpin = userpin;
        mSendername = sendername;
        mSenderpin = senderpin;
        mMessage = wmessage;
        mSequence = sequence;
        mObjSequence = wsequence;
        mAge = System.currentTimeMillis();
        mStsSequence = sts_sequence;

        // Announces the download at progress 0 before any network work. The same action and
        // idrecord extra carry every later progress report.
        Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
        intent.putExtra("progress", 0);
        intent.putExtra("idrecord",mIdRecord);
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        // The file path depends on tipe. For example, "image" gives mParentPath + "/image/img" +
        // userpin + a unique sequence + ".jpg", so repeated downloads from one sender do not
        // collide. Text is instead named by mSequence under the long-message directory, the same
        // key VoiceBcastDLUpdateDB passes to LongMessageExecutor.getLongMessage. Anything else,
        // including a null tipe, is stored as voice.
        if ((mTipe != null) && (mTipe.equals("image")))
            mDataPath = mParentPath + "/image/img" + mUserpin + String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence()) + ".jpg";
        else if ((mTipe != null) && (mTipe.equals("video")))
            mDataPath = mParentPath + "/video/rvc" + mUserpin + String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence()) + ".3gp";
        else if ((mTipe != null) && (mTipe.equals("text")))
            mDataPath = LongMessageExecutor.getTextDirPath() + String.valueOf(mSequence);
        else
            mDataPath = mParentPath + "/voice/rvc" + mUserpin + String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence()) + ".3gp";

        mDataFile = new File(mDataPath);
        // Field initializers run before the constructor body, so mCancelDownloadReceiver already
        // exists here. From this point it has to be unregistered on each path that ends the
        // download.
        LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelDownloadReceiver,new IntentFilter("com.bradera.intents.action.CANCEL_STATUS_DOWNLOAD"));
    }

    @Override
    public void dropRunnable() {
        // Releases the cancel receiver when this runnable is dropped.
        LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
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
        scheduleNum += 1;
    }

    /**
     * First stage of a download. It stops on unmounted storage or an uncreatable directory, then
     * fetches the object's size info. From there it either cancels, reschedules on failure, drops,
     * or opens the output stream and posts the first GetDataStorageChunks.
     */
    public void run() {
        String media_status = Environment.getExternalStorageState();
        if (!media_status.equals(Environment.MEDIA_MOUNTED))
        {
            Log.e(TAG, "STATCOMM RECEIVE: media not mounted in is state: " + media_status + ":DROP !!!");
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            return;
        }

        File parent = mDataFile.getParentFile();
        // mkdirs is tried only when the parent is missing. A false result ends the download
        // without touching the database record.
        if (!parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "STATCOMM RECEIVE: Path to file could not be created.");
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            return;
        }
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.getDataStorageInfo(mServer, mUserpin, mSenderpin, mObjSequence);
        // The cancel flag is tested once the info request returns, so a cancel that arrived while
        // the request was in flight is honoured before anything is written.
        Log.d(TAG,"cancel download is "+mbCancelDownload);
        if(mbCancelDownload==true) {
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            if(mDataFile!=null&&mDataFile.exists())
                mDataFile.delete();
            // DeleteDownloadFlag reads mIdRecord from this instance later, on the database thread.
            mService.postRunnableToDbThread(new DeleteDownloadFlag(this));
            result.cleaningup();
            Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
            // Progress 101 with progress_state 3 is the cancellation report; the chunk runner
            // sends the same pair.
            intent.putExtra("progress", 101);
            intent.putExtra("progress_state", 3);
            intent.putExtra("idrecord", mIdRecord);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
            return;
        }
        // A failure keeps the receiver registered and leaves the file untouched, because this same
        // instance runs again against the newly chosen host.
        if (result.hasFailure()){
            Log.d(TAG, "STATCOMM RECEIVE: Get Info FAIL: Reschedule !!!");
            mServer = CatfishService.getServerHost();
            mService.scheduleRunnableToService(this, 2);
            result.cleaningup();
            return;
        }
        // Not-found and any other non-success result are final: the receiver is dropped, any file
        // is removed and the record is flagged.
        if (result.hasNotFound()){
            Log.d(TAG, "STATCOMM RECEIVE: NOT FOUND: DROP");
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            if(mDataFile!=null&&mDataFile.exists())
                mDataFile.delete();
            mService.postRunnableToDbThread(new DeleteDownloadFlag(this));
            result.cleaningup();
            return;
        }
        if (!result.hasSuccess()){
            Log.e(TAG, "STATCOMM RECEIVE: ERROR: DROP !!!");
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            if(mDataFile!=null&&mDataFile.exists())
                mDataFile.delete();
            mService.postRunnableToDbThread(new DeleteDownloadFlag(this));
            result.cleaningup();
            return;
        }
        // The download proceeds only when the two reported sizes agree; for example ds=5000 with
        // cds=3000 drops it.
        if (result.datasize != result.currentdatasize)
        {
            Log.e(TAG, "STATCOMM RECEIVE: INVALID DATA SIZE: ds=" + result.datasize + ", cds=" + result.currentdatasize + ": DROP !!!");
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            if(mDataFile!=null&&mDataFile.exists())
                mDataFile.delete();
            mService.postRunnableToDbThread(new DeleteDownloadFlag(this));
            result.cleaningup();
            return;
        }
        mDatasize = result.datasize;
        // Sets the first range. With the default 16384 and mBytestart at 0, the request covers
        // bytes 0 through 16383; the end is inclusive, matching the start + size - 1 used for
        // later ranges.
        mByteend = mChunkMaxSize - 1;
        try {
            // The stream stays open across all chunk runs and is closed by whichever runner branch
            // ends the download.
            mChunkstream = new FileOutputStream(mDataFile);
            mService.postToServiceHandler(new GetDataStorageChunks(this), 2);
        } catch (FileNotFoundException e) {
            // On this path the record is not flagged and no status broadcast is sent.
            Log.e(TAG, "STATCOMM RECEIVE: " + e.toString());
            LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelDownloadReceiver);
            if(mDataFile!=null&&mDataFile.exists())
                mDataFile.delete();
        }
    }

    /*Broadcast the received status comment media to the UI*/
    public void sendBroadcastIntent(CatfishMessageObject msg)
    {
        // Only a message whose text is exactly the long-message marker is skipped.
        if ((msg != null) && (msg.message != null) && (msg.message.equals(LONG_MESSAGE)))
            return;
        Intent intent = new Intent();
        intent.putExtra("senderpin",msg.senderpin);
        intent.putExtra("sendername",msg.sendername);
        intent.putExtra("conversation_key",msg.conversation_key);
        intent.putExtra("image_path", msg.image_path);
        intent.putExtra("sequence",msg.sequence);
        intent.putExtra("imagethumb_uri",msg.imagethumb_uri);
        intent.putExtra("voicefilepath",msg.voicefilepath);
        intent.putExtra("datafile_path", msg.datafile_path);
        intent.putExtra("message",msg.message);
        // messagetype travels as its ordinal, so receivers map it back through the same enum
        // order.
        intent.putExtra("messagetype",msg.messagetype.ordinal());
        intent.putExtra("rcvtimestamp",msg.rcvtimestamp);
        intent.putExtra("object_owner", msg.object_owner);
        intent.putExtra("object_sequence", msg.object_sequence);
        intent.putExtra("slink",msg.slink);

        intent.setAction("com.bradera.intents.action.STATUS_MEDIA");
        // setPackage limits this broadcast to this app's own receivers, unlike the local
        // DOWNLOAD_STATUS broadcasts.
        intent.setPackage(mService.getPackageName());
        mService.sendBroadcast(intent);
        Log.d(TAG, "SEND BROADCAST MEDIA FROM STATUSCOMMENT");
    }

    /**
     * Set by the receiver below and polled at the cancel checks in run() and in the chunk runner.
     * It is never cleared, so a cancel is final for this instance.
     */
    boolean mbCancelDownload = false;
    BroadcastReceiver mCancelDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an id equal to mIdRecord sets the flag; a missing or different id leaves the
            // download running.
            String id = intent.getStringExtra("id");
            Log.d(TAG,"id : " + id);
            if(id == null) {
                Log.d(TAG,"INVALID ID (NULL): DO NOT CANCEL");
                return;
            }
            if((mIdRecord != null)&& mIdRecord.equals(id) == true) {
                //cancel here
                Log.d(TAG,"-----BATALKAN DOWNLOAD ---- id-NYA = "+id+" midrecord="+mIdRecord);
                mbCancelDownload = true;
            }else {
                Log.d(TAG,"Current ID is NULL: DO NOT CANCEL");
            }
        }
    };


    /*===Download Binary=======================================*/
    static int mChunkMaxSize = 16384;
    /**
     * Total byte count from the size info and the divisor for progress percentages.
     */
    int mDatasize = 0;
    /**
     * Bytes received so far; after each chunk this becomes the next range start.
     */
    int mWriten = 0;
    byte[] mChunkbuffer = null;
    FileOutputStream mChunkstream = null;
    File mDataFile = null;
    /**
     * Inclusive byte range of the next request, recomputed by the chunk runner from mWriten and
     * the chunk size.
     */
    int mBytestart = 0;
    int mByteend = 0;

/* Runnable to Get Data Chunks */
static class GetDataStorageChunks implements IDropableRunnable, Runnable
{
    /**
     * Every range, counter and stream it uses lives on outer, so each re-post continues the same
     * download.
     */
    final StatusDataBcastDLoadExecutor outer;

    /**
     * Refreshed whenever a chunk brings bytes, so getAge reports the last progress rather than
     * creation time.
     */
    private long mAge = 0;
    public int scheduleNum = 0;
    private CatfishRESTAPI catfishRestAPI = null;

    GetDataStorageChunks(StatusDataBcastDLoadExecutor action) //constructor
    {
        outer = action;
        mAge = System.currentTimeMillis();
    }

    @Override
    public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
        this.catfishRestAPI = catfishRestAPI;
    }
    /*Serviceable*/
    @Override
    public void dropRunnable() {
        // Frees the outer cancel receiver when the chunk runner is dropped.
        LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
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
        scheduleNum += 1;
    }


    @Override
    public void run() {
        Log.d("StatusDataBcastDLoadExecutor","cancel download is :"+outer.mbCancelDownload);
        // Checked before the request, so a cancel received between chunks costs no further
        // transfer, and again after it, for a cancel that arrived during the transfer.
        if(outer.mbCancelDownload==true) {
            LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
            Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
            intent.putExtra("progress", 101);
            intent.putExtra("progress_state", 3);
            intent.putExtra("idrecord", outer.mIdRecord);
            LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
            try {
                // The stream is flushed and closed before the delete; an IOException is ignored
                // because the file is being discarded.
                outer.mChunkstream.flush();
                outer.mChunkstream.close();
            } catch (IOException e) {
            }
            if(outer.mDataFile!=null&&outer.mDataFile.exists())
                outer.mDataFile.delete();
            outer.mChunkbuffer = null;
            outer.mService.postRunnableToDbThread(new DeleteDownloadFlag(outer));
            return;
        }
        Log.d("StatusDataBcastDLoadExecutor", "Get byte range: bs=" + String.valueOf(outer.mBytestart) + ", be=" + String.valueOf(outer.mByteend) + ", size=" + String.valueOf(outer.mDatasize) + ", mWriten=" + String.valueOf(outer.mWriten));
        // The range is passed together with the open stream, and the returned chunksize is what
        // gets counted as written.
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.downloadDataChunk(outer.mServer, outer.mUserpin, outer.mSenderpin, outer.mObjSequence, outer.mBytestart, outer.mByteend, outer.mChunkstream);
        if(outer.mbCancelDownload==true) {
            LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
            Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
            intent.putExtra("progress", 101);
            intent.putExtra("progress_state", 3);
            intent.putExtra("idrecord", outer.mIdRecord);
            LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
            try {
                outer.mChunkstream.flush();
                outer.mChunkstream.close();
            } catch (IOException e) {
            }
            if(outer.mDataFile!=null&&outer.mDataFile.exists())
                outer.mDataFile.delete();
            outer.mChunkbuffer = null;
            outer.mService.postRunnableToDbThread(new DeleteDownloadFlag(outer));
            return;
        }
        Log.d("StatusDataBcastDLoadExecutor","Chunksize: "+String.valueOf(result.chunksize));
        if (result.hasSuccess()) {
            mAge = System.currentTimeMillis();
            // A success with zero bytes leaves mWriten where it is, so the next run asks again
            // from the same start.
            if (result.chunksize > 0) {
                outer.mWriten += result.chunksize;
            }
            // Integer division truncates: 16384 of 50000 bytes gives 1638400 / 50000 = 32.
            int percentage = (outer.mWriten*100)/outer.mDatasize;
            Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
            intent.putExtra("progress", percentage);
            intent.putExtra("idrecord", outer.mIdRecord);
            LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
            if (outer.mWriten < outer.mDatasize) {
                // Each successful chunk lets the chunk size grow. Because mChunkMaxSize is static,
                // later downloads in the process also begin with the new size.
                outer.mChunkMaxSize = CatfishRESTAPI.growChunkSize(outer.mChunkMaxSize);
                outer.mBytestart = outer.mWriten;
                // Example: with 16384 written and a chunk size of 32768, the next range is 16384
                // through 49151.
                outer.mByteend = outer.mBytestart + (outer.mChunkMaxSize - 1);
                outer.mService.postToServiceHandler(this, 2);
                result.cleaningup();
                return;
            } else {
                Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE: Get Data Chunk: DONE");
                LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
                // Completion hands off twice, both steps reading outer's fields:
                // GetSlinkFromServer goes to the service handler and VoiceBcastDLUpdateDB to the
                // database thread.
                outer.mService.postToServiceHandler(new GetSlinkFromServer(outer), 2);
                outer.mService.postRunnableToDbThread(new VoiceBcastDLUpdateDB(outer));
                try {
                    outer.mChunkstream.flush();
                    outer.mChunkstream.close();
                } catch (IOException e) {
                }
                outer.mChunkbuffer = null;
                result.cleaningup();
                return;
            }
        }
        // A failure may still have delivered part of the range. Those bytes are counted, and the
        // next range starts after them with an unchanged chunk size.
        if (result.hasFailure()){
            Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE: Get Data Chunk: FAIL: Reschedule");
            if (result.chunksize > 0){
                mAge = System.currentTimeMillis();
                outer.mWriten += result.chunksize;

                int percentage = (outer.mWriten*100)/outer.mDatasize;
                Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
                intent.putExtra("progress", percentage);
                intent.putExtra("idrecord", outer.mIdRecord);
                LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
                if (outer.mWriten < outer.mDatasize) {
                    outer.mBytestart = outer.mWriten;
                    outer.mByteend = outer.mWriten + (outer.mChunkMaxSize - 1);
                    outer.mService.postToServiceHandler(this, 2);
                    result.cleaningup();
                    return;
                } else {
                    Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE (In FAILURE): Get Data Chunk: DONE");
                    LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
                    // Finishing inside a failure posts only GetSlinkFromServer, which writes the
                    // database record only when its own request succeeds.
                    outer.mService.postToServiceHandler(new GetSlinkFromServer(outer), 2);
                    try {
                        outer.mChunkstream.flush();
                        outer.mChunkstream.close();
                    } catch (IOException e) {
                    }
                    result.cleaningup();
                    return;
                }
            }
            // No bytes arrived, so the chunk size is reduced and the range is retried from the same
            // start against a freshly chosen server host.
            outer.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(outer.mChunkMaxSize);
            // Example: if fallbackChunkSize returned 8192 while mBytestart is 32768, the retry
            // asks for bytes 32768 through 40959.
            outer.mByteend = outer.mBytestart + (outer.mChunkMaxSize - 1);
            outer.mServer = CatfishService.getServerHost();
            outer.mService.scheduleRunnableToService(this, 2);
            result.cleaningup();
            return;
        }
        // A result that is neither success nor failure ends the download. Progress 0 with
        // progress_state 4 is broadcast, the partial file is removed and the record is flagged.
        Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE: Get Data Chunk: ERROR: DROP");
        LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
        Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
        intent.putExtra("progress", 0);
        intent.putExtra("idrecord", outer.mIdRecord);
        intent.putExtra("progress_state", 4);
        LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
        try {
            outer.mChunkstream.flush();
            outer.mChunkstream.close();
        } catch (IOException e) {
        }
        if(outer.mDataFile!=null&&outer.mDataFile.exists())
            outer.mDataFile.delete();
        outer.mChunkbuffer = null;
        outer.mService.postRunnableToDbThread(new DeleteDownloadFlag(outer));
        result.cleaningup();
    }
}}
