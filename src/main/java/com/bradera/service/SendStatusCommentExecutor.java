/*
 * Queues a user's comment on a status object, writes it locally, then broadcasts it to friends in
 * the background. run() first adds the comment to recent updates and the chat table as QUEUEING.
 * It then hands off to one of two paths: BcastCommentToFriendList for ordinary comments, or
 * LongMessageRunnable for STATUSCOMMENT text over 1024 UTF-8 bytes, which is written to a file and
 * uploaded. Each nested runnable reads the executor's fields (sequence, conversation key,
 * recipient, server) as shared state. UpdateSendMessageStatusToDB and InvokeClientCallback then
 * write the final delivery status and push a fresh conversation cursor to the client if it is
 * still open.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.svcpersistent.CommonMessageInfo;
import com.bradera.svcpersistent.CommonPersistentExecutorBase;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendStatusCommentExecutor extends CommonPersistentExecutorBase implements Runnable{
	/**
	 * Volatile because the nested runnables read it from the service, DB and main threads.
	 */
	volatile CatfishService mService = null;
	
    String mServer;
    String mUserpin;
    String mUsername;
    String mRecipient;
    String mMessage;
    long mObjSequence;
    CatfishRESTAPI.MessageType mMessageType;
    /**
     * Holds exactly one entry, the constructor's message, used as the contact key for
     * buildMessage.
     */
    private String[] mSelected_contacts;
    private long mRcvTimestamp;
	/**
	 * Identifies the comment row and its task state; several later steps depend on it (resume,
	 * status updates, broadcast).
	 */
	long mSequence;
	String mConvKey;
	ICatfishClientInterface mIfClient = null;
	
	private boolean mResend;
	
	final private static String TAG = "SendStatusCommentExecutor";
	
	public SendStatusCommentExecutor(ICatfishClientInterface ifClient, CatfishService odsdb, 
    		String server,
    		String userPIN,
    		String username,
    		String recipient,
    		String message,
    		long objSequence,
    		CatfishRESTAPI.MessageType message_type
    		)
	{
		initSendStatusCommentExecutor(ifClient, odsdb, server, userPIN, username, recipient, message, objSequence, message_type, false);
	}
	
	public SendStatusCommentExecutor(ICatfishClientInterface ifClient, CatfishService odsdb, 
    		String server,
    		String userPIN,
    		String username,
    		String recipient,
    		String message,
    		long objSequence,
    		CatfishRESTAPI.MessageType message_type,
    		boolean isResend
    		)
	{
		initSendStatusCommentExecutor(ifClient, odsdb, server, userPIN, username, recipient, message, objSequence, message_type, isResend);
	}
	
	
	
	/**
	 * Replaces mMessage with a JSON summary of the selected contacts. For one matching row it
	 * yields {"contacts":[{"pin":...,"name":...}],"count":"1"}, with count stored as a string. An
	 * empty cursor gives an empty array and count "0". Each row is read before moveToNext, so the
	 * loop must start after moveToFirst.
	 */
	private String buildMessage(FriendListDataStorage fldb) {
    	Cursor c;

        c = fldb.getContactInfoList(mSelected_contacts);

        c.moveToFirst();
        int size = c.getCount();
        int nameIdx = c.getColumnIndex("friendname");
        int pinIdx = c.getColumnIndex("friendpin");
        JSONObject j = new JSONObject();
        JSONArray arr = new JSONArray();
        JSONObject n;
        try {
        	for( int s = 0; s < size; s++)
        	{
        		n = new JSONObject();
        		n.put("pin", c.getString(pinIdx));
        		n.put("name", c.getString(nameIdx));
        		arr.put(n);
        		c.moveToNext();
        	}
        	j.put("contacts", arr);
			j.put("count",  String.valueOf(size));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        mMessage = j.toString();
        c.close();
    	return mMessage;
    }	
	
	/**
	 * Both constructors call this, and it can be called again to reset a pooled instance. The
	 * sequence comes from a monotonic source and doubles as the receive timestamp. The
	 * conversation key follows "sc:" + recipient + ":" + objSequence, so recipient "abc" and
	 * objSequence 42 give "sc:abc:42".
	 */
	public void initSendStatusCommentExecutor(ICatfishClientInterface ifClient, CatfishService odsp, 
    		String server,
    		String userpin,
    		String userName,
    		String recipient,
    		String message,
    		long objSequence,
    		CatfishRESTAPI.MessageType message_type,
    		boolean isResend)
	{
		mIfClient = ifClient;
		mService = odsp;
		mServer = server;
		mUserpin = userpin;
		mUsername = userName;
		mRecipient = recipient;
		mMessage = message;
		mObjSequence = objSequence;
		mMessageType = message_type;
		mResend = isResend;

		// The message string is treated as the single contact key when buildMessage queries the
		// friend list.
		mSelected_contacts = new String[1];
    	mSelected_contacts[0] = message;
		
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
	    mRcvTimestamp = mSequence;
		mConvKey = "sc:"+mRecipient+":"+String.valueOf(objSequence);
	}
	
	@Override
	public void run() {
		Log.e(TAG, "~~~~~~~~~"+TAG+":"+mSequence);
	    FriendListDataStorage fldb;
	    CatfishDataStorage cddb;
	    CatfishMessageObject msg;

		// On resume, the persisted task key replaces the freshly generated sequence, so it must be
		// a decimal long; Long.parseLong throws otherwise. This keeps status updates pointed at
		// the row written by the earlier run.
		if( isResumeProcess() )
		{
			mSequence = Long.parseLong(getResumeUploadData().mKey);
			mRcvTimestamp = mSequence;
		}
	
	    cddb = new CatfishDataStorage(mService);
	    fldb = new FriendListDataStorage(mService);
		
		//write user message to chat table
		msg = CatfishMessageObject.obtain();
		msg.userpin = mUserpin;
		msg.username = mUsername;
		msg.recipient = mRecipient;
		msg.senderpin = mUserpin;
		msg.messagetype = mMessageType;
		msg.rcvtimestamp = mRcvTimestamp;
		msg.conversation_key = mConvKey;
		// write to db as "QUEUEING"
		msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.QUEUEING;
		msg.sequence = mSequence;
		msg.object_sequence = mObjSequence;
		msg.object_owner = mRecipient;

		// Only a first-time PROMOTECONTACT replaces the contact key with the built JSON. A resend
		// already carries that JSON in mMessage.
		if( mResend || mMessageType != CatfishRESTAPI.MessageType.PROMOTECONTACT )
            msg.message = mMessage;
        else
        	msg.message = buildMessage(fldb);

		// The recent-updates entry is always recorded as a STATUSCOMMENT user comment whatever the
		// real type. The real type is restored right after, before the chat-table write.
		msg.is_userComment = true;
		msg.messagetype = CatfishRESTAPI.MessageType.STATUSCOMMENT;
		cddb.addRecentupdates( msg );

		msg.messagetype = mMessageType;
		// Shared simple links that point to a multimedia file need a local thumbnail; a download
		// is requested only when no thumbnail file exists yet.
		if( msg.messagetype == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT )
		{
			Log.d(TAG, ">>> Get Thumbnail SHARE_SLINK_AT_COMMENT:"+msg.message);
			String filePath = Utils.getSlinkFromJson(msg.message, "filepath");
			
			if(filePath == null || !Utils.isMultimediaFile(filePath))
			{
				Log.d(TAG, " >>> SLINK NO MEDIA FILE");
			}
			else
			{
				String slink = Utils.getSlinkFromJson(msg.message, "simplelink");
				File f = CatfishPhotoStorage.getThumbStream(getCatfishService(), slink);
				if( f == null || !f.exists() )
				{
					Log.d(TAG, " >>> Get thumbnail:"+slink);					
					CatfishUIBinder catfishUIBinder = new CatfishUIBinder(mService);
					catfishUIBinder.getStreamThumbnailDownload( null, slink);
				}
				else
				{
					Log.d(TAG, " >>> Get thumbnail ALREADY EXIST");					
				}
			}
		}
		
		
		
		// A resumed task's row was stored by the earlier run, so this path only re-registers the
		// task state and re-posts the broadcast.
		if( isResumeProcess() )
		{
			updateTaskState(String.valueOf(mSequence), mRecipient, mMessageType.ordinal(), CommonMessageInfo.MessageContext.STATUS_COMMENT_MESSAGE.ordinal(), null, true);
			mService.postToServiceHandler(new SendStatusCommentExecutor.BcastCommentToFriendList(this), 1);
			return;
		}
		else
		{
			byte[] bytes = null;
			try {
				// The length check counts UTF-8 bytes, not characters. A 400-character message of
				// 3-byte characters is 1200 bytes and so counts as long.
				bytes = mMessage.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// comments longer than 1024 bytes are stored and sent as long comments
			if (bytes.length > 1024) {
				msg.messagetype = CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT;
			}

			// The QUEUEING row must be stored before any broadcast, because later status updates
			// look it up by conversation key and sequence.
			if ((cddb.storeUserMessageWConvKey(msg, null) ))
			{
				if (msg.messagetype == CatfishRESTAPI.MessageType.STATUSCOMMENT
						|| msg.messagetype == CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT) {
					String captured = LinkViewUtils.getFirstLinkCapture(msg.message);
					Log.d(TAG, "SELF_SC, captured:" + captured);
					// An empty capture means no link was found, so the preview check is skipped.
					// Otherwise a separate copy gets the URL so msg can still be recycled at the
					// end.
					if (!captured.equals("")) {
						CatfishMessageObject newMessage = msg.getRefCopy();
						newMessage.first_url = captured;
						newMessage.senderpin = newMessage.userpin;
						getCatfishService().postToDBHandler(new SelfLinkPreviewChecker(
								mIfClient,
								getCatfishService(),
								newMessage,
								4));
					}
				}

				// The cursor is queried here but delivered on the main handler, so the client sees
				// the QUEUEING row.
				if (mIfClient != null && !mIfClient.isFinish()) {
					Cursor c;
					c = cddb.getChatConversation(mConvKey);
					mService.postToMainHandler(new SendStatusCommentExecutor.InvokeClientCallback(this, mIfClient, c));
				}

				// Only STATUSCOMMENT text over 1024 bytes takes the file-upload path. Other types
				// are broadcast inline even when stored as LONGSTATUSCOMMENT.
				if( mMessageType == CatfishRESTAPI.MessageType.STATUSCOMMENT
						&& bytes.length > 1024)
				{
					mService.postToLongMessageHandler(new SendStatusCommentExecutor.LongMessageRunnable(this, mIfClient, msg.getRefCopy()));
				}
				else
				{
					// Task state is recorded before posting, so an interrupted send can be resumed
					// with this sequence.
					updateTaskState(String.valueOf(mSequence), mRecipient, mMessageType.ordinal(), CommonMessageInfo.MessageContext.STATUS_COMMENT_MESSAGE.ordinal(), null, true);
					mService.postToServiceHandler(new SendStatusCommentExecutor.BcastCommentToFriendList(this), 1);
				}
			}
			else
			{
				Log.e(TAG, "SEND STATUS COMMENT: Write to DB FAIL: DROP !!!");
				if( mIfClient != null && !mIfClient.isFinish() )
				{
					Cursor c;
					c = cddb.getChatConversation(mConvKey);
					mService.postToMainHandler(new SendStatusCommentExecutor.InvokeClientCallback(this, mIfClient, c));
				}
			}
		}
		// The runnables above received reference copies, so this original can go back to the pool.
		msg.recycle();
	}

/**
 * Broadcasts a comment through the REST API and maps the result to a delivery status. setRestAPI
 * must be called before run, because run uses catfishRestAPI directly.
 */
static class BcastCommentToFriendList implements IDropableRunnable, Runnable {
   private CatfishRESTAPI catfishRestAPI = null;
   public int scheduleNum = 0;
   private long mAge;

   final SendStatusCommentExecutor mExecutor;

   BcastCommentToFriendList(SendStatusCommentExecutor executor) {
      this.mExecutor = executor;
      this.mAge = System.currentTimeMillis();
   }


   /**
    * Called when the service gives up on this runnable. It clears the task state and marks the row
    * DROP, just as a hard send error does.
    */
   public void dropRunnable() {
      Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
      this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
      this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
   }

   public long getAge() {
      return this.mAge;
   }

   public int getScheduleNum() {
      return this.scheduleNum;
   }

   /**
    * Increments the retry counter exposed through getScheduleNum, alongside the creation time from
    * getAge.
    */
   public void incraseScheduleNum() {
      ++this.scheduleNum;
   }

   public void setRestAPI(CatfishRESTAPI aRest) {
      this.catfishRestAPI = aRest;
   }

   public void run() {
      CatfishRESTAPI.CatfishResult result;
      // A sticker comment carries JSON with "sendid" and "message" fields. If parsing fails, both
      // stay null and are still sent.
      if(CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS == this.mExecutor.mMessageType) {
         Log.d("SendStatusCommentExecutor", "faruk investigate Masuk sticker = " + this.mExecutor.mMessage);
         String sendid = null;
         String message = null;

         try {
            JSONObject jsonObject = new JSONObject(this.mExecutor.mMessage);
            sendid = jsonObject.getString("sendid");
            message = jsonObject.getString("message");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         result = this.catfishRestAPI.friendlistBcastSticker(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, message, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient, sendid);
      } else {
         result = this.catfishRestAPI.friendlistBcast(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, this.mExecutor.mMessage, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient);
      }

      // Success clears the task state and marks the row SENT. A failure result refreshes the
      // server host and reschedules this same object, keeping the task state. Any other outcome
      // clears the state and marks the row DROP.
      if(result.hasSuccess()) {
         this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.SENT));
         Log.e("SendStatusCommentExecutor", "sattus komen send:" + this.mExecutor.mMessageType.ordinal());
      } else if(result.hasFailure()) {
         this.mExecutor.mServer = CatfishService.getServerHost();
         this.mExecutor.mService.scheduleRunnableToService(this, 1);
      } else {
         this.mExecutor.deleteTaskState(String.valueOf(this.mExecutor.mSequence), false);
         Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
      }

      result.cleaningup();
   }
}

/**
 * Broadcasts the text given at construction instead of the executor's mMessage, with the same
 * success, retry and drop handling. It updates only the row's status, never the task state.
 */
static class BcastLongCommentToFriendList implements IDropableRunnable, Runnable {
   final SendStatusCommentExecutor mExecutor;
   private CatfishRESTAPI catfishRestAPI = null;
   public int scheduleNum = 0;
   private long mAge;
   private String longMessage = null;

    public BcastLongCommentToFriendList(SendStatusCommentExecutor executor, String message) {
      this.mExecutor = executor;
      this.mAge = System.currentTimeMillis();
      this.longMessage = message;
   }


   public void dropRunnable() {
      Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
      this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
   }

   public long getAge() {
      return this.mAge;
   }

   public int getScheduleNum() {
      return this.scheduleNum;
   }

   public void incraseScheduleNum() {
      ++this.scheduleNum;
   }

   public void setRestAPI(CatfishRESTAPI aRest) {
      this.catfishRestAPI = aRest;
   }

   public void run() {
      CatfishRESTAPI.CatfishResult result;
      result = this.catfishRestAPI.friendlistBcast(this.mExecutor.mServer, this.mExecutor.mUserpin, this.mExecutor.mUsername, this.mExecutor.mMessageType.ordinal(), this.mExecutor.mRecipient, this.longMessage, this.mExecutor.mSequence, this.mExecutor.mObjSequence, this.mExecutor.mRecipient);

      if(result.hasSuccess()) {
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.SENT));
      } else if(result.hasFailure()) {
         this.mExecutor.mServer = CatfishService.getServerHost();
         this.mExecutor.mService.scheduleRunnableToService(this, 1);
      } else {
         Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
         this.mExecutor.mService.postRunnableToDbThread(new SendStatusCommentExecutor.UpdateSendMessageStatusToDB(this.mExecutor, CatfishRESTAPI.MessageDeliveryStatus.DROP));
      }

      result.cleaningup();
   }
}

