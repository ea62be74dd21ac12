/*
 * Wraps fragment content for swipe-to-go-back. initContainer builds a container holding a
 * full-size shadow view under a SwipeBackLayout, registers this fragment as its listener and
 * starts with swiping off. Swipe events fade the shadow and are forwarded to mOnSwipeCallback when
 * it is set. initContainer must run before the setters, since they all use the SwipeBackLayout it
 * creates.
 */
package com.dornebex.view;

import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.util.UIIface.OnSwipeCallback;
import com.bradera.util.Utils;
import com.dornebex.R;

public class SwipeBackFragment extends Fragment implements SwipeBackLayout.SwipeBackListener
{
    private SwipeBackLayout mSwipeBackLayout;
    private ImageView mIvShadow;
    /**
     * Applied in initContainer directly, without the right-to-left mirroring that setDragEdge
     * does.
     */
    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    private OnSwipeCallback mOnSwipeCallback        = null;

    public View initContainer() {
        RelativeLayout containerView = new RelativeLayout(getContext());
        mSwipeBackLayout = new SwipeBackLayout(getContext());
        mSwipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        mIvShadow = new ImageView(getContext());
        mIvShadow.setBackgroundColor(getResources().getColor(R.color.swipe_back_shadow));
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added first, so the shadow is drawn behind the swipe layout.
        containerView.addView(mIvShadow, relParams);
        containerView.addView(mSwipeBackLayout);
        // Swiping stays off until setEnableSwipe(true) is called.
        setEnableSwipe(false);
        return containerView;
    }

    @Override
    public void onAnimateCompletion(int position, int fadeOutPercent) {
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onAnimateCompletion(position, fadeOutPercent);
        }
    }

    @Override
    public void onEndSwipe() {
        if (mOnSwipeCallback != null) {
            // A completed swipe asks the callback to finish.
            mOnSwipeCallback.finish();
        }
    }

    @Override
    public void onViewPositionChanged(boolean motionInProgress, float swipePercentage, float swipedEdges) {
        // Fades the shadow as the view leaves: swipedEdges 0.25 gives alpha 0.75, and 1 hides it
        // fully.
        mIvShadow.setAlpha(1.0f - swipedEdges);
        if (mOnSwipeCallback != null) {
            mOnSwipeCallback.onViewPositionChanged(motionInProgress, swipePercentage, swipedEdges);
        }
    }

    public void setDragDirectMode(SwipeBackLayout.DragDirectMode dragDirectionMode) {
        mSwipeBackLayout.setDragDirectMode(dragDirectionMode);
    }

    // In right-to-left layouts a left edge is mirrored to the right edge
    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        Configuration config = getContext().getResources().getConfiguration();
        // Direction is checked only when Utils.hasKitKat() is true, otherwise the edge is used
        // unchanged; only LEFT is mirrored.
        boolean isRtl = Utils.hasKitKat() && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        if (edge == SwipeBackLayout.DragEdge.LEFT && isRtl) {
            mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.RIGHT);
        }
        else {
            mSwipeBackLayout.setDragEdge(edge);
        }
    }

    public void setEnableSwipe(boolean isEnableSwipeBack) {
        mSwipeBackLayout.setEnablePullToBack(isEnableSwipeBack);
    }

    public View swipeViewInit(View mainContent, SwipeBackLayout.DragDirectMode dragDirectionMode, OnSwipeCallback onSwipeCallback, boolean isEnableSwipeBack) {
        return mainContent;
    }

    public View swipeViewInit(View mainContent, SwipeBackLayout.DragEdge dragEdge, OnSwipeCallback onSwipeCallback, boolean isEnableSwipeBack) {
        return mainContent;
    }
}
