/*
 * One-shot layout listener that records the chat bar's height after a layout pass and then hides
 * the bar with GONE. This makes the height available even though the bar is kept hidden.
 */
package com.dornebex.activity;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.bradera.util.Log;
import com.bradera.util.Utils;

class ProfileActivity$MeasureChatBarHeight implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfileActivity profileActivity;

    ProfileActivity$MeasureChatBarHeight(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    @SuppressLint({"NewApi"})
    public void onGlobalLayout() {
        // The listener unregisters itself first so it runs only once. Jelly Bean and later use the
        // renamed removal method; older versions use the deprecated one.
        if (Utils.hasJellyBean()) {
            this.profileActivity.mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.profileActivity.mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        this.profileActivity.mChatBarHeight = this.profileActivity.mChatBar.getHeight();
        this.profileActivity.mChatBar.setVisibility(8);
        Log.d(ProfileActivity.TAG, "height = " + this.profileActivity.mChatBarHeight);
    }
}
