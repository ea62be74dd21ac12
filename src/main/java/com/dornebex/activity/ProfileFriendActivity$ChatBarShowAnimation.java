/*
 * Listener for the chat bar's show animation. It mirrors the hide listener: the bar appears first
 * and the spacer view last.
 */
package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileFriendActivity$ChatBarShowAnimation implements Animation.AnimationListener {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ChatBarShowAnimation(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE. The bar must be visible at the start, or the slide-in would not be
        // seen.
        this.profileActivity.mChatBar.setVisibility(0);
    }

    public void onAnimationEnd(Animation animation) {
        // The spacer is restored only after the bar has finished animating in.
        this.profileActivity.mDummyView.setVisibility(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
