/*
 * Receives upload and download progress for comment attachments. The map-based update hands both
 * progress maps to the list adapter and redraws the list. The per-comment update is only logged.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Map;

class ProfileFriendActivity$UploadDownloadProgress implements Callback.ProgressUploadDownload {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$UploadDownloadProgress(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public boolean onUpdateProgressDownloadNUpload(String cmtId, int percentage, int flag) {
        Log.d(ProfileFriendActivity.TAG, "onHasProgressUploadDownNUpload int");
        // The per-comment update changes nothing on screen and always returns false.
        return false;
    }

    public boolean onHasProgressUploadDownNUpload(Map uploading, Map downloading) {
        Log.d(ProfileFriendActivity.TAG, "onHasProgressUploadDownNUpload <Map>");
        // The adapter gets the upload map and the download map together, then is refreshed so
        // every visible row shows the new progress at once. This method also always returns false.
        this.profileActivity.mAdapter.setProgress(uploading, downloading);
        this.profileActivity.mAdapter.notifyDataSetChanged();
        return false;
    }
}
