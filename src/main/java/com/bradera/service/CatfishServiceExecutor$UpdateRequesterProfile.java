package com.bradera.service;

import com.bradera.util.Log;

/**
 * Fetches the profile of a friend requester and records it on the DB thread. The message type is 0
 * on success and the INVALID_REQUEST ordinal otherwise.
 */
public class CatfishServiceExecutor$UpdateRequesterProfile implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	private String mFriendpin;
	private String mUserpin;

	private long mAge;
	public int scheduleNum;
	private CatfishService mService;
	
	public CatfishServiceExecutor$UpdateRequesterProfile(CatfishServiceExecutor executor,
			CatfishService svc, String pin) {
		this.executor = executor;
		mServer=null;
		
		catfishRestAPI=null;
		mService = null;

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
		
		// On success, the requester's picture download is also started.
		if (catfishRes.hasSuccess()){
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor$UpdateRequesterProfileinDB(
							executor, mService, mFriendpin, catfishRes.username, 0)	
				);
			mService.postRunnableToService(
    				new PPFDownloadExecutor(mService, mServer,         //SERVER
                    mUserpin, //USERPIN
                    mFriendpin, //FRIEND PIN
                    true),2);//NOT MY PPF! YEY
			
		}else if(catfishRes.hasFailure()){
			// On failure, reschedules on a new host with no retry limit. It returns before the
			// connection manager is shut down.
			mServer = CatfishService.getServerHost();
			
			mService.scheduleRunnableToService(this,0);
			return;
			
		}else{
			/**
			 * some problem occurred. just notify
			 */
			Log.e(CatfishServiceExecutor.TAG, "GET USER PROFILE (REQUEST): ERROR: DROP");
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor$UpdateRequesterProfileinDB(
							executor, mService, mFriendpin, catfishRes.username, CatfishRESTAPI$MessageType.INVALID_REQUEST.ordinal())
        	
        	
				);
		}
		// Reached only after success or a result that is neither success nor failure.
		if (catfishRestAPI!=null)
			catfishRestAPI.shutdownConnectionManager();
		
		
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
