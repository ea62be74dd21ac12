/*
 * Removes the user's like from a comment chosen in the comment dialog. It dismisses the dialog
 * first, then calls setLikeStatusComment with false plus the sender PIN and sequence captured when
 * the listener was built.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileActivity$CommentClickedDialog$UnlikeCommentClick implements View.OnClickListener {
    final ProfileActivity.CommentClickedDialog commentDialog;
    final DialogFragment dialog;
    final String senderPin;
    final long sequence;

    ProfileActivity$CommentClickedDialog$UnlikeCommentClick(ProfileActivity.CommentClickedDialog commentDialog, DialogFragment dialog, String senderPin, long sequence) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.senderPin = senderPin;
        this.sequence = sequence;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        this.commentDialog.setLikeStatusComment(false, this.senderPin, this.sequence);
    }
}
