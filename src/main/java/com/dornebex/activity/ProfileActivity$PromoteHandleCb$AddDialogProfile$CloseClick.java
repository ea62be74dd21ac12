/*
 * Click listener that closes the dialog fragment it was built with when its view is tapped.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$CloseClick
  implements View.OnClickListener
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;
  final DialogFragment dialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$CloseClick(ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog, DialogFragment dialog)
  {
    this.addDialog = addDialog;
    this.dialog = dialog;
  }

  /**
   * Only the fragment captured at construction is dismissed, so any other dialog that is open
   * stays on screen.
   */
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
