/*
 * Tracks how far a toolbar is pushed off screen, as an offset from 0 (fully shown) to the toolbar
 * height (fully hidden), and reports changes through the abstract callbacks a subclass implements.
 * onScrolled moves the offset by each signed vertical delta, and onScrollStateChanged snaps it to
 * fully shown or fully hidden. disableScroll pauses both methods, while a tab click pauses only
 * onScrolled until a non-negative scroll state arrives.
 */
package com.dornebex.fragment;

import android.content.Context;

import com.bradera.util.Log;
import com.dornebex.R;

public abstract class ScrollHandle {

    private static final int TOOLBAR_SHOW_THRESHOLD = 50; // px
    private static final int TOOLBAR_HIDE_THRESHOLD = 20 ; // px

    private int mToolbarOffset = 0;
    private boolean mToolbarVisible = true;
    private int mToolbarHeight = 0;
    private int mToolbarScrolledDistance = 0 ;
    private boolean mTabClickedFlag = false ;
    private boolean mDisableScroll = false ;
    final HomeFragment fragment;

    public ScrollHandle(HomeFragment frag, Context context) {
        fragment = frag;
        mToolbarOffset = 0;
        mToolbarVisible = true;
        mToolbarHeight = 0;
        mToolbarScrolledDistance = 0;
        mTabClickedFlag = false;
        mDisableScroll = false;

        // Dimension resources come back as float pixels; the cast truncates any fraction.
        mToolbarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_actions_height);
    }

    private void setToolbarVisible() {
        if (mToolbarOffset > 0) {
            onToolbarShow();
            mToolbarOffset = 0;
        }
        mToolbarVisible = true ;
    }

    private void setToolbarInvisible() {
        if (mToolbarOffset < mToolbarHeight) {
            onToolbarHide();
            mToolbarOffset = mToolbarHeight;
        }
        mToolbarVisible = false ;
    }

    public abstract void onToolbarHide();
    public abstract void onToolbarShow();
    public abstract void onToolbarMoved(int toolbarOffset);

    private void clipToolbarOffset() {
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    public void disableScroll(boolean disable) {
        mDisableScroll = disable ;
    }

    public void onScrolled(int anchorColumn, int anchorRow, int anchorRect){
        Log.d(HomeFragment.TAG,"~~~ Scroll onScrolled:" + anchorColumn + " " + anchorRow + " " + anchorRect) ;

        if (mDisableScroll == true) {
            return ;
        }

        if (mTabClickedFlag == true) {
            /// If tab is clicked, let it just change the view, no need for animation
            return ;
        }


        // The offset is clipped before it is reported, so the delta added below is clipped only on
        // the next call, e.g. with height 56, offset 50 and anchorRow 20 the offset becomes 70 and
        // is reported as 56 next time.
        clipToolbarOffset();
        onToolbarMoved(mToolbarOffset);

        if ((mToolbarOffset < mToolbarHeight && anchorRow > 0) || (mToolbarOffset > 0 && anchorRow < 0)) {
            mToolbarOffset += anchorRow ;
        }

        // A negative total is reset to 0 and this call's delta is dropped, so the total stays
        // below zero for at most one call.
        mToolbarScrolledDistance = mToolbarScrolledDistance < 0 ? 0 : mToolbarScrolledDistance + anchorRow ;
    }

    public void forceShowToolbar() {
        onToolbarShow();
        mToolbarOffset = 0;
        mToolbarScrolledDistance = 0 ;
        mToolbarVisible = true ;
    }

    public void onScrollStateChanged(int newState) {
        Log.d(HomeFragment.TAG,"~~~ Scroll onScrollStateChanged:" + newState) ;
        if (mDisableScroll == true) {
            return ;
        }

        // The toolbar stays shown while less than one toolbar height has been scrolled in total;
        // otherwise a visible toolbar stays if at most 20px of it is hidden, and a hidden one
        // returns if more than 50px of it shows. E.g. height 56, visible, offset 30, total 200: 30
        // exceeds 20, so it hides.
        if (mToolbarScrolledDistance < mToolbarHeight
                || (mToolbarVisible ? mToolbarOffset <= TOOLBAR_HIDE_THRESHOLD : (mToolbarHeight - mToolbarOffset) > TOOLBAR_SHOW_THRESHOLD)) {
            setToolbarVisible();
        } else {
            setToolbarInvisible();
        }

        if (newState >= 0) {
            mTabClickedFlag = false ;
        }
    }


    /**
     * The argument is ignored; every call sets the pause flag.
     */
    public void tabClicked(boolean bRet) {
        mTabClickedFlag = true ;
    }

    public boolean getToolbarVisibility() {
        return mToolbarVisible ;
    }
}
