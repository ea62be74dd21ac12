package com.dornebex.activity;

/**
 * Reloads the comments. The dialog's success callback posts this to mHandler.
 */
class ProfileActivity$CommentClickedDialog$10$1 implements Runnable {
    final ProfileActivity$CommentClickedDialog$10 callback;

    ProfileActivity$CommentClickedDialog$10$1(ProfileActivity$CommentClickedDialog$10 callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.commentDialog.activity.fetchStatusComment();
    }
}
