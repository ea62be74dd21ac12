package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$7$1 implements Callback {
    final ProfileActivity$7 listener;

    ProfileActivity$7$1(ProfileActivity$7 listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other send callbacks, the panel close and attachment reset wait for success. A
     * failed voice send leaves them as they are.
     */
    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "Success Send Attached Voice Comment");
        this.listener.activity.mScrollLastComment = true;
        this.listener.activity.fetchStatusComment();
        this.listener.activity.mChatBar.closeAttachAndEmoPanel();
        this.listener.activity.setAttachedData(1, "");
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "Error Send Attached Voice Comment!");
    }
}
