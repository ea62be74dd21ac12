package com.bradera.service;

import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an object comment to pool members; a drop by the service or a rejected send marks the
 * stored row DROP.
 */
class SendObjectCommentExecutor$BcastCommentToPoolMember implements IDropableRunnable, Runnable {

	private long mAge;
	private CatfishRESTAPI catfishRestAPI;
	public int scheduleNum;
	final SendObjectCommentExecutor executor;

	SendObjectCommentExecutor$BcastCommentToPoolMember(final SendObjectCommentExecutor executor) {
		this.executor = executor;
		this.mAge = System.currentTimeMillis();
		this.catfishRestAPI = null;

		this.scheduleNum = 0;

	}

	@Override
	public void dropRunnable() {

		Log.e("SendObjectCommentExecutor", "SEND Object COMMENT: SEND ERROR: DROP BY SERVICE !!!");
		this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor$UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI$MessageDeliveryStatus.DROP));
	}

	@Override
	public void setRestAPI(CatfishRESTAPI RestAPI) {

		this.catfishRestAPI = RestAPI;
	}

	@Override
	public long getAge() {

		return this.mAge;
	}

	@Override
	public int getScheduleNum() {

		return this.scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {

		this.scheduleNum++;

	}

	@Override
	public void run() {
		// Wraps the text with the object owner and sequence, since conferenceSendMessage takes no
		// fields for them.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mMessage);
			jsonObject.put("objectowner", SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mObjOwner);
			jsonObject.put("objectsequence", SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mObjSequence);
			// Writes the JSON back into the executor's mMessage, which the send below reads.
			SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mMessage = jsonObject.toString();
		} catch (final JSONException e) {
			// On a JSON error mMessage keeps the plain text.
			e.printStackTrace();
		}
		// catfishRestAPI must have been set through setRestAPI; the publisher pin and sequence
		// address the pool.
		final CatfishRESTAPI$CatfishResult result = this.catfishRestAPI.conferenceSendMessage(
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mServer,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mUserpin,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mUsername,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mPublisherpin,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mPublisherSequence,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mMessageType.ordinal(),
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mMessage,
				SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mSequence);

		if (result.hasSuccess()) {

			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor$UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI$MessageDeliveryStatus.SENT));
			Log.e("SendObjectCommentExecutor", "object komen send:"+SendObjectCommentExecutor$BcastCommentToPoolMember.this.executor.mMessageType.ordinal());
		} else if (result.hasFailure()) {

			// Failure reschedules this instance; other non-success results drop it.
			this.executor.mService.scheduleRunnableToService(this);

		} else {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor$UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI$MessageDeliveryStatus.DROP));

		}
		result.cleaningup();

	}
}
