/*
 * Click listener that dismisses a dialog, then asks the profile activity to launch its Fizzlink
 * screen with the path held in profileDialog.
 */
package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ProfileActivity$profileDialog$ReplaceClick
  implements View.OnClickListener
{
  final ProfileActivity.profileDialog profileDialog;
  final DialogFragment dialog;

  ProfileActivity$profileDialog$ReplaceClick(ProfileActivity.profileDialog profileDialog, DialogFragment dialog)
  {
    this.profileDialog = profileDialog;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    // mFilePath is read when the click happens, not at construction, so whatever path is stored at
    // tap time is passed on.
    this.profileDialog.profileActivity.launchFizzlinkActivity(this.profileDialog.mFilePath);
  }
}
