package com.dornebex.adapter;

import android.widget.BaseAdapter;

import com.bradera.util.Log;

/**
 * Adapter that holds back refreshes while hidden. A change in item count is always passed on at
 * once. Other changes made while hidden are counted and flushed as a single refresh when the
 * adapter becomes visible again.
 */
public abstract class BraderaBaseAdapter extends BaseAdapter{
	
	private boolean mVisible = true;
	private int mPendingUpdate = 0;
	private int mCurrentCount = 0;
	private static final String TAG = "BraderaBaseAdapter";
	
	/**
	 * Forces a refresh the next time the adapter is made visible.
	 */
	public void addPendingUpdate() {
		mPendingUpdate++;
	}
	
	public boolean getAdapterVisibility() {
		return mVisible;
	}
	
	// Auto check and assign count value
	private boolean updateCountAndCheck() {
		int count = getCount();
		
		// Case mCurrentCount is not match with current count
		if (mCurrentCount != count) {
			// update count to current
			mCurrentCount = count;
			
			Log.d(TAG, "--- " +
					"updateCountAndCheck: notify Anchestor once to update their count value=" + count);
			
			// Calls super directly so the refresh skips the visibility gate in the override.
			super.notifyDataSetChanged();
			return true;
		}
		
		Log.d(TAG, "--- updateCountAndCheck: set count value=" + count);
		
		mCurrentCount = count;
		return false;
	}
	
	public boolean hasPendingUpdate() {
		return mPendingUpdate > 0;
	}
	
	/**
	 * Refreshes at once, whatever the visibility or pending count.
	 */
	public void notifyDataSetChangedOnPause() {
		Log.d(TAG, "--- notifyDataSetChangedOnPause ---");
		
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		
		// Check if we need to pick this update now
		if (updateCountAndCheck()) {
			return;
		}
		
		// Case we are not visible now
		if (!mVisible) {
			Log.d(TAG, "--- PENDING notifyDataSetChanged: WE ARE NOT VISIBLE ---");
			
			// NO REFRESH... the refresh is done later, when the adapter becomes visible again
			
			// Assign pending update to call data set changed extra time
			mPendingUpdate++;
		
		}else {
			Log.d(TAG, "--- notifyDataSetChanged ---");
			
			super.notifyDataSetChanged();
		}
	}
	
	public void setAdapterVisibility(boolean visible) {
		
		Log.d(TAG, "--- SET VISIBILITY: " + visible);
		
		// set visibility
		mVisible = visible;
		
		// set update
		if (mVisible && (mPendingUpdate > 0)) {
			
			// set count
			mCurrentCount = getCount();			
			
			// counter reset
			mPendingUpdate = 0;
		}
		
		// Call refresh if we need to refresh it
		else if (mVisible && mCurrentCount != getCount()) {
			// we were not visible for a while, no pending chnages were recorded, but still there is a change between counts
			Log.d(TAG, "--- VISIBLE BUT COUNT IS NOT VALIDATED: call notifyDataSetChanged ---");
			
			mCurrentCount = getCount();
			
		} else {
			// Hiding the adapter, or showing it with nothing pending and the same count, triggers
			// no refresh.
			return;
		}
		
		super.notifyDataSetChanged();
	}
}
