/*
 * Receives upload and download progress for attachments. Only the map form acts: it hands the
 * progress and data size maps to the list adapter and redraws the list.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Map;

class ProfileActivity$ProgressUploadDownloadCallback implements Callback.ProgressUploadDownload {
    final ProfileActivity profileActivity;

    ProfileActivity$ProgressUploadDownloadCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    /**
     * The per-item form is only logged. Both progress methods return false to their caller.
     */
    public boolean onUpdateProgressDownloadNUpload(String id, int progress, int type) {
        Log.d(ProfileActivity.TAG, "onHasProgressUploadDownNUpload int");
        return false;
    }

    public boolean onHasProgressUploadDownNUpload(Map progressMap, Map dataSizeMap) {
        Log.d(ProfileActivity.TAG, "onHasProgressUploadDownNUpload <Map>");
        this.profileActivity.mAdapter.setProgress(progressMap, dataSizeMap);
        this.profileActivity.mAdapter.notifyDataSetChanged();
        return false;
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
