package com.bradera.service;

import com.bradera.backup.FriendAliasCategoryExecutor;

public class CatfishUIBinder$CUISetFriendAlias implements Runnable {

	private final CatfishService mService;
	private final String mFriendPin;
	private final String mFriendAlias;
	private final ICatfishClientInterface mIfClient;
	private int mUseAlias;

	public CatfishUIBinder$CUISetFriendAlias(CatfishService svc, ICatfishClientInterface i, String fpin, String aka, int ualias) {
		mService = svc;
		mFriendPin = fpin;
		mFriendAlias = aka;
		mIfClient = i;
		mUseAlias = ualias;
	}

	@Override
	public void run() {
		FriendListDataStorage fd = new FriendListDataStorage(mService);
		// An empty alias forces mUseAlias to 0, and that value is both stored and passed to the
		// client. A null alias throws here.
		if (mFriendAlias.isEmpty()) mUseAlias = 0;
		boolean success = fd.setFriendAlias(mFriendPin, mFriendAlias, mUseAlias);
		// Only a successful local save posts the server sync and the client callback; on failure
		// nothing is posted.
		if (success) {
			CatfishMessageObject cmo = CatfishMessageObject.obtain();
			cmo.recipient = mFriendPin;
			cmo.data = mFriendAlias;
			mService.postToServiceHandler(new FriendAliasCategoryExecutor(mService, CatfishService.getRegistrationServer(), mIfClient, cmo, 0), 1);
			mService.postToMainHandler(new CatfishUIBinder$CUIInvokeOnSetFriendAlias(mIfClient, mFriendPin, mFriendAlias, mUseAlias));
		}
	}

}
