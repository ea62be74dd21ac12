package com.dornebex.activity;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;
import com.bradera.util.Utils;

class ProfileFriendActivity$19 implements ViewTreeObserver.OnGlobalLayoutListener {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$19(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    @SuppressLint({"NewApi"})
    public void onGlobalLayout() {
        // One-shot listener, removed on the first layout. Before Jelly Bean only the older remove
        // method exists.
        if (Utils.hasJellyBean()) {
            this.this$0.mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.this$0.mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The height is taken from this first layout while the bar is still shown, and only then
        // is the bar hidden.
        this.this$0.mChatBarHeight = this.this$0.mChatBar.getHeight();
        this.this$0.mChatBar.setVisibility(8);
        Log.d(ProfileFriendActivity.TAG, "height = " + this.this$0.mChatBarHeight);
    }
}
