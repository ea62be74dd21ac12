/*
 * Looks up a slink in the fizzlink cache. A hit is only logged, while a miss (isNoData) calls
 * getFizzlinkInfo for the same slink with a nested info callback. Unlike the try-download variant,
 * neither path starts a download.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;

class MusicPlayerActivity$FizzlinkCacheCallback implements Callback.FizzlinkDownloadDetails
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
            // This callback is passed as the nested one's outer reference, which ties the lookup
            // chain to this slink.
            activity.mBradera.getFizzlinkInfo(new MusicPlayerActivity$FizzlinkCacheCallback$FizzlinkInfoCallback(this), slink);
        } else
        {
            Log.d(MusicPlayerActivity.TAG, "... requestFizzlinkChace onData:" + fizzlink.getFilePath() + " " + fizzlink.getDataSize());
        }
    }

    final String slink;
    final MusicPlayerActivity activity;

    MusicPlayerActivity$FizzlinkCacheCallback(MusicPlayerActivity activity, String slink)
    {
        this.activity = activity;
        this.slink = slink;
    }
}
