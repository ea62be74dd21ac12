/*
 * Records one user's response (like, funny, pret or flag) to a status comment and broadcasts it to
 * the friend list, or, when the check flag is set, only reports which responses already exist. The
 * constructor derives two keys: the parent conversation key used to refresh the client's view, and
 * the response's own key, whose three-letter prefix encodes the type. run stores the response as
 * QUEUEING, or deletes it if one of that type already exists, then posts the conversation cursor
 * to the client on the main handler. Only after a successful write or delete does it post a
 * BcastCommentToFriendList to the service handler. That broadcast writes SENT or DROP back through
 * UpdateSendMessageStatusToDB on the DB thread, or reschedules itself on failure, and all the
 * inner runnables read the outer fields.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.util.Log;

public class SendStatusResponseExecutor implements Runnable
{
	private static final String TAG = "SendStatusResponseExecutor";
	
	/**
	 * volatile, so a write is seen by whichever thread later runs the inner runnables that read
	 * it.
	 */
	volatile public CatfishService mService = null;
	/**
	 * May be null; every notification checks null and isFinish before posting to the client.
	 */
	public ICatfishClientInterface mIfClient = null;
	public String mServer;
	public String mUserpin;
	public String mUsername;
	public String mRecipient;
	/**
	 * Set from the type string in the constructor; run may turn LIKE into UNLIKE, and the
	 * broadcast then sends the UNLIKE ordinal.
	 */
	public CatfishRESTAPI.MessageType mMessageType;
	/**
	 * When true, run only looks up the existing responses and reports them; nothing is written or
	 * broadcast.
	 */
	public boolean mCek;
	public String mMessage;
	/**
	 * Unique monotonic value for this response, also stored as its receive timestamp and used to
	 * find the row when its status is updated.
	 */
	public long mSequence;
	public long mObjSequence;
	/**
	 * Sequence of the commented object; part of mConvKey, stored as object_sequence and sent in
	 * the broadcast.
	 */
	public long mComentsequence;
	/**
	 * Response key, e.g. a like by user B2 on owner A1's item 42 is "scl:A1:42:B2".
	 */
	public String mConvKey;
	/**
	 * Parent key "sc:recipient:seq", e.g. recipient R9 and seq 7 give "sc:R9:7"; it selects the
	 * conversation cursor sent to the client.
	 */
	public String mOldConvKey;
	public long mRcvTimestamp;
	public String mComentOwner;
	
	/**
	 * Writes the stored response's delivery status and refreshes the client's view of the parent
	 * conversation after the broadcast ends as SENT or DROP.
	 */
	private class UpdateSendMessageStatusToDB implements Runnable
	{
		/** Refresh the client's conversation after a SENT / DROP situation */
		private CatfishRESTAPI.MessageDeliveryStatus mDeliveryStatus;
		
		public UpdateSendMessageStatusToDB(CatfishRESTAPI.MessageDeliveryStatus deliverySt)
		{
			mDeliveryStatus = deliverySt;
		}

		@Override
		public void run()
		{
			CatfishDataStorage storage = new CatfishDataStorage(mService);
			CatfishMessageObject msg = new CatfishMessageObject();
			msg.userpin = mUserpin;
			msg.conversation_key = mOldConvKey;
			msg.sequence = mSequence;
			msg.recipient = mRecipient;
			msg.deliverystatus = mDeliveryStatus;
			// The stored response is keyed by its own conversation key, not the parent's.
			storage.updateMessageSentStatusWConvkey(msg, mConvKey);

			// The cursor is read only while the client is alive and is handed to the main handler,
			// not used here.
			if ( mIfClient != null && !mIfClient.isFinish() )
			{
				// assign the cursor to the client
				Cursor cursor = storage.getChatConversation(mOldConvKey);
				
				/* inform the ActivityWorker, for it to update its UI */
				mService.postToMainHandler(new InvokeClientCallback(mIfClient,cursor));
			}

			msg.cleaningup();
		}
	}
	
	/**
	 * Delivers a conversation cursor to the client on the main handler; isFinish is checked again
	 * at run time because the client can finish between the post and the run.
	 */
	private class InvokeClientCallback implements Runnable
	{
		private Cursor mCursor;
		private ICatfishClientInterface mIfClient;
		
		public InvokeClientCallback(ICatfishClientInterface client, Cursor cursor)
		{
			mCursor = cursor;
			mIfClient = client;
		}
		
		@Override
		public void run()
		{
			/** Callback to the Activity, so that Activity update the UI */
			if ( !mIfClient.isFinish() )
				mIfClient.onDatabaseResponse("com.bradera.db.GET_STATCOMM_CONVERSATION_KEY", mCursor, 0);
		}
	}
	
	private class InvokeClientCallbackForResponse implements Runnable
	{
		private boolean mlike,mfun,mflag,mpret;
		
		public InvokeClientCallbackForResponse(boolean like,boolean fun,boolean flag,boolean pret)
		{
			mlike=like;
			mfun=fun;
			mflag=flag;
			mpret=pret;
		}
		
		@Override
		public void run()
		{
			mIfClient.isFinish();
		}
	}
	
	/**
	 * One broadcast of the response, which the service can drop; it carries its creation time and
	 * a schedule count through IDropableRunnable.
	 */
	private class BcastCommentToFriendList implements IDropableRunnable, Runnable
	{
		/**
		 * Must be set through setRestAPI before run, since run calls it without a null check.
		 */
		private CatfishRESTAPI catfishRestAPI;
		/**
		 * Creation time in milliseconds, not a duration.
		 */
		private long mAge;
		/**
		 * Starts at 0 and grows by one per incraseScheduleNum call.
		 */
		public int scheduleNum;
		
		public void setRestAPI(CatfishRESTAPI comRestAPI)
		{
			catfishRestAPI = comRestAPI;
		}
		
		@Override
		public void dropRunnable()
		{
			Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
			
			// A dropped broadcast still gets a final status, so the stored row leaves QUEUEING.
			mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(CatfishRESTAPI.MessageDeliveryStatus.DROP));
		}
	
		@Override
		public long getAge()
		{
			return mAge;
		}
		
		@Override
		public int getScheduleNum()
		{
			return scheduleNum;
		}
		@Override
		public void incraseScheduleNum()
		{
			scheduleNum+=1;
		}
		
		public BcastCommentToFriendList()
		{
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum=0;
		}
		
		@Override
		public void run()
		{
			CatfishRESTAPI.CatfishResult result;
			Log.d(TAG,"mesagetipenya :"+mMessageType.ordinal());
			
			// The body is the recipient, two spaces, then the text, e.g. R9 and "hi" give "R9
			// hi".
			result = catfishRestAPI.friendlistBcast(mServer, mUserpin,mUsername, mMessageType.ordinal(),  mRecipient, mRecipient+"  "+mMessage, mSequence,mComentsequence,mComentOwner);
			
			// Three outcomes: success marks SENT, failure retries, and anything else drops.
			if ( result.hasSuccess() )
			{
				mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(CatfishRESTAPI.MessageDeliveryStatus.SENT));
				
				Log.d(TAG,"sukses gan ");
				
			}
			else if ( result.hasFailure() )
			{
				/** If failure, reschedule */
				mServer = CatfishService.getServerHost();
				// The same object is rescheduled, keeping its age and schedule count; mServer was
				// just refreshed from getServerHost, so the retry uses the current host.
				mService.scheduleRunnableToService(this, 1);
			}
			else
			{
				// Neither success nor failure: the send is final, marked DROP with no retry.
				Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
				mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(CatfishRESTAPI.MessageDeliveryStatus.DROP));
			}
			
			result.cleaningup();
		}
	}
	
	public SendStatusResponseExecutor(ICatfishClientInterface ifClient, CatfishService main_service, String server, String userpin, String username, String recipient, String message,String messagetype, long seq,long comentseq,String objectowner,boolean responsecheck)
	{
		mIfClient = ifClient;
		mService = main_service;
		mServer = server;
		mUserpin = userpin;
		mUsername = username;
		mRecipient = recipient;
		mComentOwner=objectowner;
		// Any string other than "like", "funny" or "pret" maps to FLAG; a null messagetype throws
		// NullPointerException on equals.
		if(messagetype.equals("like")){mMessageType=CatfishRESTAPI.MessageType.LIKE;}
		else if(messagetype.equals("funny")){mMessageType=CatfishRESTAPI.MessageType.FUNNY;}
		else if(messagetype.equals("pret")){mMessageType=CatfishRESTAPI.MessageType.PRET;}
		else{mMessageType=CatfishRESTAPI.MessageType.FLAG;}
		mCek=responsecheck;
		mMessage = message;
		mObjSequence=seq;
		mComentsequence=comentseq;
		// The same value serves as the sequence and the receive timestamp.
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mRcvTimestamp = mSequence;
		mOldConvKey = "sc" + ":" + mRecipient + ":" + String.valueOf(seq);
		// Prefixes follow the same mapping as the type, with "scb" going with FLAG.
		if(messagetype.equals("like")){mConvKey="scl" + ":" + mComentOwner+":"+ String.valueOf(comentseq)+":"+mUserpin;}
		else if (messagetype.equals("funny")){mConvKey="scf" + ":" + mComentOwner +":"+ String.valueOf(comentseq)+":"+mUserpin;}
		else if (messagetype.equals("pret")){mConvKey="scp" + ":" + mComentOwner+":"+ String.valueOf(comentseq)+":"+mUserpin;}
		else{mConvKey="scb" + ":" + mComentOwner +":"+ String.valueOf(comentseq)+":"+mUserpin;}
	}
	
	@Override
	public void run()
	{
		CatfishDataStorage storage = new CatfishDataStorage(mService);
		CatfishMessageObject msg = new CatfishMessageObject();
		msg.userpin = mUserpin;
		msg.username = mUsername;
		msg.recipient = mRecipient;
		msg.messagetype = mMessageType;
		msg.rcvtimestamp = mRcvTimestamp;
		msg.conversation_key = mConvKey;
		msg.message = mMessage;
		// Stays QUEUEING until the broadcast writes SENT or DROP.
		msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
		msg.sequence = mSequence;
		// Stores the comment sequence, not mObjSequence.
		msg.object_sequence=mComentsequence;
		msg.object_owner=mComentOwner;
		
		
		if(mCek){
			
			Log.d(TAG,"mUserpin:"+mUserpin+" mConvKey:"+mConvKey+" MessageType.LIKE.ordinal():"+CatfishRESTAPI.MessageType.LIKE.ordinal());
			// Each lookup uses mConvKey with its own type prefix and the matching type ordinal.
			boolean like=storage.isResponseAlready(mUserpin,"scl"+mConvKey.substring(3),CatfishRESTAPI.MessageType.LIKE.ordinal());
			// substring(3) removes the three-letter prefix, e.g. "scl:A1:42:B2" gives ":A1:42:B2",
			// so each lookup targets the same comment and user with another type.
			boolean f=storage.isResponseAlready(mUserpin,"scf"+mConvKey.substring(3),CatfishRESTAPI.MessageType.FUNNY.ordinal());
			boolean p=storage.isResponseAlready(mUserpin,"scp"+mConvKey.substring(3),CatfishRESTAPI.MessageType.PRET.ordinal());
			boolean flag=storage.isResponseAlready(mUserpin,"scb"+mConvKey.substring(3),CatfishRESTAPI.MessageType.FLAG.ordinal());
				if(like)
				{
					Log.d(TAG,"Sudah ada like bang");
				}
				else
				{
					Log.d(TAG,"Blm ada like bang");
				}
			 
			 /** Report the existing responses to the client. */
				if ( mIfClient != null && !mIfClient.isFinish() )
					mService.postToMainHandler(new InvokeClientCallbackForResponse(like,f,flag,p));
			
		}
		else{
		// Acts as a toggle: a response of the same key and type is removed, otherwise a new one is
		// stored.
		if (!storage.isResponseAlready(mUserpin,mConvKey,mMessageType.ordinal()))
		{
		// On a failed write the client is still refreshed, but nothing is broadcast.
		if ( !storage.storeUserMessageWConvKeyForResponse(msg,null) )
		{
			Log.e(TAG, "SEND STATUS COMMENT: Write to DB FAIL: DROP !!!");
			/** If db write error, means msg is dropped, not sent */
				
				if ( mIfClient != null && !mIfClient.isFinish() )
					/* Locate to the conversation */
					mService.postToMainHandler(new InvokeClientCallback(mIfClient,storage.getChatConversation(mOldConvKey)));
		}
		else
		{
			/** DB write successful, inform the client */
			
				/* Inform the ActivityWorker, for it to update its UI */
				if ( mIfClient != null && !mIfClient.isFinish() )
					/* Locate to the conversation */
					mService.postToMainHandler(new InvokeClientCallback(mIfClient,storage.getChatConversation(mOldConvKey)));
			
			/** Then, schedule broadcasting the response */
			BcastCommentToFriendList scMsg = new BcastCommentToFriendList();
			// Posted only after the row exists, so the later SENT or DROP update has a row to
			// change.
			mService.postToServiceHandler(scMsg, 1);
		}
		}
		else
		{

			Log.d(TAG,"Sudah pernah like");
			
			// Only a like becomes an unlike; msg is changed for the delete and mMessageType for
			// the broadcast, while funny, pret and flag keep their type.
			if ( msg.messagetype== CatfishRESTAPI.MessageType.LIKE){
				msg.messagetype=CatfishRESTAPI.MessageType.UNLIKE;
				mMessageType=CatfishRESTAPI.MessageType.UNLIKE;
				}
				// On a failed delete the client is refreshed, but nothing is broadcast.
				if ( !storage.deleteUserMessageWConvKeyForResponse(msg,null) )
				{
					
					Log.e(TAG, "SEND STATUS COMMENT: Write to DB FAIL: DROP !!!");
					/** If db write error, means msg is dropped, not sent */
						
						if ( mIfClient != null && !mIfClient.isFinish() )
							/* Locate to the conversation */
							mService.postToMainHandler(new InvokeClientCallback(mIfClient,storage.getChatConversation(mOldConvKey)));
				}
				
				else
				{
					/** DB write successful, inform the client */
					
						/* Inform the ActivityWorker, for it to update its UI */
						if ( mIfClient != null && !mIfClient.isFinish() )
							/* Locate to the conversation */
							mService.postToMainHandler(new InvokeClientCallback(mIfClient,storage.getChatConversation(mOldConvKey)));
					
					/** Then, schedule broadcasting the response */
					BcastCommentToFriendList scMsg = new BcastCommentToFriendList();
					mService.postToServiceHandler(scMsg, 1);
			
		}
		}
		}
		msg.cleaningup();
	}
}
