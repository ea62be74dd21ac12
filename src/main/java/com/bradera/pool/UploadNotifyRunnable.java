/*
 * Runs after the last chunk is uploaded and asks the server to announce the long message to the
 * topic as a broadcast conference long message. On success it stores a preview of the message text
 * in pool storage and posts a database request that marks the caller's message as sent. On failure
 * it switches host and reschedules itself. The REST API must be set through setRestAPI before run.
 */
package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.LongMessageExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

class UploadNotifyRunnable implements IDropableRunnable, Runnable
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
    public void dropRunnable() { }

    UploadNotifyRunnable(LongMessageUploadExecutor owner)
    {
        this.owner = owner;
        mAge = System.currentTimeMillis();
        catfishRestAPI = null;
        scheduleNum = 0;
    }

    public void run()
    {
        // The topic key's first colon-separated part is sent as is, and the second is parsed as a
        // long, so a key without a numeric second part throws. No payload is sent, only the
        // message and object sequences.
        CatfishRESTAPI.CatfishResult result = catfishRestAPI.conferenceSendData(
                LongMessageUploadExecutor.mServer, LongMessageUploadExecutor.mUserpin, LongMessageUploadExecutor.mUsername,
                owner.mTopic_key.split(":")[0], Long.parseLong(owner.mTopic_key.split(":")[1]), CatfishRESTAPI.MessageType.BCASTCONFERENCE_LONGMESSAGE.ordinal(),
                null, owner.mSequence, owner.mObjSequence);

        if( result.hasSuccess() )
        {
            Log.d( TAG,"PoolUploadNotifyMember:" + owner.mSequence + " " + owner.mMessage.sequence );

            PoolDataStorage poolstorage = new PoolDataStorage( owner.mService );

            CatfishMessageObject rcvobj = new CatfishMessageObject();

            rcvobj.topic_key = owner.mTopic_key;
            rcvobj.sequence = owner.mMessage.sequence;

            // The preview is looked up by the caller's message sequence, not the upload sequence,
            // and is cut to 210 characters.
            String messagebuffer = LongMessageExecutor.getLongMessage( owner.mMessage.sequence );
            if( messagebuffer != null && !messagebuffer.isEmpty() )
            {
                rcvobj.message = messagebuffer.substring(0, Math.min(210, messagebuffer.length()));
            }
            else
            {
                rcvobj.message = "";
            }

            poolstorage.updateDiscussMessage( rcvobj );

            // Marking the message as sent is handed to the database handler, together with the
            // caller's binder and callback.
            owner.mService.postToDBHandler(new CUIDatabaseRequestExecutor( owner.mIbinder, owner.mClientInterface, owner.mMessage, CatfishUIBinder.DatabaseRequestOP.UPDATEPOOLSTATUSTOSENT ));
        }
        else if( result.hasFailure() )
        {
            owner.mServer = CatfishService.getServerHost();
            // Failures are rescheduled without a retry limit.
            owner.mService.scheduleRunnableToService( this );
        }
        else
        {
            // Any other result drops the notification, and no sent-status update is posted.
            Log.e(TAG, "Error Sending Data: DROP");
        }
    }
}
