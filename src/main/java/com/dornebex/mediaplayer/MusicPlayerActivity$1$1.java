package com.dornebex.mediaplayer;

import com.dornebex.slidingpanel.SlidingUpPanelLayout;
import com.bradera.base.FizzPlayer;

class MusicPlayerActivity$1$1 implements Runnable
{
    public void run()
    {
        if (FizzPlayer.isSongContainVideo(FizzPlayer.getInst().getCurrentPlayingSong()))
        {
            outer.activity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    final MusicPlayerActivity$1 outer;

    MusicPlayerActivity$1$1(MusicPlayerActivity$1 outer)
    {
        this.outer = outer;
    }
}
