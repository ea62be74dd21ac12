/*
 * Forwards a channel message by sending it as a broadcast, reusing UIClientSendMessageExecutor. It
 * overrides only the request and the two outcome hooks. The request goes to sendBroadcastMessage
 * with the message's user pin, recipient, text and sequence. The hooks post BCASTFAIL or BCASTSENT
 * as a broadcast delivery status for the same binder, client and message.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class UIClientForwardChannelMessageExecutor extends UIClientSendMessageExecutor { 
    public static final String TAG = "UIClientForwardChannelMessageExecutor";

	public UIClientForwardChannelMessageExecutor(ICatfishUIBinder binder,
		 		   						     	 CatfishService service, 
		 		   						     	 String svr, 
		 		   						     	 ICatfishClientInterface ifclient, 
		 		   						     	 CatfishMessageObject message) {
		super(binder, service, svr, ifclient, message);
	}

	@Override
	protected void onFailToSend() { 
		postUpdateBCASTDeliveryStatus(mIBinder, 
					  				  mIfclient, 
					  				  mMessage, 
					  				  CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL);
	}

	@Override

	protected void onSendSuccess() {
		postUpdateBCASTDeliveryStatus(mIBinder, 
				  					  mIfclient, 
				  					  mMessage, 
				  					  CatfishRESTAPI.MessageDeliveryStatus.BCASTSENT);
	}	
	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage() {
		// Uses the text field, not messagebyte, and mSvr as currently set.
		return catfishRestAPI.sendBroadcastMessage(mSvr, 
											       mMessage.userpin,
												   mMessage.recipient,
												   mMessage.message,
												   mMessage.sequence);

	}
}