/**
 * Delivers a conversation cursor to the client on the main thread. It checks isFinish again
 * because the client may have closed after posting.
 */
static class InvokeClientCallback implements Runnable
{
  final SendStatusCommentExecutor mExecutor;
  private ICatfishClientInterface mIfClient;
  private Cursor mCursor;

  public InvokeClientCallback(SendStatusCommentExecutor executor, ICatfishClientInterface ifClient, Cursor cursor)
  {
    this.mExecutor = executor;
    this.mCursor = cursor;
    this.mIfClient = ifClient;
  }

  public void run()
  {
    if (!this.mIfClient.isFinish())
      this.mIfClient.onDatabaseResponse("com.bradera.db.GET_STATCOMM_CONVERSATION_KEY", this.mCursor, 0);
  }
}

/**
 * Saves the full text to a file and hands it to StatusDataBcastUploadExecutor with a short
 * preview. Text over 1024 UTF-8 bytes has at least 342 chars, since each char takes at most 3
 * bytes, so substring(0, 210) fits.
 */
public static class LongMessageRunnable implements Runnable {
   final SendStatusCommentExecutor mExecutor;
   private ICatfishClientInterface mInterfaceClient = null;
   private CatfishMessageObject message = null;

    public LongMessageRunnable(SendStatusCommentExecutor executor, ICatfishClientInterface intf, CatfishMessageObject message) {
      this.mExecutor = executor;
      this.mInterfaceClient = intf;
      this.message = message;
   }

