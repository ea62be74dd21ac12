/*
 * Sends a ping through the parent's store-and-send flow with the type fixed to PING; no text is
 * encoded, so no long-message routing applies, and the send always goes to
 * UIClientSendPINGExecutor without updating task state.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uisvcexec.UIClientSendPINGExecutor;

public class CUIDBSendPINGFriendExecutor extends CUIDBSendMessageExecutor {
	private static final String TAG = "CUIDBSendPINGFriendExecutor";
	
	public CUIDBSendPINGFriendExecutor(ICatfishUIBinder uibinder,
			ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(uibinder, ifclient, message);
	}

	@Override
	protected MessageType doLongMessageCheck()
	{
		// Skipping the parent's encoding leaves mAutf8bytes null.
		return MessageType.PING;
	}
	
	@Override
	protected void doPostProcessToNetworkThread() {
		getCatfishService().postToServiceHandler(
							new UIClientSendPINGExecutor(mIBinder, getCatfishService(), 
  										getCatfishService().getCurrentServerHost(), mIfclient, mMessage), 
  										1);
	}

	/**
	 * Because the type is never MESSAGE or LONG_MESSAGE, the parent never queues a link-preview
	 * check for a ping.
	 */
	@Override
	protected MessageType getMessageType()
	{
		return MessageType.PING;
	}
}
