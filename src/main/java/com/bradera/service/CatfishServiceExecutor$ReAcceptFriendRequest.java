package com.bradera.service;

/**
 * Resends acceptance of a friend request with the given sequence. The REST handle starts null, so
 * setRestAPI must be called before run.
 */
class CatfishServiceExecutor$ReAcceptFriendRequest implements IDropableRunnable, Runnable {
	final CatfishServiceExecutor executor;
	private String mRecipient;
	private long mSequence;
	private long mAge;
	public int scheduleNum;
	private String mServer;
	private CatfishRESTAPI catfishRestAPI;
	
	public CatfishServiceExecutor$ReAcceptFriendRequest(CatfishServiceExecutor executor,
			String recipient, long seq) {
		this.executor = executor;
		mAge=0;
		scheduleNum=0;
		mServer=null;
		catfishRestAPI=null;
		
		mRecipient = recipient;
		mSequence = seq;
		mAge = System.currentTimeMillis();
		mServer = CatfishService.getCurrentServerHost();
		
	}
	
	@Override
	public void run() {
		// On failure, switches to the host from getServerHost and reschedules with no retry limit.
		// Any other result ends the job, and dropping does nothing.
		CatfishRESTAPI$CatfishResult catfishRes = catfishRestAPI.acceptFriend(mServer, executor.userpin, mRecipient, mSequence);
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
