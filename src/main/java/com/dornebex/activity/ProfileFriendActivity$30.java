package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

import java.util.Map;

class ProfileFriendActivity$30 implements Callback.ProgressUploadDownload {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$30(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    /**
     * Per-item progress is only logged here. The map overload below drives the UI.
     */
    public boolean onUpdateProgressDownloadNUpload(String cmtId, int percentage, int flag) {
        Log.d(ProfileFriendActivity.TAG, "onHasProgressUploadDownNUpload int");
        return false;
    }

    /**
     * Hands both progress maps to the adapter and redraws the whole list.
     */
    public boolean onHasProgressUploadDownNUpload(Map uploading, Map downloading) {
        Log.d(ProfileFriendActivity.TAG, "onHasProgressUploadDownNUpload <Map>");
        this.this$0.mAdapter.setProgress(uploading, downloading);
        this.this$0.mAdapter.notifyDataSetChanged();
        return false;
    }
}
