/*
 * Swipe-back gesture listener for the profile screen. When the gesture completes, it routes to the
 * activity's normal back handling, and position and animation updates are ignored.
 */
package com.dornebex.activity;

import com.dornebex.util.UIIface;

class ProfileFriendActivity$SwipeBackCallback implements UIIface.OnSwipeCallback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$SwipeBackCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void finish() {
        // Going through onBackPressed means a swipe follows the same exit path as the back button.
        this.profileActivity.onBackPressed();
    }

    public void onViewPositionChanged(boolean finish, float xPer, float yPer) {
    }

    public void onAnimateCompletion(int x, int y) {
    }
}
