package com.dornebex.view;

import android.content.res.Configuration;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.util.UIIface;
import com.bradera.util.Utils;

/**
 * SwipeBackFragmentSupportLib for list pages: a ListFragment whose view can be swiped away from
 * its drag edge, with a shadow behind it that fades as it goes.
 */
public class SwipeBackListFragment extends ListFragment implements SwipeBackLayout.SwipeBackListener {

    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    private SwipeBackLayout mSwipeBackLayout;
    private ImageView mIvShadow;
    private UIIface.OnSwipeCallback mOnSwipeCallback = null;

    /**
     * The shadow layer and the swipe layer; swipe-back stays off until setEnableSwipe(true).
     */
    public View initContainer() {
        RelativeLayout container = new RelativeLayout(getContext());
        mSwipeBackLayout = new SwipeBackLayout(getContext());
        mSwipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        mSwipeBackLayout.setOnSwipeBackListener(this);

        mIvShadow = new ImageView(getContext());
        mIvShadow.setBackgroundColor(getResources().getColor(2131099870));
        container.addView(mIvShadow, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // the page fills the container, over its shadow
        container.addView(mSwipeBackLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setEnableSwipe(false);

        return container;
    }

    /**
     * Puts rootView into the swipe container; onCreateView returns what this returns.
     */
    public View swipeViewInit(View rootView, SwipeBackLayout.DragEdge edge, UIIface.OnSwipeCallback onSwipeCallback, boolean enableSwipe) {
        View container = initContainer();
        mSwipeBackLayout.addView(rootView);
        setDragEdge(edge);
        mOnSwipeCallback = onSwipeCallback;
        setEnableSwipe(enableSwipe);
        return container;
    }

    @Override
    public void onAnimateCompletion(int state, final int finishFlag) {
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onAnimateCompletion(state, finishFlag);
        }
    }

    @Override
    public void onEndSwipe() {
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.finish();
        }
    }

    @Override
    public void onViewPositionChanged(boolean fromView, float xvel, float percent) {
        mIvShadow.setAlpha(1.0f - percent);

        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onViewPositionChanged(fromView, xvel, percent);
        }
    }

    public void setDragDirectMode(SwipeBackLayout.DragDirectMode mode) {
        mSwipeBackLayout.setDragDirectMode(mode);
    }

    /**
     * In a right-to-left layout a LEFT edge becomes RIGHT.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        boolean rtl = false;
        Configuration configuration = getContext().getResources().getConfiguration();
        if (Utils.hasKitKat()) {
            rtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        if (SwipeBackLayout.DragEdge.LEFT == edge && rtl) {
            mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.RIGHT);
        } else {
            mSwipeBackLayout.setDragEdge(edge);
        }
    }

    public void setEnableSwipe(boolean enablePullToBack) {
        mSwipeBackLayout.setEnablePullToBack(enablePullToBack);
    }
}
