/*
 * Confirms blocking a promoted friend. On click it hands the friend id, name and sequence captured
 * at construction to the activity, then closes this dialog and, if one is set, the pending dialog
 * held by AddDialogProfile.
 */
package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$PromoteConfirmClick
  implements View.OnClickListener
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;
  final Context context;
  final String friendId;
  final String name;
  final Long seq;
  final DialogFragment dialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$PromoteConfirmClick(ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog, Context context, String friendId, String name, Long seq, DialogFragment dialog)
  {
    this.addDialog = addDialog;
    this.context = context;
    this.friendId = friendId;
    this.name = name;
    this.seq = seq;
    this.dialog = dialog;
  }

  /**
   * The cast requires the stored context to be a ProfileActivity; otherwise a ClassCastException
   * is thrown before either dialog is dismissed.
   */
  public void onClick(View view)
  {
    ((ProfileActivity)this.context).blockPromoteFriendOnComment(this.friendId, this.name, this.seq);
    this.dialog.dismiss();
    if (this.addDialog.mDialogPending != null)
      this.addDialog.mDialogPending.dismiss();
  }
}
