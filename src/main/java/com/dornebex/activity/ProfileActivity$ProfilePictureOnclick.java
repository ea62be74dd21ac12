package com.dornebex.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

class ProfileActivity$ProfilePictureOnclick
  implements View.OnClickListener
{
  final ProfileActivity profileActivity;
  private Drawable drawable;
  private String path;

  public ProfileActivity$ProfilePictureOnclick(ProfileActivity paramProfileActivity, Drawable paramDrawable, String paramString)
  {
    this.profileActivity = paramProfileActivity;
    this.drawable = paramDrawable;
    this.path = paramString;
  }

  /**
   * Opens the current picture full screen. The result returns to the activity's onActivityResult
   * under request code 203.
   */
  private void ImageViewer()
  {
    Intent localIntent = new Intent(this.profileActivity, ProfilesImageViewerActivity.class);
    localIntent.putExtra("identity", 5);
    localIntent.putExtra("image", this.path);
    localIntent.putExtra("details", false);
    this.profileActivity.startActivityForResult(localIntent, 203);
  }

  /**
   * If a picture drawable is present, it is shown. A null drawable leaves nothing to view, so the
   * picture editor starts instead.
   */
  public void onClick(View paramView)
  {
    if (this.drawable != null)
    {
      ImageViewer();
      return;
    }
    this.profileActivity.editProfPic();
  }
}
