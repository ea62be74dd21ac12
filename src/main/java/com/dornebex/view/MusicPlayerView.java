/*
 * Inflates a play button, seek bar and duration text into this layout and drives one MediaPlayer
 * from them. setPlayer creates the player for a local file and sizes the seek bar to its duration
 * in milliseconds. The play button then toggles start and pause, and while playing, updatePosition
 * reposts itself through the shared handler every 2000 ms to move the seek bar. A seek bar drag
 * seeks only while the track plays and the user is touching the bar. stopPlayer cancels the
 * refresh and releases the player, so setPlayer is expected to run before the play button is used.
 */
package com.dornebex.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import com.dornebex.R;

/**
 * Media Player View
 */
public class MusicPlayerView extends LinearLayout
{
    private LinearLayout mView;
    private TextView mTvDuration;
    ImageButton mIbPlay;
    private SeekBar mSeekBar;
    MediaPlayer mMedia;
    private Context mContext;

    /**
     * Shared by the play button, updatePosition and stopPlayer; its callbacks run on the thread
     * that created the view.
     */
    final Handler handler = new Handler();
    // Periodically refreshes the seek bar position while playing
    final Runnable updatePositionRunnable = new Runnable() {
        public void run() {
            updatePosition();
        }
    };

    public MusicPlayerView(Context context) {
        super(context);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (LinearLayout) inflater
                .inflate(R.layout.media_player_layout, this);
        mIbPlay = (ImageButton) mView.findViewById(R.id.media_player_play);
        mSeekBar = (SeekBar) mView.findViewById(R.id.media_player_seekbar);
        mTvDuration = (TextView) mView.findViewById(R.id.media_player_duration);

        mIbPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the player's own state rather than a stored flag, so the icon follows
                // playback even after completion.
                boolean isPlayingState = mMedia.isPlaying();
                if (isPlayingState) {
                    mIbPlay.setImageResource(R.drawable.div_play);
                    mMedia.pause();
                    handler.removeCallbacks(updatePositionRunnable);
                } else {
                    mIbPlay.setImageResource(R.drawable.div_stop);
                    mMedia.start();
                    // Starts the refresh loop at once instead of waiting 2000 ms for the first
                    // tick.
                    updatePosition();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True only between touch start and stop, so progress set by updatePosition does not
            // feed back into seekTo.
            boolean userTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMedia.isPlaying() && userTouch) {
                    mMedia.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userTouch = false;
            }
        });
    }

    final void updatePosition() {
        // Removing first leaves at most one pending callback, so calls from both the play button
        // and the runnable never stack loops.
        handler.removeCallbacks(updatePositionRunnable);
        mSeekBar.setProgress(mMedia.getCurrentPosition());
        handler.postDelayed(updatePositionRunnable, 2000);
    }

    public void setPlayer(String fileName) {
        mMedia = MediaPlayer.create(mContext, Uri.fromFile(new File(fileName)));
        // Position and max share milliseconds: a 180000 ms track gives max 180000, so
        // getCurrentPosition maps straight onto progress.
        mSeekBar.setMax(mMedia.getDuration());

        mMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start so the next press of play restarts the track.
                mMedia.seekTo(0);
                mIbPlay.setImageResource(R.drawable.div_play);
            }
        });
    }

    public void stopPlayer() {
        if (mMedia != null) {
            handler.removeCallbacks(updatePositionRunnable);
            // Stops only a playing player, then releases it in every case.
            if (mMedia.isPlaying()) {
                mMedia.stop();
            }
            mMedia.release();
        }
    }
}
