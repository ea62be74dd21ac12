package com.dornebex.activity;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$3
  implements AlbusDialog.OnAddButtonListener
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$3(ProfileActivity.PromoteHandleCb.AddDialogProfile paramAddDialogProfile)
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
