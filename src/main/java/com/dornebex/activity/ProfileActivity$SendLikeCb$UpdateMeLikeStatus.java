/*
 * Runnable that copies the activity's current like flag onto the user of the first profile item,
 * logs the stored value, then tells the adapter to redraw.
 */
package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

class ProfileActivity$SendLikeCb$UpdateMeLikeStatus
  implements Runnable
{
  final ProfileActivity.SendLikeCb sendLikeCb;
  final ProfileActivity activity;

  ProfileActivity$SendLikeCb$UpdateMeLikeStatus(ProfileActivity.SendLikeCb sendLikeCb, ProfileActivity activity)
  {
    this.sendLikeCb = sendLikeCb;
    this.activity = activity;
  }

  /**
   * mItems must hold at least one element, and element 0 must be a Profile, or this throws when
   * run.
   */
  public void run()
  {
    ((Profile)this.activity.mItems.get(0)).getUser().setMeLikeThisStatus(this.activity.mIsLike);
    Log.d(ProfileActivity.TAG, "like=" + ((Profile)this.activity.mItems.get(0)).isMeLikeThisStatus());
    this.activity.mAdapter.notifyDataSetChanged();
  }
}
