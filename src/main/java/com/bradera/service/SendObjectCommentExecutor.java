package com.bradera.service;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Stores an object comment as QUEUEING, refreshes the client's view, then hands the send to a
 * handler chosen by origin and size.
 */
public class SendObjectCommentExecutor implements Runnable{
	
	final private static String TAG = "SendObjectCommentExecutor";
	
	/**
	 * FROMPOOL selects pool storage and pool broadcast; any other value takes the friend-list
	 * path.
	 */
	public static final int FROMPOOL = 1;
	public static final int FROMPM = 2;
	
	long mSequence;
	volatile CatfishService mService = null;
	
	String mServer;
	String mUserpin;
	String mUsername;
	String mRecipient;
	String mMessage;
	long mObjSequence;
	String mObjOwner;
	CatfishRESTAPI$MessageType mMessageType;
	String mConvKey;
	String mPublisherpin = null;
	long mPublisherSequence;
	
	private int mFrom;
	
	public ICatfishClientInterface mIfClient = null;
	private long mRcvTimestamp;

	public SendObjectCommentExecutor(
			ICatfishClientInterface ifClient,
			CatfishService service,
			String server,
			String userpin,
			String username,
			String recipient,
			String message,
			long objsequence,
			String objowner,
			CatfishRESTAPI$MessageType messageType,
			int from,
			String publisherpin,
			long publisherSequence) {
		
		mIfClient = ifClient;
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mUsername = username;
		mRecipient = recipient;
		mMessage = message;
		mObjSequence = objsequence;
		mMessageType = messageType;
		mObjOwner = objowner;
		mPublisherpin = publisherpin;
		mPublisherSequence = publisherSequence;
		
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		// The receive timestamp reuses the sequence value.
		mRcvTimestamp = mSequence;
		mFrom = from;
		// Groups all comments on one object, e.g. owner "u1" and sequence 7 give "oc:u1:7".
		mConvKey = "oc:" + mObjOwner + ":" + mObjSequence;
	}


	@Override
	public void run() {
		
		CatfishDataStorage db = new CatfishDataStorage(mService);
		
		CatfishMessageObject dbdata = new CatfishMessageObject();
		dbdata.senderpin = mUserpin;
		dbdata.sendername = mUsername;
		dbdata.recipient = mRecipient;
		dbdata.messagetype = mMessageType;
		dbdata.rcvtimestamp = mRcvTimestamp;
		dbdata.conversation_key = mConvKey;
		dbdata.deliverystatus = CatfishRESTAPI$MessageDeliveryStatus.QUEUEING;
		dbdata.sequence = mSequence;
		dbdata.object_sequence = mObjSequence;
		dbdata.object_owner = mObjOwner;
		dbdata.message = mMessage;
		
		byte[] messageBytes = null;
		try {
			// Size limits count UTF-8 bytes, not characters: 400 three-byte characters make 1200
			// bytes and pass the 1 KB limit.
			messageBytes = mMessage.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//  when message is long (size > 1KB)...
		if (messageBytes.length > 1024) {

			if(mFrom == FROMPOOL){
				
				dbdata.messagetype = CatfishRESTAPI$MessageType.LONGOBJECTCOMMENT_POOL;
				
			}else{
				
				dbdata.messagetype = CatfishRESTAPI$MessageType.LONGOBJECTCOMMENT;
				
			}

		}

		// The client is refreshed whether or not the store succeeded.
		if (db.storeObjectComment(dbdata) == false) {

			Log.e(TAG, "SEND OBJECT COMMENT: Write to DB FAIL: DROP !!!");
			
			if(mIfClient!=null && mIfClient.isFinish() == false) {
				Cursor c = db.getObjectConversation(mConvKey);
				mService.postToMainHandler(new SendObjectCommentExecutor$InvokeClientCallback(this, mIfClient, c));
			}
			
		} else {
			
			if (mFrom == FROMPOOL) {
				PoolDataStorage poolDb = new PoolDataStorage(mService);
				poolDb.increaseObjCommCount(dbdata);
			} else {
				db.increaseObjCommCount(dbdata);
			}

			if (mIfClient != null && mIfClient.isFinish() == false) {

				Cursor c = db.getObjectConversation(mConvKey);
				mService.postToMainHandler(new SendObjectCommentExecutor$InvokeClientCallback(this, mIfClient, c));

			}

			// Tests the type passed in, not the type rewritten above; messages of 10240 bytes or
			// more fall through to broadcast.
			if (mMessageType == CatfishRESTAPI$MessageType.OBJECTCOMMENT && messageBytes.length > 1024 && messageBytes.length < 10240) {
				// long comments (1KB to 10KB) go to the long message handler
				mService.postToLongMessageHandler(
						new SendObjectCommentExecutor$LongMessageRunnable(this, mIfClient, dbdata));

			} else if (mMessageType == CatfishRESTAPI$MessageType.LONGOBJECTCOMMENT_POOL
					&& messageBytes.length > 1024 && messageBytes.length < 10240) {
				// long pool comments are not sent
			} else {

				// The broadcast runnable must receive its REST API through setRestAPI before run.
				if (mFrom == FROMPOOL)
					mService.postToServiceHandler(new SendObjectCommentExecutor$BcastCommentToPoolMember(this));
				else
					mService.postToServiceHandler(new SendObjectCommentExecutor$BcastCommentToFriendList(this));
			}
		}
	}
}
