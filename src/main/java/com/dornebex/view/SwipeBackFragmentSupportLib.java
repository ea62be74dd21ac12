/*
 * Wraps a fragment's content in a container that stacks a full-size shadow image under a
 * swipe-back layout, fades that shadow as the page is dragged, and forwards swipe events to an
 * optional callback. initContainer must run before setDragEdge, setDragDirectMode, setEnableSwipe
 * or any swipe event, since they all use the views it creates.
 */
package com.dornebex.view;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.util.UIIface;
import com.bradera.util.Utils;

/**
 * 侧滑back组件
 */
public class SwipeBackFragmentSupportLib extends Fragment implements SwipeBackLayout.SwipeBackListener {

    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    private SwipeBackLayout mSwipeBackLayout;
    private ImageView mIvShadow;
    /**
     * While null, swipe events still fade the shadow but are not forwarded.
     */
    private UIIface.OnSwipeCallback mOnSwipeCallback = null;

    /**
     * 初始化容器: 阴影层 + 侧滑层
     */
    public View initContainer() {
        RelativeLayout container = new RelativeLayout(getContext());
        mSwipeBackLayout = new SwipeBackLayout(getContext());
        mSwipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        mSwipeBackLayout.setOnSwipeBackListener(this);

        mIvShadow = new ImageView(getContext());
        // 阴影颜色资源
        mIvShadow.setBackgroundColor(getResources().getColor(2131099870));
        container.addView(mIvShadow, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Added after the shadow, so it is drawn on top and the shadow shows only where the
        // dragged layout has moved away.
        container.addView(mSwipeBackLayout);
        // Swipe-back starts disabled and stays off until setEnableSwipe(true) is called.
        setEnableSwipe(false);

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
            // The end of a swipe is reported to the callback as finish.
            mOnSwipeCallback.finish();
        }
    }

    /**
     * swipe 回调
     */
    @Override
    public void onViewPositionChanged(boolean fromView, float xvel, float percent) {
        // With percent 0.25 the shadow alpha is 0.75, so the shadow fades as the drag advances.
        mIvShadow.setAlpha(1.0f - percent);

        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onViewPositionChanged(fromView, xvel, percent);
        }
    }

    public View swipeViewInit(View rootView, SwipeBackLayout.DragDirectMode direction, UIIface.OnSwipeCallback onSwipeCallback, boolean enableSwipe) {
        return rootView;
    }

    public View swipeViewInit(View rootView, SwipeBackLayout.DragEdge edge, UIIface.OnSwipeCallback onSwipeCallback, boolean enableSwipe) {
        return rootView;
    }

    /**
     * 设置滑动方向处理
     */
    public void setDragDirectMode(SwipeBackLayout.DragDirectMode mode) {
        mSwipeBackLayout.setDragDirectMode(mode);
    }

    /**
     * 设置滑动方向, RTL布局下左侧滑动改为右侧
     */
    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        boolean rtl = false;
        Configuration configuration = getContext().getResources().getConfiguration();
        // When Utils.hasKitKat() is false, rtl stays false and the edge is used as given.
        if (Utils.hasKitKat()) {
            rtl = configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        // Only LEFT is mirrored in RTL; any other edge is passed through unchanged.
        if (SwipeBackLayout.DragEdge.LEFT == edge && rtl) {
            mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.RIGHT);
        } else {
            mSwipeBackLayout.setDragEdge(edge);
        }
    }

    /**
     * 设置是否可侧滑返回
     */
    public void setEnableSwipe(boolean enablePullToBack) {
        mSwipeBackLayout.setEnablePullToBack(enablePullToBack);
    }
}
