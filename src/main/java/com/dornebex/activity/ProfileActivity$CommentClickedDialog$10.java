package com.dornebex.activity;

import com.bradera.base.Callback;

class ProfileActivity$CommentClickedDialog$10 implements Callback {
    final ProfileActivity.CommentClickedDialog commentDialog;

    ProfileActivity$CommentClickedDialog$10(ProfileActivity.CommentClickedDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    /**
     * The reload is posted to mHandler so it runs on that handler's thread. An error does nothing.
     */
    public void onSuccess() {
        ProfileActivity.mHandler.post(new ProfileActivity$CommentClickedDialog$10$1(this));
    }

    public void onError() {
    }
}
