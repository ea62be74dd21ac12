package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$SendMultiPhotoCallback implements Callback {
    final ProfileFriendActivity profileActivity;
    final String path;

    ProfileFriendActivity$SendMultiPhotoCallback(ProfileFriendActivity profileActivity, String str) {
        this.profileActivity = profileActivity;
        this.path = str;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "Success Send Attached:" + this.path);
        // As with text comments, set scroll-to-last before refetching so the new attachment
        // comment comes into view. Errors only log the path.
        this.profileActivity.mScrollLastComment = true;
        this.profileActivity.fetchFriendStatusComment();
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "Error Send Attached:" + this.path);
    }
}
