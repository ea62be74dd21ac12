package com.bradera.service;

import com.bradera.util.Log;

public class FriendListBcast  implements IDropableRunnable, Runnable {
	/**
	 * mService is the CatfishService, 
	 * mIfClient is the interface to request the service, and 
	 * mServer, mUserpin,mUsername, mMessageType,mRecipient, mMessage, mSequence, mObjSequence,mObjectOwner
	 * is the corresponding parameter to be supplied for REST API argument
	 */
	public volatile CatfishService mService = null;
	public ICatfishClientInterface mIfClient = null;
	private static final String TAG=FriendListBcast.class.getSimpleName();


	public String mServer;
	public String mUserpin;
	public String mUsername;
	public int mMessageType;
	public String mRecipient;
	public String mMessage;
	public long mSequence;
	public long mObjSequence;
	public String mObjectOwner;
	public CatfishRESTAPI catfishRestAPI = null;

	public int scheduleNum = 0;
	private long mAge=0L;

	/**
	 * A constructor to set the mService (CatfishService), mIfClient and
	 * the parameters for the friend list broadcast REST API call
	 * @param aIfClient interface to be used for communicatio with corresponding CatfishService
	 * @param aService CatfishService
	 * @param aServer 
	 * @param aUserpin
	 * @param aUsername
	 * @param aMessageType
	 * @param aRecipient
	 * @param aMessage
	 * @param aSequence
	 * @param aObjSequence
	 * @param aObjectOwner
	 * 
	 */
	public FriendListBcast (
			ICatfishClientInterface aIfClient, CatfishService aService,
			String aServer,
			String aUserpin,
			String aUsername,
			int aMessageType,
			String aRecipient, 
			String aMessage, 
			long aSequence, 
			long aObjSequence,
			String aObjectOwner
			) 
	{
		mIfClient = aIfClient;
		mService  = aService;

		mServer = aServer;
		mUserpin = aUserpin;
		mUsername = aUsername;
		mRecipient = aRecipient;
		mMessageType = aMessageType;
		mMessage  = aMessage;
		mSequence = aSequence;
		mObjSequence = aObjSequence;
		mObjectOwner = aObjectOwner;
		// Age is the creation time and is not reset when the task is rescheduled.
		mAge=System.currentTimeMillis();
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

	/**
	 * Dropping needs no cleanup; no resources are held between runs.
	 */
	@Override
	public void dropRunnable() {

	}

	/**
	 * @see java.lang.Runnable#run()
	 * Sends the friend list broadcast; reschedules it on failure
	 */
	@Override
	public void run() {

		// setRestAPI must have been called before run, or catfishRestAPI is still null here.
		CatfishRESTAPI.CatfishResult catfishResult = catfishRestAPI.friendlistBcast(mServer,mUserpin, mUsername, mMessageType, mRecipient, mMessage, mSequence, mObjSequence, mObjectOwner);
		if (catfishResult.hasFailure()) {
			// On failure the same instance is queued again, keeping its arguments and its original
			// age.
			mService.scheduleRunnableToService(this);
		} else if (catfishResult.hasSuccess()) {
			// nothing to do on success
		} else {				//drop if error					
			// A result that is neither success nor failure is dropped and never retried.
			Log.e("FriendListBcast","FRIENDLIST BCAST: ERROR: DROP !!!");
		}

	}



	@Override
	public void setRestAPI(CatfishRESTAPI aCatfishRestAPI) {
		this.catfishRestAPI = aCatfishRestAPI;

	}

}
