/*
 * Stores an outgoing broadcast message locally inside one storage transaction and then hands it to
 * the network layer. With two or more recipients, run writes a single row whose recipient is the
 * comma-joined list and records friend-list activity under one broadcast id. With one recipient or
 * none, sendMsgSeparately writes ordinary per-recipient rows instead. Either way
 * mMessage.recipient is set to the joined list and mMessage is passed to
 * UIClientSendBCASTMessageExecutor on the service handler, so the network step sees the same
 * conversation key and recipient string the storage step used.
 */
package com.bradera.service.uidbexec;

import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uisvcexec.UIClientSendBCASTMessageExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class CUIDBSendBCASTExecutor extends CUIDatabaseExecutorBase {
	private static final String TAG = "CUIDBSendBCASTExecutor";
	
	public CUIDBSendBCASTExecutor(ICatfishUIBinder uibinder,
			ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(uibinder, ifclient, message, DatabaseRequestOP.UNKNOWN);
	}
	
	/**
	 * Writes one stored message and one set of friend-list updates per recipient, reusing mco and
	 * giving each row its own unique monotonic timestamp, then returns the recipients joined by
	 * commas. The caller passes i as recipients_len - 1, the number of commas still owed; for a,
	 * b, c it goes 2, 1, 0 and yields "a,b,c". With no recipients the loop does not run and an
	 * empty string comes back.
	 */
	private String sendMsgSeparately(int recipients_len, int i, CatfishMessageObject mco, 
									 CatfishDataStorage ds, FriendListDataStorage fds)
	{
		String ret = new String();
		
		for(int ix = 0; ix < recipients_len; ix++) {
	        mco.rcvtimestamp = mIBinder.getUniqueMonotonic();
	        mco.recipient = mMessage.recipients[ix];
	        ds.storeUserMessage(mco);
	        
	        fds.setFriendLastActivity(mMessage.recipients[ix], mco.rcvtimestamp);
	        fds.updateActivityCount(mMessage.recipients[ix], 600); 
	        fds.updateLastChatActivity(mMessage.recipients[ix], mco.rcvtimestamp);
	        // The last-message record takes its status and type from mMessage, not from mco's
	        // BCASTQUEUE and BCASTMESSAGE.
	        fds.setLastMessage(true, mMessage.recipients[ix], mMessage.sequence, mMessage.message, mMessage.deliverystatus.ordinal(), mMessage.messagetype.ordinal(),
	        				   null); // no extrainfo
	        
			if(i > 0)
				ret += mMessage.recipients[ix] + ",";
			else
				ret += mMessage.recipients[ix];
			
			i--;
		}
		
		return ret;
	}

	@Override
	public void run() {
		CatfishDataStorage mdt = new CatfishDataStorage(getCatfishService());
		FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
		CatfishMessageObject mco = new CatfishMessageObject();
		CatfishPreferences catpref = CatfishService.getCatfishPreferences();
		mco.userpin = mMessage.userpin;
		mco.username = catpref.getString("username", null);
		mco.messagetype = MessageType.BCASTMESSAGE;
		mco.message = mMessage.message;
		mco.sequence = mMessage.sequence;
		mco.deliverystatus = MessageDeliveryStatus.BCASTQUEUE;
		String recipients = new String(); // this can be comma separated list.
		int recipients_len = mMessage.recipients.length;
		// Counts the commas still owed, so the final recipient gets none: with 3 recipients the
		// loop below appends at i = 2, 1 and then 0.
		int i = recipients_len - 1;
		mdt.beginTransaction();
		try {
			// Only two or more recipients form one group broadcast row; a single recipient goes
			// through the per-recipient path.
			if(recipients_len > 1) {
				for(int ix = 0; ix < recipients_len; ix++) {
					if(i > 0)
						recipients += mMessage.recipients[ix] + ",";
					else
						recipients += mMessage.recipients[ix];
					
					i--;
				}
	
				String recipients_name = "";
				// Display names are joined with a comma and a space, unlike the recipient pins,
				// which use a bare comma; names x and y give "x, y".
				if(mMessage.recipientnames != null && mMessage.recipientnames.length > 0) {
					for(int in = 0; in < mMessage.recipientnames.length; in++) {
						if(in == mMessage.recipientnames.length-1)
							recipients_name += mMessage.recipientnames[in];
						else
							recipients_name += mMessage.recipientnames[in] + ", ";
					}
				}
				
		        // This one timestamp is shared by the stored row, the link-preview copy and all
		        // friend-list updates below.
		        mco.rcvtimestamp = mIBinder.getUniqueMonotonic();
				
		        String broadcast_id = null;
		        // An existing conversation key becomes the broadcast id; otherwise a fresh unique
		        // value is used and written back to mMessage, so the network executor posted at
		        // the end carries the same id.
		        if(mMessage.conversation_key!=null && !mMessage.conversation_key.equals("") )
		        	broadcast_id = mMessage.conversation_key;
		        else {
		        	broadcast_id = Long.toString(mIBinder.getUniqueMonotonic());
		        	mMessage.conversation_key = broadcast_id;
		        }
		        
				// Save my own PM
		        mco.recipient = recipients;
		        mco.conversation_key = broadcast_id;
		        // The link-preview check is queued only when the row was stored and a link was
		        // captured; the preview request gets its own object carrying the first URL, this
		        // row's timestamp and the user's own pin as sender.
		        if(mdt.storeUserMessage(mco)) {
					String captured_url = LinkViewUtils.getFirstLinkCapture(mco.message);
					Log.d(TAG, "SELF_PM Broadcast, captured:" + captured_url);
					
					if(!captured_url.equals("")) {
						CatfishMessageObject my_mco = mco.getRefCopy();
						my_mco.first_url = captured_url;
						my_mco.rcvtimestamp = mco.rcvtimestamp;
						my_mco.senderpin = my_mco.userpin; // set it to myself 
						
						getCatfishService().postToDBHandler(new SelfLinkPreviewChecker(mIfclient, getCatfishService(), my_mco, 2));
					}
		        }
		        
		        Log.d(TAG, "rcpient name:"+ recipients_name  + ", " + "broadcastid: " + broadcast_id);
		        // Record the broadcast activity under the broadcast id.
		        fds.setFriendLastActivity(recipients, recipients_name, broadcast_id, mco.rcvtimestamp);
		        
		        // The broadcast id is used as the conversation key.
		        fds.updateActivityCount(recipients, broadcast_id, 600);
		        fds.updateLastChatActivity(recipients, broadcast_id, mco.rcvtimestamp);
		        
		        fds.setLastMessage(true, recipients, broadcast_id, 
		        				   mMessage.sequence, mMessage.message, 
		        				   mMessage.deliverystatus.ordinal(), mMessage.messagetype.ordinal(),
		        				   null);
			} else { // single broadcast user is the same as writing separate message
				recipients = sendMsgSeparately(recipients_len, i, mco, mdt, fds);
			}
			
			// Reached only if nothing above threw; endTransaction in the finally block runs either
			// way.
			mdt.setTransactionSuccessful();
		} finally {
			mdt.endTransaction();
		}
		
		// mMessage leaves with the same comma-joined recipient string the storage step built.
		mMessage.recipient = recipients;
		
		// If anything in the transaction threw, the exception leaves run before this line, so
		// nothing is posted to the network.
		getCatfishService().postToServiceHandler(new UIClientSendBCASTMessageExecutor(mIBinder, getCatfishService(), 
        							getCatfishService().getCurrentServerHost(), mIfclient, mMessage), 1);
	}

}
