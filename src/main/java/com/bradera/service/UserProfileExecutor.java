package com.bradera.service;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

/**
 * RUNNABLE: Request for set profile name
 *
 */
public class UserProfileExecutor implements IDropableRunnable, Runnable {
	
	private static final String TAG = "UserProfileExecutor";
	/**
	 * Package-private so the chained runnables read these values and can switch mServer for all of
	 * them.
	 */
	String mServer = null;
	String mUserpin = null;
	String mUsername = null;
	String mUserstatus = null;
	long mUserstatusSeq = 0;
	private String mNotifyRecipients = null;
	CatfishService mService = null;
	private CatfishRESTAPI catfishRestAPI = null;

	private long mAge = 0; 
	public int scheduleNum = 0;
	

	/**
	 * Profile values are snapshotted from preferences here; changes made later are not seen by an
	 * instance that is already queued.
	 */
	public UserProfileExecutor(CatfishService service) {
		mService = service;
		CatfishPreferences prefs = CatfishService.getCatfishPreferences();
		mService.getResources();
		mUsername =  prefs.getString("username", null);
		mUserstatus =  prefs.getString("userstatus", null);
		mUserstatusSeq = prefs.getLong("userstatus_seq", 0);
		mUserpin = CatfishService.getUserPIN();
		mServer = CatfishService.getCurrentServerHost();
		mAge = System.currentTimeMillis();
	}

	
	/**
	 * Called when dropping runnable from queue 
	 */
	@Override
	public void dropRunnable() {
	}
	
	
	/**
	 * Used to identify age of runnable
	 */
	@Override
	public long getAge()			{	return mAge;	}

	
	/**
	 * Used to get the number of schedule for this runnable
	 */
	@Override
	public int getScheduleNum() 	{	return scheduleNum;	}

	
	/**
	 * Used to increase the number of schedule for this runnable
	 */
	@Override
	public void incraseScheduleNum() 	{	++scheduleNum;	}

	
	/**
	 * run method to execute request
	 */
	@Override
	public void run() {
		
		CatfishRESTAPI$CatfishResult crs =  catfishRestAPI.setUserName(mServer, mUserpin, mUsername);
		
		// Chain: username, then status, then photo upload and friend notifications, each queued
		// only after the previous step succeeds.
		if (crs.hasSuccess()) {
			/* after successful username from local preference submitted to server
			 * schedule user status update */
			Log.d(TAG, "User status updated");
			UserProfileExecutor$UpdateUserStatus uUserStatusJob = new UserProfileExecutor$UpdateUserStatus(this);
			mService.postRunnableToService(uUserStatusJob);
			crs.cleaningup();
			return;
		}
		else if (crs.hasFailure()) {
			mServer = CatfishService.getServerHost();
			// Retries on the host from getServerHost.
			mService.scheduleRunnableToService(this, 0);
			crs.cleaningup();
			return;
		}
		else {
			Log.e(TAG, "FAIL TO SET USERNAME");
			// FOR NOW NO EVENT NOTIFICATION HANDLING FOR THIS ACTION
		}
		
		crs.cleaningup();
		// Cleared only on the drop path; the success path keeps it because the status job
		// dereferences owner.mService.
		mService = null;
	}

	
	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	} 

}
