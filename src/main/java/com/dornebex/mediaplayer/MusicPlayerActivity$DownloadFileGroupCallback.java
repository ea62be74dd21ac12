/*
 * Callback for a group file download that keeps the message it was built for, so that on error it
 * can pass that same message to the activity's downloadFizzlinkGroup; success only logs.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.model.Message;
import com.bradera.util.Log;

class MusicPlayerActivity$DownloadFileGroupCallback implements Callback
{
     /*
     *  Group song file download; falls back to the fizzlink download on error
     */
    public void onSuccess()
    {
        Log.d(MusicPlayerActivity.TAG, "onSuccess() downloadFileGroup");
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "onError() downloadFileGroup");
        activity.downloadFizzlinkGroup(message);
    }

    final Message message;
    final MusicPlayerActivity activity;

    MusicPlayerActivity$DownloadFileGroupCallback(MusicPlayerActivity activity, Message message)
    {
        this.activity = activity;
        // The message is final and set once here, so each download needs its own callback
        // instance.
        this.message = message;
    }
}
