package com.dornebex.activity;

class ProfileFriendActivity$ReloadProfile implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ReloadProfile(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    /**
     * Deferred profile reload, run on whatever thread or handler it is posted to.
     */
    public void run() {
        this.profileActivity.fetchUserProfile();
    }
}
