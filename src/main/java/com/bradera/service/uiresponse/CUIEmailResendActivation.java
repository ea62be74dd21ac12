/*
 * Passes the result code and message of an activation resend to the client unless the client has
 * finished, then calls cleaningup() in either case.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIEmailResendActivation extends CUIResponseExecutor {
	public CUIEmailResendActivation(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if (!ifselfclient.isFinish())
			ifselfclient.onResendActivation(ifresult.code, ifresult.message);
		cleaningup();
 	}
}
