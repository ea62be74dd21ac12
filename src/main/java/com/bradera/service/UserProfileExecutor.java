package com.bradera.service;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;
import com.bradera.media.CatfishPhotoStorage;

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
		
		CatfishRESTAPI.CatfishResult crs =  catfishRestAPI.setUserName(mServer, mUserpin, mUsername);
		
		// Chain: username, then status, then photo upload and friend notifications, each queued
		// only after the previous step succeeds.
		if (crs.hasSuccess()) {
			/* after successful username from local preference submitted to server
			 * schedule user status update */
			Log.d(TAG, "User status updated");
			UserProfileExecutor.UpdateUserStatus uUserStatusJob = new UserProfileExecutor.UpdateUserStatus(this);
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


/**
 * class to handle username update notification to related friends
 *
 */
static class NotifyFriendsUsernameUpdated implements IDropableRunnable, Runnable {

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
	NotifyFriendsUsernameUpdated(UserProfileExecutor owner) {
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

		CatfishRESTAPI.CatfishResult rst = catfishRestAPI.notifyFriendsNameUpdate(owner.mServer, owner.mUserpin, owner.mUsername);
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

/**
 * class to handle user status update notification
 *
 */
static class NotifyFriendsUserstatusUpdated implements IDropableRunnable, Runnable {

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
	NotifyFriendsUserstatusUpdated(UserProfileExecutor owner) {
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
		CatfishRESTAPI.CatfishResult rst = catfishRestAPI.notifyFriendsStatusUpdateEx(owner.mServer, owner.mUserpin, owner.mUsername, owner.mUserstatus, owner.mUserstatusSeq);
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

/**
 * class to handle user status update event
 *
 */
static class UpdateUserStatus implements IDropableRunnable, Runnable {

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
	UpdateUserStatus(UserProfileExecutor owner) {
		this.owner = owner;
		mAge = System.currentTimeMillis();
	}
	
	
	/**
	 * run method to execute request
	 */
	@Override
	public void run() {

		CatfishRESTAPI.CatfishResult crs =  catfishRestAPI.setUserStatus(owner.mServer, owner.mUserpin, owner.mUserstatus, owner.mUserstatusSeq);
		
		if (crs.hasSuccess()) {
			Log.d("UserProfileExecutor", "User Status updated");
			
			// After status changed, re upload user photo profile to server,
			// don't care it changed or not, just force upload to server
			PPFUploadExecutor ppfUpload = new PPFUploadExecutor(
					owner.mService, owner.mServer, owner.mUserpin, CatfishPhotoStorage.getUserProfilePhotoFile(owner.mService));
			owner.mService.postRunnableToService(ppfUpload, 2);

			// now post runnables to notify friends
			owner.mService.postRunnableToService(new UserProfileExecutor.NotifyFriendsUsernameUpdated(owner));
			owner.mService.postRunnableToService(new UserProfileExecutor.NotifyFriendsUserstatusUpdated(owner));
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
}}
