package com.dornebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dornebex.dialog.AlbusDialog;
import com.bradera.base.Callback$FetchFriendCallback;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Opens a friend's profile when the lookup returns a user; otherwise it shows the add-friend
 * dialog.
 */
class ProfileActivity$GotoUserProfileCb implements Callback$FetchFriendCallback {
	private WeakReference mThisActivityRef;
	/**
	 * Kept for the add-friend dialog used when the lookup finds no friend.
	 */
	private User mIncompleteUser = null;
	final ProfileActivity profileActivity;
	 
	/**
	 * Two activity references: profileActivity is strong and supplies intents and mUserInDialog;
	 * activity is weak and checked before use.
	 */
	public ProfileActivity$GotoUserProfileCb(ProfileActivity profileActivity, ProfileActivity activity,User user) {
		this.profileActivity = profileActivity;
		mThisActivityRef = new WeakReference(activity);
		mIncompleteUser = user;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onData(User user, String errorMsg) {
		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
		
		if(activity == null) {
			return;
		}		
		// A null user means the lookup found no friendship.
		if (user != null) {
			Log.d(ProfileActivity.TAG,
					"goToProfile:" + user.getName() + ","
							+ user.getStatusSequence() + ","
							+ user.getStatusdate());
			Intent intent = new Intent(profileActivity, ProfileFriendActivity.class);
			intent.putExtra("id", user.getId());
			// The alias is used when it is non-empty; otherwise the account name is used.
			intent.putExtra(
					"name",
					user.getAlias() != null
							&& !user.getAlias().equals("") ? user
							.getAlias() : user.getName());
			intent.putExtra("status_seq", user.getStatusSequence());
			intent.putExtra("status_like", user.getStatusLike());
			intent.putExtra("me_like_status",
					user.isMeLikeThisStatus());
			profileActivity.startActivity(intent);
		} else {
			Log.d(ProfileActivity.TAG,
					"Not Friends"
							+ profileActivity.mUserInDialog.getName()
							+ profileActivity.mUserInDialog.getNicName());
			Bundle bundle = new Bundle();
			bundle.putString("id",
					profileActivity.mUserInDialog.getId());
			bundle.putString("name",
					profileActivity.mUserInDialog.getName());
			bundle.putString("username",
					profileActivity.mUserInDialog.getNicName());
			// Dialog 33 is the add-friend prompt in CommentClickedDialog. It is built from
			// mIncompleteUser, while the bundle fields come from mUserInDialog.
			bundle.putInt("dialog", 33);

			AlbusDialog.showDialog(100,new ProfileActivity$CommentClickedDialog(profileActivity, mIncompleteUser), activity,
					bundle, activity.getSupportFragmentManager());
		}
	}

	@Override
	public void onError() {
		Log.e(ProfileActivity.TAG, "Fail Go to user profile");

	}
}
