package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.util.Log;

/**
 * Dialog callbacks for attaching video. Dialog 37 gets the attach-item listener. Dialog 52 gets a
 * resolution listener both when created and when shown.
 */
class ProfileActivity$VideoClickedDialog
  implements AlbusDialogInterface
{
  final ProfileActivity profileActivity;

  ProfileActivity$VideoClickedDialog(ProfileActivity paramProfileActivity)
  {
    this.profileActivity = paramProfileActivity;
  }

  public void onCancelDialog(int paramInt, DialogInterface paramDialogInterface, Context paramContext)
  {
  }

  public void onCreateDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle, Context paramContext)
  {
    Log.d(ProfileActivity.TAG, "onCreateDialog: " + paramInt);
    if (paramInt == 52)
      AlbusDialog.setOnChooserVideoResolutionClicked(new ProfileActivity$VideoClickedDialog$3(this));
  }

  public void onDismissDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
  }

  public void onShowDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
    Log.d(ProfileActivity.TAG, "onShowDialog: " + paramInt);
    switch (paramInt)
    {
    default:
      return;
    case 37:
      AlbusDialog.setOnAttachItemClicked(new ProfileActivity$VideoClickedDialog$1(this));
      return;
    // Case 52 falls out of the switch to the call below. Every other id returns early.
    case 52:
    }
    AlbusDialog.setOnChooserVideoResolutionClicked(new ProfileActivity$VideoClickedDialog$2(this));
  }
}
