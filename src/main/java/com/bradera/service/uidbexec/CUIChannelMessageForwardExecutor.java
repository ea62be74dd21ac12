/*
 * Forwards one stored channel message to every recipient listed on the request. run() reads the
 * first row of the conversation for the request sequence, rewrites its JSON payload when it
 * parses, picks a message type from the quote, attachment or text-only rules, and appends a
 * publish footer through appendPublishInfo. Inside one storage transaction it stores a copy for
 * each recipient, updates that friend's activity and last-message data, schedules a link-info
 * lookup and queues the actual send. The request's message field is overwritten along the way, and
 * that field is what gets recorded as each friend's last message.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.channel.ChannelExecutor;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.SlinkFileInfoExecutor;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.service.uisvcexec.UIClientSendMessageWTypeExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONObject;

public class CUIChannelMessageForwardExecutor extends CUIDatabaseExecutorBase {

	private static final String TAG = "CUIChannelMessageForwardExecutor";

	/**
	 * Appends a footer made of a blank line, the localized publish text with the date, an emoji
	 * and the channel link. For JSON the title and footer go into the "message" field. If parsing
	 * fails, the footer is appended to the message as plain text.
	 */
	private String appendPublishInfo(String message, boolean json,String attachTitle, String userLink,long timestamp) {
		String msgAppended = "";
		Log.d(TAG, "... appendPublishInfo:"+ json + " " + attachTitle + " " + message);
		msgAppended += "";
		msgAppended += "\n\n";
		// The string is looked up by name in the com.bradera package. If it is absent the id is 0,
		// and getString throws.
		int id = getCatfishService().getResources().getIdentifier("published_on", "string", "com.bradera");
		// The resource text must contain [Date]. The timestamp is taken as milliseconds and
		// divided by 1000, so 5000 becomes 5 seconds before formatting.
		msgAppended += getCatfishService().getString(id)
		.replace("[Date]", Utils.getTimeAndDate(timestamp/1000L,"dd MMMM yyyy HH:mm") );
		msgAppended += "\n\n";
		String hand_emoji = Utils.getUnicodeString(new byte[] { (byte) 0xf0, (byte) 0x9f, (byte) 0x9a, (byte) 0xa9 }) + " ";
		msgAppended += hand_emoji;
		msgAppended += " channel.example/" + userLink;
		// For JSON the footer is added inside the message field, so other fields such as slink
		// stay unchanged.
		if( json ) {
		    try {
		    JSONObject obj = new JSONObject(message);

		    String macroMessage = "";

		    if( attachTitle != null && !attachTitle.isEmpty() ) {
			    macroMessage += attachTitle;
			    macroMessage += "\n\n";
		    }
		    // A payload without a message key throws here and falls to the catch, which appends
		    // the footer to the raw JSON text instead.
		    macroMessage += obj.getString("message");
		    macroMessage += msgAppended;
		    obj.remove("message");
		    obj.put("message", macroMessage.trim());
		    msgAppended = obj.toString();
		    } catch(Exception e) {
			    Log.e(TAG, "Error : " + e.toString());
			    msgAppended = message + msgAppended;
		    }
	    } else {
		    msgAppended = message + msgAppended;
	    }
			// Trimming drops the leading blank lines when the body is empty, so a text-only
			// forward with no title and empty text starts at the publish line.
			return msgAppended.trim();
	}
	
	
	public CUIChannelMessageForwardExecutor(ICatfishUIBinder binder,
			ICatfishClientInterface ifclient,
			CatfishMessageObject message) {
		super(binder, ifclient, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
	}
	
	@Override
	public void run() {
		Log.d(TAG, "... Channel ForwardExecutor:" +
			mMessage.slink + " " + mMessage.sequence + " " + mMessage.type);
		FriendListDataStorage friendDB = new FriendListDataStorage(getCatfishService());
		CatfishDataStorage catfishDB = new CatfishDataStorage(getCatfishService());
		String fileName = "";
		int dataType = 0;
		boolean jsonFormat = false;
		String textMessage = "";
		JSONObject jsonObject = null;

		Cursor messages = catfishDB.getSingleChatConversation(mMessage.sequence);
		Log.d(TAG, "... Channel ForwardExecutor Cursor message to forward:" +
			messages.getCount());
		// The success response goes to the client before any forwarding work, so storage or send
		// failures after this point do not change it.
		getCatfishService().postToMainHandler(new CUISimpleResponse(mIfclient,true));
		if( messages != null && messages.getCount() > 0) {
			// Only the first row is forwarded, even if the cursor returns several.
			messages.moveToFirst();
			
			CatfishMessageObject messageToSend = new CatfishMessageObject();
			
			String message = messages.getString(messages.
					getColumnIndex("message"));
			dataType = messages.getInt(messages.
					getColumnIndex("datatype"));
			String source = messages.getString(messages.
					getColumnIndex("source"));

			String senderPin = messages.getString(messages.
					getColumnIndex("senderpin"));
			String senderName = messages.getString(messages.
					getColumnIndex("sendername"));
 			String sendSlink = messages.getString(messages.
					getColumnIndex("slink"));
 			fileName = messages.getString(messages.
					getColumnIndex("fizzlinkfilename"));

 			String dataFilePath = messages.getString(messages.
					getColumnIndex("datafilepath"));

			String messageTitle = messages.getString(messages.
					getColumnIndex("title"));
			String newSlinkMessage = null;
			// The payload is rewritten in these steps: filename becomes name, filepath is dropped,
			// slink takes the simplelink value, and tipe is set from the stored file name's type
			// (1 image, 3 voice, 6 video, else data). If any step throws, message keeps its
			// original text and jsonFormat stays false. newSlinkMessage is non-null only if
			// simplelink was read before the failure.
			try {
				int tipeChat = 0;
				jsonObject = new JSONObject(message);
				textMessage = jsonObject.getString("message");
				long messageTimeStamp = jsonObject.getLong("timestamp");
				jsonObject.put("name", jsonObject.getString("filename"));

				jsonObject.remove("filename");
				jsonObject.remove("filepath");
				newSlinkMessage = jsonObject.getString("simplelink");
				jsonObject.remove("simplelink");
				jsonObject.remove("slink");
				jsonObject.put("slink", newSlinkMessage);
				String tipe = "data";
				tipeChat = Utils.getFileTypeFromFileName(fileName);
				Log.d(TAG,"... Channel JSON ATTACHMENT:" + tipeChat + " " + fileName);
				switch(tipeChat) {
				case 1:
					tipe = "image";
					break;
				case 3:
					tipe = "voice";
					break;
				case 6:
					tipe = "video";
					break;
				default:
					break;

				}
				jsonObject.put("tipe",tipe);

				message = jsonObject.toString().trim();
				jsonFormat = true;
			} catch (Exception e) {
				Log.e(TAG, "Error : " + e.toString());
			}
			String userLink = friendDB.getOfficialUserName(senderPin);
			
			Log.d(TAG, "... ForwardExecutor THE DATA:" + dataType + " " + 
			message + " " + source);
			messageToSend.userpin = mMessage.userpin;
			messageToSend.username = mMessage.username;
			// One fresh sequence serves as both id and receive time, and every recipient copy
			// below reuses it.
			messageToSend.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
			messageToSend.rcvtimestamp=messageToSend.sequence;
			messageToSend.slink = newSlinkMessage;
			messageToSend.object_owner = senderPin;
			messageToSend.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
			// This field is cleared because the text-only branch builds the body with += onto it.
			mMessage.message = "";
			
			// Quote example: text hi from source S becomes "hi", a blank line, the long_strip
			// text, a space and S, then the footer.
			if(dataType ==  ChannelExecutor.MsgChannelType.T_QUOTE.ordinal()){
				Log.d(TAG, "... Channel ForwardExecutor QUOTE");
				messageToSend.messagetype = CatfishRESTAPI.MessageType.MESSAGE;

				int id = getCatfishService().getResources().getIdentifier("long_strip", "string", "com.bradera");
				String longStrip = getCatfishService().getString(id);
				longStrip += " ";
				/* added Quote char */
				mMessage.message = "\"" + message + "\"" + "\n\n" + longStrip + source;
				mMessage.message = appendPublishInfo(mMessage.message,jsonFormat,null,userLink,mMessage.sequence);
				messageToSend.message = mMessage.message;
				// Quote and text-only forwards record no file name with each friend's last
				// message.
				fileName = null;
			} else {
				// A non-empty stored slink marks an attachment. Its type comes from the file name,
				// and the default case falls back to the data file path to detect video.
				if( sendSlink != null && !sendSlink.isEmpty() ) {
					int dataTypeFromFileName = Utils.getFileTypeFromFileName(fileName);
					Log.d(TAG, "... Channel ForwardExecutor ATTACHMENT:" + dataTypeFromFileName + " " + fileName);
		 			switch(dataTypeFromFileName){
		 				case 1:
		 					messageToSend.messagetype = CatfishRESTAPI.MessageType.PHOTOSEND_WCOMMENT;
		 					break;
		 				default:
		 					// a video data file is streamed even when the file name doesn't say so
		 					if( Utils.getFileTypeFromFileName(dataFilePath) == 6 ) {
		 						messageToSend.messagetype = CatfishRESTAPI.MessageType.VIDEO_STREAMING;
		 					} else {
		 						messageToSend.messagetype = CatfishRESTAPI.MessageType.DATASEND_WCOMMENT;
		 					}
		 					break;
		 				case 6:
		 					messageToSend.messagetype = CatfishRESTAPI.MessageType.VIDEO_STREAMING;
		 					break;
		 			}

					mMessage.message = message;
		 			// The title is used only when the payload parsed as JSON. On the plain-text
		 			// path appendPublishInfo ignores it.
		 			mMessage.message = appendPublishInfo(mMessage.message,jsonFormat,messageTitle,userLink,mMessage.sequence);
					messageToSend.message = mMessage.message;
		 		} else {
					Log.d(TAG, "... Channel ForwardExecutor TEXT ONLY");
		 			messageToSend.messagetype = CatfishRESTAPI.MessageType.MESSAGE;

		 			// Text-only example: title T and text x give T, a blank line, then x before
		 			// the footer.
		 			if( messageTitle != null && !messageTitle.isEmpty() ) {
		 				mMessage.message += messageTitle;
		 				mMessage.message += "\n\n";
		 			}
					mMessage.message += message;
		 			mMessage.message = appendPublishInfo(mMessage.message,jsonFormat,null,userLink,mMessage.sequence);
					messageToSend.message = mMessage.message;
					fileName = null;
		 		}
			}

			// All writes for every recipient share one transaction, and endTransaction runs in
			// finally even when a store or friend update throws.
			catfishDB.beginTransaction();
 			boolean insertResult = false;

 			try {
				// Each recipient gets its own copy: the send below runs later and keeps the object
				// it is given.
				final CatfishMessageObject template = messageToSend;
				for( int i=0;i<mMessage.recipients.length;++i ) {
                    messageToSend = new CatfishMessageObject();
                    messageToSend.userpin = template.userpin;
                    messageToSend.username = template.username;
                    messageToSend.sequence = template.sequence;
                    messageToSend.rcvtimestamp = template.rcvtimestamp;
                    messageToSend.slink = template.slink;
                    messageToSend.object_owner = template.object_owner;
                    messageToSend.deliverystatus = template.deliverystatus;
                    messageToSend.messagetype = template.messagetype;
                    messageToSend.message = template.message;
                    messageToSend.recipient = mMessage.recipients[i];
		 			insertResult = catfishDB.storeUserMessage(messageToSend);
		 	 		// A failed store skips that recipient entirely: it gets no friend updates, no
		 	 		// link lookup and no send.
		 	 		if( insertResult == false ) {
		 	    		continue;
		 	    	}
		 			Log.d(TAG,"... storeUserMessage:" + messageToSend.recipient );
		 			
		 			friendDB.setFriendLastActivity(messageToSend.recipient, null, null, messageToSend.rcvtimestamp);
		 			friendDB.updateActivityCount(messageToSend.recipient, null,600);
		 			friendDB.updateLastChatActivity(messageToSend.recipient,null,messageToSend.rcvtimestamp);

		 			// The last message recorded is the footer-appended body from mMessage, the
		 			// same for every recipient.
		 			friendDB.setLastMessage(true, messageToSend.recipient, null, messageToSend.sequence,
                mMessage.message, messageToSend.deliverystatus.ordinal(), messageToSend.messagetype.ordinal(), fileName);

		 			// The lookup uses the request's original slink, not the rewritten one carried
		 			// by the copy.
		 			getCatfishService().postRunnableToService(new SlinkFileInfoExecutor(getCatfishService(),
		 					messageToSend.sequence,CatfishService.getCurrentServerHost(),
		 					mMessage.slink,false,false),2);
			
		 			int dataTypeFromFileName = Utils.getFileTypeFromFileName(fileName);
		 			Log.d(TAG, "... After saved change type message:" + dataTypeFromFileName + " " + fileName);
		 			// This check runs after the row is stored, so a video file name changes only
		 			// the type handed to the send executor, not the stored or last-message type.
		 			if( dataTypeFromFileName == 6 ) {
		 				Log.d(TAG, "... After saved change video type!!!");
		 				messageToSend.messagetype = CatfishRESTAPI.MessageType.DATASEND_WCOMMENT;
		 			}

		 			getCatfishService().postToServiceHandler(new UIClientSendMessageWTypeExecutor(
		 					mIBinder, getCatfishService(),CatfishService.getCurrentServerHost(),
		 					mIfclient, messageToSend),1);

				}
				catfishDB.setTransactionSuccessful();
			} finally {
				catfishDB.endTransaction();
			}
			// The cursor is closed only after the transaction has ended.
			messages.close();
		}
	}
}
