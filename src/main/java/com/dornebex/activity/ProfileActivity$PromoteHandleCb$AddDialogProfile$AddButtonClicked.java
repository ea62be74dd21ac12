/*
 * Forwards the add button of an AlbusDialog to the enclosing AddDialogProfile, passing the chosen
 * friend id unchanged to its addFriend method.
 */
package com.dornebex.activity;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$AddButtonClicked
  implements AlbusDialog.OnAddButtonListener
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$AddButtonClicked(ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog)
  {
    this.addDialog = addDialog;
  }

  public void onAddButtonClicked(String friendId)
  {
    this.addDialog.addFriend(friendId);
  }
}
