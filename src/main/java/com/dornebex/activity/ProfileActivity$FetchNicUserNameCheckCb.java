package com.dornebex.activity;

import com.bradera.base.Callback$FetchStringObjectCallback;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Fills in a missing nickname. The activity is held weakly, so a pending request does not keep a
 * finished activity alive.
 */
class ProfileActivity$FetchNicUserNameCheckCb implements Callback$FetchStringObjectCallback {
	private WeakReference mThisActivityRef;
	public  ProfileActivity$FetchNicUserNameCheckCb(ProfileActivity activity) {
		mThisActivityRef = new WeakReference(activity);
	}
	@Override
	public void onSuccess() {
		Log.d(ProfileActivity.TAG,"onSuccess getUserNameFromNic" );
	}

	@Override
	public void onData(String userName) {
		
		ProfileActivity activity = (ProfileActivity) mThisActivityRef.get();
		if(activity == null)
		{
			Log.d(ProfileActivity.TAG,"FetchNicUSerNameCheckCb onError() weak Ref is null");
			return;
		}
		Log.d(ProfileActivity.TAG, "onData getUserNameFromNic:" + userName);
		// Sets the nickname on the activity's current user and redraws the list.
		activity.mUser.setNicName(userName);
		activity.mAdapter.notifyDataSetChanged();
		
		
	}

	@Override
	public void onError() {
		// Use Default Username
		
	}
}
