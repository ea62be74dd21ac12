package com.dornebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Opens a tapped user's profile when the lookup returns a user. Otherwise it shows a dialog for a
 * user who is not a friend.
 */
class ProfileFriendActivity$GotoUserProfileCb
  implements Callback$FetchFriendCallback
{
  final ProfileFriendActivity owner;
  private User mIncompleteUser = null;
  private WeakReference mThisActivityRef;
  
  public ProfileFriendActivity$GotoUserProfileCb(ProfileFriendActivity owner, ProfileFriendActivity activity, User incompleteUser)
  {
    this.owner = owner;
    this.mThisActivityRef = new WeakReference(activity);
    this.mIncompleteUser = incompleteUser;
  }
  
  public void onData(User user, String extra)
  {
    ProfileFriendActivity activity = (ProfileFriendActivity)this.mThisActivityRef.get();
    if (activity == null) {
      return;
    }
    // A null user is handled as not a friend.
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
      Intent intent = new Intent(this.owner, ProfileFriendActivity.class);
      intent.putExtra("id", user.getId());
      String displayName;
      // Alias wins only when it is non-null and non-empty. For example, alias "" with name "Ann"
      // shows "Ann".
      if ((user.getAlias() != null) && (!user.getAlias().equals(""))) {
        displayName = user.getAlias();
      } else {
        displayName = user.getName();
      }
      intent.putExtra("name", displayName);
      intent.putExtra("status_seq", user.getStatusSequence());
      intent.putExtra("status_like", user.getStatusLike());
      intent.putExtra("me_like_status", user.isMeLikeThisStatus());
      this.owner.startActivity(intent);
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      builder.append("Not Friends");
      // This branch reads the owner's mUserInDialog, not mIncompleteUser, so mUserInDialog must be
      // set before the lookup replies.
      builder.append(this.owner.mUserInDialog.getName());
      builder.append(this.owner.mUserInDialog.getNicName());
      Log.d(ProfileFriendActivity.TAG, builder.toString());
      Bundle bundle = new Bundle();
      bundle.putString("id", this.owner.mUserInDialog.getId());
      bundle.putString("name", this.owner.mUserInDialog.getName());
      bundle.putString("username", this.owner.mUserInDialog.getNicName());
      bundle.putInt("dialog", 33);
      // The dialog id and the "dialog" bundle value are passed through as given.
      AlbusDialog.showDialog(100, new ProfileFriendActivity$DialogProfileFriend(this.owner, this.mIncompleteUser), activity, bundle, activity.getSupportFragmentManager());
    }
  }
  
  /**
   * Failure only logs; nothing is shown to the user.
   */
  public void onError()
  {
    Log.e(ProfileFriendActivity.TAG, "Fail Go to user profile");
  }
  
  public void onSuccess() {}
}
