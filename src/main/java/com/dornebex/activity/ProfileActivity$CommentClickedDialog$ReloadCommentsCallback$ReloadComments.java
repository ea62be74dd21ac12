package com.dornebex.activity;

/**
 * Reloads the comments. The dialog's success callback posts this to mHandler.
 */
class ProfileActivity$CommentClickedDialog$ReloadCommentsCallback$ReloadComments implements Runnable {
    final ProfileActivity$CommentClickedDialog$ReloadCommentsCallback callback;

    ProfileActivity$CommentClickedDialog$ReloadCommentsCallback$ReloadComments(ProfileActivity$CommentClickedDialog$ReloadCommentsCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.commentDialog.activity.fetchStatusComment();
    }
}
