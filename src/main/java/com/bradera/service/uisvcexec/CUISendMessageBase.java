/*
 * Abstract base for a queued message-send task: it holds the service, server string, client,
 * binder and message, while subclasses supply the send itself and the success, failure and
 * client-notification hooks. Each delivery-status update first writes the status onto the message,
 * then posts an updater object to the service's database handler, with three updater classes for
 * plain, broadcast and convkey updates. The REST API object is null until setRestAPI is called, so
 * it arrives after construction. The creation timestamp and a schedule counter are exposed to
 * whatever schedules the task.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUIBCASTDeliveryStatusUpdater;
import com.bradera.service.uidbexec.CUIMessageDeliveryStatusUpdater;
import com.bradera.service.uidbexec.CUIMessageDeliveryStatusUpdaterWithConvkey;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.svcpersistent.CommonPersistentExecutorBase;

public abstract class CUISendMessageBase extends CommonPersistentExecutorBase implements
		IDropableRunnable {
	private final static String TAG = "CUISendMessageBase";
	protected CatfishService mService = null;
	protected String mSvr = null;
	protected ICatfishClientInterface mIfclient = null;
	protected ICatfishUIBinder mIBinder = null;
	// Creation time in milliseconds, reported through getAge()
	private long mLiveAge = 0;
	/**
	 * Counts how many times incraseScheduleNum has been called; it starts at zero for each new
	 * task.
	 */
	public int mScheduleNum = 0;
	final protected CatfishMessageObject mMessage;

	protected CatfishRESTAPI catfishRestAPI = null;
	
	public CUISendMessageBase( ICatfishUIBinder iBinder, CatfishService service, String svr, ICatfishClientInterface ifclient,
			CatfishMessageObject message ) {
		mService = service;
		mSvr = svr;
		mIfclient = ifclient;
		mIBinder = iBinder;
		mMessage = message;
		mLiveAge = System.currentTimeMillis();
	}

	protected abstract CatfishResult proceedSendMessage();

	/**
	 * Dropping a task marks the message DROP through the plain status updater rather than the
	 * broadcast or convkey one.
	 */
	protected void dropExecution() {
		postUpdateDeliveryStatus(mIBinder, mIfclient, mMessage,
				MessageDeliveryStatus.DROP);
	}

	protected void postUpdateDeliveryStatus(ICatfishUIBinder iBinder, ICatfishClientInterface ifclient,
			CatfishMessageObject message,
			MessageDeliveryStatus deliverystatus) {
		// The status is written onto the message object before posting, so the updater sees the
		// new value and the caller's message object changes too.
		message.deliverystatus = deliverystatus;
		mService.postToDBHandler(new CUIMessageDeliveryStatusUpdater(
				iBinder,
				ifclient,
				message));
	}

	protected void postUpdateBCASTDeliveryStatus(ICatfishUIBinder iBinder, ICatfishClientInterface ifclient,
			CatfishMessageObject message,
			MessageDeliveryStatus deliverystatus) {
		message.deliverystatus = deliverystatus;
		mService.postToDBHandler(new CUIBCASTDeliveryStatusUpdater(
				iBinder,
				ifclient,
				message));
	}
	
	protected abstract void onNotifyUIClient( CatfishResult result );

	protected abstract void onSendSuccess();

	protected abstract void onFailToSend();

	protected void postUpdateDeliveryStatusWithConvkey(ICatfishUIBinder iBinder, ICatfishClientInterface ifclient, CatfishMessageObject message, MessageDeliveryStatus status)
	{
		message.deliverystatus = status;
		mService.postToDBHandler(new CUIMessageDeliveryStatusUpdaterWithConvkey(
				iBinder,
				ifclient,
				message));
	}
	
	@Override
	public long getAge() {
		return mLiveAge;
	}

	
	/**
	 * Responses go to the service's main handler, while status updates go to the database handler.
	 */
	protected void postResponse( CUIResponseExecutor executor )
	{
		mService.postToMainHandler(executor);
	}
	
	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum++;
	}
	
	@Override
	public void setRestAPI( CatfishRESTAPI rAPI)
	{
		catfishRestAPI = rAPI;
	}
}
