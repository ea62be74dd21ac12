/*
 * Abstract base for runnables that carry a service result back to a client: each constructor
 * stores the client plus one kind of payload (a CatfishResult, one or two cursors, or a plain
 * object), subclasses read these protected fields in run, and cleaningup releases them once the
 * callback is done.
 */
package com.bradera.service.uiresponse;

import android.database.Cursor;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.ICatfishClientInterface;

public abstract class CUIResponseExecutor implements Runnable {

	protected ICatfishClientInterface ifselfclient = null;
	protected CatfishResult ifresult = null;
	protected Cursor ifcursor = null;
	protected Cursor ifcursor2 = null;
	protected Object objectResult = null;

	public CUIResponseExecutor(ICatfishClientInterface ifclient,
			CatfishResult result) {
		ifselfclient = ifclient;
		ifresult = result;
	}
	
	public CUIResponseExecutor(ICatfishClientInterface ifclient,
			Cursor cr) {
		ifselfclient = ifclient;
		ifcursor = cr;
	}

	public CUIResponseExecutor(ICatfishClientInterface ifclient,
			Cursor cr1, Cursor cr2) {
		ifselfclient = ifclient;
		ifcursor = cr1;
		ifcursor2 = cr2;
	}
	
	public CUIResponseExecutor(ICatfishClientInterface ifclient,
			Object objResult) {
		ifselfclient = ifclient;
		objectResult = objResult;
	}

	public CUIResponseExecutor(ICatfishClientInterface ifclient) {
		ifselfclient = ifclient;
		ifresult = null;
	}
	
	// Releases the result and drops all references held by this executor.
	protected void cleaningup()
	{
		if( ifresult != null )
			ifresult.cleaningup();
		ifselfclient = null;
		ifresult = null;
		ifcursor = null;
		ifcursor2 = null;
	}

	/**
	 * Lets a caller attach the result after construction, for example to an executor built with
	 * the client-only constructor, which leaves ifresult null.
	 */
	public void setResult(CatfishResult result) {
		ifresult = result;
	}

}
