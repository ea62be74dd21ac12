/*
 * Sends a private message exactly as its parent does, storing it and routing by UTF-8 size, but
 * hands short messages to UIClientSendMessageWTypeExecutor instead of the parent's send executor.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder.LongMessageOperation;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor.LongMessageRunnable;
import com.bradera.service.uisvcexec.UIClientSendMessageWTypeExecutor;
import com.bradera.svcpersistent.CommonMessageInfo.MessageContext;
import com.bradera.util.Log;

public class CUIDBSendMessageWTypeExecutor extends CUIDBSendMessageExecutor {
	private static final String TAG = "CUIDBSendMessageWTypeExecutor";

	public CUIDBSendMessageWTypeExecutor(ICatfishUIBinder uibinder,
			ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(uibinder, ifclient, message);
	}
	
	@Override
	protected void doPostProcessToNetworkThread() {
		// mAutf8bytes was set by doLongMessageCheck during the parent's run, before this is
		// called; it stays null for a message without text.
		if(mAutf8bytes == null || mAutf8bytes.length <= LONG_MESSAGE_SIZE)
		{
			// As in the parent, the task state is marked with the requested type and the
			// private-message context before the send is queued.
			updateTaskState(String.valueOf(mMessage.sequence), 
					mMessage.recipient, 
					getMessageType().ordinal(), // message type
					MessageContext.PRIVATE_MESSAGE.ordinal(), null, true); // message context
			
			Log.d(TAG, "-- sendMessage to service executor");
			getCatfishService().postToServiceHandler(
												new UIClientSendMessageWTypeExecutor(mIBinder, getCatfishService(), 
      										getCatfishService().getCurrentServerHost(), mIfclient, mMessage), 
      										1);
		} else {
			// Long messages take the same LongMessageRunnable route as in the parent, so only the
			// short-message executor differs.
			getCatfishService().postToLongMessageHandler(
					new LongMessageRunnable(mIBinder, mIfclient, mMessage, 
										LongMessageOperation.CREATEJSONMESSAGE_CHAT_SENDVIADS));
		}
	}
}
