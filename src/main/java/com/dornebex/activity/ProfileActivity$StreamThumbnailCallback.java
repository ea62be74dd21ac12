/*
 * Notified when a stream's thumbnail check finishes. Only a result of 1 counts as ready and
 * triggers a redraw of the list; any other result is ignored.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$StreamThumbnailCallback implements Callback.StreamHasThumbnailCallback {
    final ProfileActivity profileActivity;

    ProfileActivity$StreamThumbnailCallback(ProfileActivity activity) {
        this.profileActivity = activity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onStreamHasThumbnail(String streamId, int result) {
        if (result == 1) {
            Log.d(ProfileActivity.TAG, "thumbnail ready....: " + streamId);
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }
}
