package com.dornebex.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;

/**
 * Detects the soft keyboard from how much the visible window is smaller than the root view.
 */
class CommentFragment$KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CommentFragment fragment;
    final View activityRootView;

    CommentFragment$KeyboardLayoutListener(CommentFragment fragment, View activityRootView) {
        this.fragment = fragment;
        this.activityRootView = activityRootView;
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = activityRootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        // Global layout fires on every layout pass, so nothing is done unless the hidden height
        // changed. This avoids toggling the bottom bar and logging repeatedly.
        if (fragment.mHeightDiffHelper == keypadHeight)
            return;
        else fragment.mHeightDiffHelper = keypadHeight;
        Log.d(CommentFragment.TAG, "ScreenHeight:" + screenHeight + ", Keyboard heightDiff:" + keypadHeight);

        // The threshold is 20% of the root height. For example, with a 1920 px root, more than 384
        // px hidden counts as open; smaller gaps such as system bars count as closed.
        if (keypadHeight > (int) (screenHeight * 0.2F)) {
            // keyboard is opened
            fragment.mBottomBar.onKeyboardEmoShowState(true);
        }
        else {
            // keyboard is closed
            fragment.mBottomBar.onKeyboardEmoShowState(false);
        }
    }

}
