package com.bradera.service;

public class CatfishUIBinder$CUIInvokeOnSetFriendAlias implements Runnable {

	private final String mFriendPin;
	private final String mFriendAlias;
	private int mUseAlias;
	private final ICatfishClientInterface mIfClient;

	public CatfishUIBinder$CUIInvokeOnSetFriendAlias(ICatfishClientInterface i, String fpin, String aka, int ualias) {
		mFriendPin = fpin;
		mFriendAlias = aka;
		mUseAlias = ualias;
		mIfClient = i;
	}

	@Override
	public void run() {
		// Once isFinish() is true the callback is skipped, so the client gets no alias update.
		if (!mIfClient.isFinish())
			mIfClient.onSetFriendAlias(mFriendPin, mFriendAlias, mUseAlias);
	}

}
