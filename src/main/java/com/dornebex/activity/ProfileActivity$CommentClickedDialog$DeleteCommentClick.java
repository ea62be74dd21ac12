/*
 * Deletes a comment from the comment dialog. It dismisses the dialog, then passes deleteComment
 * the sender PIN and a JSON string built from the PIN and the sequence.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileActivity$CommentClickedDialog$DeleteCommentClick implements View.OnClickListener {
    final ProfileActivity.CommentClickedDialog commentDialog;
    final DialogFragment dialog;
    final String senderPin;
    final long sequence;

    ProfileActivity$CommentClickedDialog$DeleteCommentClick(ProfileActivity.CommentClickedDialog commentDialog, DialogFragment dialog, String senderPin, long sequence) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.senderPin = senderPin;
        this.sequence = sequence;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        // For PIN "A1" and sequence 42 the payload is {"senderpin":"A1","sequence":"42"}, with the
        // sequence written as a quoted string.
        this.commentDialog.deleteComment(this.senderPin, "{\"senderpin\":\"" + this.senderPin + "\",\"sequence\":\"" + this.sequence + "\"}");
    }
}
