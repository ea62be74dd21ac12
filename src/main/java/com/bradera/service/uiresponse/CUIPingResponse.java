/*
 * Reports whether the ping result succeeded to the client unless the client has finished. run()
 * reads ifresult, so it relies on a result being present, and it calls cleaningup() afterwards.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIPingResponse extends CUIResponseExecutor {
	public CUIPingResponse(ICatfishClientInterface icci) {
		super(icci);
	}
	
	public CUIPingResponse(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if (!ifselfclient.isFinish())
			ifselfclient.onPingServerResponse(ifresult.hasSuccess());
		 
		cleaningup();
 	}
}
