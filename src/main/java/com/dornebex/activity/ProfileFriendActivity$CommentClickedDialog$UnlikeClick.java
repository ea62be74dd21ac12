package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileFriendActivity$CommentClickedDialog$UnlikeClick
        implements View.OnClickListener
{


    ProfileFriendActivity$CommentClickedDialog$UnlikeClick(ProfileFriendActivity.CommentClickedDialog paramCommentClickedDialog, DialogFragment paramDialogFragment, String paramString, long paramLong) {
        this.commentDialog = paramCommentClickedDialog;
        this.dialog = paramDialogFragment;
        this.pin = paramString;
        this.commentSeq = paramLong;
    }

    public void onClick(View paramView)
    {

        this.dialog.dismiss();
        // The dialog is dismissed first. Then false, the commenter's pin and the comment sequence
        // are passed to setLikeStatusComment.
        this.commentDialog.setLikeStatusComment(false, this.pin, this.commentSeq);

    }

    final ProfileFriendActivity.CommentClickedDialog commentDialog;
    final long commentSeq;
    final DialogFragment dialog;
    final String pin;
}
