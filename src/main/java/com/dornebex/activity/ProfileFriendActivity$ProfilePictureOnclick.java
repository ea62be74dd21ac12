package com.dornebex.activity;

import android.content.Intent;
import android.view.View;

import com.dornebex.util.AlbusUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;

import java.io.File;

class ProfileFriendActivity$ProfilePictureOnclick
  implements View.OnClickListener
{
  final ProfileFriendActivity owner;
  
  public ProfileFriendActivity$ProfilePictureOnclick(ProfileFriendActivity owner)
  {
    this.owner = owner;
  }
  
  /**
   * Opens the full-screen viewer for the friend's stored photo.
   */
  public void ImageViewer()
  {
    Intent intent = new Intent(this.owner, ProfilesImageViewerActivity.class);
    intent.putExtra("identity", 6);
    ProfileFriendActivity activity = this.owner;
    String name;
    // Uses the loaded user's name, or mProfileName when no profile reply has arrived yet.
    if (activity.mUser != null) {
      name = this.owner.mUser.getName();
    } else {
      name = this.owner.mProfileName;
    }
    intent.putExtra("name", name);
    File photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(activity, activity.mId);
    // With no stored photo file, nothing opens and the error is only logged.
    if (photoFile != null)
    {
      intent.putExtra("image", photoFile.getAbsolutePath());
      intent.putExtra("details", false);
      this.owner.startActivity(intent);
      return;
    }
    Log.e(ProfileFriendActivity.TAG, "NULL PHOTO FRIEND");
  }
  
  public void onClick(View view)
  {
    // Without a loaded picture, a toast is shown instead of the viewer.
    if (this.owner.mProfilePict != null)
    {
      ImageViewer();
      return;
    }
    ProfileFriendActivity activity = this.owner;
    AlbusUtils.setToastView(activity, activity.getString(2131624703));
  }
}
