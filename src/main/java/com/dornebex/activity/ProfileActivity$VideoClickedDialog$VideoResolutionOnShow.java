/*
 * Reacts to a resolution choice by launching the device's video recorder for at most 120 seconds.
 * The quality extra is 1 for high and 0 for low, and request code 8 is used in both cases.
 */
package com.dornebex.activity;

import android.content.Intent;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$VideoClickedDialog$VideoResolutionOnShow
  implements AlbusDialog.OnChooserVideoResolutionListener
{
  final ProfileActivity.VideoClickedDialog dialog;

  ProfileActivity$VideoClickedDialog$VideoResolutionOnShow(ProfileActivity.VideoClickedDialog videoClickedDialog)
  {
    this.dialog = videoClickedDialog;
  }

  public void onVideoHighResolution()
  {
    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
    // A null from resolveActivity means no recorder app exists, so the launch is skipped and the
    // choice is dropped without feedback.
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
