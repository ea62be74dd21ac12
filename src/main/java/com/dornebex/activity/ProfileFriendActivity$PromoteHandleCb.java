package com.dornebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Handles the reply of a lookup for a user. A friend opens the profile; anyone else gets a dialog
 * built from mIncompleteUser.
 */
class ProfileFriendActivity$PromoteHandleCb
  implements Callback$FetchFriendCallback
{
  final ProfileFriendActivity owner;
  private User mIncompleteUser = null;
  private WeakReference mThisActivityRef;
  
  public ProfileFriendActivity$PromoteHandleCb(ProfileFriendActivity owner, Activity activity, User incompleteUser)
  {
    this.owner = owner;
    this.mThisActivityRef = new WeakReference(activity);
    this.mIncompleteUser = incompleteUser;
  }
  
  /**
   * Always passes the real name, never the alias, unlike GotoUserProfileCb.
   */
  private void gotoFriendProfile(User user)
  {
    Intent intent = new Intent(this.owner, ProfileFriendActivity.class);
    intent.putExtra("id", user.getId());
    intent.putExtra("name", user.getName());
    intent.putExtra("status_seq", user.getStatusSequence());
    intent.putExtra("status_like", user.getStatusLike());
    intent.putExtra("me_like_status", user.isMeLikeThisStatus());
    this.owner.startActivity(intent);
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    if (user != null)
    {
      StringBuilder builder = new StringBuilder();
      builder.append("goToProfile:");
      builder.append(user.getName());
      builder.append(",");
      builder.append(user.getStatusSequence());
      builder.append(",");
      builder.append(user.getStatusdate());
      Log.d(ProfileFriendActivity.TAG, builder.toString());
      gotoFriendProfile(user);
      return;
    }
    // mIncompleteUser must be non-null on this path, since its name and id fill the dialog.
    Log.d(ProfileFriendActivity.TAG, "Not Friends");
    Bundle bundle = new Bundle();
    bundle.putString("name", this.mIncompleteUser.getName());
    bundle.putString("id", this.mIncompleteUser.getId());
    bundle.putInt("dialog", 65);
    // The same id, 65, is used for the dialog and for the "dialog" bundle entry.
    AlbusDialog.showDialog(65, new DialogUI(), activity, bundle, activity.getSupportFragmentManager());
  }
  
  public void onError()
  {
    Log.e(ProfileFriendActivity.TAG, "Fail Promote Handle");
  }
  
  public void onSuccess() {}
}
