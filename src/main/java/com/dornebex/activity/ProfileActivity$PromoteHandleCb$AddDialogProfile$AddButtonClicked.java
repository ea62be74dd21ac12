package com.dornebex.activity;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$AddButtonClicked
  implements AlbusDialog.OnAddButtonListener
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$AddButtonClicked(ProfileActivity.PromoteHandleCb.AddDialogProfile paramAddDialogProfile)
  {
    this.addDialog = paramAddDialogProfile;
  }

  /**
   * Passes the string that the add button reports straight to addFriend, which sends the request.
   */
  public void onAddButtonClicked(String paramString)
  {
    this.addDialog.addFriend(paramString);
  }
}
