package com.bradera.service.uidbexec;

import com.bradera.pool.LongMessageUploadExecutor;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder$DatabaseRequestOP;
import com.bradera.service.CatfishUIBinder$LongMessageOperation;
import com.bradera.service.CatfishUIBinder$ServiceOP;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.LongMessageExecutor;
import com.bradera.service.P2PUploadExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.service.uisvcexec.UIClientSendLongMessageExecutor;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs one long-message operation: split it into parts and send them, or save it to a file and
 * upload it, for a pool topic or a one-to-one chat.
 */
public class CUIDatabaseRequestExecutor$LongMessageRunnable implements
		Runnable {

	private CatfishUIBinder$LongMessageOperation lmo = null;
	private CatfishMessageObject mMessage = null;
	private ICatfishClientInterface mInterfaceClient = null;
	private ICatfishUIBinder mIBinder = null;
	
	public CUIDatabaseRequestExecutor$LongMessageRunnable(ICatfishUIBinder IBinder,
			ICatfishClientInterface client, CatfishMessageObject msg,
			CatfishUIBinder$LongMessageOperation op) {
		super();
		mInterfaceClient = client;
		mMessage = msg;
		lmo = op;
		mIBinder = IBinder;
	}

	private CatfishService getCatfishService(){
		return CatfishService.getServiceInstance();
	}
	
	@Override
	public void run() {
		switch (lmo){
	
		case CREATEJSONMESSAGE_POOL:
		{
			// Split the long message into JSON parts and send each part to the topic:key
			ArrayList<String> listMessages = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).createJSONMessage();
			
			// Each part becomes its own message sharing the original sequence, which also serves
			// as its receive timestamp.
			int messageCount = listMessages.size();
			for (int i = 0; i < messageCount; i++){
				CatfishMessageObject msg = new CatfishMessageObject();
				msg.userpin = mMessage.userpin;
				msg.username = mMessage.username;
				msg.topic_key = mMessage.topic_key;
				msg.messagetype = CatfishRESTAPI$MessageType.LONG_MESSAGE;
				// topic_key must be "owner:sequence" with a numeric second field; "abc:42" gives
				// owner "abc" and object_sequence 42. Any other shape makes split or parseLong
				// throw.
				msg.object_owner = mMessage.topic_key.split(":")[0];
				msg.object_sequence = Long.parseLong(mMessage.topic_key.split(":")[1]);
				msg.sequence = mMessage.sequence;
				msg.rcvtimestamp = mMessage.sequence;
				msg.message = listMessages.get(i);
				
				getCatfishService().postToServiceHandler(new CUIServiceExecutor(
						mIBinder,
						mInterfaceClient,
						CatfishService.getCurrentServerHost(),
						msg, CatfishUIBinder$ServiceOP.SERVICEOP_UICLIENT_SEND_MESSAGE_CONV));
			}
			// Queued only after every part has been posted to the service handler.
			getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(
					mIBinder,
					mInterfaceClient,
					mMessage, CatfishUIBinder$DatabaseRequestOP.AFTERSENDLONGMESSAGE));
			
			
			break;
		}
		case CREATEJSONMESSAGE_POOL_SENDVIADS:
		{
			// Save the long message to a local file and upload it for the topic:key
			String outputFile = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).saveSentLongMessageToFile();
		
			// Both jobs go to the database handler in this order, so the upload is queued ahead of
			// the after-send step.
			getCatfishService().postToDBHandler(
					new LongMessageUploadExecutor(mIBinder,
					mInterfaceClient,
					getCatfishService(), CatfishService.getCurrentServerHost(),
					mMessage.userpin, mMessage.username,
					mMessage.topic_key, outputFile, mMessage));
			
			getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(
				mIBinder,
				mInterfaceClient,
				mMessage, CatfishUIBinder$DatabaseRequestOP.AFTERSENDLONGMESSAGE));
		
			break;
		}

		case CREATEJSONMESSAGE_CHAT:
		{
			// Split the long message into JSON byte parts and send each part to the recipient
			ArrayList<byte[]> listMessages = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).createJSONMessageByte();
			int messageCount = listMessages.size();
			
			for (int i = 0; i < messageCount; i++){
				CatfishMessageObject msg = new CatfishMessageObject();
				msg.userpin = mMessage.userpin;
				msg.messagetype = CatfishRESTAPI$MessageType.LONG_MESSAGE;
				msg.sequence = mMessage.sequence;
				msg.rcvtimestamp = mMessage.sequence;
				msg.recipient = mMessage.recipient;
				msg.messagebyte = listMessages.get(i);
				
				// Parts are posted in list order, and each carries the recipient rather than a
				// topic key.
				getCatfishService().postToServiceHandler(new UIClientSendLongMessageExecutor(
						mIBinder,
						getCatfishService(), CatfishService.getCurrentServerHost(),
						mInterfaceClient, 
						 msg), 1);
				
			}
			
			break;
		}
		case CREATEJSONMESSAGE_CHAT_SENDVIADS:
		{
			String outputFile = (new LongMessageExecutor(mMessage.message, 
					mMessage.sequence)).saveSentLongMessageToFile();
			
			// Only the first 210 characters go with the upload as its text. The message must be at
			// least 210 characters long, or substring throws.
			String message = mMessage.message.substring(0,210);
			getCatfishService().postToServiceHandler(
					new P2PUploadExecutor(
							getCatfishService(), CatfishService.getCurrentServerHost(), 
							mMessage.userpin, 
							mMessage.recipient, 
							mMessage.sequence, 
							6, message, new File(outputFile)), 2);
			// Reloads the chat conversation after the upload is queued, instead of the
			// AFTERSENDLONGMESSAGE step the pool cases use.
			getCatfishService().postToDBHandler(new CUIDBGetChatConvExecutor(mInterfaceClient, 
					mMessage));
			break;
		}
		
		}

	}

}
