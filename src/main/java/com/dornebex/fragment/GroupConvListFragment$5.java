package com.dornebex.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;

class GroupConvListFragment$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final View val$activityRootView;
    final GroupConvListFragment this$0;

    GroupConvListFragment$5(GroupConvListFragment this$0, View view) {
        this.this$0 = this$0;
        this.val$activityRootView = view;
    }

    /**
     * Keyboard detection. heightDiff is the root height minus the visible frame, and more than 20%
     * counts as shown. Example: a 1920 screen with 1100 visible gives 820, which is above 384, so
     * shown.
     */
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.val$activityRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = this.val$activityRootView.getRootView().getHeight();
        int heightDiff = screenHeight - (r.bottom - r.top);
        // Acts only when the difference changes, so repeated layout passes do not re-notify the
        // bar.
        if (this.this$0.mHeightDiffHelper != heightDiff) {
            this.this$0.mHeightDiffHelper = heightDiff;
            Log.d(GroupConvListFragment.TAG, "ScreenHeight:" + screenHeight + ", Keyboard heightDiff:" + heightDiff);
            if (heightDiff > ((int) (((float) screenHeight) * 0.2f))) {
                this.this$0.mBottomBar.onKeyboardEmoShowState(true);
            } else {
                this.this$0.mBottomBar.onKeyboardEmoShowState(false);
            }
        }
    }
}
