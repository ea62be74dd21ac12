/*
 * Holds a voice comment row and drives its own AlbusAudioPlayer, one per holder, created in the
 * constructor. Tapping the play button toggles playback of the comment at the holder's layout
 * position: it stops a playing clip, or otherwise loads the comment's voice file, plays it and
 * notifies the optional global listener set through setGlobalEvent. Player callbacks post their
 * work to the player's duration handler before touching the seek bar, the remaining-time label and
 * the play/pause icon. Taps on the row itself go to commentClickAction with the position from the
 * view's tag, while taps on the voice container do nothing.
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
import com.bradera.model.Profile;
import com.bradera.util.Log;
import com.dornebex.R;

public class ViewHolderVoice extends ViewHolderBasic {
    public TextView mTvDuration;
    public RelativeLayout mRlVoiceContainer;
    public ImageButton mIbPlayControl;
    public SeekBar mSeekBar;
    AlbusAudioPlayer mAudioPlayer;
    final ProfileFriendAdapter adapter;

    private ProfileActivity.GlobalAudioPlayerEvent mGlobalAudioPlayerEvent;

    public ViewHolderVoice(ProfileFriendAdapter a, View view) {
        super(a,view);
        this.adapter = a;
        initializeBasicView(view);
        mTvDuration = (TextView) view.findViewById(R.id.text_view_duration);
        mRlVoiceContainer = (RelativeLayout) view.findViewById(R.id.relative_layout_voice_container);
        mIbPlayControl = (ImageButton) view.findViewById(R.id.image_button_play_control);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_voice);
        // The player and its callbacks must exist before the click listeners are registered, since
        // a play tap uses mAudioPlayer straight away.
        initAudioPlayer();
        view.setOnClickListener(this);
        mRlVoiceContainer.setOnClickListener(this);
        mIbPlayControl.setOnClickListener(this);
    }
    private void initAudioPlayer() {
        mAudioPlayer = new AlbusAudioPlayer();
        mAudioPlayer.setOnAudioStateChange(new AlbusAudioPlayer.onAudioStateChange() {
            @Override
            public void onAudioPlaying(final int finalPosition, final int currentPosition) {
                // View updates are posted through the player's handler instead of being made
                // inside the callback itself.
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSeekBar.setProgress(currentPosition);
                        // Remaining time is total minus elapsed: finalPosition 90000 and
                        // currentPosition 30000 give 60000, which milliSecondsToTimer formats for
                        // the label.
                        long remainTime = finalPosition - currentPosition;
                        mTvDuration.setText(AlbusUtils.milliSecondsToTimer(remainTime));
                    }
                });
            }

            @Override
            public void onAudioPaused(int position) {
                Log.d(ProfileFriendAdapter.TAG, "onAudioPaused:" + position);
            }

            @Override
            public void onAudioFinished(final int position) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.ic_play_light_normal);
                        // Finishing and stopping both reset the icon to play and the seek bar to
                        // zero, so the next tap starts from a clean state.
                        mSeekBar.setProgress(0);
                    }
                });
            }

            @Override
            public void onAudioPrepared(final int duration) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.ic_pause_normal);
                        // The seek bar range is set to the clip duration so the positions from
                        // onAudioPlaying map directly onto it.
                        mSeekBar.setMax(duration);
                    }
                });
            }

            @Override
            public void onAudioStoped(int position, int duration) {
                mAudioPlayer.getDurationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIbPlayControl.setImageResource(R.drawable.ic_play_light_normal);
                        mSeekBar.setProgress(0);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_button_play_control:
                // Uses the holder's layout position rather than a tag, and the item there must be
                // a Profile whose comment carries the voice file.
                int position = getLayoutPosition();
                Comment comment = ((Profile) adapter.mItems.get(position)).getComment();
                Log.d(ProfileFriendAdapter.TAG, "Voice path:" + comment.getVoiceFilePath());
                if(mAudioPlayer.getPlaying()) {
                    mAudioPlayer.Stop();
                }else {
                    mAudioPlayer.setLastPlayedID(comment.getSequence());
                    mAudioPlayer.setDataSouce(comment.getVoiceFilePath());
                    mAudioPlayer.Play();

                    // The global listener hears only about starts, not stops, and only if one was
                    // set.
                    if(mGlobalAudioPlayerEvent != null)
                        mGlobalAudioPlayerEvent.onPlayAudio(mAudioPlayer);
                }
                break;
            case R.id.relative_layout_voice_container :
                // Taps on the voice container end here and never reach commentClickAction.
                break;
            default :
                // Reached for the row view, which must carry an Integer tag with its position.
                position = (int)v.getTag();
                commentClickAction(position);
                break;
        }
    }

    public void setGlobalEvent(ProfileActivity.GlobalAudioPlayerEvent event) {
        this.mGlobalAudioPlayerEvent = event;
    }

}
