/*
 * Handles the show-likers action for one comment. It dismisses the dialog and opens MenuActivity
 * on the who-likes page, with the comment sequence as "status_seq", the comment's isMeLikeThis as
 * "me_like_status", its sender's id as "id" and identity 1. It is started with plain
 * startActivity, so no result comes back, unlike the status-level CommentFragment$ShowLikerClick,
 * which uses request 108.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.MenuActivity;
import com.dornebex.util.AlbusModelObject;

class CommentFragment$CommentClickedDialog$ShowLikerClick implements View.OnClickListener {
    final CommentFragment.CommentClickedDialog parentDialog;
    final DialogFragment dialog;
    final long commentSeq;

    CommentFragment$CommentClickedDialog$ShowLikerClick(CommentFragment.CommentClickedDialog parentDialog, DialogFragment dialogFragment, long j) {
        this.parentDialog = parentDialog;
        this.dialog = dialogFragment;
        this.commentSeq = j;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent galleryIntent = new Intent(this.parentDialog.fragment.getActivity(), MenuActivity.class);
        galleryIntent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
        galleryIntent.putExtra("status_seq", this.commentSeq);
        galleryIntent.putExtra("me_like_status", this.parentDialog.mComment.isMeLikeThis());
        // The id is the comment sender's id, not the fragment's mId.
        galleryIntent.putExtra("id", this.parentDialog.mComment.getSender().getId());
        galleryIntent.putExtra("identity", 1);
        this.parentDialog.fragment.getActivity().startActivity(galleryIntent);
    }
}
