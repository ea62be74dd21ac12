/*
 * Result callback for an add-friend request made from AddDialogProfile: a failure only writes a
 * debug line under the activity's tag, and success does nothing.
 */
package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ProfileActivity$PromoteHandleCb$AddDialogProfile$AddFriendCallback
  implements Callback
{
  final ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog;

  ProfileActivity$PromoteHandleCb$AddDialogProfile$AddFriendCallback(ProfileActivity.PromoteHandleCb.AddDialogProfile addDialog)
  {
    this.addDialog = addDialog;
  }

  public void onError()
  {
    Log.d(ProfileActivity.TAG, "Error add friend");
  }

  public void onSuccess()
  {
  }
}
