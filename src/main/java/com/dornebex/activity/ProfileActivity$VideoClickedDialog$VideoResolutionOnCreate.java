package com.dornebex.activity;

import android.content.Intent;

import com.dornebex.dialog.AlbusDialog;

class ProfileActivity$VideoClickedDialog$VideoResolutionOnCreate
  implements AlbusDialog.OnChooserVideoResolutionListener
{
  final ProfileActivity.VideoClickedDialog dialog;

  ProfileActivity$VideoClickedDialog$VideoResolutionOnCreate(ProfileActivity.VideoClickedDialog paramVideoClickedDialog)
  {
    this.dialog = paramVideoClickedDialog;
  }

  public void onVideoHighResolution()
  {
    Intent localIntent = new Intent("android.media.action.VIDEO_CAPTURE");
    // Skipped silently when no camera app resolves VIDEO_CAPTURE.
    if (localIntent.resolveActivity(this.dialog.profileActivity.getPackageManager()) != null)
    {
      // High quality (1), recording capped at 120 seconds, result under request code 8.
      localIntent.putExtra("android.intent.extra.videoQuality", 1);
      localIntent.putExtra("android.intent.extra.durationLimit", 120);
      this.dialog.profileActivity.startActivityForResult(localIntent, 8);
    }
  }

  public void onVideoLowResolution()
  {
    Intent localIntent = new Intent("android.media.action.VIDEO_CAPTURE");
    if (localIntent.resolveActivity(this.dialog.profileActivity.getPackageManager()) != null)
    {
      // Low quality (0). The limit and request code match the high-quality path.
      localIntent.putExtra("android.intent.extra.videoQuality", 0);
      localIntent.putExtra("android.intent.extra.durationLimit", 120);
      this.dialog.profileActivity.startActivityForResult(localIntent, 8);
    }
  }
}
