package com.dornebex.activity;

import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;

/**
 * Relays player callbacks to the pinned player bar and to the bound voice message view,
 * mVoiceIface, which may be null at any time.
 */
class ChatGroupConvActivity$FizzPlayerEvents implements FizzPlayer.MediaPlayerInterface {
    /**
     * Duration from the last onFizzPlayerSongDuration; stays 0 until the first such callback
     * arrives.
     */
    private int _duration;
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$FizzPlayerEvents(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    public void onFizzPlayerBufferingUpdate(int percent) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Buffering Update:" + percent);
        if (this.chatActivity.mVoiceIface != null) {
            this.chatActivity.mVoiceIface.bufferProgress(percent);
        }

    }

    /**
     * Resets the view, then clears mVoiceIface so later callbacks stop updating a view from the
     * ended session.
     */
    public void onFizzPlayerDestroy() {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Destroy");
        this.chatActivity.mPinPlayerLayout.setPinPlayerClose();
        if (this.chatActivity.mVoiceIface != null) {
            this.chatActivity.mVoiceIface.resetView();
        }

        this.chatActivity.mVoiceIface = null;
    }

    public void onFizzPlayerError(FizzPlayer.MediaPlayerError error) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Error:" + error);
        // Only phone-call, call and internal errors clear the pinned bar; any other error is just
        // logged.
        switch(FizzPlayer.MediaPlayerError.values()[error.ordinal()]) {
            case ERROR_ON_PHONECALL:
            case ERROR_ON_FIZZCALL:
            case ERROR_INTERNAL:
                this.chatActivity.mPinPlayerLayout.setPinPlayerData(null);
            default:
        }
    }

    public void onFizzPlayerListIteration(FizzPlayer.PlaylistState state) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay ListIteration:" + state);
        this.chatActivity.mPinPlayerLayout.setFizzPlayerListIteration(state);
    }

    public void onFizzPlayerPause() {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Pause");
        // hasInst guards against a pause arriving after the player instance is gone.
        if (FizzPlayer.hasInst()) {
            if (this.chatActivity.mVoiceIface != null) {
                this.chatActivity.mVoiceIface.voicePause();
            }

        }
    }

    public void onFizzPlayerPlay() {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Play");
        this.chatActivity.mPinPlayerLayout.setPinPlayerData(null);
    }

    public void onFizzPlayerPrepared() {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Prepared");
        // Only media with a video track opens the full player screen.
        if (FizzPlayer.getInst().hasVideoTrack()) {
            this.chatActivity.showPlayerActivity();
        }

    }

    public void onFizzPlayerRunning(String songTitle, int time) {
        if (this.chatActivity.mVoiceIface != null) {
            // Second argument is remaining time, e.g. _duration 180 and time 60 gives 120; before
            // any duration arrives it is -time.
            this.chatActivity.mVoiceIface.timerAndProgress(time, this._duration-time, null);
        }

    }

    public void onFizzPlayerSongComplete() {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay SongComplete");
    }

    public void onFizzPlayerSongDuration(int duration, String songTitle, int time) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay SongDuration:" + duration + " " + songTitle + " " + time);
        if (this.chatActivity.mVoiceIface != null) {
            this.chatActivity.mVoiceIface.voiceMPOnPrepared(duration);
        }

        this._duration = duration;
    }

    public void onFizzPlayerSongInfo(Song song, boolean isAdPlaying) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay SongInfo:" + song.getMsgSequence() + " " + isAdPlaying);
        // Unbind the previous message's view before binding the one for the new song's sequence,
        // so only one view shows progress.
        if (this.chatActivity.mVoiceIface != null) {
            this.chatActivity.mVoiceIface.resetView();
        }

        this.chatActivity.mVoiceIface = null;
        this.chatActivity.mVoiceIface = this.chatActivity.getVoiceIfaces(song.getMsgSequence());
        String songInfo = "";
        String separator;
        // Local songs show the bare title; others get a prefix string, plus a second string for
        // titles ending in .flac in any case, joined by the separator.
        if(FizzPlayer.isLocalSongExists(song)){
            songInfo = FizzPlayer.getSongTitle(song);
        }else{
            // Three bytes passed to Utils.getUnicodeString, with one space on each side.
            separator = " " + Utils.getUnicodeString(new byte[]{(byte) 0xe2, (byte) 0x80, (byte) 0xa2}) + " ";
            songInfo = FizzPlayer.getSongTitle(song);
            songInfo = songInfo.toLowerCase(Locale.US).endsWith(".flac") ?
                    (this.chatActivity.getString(2131624999) + separator + this.chatActivity.getString(2131624560) + separator + songInfo) :
                    (this.chatActivity.getString(2131624999) + separator + songInfo);
        }

        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay SongInfo[]:" + songInfo + " " + isAdPlaying);
        this.chatActivity.mPinPlayerLayout.setPinPlayerData(songInfo);
    }

    public void onFizzPlayerStop(boolean skip) {
        Log.d(ChatGroupConvActivity.TAG, "... >> callback onFizzPlay Stop");
    }
}
