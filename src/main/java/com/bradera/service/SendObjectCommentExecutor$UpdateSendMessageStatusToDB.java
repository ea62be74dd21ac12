package com.bradera.service;

import android.database.Cursor;

import com.bradera.util.Log;

/**
 * Writes a delivery status on the DB thread and refreshes the client only when the write succeeds.
 */
class SendObjectCommentExecutor$UpdateSendMessageStatusToDB implements Runnable {

	private CatfishRESTAPI$MessageDeliveryStatus mDeliveryStatus;
	final SendObjectCommentExecutor executor;
	public SendObjectCommentExecutor$UpdateSendMessageStatusToDB(
			final SendObjectCommentExecutor executor,
			final CatfishRESTAPI$MessageDeliveryStatus status) {
		this.executor = executor;
		this.mDeliveryStatus = status;
	}

	@Override
	public void run() {

		final CatfishDataStorage db = new CatfishDataStorage(this.executor.mService);

		// Only the fields naming the row (userpin, conversation key, sequence, recipient) and the
		// status are set.
		final CatfishMessageObject dbdata = new CatfishMessageObject();
		dbdata.userpin = this.executor.mUserpin;
		dbdata.conversation_key = this.executor.mConvKey;
		dbdata.sequence = this.executor.mSequence;
		dbdata.recipient = this.executor.mRecipient;
		dbdata.deliverystatus = this.mDeliveryStatus;

		if (db.updateObjectCommSentStatus(dbdata) == false) {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: UPDATE SEND STATUS FAIL: " + String.valueOf(dbdata.deliverystatus.ordinal()));

		} else {

			if(this.executor.mIfClient!=null && this.executor.mIfClient.isFinish() == false) {
				final Cursor c = db.getObjectConversation(this.executor.mConvKey);
				this.executor.mService.postToMainHandler(new SendObjectCommentExecutor$InvokeClientCallback(this.executor, this.executor.mIfClient, c));
			}

			// update status sukses
		}

		dbdata.cleaningup();
	}
}
