package com.bradera.service;

import com.bradera.util.Log;

/**
 * Joins the parts of a long message. A null result means not all parts are present yet, so nothing
 * is saved.
 */
public class CatfishServiceExecutor$LongMessageRunnable implements Runnable {
	final CatfishServiceExecutor executor;
	private CatfishMessageObject message=null;
	private CatfishService mService=null;
	
	
	public CatfishServiceExecutor$LongMessageRunnable(CatfishServiceExecutor executor,
			CatfishService service, CatfishMessageObject message) {
		this.executor = executor;
		this.message = null;
		mService = null;
		mService = service;
		this.message = message;
	}


	@Override
	public void run() {
		LongMessageExecutor longmsgex = new LongMessageExecutor();
		String msg = longmsgex.concateJSONMessage(message.message);
		if (msg!=null){ /* we have the whole message, so save it */
			Log.d(CatfishServiceExecutor.TAG, "longmessage != null sequence = "+message.sequence);
			// The joined text replaces the fragment before the object goes to the DB thread.
			message.message = msg;
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor$LongMessageDatabaseFinishing(
							executor, 
							mService, 
							message));
	
		}
	}

}
