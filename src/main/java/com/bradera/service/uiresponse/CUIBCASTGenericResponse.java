/*
 * Calls the client's broadcast callback unless the client has finished, then runs cleaningup() in
 * either case.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.ICatfishClientInterface;

public class CUIBCASTGenericResponse extends CUIResponseExecutor {

	public CUIBCASTGenericResponse(ICatfishClientInterface icci) {
		super(icci);
	}
  
	@Override
	public void run() {
		boolean val = ifselfclient.isFinish();	
		if (!val)
			ifselfclient.onBCASTResponse();
		 
		cleaningup();
 	}
}
