package com.bradera.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The on-screen controls of the video FizzPlayer plays: pause/resume, rewind and fast forward by
 * a few seconds, the elapsed and the total time. They lie over the anchor view, show for a while
 * when asked and hide again.
 */
public class FizzPlayerController {
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int SEEK_STEP = 15000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mAnchor;
    private ViewGroup mRoot;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mPauseButton;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private FizzPlayer mPlayer;
    private String mMediaName;
    private boolean mShowing = false;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FizzPlayerController(Context context) {
        mContext = context;
    }

    /**
     * Inflates the control layout over the anchor and finds its buttons and time texts by the
     * given ids.
     */
    public void setAnchorView(ViewGroup anchor, int layoutId, int ffwdId, int rewId, int pauseId, int timeId,
            int currentTimeId) {
        hide();
        mAnchor = anchor;
        mRoot = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutId, anchor, false);
        mFfwdButton = (ImageButton) mRoot.findViewById(ffwdId);
        mRewButton = (ImageButton) mRoot.findViewById(rewId);
        mPauseButton = (ImageButton) mRoot.findViewById(pauseId);
        mEndTime = (TextView) mRoot.findViewById(timeId);
        mCurrentTime = (TextView) mRoot.findViewById(currentTimeId);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer == null) return;
                    mPlayer.togglePlayer();
                    show(DEFAULT_TIMEOUT);
                }
            });
        }
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBy(SEEK_STEP);
                }
            });
        }
        if (mRewButton != null) {
            mRewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBy(-SEEK_STEP);
                }
            });
        }
    }

    private void seekBy(int delta) {
        if (mPlayer == null) return;
        int pos = mPlayer.getPlayerCurrentPosition() + delta;
        pos = Math.max(0, Math.min(pos, mPlayer.getPlayerDuration()));
        mPlayer.updateSeekPosition(pos);
        show(DEFAULT_TIMEOUT);
    }

    public void setFizzPlayer(FizzPlayer player) {
        mPlayer = player;
        updateViews();
    }

    public void setPlayingMediaName(String name) {
        mMediaName = name;
        if (mRoot != null) {
            mRoot.setContentDescription(name);
        }
    }

    /** Adds a view of the caller (the full-screen button) to the controls. */
    public void addControlView(View view) {
        if (mRoot != null && view.getParent() == null) {
            mRoot.addView(view);
        }
    }

    public void removeControlView(View view) {
        if (mRoot != null) {
            mRoot.removeView(view);
        }
    }

    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) mPauseButton.setEnabled(enabled);
        if (mFfwdButton != null) mFfwdButton.setEnabled(enabled);
        if (mRewButton != null) mRewButton.setEnabled(enabled);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide again after timeout ms (0: they stay). */
    public void show(int timeout) {
        if (mAnchor == null || mRoot == null) return;
        if (!mShowing) {
            if (mRoot.getParent() == null) {
                mAnchor.addView(mRoot);
            }
            mRoot.setVisibility(View.VISIBLE);
            mShowing = true;
        }
        updateViews();
        mHandler.removeCallbacks(mFadeOut);
        if (timeout > 0) {
            mHandler.postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        mHandler.removeCallbacks(mFadeOut);
        if (mShowing && mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
        mShowing = false;
    }

    private void updateViews() {
        if (mPlayer == null) return;
        if (mEndTime != null) mEndTime.setText(timeText(mPlayer.getPlayerDuration()));
        if (mCurrentTime != null) mCurrentTime.setText(timeText(mPlayer.getPlayerCurrentPosition()));
        if (mPauseButton != null) {
            mPauseButton.setImageResource(mPlayer.isPlayerPlaying() && !mPlayer.isPlayerPaused()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (mRoot != null && mMediaName != null) {
            mRoot.setContentDescription(mMediaName);
        }
    }

    private static String timeText(int ms) {
        int total = Math.max(0, ms) / 1000;
        int h = total / 3600;
        int m = (total / 60) % 60;
        int s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
