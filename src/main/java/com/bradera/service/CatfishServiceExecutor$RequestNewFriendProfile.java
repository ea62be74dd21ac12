package com.bradera.service;

import android.os.Bundle;

import com.bradera.util.Log;

/**
 * Fetches a new friend's profile and hands it to the DB thread. The host and user pin are read at
 * construction.
 */
class CatfishServiceExecutor$RequestNewFriendProfile implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	private String mFriendpin;
	private String mUserpin;
	private int mTries;
	private long mAge;
	public int scheduleNum;
	private CatfishService mService;
	
	public CatfishServiceExecutor$RequestNewFriendProfile(CatfishServiceExecutor executor,
			CatfishService svc, String pin) {
		this.executor = executor;
		mServer=null;
		catfishRestAPI=null;
		mService = null;
		mTries=0;
		mAge=0;
		scheduleNum=0;
		/* pin of the friend */
		mFriendpin = pin;
		mServer = CatfishService.getCurrentServerHost();
		/* server and user */
		mUserpin = CatfishService.getUserPIN();
		mService = svc;
		mAge = System.currentTimeMillis();

	}
	
	
	
	@Override
	public void run() {
		CatfishRESTAPI$CatfishResult catfishRes = catfishRestAPI.getUserProfileInfo(mServer,  mUserpin, mFriendpin);
		Bundle friendlist;
		// On success, name, status and status sequence are stored on the DB thread, which then
		// signals the new friend.
		if (catfishRes.hasSuccess()){
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor$UpdateNewFriendProfile(
							executor, mService, mServer, mFriendpin, catfishRes.username, catfishRes.userstatus, catfishRes.object_sequence)
        	
        	
				);
			
		}else if(catfishRes.hasFailure()){
			// Failures retry on the host from getServerHost. Tries 1 to 9 reschedule, and the 10th
			// failure gives up and signals only the friend pin.
			mServer = CatfishService.getServerHost();
			mTries++;
			if (mTries<10){
				executor.service.scheduleRunnableToService(this,0);
				return;
			}
			/**
			 * no comunication, so just notify 
			 */
			friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			mService.signalHasNewFriend(friendlist);
		}else{
			/**
			 * some problem occurred.. no communication, profile not found  (?). just notify
			 */
			Log.e(CatfishServiceExecutor.TAG, "Update Friend Profile: Request Profile ("+mFriendpin+"): NOT FOUND");
			// Any other result also signals the friend with only the pin, so listeners always hear
			// of the new friend.
			friendlist = new Bundle();
			friendlist.putString("friendpin", mFriendpin);
			mService.signalHasNewFriend(friendlist);
		}
		
		
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		
		catfishRestAPI = restapi;
	}
    
	@Override
	public void dropRunnable() {
	
		
	}



	@Override
	public long getAge() {
		return mAge;
	}



	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}



	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
		
	}

}
