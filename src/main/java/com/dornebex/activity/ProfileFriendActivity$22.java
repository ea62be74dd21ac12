package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Download callback for comment attachments. Both outcomes are only logged and nothing in the UI
 * changes.
 */
class ProfileFriendActivity$22 implements Callback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$22(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "onSuccess downloadCommentAttachedFile()");
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "onError downloadCommentAttachedFile()");
    }
}
