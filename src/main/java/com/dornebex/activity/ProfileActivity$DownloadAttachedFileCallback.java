/*
 * Result callback for downloading a file attached to a comment. Both outcomes are only logged, and
 * neither touches the activity's views or state.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$DownloadAttachedFileCallback implements Callback {
    final ProfileActivity profileActivity;

    ProfileActivity$DownloadAttachedFileCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "onSuccess downloadCommentAttachedFile()");
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "onError downloadCommentAttachedFile()");
    }
}
