package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;

/**
 * Dialog callbacks for the promote flow. Id 61 builds the promote confirmation. Any other id keeps
 * the fragment in mDialogPending and wires the add button.
 */
class ProfileActivity$PromoteHandleCb$AddDialogProfile
  implements AlbusDialogInterface
{
  final ProfileActivity$PromoteHandleCb cb;
  DialogFragment mDialogPending;

  ProfileActivity$PromoteHandleCb$AddDialogProfile(ProfileActivity$PromoteHandleCb paramPromoteHandleCb)
  {
    this.cb = paramPromoteHandleCb;
    this.mDialogPending = null;
  }

  /**
   * Sends the add-friend request through mBradera. The callback only logs failures.
   */
  public void addFriend(String paramString)
  {
    this.cb.profileActivity.mBradera.userRequestAddFriend(paramString, new ProfileActivity$PromoteHandleCb$AddDialogProfile$4(this));
  }

  public void onCancelDialog(int paramInt, DialogInterface paramDialogInterface, Context paramContext)
  {
  }

  public void onCreateDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle, Context paramContext)
  {
    if (paramInt != 61)
    {
      // Kept so that the promote confirm button can also dismiss this dialog.
      this.mDialogPending = paramDialogFragment;
      AlbusDialog.setOnAddButtonClicked(new ProfileActivity$PromoteHandleCb$AddDialogProfile$3(this));
      return;
    }
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.header);
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.album_message);
    Button localButton1 = (Button)paramView.findViewById(R.id.btn_close);
    Button localButton2 = (Button)paramView.findViewById(R.id.btn_replace);
    String str1 = paramContext.getResources().getString(R.string.dialog_promotefriend);
    String str2 = paramContext.getResources().getString(R.string.dialog_promotefriend_info);
    // The bundle must carry friendid, name and sequence. A missing sequence reads as 0.
    final String str3 = paramBundle.getString("friendid");
    final String str4 = paramBundle.getString("name");
    final Long localLong = Long.valueOf(paramBundle.getLong("sequence"));
    // The name must not be null here, and replaceAll reads any $ or backslash in it as a group
    // reference.
    String str5 = str2.replaceAll("\\[friend_name\\]", str4);
    // The promote title goes in album_message. The filled-in info text goes in the header view,
    // which is made visible.
    localTextView2.setText(str1);
    localTextView1.setText(str5);
    localTextView1.setVisibility(View.VISIBLE);
    localButton2.setText(paramContext.getResources().getString(R.string.dialog_promotefriend_btn));
    localButton2.setAllCaps(true);
    localButton2.setOnClickListener(new ProfileActivity$PromoteHandleCb$AddDialogProfile$1(this, paramContext, str3, str4, localLong, paramDialogFragment));
    localButton1.setOnClickListener(new ProfileActivity$PromoteHandleCb$AddDialogProfile$2(this, paramDialogFragment));
  }

  public void onDismissDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
  }

  public void onShowDialog(int paramInt, DialogFragment paramDialogFragment, View paramView, Bundle paramBundle)
  {
  }
}
