package com.dornebex.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dornebex.R;

/**
 * Keeps the toolbar offset in 0..mToolbarHeight, where 0 is fully shown and mToolbarHeight is
 * fully hidden. The FAB is toggled separately, by scroll added up in one direction.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /* SHOW_THRESHOLD is the distance the toolbar must still be away from fully hidden
    for it to be shown again when scrolling stops while it is partially hidden. */
    private static final float HIDE_THRESHOLD = 10f;
    private static final float SHOW_THRESHOLD = 70f;
    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;
    private int mToolbarHeight = 0;
    private int mTotalScrolledDistance = 0;
    private int mScrolledDistance_FAB = 0;
    private static final int FAB_HIDE_THRESHOLD = 20;
    private boolean mControlsVisible_FAB = true;

    public HidingScrollListener(Context context) {
        mToolbarHeight = (int)(context.getResources().getDimension(R.dimen.toolbar_height));
    }

    private void clipToolbarOffset() {
        if(mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if(mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    public abstract void onMovedToolbar(int toolbarOffset);
    public abstract void onShowToolbar();
    public abstract void onHideToolbar();
    public abstract void onShowFAB();
    public abstract void onHideFAB();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only works with a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        // At the first item the FAB is always shown, whatever distance has built up. The counter
        // is not reset in this case.
        if (firstVisibleItemPosition == 0) {
            if (!mControlsVisible_FAB) {
                onShowFAB();
                mControlsVisible_FAB = true;
            }
        } else if (mScrolledDistance_FAB > FAB_HIDE_THRESHOLD && mControlsVisible_FAB) {
            onHideFAB();
            mControlsVisible_FAB = false;
            mScrolledDistance_FAB = 0;
        } else if (mScrolledDistance_FAB < -FAB_HIDE_THRESHOLD && !mControlsVisible_FAB) {
            onShowFAB();
            mControlsVisible_FAB = true;
            mScrolledDistance_FAB = 0;
        }
        // The check above runs before this call's dy is added. With the FAB visible and dy 8, 8,
        // 8, the total is 24 after the third call, so the FAB hides on the fourth call.
        if ((mControlsVisible_FAB && dy > 0) || (!mControlsVisible_FAB && dy < 0)) {
            // visible and scrolling down, or hidden and scrolling up
            mScrolledDistance_FAB += dy;
        }

        // The listener is given the offset from before this call's dy, clipped to the valid range.
        clipToolbarOffset();
        onMovedToolbar(mToolbarOffset);

        // move the toolbar offset only while it stays within its range
        if (mToolbarOffset < mToolbarHeight && dy > 0 || mToolbarOffset > 0 && dy < 0) {
            mToolbarOffset += dy;
        }

        // A negative total is reset to 0, and this call's dy is dropped.
        if (mTotalScrolledDistance < 0) {
            mTotalScrolledDistance = 0;
        } else {
            mTotalScrolledDistance += dy;
        }
    }

    /**
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mTotalScrolledDistance < mToolbarHeight) {
                /* Near the top of the list the toolbar is always shown. */
                setVisible();
            } else if (mControlsVisible) {
                /* Toolbar was visible: hide it once it has moved past the hide threshold. */
                if (mToolbarOffset > HIDE_THRESHOLD) {
                    // The toolbar hides once it has moved more than 10 away from fully shown. An
                    // offset of 11 hides it, and 10 shows it again.
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                /* When toolbar is partially hidden from view */
                /* When the remaining hidden part of the toolbar
                is more than the show threshold then set to visible. */
                if ((mToolbarHeight - mToolbarOffset) > SHOW_THRESHOLD) {
                    // With a height of 168 and an offset of 90, 78 remains, which is more than 70,
                    // so the toolbar is shown.
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }


    /**
     * The callback fires only if the toolbar is not already fully hidden. The flag is always
     * updated.
     */
    private void setInvisible() {
        if(mToolbarOffset < mToolbarHeight) {
            onHideToolbar();
            mToolbarOffset = mToolbarHeight;
        }
        mControlsVisible = false;
    }

    /**
     * The callback fires only if the toolbar is not already at offset 0.
     */
    private void setVisible() {
        if(mToolbarOffset > 0) {
            onShowToolbar();
            mToolbarOffset = 0;
        }
        mControlsVisible = true;
    }
}
