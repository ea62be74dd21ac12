package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Handles the friend lookup for a tapped user. A returned friend opens that friend's profile;
 * otherwise an add dialog is shown for mIncompleteUser.
 */
class ProfileActivity$PromoteHandleCb
  implements Callback$FetchFriendCallback
{
  final ProfileActivity profileActivity;
  private User mIncompleteUser;
  private WeakReference mThisActivityRef;

  public ProfileActivity$PromoteHandleCb(ProfileActivity paramProfileActivity, Activity paramActivity, User paramUser)
  {
    this.profileActivity = paramProfileActivity;
    this.mIncompleteUser = null;
    this.mThisActivityRef = new WeakReference(paramActivity);
    this.mIncompleteUser = paramUser;
  }

  private void gotoFriendProfile(User paramUser)
  {
    // Launched from profileActivity, not the weak reference. The friend's status sequence and like
    // flags travel as extras.
    Intent localIntent = new Intent(this.profileActivity, ProfileFriendActivity.class);
    localIntent.putExtra("id", paramUser.getId());
    localIntent.putExtra("name", paramUser.getName());
    localIntent.putExtra("status_seq", paramUser.getStatusSequence());
    localIntent.putExtra("status_like", paramUser.getStatusLike());
    localIntent.putExtra("me_like_status", paramUser.isMeLikeThisStatus());
    this.profileActivity.startActivity(localIntent);
  }

  /**
   * Returns silently once the weakly held activity is gone. A null user means the lookup found no
   * friend.
   */
  public void onData(User paramUser, String paramString)
  {
    ProfileActivity localProfileActivity = (ProfileActivity)this.mThisActivityRef.get();
    if (localProfileActivity == null)
      return;
    if (paramUser != null)
    {
      Log.d(ProfileActivity.TAG, "goToProfile:" + paramUser.getName() + "," + paramUser.getStatusSequence() + "," + paramUser.getStatusdate());
      gotoFriendProfile(paramUser);
      return;
    }
    Log.d(ProfileActivity.TAG, "Not Friends");
    // The keys are name, id and a sequence fixed at 0. mIncompleteUser must be non-null on this
    // path.
    Bundle localBundle = new Bundle();
    localBundle.putString("name", this.mIncompleteUser.getName());
    localBundle.putString("id", this.mIncompleteUser.getId());
    localBundle.putLong("sequence", 0L);
    localBundle.putInt("dialog", 69);
    AlbusDialog.showDialog(9, new ProfileActivity$PromoteHandleCb$AddDialogProfile(this), localProfileActivity, localBundle, localProfileActivity.getSupportFragmentManager());
  }

  public void onError()
  {
    Log.e(ProfileActivity.TAG, "Fail Promote Handle");
  }

  public void onSuccess()
  {
  }
}
