package com.bradera.service;

import com.bradera.util.Log;

/**
 * class to handle user status update notification
 *
 */
class UserProfileExecutor$NotifyFriendsUserstatusUpdated implements IDropableRunnable, Runnable {

	final UserProfileExecutor owner;
	private CatfishRESTAPI catfishRestAPI = null;
	private long mAge = 0; 
	public int scheduleNum = 0;
	
	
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
	 * Shares the owner's snapshot of name, status and status sequence.
	 */
	UserProfileExecutor$NotifyFriendsUserstatusUpdated(UserProfileExecutor owner) {
		this.owner = owner;
		mAge = System.currentTimeMillis();
	}

	
	
	/**
	 * RUNNABLE: Notify friends about the updated user status
	 *
	 */
	@Override
	public void run() {
		
		Log.d("UserProfileExecutor", "Notify friends: User status refresh");

		// Sends the status sequence with the status, using the values read when the owner was
		// built.
		CatfishRESTAPI$CatfishResult rst = catfishRestAPI.notifyFriendsStatusUpdateEx(owner.mServer, owner.mUserpin, owner.mUsername, owner.mUserstatus, owner.mUserstatusSeq);
		// Writing owner.mServer changes the host for every runnable that shares this owner.
		if (rst.hasFailure()) {
			owner.mServer = CatfishService.getServerHost();
			owner.mService.scheduleRunnableToService(this, 0);
		}
		else if (!rst.hasSuccess()) {
			// No success, but the url not fail also, so some error
			Log.e("UserProfileExecutor", "Notify User status refresh is ERROR: DROP");
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	} 
}
