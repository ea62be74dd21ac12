/*
 * Receives notice that a stream's thumbnail is available. It refreshes the list adapter so rows
 * can show the thumbnail.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$StreamThumbnailCallback implements Callback.StreamHasThumbnailCallback {
    final ProfileFriendActivity profileActivity;

    ProfileFriendActivity$StreamThumbnailCallback(ProfileFriendActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onStreamHasThumbnail(String streamID, int type) {
        // Only notices of type 1 trigger a refresh. Every other type is ignored, and the stream id
        // is used only for logging.
        if (type == 1) {
            Log.d(ProfileFriendActivity.TAG, "thumbnail ready....: " + streamID);
            this.profileActivity.mAdapter.notifyDataSetChanged();
        }
    }
}
