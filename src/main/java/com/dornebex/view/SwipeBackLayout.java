package com.dornebex.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-to-go-back container: its one child can be dragged away from the drag edge (or, in the
 * VERTICAL and HORIZONTAL modes, either way along that axis). The listener follows the drag,
 * is told when the child settles, and gets onEndSwipe once it left the screen.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public enum DragDirectMode {
        EDGE,
        VERTICAL,
        HORIZONTAL
    }

    /** Follows a swipe: its position, its end, and the animation back into place. */
    public interface SwipeBackListener {
        void onViewPositionChanged(boolean leftToRight, float rightEdgeFactor, float leftEdgeFactor);
        void onAnimateCompletion(int backgroundColor, int statusBarColor);
        void onEndSwipe();
    }

    /** State of a swipe as the activities that listen to its scrolling see it. */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);
        void onEdgeTouch(int edgeFlag);
        void onScrollOverThreshold();
    }

    /** Part of the width or height past which a released drag finishes the page. */
    private static final float FINISH_THRESHOLD = 0.3f;

    private DragEdge mDragEdge = DragEdge.LEFT;
    private DragDirectMode mDragDirectMode = DragDirectMode.EDGE;
    private boolean mEnablePullToBack = true;
    private final ViewDragHelper mDragHelper;
    private SwipeBackListener mSwipeBackListener = null;
    private View mTarget = null;
    private boolean mFinished = false;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        // the page it carries fills its container (the containers add it without layout params)
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    public void setDragDirectMode(DragDirectMode dragDirectMode) {
        mDragDirectMode = dragDirectMode;
        if (dragDirectMode == DragDirectMode.VERTICAL) {
            mDragEdge = DragEdge.TOP;
        } else if (dragDirectMode == DragDirectMode.HORIZONTAL) {
            mDragEdge = DragEdge.LEFT;
        }
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        mEnablePullToBack = enablePullToBack;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mSwipeBackListener = listener;
    }

    private View getTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.RIGHT;
    }

    private int getDragRange() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnablePullToBack || getTarget() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnablePullToBack || getTarget() == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnablePullToBack && child == getTarget();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isHorizontal() ? getDragRange() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isHorizontal() ? 0 : getDragRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!isHorizontal()) {
                return 0;
            }
            int range = getDragRange();
            if (mDragDirectMode == DragDirectMode.HORIZONTAL) {
                return Math.max(-range, Math.min(left, range));
            }
            return mDragEdge == DragEdge.LEFT ? Math.max(0, Math.min(left, range)) : Math.min(0, Math.max(left, -range));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isHorizontal()) {
                return 0;
            }
            int range = getDragRange();
            if (mDragDirectMode == DragDirectMode.VERTICAL) {
                return Math.max(-range, Math.min(top, range));
            }
            return mDragEdge == DragEdge.TOP ? Math.max(0, Math.min(top, range)) : Math.min(0, Math.max(top, -range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = isHorizontal() ? left : top;
            int range = getDragRange();
            float fraction = range == 0 ? 0 : Math.min(1f, Math.abs(offset) / (float) range);
            if (mSwipeBackListener != null) {
                mSwipeBackListener.onViewPositionChanged(offset >= 0, 1f - fraction, fraction);
            }
            if (fraction >= 1f && !mFinished) {
                mFinished = true;
                if (mSwipeBackListener != null) {
                    mSwipeBackListener.onEndSwipe();
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = isHorizontal() ? releasedChild.getLeft() : releasedChild.getTop();
            int range = getDragRange();
            boolean finish = Math.abs(offset) > range * FINISH_THRESHOLD;
            int target = finish ? (offset >= 0 ? range : -range) : 0;
            boolean settling = isHorizontal()
                    ? mDragHelper.settleCapturedViewAt(target, 0)
                    : mDragHelper.settleCapturedViewAt(0, target);
            if (settling) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
            if (!finish && mSwipeBackListener != null) {
                mSwipeBackListener.onAnimateCompletion(0, 0);
            }
        }
    }
}
