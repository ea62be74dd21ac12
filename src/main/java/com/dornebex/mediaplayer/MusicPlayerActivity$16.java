package com.dornebex.mediaplayer;

import com.bradera.base.Callback;

class MusicPlayerActivity$16 implements Callback
{
    public void onError()
    {
    }

    public void onSuccess()
    {
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$16(MusicPlayerActivity activity)
    {
        this.activity = activity;
    }
}
