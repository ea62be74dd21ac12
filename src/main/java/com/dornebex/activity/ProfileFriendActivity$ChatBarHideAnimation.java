/*
 * Listener for the chat bar's hide animation. It collapses the spacer view first and the bar
 * itself last.
 */
package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileFriendActivity$ChatBarHideAnimation implements Animation.AnimationListener {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ChatBarHideAnimation(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onAnimationStart(Animation animation) {
        // 8 is View.GONE. The spacer collapses as soon as the animation starts.
        this.profileActivity.mDummyView.setVisibility(8);
    }

    public void onAnimationEnd(Animation animation) {
        // The bar is hidden only at the end so that it stays visible while it animates out.
        this.profileActivity.mChatBar.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
