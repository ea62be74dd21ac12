/*
 * Carries a string, an int, a long or up to three objects to the client's object callbacks, and
 * the constructor used decides which fields are set. run() checks the fields in a fixed order and
 * sends only the first that is present: string, int, long, then three, two or one objects. The int
 * and the long default to -1, which run() reads as unset.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.ICatfishClientInterface;

public class CUIObjectResponse implements Runnable {

	private Object  mObject = null;
	private Object  mObject2 = null;
	private Object  mObject3 = null;
	
	private int		mKey = -1;
	private String 	mStringData = null;
	private int 	mIntegerData = -1;
	private long 	mLongData = -1;
	private ICatfishClientInterface mIfselfclient = null;
	
	
	public CUIObjectResponse(ICatfishClientInterface icci, int key, Object obj)     {
 		mObject = obj;
		mKey = key;
		mIfselfclient = icci;
	}

	public CUIObjectResponse(ICatfishClientInterface icci, int key, Object obj,
			           Object secondObj)     {
 		mObject = obj;
 		mObject2 = secondObj;
 		mKey = key;
		mIfselfclient = icci;
	}

	public CUIObjectResponse(ICatfishClientInterface icci, int key, Object obj,
	           Object secondObj, Object thirdObj)     {
	   mObject = obj;
	   mObject2 = secondObj;
	   mObject3 = thirdObj;
	   mKey = key;
	   mIfselfclient = icci;
	}
	
	
	/**
	 * Only zero or larger is delivered; a negative value matches no branch, so nothing is sent.
	 */
	public CUIObjectResponse(ICatfishClientInterface icci, long data) {
		mLongData = data;
		mIfselfclient = icci;
	}
	
	/**
	 * The result argument is not stored, so this behaves like the single-object constructor.
	 */
	public CUIObjectResponse(ICatfishClientInterface icci, CatfishRESTAPI.CatfishResult result, int key, Object obj)     {
 		mObject = obj;
		mKey = key;
		mIfselfclient = icci;
	}

	public CUIObjectResponse(ICatfishClientInterface icci,
			String data, int status) {
		mStringData = data;
		mIntegerData = status;
		mIfselfclient = icci;
	}
	
	
	public void run() 	{
		if ((mIfselfclient == null) || mIfselfclient.isFinish()) return;
		
		if (mStringData != null) {
			// The first argument tells the client the payload kind, 0 for string, 1 for int and 2
			// for long, and mKey is not sent on these paths.
			mIfselfclient.onObjectResponse(0, mStringData, 0);
		} else
		if (mIntegerData >= 0) {
			mIfselfclient.onObjectResponse(1, mIntegerData, 0);
		}  else
		if (mLongData >= 0) {
			mIfselfclient.onObjectResponse(2, mLongData, 0);
		}
		else
		if ((mObject != null) && (mObject2 != null) && (mObject3 != null)) {
			mIfselfclient.onObjectResponseTriple(mKey, mObject, mObject2, mObject3, null);
		} else
		if ((mObject != null) && (mObject2 != null)) {
			 mIfselfclient.onObjectResponseDouble(mKey, mObject, mObject2, null);
		} else
		if (mObject != null) {
			 mIfselfclient.onObjectResponse(mKey, mObject, 0);
		}
	  
	}
}
