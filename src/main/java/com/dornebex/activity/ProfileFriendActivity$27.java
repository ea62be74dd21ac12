package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$27 implements Callback {
    final /* synthetic */ ProfileFriendActivity this$0;
    final /* synthetic */ String val$path;

    ProfileFriendActivity$27(ProfileFriendActivity this$0, String str) {
        this.this$0 = this$0;
        this.val$path = str;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, "Success Send Attached:" + this.val$path);
        // As with text comments, set scroll-to-last before refetching so the new attachment
        // comment comes into view. Errors only log the path.
        this.this$0.mScrollLastComment = true;
        this.this$0.fetchFriendStatusComment();
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, "Error Send Attached:" + this.val$path);
    }
}
