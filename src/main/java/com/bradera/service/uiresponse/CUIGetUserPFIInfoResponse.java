/*
 * Sends the user pin, name and status from the result to the client's profile callback, together
 * with a separate found flag, then calls cleaningup().
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIGetUserPFIInfoResponse extends CUIResponseExecutor {
		
	/**
	 * Comes from the caller rather than the result and goes to the callback unchanged as its found
	 * argument.
	 */
	private boolean mPFIIFound = false;
	
	public CUIGetUserPFIInfoResponse(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result,
			boolean found) {
		super(icci, result);
		mPFIIFound = found;
	}

	@Override
	public void run() {
		if (!ifselfclient.isFinish())
			ifselfclient.onGetUserProfileResult(mPFIIFound,
					ifresult.userpin,
					ifresult.username,
					ifresult.userstatus);
		cleaningup();
 	}
}