   public void run() {
      LongMessageExecutor executor = new LongMessageExecutor(this.message.message, this.message.sequence);
      String filePath = executor.saveSentLongMessageToFile();
      String previewTxt = this.message.message.substring(0, 210);
      // Switches the shared executor's type, so any later reads of mMessageType see
      // LONGSTATUSCOMMENT.
      this.mExecutor.mMessageType = CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT;
      this.mExecutor.mService.postToDBHandler(new StatusDataBcastUploadExecutor(this.mExecutor.mService, this.mInterfaceClient, null, CatfishService.getCurrentServerHost(), this.mExecutor.mUserpin, this.mExecutor.mRecipient, filePath, "_longmessage_", this.mExecutor.mObjSequence, null, "text", previewTxt, this.message.sequence));
      this.message.recycle();
   }
}

/**
 * Writes a final delivery status onto the row found by conversation key and sequence, using a
 * pooled message with only the key fields set.
 */
static class UpdateSendMessageStatusToDB implements Runnable {
    final SendStatusCommentExecutor mExecutor;
    private CatfishRESTAPI.MessageDeliveryStatus mDeliveryStatus;

    public UpdateSendMessageStatusToDB(SendStatusCommentExecutor executor, CatfishRESTAPI.MessageDeliveryStatus deliveryStatus) {
        this.mExecutor = executor;
        this.mDeliveryStatus = deliveryStatus;
    }

