package com.dornebex.activity;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;
import com.bradera.util.Utils;

class ProfileFriendActivity$MeasureChatBarHeight implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$MeasureChatBarHeight(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @SuppressLint({"NewApi"})
    public void onGlobalLayout() {
        // One-shot listener, removed on the first layout. Before Jelly Bean only the older remove
        // method exists.
        if (Utils.hasJellyBean()) {
            this.profileActivity.mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.profileActivity.mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The height is taken from this first layout while the bar is still shown, and only then
        // is the bar hidden.
        this.profileActivity.mChatBarHeight = this.profileActivity.mChatBar.getHeight();
        this.profileActivity.mChatBar.setVisibility(8);
        Log.d(ProfileFriendActivity.TAG, "height = " + this.profileActivity.mChatBarHeight);
    }
}
