package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * First step of a highlight blink. It marks one comment, then schedules the step that unmarks it
 * 500 ms later.
 */
class ProfileFriendActivity$HighlightedScrolledRunnable
  implements Runnable
{
  final ProfileFriendActivity owner;
  private int mIndexToProceed = 0;
  private WeakReference mThisActvRef;
  
  public ProfileFriendActivity$HighlightedScrolledRunnable(ProfileFriendActivity owner, int indexToProceed, ProfileFriendActivity activity)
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
      Log.d(ProfileFriendActivity.TAG, "HighlightedScrolledRunnable weak Ref is null");
      return;
    }
    ((Profile)activity.mItems.get(this.mIndexToProceed)).getComment().setHighlighted(true);
    activity.mAdapter.notifyDataSetChanged();
    ProfileFriendActivity.mHandler.postDelayed(new ProfileFriendActivity$NormalHighlightedScrolledRunnable(this.owner, this.mIndexToProceed, activity), 500L);
  }
}
