/*
 * Sends a broadcast message and records its broadcast delivery status. It reuses
 * UIClientSendMessageExecutor and overrides the request and the two outcome hooks. The request
 * calls sendBroadcastMessage with the user pin, recipient, text and sequence from the message. The
 * hooks post BCASTFAIL or BCASTSENT through postUpdateBCASTDeliveryStatus.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class UIClientSendBCASTMessageExecutor extends UIClientSendMessageExecutor { 
    public static final String TAG = "UIClientSendBCASTMessageExecutor";

	public UIClientSendBCASTMessageExecutor(ICatfishUIBinder binder,
		 		   						    CatfishService service, 
		 		   						    String svr, 
		 		   						    ICatfishClientInterface ifclient, 
		 		   						    CatfishMessageObject message) {
		super(binder, service, svr, ifclient, message);
	}

	@Override
	protected void onFailToSend() {
		// Posts the broadcast-specific status rather than the plain delivery status, for the same
		// binder, client and message.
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
		return catfishRestAPI.sendBroadcastMessage(mSvr, 
											       mMessage.userpin,
												   mMessage.recipient,
												   mMessage.message,
												   mMessage.sequence);


	}

	

}
