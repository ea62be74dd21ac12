/*
 * Mirror of the hide listener: the chat bar becomes VISIBLE when the show animation starts. The
 * placeholder view becomes visible only once the animation ends, after the bar has finished
 * animating in.
 */
package com.dornebex.activity;

import android.view.animation.Animation;

class ProfileActivity$ChatBarShowAnimation implements Animation.AnimationListener {
    final ProfileActivity profileActivity;

    ProfileActivity$ChatBarShowAnimation(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onAnimationStart(Animation animation) {
        this.profileActivity.mChatBar.setVisibility(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.profileActivity.mDummyView.setVisibility(0);
    }
}
