/*
 * Runnable that reports a plain success or failure flag to a client, calling onSuccess or onError
 * only when a client was given and isFinish returns false.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.ICatfishClientInterface;

public class CUISimpleResponse implements Runnable {

	private boolean mbSuccess = false;
	private ICatfishClientInterface mClient = null;
	
	public CUISimpleResponse( ICatfishClientInterface iClient, boolean bSuccess )
	{
		mbSuccess = bSuccess;
		mClient = iClient;
	}
	
	@Override
	public void run() {
		if( mClient != null && !mClient.isFinish() )
		{
			if( mbSuccess )
				mClient.onSuccess();
			else
				mClient.onError();
		}
	}

}
