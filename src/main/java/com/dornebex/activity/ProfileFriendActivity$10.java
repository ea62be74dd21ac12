package com.dornebex.activity;

class ProfileFriendActivity$10 implements Runnable {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$10(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Deferred link-preview fetch, run by whatever handler this runnable is posted to.
     */
    public void run() {
        this.this$0.getLinkPreview();
    }
}
