/*
 * Reports the result of adding a friend to the block list. Errors are only logged; success logs
 * the name given at construction and shows a toast.
 */
package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$BlockFriendCallback
        implements Callback
{

    ProfileFriendActivity$BlockFriendCallback(ProfileFriendActivity profileActivity, String name) {
        this.profileActivity = profileActivity;
        this.name = name;
    }

    public void onError()
    {
        Log.d(ProfileFriendActivity.TAG, "error");
    }

    public void onSuccess()
    {
        Log.d(ProfileFriendActivity.TAG, "added to black list = " + this.name);
        AlbusUtils.setToastView(profileActivity, profileActivity.getString(2131624057));
    }

    final ProfileFriendActivity profileActivity;

    /**
     * Used only in the success log line.
     */
    final String name;
}
