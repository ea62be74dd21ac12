package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$OnSendLikeCallback;
import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

public class ProfileFriendActivity$SendLikeCb
  implements Callback$OnSendLikeCallback
{
  private WeakReference mThisActivityRef;
  
  public ProfileFriendActivity$SendLikeCb(Activity activity)
  {
    this.mThisActivityRef = new WeakReference(activity);
  }
  
  /**
   * The reply may arrive off the main thread. The update is posted with runOnUiThread because the
   * adapter must be notified on the UI thread.
   */
  public void onData(final int likeCount)
  {
    final ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        ((Profile)activity.mItems.get(0)).setStatusLike(likeCount);
        StringBuilder builder = new StringBuilder();
        builder.append("like=");
        builder.append(((Profile)activity.mItems.get(0)).getStatusLike());
        Log.d(ProfileFriendActivity.TAG, builder.toString());
        activity.mAdapter.notifyDataSetChanged();
      }
    });
  }
  
  public void onError() {}
  
  public void onSuccess() {}
}
