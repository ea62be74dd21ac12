package com.dornebex.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for the full-screen viewers: the picture starts fitted to the view and can be
 * zoomed with two fingers (1x to 4x) and moved with one while zoomed. A tap is still a click.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final int CLICK_SLOP = 5;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private final PointF mStart = new PointF();
    private float mScale = 1f;
    private float mFitScale = 1f;
    private float mImageWidth;
    private float mImageHeight;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /**
     * Centres the picture, scaled to fit the view, and forgets any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        mImageWidth = drawable.getIntrinsicWidth();
        mImageHeight = drawable.getIntrinsicHeight();
        if (mImageWidth <= 0 || mImageHeight <= 0) return;
        mFitScale = Math.min(getWidth() / mImageWidth, getHeight() / mImageHeight);
        mScale = 1f;
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - mImageWidth * mFitScale) / 2f, (getHeight() - mImageHeight * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * A picture smaller than the view stays centred on that axis; a larger one may not leave a gap
     * at its edges.
     */
    private void keepInside() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        float width = mImageWidth * v[Matrix.MSCALE_X];
        float height = mImageHeight * v[Matrix.MSCALE_Y];
        float dx = fix(v[Matrix.MTRANS_X], getWidth(), width);
        float dy = fix(v[Matrix.MTRANS_Y], getHeight(), height);
        mMatrix.postTranslate(dx, dy);
    }

    private static float fix(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) return (viewSize - contentSize) / 2f - trans;
        if (trans > 0) return -trans;
        if (trans < viewSize - contentSize) return viewSize - contentSize - trans;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        PointF current = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(current);
                mStart.set(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(current.x - mLast.x, current.y - mLast.y);
                    keepInside();
                    setImageMatrix(mMatrix);
                }
                mLast.set(current);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(current.x - mStart.x) < CLICK_SLOP && Math.abs(current.y - mStart.y) < CLICK_SLOP) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // While zoomed the parent (a pager) must not take the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(mScale > MIN_SCALE);
        return true;
    }
}
