/*
 * Queues one object comment for sending. run stores the comment locally as QUEUEING, raises the
 * object's comment count, refreshes any live client with the conversation cursor, and then posts a
 * send task to the service handler. The nested broadcast tasks send through a REST API that the
 * service hands them. On success or a final error they post UpdateSendMessageStatusToDB to the
 * database thread, which marks the record SENT or DROP and refreshes the client again. A send that
 * reports failure is handed back to the service to be scheduled again, and every nested task reads
 * the executor's fields, which are set once in the constructor.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

public class SendObjectCommentExecutor implements Runnable{
	
	final private static String TAG = "SendObjectCommentExecutor";
	
	/**
	 * Values for mFrom: FROMPOOL routes counting and sending through the pool path, and any other
	 * value, FROMPM included, takes the friend-list path.
	 */
	public static final int FROMPOOL = 1;
	public static final int FROMPM = 2;
	
	/**
	 * Client-side sequence of this comment. It is also stored as the receive timestamp and copied
	 * into each status update record.
	 */
	long mSequence;
	volatile CatfishService mService = null;
	
	String mServer;
	String mUserpin;
	String mUsername;
	String mRecipient;
	String mMessage;
	long mObjSequence;
	String mObjOwner;
	CatfishRESTAPI.MessageType mMessageType;
	String mConvKey;
	String mPublisherpin = null;
	long mPublisherSequence;
	
	private int mFrom;
	
	/**
	 * Client that is shown the refreshed conversation; when it is null, no callback is posted.
	 */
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
			CatfishRESTAPI.MessageType messageType,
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
		
		// One value serves as both the sequence and the receive timestamp, so the stored record's
		// two fields always match.
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mRcvTimestamp = mSequence;
		mFrom = from;
		// All comments on one object share this key, for example owner "u1" and sequence 7 give
		// "oc:u1:7".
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
		dbdata.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
		dbdata.sequence = mSequence;
		dbdata.object_sequence = mObjSequence;
		dbdata.object_owner = mObjOwner;
		dbdata.message = mMessage;
		
		byte[] messageBytes = null;
		try {
			messageBytes = mMessage.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		//  when message is long (size > 1KB)...
		if (messageBytes.length > 1024) {

			if(mFrom == FROMPOOL){
				
				dbdata.messagetype = CatfishRESTAPI.MessageType.LONGOBJECTCOMMENT_POOL;
				
			}else{
				
				dbdata.messagetype = CatfishRESTAPI.MessageType.LONGOBJECTCOMMENT;
				
			}

		}

		// The record is stored before any send is queued, because the later SENT or DROP updates
		// are made against this stored record. If storing fails, the comment is neither counted
		// nor sent, but a live client still gets the current conversation.
		if (db.storeObjectComment(dbdata) == false) {

			Log.e(TAG, "SEND OBJECT COMMENT: Write to DB FAIL: DROP !!!");
			
			if(mIfClient!=null && mIfClient.isFinish() == false) {
				Cursor c = db.getObjectConversation(mConvKey);
				mService.postToMainHandler(new SendObjectCommentExecutor.InvokeClientCallback(this, mIfClient, c));
			}
			
		} else {
			
			// The comment count is raised in the pool store for pool comments and in the main
			// store otherwise.
			if (mFrom == FROMPOOL) {
				PoolDataStorage poolDb = new PoolDataStorage(mService);
				poolDb.increaseObjCommCount(dbdata);
			} else {
				db.increaseObjCommCount(dbdata);
			}

			// The cursor is taken on this thread and handed to the main handler, so the client
			// sees the new QUEUEING entry at once.
			if (mIfClient != null && mIfClient.isFinish() == false) {

				Cursor c = db.getObjectConversation(mConvKey);
				mService.postToMainHandler(new SendObjectCommentExecutor.InvokeClientCallback(this, mIfClient, c));

			}

			// Branches test the caller's type with a strict 1025 to 10239 byte range. A 2000-byte
			// OBJECTCOMMENT goes to the long handler, and a 2000-byte LONGOBJECTCOMMENT_POOL posts
			// nothing. A 500-byte or a 20000-byte comment falls through to a broadcast.
			if (mMessageType == CatfishRESTAPI.MessageType.OBJECTCOMMENT && messageBytes.length > 1024 && messageBytes.length < 10240) {
				// long comments (1KB to 10KB) go to the long message handler
				mService.postToLongMessageHandler(
						new SendObjectCommentExecutor.LongMessageRunnable(this, mIfClient, dbdata));

			} else if (mMessageType == CatfishRESTAPI.MessageType.LONGOBJECTCOMMENT_POOL
					&& messageBytes.length > 1024 && messageBytes.length < 10240) {
				// long pool comments are not sent
			} else {

				// The sending path follows mFrom, not the stored message type.
				if (mFrom == FROMPOOL)
					mService.postToServiceHandler(new SendObjectCommentExecutor.BcastCommentToPoolMember(this));
				else
					mService.postToServiceHandler(new SendObjectCommentExecutor.BcastCommentToFriendList(this));
			}
		}
	}

