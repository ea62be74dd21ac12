/*
 * Runnable that delivers an error string and error code to a client's onResponseError, skipping
 * the call when no client was given, then drops its references so a second run does nothing.
 */
package com.bradera.service.uiresponse;

import com.bradera.service.CatfishUIBinder.ServiceERRORCode;
import com.bradera.service.ICatfishClientInterface;

public class CUIResponseErrorExecutor implements Runnable {

	private ICatfishClientInterface ifselfclient = null;
	private ServiceERRORCode iferrcode;
	private String iferrstr = null;
	
	public CUIResponseErrorExecutor( ICatfishClientInterface ifclient, String errstr, ServiceERRORCode errcode)
	{
		ifselfclient = ifclient;
		iferrstr = errstr;
		iferrcode = errcode;
	}
	
	protected void cleaningup()
	{
		ifselfclient = null;
		iferrstr = null;
	}
	
	@Override
	public void run() {
		if( ifselfclient != null)
			ifselfclient.onResponseError(iferrstr, iferrcode);
		cleaningup();
	}
}
