package com.dornebex.activity;

import android.app.Activity;

import com.bradera.base.Callback$OnSendLikeCallback;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Result of sending a like. The activity is held weakly, and each callback does nothing once it
 * has been collected.
 */
public class ProfileActivity$SendLikeCb
  implements Callback$OnSendLikeCallback
{
  private WeakReference mThisActivityRef;

  public ProfileActivity$SendLikeCb(Activity paramActivity)
  {
    this.mThisActivityRef = new WeakReference(paramActivity);
  }

  public void onData(int paramInt)
  {
    ProfileActivity localProfileActivity = (ProfileActivity)this.mThisActivityRef.get();
    if (localProfileActivity == null)
      return;
    localProfileActivity.runOnUiThread(new ProfileActivity$SendLikeCb$2(this, localProfileActivity, paramInt));
  }

  public void onError()
  {
  }

  public void onSuccess()
  {
    ProfileActivity localProfileActivity = (ProfileActivity)this.mThisActivityRef.get();
    if (localProfileActivity == null)
      return;
    // Persists mIsLike under is_like_my_status before the UI update. commit writes synchronously
    // on the calling thread.
    CatfishService.getCatfishPreferences().edit().putInt("is_like_my_status", localProfileActivity.mIsLike).commit();
    Log.d(ProfileActivity.TAG, "like status sendiri value set to: " + localProfileActivity.mIsLike);
    localProfileActivity.runOnUiThread(new ProfileActivity$SendLikeCb$1(this, localProfileActivity));
  }
}
