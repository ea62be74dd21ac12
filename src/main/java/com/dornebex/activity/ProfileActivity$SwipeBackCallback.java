/*
 * Swipe callback that turns a finished swipe into a back press, so the activity's normal back
 * handling runs. Animation and position updates are ignored.
 */
package com.dornebex.activity;

import com.dornebex.util.UIIface;

class ProfileActivity$SwipeBackCallback implements UIIface.OnSwipeCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$SwipeBackCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void finish() {
        this.profileActivity.onBackPressed();
    }

    public void onAnimateCompletion(int state, int orientation) {
    }

    public void onViewPositionChanged(boolean swiping, float leftOffset, float topOffset) {
    }
}
