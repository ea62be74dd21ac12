/*
 * Sends the stored mute flag to the client unless the client has finished, then calls
 * cleaningup().
 */
package com.bradera.service.uiresponse;

import com.bradera.service.ICatfishClientInterface;

public class CUIGroupIsMuteResponse extends CUIResponseExecutor {
	private boolean mIsMute = false;
	
	public CUIGroupIsMuteResponse(ICatfishClientInterface icci, boolean isMute) {
		super(icci);
		mIsMute = isMute;
	}

	@Override
	public void run() {
		if (!ifselfclient.isFinish()) 
		  ifselfclient.onIsMute( mIsMute );
		cleaningup();
 	}
}
