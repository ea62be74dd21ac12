package com.bradera.service;

import com.bradera.util.Log;

/**
 * Sends an object comment to the friend list; a drop by the service or a rejected send marks the
 * stored row DROP.
 */
class SendObjectCommentExecutor$BcastCommentToFriendList implements IDropableRunnable, Runnable {

	private long mAge;
	private CatfishRESTAPI catfishRestAPI;
	public int scheduleNum;
	final SendObjectCommentExecutor executor;

	SendObjectCommentExecutor$BcastCommentToFriendList(final SendObjectCommentExecutor executor) {
		this.executor = executor;
		// Age is taken once here and kept across reschedules.
		this.mAge = System.currentTimeMillis();
		this.catfishRestAPI = null;

		this.scheduleNum = 0;

	}

	@Override
	public void dropRunnable() {

		Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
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

		// catfishRestAPI is null from construction, so setRestAPI must have run first.
		final CatfishRESTAPI$CatfishResult result = this.catfishRestAPI.friendlistBcast(
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mServer,
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mUserpin, 
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mUsername, 
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mMessageType.ordinal(), 
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mRecipient, 
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mMessage, 
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mSequence,
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mObjSequence,
				SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mObjOwner);

		if (result.hasSuccess()) {

			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor$UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI$MessageDeliveryStatus.SENT));
			Log.e("SendObjectCommentExecutor", "object komen send:"+SendObjectCommentExecutor$BcastCommentToFriendList.this.executor.mMessageType.ordinal());
		} else if (result.hasFailure()) {

			// A failure result reschedules this same instance, keeping its age and schedule count;
			// any other non-success marks DROP.
			this.executor.mService.scheduleRunnableToService(this);

		} else {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor$UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI$MessageDeliveryStatus.DROP));

		}
		// Releases the result on every branch, including reschedule.
		result.cleaningup();

	}
}
