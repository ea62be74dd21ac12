/*
 * Uploads the owner's file one chunk at a time, re-posting itself to the service handler after
 * each accepted chunk until the file is exhausted. Reading and sending are split by the owner's
 * bNeedRead flag, so a failed send resends the buffered chunk instead of reading further. When a
 * read returns no bytes, it closes the stream and posts an UploadNotifyRunnable. The REST API must
 * be set through setRestAPI before run.
 */
package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.IOException;

class UploadChunkRunnable implements IDropableRunnable, Runnable
{
    private static final String TAG = "LongMessageUploadExecutor";

    final LongMessageUploadExecutor owner;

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
    public void dropRunnable()
    {
        // Only logs; the upload state in the owner is left untouched.
        Log.d(TAG, "UPLOAD DROPPED");
    }

    UploadChunkRunnable(LongMessageUploadExecutor owner)
    {
        this.owner = owner;
        mAge = System.currentTimeMillis();
        catfishRestAPI = null;
        scheduleNum = 0;
    }


    @Override
    public void run()
    {
        if( owner.mChunkstream == null )
        {
            Log.d(TAG, "----POOLBCAST: INVALID CHUNKSTREAM (NULL): CANCELED");

            owner.mChunkbuffer = null;
            return;
        }

        try
        {
            if( owner.bNeedRead )
            {
                // The flag is cleared before reading, so any retry resends this buffer.
                owner.bNeedRead = false;
                owner.mChunksize = owner.mChunkstream.read(owner.mChunkbuffer, 0, LongMessageUploadExecutor.mChunkMaxSize);
            }
        }
        catch (IOException e1)
        {
            owner.mChunkbuffer = null;
            return;
        }

        // FileInputStream.read returns -1 at end of file, so an empty file goes straight to the
        // notify step.
        if( owner.mChunksize <= 0 )
        {
            Log.d(TAG, "----POOLBCAST: SENT COMPLETE" );

            try
            {
                owner.mChunkstream.close();
            }
            catch (IOException e)
            {}

            owner.mService.postToServiceHandler(new UploadNotifyRunnable( owner ));   // notify the topic members
            owner.mChunkbuffer = null;

            return;
        }

        Log.d(TAG, "Get byte range: bs=" +String.valueOf(owner.mBytestart) + ", chsize=" + String.valueOf(owner.mChunksize) + ", size=" + String.valueOf(owner.mDatasize) + ", ");

        // Sends the chunk with its start offset, length and the total size under the owner's
        // object sequence.
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.uploadDataChunk(
                LongMessageUploadExecutor.mServer, LongMessageUploadExecutor.mUserpin, owner.mObjSequence,
                owner.mDatasize, owner.mBytestart, owner.mChunksize, owner.mChunkbuffer);

        if( result.hasSuccess() )
        {
            // A zero end offset is treated as a request to resend the same buffer at once.
            if( result.byteend == 0 )
            {
                Log.d(TAG, "----Byte End is 0: RESEND");
                owner.bNeedRead = false;
                owner.mService.postToServiceHandler(this);
                return;
            }

            // The server's inclusive end must be start plus chunk size minus one. For example,
            // start 0 with 262144 bytes needs end 262143; anything else stops the upload.
            if( owner.mChunksize != ( result.byteend-owner.mBytestart+1 ) )
            {
                Log.d(TAG,"----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
                owner.mChunkbuffer = null;
                try
                {
                    owner.mChunkstream.close();
                }
                catch (IOException e)
                {}
                result.cleaningup();
                return;
            }

            Log.d(TAG, "Chunk Sent: " + String.valueOf(result.byteend - owner.mBytestart) + " bytes: " + String.valueOf(owner.mBytestart) + "-" + String.valueOf(result.byteend) + ": SELF RE-POST");

            // Advances past the accepted range, so in the example above the next chunk starts at
            // 262144.
            owner.mChunksent+=(result.byteend - owner.mBytestart+1);
            owner.mBytestart = result.byteend+1;
            owner.bNeedRead = true;

            owner.mService.postToServiceHandler(this);
        }
        else if( result.hasFailure() )
        {
            Log.d( TAG, "----POOLBCAST: FAILURE !!!: " + "Re Schedule" );
            owner.bNeedRead = false;
            owner.mServer = CatfishService.getServerHost();
            // Failures are rescheduled with no retry count, after switching the static server
            // host.
            owner.mService.scheduleRunnableToService( this ); // UNTIL IT GOT SUCCESS OR DROP
        }
        else
        {
            Log.e( TAG, "----POOLBCAST: ERROR: DROP" );
            // Any other result closes the stream and ends the upload without notifying.
            owner.mChunkbuffer = null;

            try
            {
                owner.mChunkstream.close();
            }
            catch (IOException e)
            {}
        }
        result.cleaningup();
    }
}
