/*
 * Holder for a voice comment row that owns a separate AlbusAudioPlayer per holder. Player
 * callbacks post view updates to the player's handler, switching the play/stop icon, moving the
 * seek bar and showing remaining time. The play control stops playback if it is running, otherwise
 * plays the voice file of the comment at this row's layout position and tells the optional global
 * listener. Other clicks, except on the voice container, go to the inherited commentClickAction.
 */
package com.dornebex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.Comment;
import com.bradera.util.Log;
import com.dornebex.R;

public class ViewHolderVoice extends ViewHolderBasic {

    final ProfileAdapter adapter;
    public TextView mTvDuration;
    public RelativeLayout mRlVoiceContainer;
    public ImageButton mIbPlayControl;
    public SeekBar mSeekBar;
    private ProfileActivity.GlobalAudioPlayerEvent mGlobalAudioPlayerEvent;
    AlbusAudioPlayer mAudioPlayer;

    public ViewHolderVoice(final ProfileAdapter adapter, final View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;

        initializeBasicView(itemView);

        mTvDuration = itemView.findViewById(R.id.tvDuration);
        mRlVoiceContainer = itemView.findViewById(R.id.voice_play_layout);
        mIbPlayControl = itemView.findViewById(R.id.iv_play_control);
        mSeekBar = itemView.findViewById(R.id.seek_bar);

        initAudioPlayer();

        itemView.setOnClickListener(this);
        mRlVoiceContainer.setOnClickListener(this);
        mIbPlayControl.setOnClickListener(this);
    }

    private void initAudioPlayer() {
        mAudioPlayer = new AlbusAudioPlayer();

        mAudioPlayer.setOnAudioStateChange(new AlbusAudioPlayer.onAudioStateChange() {
            @Override
            public void onAudioPrepared(final int duration) {
                // Views are changed only inside runnables posted to the player's duration handler,
                // never directly in the callback.
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.baseline_stop_black_18dp);
                        // The max uses the same units as the currentPosition later passed to
                        // setProgress, so the bar fills as playback nears the end.
                        mSeekBar.setMax(duration);
                    }
                });
            }

            @Override
            public void onAudioStoped(int audioLastPlayedID, final int duration) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.baseline_play_arrow_black_18dp);
                        mSeekBar.setProgress(0);
                    }
                });

            }

            @Override
            public void onAudioPlaying(final int duration, final int currentPosition) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSeekBar.setProgress(currentPosition);
                        // Remaining time is duration minus position, e.g. 60000 − 15000 = 45000,
                        // which milliSecondsToTimer formats for the label.
                        long remainiing = duration - currentPosition;
                        mTvDuration.setText(AlbusUtils.milliSecondsToTimer(remainiing));
                    }
                });
            }

            @Override
            public void onAudioFinished(int audioLastPlayedID) {
                // Clearing the flag makes the next tap on the play control take the Play branch
                // instead of Stop.
                mAudioPlayer.setPlaying(false);

                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.baseline_play_arrow_black_18dp);
                        mSeekBar.setProgress(0);
                    }
                });
            }

            @Override
            public void onAudioPaused(int audioLastPlayedID) {
                Log.d(ProfileAdapter.TAG, "onAudioPaused:" + audioLastPlayedID);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Container taps are handled here so they do not fall into the default branch.
            case R.id.voice_play_layout: break;

            case R.id.iv_play_control:
            {
                // The layout position is used directly as an index into adapter.mItems, so it must
                // match the list order.
                int position = getLayoutPosition();

                Comment comment = adapter.mItems.get(position).getComment();

                Log.d(ProfileAdapter.TAG, "Voice path:" + comment.getVoiceFilePath());

                // The player's own playing flag decides between stopping and starting, so one
                // button serves both.
                if (mAudioPlayer.getPlaying()) {
                    mAudioPlayer.Stop();
                } else {
                    // The comment's sequence is recorded as the last played ID, which the stop,
                    // finish and pause callbacks report back.
                    mAudioPlayer.setLastPlayedID(comment.getSequence());
                    mAudioPlayer.setDataSouce(comment.getVoiceFilePath());

                    mAudioPlayer.Play();

                    // The global listener stays null until setGlobalEvent is called, so playback
                    // works without it.
                    if (mGlobalAudioPlayerEvent != null) {
                        mGlobalAudioPlayerEvent.onPlayAudio(mAudioPlayer);
                    }
                }
            }
            break;

            default:
                // This covers the row itself, whose tag must be an Integer row value.
                commentClickAction((int)v.getTag());
                break;
        }
    }

    /**
     * Stores the listener that is told whenever this holder starts playback.
     */
    public void setGlobalEvent(ProfileActivity.GlobalAudioPlayerEvent globalAudioPlayerEvent) {
        mGlobalAudioPlayerEvent = globalAudioPlayerEvent;
    }
}
