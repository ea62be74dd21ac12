/*
 * Callback for a download identified by a link string. When file data arrives it logs completion
 * and redraws the list; it ignores the file name, hash, size and URLs it receives.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$FizzlinkDownloadCallback implements Callback.FizzlinkInfo {
    final ProfileActivity profileActivity;
    /**
     * Held only to name the download in the log.
     */
    final String slink;

    ProfileActivity$FizzlinkDownloadCallback(ProfileActivity activity, String slink) {
        this.profileActivity = activity;
        this.slink = slink;
    }

    public void onSuccess() {
    }

    public void onData(String fileName, String fileHash, int fileSize, String[] slinkURL) {
        Log.d(ProfileActivity.TAG, "Download Completed " + this.slink);
        this.profileActivity.mAdapter.notifyDataSetChanged();
    }

    public void onError() {
    }
}
