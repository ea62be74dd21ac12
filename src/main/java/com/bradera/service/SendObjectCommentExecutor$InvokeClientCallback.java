package com.bradera.service;

import android.database.Cursor;

/**
 * Delivers a conversation cursor to the client on the main thread.
 */
class SendObjectCommentExecutor$InvokeClientCallback implements Runnable {
	private Cursor mCursor;
	private ICatfishClientInterface mIfClient;
	final SendObjectCommentExecutor executor;

	public SendObjectCommentExecutor$InvokeClientCallback(
			final SendObjectCommentExecutor executor,
			final ICatfishClientInterface ifClient,
			final Cursor cursor) {
		this.executor = executor;
		this.mCursor = cursor;
		this.mIfClient = ifClient;
	}

	@Override
	public void run() {
		// Checked again because the client may have finished after the post.
		if(this.mIfClient.isFinish() == false) {
			this.mIfClient.onDatabaseResponse("com.bradera.db.GET_OBJCOMM_CONVERSATION_KEY", this.mCursor, 0);
		}
	}
}
