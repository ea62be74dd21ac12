/*
 * Receives the result of an add-friend request made from the friend profile screen. Success is
 * ignored, and failure is only written to the debug log.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$AddFriendCallback implements Callback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$AddFriendCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "Error add friend");
    }
}
