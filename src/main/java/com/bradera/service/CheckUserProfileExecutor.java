/*
 * Checks the user's profile on the server and queues follow-up work depending on the result. The
 * constructor takes username, status, PIN and server host from preferences and the service, and
 * setRestAPI must be called before run because run calls catfishRestAPI directly. On success it
 * may queue a profile photo upload and, once more than an hour has passed since a stored
 * timestamp, a friend list update. On failure it retries against another host a limited number of
 * times, and on not-found it queues a full profile upload.
 */
package com.bradera.service;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.File;

public class CheckUserProfileExecutor implements IDropableRunnable, Runnable {
	
	private static final String TAG = "CheckUserProfileExecutor";
	private static final String CHECKUSERPROFILE_LASTSET = "checkuserprofile_lastset";
	private String mUsername,mUserstatus,mUserpin;
	private long mUserstatusSeq;
	
	private String mServer, mNotifyRecipients;
	private int mTries;
	public int scheduleNum = 0;
	/**
	 * Creation time in milliseconds, returned by getAge.
	 */
	private long mAge = 0;
	private CatfishRESTAPI catfishRestAPI;
	
	private CatfishService mService;
	
	public CheckUserProfileExecutor(CatfishService service){
		this.mService = service;
		CatfishPreferences prefs = CatfishService.getCatfishPreferences();
		mService.getResources();
		mUsername = prefs.getString("username", null);
		mUserstatus = prefs.getString("userstatus", null);
		mUserstatusSeq = prefs.getLong("userstatus_seq", 0);
		
		mUserpin = CatfishService.getUserPIN();
		mServer = CatfishService.getCurrentServerHost();
		mTries = 0;	
		mAge = System.currentTimeMillis();
	}
	
	@Override
	public void dropRunnable() {

	}

	@Override
	public void run() {
		CatfishRESTAPI.CatfishResult result =
			catfishRestAPI.getUserProfileInfo(mServer,mUserpin,mUserpin);
		
		if (result.hasSuccess()){
			CatfishPreferences prefs = CatfishService.getCatfishPreferences();
			if (prefs == null){
				Log.e(TAG,"PREFS IS NULL, RETURN");
				return;
			}
			mService.getResources();
			long lastsetatfishprofile = prefs.getLong(CHECKUSERPROFILE_LASTSET, 0);
			long current = System.currentTimeMillis();
			
			//update photo if any
			if (!result.photoavailable && (current - lastsetatfishprofile) > (60*60*1000)){
				// Reached only when the server reports no photo and more than 3,600,000 ms (one
				// hour) has passed since the stored time; the upload is posted only when the local
				// file exists and has a non-zero length.
				File photo = CatfishPhotoStorage.getUserProfilePhotoFile(mService);
				if (photo != null && photo.length() > 0){
					PPFUploadExecutor exec = new PPFUploadExecutor(mService,mServer,mUserpin,photo);
					mService.postRunnableToService(exec,2);
				}
			}
			
			// Within an hour of the stored time, nothing more is done: with 1,800,000 ms elapsed,
			// this returns without queueing a friend list update and without rewriting the
			// timestamp, so the next run compares against the same stored value.
			if ((current - lastsetatfishprofile) <= (60*60*1000))
				return;
			//friend list update
			prefs.edit().putLong(CHECKUSERPROFILE_LASTSET, current).commit();
			Log.d(TAG, "Profile is Okay, now update friendlist");
			FriendListUpdateExecutor exec = 
					new FriendListUpdateExecutor(mService, mServer, mUserpin, 2);
			mService.postRunnableToService(exec);
			
		}
		else if (result.hasFailure()){
			// The first and second failures reschedule this instance and the third stops, which
			// allows three attempts in total.
			mTries++;
			if (mTries > 2)
				return;
			// The host is switched before rescheduling this same object, so the retry keeps its
			// try count and PIN.
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this, 0);
		}
		else if (result.hasNotFound()){
			//problem here in userprofile on catfish server 
			//send new user profile
			UserProfileExecutor exec = new UserProfileExecutor(mService);
			mService.postRunnableToService(exec);
		}
		else{
			Log.e(TAG, "CheckUserProfileExecutor: ERROR WHEN GET USER PROFILE: DROP !!!");
		}
	}

	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		this.catfishRestAPI = api;	
	}

	
	
}
