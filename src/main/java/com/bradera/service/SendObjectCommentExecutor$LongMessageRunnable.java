package com.bradera.service;

import com.bradera.util.Log;

/**
 * Posted for OBJECTCOMMENT messages of 1025 to 10239 UTF-8 bytes, holding the stored row object.
 */
public class SendObjectCommentExecutor$LongMessageRunnable implements Runnable{
	final SendObjectCommentExecutor executor;
	private ICatfishClientInterface mInterfaceClient = null;
	private CatfishMessageObject message = null;
	
	public SendObjectCommentExecutor$LongMessageRunnable(final SendObjectCommentExecutor executor, final ICatfishClientInterface iFClient, final CatfishMessageObject object) {
		this.executor = executor;
		mInterfaceClient = iFClient;
		message = object;
	}

	@Override
	public void run() {
		Log.e("SendObjectCommentExecutor", "NOT DEVELOPED YET");
	}

}
