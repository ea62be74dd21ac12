/*
 * Handles the delete action in a comment's dialog. It dismisses the dialog, builds a JSON payload
 * from the sender pin and the comment sequence, and hands it to deleteComment on the fragment held
 * by the hosting CommentActivity. The host must be a CommentActivity or the cast fails.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.CommentActivity;

class CommentFragment$CommentClickedDialog$DeleteClick implements View.OnClickListener {
    final CommentFragment.CommentClickedDialog parentDialog;
    final DialogFragment dialog;
    final String pin;
    final long commentSeq;

    CommentFragment$CommentClickedDialog$DeleteClick(CommentFragment.CommentClickedDialog parentDialog, DialogFragment dialogFragment, String str, long j) {
        this.parentDialog = parentDialog;
        this.dialog = dialogFragment;
        this.pin = str;
        this.commentSeq = j;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // For example, pin "A1" and sequence 42 give {"senderpin":"A1","sequence":"42"}. The
        // sequence is written as a quoted string.
        String message = "{\"senderpin\":\"" + this.pin + "\",\"sequence\":\"" + this.commentSeq +  "\"}";
        ((CommentActivity) this.parentDialog.fragment.getActivity()).mFragment.deleteComment(this.pin, message);
    }
}
