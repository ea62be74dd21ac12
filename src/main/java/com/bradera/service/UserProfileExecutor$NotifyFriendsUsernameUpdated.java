package com.bradera.service;

import com.bradera.util.Log;

/**
 * class to handle username update notification to related friends
 *
 */
class UserProfileExecutor$NotifyFriendsUsernameUpdated implements IDropableRunnable, Runnable {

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
	 * Shares the owner's snapshot, so friends are told the name read when the owner was built.
	 */
	UserProfileExecutor$NotifyFriendsUsernameUpdated(UserProfileExecutor owner) {
		this.owner = owner;
		mAge = System.currentTimeMillis();
	}

	
	
	/**
	 * RUNNABLE: Notify friends about the updated user name
	 *
	 */
	@Override
	public void run() {
		
		Log.d("UserProfileExecutor", "Notify friends: User name refresh");

		CatfishRESTAPI$CatfishResult rst = catfishRestAPI.notifyFriendsNameUpdate(owner.mServer, owner.mUserpin, owner.mUsername);
		// Writing owner.mServer changes the host for every runnable that shares this owner.
		if (rst.hasFailure()) {
			owner.mServer = CatfishService.getServerHost();
			owner.mService.scheduleRunnableToService(this, 0);
		}
		else if (!rst.hasSuccess()) {
			// No success, but the url not fail also, so some error
			Log.e("UserProfileExecutor", "Notify User name refresh is ERROR: DROP");
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	} 
}