    public void run() {
        CatfishDataStorage cddb = new CatfishDataStorage(this.mExecutor.mService);
        CatfishMessageObject msg = CatfishMessageObject.obtain();
        msg.userpin = this.mExecutor.mUserpin;
        msg.conversation_key = this.mExecutor.mConvKey;
        msg.sequence = this.mExecutor.mSequence;
        msg.recipient = this.mExecutor.mRecipient;
        msg.deliverystatus = this.mDeliveryStatus;
        if (cddb.updateMessageSentStatusWConvkey(msg, null)) {
            if (this.mExecutor.mIfClient != null && !this.mExecutor.mIfClient.isFinish()) {
                // requery now to get the updated cursor
                Cursor c = cddb.getChatConversation(this.mExecutor.mConvKey);
                this.mExecutor.mService.postToMainHandler(new SendStatusCommentExecutor.InvokeClientCallback(this.mExecutor,
                        this.mExecutor.mIfClient, c));
            }
        } else {
            // Logs the status ordinal that failed to save; the client gets no callback in this
            // case.
            Log.e("SendStatusCommentExecutor", "SEND STATUS COMMENT: UPDATE SEND STATUS FAIL: " + String.valueOf(msg.deliverystatus.ordinal()));
        }

        msg.recycle();
    }
}}
