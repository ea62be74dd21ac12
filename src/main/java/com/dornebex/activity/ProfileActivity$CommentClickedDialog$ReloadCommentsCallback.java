/*
 * On success of a comment action, posts a reload task to ProfileActivity's shared static handler,
 * so the refresh runs on that handler's looper. Errors are ignored.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileActivity$CommentClickedDialog$ReloadCommentsCallback implements Callback {
    final ProfileActivity.CommentClickedDialog commentDialog;

    ProfileActivity$CommentClickedDialog$ReloadCommentsCallback(ProfileActivity.CommentClickedDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    public void onSuccess() {
        ProfileActivity.mHandler.post(new ProfileActivity$CommentClickedDialog$ReloadCommentsCallback$ReloadComments(this));
    }

    public void onError() {
    }
}
