package com.dornebex.activity;

import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

/**
 * Routes pinned-player buttons to the shared FizzPlayer. Every player action does nothing when no
 * FizzPlayer instance exists.
 */
class ChatGroupConvActivity$PinPlayerControls implements UIIface.PinPlayerIface {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$PinPlayerControls(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public void onClickInfo() {
        Log.d(ChatGroupConvActivity.TAG, "... onClickInfo():");
        this.chatActivity.showPlayerActivity();
    }

    @Override
    public void onClose() {
        Log.d(ChatGroupConvActivity.TAG, "... onClose():");
        // Pauses before stopping and destroying, so playback halts first even if teardown takes
        // time.
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().pausePlayer();
            FizzPlayer.getInst().stopNDestroyPlayer();
        }
    }

    @Override
    public void onNext() {
        Log.d(ChatGroupConvActivity.TAG, "... onNext():");
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().playNext();
        }
    }

    @Override
    public void onPause() {
        Log.d(ChatGroupConvActivity.TAG, "... onPause():");
        // mVoiceIface is set in onPlayerCreated only for the message now playing, so this pauses
        // that message's own player view too.
        if (this.chatActivity.mVoiceIface != null) {
            this.chatActivity.mVoiceIface.voicePause();
        }
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().pausePlayer();
        }
    }

    @Override
    public void onPlay() {
        Log.d(ChatGroupConvActivity.TAG, "... onPlay():");
        // Resumes by replaying the current index rather than calling a separate resume method.
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().playSong(FizzPlayer.getInst().getCurrentPlayingIndex());
        }
    }

    @Override
    public void onPrev() {
        Log.d(ChatGroupConvActivity.TAG, "... onPrev():");
        if (FizzPlayer.hasInst()) {
            FizzPlayer.getInst().playPrevious();
        }
    }
}
