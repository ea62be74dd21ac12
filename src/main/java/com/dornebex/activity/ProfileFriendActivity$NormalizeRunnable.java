package com.dornebex.activity;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Last step of the highlight chain. It only redraws the list, and does nothing once the activity
 * is gone.
 */
class ProfileFriendActivity$NormalizeRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private WeakReference mThisActvRef;
  
  public ProfileFriendActivity$NormalizeRunnable(ProfileFriendActivity owner, ProfileFriendActivity activity)
  {
    this.owner = owner;
    this.mThisActvRef = new WeakReference(activity);
  }
  
  public void run()
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActvRef.get();
    if (activity == null)
    {
      Log.d(ProfileFriendActivity.TAG, "NormalizeRunnable weak Ref is null");
      return;
    }
    activity.mAdapter.notifyDataSetChanged();
  }
}
