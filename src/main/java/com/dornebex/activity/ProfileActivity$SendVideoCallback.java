/*
 * Result of sending a video attachment identified by a path. Success raises the
 * scroll-to-last-comment flag and refetches the comments; an error only logs the path.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$SendVideoCallback implements Callback {
    final ProfileActivity profileActivity;
    final String path;

    ProfileActivity$SendVideoCallback(ProfileActivity activity, String path) {
        this.profileActivity = activity;
        this.path = path;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "Success Send Attached:" + this.path);
        // The flag is set first so the refetch started on the next line sees it when its result is
        // handled.
        this.profileActivity.mScrollLastComment = true;
        this.profileActivity.fetchStatusComment();
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "Error Send Attached:" + this.path);
    }
}
