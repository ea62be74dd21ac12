package com.dornebex.activity;

import android.content.Intent;

class ProfileFriendActivity$CameraPermissionGranted implements Runnable {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$CameraPermissionGranted(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void run() {
        // The camera permission grant is recorded on the chat bar only if the bar still exists.
        if (this.profileActivity.mChatBar != null) {
            this.profileActivity.mChatBar.setCameraPermission(true);
        }
        // The output URI is kept on the activity so the result for request code 4 can locate the
        // captured file.
        this.profileActivity.mFileUriHelper = this.profileActivity.getOutputMediaFileUri();
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        i.putExtra("output", this.profileActivity.mFileUriHelper);
        this.profileActivity.startActivityForResult(i, 4);
    }
}
