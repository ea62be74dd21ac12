package com.bradera.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An animated GIF read from a file. While it runs it redraws itself, and at the end of each pass
 * through the frames it tells its AnimationListeners which pass ended (0 for the first).
 */
public class GifDrawable extends Drawable implements Animatable {
    private static final int FRAME_DELAY = 16;

    private Movie mMovie;
    private final CopyOnWriteArrayList<AnimationListener> mListeners = new CopyOnWriteArrayList<AnimationListener>();
    private boolean mRunning = false;
    private long mStartTime = 0;
    private long mPausedAt = 0;
    private int mLoopsCompleted = 0;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Runnable mInvalidate = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(String filePath) throws IOException {
        mMovie = Movie.decodeFile(filePath);
        if (mMovie == null) {
            throw new IOException("Cannot decode GIF " + filePath);
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /** Back to the first frame; a running animation goes on from there. */
    public void reset() {
        mStartTime = SystemClock.uptimeMillis();
        mPausedAt = 0;
        mLoopsCompleted = 0;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (mRunning || mMovie == null) {
            return;
        }
        // goes on from where stop left it
        mStartTime = SystemClock.uptimeMillis() - mPausedAt;
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!mRunning) {
            return;
        }
        mPausedAt = SystemClock.uptimeMillis() - mStartTime;
        mRunning = false;
        unscheduleSelf(mInvalidate);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /** Lets the decoded GIF go; the drawable shows nothing any more. */
    public void recycle() {
        stop();
        mMovie = null;
        mListeners.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        int duration = Math.max(mMovie.duration(), 1);
        boolean timed = mMovie.duration() > 0;
        long elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : mPausedAt;
        // an untimed GIF ends one pass a frame
        int loops = timed ? (int) (elapsed / duration) : mLoopsCompleted + 1;
        while (mRunning && mLoopsCompleted < loops) {
            int finished = mLoopsCompleted++;
            for (AnimationListener listener : mListeners) {
                listener.onAnimationCompleted(finished);
            }
            elapsed = mRunning ? SystemClock.uptimeMillis() - mStartTime : mPausedAt;
            loops = timed ? (int) (elapsed / duration) : 0;
        }
        if (mMovie == null) {
            return;
        }
        mMovie.setTime((int) (elapsed % duration));
        Rect bounds = getBounds();
        int saved = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (mMovie.width() > 0 && mMovie.height() > 0) {
            canvas.scale(bounds.width() / (float) mMovie.width(), bounds.height() / (float) mMovie.height());
        }
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restoreToCount(saved);
        if (mRunning) {
            scheduleSelf(mInvalidate, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie == null ? -1 : mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie == null ? -1 : mMovie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
