package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileFriendActivity$ReloadProfileCallback implements Callback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$ReloadProfileCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    /**
     * Reload the profile so the screen shows the completed change. Errors leave it as is.
     */
    public void onSuccess() {
        this.profileActivity.fetchUserProfile();
    }

    public void onError() {
    }
}
