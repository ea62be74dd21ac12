/*
 * Sends the phone number and status flag given at construction to the client unless the client has
 * finished. It then drops the number and calls cleaningup(); the result passed in is not read by
 * run().
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIRegisterPhoneResponse extends CUIResponseExecutor {
	private String mPhoneNumber = null;
	private boolean mStatus = false;
	
	public CUIRegisterPhoneResponse(ICatfishClientInterface icci, 
			CatfishRESTAPI.CatfishResult result,
			String phoneNumber, boolean status) {
		super(icci, result);
		mPhoneNumber = phoneNumber;
		mStatus = status;
	}

	@Override
	public void run() {
		if (! ifselfclient.isFinish() ) 
			ifselfclient.onPhoneRegistered(mPhoneNumber, mStatus);
		// Cleared after delivery so the response stops holding the number once it has run.
		mPhoneNumber = null;
		cleaningup();
 	}
}
