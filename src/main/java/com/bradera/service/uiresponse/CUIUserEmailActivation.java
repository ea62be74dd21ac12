/*
 * Runnable that passes an email-activation result's code and message to the client's
 * onUserEmailActivated when isFinish is false, then releases the result and client references.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.ICatfishClientInterface;

public class CUIUserEmailActivation extends CUIResponseExecutor {

	public CUIUserEmailActivation(ICatfishClientInterface ifclient,
			CatfishResult result) {
		super(ifclient, result);
	}

	@Override
	public void run() {
		if( !ifselfclient.isFinish() ) 
		{
			ifselfclient.onUserEmailActivated(ifresult.code, ifresult.message);
		}
		cleaningup();
	}

}
