/*
 * Runnable that forwards a reset-password result's code and message to the client's
 * onResetPassword callback when isFinish is false, and clears its references afterwards.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.ICatfishClientInterface;

public class CUIResetPasswordResponse extends CUIResponseExecutor {

	public CUIResetPasswordResponse(ICatfishClientInterface ifclient,
			CatfishResult result) {
		super(ifclient, result);
	}

	@Override
	public void run() {
		if( !ifselfclient.isFinish() ) { 
			ifselfclient.onResetPassword(ifresult.code, ifresult.message);
		}
		cleaningup();
	}

}
