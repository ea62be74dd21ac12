package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Result handler for adding a friend. Success needs no action, and errors are only logged.
 */
class ProfileFriendActivity$20 implements Callback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$20(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "Error add friend");
    }
}
