/*
 * Handles the dialog's delete option. It closes the dialog, builds a small JSON payload naming the
 * sender PIN and the comment sequence, and hands it with the PIN to the dialog's deleteComment.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileFriendActivity$CommentClickedDialog$DeleteClick
        implements View.OnClickListener
{


    ProfileFriendActivity$CommentClickedDialog$DeleteClick(ProfileFriendActivity.CommentClickedDialog commentDialog, DialogFragment dialog, String pin, long commentSeq) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.pin = pin;
        this.commentSeq = commentSeq;
    }

    public void onClick(View view)
    {

        this.dialog.dismiss();
        // The sequence is written as a quoted string; for example, pin "ABC" and sequence 42 give
        // {"senderpin":"ABC","sequence":"42"}.
        String str = "{\"senderpin\":\"" + this.pin + "\",\"sequence\":\"" + this.commentSeq + "\"}";
        this.commentDialog.deleteComment(this.pin, str);

    }

    final ProfileFriendActivity.CommentClickedDialog commentDialog;
    final long commentSeq;
    final DialogFragment dialog;
    final String pin;
}
