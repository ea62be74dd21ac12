/*
 * Tells the client whether the friend request result succeeded, unless the client has finished,
 * then calls cleaningup() in either case.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIRequestFriendSent extends CUIResponseExecutor {
	public CUIRequestFriendSent(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result) {
		super(icci, result);
	}

	@Override
	public void run() {
		if (!ifselfclient.isFinish()) 
			ifselfclient.onRequestFriendSent(ifresult.hasSuccess());
		cleaningup();
 	}

}
