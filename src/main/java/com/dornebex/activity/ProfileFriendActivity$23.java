package com.dornebex.activity;

class ProfileFriendActivity$23 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$23(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Deferred profile reload, run on whatever thread or handler it is posted to.
     */
    public void run() {
        this.this$0.fetchUserProfile();
    }
}
