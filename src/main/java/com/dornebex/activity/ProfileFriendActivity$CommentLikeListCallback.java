/*
 * Handles the list of users who liked a comment. It checks whether the signed-in user is among
 * them and passes that answer, with the comment and its position, back to the activity's comment
 * click handling.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.util.List;

class ProfileFriendActivity$CommentLikeListCallback implements Callback.UserFetchStatusLike {
    final ProfileFriendActivity profileActivity;
    final Comment comment;
    /**
     * Row index of the tapped comment, passed back unchanged so the activity can act on the right
     * row.
     */
    final int position;

    ProfileFriendActivity$CommentLikeListCallback(ProfileFriendActivity profileActivity, Comment comment, int i) {
        this.profileActivity = profileActivity;
        this.comment = comment;
        this.position = i;
    }

    public void onSuccess() {
    }

    public void onError() {
    }

    public void onData(List users) {
        boolean isMeLikeThis = false;
        // Each liker's id is compared with the signed-in user's PIN, and the loop stops at the
        // first match. An empty list leaves the flag false.
        for (Object u : users) {
            if (((User) u).getId().equals(CatfishService.getUserPIN())) {
                isMeLikeThis = true;
                break;
            }
        }
        Log.d(ProfileFriendActivity.TAG, "isMeLikeThis:" + isMeLikeThis);
        this.profileActivity.commentClickEvent(this.comment, this.position, isMeLikeThis);
    }
}
