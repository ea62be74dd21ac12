/*
 * Passes the code, message and status of an email registration check to the client unless the
 * client has finished, then calls cleaningup() in either case.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIEmailRegCheck extends CUIResponseExecutor {
	public CUIEmailRegCheck(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if (! ifselfclient.isFinish() ) 
		         ifselfclient.onEmailRegCheck(ifresult.code, ifresult.message, ifresult.status);
		cleaningup();
 	}
}
