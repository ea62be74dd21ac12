/*
 * Receives the users who liked a comment and works out whether the signed-in user is among them.
 * It passes that flag, with the comment and its list position captured at construction, to the
 * activity's comment click handler.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.util.Iterator;
import java.util.List;

class ProfileActivity$CommentLikeCheckCallback implements Callback.UserFetchStatusLike {
    final ProfileActivity profileActivity;
    final Comment comment;
    final int position;

    ProfileActivity$CommentLikeCheckCallback(ProfileActivity activity, Comment comment, int position) {
        this.profileActivity = activity;
        this.comment = comment;
        this.position = position;
    }

    public void onData(List data) {
        boolean ifMeLike = false;
        // This is a linear scan comparing each user id to the signed-in user's PIN, stopping at
        // the first match. An empty list leaves the flag false; for example, likers [A, B] with
        // PIN B gives true after two checks.
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            if (((User) iterator.next()).getId().equals(CatfishService.getUserPIN())) {
                ifMeLike = true;
                break;
            }
        }
        Log.d(ProfileActivity.TAG, "isMeLikeThis:" + ifMeLike);
        this.profileActivity.commentClickEvent(this.comment, this.position, ifMeLike);
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
