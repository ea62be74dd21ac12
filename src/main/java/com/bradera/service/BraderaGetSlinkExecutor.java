/*
 * Registers a stored data file with the server under a display name, fetches the slink the server
 * assigns to it, and then shares that slink by chat, friend-list broadcast or conversation
 * message, chosen by mSource. run() only posts SetDsName; each REST step posts the next one to the
 * service, and each sharing step posts a delivery-status runnable to the database thread. All
 * steps read and write this executor's fields: mSlink is filled by GetSlinkFromServer before any
 * sharing step reads it, mServer is replaced on retry, and mMessageObject is obtained, filled and
 * recycled by each database step. A REST step that reports failure refreshes the server host and
 * reschedules itself; other errors end the chain, and some of them record a dropped or failed
 * status.
 */
package com.bradera.service;

import android.content.Context;
import android.database.Cursor;
import android.webkit.MimeTypeMap;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.util.FizzlinkUtil;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BraderaGetSlinkExecutor implements Runnable {
	final static String TAG = BraderaGetSlinkExecutor.class.getSimpleName();
	
	/**
	 * Pooled message object shared by the database-thread runnables; each one obtains it, fills
	 * it, writes it to storage, recycles it and sets it back to null.
	 */
	CatfishMessageObject mMessageObject = null;
	String mSlink = null;
	/**
	 * Sequence of the outgoing share message; it is used as the message sequence both in REST
	 * sends and in every database status update.
	 */
	long mFizzlinkSequence = 0;
	long mstatusSequence = 0;
	String mUserpin = null;
	String mObjOwner = null;
	/**
	 * mObjOwner and mObjSequence together identify the uploaded object for the setDsName and
	 * getSlink calls and for DataForSlinkUpdate.
	 */
	long mObjSequence = 0;
	
	String mDataPath = null;
	String mMessage = null;
	File   mDataFile = null;
	public static final int PM = 0;
	public static final int STATUS = 1;
	public static final int POOL = 2;
	/**
	 * One of PM, STATUS or POOL; GetSlinkFromServer treats any value other than PM or STATUS the
	 * same as POOL.
	 */
	int mSource;
	
	private String mFilename=null;
	private Context mContext = null;
	CatfishService mService = null;
	private ICatfishUIBinder mServiceBinder = null;
	/**
	 * Volatile because retrying steps replace it with the service's server host while other steps
	 * read it.
	 */
	volatile String mServer = null;
	private ICatfishClientInterface mClientInterface = null;
	
	public String mConvKey = null;
	public String mRecipient = null;
	
	private Cursor dataFizzlink = null;
	/**
	 * dataPath must not be null, since new File(String) throws NullPointerException on null;
	 * mFilename is the last path segment of it.
	 */
	public BraderaGetSlinkExecutor(CatfishService service, ICatfishClientInterface iclientinterface
			, Context context, String server, String objOwner, long objSequence, String dataPath, String message, int source, String recipient, String ConvKey,long fsequence,long ssequence){
		// The sender PIN is read from the service when the executor is built, not when each
		// request is sent.
		this.mUserpin = CatfishService.getUserPIN();
		this.mObjOwner = objOwner;
		this.mObjSequence = objSequence;
		this.mDataPath = dataPath;
		this.mMessage = message;
		this.mSource = source;
		this.mContext = context;
		this.mClientInterface = iclientinterface;
		this.mService = service;
		this.mServer = server;
		this.mDataFile = new File(dataPath);
		this.mFilename = this.mDataFile.getName();
		this.mRecipient = recipient;
		Log.d(TAG,"convkey on getslink:"+ConvKey);
		this.mConvKey = ConvKey;
		this.mFizzlinkSequence = fsequence;
		this.mstatusSequence = ssequence;
	}
	
	/**
	 * Parses message as JSON. The key "data" returns imagepath if present, otherwise datapath,
	 * otherwise null; any other key returns that key's string or null. Parse errors are logged and
	 * give null. Example: for {"message":"hi","imagepath":"/a.jpg"}, "data" gives "/a.jpg" and
	 * "message" gives "hi". When the result is concatenated into a string, a null result appears
	 * as the text null.
	 */
	public String getSlinkFromJson(String message,String find){
		String data=null;
		try
		{
			JSONObject j_obj = new JSONObject(message);
			if (find.compareTo("data") == 0) {
				String istheres = "";
				if (j_obj.has("imagepath")) {
					istheres = "imagepath";
				} else if (j_obj.has("datapath")) {
					istheres = "datapath";
				} else {
					// Neither path key is present, so data is still null here.
					return data;
				}
				data = j_obj.getString(istheres);
			} else if (j_obj.has(find)) {
				data = j_obj.getString(find);
				Log.e(TAG, "slink:@"+find+"@ datae:"+data);
			}
		}catch(Exception e){
			Log.e(TAG, "Error: "+e.toString());
		}
		return data;
	}

	@Override
	public void run() {
		Log.d(TAG, "Running get Slink");
		// Starts the chain only; the REST work runs later when the service executes SetDsName.
		mService.postRunnableToService(new SetDsName(this, mMessage));
	}
	
	/**
	 * Only the PM source records a status here, so a DROP from SetDsName or GetSlinkFromServer
	 * leaves STATUS and POOL messages without a status update.
	 */
	public void sendUpdateStatus(MessageDeliveryStatus status)
	{
		if(mSource == PM)
			mService.postRunnableToDbThread(new ChatDeliveryStatus(this, status));
	}
	
	/**
	 * Marks a conversation (pool) discussion entry as sent and signals the upload of that
	 * conversation's discussion.
	 */
	static class PoolDeliveryStatus implements Runnable {
		private MessageDeliveryStatus mDeliveryStatus;
		private String mMessage;
		private String mStatus;
		final BraderaGetSlinkExecutor owner;

		public PoolDeliveryStatus(BraderaGetSlinkExecutor owner, MessageDeliveryStatus status) {
			this.owner = owner;
			this.mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
			this.mMessage = null;
			this.mStatus = null;
			this.mDeliveryStatus = status;
		}

		/**
		 * msg is the original message JSON, from which only the "message" field is reused; sts is
		 * stored but not read in run().
		 */
		public PoolDeliveryStatus(BraderaGetSlinkExecutor owner, MessageDeliveryStatus status, String msg, String sts) {
			this.owner = owner;
			this.mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
			this.mMessage = null;
			this.mStatus = null;
			this.mDeliveryStatus = status;
			this.mMessage = msg;
			this.mStatus = sts;
		}

		@Override
		public void run() {
			PoolDataStorage poolstorage = new PoolDataStorage(owner.mService);

			owner.mMessageObject = CatfishMessageObject.obtain();
			owner.mMessageObject.deliverystatus = this.mDeliveryStatus;
			owner.mMessageObject.sequence = owner.mFizzlinkSequence;
			// Rebuilds the stored entry as JSON holding the slink with its scheme prefix, the
			// local data path and the caption taken from mMessage. Quotes in the path or caption
			// are inserted as they are, without escaping.
			owner.mMessageObject.message = "{\"slink\":\"catfiz://m.catfiz.com/"+ owner.mSlink +"\", \"imagepath\":\""+(owner.mDataPath)+
                    "\", \"message\":\""+owner.getSlinkFromJson(mMessage , "message")+"\"}";
			owner.mMessageObject.slink = owner.mSlink;
			owner.mMessageObject.topic_key = owner.mConvKey;
			poolstorage.updateDiscussStatusToSent(owner.mMessageObject);
			// Signals the upload using the discussion reloaded by mConvKey, so it reflects the
			// update written just above.
			CatfishService.signalFizzlinkUpload(poolstorage.getDiscuss(owner.mConvKey));

			owner.mMessageObject.recycle();
			owner.mMessageObject = null;
		}
	}

	/**
	 * Writes a chat message's delivery status and its text into chat storage; on success it
	 * signals the upload of that chat conversation.
	 */
	static class ChatDeliveryStatus implements Runnable {
		private MessageDeliveryStatus mDeliveryStatus;
		private String mMessage;
		private String mStatus;
		final BraderaGetSlinkExecutor owner;
		
		public ChatDeliveryStatus(BraderaGetSlinkExecutor owner, MessageDeliveryStatus status) {
			this.owner = owner;
			this.mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
			this.mMessage = null;
			this.mStatus = null;
			this.mDeliveryStatus = status;
		}
		
		public ChatDeliveryStatus(BraderaGetSlinkExecutor owner, MessageDeliveryStatus status, String msg,String sts) {
			this.owner = owner;
			this.mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
			this.mMessage = null;
			this.mStatus = null;
			this.mDeliveryStatus = status;
			this.mMessage = msg;
			this.mStatus = sts;
		}

		@Override
		public void run() {
			CatfishDataStorage catfishstorage = new CatfishDataStorage(owner.mService);

			owner.mMessageObject = CatfishMessageObject.obtain();
			owner.mMessageObject.deliverystatus = this.mDeliveryStatus;
			owner.mMessageObject.recipient = owner.mRecipient;
			owner.mMessageObject.userpin = owner.mUserpin;
			owner.mMessageObject.sequence = owner.mFizzlinkSequence;
			owner.mMessageObject.message = mMessage;
			// Appends the status line only when there is text and the status is not DROP. Example:
			// "{...}" with "Sent" becomes "{...} \nSent".
			if((owner.mMessageObject.message!=null)&&(this.mDeliveryStatus!=MessageDeliveryStatus.DROP) ){
				owner.mMessageObject.message += " \n"+mStatus;
			}
			// On DROP the message text is replaced by the "upload_failed" string resource, looked
			// up by name in the com.bradera package.
			if(owner.mMessageObject.deliverystatus == MessageDeliveryStatus.DROP)
			{
				// getIdentifier returns 0 when no such resource exists, and getString(0) would
				// then throw.
				int st_sync_failed = owner.mService.getResources().getIdentifier("upload_failed", "string", "com.bradera");
				owner.mMessageObject.message = owner.mService.getString(st_sync_failed);
			}
			Log.e(TAG, "delivery status"+this.mDeliveryStatus.ordinal());

			// The conversation is signalled only when the row update succeeds; a failed update is
			// logged and goes no further.
			boolean updateStatus = catfishstorage.updateMessageSentStatusNMessage(owner.mMessageObject);
			if (updateStatus)
			{
				CatfishService.signalFizzlinkUpload(catfishstorage.getChatConversation(owner.mConvKey));
			}
			else
				Log.e(TAG, "----DCHATSHARE: FAIL TO UPDATE DELVERY STATUS IN DB");

			owner.mMessageObject.recycle();
			owner.mMessageObject = null;		
		}
	}

	/**
	 * Stores a slink against the object row identified by the object owner and object sequence,
	 * and logs when the update fails.
	 */
	static class DataForSlinkUpdate implements Runnable {

		private String mslinkForData;
		final BraderaGetSlinkExecutor owner;
		

		public DataForSlinkUpdate(BraderaGetSlinkExecutor owner, String msg)
		{
			this.owner = owner;
			this.mslinkForData = null;
			this.mslinkForData = msg;
		}

		@Override
		public void run() {
			CatfishDataStorage catfishstorage = new CatfishDataStorage(owner.mService);

			owner.mMessageObject = CatfishMessageObject.obtain();
			owner.mMessageObject.userpin = owner.mObjOwner;
			owner.mMessageObject.sequence = owner.mObjSequence;
			owner.mMessageObject.slink = this.mslinkForData;

			boolean updateSlink = catfishstorage.updateMessageToInsertSlink(owner.mMessageObject);
			if (!updateSlink)
				Log.e(TAG, "----FIZZLINK: FAIL TO UPDATE SLINK FOR DATAFILE IN DB");

			owner.mMessageObject.recycle();
			owner.mMessageObject = null;
		}
	}
	
	/**
	 * Records the outcome of a friend-list broadcast in chat storage as a SHARE_SLINK_AT_COMMENT
	 * message.
	 */
	static class DataBcastDeliveryStatus implements Runnable {
		private MessageDeliveryStatus mDeliveryStatus;
		final BraderaGetSlinkExecutor owner;

		public DataBcastDeliveryStatus(BraderaGetSlinkExecutor owner, MessageDeliveryStatus status) {
			this.owner = owner;
			this.mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
			this.mDeliveryStatus = status;
		}

		@Override
		public void run() {
			CatfishDataStorage catfishstorage = new CatfishDataStorage(owner.mService);
			FriendListDataStorage friendstorage = new FriendListDataStorage(owner.mService);

			owner.mMessageObject = CatfishMessageObject.obtain();
			owner.mMessageObject.deliverystatus = this.mDeliveryStatus;
			owner.mMessageObject.recipient = owner.mRecipient;
			owner.mMessageObject.conversation_key = owner.mConvKey;
			owner.mMessageObject.sequence = owner.mFizzlinkSequence;
			owner.mMessageObject.messagetype = MessageType.SHARE_SLINK_AT_COMMENT;

			// The slink JSON is only built when an slink was fetched; otherwise the message field
			// stays as obtain() left it.
			if (owner.mSlink != null)
			{
				String slink = owner.mSlink;
				String Path=owner.mDataPath;
                String Message = owner.getSlinkFromJson(owner.mMessage , "message");
				String data_for_slink = "{\"slink\":\"catfiz://m.catfiz.com/"+ slink +
						"\", \"imagepath\":\""+Path+"\", \"message\":\""+ Message +"\"}";
				owner.mMessageObject.message = data_for_slink;
			}
			// The recipient's activity count is updated before the status write, whether or not
			// that write then succeeds.
			friendstorage.updateActivityCount(owner.mRecipient, 100);

			Log.e(TAG, "----STATCOMM: mslink "+owner.mSlink);
			// Writes the status and slink row for this conversation key; only on success is the
			// conversation signalled for upload.
			boolean updateStatus =  catfishstorage.updateBCASTSentStatusNSlinkWKey(owner.mMessageObject);
			if (updateStatus)
			{
				CatfishService.signalFizzlinkUpload(catfishstorage.getChatConversation(owner.mConvKey));
			}
			else
				Log.e(TAG, "----STATCOMM: FAIL TO UPDATE DELVERY STATUS IN DB");

			owner.mMessageObject.recycle();
			owner.mMessageObject = null;
		}
	}

    /**
     * First REST step: sends the sanitized file name, a file type derived from the extension and
     * the message body for the object, then chains to GetSlinkFromServer.
     */
    static class SetDsName implements IDropableRunnable, Runnable {

        private long mAge;
        /**
         * Null until setRestAPI is called; run() dereferences it, so it must be set before the
         * step runs.
         */
        private CatfishRESTAPI catfishRestAPI;
        private boolean send;
        private boolean mIsSent;
        /**
         * Counter exposed through IDropableRunnable; it changes only through incraseScheduleNum.
         */
        public int scheduleNum;
        private String mMsgsetdsname;
        final BraderaGetSlinkExecutor owner;

        public SetDsName(BraderaGetSlinkExecutor owner, String msg)
        {
            this.owner = owner;
            mAge = System.currentTimeMillis();
            catfishRestAPI = null;
            send = true;
            mIsSent = false;
            scheduleNum = 0;
            mMsgsetdsname = null;

            mMsgsetdsname = msg;
        }

        @Override
        public void run() {
            Log.d(TAG, "Set DS name:"+owner.mMessage);

            String filename = Utils.getSafeFileName(owner.mDataFile.getName());

            int filetype = FizzlinkUtil.getFizzlinkTypeFromExtension(owner.mDataFile);

            // A null message is sent as an empty body rather than as null.
            String messagebody = (mMsgsetdsname==null)?"":mMsgsetdsname;

        /*
         * Send the setDsName REST API command
         */
            CatfishResult result = this.catfishRestAPI.setDsName(owner.mServer, owner.mUserpin, owner.mObjOwner, owner.mObjSequence,
                    filename, filetype, messagebody);

            // There are three outcomes: success chains to the next step, failure retries this same
            // instance against a refreshed host with zero delay, and any other result drops the
            // share.
            if (result.hasSuccess())
            {
                // mMsgsetdsname is passed on so that SendChatToFriend can later build the stored
                // chat text from it.
                owner.mService.postRunnableToService(new GetSlinkFromServer(owner, mMsgsetdsname));
            }
            else if(result.hasFailure()){
                Log.d(TAG, "----STATCOMM: FAILURE !!!: Re Schedule");
                owner.mServer = CatfishService.getServerHost();
                owner.mService.scheduleRunnableToService(this, 0);
            }
            else
            {
                Log.e(TAG, "----STATCOMM: SETDSNAME ERROR: DROP");
                owner.sendUpdateStatus(MessageDeliveryStatus.DROP);
            }

            // Called on every path after the result has been read.
            result.cleaningup();
        }
        /**
         * Takes the extension from url with MimeTypeMap and maps it to a MIME type; the result is
         * null when there is no extension or no mapping for it.
         */
        public String getMimeType(String url)
        {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
            return type;
        }
        @Override
        public int getScheduleNum() {
            return scheduleNum;
        }

        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        @Override
        public void setRestAPI(CatfishRESTAPI api) {
            this.catfishRestAPI = api;
        }

        @Override
        public void dropRunnable() {
        }

        /**
         * Creation time in milliseconds, set once in the constructor and kept across reschedules
         * of the same instance.
         */
        @Override
        public long getAge() {
            return mAge;
        }
    }

    /**
     * Second REST step: asks the server for the object's slink, stores it in owner.mSlink and
     * posts the sharing step matching owner.mSource.
     */
    static class GetSlinkFromServer implements IDropableRunnable, Runnable {
        private long mAge;
        private CatfishRESTAPI catfishRestAPI;
        private boolean send;
        private boolean mIsSent;
        public int scheduleNum;
        private String mMsg;
        final BraderaGetSlinkExecutor owner;

        public GetSlinkFromServer(BraderaGetSlinkExecutor owner, String msg)
        {
            this.owner = owner;
            mAge = System.currentTimeMillis();
            catfishRestAPI = null;
            send = true;
            mIsSent = false;
            mMsg = null;
            scheduleNum = 0;

            mMsg = msg;
        }

        @Override
        public void run() {
            Log.d(TAG, "Get slink");
            CatfishResult result = this.catfishRestAPI.getSlink(owner.mServer, owner.mUserpin, owner.mObjOwner, owner.mObjSequence);

            if (result.hasSuccess())
            {
                // Must be assigned before the sharing step is posted, because every sharing step
                // and status step reads owner.mSlink.
                owner.mSlink = result.slink;
				Log.d(TAG, "masuk slink:"+owner.mSource);
				if(owner.mSource == PM){
					owner.mService.postRunnableToService(new SendChatToFriend(owner,mMsg));
				}else if(owner.mSource == STATUS){
					owner.mService.postRunnableToService(new BcastCommentToFriendList(owner));
				}else{
					owner.mService.postRunnableToService(new ShareMessageToConv(owner));
				}
            }
            else if(result.hasFailure()){
                Log.d(TAG, "----CHAT GET SLINK: FAILURE !!!: Re Schedule");
                owner.mServer = CatfishService.getServerHost();
                owner.mService.scheduleRunnableToService(this, 0);
            }
            else
            {
                Log.e(TAG, "----CHAT GET SLINK: ERROR: DROP");
                owner.sendUpdateStatus(MessageDeliveryStatus.DROP);
            }

            result.cleaningup();
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum;
        }

        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        @Override
        public void setRestAPI(CatfishRESTAPI api) {
            this.catfishRestAPI = api;
        }

        @Override
        public void dropRunnable() {

        }

        @Override
        public long getAge() {
            return mAge;
        }
    }
    /**
     * PM sharing step: sends a SHARE_SLINK message to mRecipient whose JSON holds the caption, the
     * file name and the slink with its prefix.
     */
    static class SendChatToFriend implements IDropableRunnable, Runnable {
        private long mAge;
        private CatfishRESTAPI catfishRestAPI;
        public int scheduleNum;
        private String msg;
        final BraderaGetSlinkExecutor owner;

        public SendChatToFriend(BraderaGetSlinkExecutor owner,String msg)
        {
            this.owner = owner;
            mAge = System.currentTimeMillis();
            catfishRestAPI = null;
            scheduleNum = 0;
            this.msg = null;

            this.msg = msg;
        }

        @Override
        public void run() {
            //send chat to chat recipient
            String sender = CatfishService.getCatfishPreferences().getString("username", null);
            JSONObject j_obj = new JSONObject();
            // A JSONException from put is printed and the partly built object is sent as it is.
            try {
                File f = new File(owner.mDataPath);
                j_obj.put("message", owner.getSlinkFromJson(owner.mMessage, "message"));
                j_obj.put("name", f.getName());
                j_obj.put("slink", "bradera://m.bradera.com/" + owner.mSlink);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sender: " + sender);

            // This request goes to the current server host rather than owner.mServer;
            // owner.mServer is still refreshed on failure.
            CatfishResult result = this.catfishRestAPI.sendMessage(CatfishService.getCurrentServerHost(), owner.mUserpin,
                    owner.mRecipient,MessageType.SHARE_SLINK.ordinal(), j_obj.toString(), owner.mFizzlinkSequence );

            if(result.hasSuccess())
            {
                // The stored chat text uses the caption from msg, which is the message passed down
                // from SetDsName, not from owner.mMessage.
                String final_msg = "{\"slink\":\"catfiz://m.catfiz.com/"+ owner.mSlink +"\", \"imagepath\":\""+(owner.mDataPath)+
                        "\", \"message\":\""+owner.getSlinkFromJson(msg , "message")+"\"}";
                int st_sync_finished = owner.mService.getResources().getIdentifier("user_send_completed", "string", "com.bradera");
                String strsentcompleted = owner.mService.getString(st_sync_finished);
                // The status update is queued on the database thread, so the local row changes
                // only after this step returns.
                owner.mService.postRunnableToDbThread(new ChatDeliveryStatus(owner, MessageDeliveryStatus.SENT, final_msg, strsentcompleted));
                Log.d(TAG, "sended to recipient: "+ owner.mRecipient);
            }
            else if (result.hasFailure())
            {
                owner.mServer = CatfishService.getServerHost();
                owner.mService.scheduleRunnableToService(this, 0);
            }
            else
            {
                Log.e(TAG, "SEND CHAT TO FRIEND: SEND ERROR: DROP !!!");
                owner.sendUpdateStatus(MessageDeliveryStatus.DROP);
            }
            result.cleaningup();
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum;
        }

        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        @Override
        public void setRestAPI(CatfishRESTAPI api) {
            this.catfishRestAPI = api;
        }

        @Override
        public void dropRunnable() {
            Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
        }

        @Override
        public long getAge() {
            return mAge;
        }
    }
	/**
	 * STATUS sharing step: broadcasts the slink comment to the friend list using both the share
	 * sequence and the status sequence, then records BCASTSENT or BCASTFAIL.
	 */
	static class BcastCommentToFriendList implements IDropableRunnable, Runnable {
		public int scheduleNum;
		private long mAge;
		private CatfishRESTAPI catfishRestAPI;
		final BraderaGetSlinkExecutor owner;
		
		BcastCommentToFriendList(BraderaGetSlinkExecutor owner) {
			this.owner = owner;
			this.mAge = System.currentTimeMillis();
			this.catfishRestAPI = null;
			this.scheduleNum = 0;
		}

		@Override
		public void run() {
			String sender = CatfishService.getCatfishPreferences().getString("username", null);
			Log.d(TAG, "masuk bcast status:"+owner.mSource);
			JSONObject j_obj = new JSONObject();
            try {
                j_obj.put("message", owner.getSlinkFromJson(owner.mMessage , "message"));
                j_obj.put("slink","bradera://m.bradera.com/"+ owner.mSlink);
            } catch (JSONException e) {
                e.printStackTrace();
            }
			// owner.mRecipient is passed in two argument positions of the broadcast call.
			CatfishResult result = this.catfishRestAPI.friendlistBcast(owner.mServer, owner.mUserpin, sender,MessageType.SHARE_SLINK_AT_COMMENT.ordinal(), owner.mRecipient,j_obj.toString(), 
					owner.mFizzlinkSequence, owner.mstatusSequence,owner.mRecipient);
			if (result.hasSuccess()) {
				owner.mService.postRunnableToDbThread(new DataBcastDeliveryStatus(owner, MessageDeliveryStatus.BCASTSENT));
			}else if (result.hasFailure()) {
				owner.mServer = CatfishService.getServerHost();
				owner.mService.scheduleRunnableToService(this, 0);
			}else {
				Log.e(TAG, "SEND IMAGE STATUS COMMENT: SEND ERROR: DROP !!!");
				// Unlike the other steps, a non-retryable error here still writes a status,
				// BCASTFAIL, through DataBcastDeliveryStatus.
				owner.mService.postRunnableToDbThread(new DataBcastDeliveryStatus(owner,MessageDeliveryStatus.BCASTFAIL));
			}
			result.cleaningup();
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
		public void setRestAPI(CatfishRESTAPI api) {
			this.catfishRestAPI = api;
		}

		@Override
		public void dropRunnable() {
			Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
		}

		@Override
		public long getAge() {
			return this.mAge;
		}
		
	}

	/**
	 * POOL sharing step: sends the slink as a SHARE_SLINK_AT_POOL message to the conversation
	 * named by mConvKey, then records SENT or DROP in pool storage.
	 */
	static class ShareMessageToConv implements IDropableRunnable, Runnable {

		public int scheduleNum;
		private long mAge;
		private CatfishRESTAPI catfishRestAPI;
		final BraderaGetSlinkExecutor owner;
		
		ShareMessageToConv(BraderaGetSlinkExecutor owner) {
			this.owner = owner;
			this.mAge = System.currentTimeMillis();
			this.catfishRestAPI = null;
			this.scheduleNum = 0;
		}

		@Override
		public void run() {
			Log.d(TAG, "share to conv:"+owner.mConvKey);
			String sender = CatfishService.getCatfishPreferences().getString("username", null);
			JSONObject j_obj = new JSONObject();
            try {
                File f = new File(owner.mDataPath);
                j_obj.put("message", owner.getSlinkFromJson(owner.mMessage, "message"));
                j_obj.put("name", f.getName());
                j_obj.put("slink", "bradera://m.bradera.com/" + owner.mSlink);

            } catch (JSONException e) {
                e.printStackTrace();
            }

			CatfishResult result = null;
			// mConvKey must have the form "owner:number". Example: "abc:42" splits into "abc" and
			// 42L; without a colon, indexing [1] throws ArrayIndexOutOfBoundsException, and a
			// non-numeric second part throws NumberFormatException.
			result = this.catfishRestAPI.conferenceSendMessage(CatfishService.getCurrentServerHost(), owner.mUserpin, 
					sender, owner.mConvKey.split(":")[0],Long.parseLong(owner.mConvKey.split(":")[1]),MessageType.SHARE_SLINK_AT_POOL.ordinal(), 
					j_obj.toString(), owner.mFizzlinkSequence);
			if (result.hasSuccess()) {
				int st_sync_finished = owner.mService.getResources().getIdentifier("user_send_completed", "string", "com.bradera");
				// The original mMessage is passed on so that PoolDeliveryStatus can reuse its
				// caption in the stored entry.
				owner.mService.postRunnableToDbThread(new PoolDeliveryStatus(owner, MessageDeliveryStatus.SENT, owner.mMessage, owner.mService.getString(st_sync_finished)));
			} else if (result.hasFailure()) {
				owner.mServer = CatfishService.getServerHost();
				owner.mService.scheduleRunnableToService(this, 0);
			}else if((result.hasInvalidTopic()) ||
                    (result.hasInvalidMemberTopic()) ||
                    (result.hasInvalidActionTopic())){
				// invalid topic, member or action: no status update
			}
			else{
				// The two-argument constructor leaves the message null, so the stored entry's
				// caption comes from getSlinkFromJson(null, ...).
				owner.mService.postRunnableToDbThread(new PoolDeliveryStatus(owner, MessageDeliveryStatus.DROP));
			}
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
		public void setRestAPI(CatfishRESTAPI api) {
			this.catfishRestAPI = api;
		}

		@Override
		public void dropRunnable() {
			Log.e(TAG, "SEND MESSAGE TO CONV: SEND ERROR: DROP BY SERVICE !!!");
		}

		@Override
		public long getAge() {
			return this.mAge;
		}
		
	}
}
