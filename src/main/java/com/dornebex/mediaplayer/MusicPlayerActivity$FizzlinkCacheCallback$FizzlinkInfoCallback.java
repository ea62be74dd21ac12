/*
 * Receives the name, path, size and cids looked up for a slink after its outer callback found no
 * cache entry, and logs the first three; an error is also only logged.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class MusicPlayerActivity$FizzlinkCacheCallback$FizzlinkInfoCallback implements Callback.FizzlinkInfo
{
    public void onSuccess()
    {
    }

    public void onError()
    {
        Log.d(MusicPlayerActivity.TAG, "... getFizzlinkInfo onError");
    }

    public void onData(String filename, String filepath, int filesize, String[] cids)
    {
        Log.d(MusicPlayerActivity.TAG, "... getFizzlinkInfo onData:" + filename + " " + filepath + " " + filesize);
    }

    final MusicPlayerActivity$FizzlinkCacheCallback outer;

    MusicPlayerActivity$FizzlinkCacheCallback$FizzlinkInfoCallback(MusicPlayerActivity$FizzlinkCacheCallback outer)
    {
        this.outer = outer;
    }
}
