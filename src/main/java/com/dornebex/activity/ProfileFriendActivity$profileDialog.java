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
 * Dialog handler that passes mFilePath to the owner when its button is pressed.
 */
class ProfileFriendActivity$profileDialog
  implements AlbusDialogInterface
{
  final ProfileFriendActivity owner;
  String mFilePath = null;
  
  public ProfileFriendActivity$profileDialog(ProfileFriendActivity owner, String filePath)
  {
    this.owner = owner;
    this.mFilePath = filePath;
  }
  
  public void onCancelDialog(int dialogId, DialogInterface dialogInterface, Context context) {}
  
  public void onCreateDialog(int dialogId, final DialogFragment fragment, View view, Bundle bundle, Context context)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("onCreateDialog:");
    builder.append(dialogId);
    Log.d(ProfileFriendActivity.TAG, builder.toString());
    // Only dialog id 54 gets a button listener; other ids are left untouched.
    if (dialogId == 54)
    {
      ((Button)view.findViewById(2131296330)).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          // The dialog is dismissed before the next screen launches, so it isn't left open behind
          // it.
          fragment.dismiss();
          owner.launchFizzlinkActivity(mFilePath);
        }
      });
    }
  }
  
  public void onDismissDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
  
  public void onShowDialog(int dialogId, DialogFragment fragment, View view, Bundle bundle) {}
}
