/*
 * Passes the code and message of an email registration result to the client unless the client has
 * finished, then calls cleaningup(). A finished client gets a log line instead of the callback.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class CUIEmailregisterResponse extends CUIResponseExecutor {
	private static final String TAG = "CUIEmailregisterResponse";
	
	public CUIEmailregisterResponse(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if ( !ifselfclient.isFinish() )
			ifselfclient.onEmailRegistered(ifresult.code, ifresult.message);
		else
			Log.d(TAG, "client interface id finish ");
		cleaningup();
 	}
}
