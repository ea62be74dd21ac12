/*
 * Handles the quote action in a comment's dialog. It dismisses the dialog, shows the chosen
 * comment as a quote in the bottom bar, sets attach kind 7 with empty data and keeps the comment
 * on the fragment.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bradera.util.Log;

class CommentFragment$CommentClickedDialog$QuoteClick implements View.OnClickListener {
    final CommentFragment.CommentClickedDialog parentDialog;
    final DialogFragment dialog;
    final int type;

    CommentFragment$CommentClickedDialog$QuoteClick(CommentFragment.CommentClickedDialog parentDialog, DialogFragment dialogFragment, int i) {
        this.parentDialog = parentDialog;
        this.dialog = dialogFragment;
        this.type = i;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // type is only logged here and plays no other part.
        Log.d(CommentFragment.TAG, "onQuoted Message:" + this.type + " " + this.parentDialog.mComment.getStatusComment());
        this.parentDialog.fragment.mBottomBar.setQuote(this.parentDialog.mComment);
        this.parentDialog.fragment.setAttachedData(7, "");
        // The fragment keeps the quoted comment in mCommentHelper, so it still holds the comment
        // after this dialog is dismissed.
        this.parentDialog.fragment.mCommentHelper = this.parentDialog.mComment;
    }
}
