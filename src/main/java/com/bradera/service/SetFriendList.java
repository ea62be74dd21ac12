/*
 * Uploads the friend list held in FriendListSetExecutor's static fields, stamped with a sequence
 * value fixed at construction. On success that value is saved as flist_timestamp. On failure the
 * same object is rescheduled, so every retry sends the same stamp.
 */
package com.bradera.service;

import com.bradera.util.Log;

class SetFriendList implements IDropableRunnable, Runnable {

	final FriendListSetExecutor executor;
	private long mAge;
	private long mTimeStamp;
	private CatfishRESTAPI catfishRestAPI;
	public int scheduleNum;

	public SetFriendList(FriendListSetExecutor exec) {
		executor = exec;
		mAge = 0;
		catfishRestAPI = null;
		scheduleNum = 0;

		mTimeStamp = CatfishRESTAPI.uniqueMonotonicSequence();
		mAge = System.currentTimeMillis();		
	}

	/**
	 * setRestAPI must be called before this runs, because catfishRestAPI starts as null. A result
	 * that is neither success nor failure is only logged and is not retried.
	 */
	public void run() {	
		CatfishRESTAPI.CatfishResult result;

		result = catfishRestAPI.friendlistSet(FriendListSetExecutor.mServer, FriendListSetExecutor.mUserpin,
				mTimeStamp,
				FriendListSetExecutor.mFriendlist);			

		if (result.hasSuccess()) {
			Log.d("FriendListSetExecutor", "FRIENDLIST SET: Update timestamp to prefs");
			CatfishService.getCatfishPreferences().edit().putLong("flist_timestamp", mTimeStamp).commit();			
		} else if (result.hasFailure()) {
			executor.mService.scheduleRunnableToService(this, 0);			
		} else {
			Log.e("FriendListSetExecutor", "FRIENDLIST SET: Error when update friendlist: DROP !!!");
		}

		result.cleaningup();

	}

	public void dropRunnable() {
	}

	public long getAge() {		
		return mAge;
	}

	public int getScheduleNum() {
		return scheduleNum;
	}

	public void incraseScheduleNum() {
		++scheduleNum;		
	}

	public void setRestAPI(CatfishRESTAPI restAPI) {
		this.catfishRestAPI = restAPI;		
	}
}
