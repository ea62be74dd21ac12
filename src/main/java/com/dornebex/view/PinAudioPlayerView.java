/*
 * Shows a compact playback bar with song text and with play/pause, previous, next, info and close
 * controls, and forwards clicks to a PinPlayerIface listener when one is set. Play/pause state is
 * not stored here: setPinPlayingState reads it from the FizzPlayer singleton each time and inverts
 * it for a click. It then updates the icon and text scrolling and tells the listener.
 * setFizzPlayerListIteration enables or dims previous and next from the playlist position.
 * setPinPlayerData and a play/pause click show the bar, while the close button and
 * setPinPlayerClose hide it.
 */
package com.dornebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornebex.util.UIIface.PinPlayerIface;
import com.bradera.base.FizzPlayer;
import com.bradera.base.FizzPlayer.PlaylistState;
import com.bradera.util.Log;
import com.dornebex.R;

public class PinAudioPlayerView extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = PinAudioPlayerView.class.getSimpleName();
    private LinearLayout mRootLayout;
    /**
     * Optional listener; every callback site checks it for null, so the view works without one.
     */
    private PinPlayerIface mIface                   = null;
    private MarqueeTextView mTvSong                 = null;
    private ImageButton mIbPlay_Pause               = null;
    private ImageButton mIbNext                     = null;
    private ImageButton mIbPrevious                 = null;

    public PinAudioPlayerView(Context context) {
        super(context);
    }

    public PinAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = (LinearLayout) inflater.inflate(R.layout.pin_audio_player_view, this);

        mTvSong = (MarqueeTextView) mRootLayout.findViewById(R.id.pin_audio_player_text);
        mIbPlay_Pause = (ImageButton) mRootLayout.findViewById(R.id.pin_player_play_pause);
        RelativeLayout rlInfo = (RelativeLayout) mRootLayout.findViewById(R.id.pin_audio_player_info);
        mIbPrevious = (ImageButton) mRootLayout.findViewById(R.id.pin_player_prev);
        mIbNext = (ImageButton) mRootLayout.findViewById(R.id.pin_player_next);
        ImageButton ibClose = (ImageButton) mRootLayout.findViewById(R.id.pin_audio_player_close);

        rlInfo.setOnClickListener(this);
        mIbPrevious.setOnClickListener(this);
        mIbNext.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        mIbPlay_Pause.setOnClickListener(this);
    }

    /**
     * Dims the button to 30% opacity as well as disabling it, so the disabled state is visible;
     * the enabled flag is written only when it changes.
     */
    private void setNextButton(boolean enabled) {
        if (enabled) {
            if (!mIbNext.isEnabled()) {
                mIbNext.setEnabled(true);
            }
            mIbNext.setAlpha(1f);
        } else {
            if (mIbNext.isEnabled()) {
                mIbNext.setEnabled(false);
            }
            mIbNext.setAlpha(0.3f);
        }
    }

    /**
     * Same rule as setNextButton, for the previous button.
     */
    private void setPrevButton(boolean enabled) {
        if (enabled) {
            if (!mIbPrevious.isEnabled()) {
                mIbPrevious.setEnabled(true);
            }
            mIbPrevious.setAlpha(1f);
        } else {
            if (mIbPrevious.isEnabled()) {
                mIbPrevious.setEnabled(false);
            }
            mIbPrevious.setAlpha(0.3f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pin_audio_player_info:
                if (mIface != null) {
                    mIface.onClickInfo();
                }
                break;
            case R.id.pin_player_prev:
                if (mIface != null) {
                    mIface.onPrev();
                }
                break;
            case R.id.pin_player_next:
                if (mIface != null) {
                    mIface.onNext();
                }
                break;
            case R.id.pin_player_play_pause:
                // Passing true inverts the paused state read from FizzPlayer and notifies the
                // listener with onPlay or onPause for the resulting state.
                setPinPlayingState(true);
                break;
            case R.id.pin_audio_player_close:
                // Hides the bar before telling the listener, so it is gone even when no listener
                // is set.
                mRootLayout.setVisibility(View.GONE);
                if (mIface != null) {
                    mIface.onClose();
                }
                break;
            default:
                break;
        }
    }

    public void setFizzPlayerListIteration(PlaylistState state) {
        Log.d(TAG, "... setFizzPlayerListIteration:" + state);
        switch (state) {
        // A single-item list has nowhere to move, so both directions are dimmed.
        case PLAYLIST_SINGLE:
            setPrevButton(false);
            setNextButton(false);
            break;
        case PLAYLIST_END:
            setPrevButton(true);
            if (FizzPlayer.getInst().isRepeating() || FizzPlayer.getInst().isShuffling()) {
                setNextButton(true);   // only disable next when neither repeating nor shuffling
                break;
            }
            setNextButton(false);
            break;
        case PLAYLIST_START:
            setPrevButton(false);
            setNextButton(true);
            break;
        // Any other state enables both directions.
        default:
            setPrevButton(true);
            setNextButton(true);
            break;
        }
    }

    public void setPinPlayerClose() {
        if (mRootLayout.getVisibility() != View.GONE) {
            mRootLayout.setVisibility(View.GONE);
        }
    }

    public void setPinPlayerData(String songInfo) {
        if (songInfo != null && !songInfo.isEmpty()) {
            mTvSong.setText(songInfo);
        }
        // Passing false only syncs the icon and scrolling to the player's current state and shows
        // the bar, without calling the listener; a null or empty string keeps the previous text.
        setPinPlayingState(false);
    }

    public void setPinPlayerIface(PinPlayerIface iface) {
        mIface = iface;
    }

    public void setPinPlayerVisible() {
        if (mRootLayout.getVisibility() != View.VISIBLE) {
            mRootLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setPinPlayingState(boolean doTogglePauseState) {
        // Without a FizzPlayer instance, the player counts as not paused.
        boolean isPlayerPaused = FizzPlayer.hasInst() ? FizzPlayer.getInst().isPlayerPaused() : false;
        if (doTogglePauseState) {
            // Example: a playing player (false) becomes true, so the click shows the play icon and
            // calls onPause.
            isPlayerPaused = !isPlayerPaused;
        }
        Log.d(TAG, "... PinPlayer setPinPlayingState:" + isPlayerPaused);
        if (isPlayerPaused) {
            mIbPlay_Pause.setImageResource(R.drawable.div_play);
            // Ellipsizes the title while paused and scrolls it as a marquee while playing.
            mTvSong.setEllipsize(TextUtils.TruncateAt.END);
            // The listener hears only clicks, not the state syncs from setPinPlayerData.
            if (mIface != null && doTogglePauseState) {
                mIface.onPause();
            }
        } else {
            mIbPlay_Pause.setImageResource(2131232167);
            mTvSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            if (mIface != null && doTogglePauseState) {
                mIface.onPlay();
            }
        }
        // Every state update also reveals the bar.
        if (mRootLayout.getVisibility() != View.VISIBLE) {
            mRootLayout.setVisibility(View.VISIBLE);
        }
    }
}
