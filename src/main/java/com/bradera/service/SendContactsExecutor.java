/*
 * Sends a chosen set of contacts as a chat message. run builds a JSON list from the friend store,
 * saves the message as QUEUEING, and updates the recipient's last-chat data. It then posts
 * SendContactToServer to the service handler and hands the conversation cursor to the main thread
 * through InvokeClientCallback. SendContactToServer sends the message over REST: success posts
 * UpdateSendMessageStatusToDB with SENT, failure reschedules, and any other result or a drop by
 * the service posts DROP. The status update writes both stores and, when it succeeds and the
 * client is still active, refreshes the client's conversation again.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendContactsExecutor implements Runnable 
{
	private static final String TAG = "SendContactsExecutor";
	public volatile CatfishService mService = null;
	public String mUserpin;
	public String mUsername;
	public String mRecipient;
	public MessageType mMessageType = MessageType.PERSONCONTACT;
	public String mMessage;
	public long mSequence;
	public long mRcvTimestamp;
	public String[] mContacts;
	public String mServer;
	public ICatfishClientInterface mIfClient = null;
	
	public SendContactsExecutor(ICatfishClientInterface  ifClient, CatfishService service, 
			String server, String userpin, String username, String recipient, String[] contacts)
	{
		mIfClient = ifClient;
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mUsername = username;
		mRecipient = recipient;
		mContacts = contacts;
		// The one sequence value serves as both message sequence and receive timestamp; later
		// status updates find the stored row by it.
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mRcvTimestamp = mSequence;
	}

	/**
	 * Produces e.g. {"contacts":[{"pin":"A","name":"Ann"}],"count":"1"}, with count stored as a
	 * string. An empty cursor gives an empty array and count "0". On a JSONException, mMessage
	 * holds whatever was built before it.
	 */
	private void  buildMessage(FriendListDataStorage databaseContact)
	{
		Cursor contactsCursor = databaseContact.getContactInfoList(mContacts);
		contactsCursor.moveToFirst();
		int num = contactsCursor.getCount();
		int nameIndex = contactsCursor.getColumnIndex("friendname");
		int pinIndex = contactsCursor.getColumnIndex("friendpin");
		
		JSONObject contactJsonMain = new JSONObject();
		JSONArray contactsArray = new JSONArray();
		
		try {
			for (int count = 0; count < num; count++)
			{
	            JSONObject messagebuilder = new JSONObject();
				messagebuilder.put("pin", contactsCursor.getString(pinIndex));
            	messagebuilder.put("name", contactsCursor.getString(nameIndex));
				contactsArray.put(messagebuilder);
				contactsCursor.moveToNext();
			}
			contactJsonMain.put("contacts", contactsArray);
			contactJsonMain.put("count", String.valueOf(num));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mMessage = contactJsonMain.toString();
		Log.d(TAG, "auto:" + contactJsonMain.toString());
		contactsCursor.close();
	}
	
	@Override
	public void run() 
	{
	    CatfishDataStorage database = new CatfishDataStorage(mService);
		FriendListDataStorage databaseContact = new FriendListDataStorage(mService);
		CatfishMessageObject messageobject = new CatfishMessageObject();
		Cursor cursor;
		boolean bsuccess;
		
	    // Must run before the message object is filled, because it is what sets mMessage.
	    buildMessage(databaseContact);
	    messageobject.userpin = mUserpin;
	    messageobject.username = mUsername;
	    messageobject.recipient = mRecipient;
	    messageobject.messagetype = mMessageType;
	    messageobject.rcvtimestamp = mRcvTimestamp;
	    messageobject.message = mMessage;
	    messageobject.deliverystatus = MessageDeliveryStatus.QUEUEING;
	    messageobject.sequence = mSequence;
	    messageobject.object_sequence = 0;
	    Log.d(TAG, "MESSAGE: " + messageobject.message);
	    // A failed store is only logged; the send to the server still goes ahead.
	    bsuccess = database.storeUserMessage(messageobject);
	    if (bsuccess == false)
	    {
	    	Log.e(TAG, "SEND CONTACT: FAIL STORE MESSAGE TO DB");
	    }
	    databaseContact.updateLastChatActivity(messageobject.recipient, messageobject.rcvtimestamp );
	    
	    //Update Last Message status
		databaseContact.setLastMessage(true, messageobject.recipient, messageobject.sequence, messageobject.message, messageobject.deliverystatus.ordinal(), messageobject.messagetype.ordinal(), null);

	    //Send message to server
	    SendContactToServer sendserver = new SendContactToServer(this);		     
	    mService.postToServiceHandler(sendserver);
	    // Passes 10*60 = 600 to updateActivityCount.
	    databaseContact.updateActivityCount(messageobject.recipient, 10*60);
	     
	    // Conversations are keyed as "userpin:recipient".
	    cursor = database.getChatConversation(mUserpin+":"+mRecipient);
	    // The cursor passes to the callback, which closes it on the main thread.
	    mService.postToMainHandler(new InvokeClientCallback(this, mIfClient, cursor));
	}

	private static class InvokeClientCallback implements Runnable 
	{
		private ICatfishClientInterface mIfClient;
		private Cursor mCursor;
		final SendContactsExecutor owner;
		
		public InvokeClientCallback(SendContactsExecutor executor, ICatfishClientInterface ifClient, Cursor cursor) 
		{ 
			owner = executor;
			mCursor = cursor;
			mIfClient = ifClient;
		}
		

		/**
		 * The cursor is closed even when the client is null or finished and never reads it.
		 */
		@Override
		public void run() {
			if ((mIfClient != null) && (mIfClient.isFinish() == false))
	    	{
	    		Object array;
	    		array = mIfClient.transfromDBCursor(DatabaseRequestOP.SEND_CONV_MESSAGE, mCursor, 0);
	    		mIfClient.onDatabaseResponse("com.bradera.db.GET_CONVERSATION", array, 0);
	    	}
			if (mCursor != null)
			{
				mCursor.close();
			}
		}
	}

	private static class SendContactToServer implements IDropableRunnable, Runnable 
	{ 
		private long mAge;
		private CatfishRESTAPI catfishRestAPI;
		final SendContactsExecutor owner;
		public int scheduleNum;

		SendContactToServer(SendContactsExecutor executor) 
		{ 
			owner = executor;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}
		

		/**
		 * A drop by the service records DROP in the database, just as a server error does.
		 */
		@Override
		public void dropRunnable() {
			Log.d(SendContactsExecutor.TAG, "SEND CONTACT: ERROR: DROP BY SERVICE");
			owner.mService.postRunnableToDbThread( new UpdateSendMessageStatusToDB(owner, MessageDeliveryStatus.DROP));			
		}
		
		@Override
		public long getAge() 
		{
			return mAge;
		}
		
		@Override
		public void run() {
		    CatfishResult result;
		    

			// catfishRestAPI is null until setRestAPI is called, so the service must inject it
			// before run.
			result = catfishRestAPI.sendMessage(owner.mServer, owner.mUserpin, owner.mRecipient, owner.mMessageType.ordinal(), owner.mMessage, owner.mSequence);		     
			if (result.hasSuccess() == true)
			{
				//Sending message success
				Log.d(SendContactsExecutor.TAG, "SEND CONTACT: SENT");
				owner.mService.postRunnableToDbThread( new UpdateSendMessageStatusToDB(owner, MessageDeliveryStatus.SENT));
			}
			else if (result.hasFailure() == true)
			{
				//Sending message failure, Sending again
				Log.d(SendContactsExecutor.TAG, "SEND CONTACT: FAILURE: RESCEHDULE");
				// The same instance is rescheduled, so the stored message stays QUEUEING until a
				// later attempt resolves it.
				owner.mService.scheduleRunnableToService(this);
			}
			else
			{
				Log.d(SendContactsExecutor.TAG, "SEND CONTACT: ERROR: DROP");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, MessageDeliveryStatus.DROP));
			}
			result.cleaningup();
		}


		@Override
		public void setRestAPI(CatfishRESTAPI catapi) 
		{
			catfishRestAPI = catapi;
		}


		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}


		@Override
		public void incraseScheduleNum() {
			scheduleNum++;
		}
	}

	private static class UpdateSendMessageStatusToDB implements Runnable 
	{
		private MessageDeliveryStatus mDeliveryStatus;
		final SendContactsExecutor owner;

		public UpdateSendMessageStatusToDB(SendContactsExecutor executor, MessageDeliveryStatus deliveryStatus) 
		{ 
			owner = executor;
			mDeliveryStatus = deliveryStatus;
		}

		/**
		 * Updates the recipient's last-message status first, then the message row found by
		 * userpin, recipient and sequence; the client is refreshed only when the row update
		 * succeeds.
		 */
		@Override
		public void run() 
		{
		    CatfishDataStorage database = new CatfishDataStorage(owner.mService);
			FriendListDataStorage databaseContact = new FriendListDataStorage(owner.mService);
		    CatfishMessageObject messageobject = new CatfishMessageObject();
		    boolean bsuccess;

		    
		    messageobject.userpin = owner.mUserpin;
		    messageobject.recipient = owner.mRecipient;
		    messageobject.sequence = owner.mSequence;
		    messageobject.deliverystatus = mDeliveryStatus;
			databaseContact.setLastMessageStatus(true, owner.mRecipient, messageobject.deliverystatus.ordinal());

		    bsuccess = database.updateMessageSentStatus(messageobject);
		    if (bsuccess)
		    {
		    	Cursor cursor;
		    	if ((owner.mIfClient != null) && (owner.mIfClient.isFinish() == false))
		    	{
		    		cursor = database.getChatConversation(owner.mUserpin+":"+owner.mRecipient);
		    		owner.mService.postToMainHandler(new InvokeClientCallback(this.owner, owner.mIfClient, cursor));
		    	}
		    } else
		    {
		    	Log.e(SendContactsExecutor.TAG, "SEND CONTACT: UPDATE SEND STATUS FAIL: " + String.valueOf(messageobject.deliverystatus.ordinal()));
		    }
		    messageobject.cleaningup();
		}
	}

}