/**
 * Send task that broadcasts the comment to the friend list; the service can drop it, re-run it, or
 * supply its REST API.
 */
static class BcastCommentToFriendList implements IDropableRunnable, Runnable {

	/**
	 * Creation time in milliseconds, returned by getAge and kept across reschedules because it is
	 * set only in the constructor.
	 */
	private long mAge;
	private CatfishRESTAPI catfishRestAPI;
	/**
	 * Counter raised by incraseScheduleNum and returned by getScheduleNum, starting at 0.
	 */
	public int scheduleNum;
	final SendObjectCommentExecutor executor;

	BcastCommentToFriendList(final SendObjectCommentExecutor executor) {
		this.executor = executor;
		this.mAge = System.currentTimeMillis();
		this.catfishRestAPI = null;

		this.scheduleNum = 0;

	}

	@Override
	public void dropRunnable() {

		Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
		this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
	}

	@Override
	public void setRestAPI(CatfishRESTAPI RestAPI) {

		this.catfishRestAPI = RestAPI;
	}

	@Override
	public long getAge() {

		return this.mAge;
	}

	@Override
	public int getScheduleNum() {

		return this.scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {

		this.scheduleNum++;

	}

	@Override
	public void run() {

		// catfishRestAPI is null until setRestAPI is called, so the service must supply it before
		// running this task. The message type is sent as its enum ordinal.
		final CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.friendlistBcast(
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mServer,
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mUserpin, 
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mUsername, 
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mMessageType.ordinal(), 
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mRecipient, 
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mMessage, 
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mSequence,
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mObjSequence,
				SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mObjOwner);

		// There are three outcomes: success marks SENT, failure re-queues this same task with its
		// age and count kept, and any other result marks DROP.
		if (result.hasSuccess()) {

			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.SENT));
			Log.e("SendObjectCommentExecutor", "object komen send:"+SendObjectCommentExecutor.BcastCommentToFriendList.this.executor.mMessageType.ordinal());
		} else if (result.hasFailure()) {

			this.executor.mService.scheduleRunnableToService(this);

		} else {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.DROP));

		}
		// The result is released after every outcome, including a reschedule.
		result.cleaningup();

	}
}

/**
 * Send task for pool comments, with the same drop, retry and status handling as the friend-list
 * task.
 */
static class BcastCommentToPoolMember implements IDropableRunnable, Runnable {

	private long mAge;
	private CatfishRESTAPI catfishRestAPI;
	public int scheduleNum;
	final SendObjectCommentExecutor executor;

	BcastCommentToPoolMember(final SendObjectCommentExecutor executor) {
		this.executor = executor;
		this.mAge = System.currentTimeMillis();
		this.catfishRestAPI = null;

		this.scheduleNum = 0;

	}

	@Override
	public void dropRunnable() {

		Log.e("SendObjectCommentExecutor", "SEND Object COMMENT: SEND ERROR: DROP BY SERVICE !!!");
		this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
	}

	@Override
	public void setRestAPI(CatfishRESTAPI RestAPI) {

		this.catfishRestAPI = RestAPI;
	}

	@Override
	public long getAge() {

		return this.mAge;
	}

	@Override
	public int getScheduleNum() {

		return this.scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {

		this.scheduleNum++;

	}

	@Override
	public void run() {
		// The plain message is the fallback payload if the JSON wrapper cannot be built.
		String payload = SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mMessage;
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mMessage);
			jsonObject.put("objectowner", SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mObjOwner);
			jsonObject.put("objectsequence", SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mObjSequence);
			// Writes the JSON into a local payload, which the send below reads.
			payload = jsonObject.toString();
		} catch (final JSONException e) {
			// On a JSON error the payload keeps the plain text.
			e.printStackTrace();
		}
		// Pool sends are addressed by the publisher pin and publisher sequence instead of the
		// recipient, and they carry the object's owner and sequence inside the payload.
		final CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.conferenceSendMessage(
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mServer,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mUserpin,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mUsername,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mPublisherpin,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mPublisherSequence,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mMessageType.ordinal(),
				payload,
				SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mSequence);

