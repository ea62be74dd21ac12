/*
 * Keeps the player screen in step with the sliding panel. Slides are only logged, while state
 * changes show or hide the expand bar and, on expanding, scroll the playlist to the song now
 * playing. Every state change also hides the menu if it is showing.
 */
package com.dornebex.mediaplayer;

import android.view.View;

import com.dornebex.slidingpanel.SlidingUpPanelLayout;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

class MusicPlayerActivity$PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener
{
    @Override
    public void onPanelSlide(View panel, float slideOffset)
    {
        Log.i(MusicPlayerActivity.TAG, "onPanelSlide, offset " + slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
    {
        Log.i(MusicPlayerActivity.TAG, "onPanelStateChanged " + newState);
        // Only COLLAPSED and EXPANDED change the expand bar; any other state leaves it as it was.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
        {
            activity.mExpandPanelBar.setVisibility(android.view.View.GONE);
        }
        else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED)
        {
            activity.mExpandPanelBar.setVisibility(android.view.View.VISIBLE);

            // Scroll to current playing music
            activity.mRvPlaylist.scrollToPosition(FizzPlayer.getInst().getCurrentPlayingIndex());
        }

        // This runs for every state change, so the menu closes whenever the panel moves to a new
        // state.
        if (activity.mRlMenu.getVisibility() != View.GONE)
        {
            activity.mRlMenu.setVisibility(View.GONE);
        }
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$PanelSlideListener(MusicPlayerActivity activity)
    {
        this.activity = activity;

    }
}
