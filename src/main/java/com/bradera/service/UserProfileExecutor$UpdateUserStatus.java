package com.bradera.service;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;

/**
 * class to handle user status update event
 *
 */
class UserProfileExecutor$UpdateUserStatus implements IDropableRunnable, Runnable {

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
	 * Created only after setUserName succeeded.
	 */
	UserProfileExecutor$UpdateUserStatus(UserProfileExecutor owner) {
		this.owner = owner;
		mAge = System.currentTimeMillis();
	}
	
	
	/**
	 * run method to execute request
	 */
	@Override
	public void run() {

		CatfishRESTAPI$CatfishResult crs =  catfishRestAPI.setUserStatus(owner.mServer, owner.mUserpin, owner.mUserstatus, owner.mUserstatusSeq);
		
		if (crs.hasSuccess()) {
			Log.d("UserProfileExecutor", "User Status updated");
			
			// After status changed, re upload user photo profile to server,
			// don't care it changed or not, just force upload to server
			PPFUploadExecutor ppfUpload = new PPFUploadExecutor(
					owner.mService, owner.mServer, owner.mUserpin, CatfishPhotoStorage.getUserProfilePhotoFile(owner.mService));
			owner.mService.postRunnableToService(ppfUpload, 2);

			// now post runnables to notify friends
			owner.mService.postRunnableToService(new UserProfileExecutor$NotifyFriendsUsernameUpdated(owner));
			owner.mService.postRunnableToService(new UserProfileExecutor$NotifyFriendsUserstatusUpdated(owner));
			crs.cleaningup();
			return;
		}
		else if (crs.hasFailure()) {
			owner.mServer = CatfishService.getServerHost();
			// Retries on the host from getServerHost, which also becomes the host for the later
			// runnables in the chain.
			owner.mService.scheduleRunnableToService(this, 0);
			crs.cleaningup();
			return;
		}
		else {
			Log.e("UserProfileExecutor", "FAIL TO SET USERSTATUS");
			// FOR NOW NO EVENT NOTIFICATION HANDLING FOR THIS ACTION
		}

		crs.cleaningup();
		// Cleared only on the drop path, when nothing else in the chain has been queued.
		owner.mService = null;
	}


	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	}
}
