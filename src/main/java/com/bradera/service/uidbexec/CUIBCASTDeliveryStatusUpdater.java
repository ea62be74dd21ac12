/*
 * Records a broadcast message's delivery status: it copies the sequence into the receive
 * timestamp, saves the status as the recipient's last-message status, and answers the client only
 * when the broadcast sent-status update returns true.
 */
package com.bradera.service.uidbexec;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIBCASTGenericResponse;

public class CUIBCASTDeliveryStatusUpdater extends CUIDatabaseExecutorBase {
	public CUIBCASTDeliveryStatusUpdater(ICatfishUIBinder ibinder,
			ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(ibinder, ifclient, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
	}

	@Override
	public void run() {
		CatfishDataStorage storage = new CatfishDataStorage(getCatfishService());
		FriendListDataStorage friendDB = new FriendListDataStorage(getCatfishService());
		// The sequence doubles as the receive time and is set before updateBCASTSentStatus
		// receives the message object.
		mMessage.rcvtimestamp = mMessage.sequence;
		friendDB.setLastMessageStatus(true, mMessage.recipient,mMessage.deliverystatus.ordinal());
		if( storage.updateBCASTSentStatus(mMessage) ) {
			postResponse(new CUIBCASTGenericResponse(mIfclient));
		}
	}
}
