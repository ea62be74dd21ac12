package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.util.List;

/**
 * Decides whether the current user is among the users who liked a comment, then passes that to
 * commentClickEvent with the comment and position captured here.
 */
class ProfileFriendActivity$21 implements Callback.UserFetchStatusLike {
    final /* synthetic */ ProfileFriendActivity this$0;
    final /* synthetic */ Comment val$comment;
    final /* synthetic */ int val$position;

    ProfileFriendActivity$21(ProfileFriendActivity this$0, Comment comment, int i) {
        this.this$0 = this$0;
        this.val$comment = comment;
        this.val$position = i;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(List users) {
        boolean isMeLikeThis = false;
        for (Object u : users) {
            // Users are matched by PIN id, and the first hit ends the scan. An empty list counts
            // as not liked.
            if (((User) u).getId().equals(CatfishService.getUserPIN())) {
                isMeLikeThis = true;
                break;
            }
        }
        Log.d(ProfileFriendActivity.TAG, "isMeLikeThis:" + isMeLikeThis);
        this.this$0.commentClickEvent(this.val$comment, this.val$position, isMeLikeThis);
    }
}
