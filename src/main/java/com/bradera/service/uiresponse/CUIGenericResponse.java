/*
 * Reports only whether the result succeeded, through the client's status callback, skipping
 * finished clients, then calls cleaningup().
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIGenericResponse extends CUIResponseExecutor {
	public CUIGenericResponse(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if (! ifselfclient.isFinish() )  
			ifselfclient.onStatusResponse(ifresult.hasSuccess());
		cleaningup();
 	}
}
