package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileFriendActivity$17 implements Animation.AnimationListener {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$17(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onAnimationStart(Animation animation) {
        // 0 is VISIBLE: the chat bar shows as soon as the slide starts.
        this.this$0.mChatBar.setVisibility(0);
    }

    public void onAnimationEnd(Animation animation) {
        // The spacer view appears only after the animation ends.
        this.this$0.mDummyView.setVisibility(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
