package com.dornebex.mediaplayer;

import android.view.View;

import com.dornebex.slidingpanel.SlidingUpPanelLayout;

class MusicPlayerActivity$3 implements android.view.View.OnClickListener {

    public void onClick(View view) {
        activity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$3(MusicPlayerActivity musicplayeractivity)
    {
        this.activity = musicplayeractivity;
    }
}
