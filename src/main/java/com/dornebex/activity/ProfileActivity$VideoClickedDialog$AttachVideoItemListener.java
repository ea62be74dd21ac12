/*
 * Handles the two choices of a video attach dialog on the profile screen. The camera option opens
 * a second dialog, type 52, built on a fresh VideoClickedDialog. The file option asks any app that
 * can return video content, and shows a toast when none is installed.
 */
package com.dornebex.activity;

import com.dornebex.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.util.AlbusUtils;

class ProfileActivity$VideoClickedDialog$AttachVideoItemListener
  implements AlbusDialog.OnAttachItemListener
{
  final ProfileActivity.VideoClickedDialog dialog;

  ProfileActivity$VideoClickedDialog$AttachVideoItemListener(ProfileActivity.VideoClickedDialog videoClickedDialog)
  {
    this.dialog = videoClickedDialog;
  }

  public void onAttachVideoCamClicked()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("dialog", 52);
    AlbusDialog.showDialog(52, new ProfileActivity.VideoClickedDialog(this.dialog.profileActivity), this.dialog.profileActivity, bundle, this.dialog.profileActivity.getSupportFragmentManager());
  }

  public void onAttachVideoFileClicked()
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("video/*");
    try
    {
      // Request code 6 separates this file pick from the camera captures in this document, which
      // use 8, when the result comes back.
      this.dialog.profileActivity.startActivityForResult(intent, 6);
    }
    catch (ActivityNotFoundException e)
    {
      // startActivityForResult throws ActivityNotFoundException when no app handles GET_CONTENT
      // for video; catching it shows a message instead of crashing the activity.
      AlbusUtils.setToastView(this.dialog.profileActivity, this.dialog.profileActivity.getString(R.string.no_file_manager));
    }
  }
}
