/*
 * Forwards events from the player menu to the activity and the shared FizzPlayer: dismissing hides
 * the menu, the stream toggle sets streaming mode, and the auto-play toggle changes the repeat
 * state.
 */
package com.dornebex.mediaplayer;

import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;
import com.dornebex.R;

class MusicPlayerActivity$MusicMenuEvents implements  MusicPlayerMenu.MusicMenuIface{

    public void onDismiss() {
        Log.d(MusicPlayerActivity.TAG, "... onDismiss");
        activity.showMenu(false);
    }

    public void onPlayStream(boolean isStream) {
        Log.d(MusicPlayerActivity.TAG, "... onPlayStream:" + isStream);
        FizzPlayer.getInst().setPlayStreaming(isStream);
    }

    public void onAutoPlay(boolean isAutoPlay) {
        Log.d(MusicPlayerActivity.TAG, "... onAutoPlay:" + isAutoPlay);
        // Auto-play on maps to NO_LOOP and off maps to PLAY_ONCE; in both cases the repeat icon is
        // reset to the repeat-all selector before the player rechecks its song and playlist data.
        FizzPlayer.getInst().setRepeatingState(isAutoPlay ? FizzPlayer.LoopingState.NO_LOOP : FizzPlayer.LoopingState.PLAY_ONCE);
        activity.mIvRepeat.setImageResource(R.drawable.btn_repeat_all_selector);
        FizzPlayer.getInst().checkSongNPlaylistData();
    }

    final MusicPlayerActivity activity;

    MusicPlayerActivity$MusicMenuEvents(MusicPlayerActivity musicplayeractivity)
    {
        this.activity = musicplayeractivity;
    }
}