		// The outcomes are handled as in the friend-list task: SENT, re-queue, or DROP.
		if (result.hasSuccess()) {

			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.SENT));
			Log.e("SendObjectCommentExecutor", "object komen send:"+SendObjectCommentExecutor.BcastCommentToPoolMember.this.executor.mMessageType.ordinal());
		} else if (result.hasFailure()) {

			this.executor.mService.scheduleRunnableToService(this);

		} else {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
			this.executor.mService.postRunnableToDbThread(new SendObjectCommentExecutor.UpdateSendMessageStatusToDB(this.executor, CatfishRESTAPI.MessageDeliveryStatus.DROP));

		}
		result.cleaningup();

	}
}

/**
 * Hands a conversation cursor to the client on the main handler.
 */
static class InvokeClientCallback implements Runnable {
	private Cursor mCursor;
	private ICatfishClientInterface mIfClient;
	final SendObjectCommentExecutor executor;

	public InvokeClientCallback(
			final SendObjectCommentExecutor executor,
			final ICatfishClientInterface ifClient,
			final Cursor cursor) {
		this.executor = executor;
		this.mCursor = cursor;
		this.mIfClient = ifClient;
	}

	@Override
	public void run() {
		// The client is checked again here because it may have finished between posting and
		// running.
		if(this.mIfClient.isFinish() == false) {
			// The third argument is always 0 from this class.
			this.mIfClient.onDatabaseResponse("com.bradera.db.GET_OBJCOMM_CONVERSATION_KEY", this.mCursor, 0);
		}
	}
}

/**
 * Task posted for OBJECTCOMMENT text of 1025 to 10239 bytes; it keeps the executor, the client and
 * the stored record it was given.
 */
public static class LongMessageRunnable implements Runnable{
	final SendObjectCommentExecutor executor;
	private ICatfishClientInterface mInterfaceClient = null;
	private CatfishMessageObject message = null;
	
	public LongMessageRunnable(final SendObjectCommentExecutor executor, final ICatfishClientInterface iFClient, final CatfishMessageObject object) {
		this.executor = executor;
		mInterfaceClient = iFClient;
		message = object;
	}

	@Override
	public void run() {
		Log.e("SendObjectCommentExecutor", "NOT DEVELOPED YET");
	}

}

/**
 * Writes a delivery status for this comment on the database thread and then refreshes the client.
 */
static class UpdateSendMessageStatusToDB implements Runnable {

	private CatfishRESTAPI.MessageDeliveryStatus mDeliveryStatus;
	final SendObjectCommentExecutor executor;
	public UpdateSendMessageStatusToDB(
			final SendObjectCommentExecutor executor,
			final CatfishRESTAPI.MessageDeliveryStatus status) {
		this.executor = executor;
		this.mDeliveryStatus = status;
	}

	@Override
	public void run() {

		final CatfishDataStorage db = new CatfishDataStorage(this.executor.mService);

		// The record carries only the comment's identifying fields and the new status, which the
		// update call reads.
		final CatfishMessageObject dbdata = new CatfishMessageObject();
		dbdata.userpin = this.executor.mUserpin;
		dbdata.conversation_key = this.executor.mConvKey;
		dbdata.sequence = this.executor.mSequence;
		dbdata.recipient = this.executor.mRecipient;
		dbdata.deliverystatus = this.mDeliveryStatus;

		// If the update fails, only a log entry is written with the status ordinal, and the client
		// is not refreshed.
		if (db.updateObjectCommSentStatus(dbdata) == false) {

			Log.e("SendObjectCommentExecutor", "SEND STATUS COMMENT: UPDATE SEND STATUS FAIL: " + String.valueOf(dbdata.deliverystatus.ordinal()));

		} else {

			// The refresh happens only after a successful update, so the client sees the new
			// status.
			if(this.executor.mIfClient!=null && this.executor.mIfClient.isFinish() == false) {
				final Cursor c = db.getObjectConversation(this.executor.mConvKey);
				this.executor.mService.postToMainHandler(new SendObjectCommentExecutor.InvokeClientCallback(this.executor, this.executor.mIfClient, c));
			}

			// update status sukses
		}

		// The temporary record is cleaned up after either outcome.
		dbdata.cleaningup();
	}
}}
