/*
 * Callback with empty success and error handlers, so handing it to a download call causes no
 * follow-up action in the activity.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;

class MusicPlayerActivity$FizzlinkDownloadCallback implements Callback
{
    public void onError()
    {
    }

    public void onSuccess()
    {
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$FizzlinkDownloadCallback(MusicPlayerActivity activity)
    {
        this.activity = activity;
    }
}
