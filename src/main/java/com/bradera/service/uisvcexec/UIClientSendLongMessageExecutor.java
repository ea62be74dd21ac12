/*
 * Sends a message whose body is carried as bytes, calling sendLongMessage with the user pin,
 * recipient, messagebyte and sequence. Only the request is overridden, so outcome handling is
 * whatever UIClientSendMessageExecutor provides.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class UIClientSendLongMessageExecutor extends UIClientSendMessageExecutor { 
    public static final String TAG = "UIClientSendLongMessageExecutor";

	public UIClientSendLongMessageExecutor(ICatfishUIBinder binder,
		 		   						   CatfishService service, 
		 		   						   String svr, 
		 		   						   ICatfishClientInterface ifclient, 
		 		   						   CatfishMessageObject message) {
		super(binder, service, svr, ifclient, message);
	}

	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage() {
		// Reads messagebyte, not the text field that the broadcast senders use.
		return catfishRestAPI.sendLongMessage(mSvr, 
											   mMessage.userpin,
											   mMessage.recipient,
											   mMessage.messagebyte,
											   mMessage.sequence);
	}

	

}
