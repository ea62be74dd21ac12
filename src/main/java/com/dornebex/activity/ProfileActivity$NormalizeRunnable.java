package com.dornebex.activity;

import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runnable that refreshes the profile list. The activity to refresh is reached only through the
 * weak reference.
 */
class ProfileActivity$NormalizeRunnable
  implements Runnable
{
  final ProfileActivity profileActivity;
  private WeakReference mThisActvRef;

  public ProfileActivity$NormalizeRunnable(ProfileActivity paramProfileActivity1, ProfileActivity paramProfileActivity2)
  {
    this.profileActivity = paramProfileActivity1;
    this.mThisActvRef = new WeakReference(paramProfileActivity2);
  }

  public void run()
  {
    // Once the weakly held activity has been collected, the refresh is skipped and only logged.
    ProfileActivity localProfileActivity = (ProfileActivity)this.mThisActvRef.get();
    if (localProfileActivity == null)
    {
      Log.d(ProfileActivity.TAG, "NormalizeRunnable weak Ref is null");
      return;
    }
    localProfileActivity.mAdapter.notifyDataSetChanged();
  }
}
