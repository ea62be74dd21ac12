package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * Second step of the flash: clears the highlight on the same row, then after 100 ms posts
 * NormalizeRunnable.
 */
class ProfileActivity$NormalHighlightedScrolledRunnable implements Runnable {
	private int mIndexToProceed = 0;
	private WeakReference mThisActvRef;
	final ProfileActivity profileActivity;
	
	 public ProfileActivity$NormalHighlightedScrolledRunnable(ProfileActivity profileActivity, int index, ProfileActivity activity){
			this.profileActivity = profileActivity;
			mThisActvRef = new WeakReference(activity);
			mIndexToProceed = index;
	 }
	@Override
	public void run() {
		ProfileActivity activity = (ProfileActivity)mThisActvRef.get();
		if(activity == null)
		{
			Log.d(ProfileActivity.TAG,"NormalHighlightedScrolledRunnable weak Ref is null");
			return;
		}
		((Profile) activity.mItems.get(mIndexToProceed)).getComment().setHighlighted(false);
		activity.mAdapter.notifyDataSetChanged();
        ProfileActivity.mHandler.postDelayed(new ProfileActivity$NormalizeRunnable(profileActivity, activity), 100);
	}
	
}
