package com.dornebex.activity;

class ProfileFriendActivity$GetLinkPreview implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$GetLinkPreview(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    /**
     * Deferred link-preview fetch, run by whatever handler this runnable is posted to.
     */
    public void run() {
        this.profileActivity.getLinkPreview();
    }
}
