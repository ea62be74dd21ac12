package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.Comment;
import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.util.List;

/**
 * The play control of a voice comment row: the play button toggles an AlbusAudioPlayer on the voice
 * file of the row's comment (the button's tag is the row position in the adapter's items, set on
 * bind), and the seek bar and duration text follow the playback. Starting playback is reported to
 * the adapter through GlobalAudioPlayerEvent, which keeps one player playing at a time.
 */
public class SimpleAudioPlayerClient implements View.OnClickListener {

    static final String TAG = "SimpleAudioPlayerClient";

    final TextView mTvDuration;
    final SeekBar mSeekBar;
    final ImageButton mIbPlay;
    final AlbusAudioPlayer mAudioPlayer = new AlbusAudioPlayer();
    private ProfileActivity.GlobalAudioPlayerEvent mGlobalEvent;

    public SimpleAudioPlayerClient(TextView duration, SeekBar seekBar, ImageButton play) {
        mTvDuration = duration;
        mSeekBar = seekBar;
        mIbPlay = play;
        mIbPlay.setOnClickListener(this);
        mAudioPlayer.setOnAudioStateChange(new AlbusAudioPlayer.onAudioStateChange() {
            @Override
            public void onAudioPrepared(final int duration) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlay.setImageResource(R.drawable.baseline_stop_black_18dp);
                        mSeekBar.setMax(duration);
                    }
                });
            }

            @Override
            public void onAudioStoped(int duration, int stopedProgress) {
                showStopped();
            }

            @Override
            public void onAudioPlaying(final int duration, final int progress) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSeekBar.setProgress(progress);
                        if (mTvDuration != null) {
                            mTvDuration.setText(AlbusUtils.milliSecondsToTimer(duration - progress));
                        }
                    }
                });
            }

            @Override
            public void onAudioFinished(int duration) {
                mAudioPlayer.setPlaying(false);
                showStopped();
            }

            @Override
            public void onAudioPaused(int pausedProgress) {
                Log.d(TAG, "onAudioPaused:" + pausedProgress);
            }
        });
    }

    private void showStopped() {
        mAudioPlayer.getDurationHandler().post(new Runnable() {
            @Override
            public void run() {
                mIbPlay.setImageResource(R.drawable.baseline_play_arrow_black_18dp);
                mSeekBar.setProgress(0);
            }
        });
    }

    public void setGlobalEvent(ProfileActivity.GlobalAudioPlayerEvent gap) {
        mGlobalEvent = gap;
    }

    @Override
    public void onClick(View v) {
        if (mAudioPlayer.getPlaying()) {
            mAudioPlayer.Stop();
            return;
        }
        Comment comment = commentOfRow(v.getTag());
        if (comment == null) return;
        Log.d(TAG, "Voice path:" + comment.getVoiceFilePath());
        mAudioPlayer.setLastPlayedID(comment.getSequence());
        mAudioPlayer.setDataSouce(comment.getVoiceFilePath());
        mAudioPlayer.Play();
        if (mGlobalEvent != null) {
            mGlobalEvent.onPlayAudio(mAudioPlayer);
        }
    }

    /** The rows are the Profile items of the adapter that hands its events to this client. */
    private Comment commentOfRow(Object tag) {
        if (!(tag instanceof Integer)) return null;
        List items = null;
        if (mGlobalEvent instanceof ProfileAdapter) items = ((ProfileAdapter) mGlobalEvent).mItems;
        else if (mGlobalEvent instanceof ProfileFriendAdapter) items = ((ProfileFriendAdapter) mGlobalEvent).mItems;
        int position = (Integer) tag;
        if (items == null || position < 0 || position >= items.size()) return null;
        return ((Profile) items.get(position)).getComment();
    }
}
