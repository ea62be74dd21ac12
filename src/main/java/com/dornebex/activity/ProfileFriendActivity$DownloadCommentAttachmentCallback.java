/*
 * Callback for downloading a comment's attached file. Both success and failure are only recorded
 * in the debug log, and the screen is left unchanged.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$DownloadCommentAttachmentCallback implements Callback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$DownloadCommentAttachmentCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "onSuccess downloadCommentAttachedFile()");
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "onError downloadCommentAttachedFile()");
    }
}
