package com.bradera.contact;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * Delivers a result to the client, but only while the client is not finished.
 */
public class FacebookConnect$SuccessResponse implements Runnable{
	private ICatfishClientInterface mClient = null;
	private ArrayList mObject = null;
	private Boolean connected = null;
	
	public FacebookConnect$SuccessResponse(ICatfishClientInterface i, FacebookConnect$ParsingMode mode, ArrayList object, Boolean connected){
		mClient = i;
		// Static field, so run() acts on the mode of the latest response built, which may not be
		// this one.
		FacebookConnect.mParsingMode = mode;
		mObject = object;
		this.connected = connected;
	}

	public void run() {
        if (mClient != null){
        	if (!mClient.isFinish()){
        		switch (FacebookConnect.mParsingMode){
        		case DEFAULT:
	        		mClient.onSuccess();
	        		break;
        		case FETCH_SYNC_FACEBOOK:
        			// Facebook sync results go out with 3, and e-mail sync results with 4.
        			mClient.onObjectResponse(3, mObject, 1);
        			break;
        		case FETCH_SYNC_EMAIL:
        			Log.d(FacebookConnect.TAG, "sampe success response");
        			mClient.onObjectResponse(4, mObject, 1);
    				break;
        		case FETCH_CONNECTED:
        			mClient.onData(connected);
        			break;
        		}
        	}
        }
	}
	
}
