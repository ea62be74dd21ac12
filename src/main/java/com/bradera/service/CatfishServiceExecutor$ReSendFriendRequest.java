package com.bradera.service;

/**
 * Resends a friend request with empty text. The REST handle starts null, so setRestAPI must be
 * called before run.
 */
class CatfishServiceExecutor$ReSendFriendRequest implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mRecipient;
	private long mAge;
	public int scheduleNum;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	
	public CatfishServiceExecutor$ReSendFriendRequest(CatfishServiceExecutor executor,
			String recipient) {
		this.executor = executor;
		mAge=0;
		scheduleNum=0;
		mServer=null;
		catfishRestAPI=null;
		
		mRecipient = recipient;
		
		mAge = System.currentTimeMillis();
		mServer = CatfishService.getCurrentServerHost();
		
	}
	
	@Override
	public void run() {
		// On failure, switches host and reschedules with no retry limit. Any other result ends the
		// job.
		CatfishRESTAPI$CatfishResult catfishRes = catfishRestAPI.sendRequestFriend(mServer, executor.userpin, mRecipient,"");
		if (catfishRes.hasFailure()){
			catfishRes.cleaningup();
			
			mServer = CatfishService.getServerHost();
			executor.service.scheduleRunnableToService(this,0);
			return;

		}else if(catfishRes.hasSuccess()){
			
		}
		catfishRes.cleaningup();
		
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
