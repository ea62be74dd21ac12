/*
 * Sends one chat message to the server on a service thread and turns the outcome into a delivery
 * status. run() calls proceedSendMessage(), which subclasses override to choose the REST call,
 * then branches on the result. Success clears the task state keyed by the message sequence and
 * reports SENT. Failure swaps in a new server host and requeues this same object. Any other
 * outcome clears the task state and reports DROP. The result is cleaned up after whichever branch
 * ran.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIResponseErrorExecutor;
import com.bradera.util.Log;

public class UIClientSendMessageExecutor extends CUISendMessageBase implements Runnable 
{
	public static final String TAG = "UIClientSendMessageExecutor";

	public UIClientSendMessageExecutor(ICatfishUIBinder theBinder, CatfishService service, String svr, ICatfishClientInterface ifclient,CatfishMessageObject message) 
	{
		super(theBinder, service, svr, ifclient, message);
		
		// mMessage may be null at this point, since run() reports that case itself, so the log
		// reads the conversation key only when a message is present.
		Log.d(TAG, "Conv Key: " + (mMessage != null ? mMessage.conversation_key : null));
	}

	@Override
	public void dropRunnable() 
	{
		// Task state is keyed by the message sequence as a string, the same key onFailToSend and
		// onSendSuccess clear, and it is removed before the base drop logic runs.
		deleteTaskState(String.valueOf(mMessage.sequence), false);
		
		super.dropExecution();
	}
	
	@Override
	protected void onFailToSend() 
	{
		deleteTaskState(String.valueOf(mMessage.sequence), false);
		
		this.postUpdateDeliveryStatus(mIBinder, mIfclient, mMessage, CatfishRESTAPI.MessageDeliveryStatus.DROP);
	}
	
	/**
	 * Empty here: the client learns the outcome only through the delivery status posted by
	 * onSendSuccess or onFailToSend.
	 */
	@Override
	protected void onNotifyUIClient(CatfishRESTAPI.CatfishResult sendResult) 
	{
	}
	
	@Override
	protected void onSendSuccess() 
	{
		deleteTaskState(String.valueOf(mMessage.sequence), false);
		
		Log.d(TAG, "onSendSuccess: postUpdateDeliveryStatus");
		this.postUpdateDeliveryStatus(mIBinder, mIfclient, mMessage, CatfishRESTAPI.MessageDeliveryStatus.SENT);
	}
	
	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage() 
	{
		// The message type goes to the server as its enum ordinal, so reordering the MessageType
		// constants changes the number that is sent.
		return catfishRestAPI.sendMessage(	mSvr, mMessage.userpin, mMessage.recipient,
											mMessage.messagetype.ordinal(), mMessage.subtype,
											mMessage.message, mMessage.sequence);
	}

	public void run() 
	{
		// A null message is reported to the client through the main handler with MESSAGENULL, and
		// nothing is sent or rescheduled.
		if (mMessage == null) {
			Log.d(TAG, "----NULL MESSAGE!!!---");
			mService.postToMainHandler(new CUIResponseErrorExecutor(mIfclient, "NULL Message", CatfishUIBinder.ServiceERRORCode.MESSAGENULL));
			return;
		}
		
		Log.d(TAG, "-- sendMessage to server");
		CatfishRESTAPI.CatfishResult sendResult = proceedSendMessage();
		
		Log.d(TAG, "-- sendMessage to server done, get result");
		if (sendResult.hasSuccess() == true) 
		{
			Log.d(TAG, "-- has Success");
			
			// onSendSuccess is called before onNotifyUIClient, so an override of the notify hook
			// runs after SENT has already been posted.
			onSendSuccess();
			
			onNotifyUIClient(sendResult);
		}
		else if (sendResult.hasFailure() == true)
		{
			/* Reschedule the message with a fresh server host */
			Log.d(TAG, "----SEND MESSAGE FAIL: Reschedule!!!---");
			// mSvr is replaced before requeuing, so the retry targets whatever host the service
			// returns now; the same instance is scheduled with argument 1.
			mSvr = mService.getServerHost();
			mService.scheduleRunnableToService(this, 1);
		}
		else
		{
			/* Neither success nor failure: the message is dropped. */
			Log.d(TAG, "----SEND MESSAGE ERROR: DROP!!!---");
			onFailToSend();
		}
		// This runs after the reschedule branch too; the retry calls proceedSendMessage again and
		// gets a fresh result rather than reusing this one.
		sendResult.cleaningup();
	}

}
