package com.dornebex.activity;

import com.bradera.model.Profile;
import com.bradera.util.Log;

import java.lang.ref.WeakReference;

/**
 * First step of the highlight flash: marks a comment row as highlighted, then after 500 ms posts
 * the step that clears it.
 */
class ProfileActivity$HighlightedScrolledRunnable implements Runnable {
	private WeakReference mThisActvRef;
	private int mIndexToProceed = 0;
	final ProfileActivity profileActivity;
	
	 public ProfileActivity$HighlightedScrolledRunnable(ProfileActivity profileActivity, int index, ProfileActivity activity){
			this.profileActivity = profileActivity;
			mThisActvRef = new WeakReference(activity);
			mIndexToProceed = index;
	 }
	@Override
	public void run() {
		ProfileActivity activity = (ProfileActivity)mThisActvRef.get();
		if(activity == null)
		{
			Log.d(ProfileActivity.TAG,"HighlightedScrolledRunnable weak Ref is null");
			return;
		}
		((Profile) activity.mItems.get(mIndexToProceed)).getComment().setHighlighted(true);  
		activity.mAdapter.notifyDataSetChanged();
		ProfileActivity.mHandler.postDelayed(new ProfileActivity$NormalHighlightedScrolledRunnable(profileActivity, mIndexToProceed, activity), 500);
	}
}
