/*
 * Callback for a chat file download that only logs whether it succeeded or failed; unlike the
 * group variant, an error here starts no other download.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class MusicPlayerActivity$DownloadFileChatCallback implements Callback
{
        public void onSuccess()
        {
            Log.d(MusicPlayerActivity.TAG, "onSuccess() downloadFileChat");
        }

        public void onError()
        {
            Log.d(MusicPlayerActivity.TAG, "onError() downloadFileChat");
        }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$DownloadFileChatCallback(MusicPlayerActivity activity)
    {
        this.activity = activity;
    }
}
