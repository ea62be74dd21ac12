/*
 * Uploads a local file to the server in fixed-size chunks for one or more pool topics, then names
 * the stored object, fetches its share link, and tells topic members about it. The constructors
 * give each topic key its own sequence, broadcast progress zero for each one, and register a
 * receiver that sets a cancel flag. run() opens the file, writes a queueing discuss row or starts
 * a thumbnail for each key, and posts PoolDataUploadChunk. That runnable re-posts itself once per
 * chunk until end of file, then chains SetDsName, then GetSlinkFromServer, and finally
 * PoolUploadPictToStorage, PoolUploadNotifyMember and PoolNotifyUploadComplete. Every nested
 * runnable reads and writes this instance's fields (server host, offsets, slink, cancel flag);
 * database work goes to the service's DB handler and client callbacks to its main handler.
 */
package com.bradera.pool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import com.bradera.media.ImageThumbnailer;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.SlinkFileInfoExecutor;
import com.bradera.service.uisvcexec.GetStreamThumbnailExecutor;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.svcpersistent.DataStorageUploadBase;
import com.bradera.util.FizzlinkUtil;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared upload state. The nested runnables keep a reference to it, so every stage sees
 * the same offsets, sequences and server host.
 */
public class PoolDataUploadExecutor extends DataStorageUploadBase implements
		Runnable {

	static final String TAG = "PoolDataUploadExecutor";

	private static final String LONG_MESSAGE = "_longmessage_";

	CatfishService mService = null;

	/**
	 * Host used for every REST call. A stage that gets a failure result replaces it with
	 * CatfishService.getServerHost() before rescheduling itself, so retries go to the refreshed
	 * host.
	 */
	volatile String mServer = null;

	volatile String mUserpin = null;

	volatile String mUsername = null;

	/**
	 * Set only by the constructor that takes a message object. PoolNotifyThumbnailReady falls back
	 * to it when it was built without a key.
	 */
	String mTopic_key = null;

	/**
	 * Each key has the form "owner:sequence" and is split on ':' wherever it is used. Entries line
	 * up by index with mSequences, and every per-key loop relies on that.
	 */
	String[] mTopic_keys = null;
	
	ICatfishClientInterface mClientInterface = null;
	
	/**
	 * Filled by GetSlinkFromServer before it posts PoolUploadNotifyMember and
	 * PoolNotifyUploadComplete, which both read it.
	 */
	String mSlink = null;

	private String[] mRecipients = null;

	private String mRcpts = null;

	String mDataPath = null;

	/**
	 * Key under which the task state is saved and deleted, and the object sequence passed to
	 * setDsName and getSlink. On resume it is replaced by the saved key.
	 */
	long mSequence = 0;
	long[] mSequences = null;
	
	/**
	 * A separate fresh sequence; it is only sent as "objsequencethumb" inside the SetDsName
	 * description.
	 */
	volatile long mSequenceThumb = 0;

	/**
	 * Object id sent with each chunk and with each conference notification. It is kept equal to
	 * mSequence, including after a resume.
	 */
	volatile long mObjSequence = 0;

	/**
	 * Overwritten by every PoolNotifyThumbnailReady constructor, so it holds the most recent
	 * thumbnail result, or null.
	 */
	String mThumburi = null;

	private CatfishMessageObject mMessageObject = null;

	String mMessage = null;

	File mDataFile = null;

	/**
	 * Offset of the next chunk in the file. After each accepted chunk it becomes the server's
	 * byteend + 1.
	 */
	int mBytestart = 0;

	int mChunksent = 0;

	/**
	 * Number of bytes in mChunkbuffer from the last read. It is -1 once the stream hits end of
	 * file, which ends the loop.
	 */
	int mChunksize = 0;

	/**
	 * File length taken once at construction. It is the total sent with every chunk and the
	 * divisor for progress.
	 */
	volatile int mDatasize = 0;

	byte[] mChunkbuffer = null;

	FileInputStream mChunkstream = null;

	/**
	 * True means the next chunk run reads fresh bytes. The retry paths set it false so the same
	 * buffer is sent again.
	 */
	boolean bNeedRead = true;

	/**
	 * Kept apart from mMessage so the saved task state records the message exactly as given.
	 */
	String mRawMessage = null;

	/**
	 * Written by mCancelUploadReceiver and read by PoolDataUploadChunk before and after each chunk
	 * request.
	 */
	boolean mCancelUpload = false;

	/**
	 * Ordinal of a PoolDataType constant; every branch compares against ordinal().
	 */
	int mDatatype = 0;

	/**
	 * Present only through the message-object constructor. For TOPIC_IMAGE uploads, run() posts a
	 * PoolTopicBackupExecutor with it.
	 */
	private CatfishMessageObject mNewMsg = null;
	
	private ICatfishUIBinder mIBinder = null;
	
	/**
	 * Chunk buffer size: 0x40000 = 262144 bytes, so each read and request carries at most that
	 * many bytes.
	 */
	private static final int mChunkMaxSize = 0x40000;

	/**
	 * Replaces every ':' in the user message before it goes into a colon-separated notification
	 * payload.
	 */
	public static final byte[] messageCharSubstitute = { (byte) 0xee,
			(byte) 0xaa, (byte) 0xaa };

	/**
	 * Delegates to the array constructor with a one-element key array, so mTopic_key, mNewMsg and
	 * mIBinder stay null.
	 */
	public PoolDataUploadExecutor(ICatfishClientInterface client,
			CatfishService svc, String server, String userpin, String username,
			String topic_key, String datapath, int datatype, String message) {
		this(client, svc, server, userpin, username,
				new String[] { topic_key }, datapath, datatype, message);
	}
	
	/**
	 * Single-key form. mSequence doubles as the only entry of mSequences and as the object
	 * sequence, and the message object and binder are kept for the topic backup posted from run().
	 */
	public PoolDataUploadExecutor(ICatfishClientInterface client,
			CatfishService svc, String server, String userpin, String username,
			String topic_key, String datapath, int datatype, String message, CatfishMessageObject object, ICatfishUIBinder catfishbinder) {
		
		mTopic_key = topic_key;
		
		mClientInterface = client;
		
		mService = svc;

		mServer = server;
		mUserpin = userpin;
		mUsername = username;

		mDataPath = datapath;
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mSequenceThumb = CatfishRESTAPI.uniqueMonotonicSequence();
		mObjSequence = mSequence;
		mDatatype = datatype;
		mRawMessage = message;
		mMessage = message;
		mNewMsg= object;
		mIBinder=catfishbinder;
		mTopic_keys = new String[1];
		mTopic_keys[0] = mTopic_key;
		
		mSequences = new long[1];
		mSequences[0] = mSequence;
		
		mDataFile = new File(mDataPath);
		// Long.intValue narrows the length to int; this value is the total used for every request
		// and progress figure.
		mDatasize = Long.valueOf(mDataFile.length()).intValue();

		// Progress 0 for this sequence lets listeners show the upload as started before run() is
		// posted.
		Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
		intent.putExtra("progress", 0);

		intent.putExtra("sequence", mSequence);
		// Broadcasts the Intent.
		LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

		// Every terminal path of PoolDataUploadChunk (complete, cancel, drop, error) unregisters
		// this receiver.
		LocalBroadcastManager.getInstance(mService).registerReceiver(
				mCancelUploadReceiver,
				new IntentFilter("com.bradera.intents.action.CANCEL_POOL_UPLOAD"));
	}


	/**
	 * Multi-key form. Each key gets its own fresh sequence; the first becomes mSequence, which is
	 * the key for the saved task state and the server object.
	 */
	public PoolDataUploadExecutor(ICatfishClientInterface client,
			CatfishService svc, String server, String userpin, String username,
			String[] topic_key, String datapath, int datatype, String message) {
		
		mTopic_keys = topic_key;
		
		mClientInterface = client;
		
		mService = svc;

		mServer = server;
		mUserpin = userpin;
		mUsername = username;

		mDataPath = datapath;

		mSequenceThumb = CatfishRESTAPI.uniqueMonotonicSequence();
		mDatatype = datatype;

		mRawMessage = message;

		mMessage = message;

		mSequences = new long[mTopic_keys.length];
		
		for(int i=0; i < mSequences.length; i++) {
			mSequences[i] = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		
		mSequence = mSequences[0];
		
		mObjSequence = mSequence;
				
		mDataFile = new File(mDataPath);
		mDatasize = Long.valueOf(mDataFile.length()).intValue();
		
		// One broadcast per sequence, because listeners identify each key's row by its sequence.
		for(long seq : mSequences) {
			
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
			intent.putExtra("progress", 0);

			intent.putExtra("sequence", seq);
			// Broadcasts the Intent.
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
		}

		LocalBroadcastManager.getInstance(mService).registerReceiver(
				mCancelUploadReceiver,
				new IntentFilter("com.bradera.intents.action.CANCEL_POOL_UPLOAD"));

	
	}
	
	/**
	 * A cancel broadcast names a single sequence, but a match on any one of this upload's
	 * sequences stops the whole upload for all keys.
	 */
	BroadcastReceiver mCancelUploadReceiver = new BroadcastReceiver() {

		/**
		 * Marks the upload as canceled when the broadcast sequence matches one
		 * of the sequences of this upload.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// getLongExtra returns 0 when the extra is absent, so a broadcast without a sequence
			// is ignored.
			long currensquence = intent.getLongExtra("sequence", 0);

			if (currensquence == 0) {
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}

			// mSequence is 0 only before a sequence has been assigned, so in that case no
			// comparison is made.
			if (mSequence != 0) {
				for(long cSeq : mSequences) {
					Log.d(TAG, "current-seq:" + currensquence
							+ " -- sequence:" + cSeq);
					if (currensquence == cSeq) {
						mCancelUpload = true;
					}
				}
			} else {

				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
			}

		}
	};



	
	/**
	 * Runs once to prepare the upload. It must finish preparing every key before the first chunk
	 * runnable is posted at the end.
	 */
	@Override
	public void run() {

		try {
			// If the file cannot be opened, the method returns before any row is written or chunk
			// posted, so nothing else in the chain runs.
			mChunkstream = new FileInputStream(mDataFile);
			mChunkbuffer = new byte[mChunkMaxSize];

		} catch (FileNotFoundException e) {
			Log.e(TAG, "----POOLBCAST FAIL TO ACCESS DATA FILE: "
					+ e.toString());
			mChunkstream = null;
			return;
		}

		// When resuming, the saved offset and key replace the fresh ones, so chunks continue the
		// same server object from where the last attempt stopped.
		if (isResumeProcess()) {

			mBytestart = getResumeUploadData().mBytestart;
			mChunksent = mBytestart;
			mSequence = Long.parseLong(getResumeUploadData().mKey);
			mObjSequence = mSequence;

			try {
				// Skipping the stream to mBytestart keeps the stream position equal to the offset
				// reported to the server.
				mChunkstream.skip(mBytestart);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		PoolDataStorage mPoolStorage = new PoolDataStorage(mService);
		
		// The array starts full of nulls. The loop only uses its length and fills msg[index]
		// itself.
		CatfishMessageObject msg[] = new CatfishMessageObject[mTopic_keys.length];
		
		int i=0;
		for(CatfishMessageObject ms : msg) {
		
			// A final copy of i, because the anonymous thumbnailer callbacks run later and need
			// the index this iteration had.
			final int index = i;
			
			Log.d(TAG, "index:"+index);
			msg[index] = new CatfishMessageObject();

			msg[index].userpin = mUserpin;
			msg[index].username = mUsername;
			msg[index].topic_key = mTopic_keys[index];
			Log.d(TAG, "mDatatype:" + mDatatype);
			Log.d(TAG, "mTopic_keys[" + index + "]: " + mTopic_keys[index]);
			if (mDatatype == PoolDataType.VOICE.ordinal()) {
				Log.d(TAG,"VOICE_ordinal");
				msg[index].voicefilepath = mDataPath;
			} else {
				msg[index].datafile_path = mDataPath;
				Log.d(TAG, "DATA_ordinal - else:" + msg[index].datafile_path);
			}
			
			String message = (mMessage != null && mMessage.length() > 0) ? mMessage
					: "";
			
			// The stored message is the user text (or empty) passed through
			// PoolDataStorage.messageWithMetaInfoBuilder together with the data file.
			message = PoolDataStorage.messageWithMetaInfoBuilder(message,
					mDataFile);
			
			msg[index].message = message;

			// For a key such as "owner1:42", object_owner is "owner1" and object_sequence is 42. A
			// key without ':' throws here.
			msg[index].object_owner = mTopic_keys[index].split(":")[0];

			msg[index].object_sequence = Long.parseLong(
					mTopic_keys[index].split(":")[1]);

			msg[index].rcvtimestamp = mSequences[index];

			msg[index].sequence = mSequences[index];

			msg[index].deliverystatus = MessageDeliveryStatus.QUEUEING;

			// Only VIDEO gets the video conference type; AUDIO and every other type use
			// BCASTCONFERENCE.
			MessageType mt = null;
			if (mDatatype == PoolDataType.VIDEO.ordinal()) {
				Log.d(TAG,"VIDEO_ordinal");
				mt = MessageType.BCASTCONFERENCE_VIDEO;
				
			}else if(mDatatype == PoolDataType.AUDIO.ordinal()){
				Log.d(TAG,"AUDIO_ordinal");
				mt = MessageType.BCASTCONFERENCE;
			}else{
				Log.d(TAG,"VIDEO_ordinal - else");
				mt = MessageType.BCASTCONFERENCE;
			}

			msg[index].messagetype = mt;
			
			// Topic image, topic attachment and friend picture uploads store no discuss row; only
			// TOPIC_IMAGE starts a thumbnail here.
			if ((mDatatype == PoolDataType.TOPIC_IMAGE.ordinal())
					|| (mDatatype == PoolDataType.TOPIC_ATTACH.ordinal())
					|| (mDatatype == PoolDataType.FRIEND_PP.ordinal())) {
				
				if(mDatatype == PoolDataType.TOPIC_IMAGE.ordinal())
				{
					Log.d(TAG,"TOPIC_IMAGE.ordinal");
					
					// The thumbnailer runs asynchronously. Its callback posts
					// PoolNotifyThumbnailReady to the DB handler only when a URI came back.
					new ImageThumbnailer(mService, msg[index].userpin, 0) {

						@Override
						protected void onPostExecute(Uri result) {

							if (result != null) {
								mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this, result, mTopic_keys[index],
										mSequences[index]));
								Log.d(TAG,"Thumbnail is created: " + result.toString());

							} else {
								Log.d(TAG,"Thumbnail FAIL to create");
							}

						}

					}.execute(Uri.fromFile(mDataFile));
						
					// Records the image's sequence on the message object before posting the topic
					// backup, so the backup refers to this upload.
					if(mNewMsg != null){
						
						mNewMsg.mImgObjSequence=mSequences[index];
						mService.postToServiceHandler(
								new PoolTopicBackupExecutor(
										mService, CatfishService
													.getRegistrationServer(),
											mClientInterface,
											CatfishService.getUserPIN(),
											mNewMsg.topic_key, mNewMsg, 1,mIBinder));
					}
				}
				else if ((mDatatype == PoolDataType.TOPIC_IMAGE.ordinal())) {
					mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this,null, mTopic_keys[index],
																mSequences[index]));
				}
				
			} else {
				Log.d(TAG,"BUKAN --- TOPIC_IMAGE.ordinal - TOPIC_ATTACH.ordinal - FRIEND_PP.ordinal");
				// The client's discuss list is refreshed only if the queueing row was stored.
				if (mPoolStorage.storeSingleDiscuss(msg[index])) {

					String dateMsg = null;

					dateMsg = msg[index].message;

					String[] split = msg[index].message.split(":");
					if (split.length > 2) {
						dateMsg = msg[index].message.split(":")[2];
					} else {

						String gallery = "gallery_no_message";

						Resources resources = mService.getResources();
						final int resourceId = resources.getIdentifier(gallery,
								"string", "com.bradera");
						dateMsg = mService.getString(resourceId);
					}

					msg[index].message = dateMsg;

					msg[index].senderpin = msg[index].userpin;

					msg[index].sendername = msg[index].username;

					msg[index].message = message;
					Log.d(TAG, "msg:" + msg[index].message);
					// Cursor of the topic's discussion. PoolDatabaseRespon hands it to the client
					// on the main handler and then closes it.
					Cursor pools = mPoolStorage.getDiscuss(msg[index].topic_key);

					mService.postToMainHandler(new PoolDatabaseRespon(
							PoolDataUploadExecutor.this, mClientInterface,
							"com.bradera.pool.db.DISCUSS",
							pools));

				}
			}

			// FILE uploads get a thumbnail by file type: image (1) and video (6) use the
			// thumbnailer; any other type posts PoolNotifyThumbnailReady with a null URI so the
			// discuss list still refreshes.
			if(mDatatype == PoolDataType.FILE.ordinal()){
				Log.d(TAG,"FILE.ordinal");
				String url =mDataFile.getName();
				Log.d(TAG,"url :"+ url);
				// 1: image file type
				if(Utils.getFileTypeFromPath(url)==1)
				{
					Log.d(TAG,"FILE_TYPE_IMAGE");
	    	
					new ImageThumbnailer(mService, msg[index].userpin,0,1.5f) {
	    				
						@Override
						protected void onPostExecute(Uri result) {
		    		
							if (result != null) {
								mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this, result, mTopic_keys[index],
									mSequences[index]));
								Log.d(TAG,"Thumbnail is created: " + result.toString());
							} else {
								Log.d(TAG,"Thumbnail FAIL to create");
							}
		    		
						}
		    		
					}.execute(Uri.fromFile(mDataFile));
			
				
				}else{
					// 6: video file type
					if(Utils.getFileTypeFromPath(url)==6)
					{
						Log.d(TAG,"FILE_TYPE_VIDEO");
						// Unlike the image branch, this callback also posts a notification when
						// the thumbnail failed, so the row is refreshed either way.
						new ImageThumbnailer(mService, msg[index].userpin,0,true,mDataFile.getAbsolutePath()) {
		    				
							@Override
							protected void onPostExecute(Uri result) {
			    		
								if (result != null) {
									mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this, result, mTopic_keys[index],
										mSequences[index]));
					
								} else {
									mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this, null, mTopic_keys[index],
											mSequences[index]));
				
								}
			    		
							}
			    		
						}.execute(Uri.fromFile(mDataFile));
					}
					else
					{
						mService.postToDBHandler(new PoolNotifyThumbnailReady(PoolDataUploadExecutor.this,null, mTopic_keys[index],
								mSequences[index]));
					}
				}
			}
			Log.d(TAG, "Trace upload: "+ mSequences[index]);
			// Sent again after this key's row exists, so a listener that looks the row up by
			// sequence can find it.
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
			intent.putExtra("progress", 0);

			intent.putExtra("sequence", mSequences[index]);
			// Broadcasts the Intent.
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
			i++;
		}
		
		// Starts the chunk loop only after every key's row and thumbnail work has been queued.
		mService.postToServiceHandler(new PoolDataUploadChunk(this),
				2);
	}

	/**
	 * Asks the server for the share link of the finished object, then fans out the remaining
	 * stages. It is posted only after SetDsName succeeds.
	 */
	static class GetSlinkFromServer implements IDropableRunnable, Runnable {

		final PoolDataUploadExecutor outer;

		private long mAge = 0L;

		private CatfishRESTAPI catfishRestAPI = null;

		private boolean send = true;

		private boolean mIsSent = false;

		GetSlinkFromServer(PoolDataUploadExecutor executor) {
			this.outer = executor;

			mAge = System.currentTimeMillis();

		}

		public void dropRunnable() {
		}

		public long getAge() {

			return mAge;
		}

		public int scheduleNum = 0;

		public int getScheduleNum() {
			return scheduleNum;
		}

		public void incraseScheduleNum() {
			scheduleNum++;
		};

		@Override
		public void run() {

			// The user pin is passed for both the requester and the owner, matching SetDsName,
			// where the object's owner is the uploader.
			CatfishResult result = this.catfishRestAPI.getSlink(outer.mServer,
					outer.mUserpin, outer.mUserpin, outer.mSequence);

			if (result.hasSuccess()) {
				outer.mSlink = result.slink;
				// For video, a stream thumbnail and file-info request are also queued, both using
				// the link just received.
				if(outer.mDatatype == PoolDataType.VIDEO.ordinal()){
					outer.mService.postToServiceHandler(new GetStreamThumbnailExecutor(outer.mService, outer.mSlink), 2);
					outer.mService.postRunnableToService(new SlinkFileInfoExecutor(outer.mService, outer.mSequence, CatfishService.getCurrentServerHost(), outer.mSlink, false, true), 2);
				}
				Log.d(PoolDataUploadExecutor.TAG,
						"----GetSlinkFromServer: SUCCESS !!!: " + outer.mSlink);

				// mSlink is assigned before these posts because PoolUploadNotifyMember and
				// PoolNotifyUploadComplete read it when they run.
				outer.mService.postToServiceHandler(new PoolUploadPictToStorage(
						outer), 2);

				outer.mService.postToServiceHandler(new PoolUploadNotifyMember(
						outer), 2);

				// Topic image and attachment uploads have no discuss row, so only the other types
				// get the completion update.
				if ((outer.mDatatype != PoolDataType.TOPIC_IMAGE.ordinal())
						&& (outer.mDatatype != PoolDataType.TOPIC_ATTACH.ordinal())) {
					outer.mService
							.postToDBHandler(new PoolNotifyUploadComplete(outer));
				}

			} else if (result.hasFailure()) {

				Log.d(PoolDataUploadExecutor.TAG,
						"----GetSlinkFromServer: FAILURE !!!: Re Schedule");
				outer.mServer = CatfishService.getServerHost();

				// Retries the same runnable against the refreshed host; the mSlink and the stages
				// after it wait until a retry succeeds.
				outer.mService.scheduleRunnableToService(this,
						2);
			} else {
				// A result that is neither success nor failure ends the chain here: no retry and
				// no failure notice.
				Log.e(PoolDataUploadExecutor.TAG,
						"----GetSlinkFromServer: ERROR: DROP");
			}

			result.cleaningup();

		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;
		}

	}

	/**
	 * Ordinals are compared against mDatatype and saved in the task state JSON, so reordering
	 * constants changes the meaning of stored and passed values.
	 */
	public enum PoolDataType {
		UNDEFINED, 
		FILE, 
		VOICE, 
		AUDIO, 
		IMAGE, 
		TOPIC_IMAGE, 
		TOPIC_ATTACH, 
		FRIEND_PP, 
		VIDEO,
		LONG_MESSAGE
	}

	/**
	 * Sends one chunk per run and re-posts itself until end of file, a cancel, or an error. It
	 * also owns unregistering the cancel receiver and deleting the saved task state.
	 */
	static class PoolDataUploadChunk implements IDropableRunnable, Runnable {

		final PoolDataUploadExecutor outer;

		private long mAge = 0L;

		private CatfishRESTAPI catfishRestAPI = null;

		PoolDataUploadChunk(PoolDataUploadExecutor executor) {
			this.outer = executor;

			mAge = System.currentTimeMillis();

		}

		/**
		 * Called when the runnable is dropped instead of run: it marks every key's row failed,
		 * stops listening for cancels and removes the saved state.
		 */
		public void dropRunnable() {
			Log.d(PoolDataUploadExecutor.TAG, "UPLOAD DROPPED");

			outer.mService
					.postToDBHandler(new PoolNotifyUploadFailed(this.outer));

			LocalBroadcastManager.getInstance(outer.mService).unregisterReceiver(
					outer.mCancelUploadReceiver);

			outer.deleteTaskState(String.valueOf(outer.mSequence), false);

		}

		public long getAge() {

			return mAge;
		}

		public int scheduleNum = 0;

		public int getScheduleNum() {
			return scheduleNum;
		}

		public void incraseScheduleNum() {
			scheduleNum++;
		};

		@Override
		public void run() {
			// Before each attempt, the current offset, size, path, type and raw message are saved
			// under mSequence, so a later resume starts from the last accepted chunk.
			JSONObject jsonObj = new JSONObject();
			Log.d(PoolDataUploadExecutor.TAG, "----POOL UPLOAD CHUNK");
			try {

				jsonObj.put("dataType", outer.mDatatype);
				jsonObj.put("message", outer.mRawMessage);
				
				outer.updateTaskState(String.valueOf(this.outer.mSequence),
						outer.mDataFile.getAbsolutePath(), outer.mDatasize,
						outer.mBytestart, DataStorageStreamType.POOL_DATA.ordinal(),
						jsonObj.toString(), false);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached only if run() could not open the file; state 4 is broadcast for each
			// sequence and the saved state is removed.
			if (this.outer.mChunkstream == null) {
				Log.d(PoolDataUploadExecutor.TAG,
						"----POOLBCAST: INVALID CHUNKSTREAM (NULL): CANCELED");
				
				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);
				
				for(long seq : outer.mSequences) {

					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 0);

					intent.putExtra("sequence", seq);

					intent.putExtra("progress_state", 4);
					LocalBroadcastManager.getInstance(outer.mService)
						.sendBroadcast(intent);
				}
				
				outer.deleteTaskState(String.valueOf(outer.mSequence), false);
				outer.mChunkbuffer = null;
				return;
			}

			try {
				// Reads only when the previous chunk was accepted. After a retry the buffer and
				// mChunksize still hold the unsent chunk.
				if (this.outer.bNeedRead) {
					Log.d(PoolDataUploadExecutor.TAG, "bNeedRead == true");
					this.outer.bNeedRead = false;

					this.outer.mChunksize = this.outer.mChunkstream.read(
							this.outer.mChunkbuffer, 0,
							this.outer.mChunkbuffer.length);
				}

			} catch (IOException e) {

				Log.d(PoolDataUploadExecutor.TAG,
						"----POOLBCAST: FAIL TO READ STREAM: CANCELED");
				
				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);

				this.outer.mChunkbuffer = null;
				
				for(long seq : outer.mSequences) {
					
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 0);
		

					intent.putExtra("sequence", seq);
		
					intent.putExtra("progress_state", 4);
					// Broadcasts the Intent.
					LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
							intent);
				}

				outer.deleteTaskState(String.valueOf(outer.mSequence), false);
				return;
			}

			// read() returns -1 at end of file, so this is the normal finish. An empty file lands
			// here on the first run, before any division by mDatasize.
			if (this.outer.mChunksize <= 0) {

				// send complete
				Log.d(PoolDataUploadExecutor.TAG, "----POOLBCAST: SENT COMPLETE");

				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);
				
				Log.d(PoolDataUploadExecutor.TAG,"mengirim broadcast 100 % untuk pool");
				   
				try {
					this.outer.mChunkstream.close();
				} catch (IOException e) {

				}
				// Naming the stored object is the next stage; it leads on to the link request and
				// the member notifications.
				outer.mService.postToServiceHandler(new SetDsName(outer),
						2);

				// UPDATE ATTACHMENT
				if (this.outer.mDatatype == PoolDataType.TOPIC_ATTACH.ordinal()) {
					outer.mService.postToDBHandler(new Runnable() {

						@Override
						public void run() {
							PoolDataStorage mPoolStorage = new PoolDataStorage(outer.mService);
							
							for(String key : outer.mTopic_keys) {
								CatfishMessageObject msg = new CatfishMessageObject();
								msg.topic_key = key;
								msg.datafile_path = outer.mDataFile.getAbsolutePath();
								
								mPoolStorage.updateSingleTopicContent(msg);
							}
							
						}
					});
				}

				outer.deleteTaskState(String.valueOf(outer.mSequence), false);
				outer.mChunkbuffer = null;
				return;
			}

			// Checked before sending, so a cancel that arrived between chunks sends no more data.
			if (outer.mCancelUpload) {

				Log.d(PoolDataUploadExecutor.TAG, "----CANCEL UPLOAD1");

				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);

				try {
					this.outer.mChunkstream.close();
				} catch (IOException e) {

				}

				for (long seq : outer.mSequences) {
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 101);

					intent.putExtra("progress_state", 3);

					intent.putExtra("sequence", seq);
					// Broadcasts the Intent.
					LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
							intent);
				}

				outer.mService
				.postToDBHandler(new PoolNotifyUploadFailed(this.outer));
				
				outer.deleteTaskState(String.valueOf(outer.mSequence), false);

				return;
			}

			Log.d(PoolDataUploadExecutor.TAG,
					"Get byte range: bs=" + String.valueOf(this.outer.mBytestart)
							+ ", chsize=" + String.valueOf(this.outer.mChunksize)
							+ ", size=" + String.valueOf(this.outer.mDatasize)
							+ ", " + "");

			// Sends bytes [mBytestart, mBytestart + mChunksize) of an object of mDatasize bytes,
			// identified by mObjSequence.
			CatfishResult result = this.catfishRestAPI.uploadDataChunk(
					outer.mServer, 
					outer.mUserpin, 
					outer.mObjSequence,

					outer.mDatasize, 
					outer.mBytestart, 
					this.outer.mChunksize,
					this.outer.mChunkbuffer);

			// Checked again after the request, because the cancel broadcast can arrive while the
			// request is in flight; the result is then ignored.
			if (outer.mCancelUpload) {

				Log.d(PoolDataUploadExecutor.TAG, "----CANCEL UPLOAD2");

				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);

				try {
					this.outer.mChunkstream.close();
				} catch (IOException e) {

				}

				for (long seq : outer.mSequences) {

					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 101);

					intent.putExtra("progress_state", 3);

					intent.putExtra("sequence", seq);
					// Broadcasts the Intent.
					LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
							intent);
				}

				outer.mService
				.postToDBHandler(new PoolNotifyUploadFailed(this.outer));
				
				outer.deleteTaskState(String.valueOf(outer.mSequence), false);

				return;
			}

			if (result.hasSuccess()) {

				mAge = System.currentTimeMillis();

				// A byteend of 0 means nothing was acknowledged, so the same buffer is posted
				// again at once without reading.
				if (result.byteend == 0) {
					Log.d(PoolDataUploadExecutor.TAG,
							"----Byte End is 0: RESEND");

					this.outer.bNeedRead = false;

					for (long seq : outer.mSequences) {

						Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
						intent.putExtra("progress", 0);

						intent.putExtra("sequence", seq);

						intent.putExtra("progress_state", 4);
						LocalBroadcastManager.getInstance(outer.mService)
								.sendBroadcast(intent);
					}
					outer.mService.postToServiceHandler(this,
							2);
					return;

				
				} else if (this.outer.mChunksize != result.byteend
						- this.outer.mBytestart + 1) {

					Log.d(PoolDataUploadExecutor.TAG,
							"----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");

					outer.mService
							.postToDBHandler(new PoolNotifyUploadFailed(this.outer));

					LocalBroadcastManager.getInstance(outer.mService)
							.unregisterReceiver(outer.mCancelUploadReceiver);

					this.outer.mChunkbuffer = null;

					try {
						for (long seq : outer.mSequences) {
						
							Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
							intent.putExtra("progress", 0);
		
							intent.putExtra("sequence", seq);
		
							intent.putExtra("progress_state", 4);
							LocalBroadcastManager.getInstance(outer.mService)
									.sendBroadcast(intent);
						
						}
						this.outer.mChunkstream.close();
					} catch (IOException e) {

					}
					
					outer.deleteTaskState(String.valueOf(outer.mSequence), false);
					result.cleaningup();
					return;

				} else {

					Log.d(PoolDataUploadExecutor.TAG,
							"Chunk Sent: "
									+ String.valueOf(result.byteend
											- this.outer.mBytestart) + " bytes: "
									+ String.valueOf(this.outer.mBytestart) + "-"
									+ String.valueOf(result.byteend) + ": "
									+ "SELF RE-POST" + "");

					// With mBytestart 262144 and byteend 524287, 262144 bytes are counted and the
					// next offset becomes 524288.
					this.outer.mChunksent += 
							result.byteend - this.outer.mBytestart + 1;
					
					this.outer.mBytestart = result.byteend + 1;

					// Integer percent of bytes accepted so far. For a 500000-byte file after the
					// first 262144 bytes, 26214400 / 500000 gives 52.
					long progress = (100L * this.outer.mBytestart)
							/ this.outer.mDatasize;

					Log.d(PoolDataUploadExecutor.TAG,
							">>> Value of progress:" + this.outer.mBytestart + " "
									+ this.outer.mDatasize + " " + progress);
					
					for(long seq : outer.mSequences) {
					
						Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
						intent.putExtra("progress", (int)progress);

						intent.putExtra("sequence", seq);

						intent.putExtra("progress_state", 1);
						LocalBroadcastManager.getInstance(outer.mService)
								.sendBroadcast(intent);
					}

					// The chunk was accepted, so the next run reads fresh bytes from the stream.
					this.outer.bNeedRead = true;
					
					outer.mService.postToServiceHandler(this,
							2);

				}

			} else if (result.hasFailure()) {

				Log.d(PoolDataUploadExecutor.TAG,
						"----POOLBCAST: FAILURE !!!: Re Schedule");

				// Keeps the buffer for a resend and switches to the current host. The runnable is
				// rescheduled rather than posted straight away.
				this.outer.bNeedRead = false;
				
				outer.mServer = CatfishService.getServerHost();

				for (long seq : outer.mSequences) {
				
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 0);

					intent.putExtra("sequence", seq);

					intent.putExtra("progress_state", 4);
					
					LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
							intent);
				}
					
				outer.mService.scheduleRunnableToService(this,
						2);
			} else {
				// Neither success nor failure: the upload is abandoned, the rows are marked failed
				// and the saved state is deleted.
				Log.e(PoolDataUploadExecutor.TAG,
						"----POOLBCAST: ERROR: DROP");

				outer.mService
						.postToDBHandler(new PoolNotifyUploadFailed(this.outer));

				LocalBroadcastManager.getInstance(outer.mService)
						.unregisterReceiver(outer.mCancelUploadReceiver);

				for (long seq : outer.mSequences) {
				
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
					intent.putExtra("progress", 0);

					intent.putExtra("sequence", seq);

					intent.putExtra("progress_state", 4);
					LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
							intent);
				}
				
				this.outer.mChunkbuffer = null;

				try {
					this.outer.mChunkstream.close();
				} catch (IOException e) {

				}
				outer.deleteTaskState(String.valueOf(outer.mSequence), false);

			}

			result.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;		
		}

	}

	/**
	 * Delivers a database cursor or a deletion event to the client on the main handler. It closes
	 * the cursor even when the client is gone or null.
	 */
	public static class PoolDatabaseRespon implements Runnable {
		
		final PoolDataUploadExecutor outer;

		private String uniqueKey = null;

		private ICatfishClientInterface ifselfclient = null;

		private Cursor ifcursor = null;

		public PoolDatabaseRespon(PoolDataUploadExecutor executor, final ICatfishClientInterface ifclient, final String key,
				final Cursor cursor) {
			
			this.outer = executor;
			uniqueKey = key;
			ifselfclient = ifclient;
			ifcursor = cursor;

		}

		private Object mObject = null;

		@SuppressWarnings("unused")
		public PoolDatabaseRespon(PoolDataUploadExecutor executor, final ICatfishClientInterface ifclient, final String key,
				final Object myobj) {
			
			this.outer = executor;
			uniqueKey = key;
			ifselfclient = ifclient;
			mObject = myobj;

		}

		/**
		 * The key chooses the callback: DROPPED reports a topic deletion, TOPIC converts the
		 * cursor as all topics, and any other key converts it as pool discussion.
		 */
		@Override
		public void run() {
			if (ifselfclient != null) {
				if (!ifselfclient.isFinish()) {
					
					int statusCode = 0;

					if (uniqueKey.compareTo("com.bradera.pool.db.DROPPED") == 0) {
						ifselfclient.onPoolTopicDeleted(null);

					} else {

						Object respondObj = null;

						respondObj = ifselfclient.transfromDBCursor(uniqueKey.compareTo("com.bradera.pool.db.TOPIC") == 0
								? DatabaseRequestOP.GET_ALL_TOPICS : DatabaseRequestOP.GET_POOL_DISCUSS, ifcursor, 0);
						ifselfclient.onDatabaseResponse(uniqueKey, respondObj, statusCode);
					}
				}
			}

			// Closing here relies on the client having finished with the cursor during
			// transfromDBCursor.
			if (ifcursor != null) {
				ifcursor.close();
			}

			if (mObject != null) {
				mObject = null;

			}
		}

	}

	/**
	 * Stores a finished thumbnail URI in the database and refreshes the matching list. It runs on
	 * the DB handler.
	 */
	public static class PoolNotifyThumbnailReady implements Runnable{

		final PoolDataUploadExecutor outer;
		
		private String thumb_uri = null;

		private String mTopicKey = null;
		
		private long mSeq = 0;
		
		/**
		 * Writes the URI string, or null, into the shared mThumburi as soon as the runnable is
		 * built, not when it runs.
		 */
		public PoolNotifyThumbnailReady(PoolDataUploadExecutor executor, final Uri result) {
			
			this.outer = executor;
			
			if(result!=null)
			{
				thumb_uri = result.toString();
			}	
			outer.mThumburi = thumb_uri;
		
		}
		
		public PoolNotifyThumbnailReady(PoolDataUploadExecutor executor, final Uri result, String key, long seq) {
			
			this.outer = executor;
			
			if(result!=null)
			{
				thumb_uri = result.toString();
			}	
			outer.mThumburi = thumb_uri;
			mTopicKey = key;
			mSeq = seq;
		}
		
		/**
		 * Only FILE, VIDEO and TOPIC_IMAGE uploads are handled; for other types run() does
		 * nothing.
		 */
		public void run()	{
			
				CatfishService service = outer.mService;
				
		
				PoolDataStorage mPoolStorage = new PoolDataStorage(service);
				
				CatfishMessageObject msg = new CatfishMessageObject();
				
				// A key or sequence left unset at construction (null, 0) falls back to the
				// upload's single-key fields.
				msg.topic_key = mTopicKey != null ? mTopicKey : outer.mTopic_key;
				
				if((outer.mDatatype == PoolDataType.FILE.ordinal())||
					outer.mDatatype == PoolDataType.VIDEO.ordinal()) {
					msg.sequence = mSeq != 0 ? mSeq : outer.mSequence;
					
					msg.imagethumb_uri = thumb_uri;
					
					// With a null thumbnail the row is left as it is, but the list is still
					// re-queried and sent to the client.
					if(msg.imagethumb_uri != null)
					{
						mPoolStorage.updateDiscussContent(msg);
					}
					
					Cursor discuss = mPoolStorage.getDiscuss(mTopicKey != null ? mTopicKey : outer.mTopic_key);
					
					service.postToMainHandler(new PoolDatabaseRespon(this.outer, 
							outer.mClientInterface, 
							"com.bradera.pool.db.DISCUSS", discuss));
				} 
				else if (outer.mDatatype == PoolDataType.TOPIC_IMAGE.ordinal()) {
					// Topic images update the topic record itself, not a discuss row, and refresh
					// the full topic list.
					msg.image_path = outer.mDataFile.getAbsolutePath();
					msg.imagethumb_uri = thumb_uri;
					
					if(msg.imagethumb_uri != null)
					{
						mPoolStorage.updateSingleTopicContent(msg);
					}
					
					Cursor topics = mPoolStorage.getAllTopic();
					service.postToMainHandler(new PoolDatabaseRespon(this.outer, 
							outer.mClientInterface, 
							"com.bradera.pool.db.TOPIC", topics));
				}
		}

	}

	/**
	 * Marks each key's discuss row as sent with the share link, refreshes the client, and
	 * broadcasts completion per sequence.
	 */
	static class PoolNotifyUploadComplete implements Runnable {

		final PoolDataUploadExecutor outer;

		PoolNotifyUploadComplete(PoolDataUploadExecutor executor) {

			this.outer = executor;

		}

		public void run() {
			CatfishService service = outer.mService;

			Log.d(PoolDataUploadExecutor.TAG, "Upload Complete. Notify UI");
			PoolDataStorage mPoolStorage = new PoolDataStorage(service);

			int i=0;
			// i walks mSequences alongside the keys, so both arrays must have the same length, as
			// the constructors ensure.
			for (final String key : outer.mTopic_keys) {

				CatfishMessageObject msg = new CatfishMessageObject();
				msg.topic_key = key;
				msg.sequence = outer.mSequences[i];
				msg.deliverystatus = MessageDeliveryStatus.BCASTSENT;
				msg.slink = outer.mSlink;

				String message = (outer.mMessage != null && outer.mMessage
						.length() > 0) ? outer.mMessage : "";

				message = PoolDataStorage.messageWithMetaInfoBuilder(message,
						outer.mDataFile);

				msg.message = message;

				String uniqueKey = (key + String.valueOf(outer.mSequences[i]));
				msg.updateLastMessageStatus = true;

				// The message is rebuilt the same way run() built it, so the updated row matches
				// the stored one.
				if (mPoolStorage.updateDiscussContent(msg)) {
					Log.d(PoolDataUploadExecutor.TAG, "UPDATE POOL CONTENT: SUCCESS");
				} else {
					Log.d(PoolDataUploadExecutor.TAG, "UPDATE POOL CONTENT: FAIL");
				}

				Cursor pools = mPoolStorage.getDiscuss(msg.topic_key);

				service.postToMainHandler(new PoolDatabaseRespon(this.outer, outer.mClientInterface,
						"com.bradera.pool.db.DISCUSS", pools));
				
				// Also reports the new delivery status through the service, keyed by topic, for
				// listeners outside the pool list.
				outer.mService.signalDeliveryStatusUpdated(msg.deliverystatus.ordinal(), key);
				Intent intent = new Intent("com.bradera.intents.action.UPLOAD_POOL");
				intent.putExtra("progress", 101);
				intent.putExtra("progress_state", 2);
				intent.putExtra("sequence", outer.mSequences[i]);
				// Broadcasts the Intent.
				LocalBroadcastManager.getInstance(outer.mService).sendBroadcast(
						intent);
				i++;
			}
		}

	}

	/**
	 * Marks every key's discuss row as BCASTFAIL. The client list is refreshed only for rows whose
	 * update succeeded.
	 */
	static class PoolNotifyUploadFailed implements Runnable {

		final PoolDataUploadExecutor outer;

		PoolNotifyUploadFailed(PoolDataUploadExecutor executor) {

			this.outer = executor;

		}

		public void run() {

			CatfishService service = outer.mService;

			PoolDataStorage mPoolStorage = new PoolDataStorage(service);

			int i=0;
			for (final String key : outer.mTopic_keys) {


				CatfishMessageObject msg = new CatfishMessageObject();
				msg.topic_key = key;
				msg.sequence = outer.mSequences[i];
				
				
				String message = (outer.mMessage != null && outer.mMessage
						.length() > 0) ? outer.mMessage : "";

				message = PoolDataStorage.messageWithMetaInfoBuilder(message,
						outer.mDataFile);

				msg.message = message;
				msg.deliverystatus = MessageDeliveryStatus.BCASTFAIL;
				
				msg.updateLastMessageStatus = true;

				if (mPoolStorage.updateDiscussContent(msg)) {

					Cursor pools = mPoolStorage.getDiscuss(msg.topic_key);

					service.postToMainHandler(new PoolDatabaseRespon(outer, outer.mClientInterface,
							"com.bradera.pool.db.DISCUSS", pools));

				}
				i++;
			}
		}

	}

	/**
	 * Sends one conference message per topic key announcing the uploaded file. Its payload is
	 * built once and shared by all keys.
	 */
	static class PoolUploadNotifyMember implements IDropableRunnable, Runnable {

		final PoolDataUploadExecutor outer;

		private long mAge = 0L;

		private CatfishRESTAPI catfishRestAPI = null;

		PoolUploadNotifyMember(PoolDataUploadExecutor executor) {
			this.outer = executor;
			mAge = System.currentTimeMillis();

		}

		/**
		 * A failure reschedules this whole runnable but does not stop the current loop, and a
		 * rescheduled run starts again from the first key.
		 */
		private void resultCheck(CatfishResult result) {

			if (result.hasSuccess()) {

			} else if (result.hasFailure()) {

				outer.mServer = CatfishService.getServerHost();
				outer.mService.scheduleRunnableToService(this,
						2);
			} else {
				Log.e(PoolDataUploadExecutor.TAG, "Error Sending Data: DROP");

			}

		}

		public void dropRunnable() {

		}

		public long getAge() {

			return mAge;
		}

		public int scheduleNum = 0;

		public int getScheduleNum() {
			return scheduleNum;
		}

		public void incraseScheduleNum() {
			scheduleNum++;
		};

		@Override
		public void run() {

			String messageToSend = null;
			try {

				if(outer.mMessage != null){
				// ':' separates payload fields, so any colon in the user text is replaced with
				// messageCharSubstitute to keep the field count fixed.
				messageToSend = outer.mMessage.replace(":", new String(
						PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"));
				}

				Log.d(PoolDataUploadExecutor.TAG, "messageToSend:" + messageToSend);

			} catch (UnsupportedEncodingException e) {
				messageToSend = outer.mMessage;
				e.printStackTrace();
			}

			String payload = null;

			// Payload shape by type: VOICE with message "hi" and file "a.3gp" gives
			// "voice:hi:a.3gp", or "voice:a.3gp" without a message. AUDIO and FILE also append the
			// share link.
			if (outer.mDatatype == PoolDataType.VOICE.ordinal()) {

				Log.d(PoolDataUploadExecutor.TAG, "on Voice/Audio");


				if (messageToSend != null && !messageToSend.equals("")) {
					payload = "voice:" + messageToSend + ":"
							+ outer.mDataFile.getName();
				} else {
					payload = "voice:" + outer.mDataFile.getName();
				}

			} else if (outer.mDatatype == PoolDataType.TOPIC_IMAGE.ordinal()) {
				payload = "topic_image:" + outer.mDataFile.getName();

				Log.d(PoolDataUploadExecutor.TAG, "on Topic_Image");
			}
			else if (outer.mDatatype == PoolDataType.TOPIC_ATTACH.ordinal()) {
				Log.d(PoolDataUploadExecutor.TAG, "on Topic_Attach");
				payload = "topic_attach:" + outer.mDataFile.getName();
			} else if (outer.mDatatype == PoolDataType.FRIEND_PP.ordinal()) {
				Log.d(PoolDataUploadExecutor.TAG, "on Friend_PP");
				payload = "friend_pp:" + outer.mDataFile.getName();
			} else if (outer.mDatatype == PoolDataType.VIDEO.ordinal()) {
				Log.d(PoolDataUploadExecutor.TAG, "on Video");
				payload = "video:" + outer.mDataFile.getName()+":"+messageToSend;
			} 
			else if (outer.mDatatype == PoolDataType.AUDIO.ordinal()) {
				payload = "audio:" + outer.mDataFile.getName()+":"+messageToSend+":"+outer.mSlink;
			} 
			else {
				payload = "file:" + outer.mDataFile.getName()+":"+messageToSend+":"+outer.mSlink;
				Log.d(PoolDataUploadExecutor.TAG, "on File");
			}

			int i=0;
			

			// Each key is split into owner and numeric sequence, and sent with that key's own
			// sequence and the shared object sequence.
			for (String key : outer.mTopic_keys) {

				CatfishResult result= null;
				
				if(outer.mDatatype == PoolDataType.TOPIC_IMAGE.ordinal()){
					result = this.catfishRestAPI.conferenceSendData(
						outer.mServer, outer.mUserpin, outer.mUsername,
						key.split(":")[0], Long.parseLong(key.split(":")[1]),
						MessageType.BCASTCONFERENCE.ordinal(), payload,
						outer.mSequences[i],outer.mObjSequence);
				} else if(outer.mDatatype == PoolDataType.TOPIC_ATTACH.ordinal()){
					result = this.catfishRestAPI.conferenceSendData(
							outer.mServer, outer.mUserpin, outer.mUsername,
							key.split(":")[0], Long.parseLong(key.split(":")[1]),
							MessageType.BCASTCONFERENCE.ordinal(), payload,
							outer.mSequences[i],outer.mObjSequence);
					
				} else if(outer.mDatatype == PoolDataType.VIDEO.ordinal()){
					result = this.catfishRestAPI.conferenceSendData(
							outer.mServer, outer.mUserpin, outer.mUsername,
							key.split(":")[0], Long.parseLong(key.split(":")[1]),
							MessageType.BCASTCONFERENCE_VIDEO.ordinal(), payload,
							outer.mSequences[i],outer.mObjSequence);
				} else{
					result = this.catfishRestAPI.conferenceSendData(
						outer.mServer, outer.mUserpin, outer.mUsername,
						key.split(":")[0], Long.parseLong(key.split(":")[1]),
						MessageType.BCASTCONFERENCE.ordinal(), payload,
						outer.mSequences[i],outer.mObjSequence);
				}
				
				resultCheck(result);
				i++;
			}
		

		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;

		}

	}

	/**
	 * For topic images only: points each topic's picture at the uploaded object and sends the
	 * topic's details to the registration server.
	 */
	static class PoolUploadPictToStorage implements IDropableRunnable, Runnable {

		final PoolDataUploadExecutor outer;
		private long mAge = 0L;
		private CatfishRESTAPI catfishRestAPI = null;

		PoolUploadPictToStorage(PoolDataUploadExecutor executor) {
			this.outer = executor;
			mAge = System.currentTimeMillis();
		}

		public void dropRunnable() {

		}

		public long getAge() {

			return mAge;
		}

		public int scheduleNum = 0;

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum++;
		};

		@Override
		public void run() {

			String messageToSend = null;
			try {

				if(outer.mMessage != null){
				messageToSend = outer.mMessage.replace(":", new String(
						PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"));
				}

				Log.d(PoolDataUploadExecutor.TAG, "messageToSend:" + messageToSend);

			} catch (UnsupportedEncodingException e) {
				messageToSend = outer.mMessage;
				e.printStackTrace();
			}

			// For every other type, run() does nothing.
			if (outer.mDatatype == PoolDataType.TOPIC_IMAGE.ordinal()) {
				
				for (String key : outer.mTopic_keys) {
					PoolDataStorage mPoolStorage = new PoolDataStorage(outer.mService);
					mPoolStorage.updateTopicPict(key, outer.mObjSequence);
					
					Cursor cr =  mPoolStorage.getTopic(key);
					
					// Builds the JSON from the topic row just updated, so it already carries the
					// new object sequence.
					String str = PoolTopicBackupExecutor.cursorToJSONbuilder(cr,  outer.mObjSequence);
					
					Log.d(PoolDataUploadExecutor.TAG, "dana group = "+str);
					
					cr.close();
					
					CatfishResult result = this.catfishRestAPI.storageUpdateData(
							"/v1.0/conference/datastorage_update_data"
							,CatfishService.getRegistrationServer(),
							outer.mUserpin,
							
							str,"confdetail",key);

					if (result.hasSuccess()) {

						Log.d(PoolDataUploadExecutor.TAG,
								"~~~~~~~~ Success "+"PoolUploadPictToStorage");
					} else if (result.hasFailure()) {

						// Returns after rescheduling, so keys after the failed one are handled
						// only when the retry runs; a retry repeats the earlier keys.
						outer.mServer = CatfishService.getServerHost();
						outer.mService.scheduleRunnableToService(this,
								2);
						return;
					} else {
						Log.e(PoolDataUploadExecutor.TAG,
								"Error Sending Data: DROP");

					}
				}
				
			}

		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;

		}

	}

	/**
	 * Registers the finished object's file name, type and description with the server. On success
	 * it starts the link request.
	 */
	static class SetDsName implements IDropableRunnable, Runnable {

		final PoolDataUploadExecutor outer;

		private long mAge = 0L;
		
		private CatfishRESTAPI catfishRestAPI = null;

		private boolean send = true;

		private boolean mIsSent = false;
		
		SetDsName(PoolDataUploadExecutor executor){
			this.outer = executor;
			
			mAge = System.currentTimeMillis();
			
		}
		
		public void dropRunnable() {

		}

		public long getAge() {

			return mAge;
		}

		public int scheduleNum = 0;

		public int getScheduleNum() {
			return scheduleNum;
		}

		public void incraseScheduleNum() {
			scheduleNum++;
		};
		
		 /**
		  * Looks up a MIME type from the extension in the URL; returns null when no extension is
		  * found or the type is unknown to MimeTypeMap.
		  */
		 public String getMimeType(String url) {
		        String type = null;
		        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		        if (extension != null) {
		            MimeTypeMap mime = MimeTypeMap.getSingleton();
		            type = mime.getMimeTypeFromExtension(extension);
		         }
		         return type;
		     }

		@Override
		public void run() {

			CatfishResult result = null;

			// The name is passed through Utils.getSafeFileName, and the type comes from the file's
			// extension.
			String filename = Utils.getSafeFileName(outer.mDataFile.getName());
			int type = FizzlinkUtil.getFizzlinkTypeFromExtension(outer.mDataFile);
			
			String description = "";
			
			File f = new File(outer.mDataPath);
			// The description sent to the server is JSON with "desc" (the message, or empty) and
			// "objsequencethumb".
			JSONObject mObjSequenceObj = new JSONObject();
			
			try {			
				mObjSequenceObj.put("desc", outer.mMessage != null ? outer.mMessage : "");
				mObjSequenceObj.put("objsequencethumb",outer.mSequenceThumb);
				Log.d(PoolDataUploadExecutor.TAG ,"!@@@ objsequencethumb:"+outer.mSequenceThumb+" ownerpin:"+outer.mUserpin);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}


			 description = mObjSequenceObj.toString();
			
			Log.e(PoolDataUploadExecutor.TAG,"obyek owner:"+outer.mUserpin+" objsequence:"+outer.mSequence);
			result = this.catfishRestAPI
					.setDsName(outer.mServer, outer.mUserpin,
						outer.mUserpin, outer.mSequence,
						//Storage Object and ownwer of object is always the same.
						filename, type, description);

			// Only success moves the chain forward. The link request is posted and this method
			// returns without calling cleaningup on the result.
			if (result.hasSuccess()) {

				// Schedule GET SLINK as RESUMEABLE
				outer.mService.postToServiceHandler(new GetSlinkFromServer(outer),
						2);
				return;

			}
			else if (result.hasFailure()) {

				Log.d(PoolDataUploadExecutor.TAG,
						"----SetDsName: FAILURE !!!: Re Schedule");

				// Failure retries against the refreshed host. A result that is neither success nor
				// failure falls through to the log below and ends the chain with no retry.
				outer.mServer = CatfishService.getServerHost();
				outer.mService.scheduleRunnableToService(this,
						2);
			} else {

				Log.e(PoolDataUploadExecutor.TAG, "----SetDsName: ERROR: DROP");
			}

			result.cleaningup();

		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;
			
		}

	}
}
