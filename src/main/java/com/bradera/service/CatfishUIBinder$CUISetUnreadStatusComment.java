package com.bradera.service;

import com.bradera.util.Log;

public class CatfishUIBinder$CUISetUnreadStatusComment implements Runnable {

	private final CatfishService mService;
	private final String mFriendPin;
	@SuppressWarnings("unused")
	private final ICatfishClientInterface mIfClient;

	public CatfishUIBinder$CUISetUnreadStatusComment(CatfishService svc, ICatfishClientInterface i, String fpin) {
		mService = svc;
		mFriendPin = fpin;
		mIfClient = i;
	}

	/**
	 * Marks the friend's status comments as read in local storage; the outcome is only logged and
	 * the client is not notified.
	 */
	@Override
	public void run() {
		FriendListDataStorage m = new FriendListDataStorage(mService);
		if (m.updateFriendStatCommRead(mFriendPin)) {
			Log.d(CatfishUIBinder.TAG, "~~~ Success CUISetUnreadStatusComment");
		} else {
			Log.d(CatfishUIBinder.TAG, "~~~ Error CUISetUnreadStatusComment");
		}
	}

}
