package com.dornebex.activity;

import com.dornebex.util.UIIface;
import com.bradera.base.FizzPlayer;
import com.bradera.util.Log;

/**
 * Bridges message-list players to the one shared FizzPlayer. seq identifies the message.
 */
class ChatGroupConvActivity$MessageMediaPlayerListener implements UIIface.MediaPlayerInterface {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$MessageMediaPlayerListener(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Returns 0 without a player. seq is ignored: this always reports the shared player's
     * position.
     */
    public int getMpCurrentPosition(long seq) {
        int currentPosition = FizzPlayer.hasInst() ? FizzPlayer.getInst().getPlayerCurrentPosition() : 0;
        Log.d(ChatGroupConvActivity.TAG, "... getMpCurrentPosition:" + currentPosition);
        return currentPosition;
    }

    /**
     * Returns 0 without a player. seq is ignored, as in getMpCurrentPosition.
     */
    public int getMpDuration(long seq) {
        int playerDuration = FizzPlayer.hasInst() ? FizzPlayer.getInst().getPlayerDuration() : 0;
        Log.d(ChatGroupConvActivity.TAG, "... getMpDuration:" + playerDuration);
        return playerDuration;
    }

    /**
     * A message counts as active only while a player exists and is playing that seq.
     */
    public boolean isMediaActive(long seq) {
        return FizzPlayer.hasInst() && FizzPlayer.getInst().getCurrentPlayingSeq() == seq;
    }

    public void mediaPlay(String id, boolean isForAll, long seq, boolean fromDialog) {
        Log.d(ChatGroupConvActivity.TAG, "... mediaPlay:" + id + " " + isForAll + " " + seq + " " + fromDialog + " " + this.chatActivity.mIsOfficial);
        // id and isForAll appear only in the log. Playback is driven by seq and fromDialog.
        this.chatActivity.setFizzPlayerPlayAudio(seq, fromDialog);
        this.chatActivity.mPinPlayerLayout.setPinPlayingState(false);
    }

    public void onStopSeekbarTracking(int position, long seq) {
        Log.d(ChatGroupConvActivity.TAG, "... onStopSeekbarTracking:" + position);
        // Together with the inner check, the seek applies only when a player exists and is playing
        // this seq.
        if (!FizzPlayer.hasInst() || FizzPlayer.getInst().getCurrentPlayingSeq() == seq) {
            if (FizzPlayer.hasInst()) {
                FizzPlayer.getInst().updateSeekPosition(position);
            }
        }
    }

    public void mediaPause(long seq) {
        Log.d(ChatGroupConvActivity.TAG, "... mediaPause:" + seq);
        // With no player the pin state is still reset. With a player, only the playing seq is
        // paused.
        if (!FizzPlayer.hasInst() || FizzPlayer.getInst().getCurrentPlayingSeq() == seq) {
            if (FizzPlayer.hasInst()) {
                FizzPlayer.getInst().pausePlayer();
            }
            this.chatActivity.mPinPlayerLayout.setPinPlayingState(false);
        }
    }

    public void onPlayerCreated(UIIface.VoiceMediaPlayerInterface mpIface, long seq) {
        Log.d(ChatGroupConvActivity.TAG, "... onPlayerCreated:" + seq);
        // Keeps the voice interface only for the playing message, so pin-bar pause reaches the
        // right view.
        if (FizzPlayer.hasInst() && seq == FizzPlayer.getInst().getCurrentPlayingSeq()) {
            this.chatActivity.mVoiceIface = mpIface;
        }
    }
}
