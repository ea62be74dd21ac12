/*
 * Downloads a long message's data in byte ranges of at most 16 KiB, reading and updating the
 * range, progress and retry fields held in the shared LongMessageDownloadExecutor. Each run asks
 * the REST API for one inclusive range and passes it the owner's open file stream. It then
 * re-posts itself for the next range, reschedules a retry, or posts a DownloadCompletedNotifier to
 * the database thread once the written count reaches the data size. The REST API must be set
 * through setRestAPI before run is called.
 */
package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;

import java.io.IOException;

class DownloadChunksRunnable implements IDropableRunnable, Runnable
{
    /**
     * Cap on the width of each requested range; the executor starts the first range at the same 16
     * KiB minus one.
     */
    private static final int mChunkMaxSize = 16*1024;

    final LongMessageDownloadExecutor owner;

    // Dropable
    private long mAge;
    private CatfishRESTAPI catfishRestAPI = null;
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

    DownloadChunksRunnable( LongMessageDownloadExecutor owner )
    {
        this.owner = owner;
        // Creation time, reported by getAge.
        mAge = System.currentTimeMillis();
        catfishRestAPI = null;
        scheduleNum = 0;
    }

    public void proceedToCompleted()
    {
        owner.mService.postRunnableToDbThread(new DownloadCompletedNotifier( owner ));
    }

    public void run()
    {
        // The range is inclusive: bytes mBytestart through mByteend.
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.downloadDataChunk(
                owner.mServer, owner.mUserpin, owner.mSenderpin, owner.mObjSequence, owner.mBytestart, owner.mByteend, owner.mChunkstream);

        if( result.hasSuccess() )
        {
            if( result.chunksize > 0 )
                owner.mWriten += result.chunksize;

            // The next range starts after the previous end and covers the remaining bytes, capped
            // at 16 KiB. For size 40000 the ranges are 0-16383, 16384-32767, then 32768-39999,
            // because only 7232 bytes remain.
            if( owner.mWriten < owner.mDatasize )
            {
                owner.mBytestart = owner.mByteend+1;

                owner.mByteend =  owner.mBytestart
                        + ( (owner.mDatasize - owner.mWriten) > mChunkMaxSize ? mChunkMaxSize : owner.mDatasize - owner.mWriten ) - 1;

                // A successful chunk resets the retry counter that this runnable shares with the
                // executor's info request.
                owner.mTryToDownload = 0;
                owner.mService.postRunnableToService( this );   // Just call
            }
            else
            {
                proceedToCompleted();
            }
        }
        else if( result.hasFailure() )
        {
            // Keep writing from the last best recevied block.
            if( result.chunksize > 0 )
            {
                owner.mWriten += result.chunksize;

                if( owner.mWriten < owner.mDatasize )
                {
                    // After a partial failure the next range restarts at the written byte count
                    // with a full 16 KiB width. A failure with no bytes keeps the same range.
                    owner.mBytestart = owner.mWriten;
                    owner.mByteend = owner.mBytestart + mChunkMaxSize-1;
                }
                else
                {
                    proceedToCompleted();
                    result.cleaningup();

                    return;
                }
            }

            // Switches the static host, shared by every download executor, before retrying.
            LongMessageDownloadExecutor.mServer = CatfishService.getServerHost();

            // The check allows at most five retries in a row, until a success resets the count.
            if( owner.mTryToDownload < 5 )
            {
                owner.mService.scheduleRunnableToService( this, 0 );
                owner.mTryToDownload++;
            }
            else
            {
                this.dropRunnable(); // SignalOut
            }
        }
        else if( result.hasNotFound() )
        {
            // Once five retries are used, a not-found result schedules nothing more and the
            // download stops here.
            if( owner.mTryToDownload < 5 )
            {
                LongMessageDownloadExecutor.mServer = CatfishService.getServerHost();
                owner.mService.scheduleRunnableToService( this, 0 );
                owner.mTryToDownload++;
            }
        }
        else
        {
            try
            {
                // Any other result closes the file stream and ends the download without a
                // completion notice.
                owner.mChunkstream.flush();
                owner.mChunkstream.close();
            }
            catch (IOException e)
            {}
            owner.mChunkbuffer = null;
        }
        result.cleaningup();
    }
}
