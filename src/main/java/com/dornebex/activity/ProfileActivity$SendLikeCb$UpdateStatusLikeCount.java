/*
 * Runnable that writes a like count, fixed at construction, into the first profile item, logs the
 * value read back, and refreshes the adapter so the list shows it.
 */
package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

class ProfileActivity$SendLikeCb$UpdateStatusLikeCount
  implements Runnable
{
  final ProfileActivity.SendLikeCb sendLikeCb;
  final ProfileActivity activity;
  final int likeCount;

  ProfileActivity$SendLikeCb$UpdateStatusLikeCount(ProfileActivity.SendLikeCb sendLikeCb, ProfileActivity activity, int likeCount)
  {
    this.sendLikeCb = sendLikeCb;
    this.activity = activity;
    this.likeCount = likeCount;
  }

  /**
   * Element 0 of mItems must exist and be a Profile, or this throws.
   */
  public void run()
  {
    ((Profile)this.activity.mItems.get(0)).setStatusLike(this.likeCount);
    Log.d(ProfileActivity.TAG, "like=" + ((Profile)this.activity.mItems.get(0)).getStatusLike());
    this.activity.mAdapter.notifyDataSetChanged();
  }
}
