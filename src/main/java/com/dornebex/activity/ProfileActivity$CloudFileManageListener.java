/*
 * Listener for a file chosen through a picker that may first need to fetch it. It shows the
 * loading overlay while the file is prepared, hides it when done, and passes a non-null URI on to
 * cropping.
 */
package com.dornebex.activity;

import android.net.Uri;

import com.dornebex.util.ManageFileFromPicker;
import com.bradera.util.Log;

class ProfileActivity$CloudFileManageListener implements ManageFileFromPicker.ManageFileFromPickerLsitener {
    final ProfileActivity profileActivity;

    ProfileActivity$CloudFileManageListener(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onManagePreparation() {
        Log.d(ProfileActivity.TAG, "tryGetCloudFile onManagePreparation");
        this.profileActivity.mRlDialogLoading.setVisibility(0);
    }

    public void onManageDone(Uri uri) {
        Log.d(ProfileActivity.TAG, "tryGetCloudFile onManageDone:" + uri);
        this.profileActivity.mRlDialogLoading.setVisibility(8);
        // A null URI skips cropping; the overlay is hidden before this check, so it never stays on
        // screen.
        if (uri == null) return;
        this.profileActivity.beginCrop(uri);
    }
}
