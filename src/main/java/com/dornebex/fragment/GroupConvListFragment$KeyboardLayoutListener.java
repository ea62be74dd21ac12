/*
 * Detects the soft keyboard on each global layout pass by comparing the window's visible frame
 * with the root view's height, and tells the bottom bar whether the keyboard is showing.
 */
package com.dornebex.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;

class GroupConvListFragment$KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View activityRootView;
    final GroupConvListFragment mFragment;

    GroupConvListFragment$KeyboardLayoutListener(GroupConvListFragment fragment, View activityRootView) {
        this.mFragment = fragment;
        this.activityRootView = activityRootView;
    }

    public void onGlobalLayout() {
        Rect r = new Rect();
        this.activityRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = this.activityRootView.getRootView().getHeight();
        int heightDiff = screenHeight - (r.bottom - r.top);
        // The bar is notified only when the height gap changes, so repeated layout passes at the
        // same size cause no new notification.
        if (this.mFragment.mHeightDiffHelper != heightDiff) {
            this.mFragment.mHeightDiffHelper = heightDiff;
            Log.d(GroupConvListFragment.TAG, "ScreenHeight:" + screenHeight + ", Keyboard heightDiff:" + heightDiff);
            // A gap of more than a fifth of the screen counts as the keyboard. With a 1920 px root
            // the cutoff is 384, so a gap of 800 reports shown and a 72 px gap reports hidden.
            if (heightDiff > ((int) (((float) screenHeight) * 0.2f))) {
                this.mFragment.mBottomBar.onKeyboardEmoShowState(true);
            } else {
                this.mFragment.mBottomBar.onKeyboardEmoShowState(false);
            }
        }
    }
}
