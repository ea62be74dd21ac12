/*
 * Records a message's new delivery status by conversation key as a database task. Only if that
 * write succeeds does it reload the affected conversation and post it to the client interface
 * through postResponse(). NIC messages also update the last-message status of the phone contact in
 * the friend list. They are then turned into an object by the client before posting, while other
 * message types post the raw conversation cursor.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIMessageDeliveryStatusUpdaterWithConvkey extends CUIDatabaseExecutorBase {
	private static final String TAG = "CUIMessageDeliveryStatusUpdaterWithConvkey";
	
	public CUIMessageDeliveryStatusUpdaterWithConvkey(ICatfishUIBinder binder,
			ICatfishClientInterface icci, CatfishMessageObject obj) {
		// The op is passed as UNKNOWN because run() does not branch on it; the response key is
		// chosen from the message type instead.
		super(binder, icci, obj, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
		
		Log.d(TAG, "Conv Key: " + mMessage.conversation_key);
		
	}

	@Override
	public void run() {
		Cursor	conv = null;		
		CatfishService service = this.getCatfishService();
		CatfishDataStorage storage = new CatfishDataStorage(service);
		CatfishService fservice = this.getCatfishService();
		FriendListDataStorage fls = new FriendListDataStorage(fservice);
		
		// The sequence is copied into the receive timestamp before the update, so the message
		// handed to storage carries it as its receive time.
		mMessage.rcvtimestamp = mMessage.sequence;
		
		// Only a true result leads to a reload and a posted response; on false a log line is
		// written and the client is not called.
		boolean result = storage.updateMessageSentStatusWithConvkey(mMessage);
		if (result) {
			CUIDatabaseResponse r = null;			
			if (mMessage.messagetype == CatfishRESTAPI.MessageType.NIC_MESSAGE)
			  {
    				conv = storage.getNicMessageConv(mMessage.conversation_key);
    				//update last message sent status and phone contact
    				fls.updateLastMessagePhoneContactDeliveryMessageStatus(mMessage.recipient, mMessage.deliverystatus.ordinal());
    				Log.d(TAG, "CUIMessageDeliveryStatus NIC:" + mMessage.recipient + " " + mMessage.conversation_key +"," + conv.getCount());
    				// The client converts the NIC conversation cursor starting at row 0, and the
    				// converted object is what gets posted under the NIC conversation key.
    				Object cnc = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_NIC_MESSAGE_CONV, conv, 0);
    				r = new CUIDatabaseResponse(mIfclient, "com.bradera.db.NIC_MESAGE_CONV", cnc);
			  } else {			
				  //get conv messages
				  conv = storage.getChatConversation(mMessage);
				  // Other message types post the conversation cursor itself, so the response task
				  // decides whether it is handed on or closed.
				  r = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_CONVERSATION", conv);
			  }
			
			postResponse(r);
		} else {
			Log.d(TAG, "Message Delivery Status set to: " + "SENT: FAIL: Conv key:" + mMessage.conversation_key);
		}
	}
}
