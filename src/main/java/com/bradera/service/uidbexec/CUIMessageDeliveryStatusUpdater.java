/*
 * Stores a new delivery status for a sent chat message and, when the message table changes,
 * reloads that conversation for the client. run reads the message without a null check, so it must
 * be passed to the constructor, and run fills in the receive time and conversation key before any
 * storage call uses them.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIMessageDeliveryStatusUpdater extends CUIDatabaseExecutorBase{
	private static final String TAG = CUIMessageDeliveryStatusUpdater.class.getSimpleName();
	
	public CUIMessageDeliveryStatusUpdater(ICatfishUIBinder binder,
			ICatfishClientInterface client, CatfishMessageObject msgObj) {
		super(binder, client, msgObj,
				CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
	}

	@Override
	public void run() {
		// General-purpose messages leave both stores untouched and get no response.
		if (mMessage.messagetype == CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE){
			Log.d(TAG, "!!!!DONT UPDATE STATUS DELIVERY FOR GENERAL_PURPOSE_MESSAGE");
			return;
		}
		CatfishDataStorage dataStorage = new CatfishDataStorage(getCatfishService()); 
		mMessage.rcvtimestamp = mMessage.sequence;
		// The key joins the sender and recipient pins; for example, "A1" and "B2" give "A1:B2".
		mMessage.conversation_key = mMessage.userpin + ":" + mMessage.recipient;
			
		FriendListDataStorage flds = new FriendListDataStorage(getCatfishService());
		Log.d(TAG, ">>> Update delivery status:"
				+ mMessage.deliverystatus + " "
				+ mMessage.conversation_key + " "
				+ mMessage.messagetype);
		flds.setLastMessageStatus(true, 
				mMessage.recipient, mMessage.deliverystatus.ordinal());
		// The conversation is re-read only when the update reports success; otherwise nothing is
		// posted, though the friend list status has already been written.
		if (dataStorage.updateMessageSentStatus(mMessage))
		{
			Cursor DBMessageCursor = dataStorage.getChatConversation(mMessage);
			CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient,
					"com.bradera.db.GET_CONVERSATION", DBMessageCursor);
			postResponse(response);
		}		
	}

}
