/*
 * Saves an outgoing private message locally and then routes it to the network, choosing between
 * the normal send executor and the long-message handler. run fills a stored copy from mMessage,
 * and doLongMessageCheck both picks its type and leaves the UTF-8 bytes in mAutf8bytes, which
 * doPostProcessToNetworkThread later reads to route the send, so the check must run first.
 * General-purpose messages and resumed processes are sent without being stored; otherwise the row
 * is stored, friend-list activity updated, the send posted and the refreshed conversation cursor
 * returned to the client. Subclasses change the type and the send executor by overriding the three
 * protected methods.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.CatfishUIBinder.LongMessageOperation;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor.LongMessageRunnable;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uisvcexec.UIClientSendMessageExecutor;
import com.bradera.svcpersistent.CommonMessageInfo.MessageContext;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CUIDBSendMessageExecutor extends CUIDatabaseExecutorBase {
	private static final String TAG = "CUIDBSendMessageExecutor";
	
	/**
	 * A message counts as long only when its UTF-8 size is strictly above this; exactly 1024 bytes
	 * is still sent normally.
	 */
	protected final int LONG_MESSAGE_SIZE = 1024; // threshold in UTF-8 bytes
	
	/**
	 * Null until doLongMessageCheck encodes the text, and stays null when there is no text or when
	 * a subclass override skips the encoding.
	 */
	protected byte[] mAutf8bytes = null;
	
	public CUIDBSendMessageExecutor(ICatfishUIBinder uibinder,
			ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(uibinder, ifclient, message, DatabaseRequestOP.UNKNOWN);
	}
	
	/**
	 * Returns the type to store and, as a side effect, encodes the text into mAutf8bytes. Size is
	 * measured in bytes, not characters: 400 characters of three-byte UTF-8 text make 1200 bytes,
	 * above 1024, so LONG_MESSAGE is returned and replaces any other type, including a sticker or
	 * general-purpose type. Short or textless messages keep their type, with UNDEFINED mapped to
	 * MESSAGE.
	 */
	protected MessageType doLongMessageCheck()
	{
		if(mMessage == null)
			return MessageType.MESSAGE;
		
		if(mMessage.message == null)
			return (mMessage.messagetype == MessageType.UNDEFINED) ? 
						MessageType.MESSAGE : mMessage.messagetype;
		
		try {
			mAutf8bytes = mMessage.message.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset so mAutf8bytes is not left null for
			// non-null text.
			mAutf8bytes = mMessage.message.getBytes();
			e.printStackTrace();
		}
		if(mAutf8bytes.length > LONG_MESSAGE_SIZE)
		{
			return MessageType.LONG_MESSAGE;
		}
		
		return (mMessage.messagetype == MessageType.UNDEFINED) ? 
				MessageType.MESSAGE : mMessage.messagetype;
	}
	
	/**
	 * Short or textless messages are marked in the task state with the private-message context and
	 * sent through UIClientSendMessageExecutor on the service handler; longer ones go to the
	 * long-message handler to be built into a JSON message.
	 */
	protected void doPostProcessToNetworkThread()
	{
		if(mAutf8bytes == null || mAutf8bytes.length <= LONG_MESSAGE_SIZE)
		{
			updateTaskState(String.valueOf(mMessage.sequence), 
					mMessage.recipient, 
					getMessageType().ordinal(), // message type
					MessageContext.PRIVATE_MESSAGE.ordinal(), null, true); // message context
			
			Log.d(TAG, "-- sendMessage to service executor");
			getCatfishService().postToServiceHandler(
												new UIClientSendMessageExecutor(mIBinder, getCatfishService(), 
      										getCatfishService().getCurrentServerHost(), mIfclient, mMessage), 
      										1);
		} else {
			getCatfishService().postToLongMessageHandler(
					new LongMessageRunnable(mIBinder, mIfclient, 
							mMessage, LongMessageOperation.CREATEJSONMESSAGE_CHAT_SENDVIADS)); 
		}
	}
	
	protected MessageType getMessageType()
	{
		return (mMessage.messagetype == MessageType.UNDEFINED) ? 
				MessageType.MESSAGE : mMessage.messagetype;
	}

	@Override
	public void run() {
		CatfishDataStorage mdt = new CatfishDataStorage(getCatfishService());
		FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
		CatfishMessageObject mco = new CatfishMessageObject();
		mco.userpin = mMessage.userpin;
		mco.recipient = mMessage.recipient;
		mco.username = mMessage.username;
		mco.messagetype = getMessageType();
		mco.message = mMessage.message;
		// The local received time is the message sequence, so the row, the link-preview copy and
		// the friend-list updates below all share one value.
		mco.rcvtimestamp = mMessage.sequence;
		mco.sequence = mMessage.sequence;
		mco.deliverystatus = MessageDeliveryStatus.QUEUEING;
		
		// Overrides the type set above; this call must come before doPostProcessToNetworkThread,
		// which reads the bytes it stores.
		mco.messagetype = doLongMessageCheck();
		
		// Checks the requested type, so sticker sizes are copied even when the stored type became
		// LONG_MESSAGE.
		if(getMessageType() == MessageType.STIKER_MESSAGE) {
			mco.stickerheight = mMessage.stickerheight;
			mco.stickerwidth = mMessage.stickerwidth;
		}
		
		// The message_type is read from the JSON and logged, and parse failures are only printed;
		// either way the message goes straight to the network without being stored or touching the
		// friend list.
		if(mMessage.messagetype == MessageType.GENERAL_PURPOSE_MESSAGE)
		{
			try {
				JSONObject json_obj = new JSONObject(mMessage.message);
				String message_type = "";
				if(json_obj.has("message_type"))
					message_type = json_obj.getString("message_type");
	
				Log.d(TAG, "GENERAL_PURPOSE_MESSAGE:" + message_type);
				if (message_type.equals("invitor_cancel_invite")) {
				} else if(message_type.equals("decline_friends_invitation")) {
				} else if(message_type.equals("voice_call")) {
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			doPostProcessToNetworkThread();
			return;
		} else if(mMessage.messagetype == MessageType.SHARE_SLINK) {
			Log.d(TAG, ">>> Get Thumbnail SHARE_SLINK:" + mMessage.message);
			String filepath = Utils.getSlinkFromJson(mMessage.message, "filepath");
			if(filepath != null && Utils.isMultimediaFile(filepath)) {
				String simplelink = Utils.getSlinkFromJson(mMessage.message, "simplelink");
				File tf = CatfishPhotoStorage.getThumbStream(getCatfishService(), simplelink);
				if(tf == null || !tf.exists()) {
					Log.d(TAG, " >>> Get thumbnail:" + simplelink);
					mIBinder.getStreamThumbnailDownload(null, simplelink);
				} else {
					Log.d(TAG, " >>> Get thumbnail ALREADY EXIST");
				}
			} else {
				Log.d(TAG, " >>> SLINK NO MEDIA FILE");
			}
		}
		
		// A resumed process skips storage and friend-list updates and only routes the send.
		if(isResumeProcess())
		{
			doPostProcessToNetworkThread();
		} else {
			// When storing fails, nothing is sent and no conversation is posted back.
			if(mdt.storeUserMessage(mco))
			{
				// Once stored, queue a link preview check for the first captured URL.
				if(	mco.messagetype == MessageType.MESSAGE || 
						mco.messagetype == MessageType.LONG_MESSAGE) {
					String captured_url = LinkViewUtils.getFirstLinkCapture(mco.message);
					Log.d(TAG, "SELF_PM, captured:" + captured_url);
					
					if(!captured_url.equals("")) {
						CatfishMessageObject my_mco = mco.getRefCopy();
						my_mco.first_url = captured_url;
						my_mco.rcvtimestamp = my_mco.sequence; // yes, we'll use the same time stamp with message sequence, all the same.
						my_mco.senderpin = my_mco.userpin; // set it to myself 
						
						getCatfishService().postToDBHandler(new SelfLinkPreviewChecker(mIfclient, getCatfishService(), my_mco, 2));
					}
				}
				
				fds.setFriendLastActivity(mMessage.recipient, mMessage.sequence);
				fds.updateActivityCount(mMessage.recipient, 600); 
				fds.updateLastChatActivity(mMessage.recipient, mMessage.sequence);
				fds.setLastMessage(true, mMessage.recipient, 
						mMessage.sequence, mMessage.message, 
						mMessage.deliverystatus.ordinal(), mco.messagetype.ordinal(), // for long message we need to store the one we created.
						null); // no extrainfo
				
				doPostProcessToNetworkThread();

				// Post the updated conversation back to the client.
				mco.conversation_key = mMessage.userpin + ":" + mMessage.recipient;
				// The key is userpin:recipient, so pin A1 sending to B2 gives A1:B2; it is set on
				// mco only to query the conversation after the send has been queued.
				Cursor chatcs = mdt.getChatConversation(mco);
				postResponse(new CUIDatabaseResponse(mIfclient, 
						 "com.bradera.db.GET_CONVERSATION", 
						 chatcs));
			}
		}
	}
	
}
