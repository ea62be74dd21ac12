/*
 * Click listener that collapses the activity's sliding panel when tapped; it reads the activity's
 * mLayout at click time, so mLayout must be set before any click arrives.
 */
package com.dornebex.mediaplayer;

import android.view.View;

import com.dornebex.slidingpanel.SlidingUpPanelLayout;

class MusicPlayerActivity$CollapseButtonClick implements android.view.View.OnClickListener
{

    public void onClick(View view)
    {
        activity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$CollapseButtonClick(MusicPlayerActivity musicplayeractivity)
    {
        this.activity = musicplayeractivity;
    }
}
