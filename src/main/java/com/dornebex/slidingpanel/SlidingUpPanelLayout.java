package com.dornebex.slidingpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the main content, and a panel that slides up over it. Collapsed, only
 * the panel's top strip (the panel height) shows at the bottom; expanded, the panel covers the
 * layout. A tap on the collapsed strip expands the panel; a tap outside an expanded panel goes to
 * the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private static final int DEFAULT_PANEL_HEIGHT = 68; // dp
    private static final int ANIMATION_DURATION = 300; // ms

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    /**
     * Told of the panel's slide (0 collapsed .. 1 expanded) and of each state it settles in, as a
     * change of state and as expanded or collapsed; a listener takes the calls it wants.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        default void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        }

        default void onPanelExpanded(View panel) {
        }

        default void onPanelCollapsed(View panel) {
        }
    }

    private final int mPanelHeight;
    private PanelState mPanelState = PanelState.COLLAPSED;
    private float mSlideOffset = 0f;
    private ValueAnimator mAnimator = null;
    private View.OnClickListener mFadeOnClickListener = null;
    private final List<PanelSlideListener> mPanelSlideListeners = new ArrayList<PanelSlideListener>();

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        synchronized (mPanelSlideListeners) {
            mPanelSlideListeners.add(listener);
        }
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        mFadeOnClickListener = listener;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    /** Slides the panel to the state; the listeners hear the slide and the new state. */
    public void setPanelState(final PanelState state) {
        if (state == null || (state == mPanelState && mAnimator == null)) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float target = state == PanelState.EXPANDED ? 1f : 0f;
        if (!isLaidOut()) {
            // Nothing to animate yet: take the state at once
            applySlideOffset(target);
            settle(state);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applySlideOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!mCancelled) {
                    settle(state);
                }
            }
        });
        mAnimator.start();
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void applySlideOffset(float offset) {
        mSlideOffset = offset;
        View panel = getPanel();
        if (panel != null) {
            requestLayout();
        }
        for (PanelSlideListener l : listeners()) {
            l.onPanelSlide(panel, offset);
        }
    }

    private void settle(PanelState state) {
        PanelState previous = mPanelState;
        mPanelState = state;
        View panel = getPanel();
        for (PanelSlideListener l : listeners()) {
            l.onPanelStateChanged(panel, previous, state);
            if (state == PanelState.EXPANDED) {
                l.onPanelExpanded(panel);
            } else {
                l.onPanelCollapsed(panel);
            }
        }
    }

    private List<PanelSlideListener> listeners() {
        synchronized (mPanelSlideListeners) {
            return new ArrayList<PanelSlideListener>(mPanelSlideListeners);
        }
    }

    /** Top of the panel at the current slide offset. */
    private int panelTop(int height) {
        int collapsedTop = height - mPanelHeight;
        return (int) (collapsedTop - mSlideOffset * collapsedTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The main content leaves room for the collapsed strip; the panel takes the whole height
            int h = i == 0 ? Math.max(0, height - mPanelHeight) : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 1 ? panelTop(height) : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null || mAnimator != null || ev.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        boolean onPanel = ev.getY() >= panel.getTop();
        boolean onStrip = onPanel && ev.getY() < panel.getTop() + mPanelHeight;
        if (mPanelState == PanelState.COLLAPSED && onStrip) {
            setPanelState(PanelState.EXPANDED);
            return true;
        }
        if (mPanelState == PanelState.EXPANDED && !onPanel && mFadeOnClickListener != null) {
            mFadeOnClickListener.onClick(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Take the gesture no child took, so its up event arrives here
            return getPanel() != null;
        }
        return onInterceptTouchEvent(ev);
    }
}
