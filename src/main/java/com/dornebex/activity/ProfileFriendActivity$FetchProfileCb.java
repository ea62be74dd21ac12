package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.Profile;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Delivers the friend's profile to the activity. The activity is held weakly, so a late reply
 * never keeps a finished screen alive; a collected activity drops the reply.
 */
public class ProfileFriendActivity$FetchProfileCb implements Callback$FetchFriendCallback
{
  private WeakReference mThisActivityRef;
  
  public ProfileFriendActivity$FetchProfileCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    if (user != null)
    {
      activity.mUser = user;
      // The list is rebuilt with the profile row first, at index 0. The comment and like callbacks
      // read that row by position.
      activity.mItems.clear();
      activity.mProfileName = user.getName();
      Profile profile = new Profile();
      profile.setUser(user);
      profile.setStatusLike(activity.mLikeCount);
      profile.setMeLikeThisStatus(activity.mIsLike);
      profile.setListItemType(2);
      activity.mItems.add(profile);
      // Started only after index 0 exists, because the comment callback writes the count into it.
      activity.fetchFriendStatusComment();
      // Both alias and nickname must be non-null here, since isEmpty is called on them directly.
      activity.mUseAlias = !user.getAlias().isEmpty();
      if (user.getNicName().isEmpty())
      {
        Log.d(ProfileFriendActivity.TAG, "!!!!! MISSING NICNAME, Plan to fetch data from Server");
        activity.mBradera.getUserNameFromNic(user.getId(), new ProfileFriendActivity$FetchNicUserNameCheckCb(activity));
      }
      activity.fetchLinkPreviewData(user);
      return;
    }
    Log.e(ProfileFriendActivity.TAG, "~~~~~~~~~~~~~~~~ User null");
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}
