/*
 * Runs on the database thread after a download finishes and records the received long message in
 * pool storage. It stores a preview of the message text and queues a link preview if the text
 * holds a link. It then marks the topic as having an unread item, bumps a persistent notification
 * counter and signals the service.
 */
package com.bradera.pool;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bradera.linkpreview.LinkPreviewManager;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.LongMessageExecutor;
import com.bradera.util.Log;

class DownloadCompletedNotifier implements Runnable
{
    private static final String TAG = "LongMessageDownloadExecutor";

    final LongMessageDownloadExecutor owner;

    DownloadCompletedNotifier( LongMessageDownloadExecutor owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        PoolDataStorage poolstorage = new PoolDataStorage( owner.mService );

        CatfishMessageObject rcvobj = new CatfishMessageObject();

        // DownloadCompleted
        rcvobj.topic_key = owner.topic_key;
        // The text is looked up by the owner's sequence, the same number the executor appends to
        // the text directory path to name the file.
        rcvobj.sequence = owner.mSequence;

        String messagebuffer = LongMessageExecutor.getLongMessage( owner.mSequence );
        if( messagebuffer != null && !messagebuffer.isEmpty() )
        {
            // Only the first 210 characters are kept as the stored preview; a null or empty
            // message stores an empty preview.
            rcvobj.message = messagebuffer.substring(0, Math.min(210, messagebuffer.length()));
        }
        else
        {
            rcvobj.message = "";
        }

        Log.d( TAG, "TOPICKEY LONG MESSAGE IN = " + rcvobj.topic_key + owner.mSequence );

        poolstorage.updateDiscussMessage( rcvobj );

        // Extract Link
        String link_url = LinkViewUtils.getFirstLinkCapture(messagebuffer);

        Log.d( TAG, "LONG MESSAGE captured:" + link_url );

        if( !link_url.equals("") )
        {
            // The link preview gets its own copy of the object, carrying the URL, receive time and
            // sender.
            CatfishMessageObject aobjectcopy = rcvobj.getRefCopy();
            aobjectcopy.first_url = link_url;

            aobjectcopy.rcvtimestamp = owner.mRcvTimeStamp;
            aobjectcopy.senderpin = owner.mSenderpin;

            owner.mService.postRunnableToDbThread( new LinkPreviewManager(owner.mService, null, aobjectcopy, 2 ) );
        }

        poolstorage.setUnReadItemInTopic( owner.topic_key, 1 );

        // Increase Non Read

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(owner.mService);
        // The count persists in the default shared preferences, and commit writes it synchronously
        // before the signal below.
        int cur_notify_num = preferences.getInt( "poolNotificationCount", 0 );
        cur_notify_num++;
        preferences.edit().putInt("poolNotificationCount", cur_notify_num).commit();

        owner.mService.signalNewPoolMessageReceived( rcvobj.topic_key );
    }



}
