/*
 * Result callback for a photo upload that only logs success or failure and changes nothing on the
 * activity.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$UploadPhotoCallback implements Callback {
    final ProfileActivity profileActivity;

    ProfileActivity$UploadPhotoCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
        Log.d(ProfileActivity.TAG, "upload");
    }

    public void onError() {
        Log.d(ProfileActivity.TAG, "error upload");
    }
}
