/*
 * Listener for the chat bar's hide animation. The placeholder view goes GONE as soon as the
 * animation starts, but the chat bar itself only after it ends, so the bar stays visible while it
 * animates out.
 */
package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileActivity$ChatBarHideAnimation implements Animation.AnimationListener {
    final ProfileActivity profileActivity;

    ProfileActivity$ChatBarHideAnimation(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onAnimationStart(Animation animation) {
        this.profileActivity.mDummyView.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.profileActivity.mChatBar.setVisibility(8);
    }
}
