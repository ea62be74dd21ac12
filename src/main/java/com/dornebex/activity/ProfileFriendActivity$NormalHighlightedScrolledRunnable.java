package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Second step of the blink. It unmarks the comment, then schedules one more redraw 100 ms later,
 * about 600 ms after the first step.
 */
class ProfileFriendActivity$NormalHighlightedScrolledRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private int mIndexToProceed = 0;
  private WeakReference mThisActvRef;
  
  public ProfileFriendActivity$NormalHighlightedScrolledRunnable(ProfileFriendActivity owner, int indexToProceed, ProfileFriendActivity activity)
  {
    this.owner = owner;
    this.mThisActvRef = new WeakReference(activity);
    this.mIndexToProceed = indexToProceed;
  }
  
  public void run()
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActvRef.get();
    if (activity == null)
    {
      Log.d(ProfileFriendActivity.TAG, "NormalHighlightedScrolledRunnable weak Ref is null");
      return;
    }
    ((Profile)activity.mItems.get(this.mIndexToProceed)).getComment().setHighlighted(false);
    activity.mAdapter.notifyDataSetChanged();
    ProfileFriendActivity.mHandler.postDelayed(new ProfileFriendActivity$NormalizeRunnable(this.owner, activity), 100L);
  }
}
