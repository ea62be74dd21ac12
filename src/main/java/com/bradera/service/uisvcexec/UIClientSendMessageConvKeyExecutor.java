/*
 * Sends a typed message the way UIClientSendMessageWTypeExecutor does and changes only what
 * happens after a successful send. The saved task state for the message is deleted, and the SENT
 * status is posted through the conversation-key variant of the delivery update.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

public class UIClientSendMessageConvKeyExecutor extends UIClientSendMessageWTypeExecutor {
    public static final String TAG = "UIClientSendMessageConvKeyExecutor";

	public UIClientSendMessageConvKeyExecutor(ICatfishUIBinder binder,
		 		   						     	 CatfishService service, 
		 		   						     	 String svr, 
		 		   						     	 ICatfishClientInterface ifclient, 
		 		   						     	 CatfishMessageObject message) {
		super(binder, service, svr, ifclient, message);
	}
	
	@Override
	protected void onSendSuccess() {
        // Task state is keyed by the message sequence as a string; for example, sequence 42 uses
        // the key "42".
        this.deleteTaskState(String.valueOf(mMessage.sequence),false);
        Log.d(TAG,"onSendSuccess UIClientSendMessageConvKeyExecutor: "+mMessage.conversation_key);
		postUpdateDeliveryStatusWithConvkey(mIBinder, 
				  						    mIfclient, 
				  						    mMessage, 
				  						    CatfishRESTAPI.MessageDeliveryStatus.SENT);
	}

}
