/*
 * Handles the dialog's unlike option. It closes the dialog, then asks the dialog to set the like
 * status to false for the comment identified by sender PIN and comment sequence.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileFriendActivity$CommentClickedDialog$UnlikeClick
        implements View.OnClickListener
{


    ProfileFriendActivity$CommentClickedDialog$UnlikeClick(ProfileFriendActivity.CommentClickedDialog commentDialog, DialogFragment dialog, String pin, long commentSeq) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.pin = pin;
        this.commentSeq = commentSeq;
    }

    public void onClick(View view)
    {

        this.dialog.dismiss();
        this.commentDialog.setLikeStatusComment(false, this.pin, this.commentSeq);

    }

    final ProfileFriendActivity.CommentClickedDialog commentDialog;
    final long commentSeq;
    final DialogFragment dialog;
    final String pin;
}
