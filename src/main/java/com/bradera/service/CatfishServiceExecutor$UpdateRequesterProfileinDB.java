package com.bradera.service;

/**
 * Runs once on the DB thread. mMessageType is 0 after a successful lookup, or the INVALID_REQUEST
 * ordinal otherwise.
 */
public class CatfishServiceExecutor$UpdateRequesterProfileinDB implements Runnable {
	final CatfishServiceExecutor executor;

	private String mFriendpin;
	private String mFriendname;
	private CatfishService mService;
	private int mMessageType;
	
	
	public CatfishServiceExecutor$UpdateRequesterProfileinDB(CatfishServiceExecutor executor, CatfishService svc, String pin, String name, int msgtype) {
		this.executor = executor;
		mService = null;
		mFriendpin = pin;
		mFriendname = name;
		mMessageType=msgtype;
		
		mService = svc;
		
	}



	@Override
	public void run() {
		FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
		
		/**
		 * it doesn't matter, even what it's return, we don't wanna re-try it
		 */
		friendstorage.updateNewFriendRequest(mFriendpin, mFriendname, mMessageType);
		
	}

}
