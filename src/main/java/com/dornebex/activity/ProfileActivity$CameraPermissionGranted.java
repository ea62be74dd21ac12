/*
 * Runs once camera permission is granted: it marks the chat bar as holding the permission, if
 * there is one, then launches the system camera to capture a photo into a new file URI.
 */
package com.dornebex.activity;

import android.content.Intent;

class ProfileActivity$CameraPermissionGranted implements Runnable {
    final ProfileActivity profileActivity;

    ProfileActivity$CameraPermissionGranted(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void run() {
        if (this.profileActivity.mChatBar != null) {
            this.profileActivity.mChatBar.setCameraPermission(true);
        }
        // The URI is stored on the activity rather than in a local, and the "output" extra makes
        // the camera app write the full image there.
        this.profileActivity.mFileUriHelper = this.profileActivity.getOutputMediaFileUri();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.profileActivity.mFileUriHelper);
        this.profileActivity.startActivityForResult(intent, 4);
    }
}
