package com.dornebex.activity;

import com.dornebex.util.UIIface;

class ProfileFriendActivity$1 implements UIIface.OnSwipeCallback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$1(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Swipe-to-dismiss ends through the back-press path, so the activity's own back handling still
     * runs.
     */
    public void finish() {
        this.this$0.onBackPressed();
    }

    public void onViewPositionChanged(boolean finish, float xPer, float yPer) {
    }

    public void onAnimateCompletion(int x, int y) {
    }
}
