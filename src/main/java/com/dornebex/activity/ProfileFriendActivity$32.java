package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$32 implements Callback.StreamHasThumbnailCallback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$32(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onStreamHasThumbnail(String streamID, int type) {
        // Only type 1 triggers a redraw. The whole list is refreshed because the stream's row is
        // not looked up.
        if (type == 1) {
            Log.d(ProfileFriendActivity.TAG, "thumbnail ready....: " + streamID);
            this.this$0.mAdapter.notifyDataSetChanged();
        }
    }
}
