package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileFriendActivity$14 implements Callback {
    final /* synthetic */ ProfileFriendActivity this$0;

    ProfileFriendActivity$14(ProfileFriendActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess() {
        Log.d(ProfileFriendActivity.TAG, " onSuccess() Send comment");
        // The flag is set before refetching so the reloaded list can scroll to the newly sent
        // comment.
        this.this$0.mScrollLastComment = true;
        this.this$0.fetchFriendStatusComment();
    }

    public void onError() {
        Log.d(ProfileFriendActivity.TAG, " onError() Send comment");
    }
}
