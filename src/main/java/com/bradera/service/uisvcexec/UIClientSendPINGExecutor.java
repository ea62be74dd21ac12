/*
 * Reuses the whole send, retry and delivery-status flow of UIClientSendMessageExecutor but
 * replaces the request with a ping to the recipient; only userpin, recipient and sequence are read
 * from the message.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;

public class UIClientSendPINGExecutor extends UIClientSendMessageExecutor 
{
	public static final String TAG = "UIClientSendPINGExecutor";
	
	public UIClientSendPINGExecutor(ICatfishUIBinder theBinder, CatfishService service, String svr, ICatfishClientInterface ifclient, CatfishMessageObject message) 
	{
		super(theBinder, service, svr, ifclient, message);
	}

	@Override
	protected CatfishRESTAPI.CatfishResult proceedSendMessage()
	{
		// The sequence is still sent, and it is also the key the inherited handlers use when
		// clearing task state.
		return catfishRestAPI.pingFriend(mSvr, mMessage.userpin, mMessage.recipient, mMessage.sequence);
	}
}
