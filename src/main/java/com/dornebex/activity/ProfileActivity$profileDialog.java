package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.util.Log;

/**
 * Dialog callbacks that carry a file path. Only dialog 54 gets any behaviour; every other id is
 * ignored.
 */
class ProfileActivity$profileDialog
  implements AlbusDialogInterface
{
  final ProfileActivity profileActivity;
  String mFilePath;

  public ProfileActivity$profileDialog(ProfileActivity paramProfileActivity, String paramString)
  {
    this.profileActivity = paramProfileActivity;
    this.mFilePath = null;
    this.mFilePath = paramString;
  }

  public void onCancelDialog(int paramInt, DialogInterface paramDialogInterface, Context paramContext)
  {
  }

  public void onCreateDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle, Context paramContext)
  {
    Log.d(ProfileActivity.TAG, "onCreateDialog:" + paramInt);
    switch (paramInt)
    {
    default:
      return;
    // Only case 54 reaches the replace-button wiring below, and its layout must contain
    // btn_replace.
    case 54:
    }
    ((Button)paramView.findViewById(R.id.btn_replace)).setOnClickListener(new ProfileActivity$profileDialog$1(this, paramDialogFragment));
  }

  public void onDismissDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
  }

  public void onShowDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
  }
}
