/*
 * Starts the system video camera once a resolution is picked in the chooser dialog. Both choices
 * build a VIDEO_CAPTURE intent limited to 120 seconds and start it with request code 8. They
 * differ only in the quality extra: 1 for high, 0 for low.
 */
package com.dornebex.activity;

import android.content.Intent;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$VideoClickedDialog$VideoResolutionOnCreate
  implements AlbusDialog.OnChooserVideoResolutionListener
{
  final ProfileActivity.VideoClickedDialog dialog;

  ProfileActivity$VideoClickedDialog$VideoResolutionOnCreate(ProfileActivity.VideoClickedDialog videoClickedDialog)
  {
    this.dialog = videoClickedDialog;
  }

  public void onVideoHighResolution()
  {
    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
    // When resolveActivity returns null no app can record video, so nothing starts, no exception
    // is possible, and the user gets no message.
    if (intent.resolveActivity(this.dialog.profileActivity.getPackageManager()) != null)
    {
      intent.putExtra("android.intent.extra.videoQuality", 1);
      intent.putExtra("android.intent.extra.durationLimit", 120);
      this.dialog.profileActivity.startActivityForResult(intent, 8);
    }
  }

  public void onVideoLowResolution()
  {
    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
    if (intent.resolveActivity(this.dialog.profileActivity.getPackageManager()) != null)
    {
      intent.putExtra("android.intent.extra.videoQuality", 0);
      intent.putExtra("android.intent.extra.durationLimit", 120);
      this.dialog.profileActivity.startActivityForResult(intent, 8);
    }
  }
}
