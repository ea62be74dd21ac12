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

  ProfileActivity$PromoteHandleCb$AddDialogProfile$PromoteConfirmClick(ProfileActivity.PromoteHandleCb.AddDialogProfile paramAddDialogProfile, Context paramContext, String paramString1, String paramString2, Long paramLong, DialogFragment paramDialogFragment)
  {
    this.addDialog = paramAddDialogProfile;
    this.context = paramContext;
    this.friendId = paramString1;
    this.name = paramString2;
    this.seq = paramLong;
    this.dialog = paramDialogFragment;
  }

  /**
   * Confirm handler. The context must be a ProfileActivity or the cast fails. After the call, this
   * dialog and any mDialogPending are both dismissed.
   */
  public void onClick(View paramView)
  {
    ((ProfileActivity)this.context).blockPromoteFriendOnComment(this.friendId, this.name, this.seq);
    this.dialog.dismiss();
    if (this.addDialog.mDialogPending != null)
      this.addDialog.mDialogPending.dismiss();
  }
}
