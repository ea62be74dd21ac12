package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileFriendActivity$18 implements Animation.AnimationListener {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$18(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onAnimationStart(Animation animation) {
        // 8 is GONE: the spacer is removed as the hide animation starts.
        this.this$0.mDummyView.setVisibility(8);
    }

    public void onAnimationEnd(Animation animation) {
        // The chat bar itself disappears only once the animation finishes.
        this.this$0.mChatBar.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
