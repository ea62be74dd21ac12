package com.bradera.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.util.Log;

import java.io.IOException;

/* Runnable to Get Data Chunks */
class GetDataStorageChunks implements IDropableRunnable, Runnable
{
    /**
     * Fetches one byte range per run and reposts itself until mWriten reaches mDatasize.
     */
    final StatusDataBcastDLoadExecutor outer;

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
        // Used when the scheduler drops this runnable. It leaves the stream and the partial file
        // as they are.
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
        // The flag is checked both before and after the chunk request. A cancel during a slow
        // request is therefore acted on without starting another range. The partial file is
        // closed, then deleted.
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
        Log.d("StatusDataBcastDLoadExecutor", "Get byte range: bs=" + String.valueOf(outer.mBytestart) + ", be=" + String.valueOf(outer.mByteend) + ", size=" + String.valueOf(outer.mDatasize) + ", mWriten=" + String.valueOf(outer.mWriten));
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
            // mAge is refreshed whenever bytes arrive, so getAge measures the time since the last
            // progress rather than since creation.
            mAge = System.currentTimeMillis();
            if (result.chunksize > 0) {
                outer.mWriten += result.chunksize;
            }
            // Integer percentage. For example, 16384 of 40000 bytes gives 1638400 / 40000 = 40.
            int percentage = (outer.mWriten*100)/outer.mDatasize;
            Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
            intent.putExtra("progress", percentage);
            intent.putExtra("idrecord", outer.mIdRecord);
            LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(intent);
            if (outer.mWriten < outer.mDatasize) {
                // After a success the chunk size may grow, and the next range starts right after
                // the bytes already written. With 16384 written and a size of 32768, the next
                // range is 16384 to 49151.
                outer.mChunkMaxSize = CatfishRESTAPI.growChunkSize(outer.mChunkMaxSize);
                outer.mBytestart = outer.mWriten;
                outer.mByteend = outer.mBytestart + (outer.mChunkMaxSize - 1);
                outer.mService.postToServiceHandler(this, 2);
                result.cleaningup();
                return;
            } else {
                Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE: Get Data Chunk: DONE");
                // No further cancel checks happen after this point, so the receiver is released
                // before the completion steps are posted.
                LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(outer.mCancelDownloadReceiver);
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
        if (result.hasFailure()){
            Log.d("StatusDataBcastDLoadExecutor", "STATCOMM RECEIVE: Get Data Chunk: FAIL: Reschedule");
            // A failed request may still have written bytes to the stream. These are counted, and
            // the next range resumes after them with the chunk size unchanged.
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
            // No bytes arrived, so the chunk size is reduced and the same range is retried against
            // a freshly chosen server host.
            outer.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(outer.mChunkMaxSize);
            outer.mServer = CatfishService.getServerHost();
            outer.mService.scheduleRunnableToService(this, 2);
            result.cleaningup();
            return;
        }
        // Any result that is neither success nor failure ends the download. This sends progress 0
        // with progress_state 4, deletes the partial file and flags the record as an error.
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
}
