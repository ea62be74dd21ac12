/*
 * Looks up a slink in the fizzlink cache and downloads it whether or not it is found. A hit goes
 * straight to tryDownloadFizzlink. A miss first fetches file info by slink through a nested
 * callback, which builds the fizzlink and then does the same. Errors are only logged and download
 * nothing.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;

class MusicPlayerActivity$TryDownloadFizzlinkCallback implements Callback.FizzlinkDownloadDetails
{
   public void onSuccess()
    {
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onError");
    }

    public void onData(Fizzlink fizzlink)
    {
        if (fizzlink.isNoData())
        {
            Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onData No fizzlink info in DB.");
            activity.mBradera.getFizzlinkInfo(new MusicPlayerActivity$TryDownloadFizzlinkCallback$DownloadWithFizzlinkInfo(this), slink);
        } else
        {
            Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onData:" + fizzlink.getFilePath() + " " + fizzlink.getDataSize());
            // The room ID is taken from the player's current room at the time the data arrives.
            activity.tryDownloadFizzlink(fizzlink, FizzPlayer.getInst().getRoomID());
        }
    }

    final String slink;
    final MusicPlayerActivity activity;

    MusicPlayerActivity$TryDownloadFizzlinkCallback(MusicPlayerActivity activity, String slink)
    {
        this.activity = activity;
        this.slink = slink;
    }
}
