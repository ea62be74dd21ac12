package com.dornebex.mediaplayer;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class MusicPlayerActivity$14$1 implements Callback.FizzlinkInfo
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

    final MusicPlayerActivity$14 outer;

    MusicPlayerActivity$14$1(MusicPlayerActivity$14 outer)
    {
        this.outer = outer;
    }
}
