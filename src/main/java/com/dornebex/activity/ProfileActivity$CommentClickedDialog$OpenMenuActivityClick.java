/*
 * Opens MenuActivity on its who-likes page for a comment, after dismissing the dialog. It passes
 * the sequence, whether the user likes the comment and the sender's id as extras, with identity 1.
 */
package com.dornebex.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.util.AlbusModelObject;

class ProfileActivity$CommentClickedDialog$OpenMenuActivityClick implements View.OnClickListener {
    final ProfileActivity.CommentClickedDialog commentDialog;
    final DialogFragment dialog;
    final long sequence;

    ProfileActivity$CommentClickedDialog$OpenMenuActivityClick(ProfileActivity.CommentClickedDialog commentDialog, DialogFragment dialog, long sequence) {
        this.commentDialog = commentDialog;
        this.dialog = dialog;
        this.sequence = sequence;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        Intent menuIntent = new Intent(this.commentDialog.activity, MenuActivity.class);
        menuIntent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
        menuIntent.putExtra("status_seq", this.sequence);
        // The like flag and sender id are read from mComment at click time, so they reflect the
        // comment the dialog holds then.
        menuIntent.putExtra("me_like_status", this.commentDialog.mComment.isMeLikeThis());
        menuIntent.putExtra("id", this.commentDialog.mComment.getSender().getId());
        menuIntent.putExtra("identity", 1);
        this.commentDialog.activity.startActivity(menuIntent);
    }
}
