/*
 * Layout listener that measures how much of the root view the visible window frame leaves
 * uncovered. On each change it tells the bottom bar whether the keyboard is shown.
 */
package com.dornebex.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;

class ChatConvListFragment$KeyboardHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatConvListFragment fragment;
    final View activityRootView;

    ChatConvListFragment$KeyboardHeightLayoutListener(ChatConvListFragment fragment, View activityRootView) {
        this.fragment = fragment;
        this.activityRootView = activityRootView;
    }

    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        this.activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = this.activityRootView.getRootView().getHeight();
        // The covered height is the root height minus the visible frame height. For example, root
        // 1920 with a frame from 0 to 1100 gives 820.
        int heightDiff = screenHeight - (visibleFrame.bottom - visibleFrame.top);
        // Only changes are acted on, so repeated layout passes at the same height do nothing.
        if (this.fragment.mHeightDiffHelper != heightDiff) {
            this.fragment.mHeightDiffHelper = heightDiff;
            // With root 1920 the threshold is 384, so a difference of 820 reports the keyboard as
            // shown.
            Log.d(ChatConvListFragment.TAG, "ScreenHeight:" + screenHeight + ", Keyboard heightDiff:" + heightDiff);
            // keyboard counts as shown once it covers more than a fifth of the screen
            if(heightDiff > (int)(screenHeight * 0.2f))
            {
                this.fragment.mBottomBar.onKeyboardEmoShowState(true);
            }
            else
            {
                this.fragment.mBottomBar.onKeyboardEmoShowState(false);
            }

        }
    }
}
