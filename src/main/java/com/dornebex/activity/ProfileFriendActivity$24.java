package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileFriendActivity$24 implements Callback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$24(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Reload the profile so the screen shows the completed change. Errors leave it as is.
     */
    public void onSuccess() {
        this.this$0.fetchUserProfile();
    }

    public void onError() {
    }
}
