/*
 * Base for jobs that read or write the service's storage and then report back. Subclasses
 * implement run, get the service singleton through getCatfishService, and hand a
 * CUIResponseExecutor to postResponse, which queues it on the service's main handler.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.svcpersistent.CommonPersistentExecutorBase;

public abstract class CUIDatabaseExecutorBase extends CommonPersistentExecutorBase implements
		Runnable {
	protected ICatfishClientInterface mIfclient;
	protected CatfishUIBinder.DatabaseRequestOP mOperation;
	/**
	 * This field is final and is set only by the four-argument constructor; the other two
	 * constructors leave it null, so subclasses that read it must use that constructor.
	 */
	protected final CatfishMessageObject mMessage;
	protected ICatfishUIBinder mIBinder = null;

	public CUIDatabaseExecutorBase(ICatfishClientInterface client) {
		mIfclient = client;
		mOperation = (CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
		mIBinder = null;
		mMessage = null;
	}

	public CUIDatabaseExecutorBase(ICatfishUIBinder Ibinder,
			ICatfishClientInterface client, CatfishMessageObject msg,
			CatfishUIBinder.DatabaseRequestOP op) {
		mIfclient = client;
		mOperation = op;
		mMessage = msg;
		mIBinder = Ibinder;
	}

	public CUIDatabaseExecutorBase(ICatfishUIBinder Ibinder,
			ICatfishClientInterface client, CatfishUIBinder.DatabaseRequestOP op) {
		mIfclient = client;
		mOperation = op;
		mIBinder = Ibinder;
		mMessage = null;
	}

	protected CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}

	protected void postResponse(CUIResponseExecutor executor) {
		CatfishService svc = CatfishService.getServiceInstance();
		// If no service instance exists, the response is dropped without notice.
		if (svc != null) {
			svc.postToMainHandler(executor);
		}
	}

}
