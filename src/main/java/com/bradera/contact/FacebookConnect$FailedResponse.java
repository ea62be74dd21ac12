package com.bradera.contact;

import com.bradera.service.ICatfishClientInterface;

public class FacebookConnect$FailedResponse implements Runnable {
	
private ICatfishClientInterface mClient = null;
	
	/**
	 * Stores the mode in the shared static field; the object argument is not kept.
	 */
	public FacebookConnect$FailedResponse(ICatfishClientInterface i, FacebookConnect$ParsingMode mode, Object object){
		mClient = i;
		FacebookConnect.mParsingMode = mode;
	}

	public void run() {
		// onError() is called only when the client reports isFinish() as true.
		if (mClient != null)
			if (mClient.isFinish()){
				mClient.onError();
			}
	}
}
