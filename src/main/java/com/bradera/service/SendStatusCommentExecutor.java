package com.bradera.service;

import android.database.Cursor;

import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.svcpersistent.CommonMessageInfo$MessageContext;
import com.bradera.svcpersistent.CommonPersistentExecutorBase;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a status comment locally as QUEUEING, then hands it to a broadcast runnable that later
 * marks the row SENT or DROP. A resumed task reuses its stored sequence.
 */
public class SendStatusCommentExecutor extends CommonPersistentExecutorBase implements Runnable{
	volatile CatfishService mService = null;
	
    String mServer;
    String mUserpin;
    String mUsername;
    String mRecipient;
    String mMessage;
    long mObjSequence;
    CatfishRESTAPI$MessageType mMessageType;
    private String[] mSelected_contacts;
    private long mRcvTimestamp;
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
    		CatfishRESTAPI$MessageType message_type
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
    		CatfishRESTAPI$MessageType message_type,
    		boolean isResend
    		)
	{
		initSendStatusCommentExecutor(ifClient, odsdb, server, userPIN, username, recipient, message, objSequence, message_type, isResend);
	}
	
	
	
	/**
	 * Runs only for a first-time PROMOTECONTACT send. It replaces mMessage, which held a contact
	 * pin, with JSON listing the matching contacts. One match gives
	 * {"contacts":[{"pin":..,"name":..}],"count":"1"}.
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
        	// The loop runs getCount times from the first row, so an empty cursor yields an empty
        	// array and count "0".
        	for( int s = 0; s < size; s++)
        	{
        		n = new JSONObject();
        		n.put("pin", c.getString(pinIdx));
        		n.put("name", c.getString(nameIdx));
        		arr.put(n);
        		c.moveToNext();
        	}
        	j.put("contacts", arr);
			// The count is stored as a string, not a JSON number.
			j.put("count",  String.valueOf(size));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Overwriting mMessage means the broadcast sends this JSON, not the original pin.
        mMessage = j.toString();
        c.close();
    	return mMessage;
    }	
	
	public void initSendStatusCommentExecutor(ICatfishClientInterface ifClient, CatfishService odsp, 
    		String server,
    		String userpin,
    		String userName,
    		String recipient,
    		String message,
    		long objSequence,
    		CatfishRESTAPI$MessageType message_type,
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

		// The raw message doubles as the single selected contact pin, which only buildMessage
		// reads.
		mSelected_contacts = new String[1];
    	mSelected_contacts[0] = message;
		
		// One value serves as sequence, receive timestamp and task key. run replaces it when
		// resuming.
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
	    mRcvTimestamp = mSequence;
		// Every comment on the same object shares this key. For example, recipient R1 and
		// objSequence 42 give "sc:R1:42".
		mConvKey = "sc:"+mRecipient+":"+String.valueOf(objSequence);
	}
	
	@Override
	public void run() {
		Log.e(TAG, "~~~~~~~~~"+TAG+":"+mSequence);
	    FriendListDataStorage fldb;
	    CatfishDataStorage cddb;
	    CatfishMessageObject msg;

		// A resumed task keeps the sequence it was saved under, so status updates reach the same
		// row.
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
		msg.deliverystatus = CatfishRESTAPI$MessageDeliveryStatus.QUEUEING;
		msg.sequence = mSequence;
		msg.object_sequence = mObjSequence;
		msg.object_owner = mRecipient;

		// A resend already carries the built JSON, so buildMessage never runs twice.
		if( mResend || mMessageType != CatfishRESTAPI$MessageType.PROMOTECONTACT )
            msg.message = mMessage;
        else
        	msg.message = buildMessage(fldb);

		// The recent-updates entry is always written as STATUSCOMMENT. The real type is restored
		// right after for the chat row.
		msg.is_userComment = true;
		msg.messagetype = CatfishRESTAPI$MessageType.STATUSCOMMENT;
		cddb.addRecentupdates( msg );

		msg.messagetype = mMessageType;
		// A media share link needs a local thumbnail. It is downloaded only when the file is
		// missing.
		if( msg.messagetype == CatfishRESTAPI$MessageType.SHARE_SLINK_AT_COMMENT )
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
		
		
		
		// On resume the row already exists, so storing is skipped and the broadcast is queued
		// again.
		if( isResumeProcess() )
		{
			updateTaskState(String.valueOf(mSequence), mRecipient, mMessageType.ordinal(), CommonMessageInfo$MessageContext.STATUS_COMMENT_MESSAGE.ordinal(), null, true);
			mService.postToServiceHandler(new SendStatusCommentExecutor$BcastCommentToFriendList(this), 1);
			return;
		}
		else
		{
			byte[] bytes = null;
			try {
				// The limit is measured in UTF-8 bytes, not characters: 400 three-byte characters
				// make 1200 bytes and count as long.
				bytes = mMessage.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// comments longer than 1024 bytes are stored and sent as long comments
			if (bytes.length > 1024) {
				// Only the stored type changes. mMessageType keeps its value for the routing check
				// below.
				msg.messagetype = CatfishRESTAPI$MessageType.LONGSTATUSCOMMENT;
			}

			if ((cddb.storeUserMessageWConvKey(msg, null) ))
			{
				if (msg.messagetype == CatfishRESTAPI$MessageType.STATUSCOMMENT
						|| msg.messagetype == CatfishRESTAPI$MessageType.LONGSTATUSCOMMENT) {
					String captured = LinkViewUtils.getFirstLinkCapture(msg.message);
					Log.d(TAG, "SELF_SC, captured:" + captured);
					if (!captured.equals("")) {
						// The checker gets its own object because msg is recycled at the end of
						// run.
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

				// The client gets a fresh cursor only while it is still active.
				if (mIfClient != null && !mIfClient.isFinish()) {
					Cursor c;
					c = cddb.getChatConversation(mConvKey);
					mService.postToMainHandler(new SendStatusCommentExecutor$InvokeClientCallback(this, mIfClient, c));
				}

				// A long STATUSCOMMENT is uploaded as a file and saves no task state here. Other
				// types are broadcast inline whatever their length.
				if( mMessageType == CatfishRESTAPI$MessageType.STATUSCOMMENT
						&& bytes.length > 1024)
				{
					mService.postToLongMessageHandler(new SendStatusCommentExecutor$LongMessageRunnable(this, mIfClient, msg.getRefCopy()));
				}
				else
				{
					// Task state is saved before posting, so an interrupted broadcast can resume
					// under this sequence.
					updateTaskState(String.valueOf(mSequence), mRecipient, mMessageType.ordinal(), CommonMessageInfo$MessageContext.STATUS_COMMENT_MESSAGE.ordinal(), null, true);
					mService.postToServiceHandler(new SendStatusCommentExecutor$BcastCommentToFriendList(this), 1);
				}
			}
			else
			{
				// With no stored row there is no task state or broadcast. The client is still
				// refreshed.
				Log.e(TAG, "SEND STATUS COMMENT: Write to DB FAIL: DROP !!!");
				if( mIfClient != null && !mIfClient.isFinish() )
				{
					Cursor c;
					c = cddb.getChatConversation(mConvKey);
					mService.postToMainHandler(new SendStatusCommentExecutor$InvokeClientCallback(this, mIfClient, c));
				}
			}
		}
		msg.recycle();
	}
}
