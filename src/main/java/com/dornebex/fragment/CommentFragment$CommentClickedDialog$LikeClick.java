/*
 * Handles the like action for a single comment. It dismisses the dialog, then passes the comment's
 * sender pin and sequence to the fragment's setLikeStatusComment.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

class CommentFragment$CommentClickedDialog$LikeClick implements View.OnClickListener {
    final CommentFragment.CommentClickedDialog parentDialog;
    final DialogFragment dialog;
    final String pin;
    final long commentSeq;

    CommentFragment$CommentClickedDialog$LikeClick(CommentFragment.CommentClickedDialog parentDialog, DialogFragment dialogFragment, String str, long j) {
        this.parentDialog = parentDialog;
        this.dialog = dialogFragment;
        this.pin = str;
        this.commentSeq = j;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The flag passed is always false, and this handler never reads the comment's current like
        // state.
        this.parentDialog.fragment.setLikeStatusComment(false, this.pin, this.commentSeq);
    }
}
