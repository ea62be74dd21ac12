package com.bradera.service;

import com.bradera.util.Log;

/**
 * Works like the long-message joiner but hands the joined text to the status-comment DB step.
 * Nothing is saved until all parts are present.
 */
public class CatfishServiceExecutor$LongStatusCommentRunnable implements Runnable {
	final CatfishServiceExecutor executor;
	private CatfishMessageObject message=null;
	private CatfishService mService=null;
	
	
	public CatfishServiceExecutor$LongStatusCommentRunnable(CatfishServiceExecutor executor,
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
			message.message = msg;
		
			mService.postRunnableToDbThread(
					new CatfishServiceExecutor$LongStatusCommentDatabaseFinishing(
							executor, 
							mService, 
							message));
	
		}
	}

}
