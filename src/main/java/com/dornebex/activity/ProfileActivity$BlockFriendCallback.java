/*
 * Receives the outcome of adding a user to the block list. On success it logs the name and shows a
 * toast built from a string resource of the owning activity; on error it only logs.
 */
package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$BlockFriendCallback implements Callback {
    final ProfileActivity profileActivity;
    final String name;

    /**
     * The name is kept only for the success log line.
     */
    ProfileActivity$BlockFriendCallback(ProfileActivity activity, String name) {
        this.profileActivity = activity;
        this.name = name;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "added to black list = " + this.name);
        AlbusUtils.setToastView(this.profileActivity, this.profileActivity.getString(2131624057));
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "error");
    }
}
