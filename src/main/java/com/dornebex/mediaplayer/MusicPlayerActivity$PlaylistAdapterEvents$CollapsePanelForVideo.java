/*
 * Posted after a playlist item starts playing; if the song now playing contains video, it
 * collapses the activity's sliding panel, and otherwise it does nothing.
 */
package com.dornebex.mediaplayer;

import com.dornebex.slidingpanel.SlidingUpPanelLayout;
import com.bradera.base.FizzPlayer;

class MusicPlayerActivity$PlaylistAdapterEvents$CollapsePanelForVideo implements Runnable
{
    public void run()
    {
        // The current song is read when this runs, not when it was posted.
        if (FizzPlayer.isSongContainVideo(FizzPlayer.getInst().getCurrentPlayingSong()))
        {
            outer.activity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    final MusicPlayerActivity$PlaylistAdapterEvents outer;

    MusicPlayerActivity$PlaylistAdapterEvents$CollapsePanelForVideo(MusicPlayerActivity$PlaylistAdapterEvents outer)
    {
        this.outer = outer;
    }
}
