/*
 * Uploads one local file (image, voice, audio, video or other data) as a chat message to one or
 * more recipients, sending it in chunks and then announcing it. The constructor assigns one
 * sequence and one conversation key per recipient and registers a cancel receiver. run() prepares
 * a readable stream, re-encoding images into a cache file first, stores a QUEUEING message per
 * recipient and posts DataChatUploadChunk. That runnable reposts itself chunk by chunk, then hands
 * off to SetDsName, GetSlinkFromServer and SendChatToFriend in turn; each posts the next on
 * success and reschedules itself on a retryable failure. The nested runnables share the outer
 * fields, so mRecipients, mSequences, mConvKeys and mMessageObjects must stay index-aligned, and
 * ChatDeliveryStatus writes outcomes back to storage on the DB thread.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageReScaler;
import com.bradera.media.ImageThumbnailer;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.uisvcexec.GetStreamThumbnailExecutor;
import com.bradera.svcpersistent.DataStorageDownloadInfo;
import com.bradera.svcpersistent.DataStorageUploadBase;
import com.bradera.util.ExifRotateUtils;
import com.bradera.util.FizzlinkUtil;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resume helpers isResumeProcess, getResumeUploadData, updateTaskState and deleteTaskState
 * come from DataStorageUploadBase; they let an interrupted upload continue from its stored byte
 * offset and key.
 */
public class ChatDataUploadExecutor extends DataStorageUploadBase
	implements Runnable {
	final static String TAG = ChatDataUploadExecutor.class.getSimpleName();

	/**
	 * Each read fills at most 0x40000 = 262144 bytes. The single buffer of this size is reused for
	 * every chunk, so a chunk must be accepted before the buffer is refilled.
	 */
	private final static int CHUNK_MAXSIZE = 0x40000;// 256K
	/**
	 * A message equal to this marker text suppresses the CHAT_MEDIA broadcast in
	 * sendBroadcastIntent.
	 */
	private static final String LONG_MESSAGE = "_longmessage_";

	CatfishService mService = null;
   	
	private ICatfishUIBinder mServiceBinder = null;

	/**
	 * Host used for the chunk, setDsName and getSlink calls; each retryable failure replaces it
	 * with CatfishService.getServerHost() before rescheduling.
	 */
	volatile String mServer = null;

	volatile String mUserpin = null;
	/**
	 * Primary recipient; after the constructor it always equals mRecipients[0].
	 */
	volatile String mRecipient = null;
	/**
	 * Index i here matches index i in mSequences, mConvKeys and mMessageObjects, so all four must
	 * keep the same order and length.
	 */
	volatile String[] mRecipients = null;
	String mDataPath = null;
	String mMessage = null;
	
	/**
	 * Upload key: the first recipient's sequence, or the stored key when resuming. It names the
	 * task state and the server object for the chunk and getSlink calls.
	 */
	volatile long mSequence = 0;
	/**
	 * Fresh sequence sent as objsequencethumb inside the setDsName description.
	 */
	volatile long mSequenceThumb = 0;
	/**
	 * Object sequence stored on every recipient's message and passed to setDsName; it follows
	 * mSequence, including on resume.
	 */
	long mObjSequence = 0;
	// Keep-track of the sequence number

	String mImagethumuri = null;

	/**
	 * Re-encoded copy of an image, uploaded instead of the original. It stays null for other
	 * types, which is why the cleanup paths check for null first.
	 */
	File mCacheFile = null;
	String mFilename = null;
	
	// Type of the media
	String mTipe = null;

	/**
	 * Link returned by getSlink; SendChatToFriend puts it in the payload and ChatDeliveryStatus
	 * copies it onto stored messages once it is known.
	 */
	String mSlink = null;

	/**
	 * Set by mCancelUploadReceiver; DataChatUploadChunk checks it just before and just after each
	 * chunk upload.
	 */
	boolean mCancelUpload = false;
	
	CatfishMessageObject mMessageObject = null;	
	CatfishMessageObject[] mMessageObjects = null;

	public File mDataFile = null;
	public String mConvKey;

	/**
	 * Offset of the next byte to send; after a chunk is accepted it becomes the server's byteend +
	 * 1.
	 */
	public int mBytestart = 0;
	public int mChunksent = 0;
	/**
	 * Bytes currently held in mChunkbuffer: 0 before the first read, and -1 once the stream is
	 * exhausted, which ends the upload.
	 */
	public int mChunksize = 0;
	public volatile int mDatasize = 0;

	public byte[] mChunkbuffer = null;
	public FileInputStream mChunkstream = null;
	/**
	 * False while the buffered chunk still has to be sent or resent; the next run then reuses
	 * mChunkbuffer instead of reading further.
	 */
	public boolean bNeedRead = true;
	
	/**
	 * One key of the form userpin:recipient per recipient, used to reload that conversation for
	 * the client.
	 */
	public String[] mConvKeys = null;
	public volatile long[] mSequences = null;
	
	Context mContext = null;	
	ICatfishClientInterface mClientInterface = null;
	
   	/**
   	 * Single-recipient form: it passes a null recipient list, so the main constructor builds a
   	 * one-element list from recipient.
   	 */
   	public ChatDataUploadExecutor(CatfishService service, ICatfishClientInterface clientinterface, Context context,
			String server, String userpin, String recipient,
			String datapath, String message, ICatfishUIBinder serviceBinder, String tipe)
   	{
   		this(service, clientinterface, context, server, userpin, recipient, null, datapath, message, serviceBinder, tipe);
   	}
   	
	/**
	 * Normalises the recipients, allocates per-recipient sequences and keys, and announces
	 * progress 0. Nothing is uploaded until run() is called.
	 */
	public ChatDataUploadExecutor(CatfishService service, ICatfishClientInterface clientinterface, Context context,
			String server, String userpin, String recipient, String[] recipients,
			String datapath, String message, ICatfishUIBinder serviceBinder, String tipe) {
		mContext = context;
		mClientInterface = clientinterface;
		mServiceBinder = serviceBinder;
		mService = service;
		
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mRecipients = recipients;
		
		mDataPath = datapath;
		mMessage = message;
		mSequenceThumb = CatfishRESTAPI.uniqueMonotonicSequence();
		mTipe = tipe;
	
		mChunkbuffer = new byte[CHUNK_MAXSIZE];

		// A list is used only when no single recipient was given. For example, recipient "A" with
		// list {"B","C"} ends up as {"A"}, while null with {"B","C"} keeps the list and makes "B"
		// primary.
		if ((null != mRecipients) && (null == mRecipient)) {
			mRecipient = mRecipients[0];
		} else {
			
			Log.d(TAG, "recipient not null create new recipients array");
			mRecipients = new String[1];
			mRecipients[0] = mRecipient;
		}
		Log.d(TAG, "recipients length: " + mRecipients.length);
		// Each recipient gets its own sequence from uniqueMonotonicSequence. These tag the stored
		// messages, progress broadcasts and sendMessage calls.
		mSequences = new long[mRecipients.length];
		for (int i=0;i<mSequences.length;i++){
			mSequences[i] = CatfishRESTAPI.uniqueMonotonicSequence();
			Log.d(TAG, "seq on constructor:" + mSequences[i]);
		}
		// Until a resume overrides them, the upload key and the object sequence are both the first
		// recipient's sequence.
		mSequence = mSequences[0];
		mObjSequence = mSequence;
		Log.d(TAG, "seq:" + mSequence + " objseq:" + mObjSequence);
		
		this.mConvKeys = new String[mRecipients.length];
		if (null != mRecipients) {
			Log.d(TAG, "multi user create convkey as many as user");
			int idxconv = 0;
			for (String p : mRecipients) {
				// For example, userpin "U1" and recipient "B" give the key "U1:B".
				mConvKeys[idxconv] = mUserpin + ":" + p;
				Log.d(TAG, "convkey-"+idxconv+": "+mConvKeys[idxconv]);
				idxconv++;
			}
			this.mConvKey = mConvKeys[0];			
		}
				
		Log.d(TAG, "+++ datapath:" +mDataPath+ "+++");
		// Without a path nothing else is set up: mDataFile stays null, no progress is broadcast
		// and the cancel receiver is not registered. The error text is looked up by resource name
		// at run time.
		if (null == mDataPath) {
			Log.d(TAG, "+++ datapath:" +null+ "+++");
			int errorstringid = mContext.getResources().getIdentifier(
					"error_generic", "string", "com.bradera");
			Toast.makeText(mContext, errorstringid, Toast.LENGTH_SHORT).show();

			return;
		}

		mDataFile = new File(mDataPath);
		mFilename = mDataFile.getName();
				
		// Announce progress 0 for every recipient's sequence so each pending message can show its
		// upload state.
		for (long seq:mSequences){
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
			intent.putExtra("progress", 0);
			intent.putExtra("sequence", seq);
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
		}
		// Registered once here; the upload's completion, cancel, drop and error paths unregister
		// it.
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelUploadReceiver,
				new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_UPLOAD"));
	}

	/**
	 * Deletes the file behind a file URI's path if it exists. Exceptions are only printed, so
	 * cleanup never aborts the caller.
	 */
	final void deteleThumbFile(Uri uri)
	{
		try {
			File thumbfile = new File(uri.getPath());
			if(thumbfile.exists()) {
				Log.d(TAG, "Delete thumbfile="+thumbfile.getAbsolutePath());
				thumbfile.delete();
			} else {
				Log.d(TAG, "thumbfile="+thumbfile.getAbsolutePath()+": Not exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes mDataFile in two passes. The first, with inJustDecodeBounds, reads only the width
	 * and height; calculateSampleSize turns them and the target 240 into inSampleSize for the real
	 * ARGB_8888 decode. BitmapFactory returns null for an undecodable file, and callers treat that
	 * as a cancel.
	 */
	final Bitmap rescaleBitmap() {
		Bitmap bmpnew = null;
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mDataFile.getAbsolutePath(), options);

		int scale = ImageReScaler
				.calculateSampleSize(options.outWidth,
						options.outHeight, 240);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap originalImage = BitmapFactory.decodeFile(
				mDataFile.getAbsolutePath(), opts);
		
		bmpnew = originalImage;
		return bmpnew;
	}
	
	/**
	 * Chooses a preparation path by mTipe, and each path ends by storing QUEUEING messages and
	 * posting DataChatUploadChunk. Image, video and other data do this from the thumbnailer's
	 * onPostExecute; voice and audio do it directly on the calling thread.
	 */
	@Override
	public void run() {
		Log.d(TAG, "To:"+mRecipient+", Type:"+mTipe);
		
		// On resume, restore the byte offset and switch mSequence and mObjSequence to the stored
		// key, so the chunks continue the same server object.
		if (isResumeProcess()) {
			mBytestart = getResumeUploadData().mBytestart;
			mChunksent = mBytestart;
	
			mSequence = Long.parseLong(getResumeUploadData().mKey);
			mObjSequence = mSequence;
		}

		// Images are uploaded as a re-encoded, downsampled copy in the cache file, while the
		// stored message still points at the original path.
		if (mTipe.equals("image") || mTipe.equals("image_JPEG")) {
			ImageThumbnailer thumbnailer = new ImageThumbnailer(mService, CatfishService.getUserPIN(), 1, 1.5f) {

				@Override
				protected void onPostExecute(Uri uri) {
					// Without a thumbnail the image path ends here, before anything is stored or
					// uploaded.
					if (null == uri) return;
					
					mImagethumuri = uri.toString();
					Log.d(TAG,"Thumbnail is created: "+uri.toString());					
					
					try {
						// getCacheFile may return null; then the thumbnail is deleted and the
						// upload is abandoned.
						mCacheFile = CatfishPhotoStorage.getCacheFile(ChatDataUploadExecutor.this.mContext, mFilename);
						if (null == mCacheFile) {
							deteleThumbFile(uri);
							// CANCEL PROCESSING
							
							LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
							
							return;
						}
						
						FileOutputStream fout = new FileOutputStream(mCacheFile);

						Bitmap bmpnew = rescaleBitmap();
						
						// A null bitmap means the original could not be decoded, so the half-made
						// cache file is closed and deleted along with the thumbnail.
						if(null == bmpnew) {
							// CANCEL PROCESSING
					        try {
					        	fout.close();
					        	if (mCacheFile.exists()) mCacheFile.delete();
					        } catch (IOException e)	{}

							LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
							deteleThumbFile(uri);
							
							return;
						}

						// Determine the compress format
						Bitmap.CompressFormat format = null;
						Log.d(TAG, "Image type = "+mTipe);						
						// image_JPEG is re-encoded as JPEG and any other image type as PNG; PNG is
						// lossless and ignores the quality value of 90.
						if (mTipe.equals("image_JPEG")) {
							Log.d(TAG, "Compress using JPEG format");
							format = Bitmap.CompressFormat.JPEG;	
						}
						else{
							Log.d(TAG, "Compress using PNG format");
							format = Bitmap.CompressFormat.PNG;
						}
						
						bmpnew.compress(format, 90, fout);
						// The bitmap is recycled once it is written, because only the encoded file
						// is needed from here on.
						bmpnew.recycle();
						
				        try {
				        	fout.flush();
				        	fout.close();
				        } catch (IOException e)	{}
						
						// Size and stream come from the cache file, not the original, so every
						// byte offset refers to the re-encoded data.
						mDatasize = Long.valueOf(mCacheFile.length())
								.intValue();
						mChunkstream = new FileInputStream(mCacheFile);

						// When resuming, skip the bytes the server already accepted so that the
						// next read starts at mBytestart.
						if (isResumeProcess()) {
							mChunkstream.skip(mBytestart);
						}
					} catch (Exception e) {
						// Any failure while preparing the cache file abandons the upload: the
						// stream is cleared and the cache file and thumbnail are deleted.
						Log.d(TAG, "----Chat Send Image Error: "+e.toString());
						
						// CANCEL PROCESSING
						LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
						mChunkstream = null;

						if (mCacheFile.exists()) mCacheFile.delete();
						deteleThumbFile(uri);
						
						return;
					}

					Log.d(TAG,"----Chat Send Image: Put Message in recipients record: "+mDataFile.getAbsolutePath());
					CatfishDataStorage datastorage = new CatfishDataStorage(mService);
					FriendListDataStorage frndstorage = new FriendListDataStorage(mService);
					
					final String username = CatfishService.getCatfishPreferences().getString("username", null);
					// One message object per recipient, all sharing mObjSequence and the
					// thumbnail, each with its own sequence, which also serves as its receive
					// timestamp.
					mMessageObjects = new CatfishMessageObject[mRecipients.length];
					int idx=0;
					for (String p : mRecipients) {
						mMessageObjects[idx] = CatfishMessageObject.obtain();
						mMessageObjects[idx].messagetype = MessageType.PHOTOSEND_WCOMMENT;
						mMessageObjects[idx].userpin = mUserpin;
						mMessageObjects[idx].message = mMessage;
						mMessageObjects[idx].sequence = mSequences[idx];
						mMessageObjects[idx].object_sequence = mObjSequence;
						mMessageObjects[idx].object_owner = mUserpin;
						mMessageObjects[idx].image_path = mDataFile.getAbsolutePath();
						mMessageObjects[idx].imagethumb_uri = mImagethumuri;
						mMessageObjects[idx].deliverystatus = MessageDeliveryStatus.QUEUEING;
						mMessageObjects[idx].username = username;
						mMessageObjects[idx].rcvtimestamp = mSequences[idx];
						mMessageObjects[idx].recipient = p;
						idx++;
					}

					// Store the QUEUEING messages first. Then, for each recipient, update
					// friend-list activity and push the reloaded conversation cursor to the client
					// on the main thread.
					datastorage.storeUserMessage(mMessageObjects);
					frndstorage.setLastMessage(true, mMessageObjects);
					
					idx=0;
					for (CatfishMessageObject msgobj : mMessageObjects) {							
						frndstorage.updateActivityCount(msgobj.recipient, 600);
						frndstorage.setFriendLastActivity(msgobj.recipient, msgobj.rcvtimestamp);
						frndstorage.updateLastChatActivity(msgobj.recipient, msgobj.rcvtimestamp);
						
						Cursor cursor = datastorage.getChatConversation(mConvKeys[idx]);
						mService.postToMainHandler(new InvokeClientCallback(mClientInterface, cursor));
						idx++;
					}
					Log.d(TAG, "----Chat Send Image: Put Message in recipients record: DONE");

					Log.d(TAG, "----Chat Send Image: Post To Service: Upload DATA Chunks");
					// Start the chunk loop; the runnable keeps itself going by reposting until the
					// stream is exhausted.
					mService.postToServiceHandler(new DataChatUploadChunk(mMessage),
							2);
				}
			};
			// With a null mDataFile the thumbnailer is never started and nothing is uploaded.
			if (null != mDataFile) {
				Log.d(TAG, "uri" + Uri.fromFile(mDataFile));
				thumbnailer.execute(Uri.fromFile(mDataFile));
			}
		} else if (mTipe.equals("voice") || mTipe.equals("audio")) {
			Log.d(TAG, "----Chat Send: VOICE OR AUDIO CHAT----");
			try {
				// The original file is uploaded as is; its long length is narrowed to int for the
				// chunk offsets.
				mDatasize = Long.valueOf(mDataFile.length()).intValue();
				mChunkstream = new FileInputStream(mDataFile);

				if (isResumeProcess()) {
					mChunkstream.skip(mBytestart);
				}
			} catch (Exception e) {
				Log.d(TAG, "----Chat Send VoiceAudio: Error: "+e.toString());
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				mChunkstream = null;
				
				return;
			}
			
			Log.d(TAG,"----Chat Send VoiceAudio: Put Message in recipients record: "+mDataFile.getAbsolutePath());
			CatfishDataStorage datastorage = new CatfishDataStorage(mService);
			FriendListDataStorage frndstorage = new FriendListDataStorage(mService);
			
			final String username = CatfishService.getCatfishPreferences().getString("username", null);
			mMessageObjects = new CatfishMessageObject[mRecipients.length];
			
			int idx=0;
			for (String p : mRecipients) {				
				mMessageObjects[idx] = CatfishMessageObject.obtain();					 
				mMessageObjects[idx].messagetype = MessageType.DATASEND_WCOMMENT;
				mMessageObjects[idx].userpin = mUserpin;
				mMessageObjects[idx].message = mMessage;
				mMessageObjects[idx].sequence = mSequences[idx];
				mMessageObjects[idx].object_sequence = mObjSequence;
				mMessageObjects[idx].object_owner = mUserpin;
				// Voice files go in voicefilepath and audio files in datafile_path; the rest of
				// the record is the same.
				if (mTipe.equals("voice")) {
					mMessageObjects[idx].voicefilepath = mDataFile.getAbsolutePath();
				}
				else{
					mMessageObjects[idx].datafile_path = mDataFile.getAbsolutePath();
				}
				mMessageObjects[idx].deliverystatus = MessageDeliveryStatus.QUEUEING;
				mMessageObjects[idx].username = username;
				mMessageObjects[idx].rcvtimestamp = mSequences[idx];
				mMessageObjects[idx].recipient = p;
				idx++;
			}
			
			datastorage.storeUserMessage(mMessageObjects);
			frndstorage.setLastMessage(true, mMessageObjects);
			
			idx=0;
			for (CatfishMessageObject msgobj : mMessageObjects) {				
				frndstorage.updateActivityCount(msgobj.recipient, 600);
				frndstorage.setFriendLastActivity(msgobj.recipient, msgobj.rcvtimestamp);
				frndstorage.updateLastChatActivity(msgobj.recipient, msgobj.rcvtimestamp);
				
				Cursor cursor = datastorage.getChatConversation(mConvKeys[idx]);
				mService.postToMainHandler(new InvokeClientCallback(mClientInterface, cursor));
				idx++;
			}
			Log.d(TAG, "----Chat Send VoiceAudio: Put Message in recipients record: DONE");
			
			Log.d(TAG, "----Chat Send VoiceAudio: Post To Service: Upload DATA Chunks");
			mService.postToServiceHandler(new DataChatUploadChunk(mMessage),
					2);
			
		} else if (mTipe.equals("video")) {
			
			// Create thumbnail
			Log.d(TAG, " --- Chat Send Video create thumbnail --- ");
			(new ImageThumbnailer(mService, CatfishService.getUserPIN(), 0, true, mDataFile.getAbsolutePath()) {
				
				// Unlike the image path, a missing thumbnail does not stop a video upload; only
				// the thumbnail URI is left null.
				@Override
				protected void onPostExecute(Uri uri) {
					Log.d(TAG, " --- Chat Send Video: onPostExecute, create thumbnail --- ");
					if (null != uri)
						mImagethumuri = uri.toString();
					try {
						// Videos upload the original file unchanged.
						mDatasize = Long.valueOf(mDataFile.length()).intValue();
						mChunkstream = new FileInputStream(mDataFile);

						if (isResumeProcess()) {
							mChunkstream.skip(mBytestart);
						}
					} catch (Exception e) {
						Log.d(TAG, "----Chat Send Video: Error: "+e.toString());
						LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
						mChunkstream = null;

						return;
					}
					Log.d(TAG,"----Chat Send Video: Put Message in recipients record: "+mDataFile.getAbsolutePath());
					CatfishDataStorage datastorage = new CatfishDataStorage(mService);
					FriendListDataStorage frndstorage = new FriendListDataStorage(mService);
					
					final String username = CatfishService.getCatfishPreferences().getString("username", null);					
					mMessageObjects = new CatfishMessageObject[mRecipients.length];
					
					int idx=0;						
					for (String p : mRecipients) {
						mMessageObjects[idx] = CatfishMessageObject.obtain();					 
						mMessageObjects[idx].messagetype = MessageType.VIDEO_STREAMING;
						mMessageObjects[idx].userpin = mUserpin;
						mMessageObjects[idx].message = mMessage;
						mMessageObjects[idx].sequence = mSequences[idx];
						mMessageObjects[idx].object_sequence = mObjSequence;
						mMessageObjects[idx].object_owner = mUserpin;
						mMessageObjects[idx].datafile_path = mDataFile.getAbsolutePath();
						mMessageObjects[idx].imagethumb_uri = mImagethumuri;
						mMessageObjects[idx].deliverystatus = MessageDeliveryStatus.QUEUEING;
						mMessageObjects[idx].username = username;
						mMessageObjects[idx].rcvtimestamp = mSequences[idx];
						mMessageObjects[idx].recipient = p;
						idx++;
					}
					
					datastorage.storeUserMessage(mMessageObjects);
					frndstorage.setLastMessage(true, mMessageObjects);
					Log.d(TAG, "msgobj size: " + mMessageObjects.length);
					
					idx=0;
					for (CatfishMessageObject msgobj : mMessageObjects) {						
						// The type switch below changes the in-memory objects only after they were
						// stored, and SendChatToFriend later reads that type when it sends.
						frndstorage.updateActivityCount(msgobj.recipient, 600);
						// Stored as video streaming, sent as data
						msgobj.messagetype = MessageType.DATASEND_WCOMMENT;
						frndstorage.setFriendLastActivity(msgobj.recipient, msgobj.rcvtimestamp);
						frndstorage.updateLastChatActivity(msgobj.recipient, msgobj.rcvtimestamp);
						
						Cursor cursor = datastorage.getChatConversation(mConvKeys[idx]);
						mService.postToMainHandler(new InvokeClientCallback(mClientInterface, cursor));
						idx++;
					}
					Log.d(TAG, "----Chat Send Video: Put Message in recipients record: DONE");

					Log.d(TAG, "----Chat Send Video: Post To Service: Upload DATA Chunks");
					
					mService.postToServiceHandler(new DataChatUploadChunk(mMessage), 2);
					
				}				
			}).execute(Uri.fromFile(mDataFile));			
		
		} else {
			// Any other type is treated as generic data: a thumbnail is attempted, and the
			// original file is uploaded whether or not one is produced.
			Log.d(TAG, " --- Chat Send FileData: create thumbnail --- ");
			(new ImageThumbnailer(mService, CatfishService.getUserPIN(), 0, false, mDataFile.getAbsolutePath(), 1.5f) {
				
				@Override
				protected void onPostExecute(Uri uri) {
					Log.d(TAG, " --- Chat Send FileData: onPostExecute, create thumbnail --- ");
					if (null != uri)
						mImagethumuri = uri.toString();
					
					try {
						mDatasize = Long.valueOf(mDataFile.length()).intValue();
						mChunkstream = new FileInputStream(mDataFile);

						if (isResumeProcess()) {
							mChunkstream.skip(mBytestart);
						}
					} catch (Exception e) {
						Log.d(TAG, "----Chat Send FileData: Erroor: "+e.toString());
						
						// CANCEL PROCESSING
						LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
						mChunkstream = null;

						return;
					}
					Log.d(TAG,"----Chat Send FileData: Put Message in recipients record: "+mDataFile.getAbsolutePath());
					CatfishDataStorage datastorage = new CatfishDataStorage(mService);
					FriendListDataStorage frndstorage = new FriendListDataStorage(mService);
					
					final String username = CatfishService.getCatfishPreferences().getString("username", null);					
					mMessageObjects = new CatfishMessageObject[mRecipients.length];
					
					int idx=0;
					for (String p : mRecipients) {
						mMessageObjects[idx] = CatfishMessageObject.obtain();					
						mMessageObjects[idx].messagetype = MessageType.DATASEND_WCOMMENT;
						mMessageObjects[idx].userpin = mUserpin;
						mMessageObjects[idx].message = mMessage;
						mMessageObjects[idx].sequence = mSequences[idx];
						mMessageObjects[idx].object_sequence = mObjSequence;
						mMessageObjects[idx].object_owner = mUserpin;
						mMessageObjects[idx].datafile_path = mDataFile.getAbsolutePath();
						mMessageObjects[idx].imagethumb_uri = mImagethumuri;
						mMessageObjects[idx].deliverystatus = MessageDeliveryStatus.QUEUEING;
						mMessageObjects[idx].username = username;
						mMessageObjects[idx].rcvtimestamp = mSequences[idx];
						mMessageObjects[idx].recipient = p;
						idx++;
					}
					
					datastorage.storeUserMessage(mMessageObjects);
					frndstorage.setLastMessage(true, mMessageObjects);
					idx=0;
					for (CatfishMessageObject msgobj : mMessageObjects) {						
						frndstorage.updateActivityCount(msgobj.recipient, 600);
						frndstorage.setFriendLastActivity(msgobj.recipient, msgobj.rcvtimestamp);
						frndstorage.updateLastChatActivity(msgobj.recipient, msgobj.rcvtimestamp);
						
						Cursor cursor = datastorage.getChatConversation(mConvKeys[idx]);
						mService.postToMainHandler(new InvokeClientCallback(mClientInterface, cursor));
						idx++;
					}
					Log.d(TAG, "----Chat Send FileData: Put Message in recipients record: DONE");

					Log.d(TAG, "----Chat Send FileData: Post To Service: Upload DATA Chunks");
					
					mService.postToServiceHandler(new DataChatUploadChunk(mMessage), 2);
	
				}
				
			}).execute(Uri.fromFile(mDataFile));
		}

	}

	/**
	 * Broadcasts a CHAT_MEDIA intent describing one sent media message. The conversation key is
	 * rebuilt from the object's own userpin and recipient, so each recipient gets its own key;
	 * mConvKey is used only when the recipient is null. The message extra is the executor's
	 * mMessage, not the object's text.
	 */
	public void sendBroadcastIntent(CatfishMessageObject chatObj) {
		// Do not broadcast for a long message
		if (chatObj != null && chatObj.message != null && chatObj.message.equals(LONG_MESSAGE)) {
			return;
		}

		Intent i = new Intent();
		String convkey = (null != chatObj.recipient) ? chatObj.userpin + ":" + chatObj.recipient : mConvKey;
		if (null == convkey) {
			convkey = chatObj.userpin + ":" + chatObj.recipient;
		}
		i.putExtra("senderpin", chatObj.userpin);
		i.putExtra("sendername", chatObj.username);
		i.putExtra("conversation_key", convkey);
		i.putExtra("image_path", chatObj.image_path);
		i.putExtra("sequence", chatObj.sequence);
		i.putExtra("imagethumb_uri", chatObj.imagethumb_uri);
		i.putExtra("voicefilepath", chatObj.voicefilepath);
		i.putExtra("datafile_path", chatObj.datafile_path);
		i.putExtra("message", mMessage);	
		// messagetype travels as its enum ordinal, so receivers depend on the enum's declaration
		// order.
		i.putExtra("messagetype", chatObj.messagetype.ordinal());
		i.putExtra("rcvtimestamp", chatObj.rcvtimestamp);
		i.putExtra("object_owner", chatObj.object_owner);
		i.putExtra("object_sequence", chatObj.object_sequence);

		i.setAction("com.bradera.intents.action.CHAT_MEDIA");
		mService.sendBroadcast(i);
		Log.d(TAG, "sendBroadcastIntent: SEND BROADCAST MEDIA FROM CHAT WITH TEXT");
	}
	
	/**
	 * Uploads one chunk per run and reposts itself until the stream ends, then posts SetDsName.
	 * bNeedRead decides whether a run reads fresh bytes or resends the buffered chunk. run()
	 * dereferences m_RestAPI, so setRestAPI must be called first.
	 */
	private class DataChatUploadChunk implements Runnable, IDropableRunnable {
		private CatfishRESTAPI m_RestAPI = null;
		private volatile long mAge = System.currentTimeMillis();
		public int scheduleNum = 0;
		private String mMsg = null;
		
		public DataChatUploadChunk(String msg) {
			// mChunksize is still 0 only before any chunk has been read, so only a construction
			// before the first read marks the messages QUEUEING.
			if (mChunksize == 0) {
				mService.postRunnableToDbThread( 
						new ChatDeliveryStatus(MessageDeliveryStatus.QUEUEING, msg));
			}
			mMsg = msg;
		}
		

		/**
		 * Called when the service gives up on this runnable: removes the image cache file, the
		 * cancel receiver and the saved resume state.
		 */
		@Override
		public void dropRunnable() {
			if ((null != mCacheFile) && (mCacheFile.exists()))
				mCacheFile.delete();
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
			deleteTaskState(String.valueOf(mSequence), false);
		}
		@Override
		public long getAge() {
			return mAge;
		}
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}
		@Override
		public void incraseScheduleNum() {
			++scheduleNum;			
		}
		
		@Override
		public void run() {
			JSONObject jTipe = new JSONObject();
			try {
				jTipe.put("type", mTipe);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Progress is saved on every pass, keyed by mSequence with the current offset, so an
			// interrupted upload can resume from mBytestart. The JSON extra records mTipe, for
			// example {"type":"voice"}.
			updateTaskState(String.valueOf(mSequence), mDataFile.getAbsolutePath(), mDatasize, mBytestart,DataStorageDownloadInfo.DataStorageStreamType.CHAT_DATA.ordinal(),jTipe.toString(), false);
		
			// A stream that never opened marks all the messages DROP and clears the task state
			// instead of uploading.
			if (null == mChunkstream) {
					Log.d(TAG, "----DataChatUploadChunk: INVALID CHUNKSTREAM (NULL): CANCELED");

				    LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
					mService.postRunnableToDbThread( 
							new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));
					
					if ((null != mCacheFile) && (mCacheFile.exists()))
						mCacheFile.delete();
					deleteTaskState(String.valueOf(mSequence), false);

					return;
			}

			 int nRead = -1;
			 
			 try { 				 
				// Read only when the previous chunk was accepted; a resend reuses the same buffer
				// and mChunksize. With full reads, a 600000-byte file gives 262144, 262144, 75712
				// and then -1.
				if (bNeedRead) {
					bNeedRead = false;

					nRead = mChunkstream.read(mChunkbuffer, 0, CHUNK_MAXSIZE);
					mChunksize = nRead;
				}
			} catch (IOException e) {
				Log.d(TAG, "----DataChatUploadChunk: FAIL TO READ STREAM: CANCELED");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				mService.postRunnableToDbThread( 
						new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));
				if ((null != mCacheFile) && (mCacheFile.exists()))
					mCacheFile.delete();
				deleteTaskState(String.valueOf(mSequence), false);
				return;
			}

			// A size of -1 (end of stream) or 0 means every byte was accepted. The code then
			// announces the media, posts SetDsName, and releases the stream, the cache file and
			// the task state.
			if (mChunksize <= 0) {
				// Call ME ONLY ONCE: At the last attempt
				
				Log.d(TAG,"----DataChatUploadChunk: SENT COMPLETE-----@@@@");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				
				if(mMessageObject != null){
					sendBroadcastIntent(mMessageObject);
				}
				
				if (null != mMessageObjects) {
					
					for (CatfishMessageObject msgobj : mMessageObjects) {
						sendBroadcastIntent(msgobj);
					}
				}
				
				Log.d(TAG,"----DataChatUploadChunk: Post To Notify Recipients");
				mService.postToServiceHandler(new SetDsName(mMsg),
						2);

				try {
					mChunkstream.close();
				} catch (IOException e) {}
				if ((null != mCacheFile) && (mCacheFile.exists()))
					mCacheFile.delete();				
					
				deleteTaskState(String.valueOf(mSequence), false);
				
				return;
			}

			// Cancel is checked here and again after the upload call, so a cancel that arrives
			// during a slow chunk still stops the loop before the next post. Each sequence
			// receives progress 101 with progress_state 3, and the messages are marked DROP.
			if (mCancelUpload) {
				Log.d(TAG, "DataChatUploadChunk: canceling upload is on progress(1).....");

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);

				for (long l : mSequences) {
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", 101);
					intent.putExtra("sequence", l);
					intent.putExtra("progress_state", 3);				
					LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
				}
				
				mService.postRunnableToDbThread( 
							new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));
				
				deleteTaskState(String.valueOf(mSequence), false);

				return;
			}
			
			// Send the buffered bytes as the range mBytestart to mBytestart + mChunksize - 1 of
			// mDatasize, under mSequence.
			CatfishRESTAPI.CatfishResult resUpload = m_RestAPI
					.uploadDataChunk(mServer, mUserpin, mSequence,
							mDatasize, mBytestart, mChunksize, mChunkbuffer);
			if (mCancelUpload) {
				Log.d(TAG, "DataChatUploadChunk: canceling upload is on progress(2).....");

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				
				for (long l : mSequences) {
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", 101);
					intent.putExtra("sequence", l);
					intent.putExtra("progress_state", 3);				
					LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
				}
				
				mService.postRunnableToDbThread( 
						new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));
				
				deleteTaskState(String.valueOf(mSequence), false);
				
				return;
			}

			if (resUpload.hasSuccess()) {
				mAge = System.currentTimeMillis();

				// A success with byteend 0 means the chunk was not taken, so the buffer is kept
				// and this runnable is posted again.
				if (0 == resUpload.byteend) {
					Log.d(TAG, "----DataChatUploadChunk: Byte End is 0: RESEND");

					bNeedRead = false;
					
					mAge = System.currentTimeMillis();
					mService.postToServiceHandler(this, 2);

					return;
				}
				
				// The server reports an inclusive end offset. With mBytestart 262144 and
				// mChunksize 262144 it must answer 524287; any other value drops the whole upload,
				// since the code only ever reads forward.
				if (mChunksize != resUpload.byteend - mBytestart + 1) {
					Log.d(TAG, "----DataChatUploadChunk: TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");

					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
										
					try { mChunkstream.close(); } catch (IOException e) { /* ignored */ }
					mService.postRunnableToDbThread( 
							new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));
					if ((null != mCacheFile) && (mCacheFile.exists()))
						mCacheFile.delete();
					deleteTaskState(String.valueOf(mSequence), false);
					resUpload.cleaningup();

					return;
				}

				Log.d(TAG, "DataChatUploadChunk Sent: " + String.valueOf(resUpload.byteend - mBytestart) +
						" bytes: "+String.valueOf(mBytestart)+"-"+String.valueOf(resUpload.byteend)+": SELF RE-POST");

				// Next batch
				mChunksent += resUpload.byteend - mBytestart + 1;
				
				mBytestart = resUpload.byteend + 1;
				
				// The product is computed as a long so that 100 * offset cannot overflow an int on
				// files above about 21 MB. Example: 524288 of 1048576 bytes gives 52428800 /
				// 1048576 = 50 percent. An empty file never reaches this point, because its first
				// read returns -1.
				long value = (long)100*mBytestart;
				long data = mDatasize;
				long percentage = value / data;

				Log.d(TAG,">>> Value of progress::"+value+" "+data+" "+percentage);
				
				for (long l : mSequences) {
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", (int)percentage);
					intent.putExtra("sequence", l);
					intent.putExtra("progress_state", 1);

					LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
				}
				
				// The chunk was accepted, so the next run reads fresh bytes.
				bNeedRead = true;

				mService.postToServiceHandler(this, 2);
				
			} else if (resUpload.hasFailure()) {
				Log.d(TAG, "----DataChatUploadChunk: FAILURE !!!: Re Schedule");
				
				bNeedRead = false;
				mServer = CatfishService.getServerHost();
				mService.scheduleRunnableToService(this, 2);
				
			} else {
				Log.e(TAG, "----DataChatUploadChunk: ERROR: DROP");

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				
				
				for (long l : mSequences) {
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", 0);
					intent.putExtra("sequence", l);
					intent.putExtra("progress_state", 4);

					LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
				}
				
				try { mChunkstream.close(); } catch (IOException e) { }
				
				mService.postRunnableToDbThread( 
						new ChatDeliveryStatus(MessageDeliveryStatus.DROP, mMsg));

				if ((null != mCacheFile) && (mCacheFile.exists()))
					mCacheFile.delete();
				deleteTaskState(String.valueOf(mSequence), false);

			}

			resUpload.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			m_RestAPI = restAPI;
			
		}
	}

	/**
	 * After the last chunk, registers the uploaded object's file name, type number and description
	 * with the server, then posts GetSlinkFromServer on success. Its dropRunnable does nothing, so
	 * a drop by the service leaves the state as it is.
	 */
	private class SetDsName implements Runnable, IDropableRunnable {
		private boolean send = true;
		private boolean mIsSent = false;

		private CatfishRESTAPI m_RestAPI = null;
		private long mAge = System.currentTimeMillis();
		public int scheduleNum = 0;
		private String mMsgsetdsname = null;
		
		public SetDsName(String msg) {
			mMsgsetdsname = msg;
		}
		
		@Override
		public void dropRunnable() {
		}

		@Override
		public long getAge() {
			return mAge;
		}
		
		/**
		 * Looks up a MIME type from the URL's extension through MimeTypeMap; it returns null when
		 * there is no extension or the extension is unknown.
		 */
		public String getMimeType(String url) {
		    String type = null;
		    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		    if (extension != null) {
		        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		    }
		    return type;
		}		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			++scheduleNum;			
		}
		
		@Override
		public void run() {	
			   // The file name is made safe by Utils.getSafeFileName, and the type number is
			   // derived from the file's extension.
			   String filename = mDataFile.getName();
			   filename = Utils.getSafeFileName(filename);
			   
			   int digestTypeNo = FizzlinkUtil.getFizzlinkTypeFromExtension(mDataFile);
			   
			   String s = null;
			   String json = mMsgsetdsname;
			   
			// Content becomes a JSON string such as {"desc":"hi","objsequencethumb":...}; a null
			// message becomes an empty desc.
			JSONObject Content = new JSONObject();
			try {
				File file = new File(mDataPath);
				String desc = json;
				
				if (desc == null) {
					desc = "";
				}

				Content.put("desc", desc);
				Content.put("objsequencethumb", mSequenceThumb);
				Log.d(TAG, "!@@@ objsequencethumb:"+mSequenceThumb+" ownerpin:"+mUserpin);
				
		    } catch (JSONException e1) {
				e1.printStackTrace();
			}
				s = Content.toString();
								
				Log.d(TAG, "objSequence:"+mObjSequence);
				
				// The object is named by mObjSequence, which follows the sequence the chunks were
				// uploaded under.
				CatfishResult resRes = m_RestAPI.setDsName(
						mServer // String server,
						, mUserpin // String userpin,
						, mUserpin
						, mObjSequence
						, filename
						, digestTypeNo
						, s
				);
				
				if (resRes.hasSuccess()) {
							mService.postToServiceHandler(new GetSlinkFromServer(mMsgsetdsname),
									2);
							return;
					
				} else {
					// A retryable failure reschedules with a refreshed host and still reports
					// progress_state 4 for each sequence.
					if (resRes.hasFailure()) {
						Log.d(TAG, "----SetDsName: FAILURE !!!: Re Schedule");
						
						mServer = CatfishService.getServerHost();
						mService.scheduleRunnableToService(this, 2);
						for (long l : mSequences) {
							Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
							intent.putExtra("progress", 101);
							intent.putExtra("sequence", l);
							intent.putExtra("progress_state", 4);

							LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);							
						}
						
					} else {
						
						// Fatal: every sequence gets progress_state 4, and every message is marked
						// DROP by a ChatDeliveryStatus without message text, so the stored text is
						// rebuilt from an empty message.
						for (long l : mSequences) {
							Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
							intent.putExtra("progress", 101);
							intent.putExtra("progress_state", 4);
							intent.putExtra("sequence", l);
		
							LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);							
						}
						
						Log.e(TAG, "----SetDsName: SETDSNAME ERROR: DROP"); 
						mService.postRunnableToDbThread( 
								new ChatDeliveryStatus(MessageDeliveryStatus.DROP));
					}
				}
			resRes.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			m_RestAPI = restAPI;
		}		
	}
			
	
	/**
	 * Fetches the link for the uploaded object and, on success, fans out three jobs: a stream
	 * thumbnail fetch, a file-info lookup and SendChatToFriend. SendChatToFriend relies on mSlink
	 * being set first.
	 */
	private class GetSlinkFromServer implements Runnable, IDropableRunnable {
		private boolean send = true;
		private boolean mIsSent = false;
		
		private String mMsg = null;
		
		private CatfishRESTAPI m_RestAPI = null;
		private long mAge = System.currentTimeMillis();
		public int scheduleNum = 0;
		
		public GetSlinkFromServer(String msg) {
			mMsg = msg;
		}
		
		@Override
		public void dropRunnable() {
		}

		@Override
		public long getAge() {
			return mAge;
		}
		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			++scheduleNum;			
		}
		
		@Override
		public void run() {
			
			// The link is requested by mSequence, the same key the chunks were uploaded under.
			CatfishResult resSlink = m_RestAPI.getSlink(mServer, mUserpin, mUserpin, mSequence);
			
			if (resSlink.hasSuccess()) {
				mSlink = resSlink.slink;
				
				mService.postToServiceHandler(new GetStreamThumbnailExecutor(mService, mSlink),
						2);
				
				
				mService.postRunnableToService(new SlinkFileInfoExecutor(mService, mSequence, CatfishService.getCurrentServerHost(),
													mSlink, false, false),
								2);
				
				mService.postToServiceHandler(new SendChatToFriend(mMsg), 2);
			} else {
				if (resSlink.hasFailure()) {
					Log.d(TAG, "----GetSlinkFromServer: FAILURE !!!: Re Schedule");
					
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService(this, 2);
					
					for (long l : mSequences) {
						Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
						intent.putExtra("progress", 101);
						intent.putExtra("progress_state", 4);
						intent.putExtra("sequence", l);
	
						LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);							
					}
					
				} else {
					
					Log.e(TAG, "----GetSlinkFromServer: ERROR: DROP");
							
					mService.postRunnableToDbThread( 
							new ChatDeliveryStatus(MessageDeliveryStatus.DROP));
					
					for (long l : mSequences) {
						Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
						intent.putExtra("progress", 101);

						intent.putExtra("sequence", l);
						intent.putExtra("progress_state", 4);
	
						LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);							
					}
				}
			}
			resSlink.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			m_RestAPI = restAPI;
		}		
	}
	
	/**
	 * Sends the chat message carrying mSlink to each recipient under that recipient's sequence and
	 * records SENT or DROP per recipient. It reschedules itself when any send hit a retryable
	 * failure.
	 */
	private class SendChatToFriend implements Runnable, IDropableRunnable {
		private CatfishRESTAPI m_RestAPI = null;
		private long mAge = System.currentTimeMillis();
		public int scheduleNum = 0;
		private String msg = null;
		// Recipients whose send has finished (sent or dropped); a retry skips them.
		private boolean[] mDone = null;
		
		public SendChatToFriend(String msg) {
			this.msg = msg;
		}
			
		@Override
		public void dropRunnable() {
			Log.e(TAG, "SendChatToFriend: SEND ERROR: DROP BY SERVICE !!!");
		}

		@Override
		public long getAge() {
			return mAge;
		}
		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			++scheduleNum;			
		}

		@Override
		public void run() {
			final String sender = CatfishService.getCatfishPreferences().getString("username", null);
			
			JSONObject jsonObject = new JSONObject();			
			try {
				File objdatafile = new File(mDataPath);
				// EXIF rotation is added as exifr only when it is non-zero, and image_JPEG is
				// reported as plain "image". The name is lowercased with Locale.US so the result
				// does not depend on the device locale.
				int orientation = ExifRotateUtils.getExifRotation(objdatafile);				
				
				jsonObject.put("message", mMessage);
				jsonObject.put("name", objdatafile.getName().toLowerCase(Locale.US));
				jsonObject.put("slink", mSlink);
				if (orientation != 0) jsonObject.put("exifr", orientation);
				jsonObject.put("tipe", mTipe.equals("image_JPEG") ? "image" : mTipe);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			Log.d(TAG, "SendChatToFriend: sender: "+sender);
			
			// mDone persists across reschedules, so a retry skips recipients already sent or
			// dropped; it is sized from mRecipients on the first run.
			if (null == mDone) mDone = new boolean[mRecipients.length];
			boolean retry = false;
			int idx=0;
			for (String p : mRecipients) {				
				if (mDone[idx]) {
					idx++;
					continue;
				}
				// The type sent is the stored object's, so a video goes out as DATASEND_WCOMMENT
				// here.
				CatfishResult resSend =
						m_RestAPI.sendMessage(
								CatfishService.getCurrentServerHost(), mUserpin, p,
								mMessageObjects[idx].messagetype.ordinal(),
								jsonObject.toString(),
								mSequences[idx]
								);
				
				if (resSend.hasSuccess()) {
					FriendListDataStorage FDS = new FriendListDataStorage(mService);					
					Log.d(TAG, "SendChatToFriend: update delivery status");
					FDS.setLastMessageStatus(true, p, MessageDeliveryStatus.SENT.ordinal());
					mDone[idx] = true;

					// Per-recipient update: the single-index ChatDeliveryStatus touches only
					// mMessageObjects[idx].
					mService.postRunnableToDbThread( 
							new ChatDeliveryStatus(MessageDeliveryStatus.SENT, msg, idx, true));
				} else {				
					if (resSend.hasFailure()) {
						mServer = CatfishService.getServerHost();
						// A retryable failure reschedules this runnable once, after the loop;
						// the retry sends only to recipients not yet done.
						retry = true;
						
					} else {
						Log.e(TAG, "SendChatToFriend: SEND IMAGE STATUS COMMENT: SEND ERROR: DROP !!!");
						mDone[idx] = true;
						
						mService.postRunnableToDbThread( 
								new ChatDeliveryStatus(MessageDeliveryStatus.DROP, idx, true));					
					}
				}
				
				resSend.cleaningup();
				
				// progress_state 2 is broadcast for each recipient attempted in this pass,
				// whatever the outcome.
				Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
				intent.putExtra("progress", 101);
				intent.putExtra("progress_state", 2);
				intent.putExtra("sequence", mSequences[idx]);

				LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);							

				idx++;
				
			}
			// A single reschedule per pass covers every recipient that hit a retryable failure.
			if (retry) {
				mService.scheduleRunnableToService(this, 2);
			}
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			m_RestAPI = restAPI;
		}		
	}
	
	/**
	 * Runs on the DB thread to write a delivery status back to the stored messages, for one
	 * recipient (mSingle with mIdx >= 0) or for all of them, and then refreshes the client's
	 * conversation view.
	 */
	private class ChatDeliveryStatus implements Runnable {
		private MessageDeliveryStatus mDeliveryStatus = MessageDeliveryStatus.UNDEFINED;
		private String mMessage = null;
		private int mIdx = -1;
		private boolean mSingle = false;
		
		public ChatDeliveryStatus(MessageDeliveryStatus deliverystatus) {
			mDeliveryStatus = deliverystatus;
		}
		
		public ChatDeliveryStatus(MessageDeliveryStatus deliverystatus, int idx, boolean single) {
			mDeliveryStatus = deliverystatus;
			mIdx = idx;
			mSingle = single;
		}
		
		public ChatDeliveryStatus(MessageDeliveryStatus deliverystatus, String message) {
			mDeliveryStatus = deliverystatus;
			mMessage = message;
		}

		public ChatDeliveryStatus(MessageDeliveryStatus deliverystatus, String message, int idx, boolean single) {
			mDeliveryStatus = deliverystatus;
			mMessage = message;
			mIdx = idx;
			mSingle = single;
		}
		
		/**
		 * Overwrites the status, recipient, sender, sequence and text on the shared object. The
		 * text is rebuilt from mMessage (empty when null) with mDataFile's meta info, and mSlink
		 * is attached once it is known. The conversation is reloaded only when the DB update
		 * reports success.
		 */
		private void updateDeliveryStatusProcess(CatfishMessageObject msgobj, String recipient, String convkey, long sequence) {
			CatfishDataStorage datastorage = new CatfishDataStorage(mService);
			FriendListDataStorage frndstorage = new FriendListDataStorage(mService);
			
			msgobj.deliverystatus = mDeliveryStatus;
			msgobj.recipient = recipient;
			msgobj.userpin = mUserpin;
			msgobj.sequence = sequence;
			String message = (null != mMessage && 0 < mMessage.length()) ? mMessage : "";
			msgobj.message = PoolDataStorage.messageWithMetaInfoBuilder(message, mDataFile);
			if (null != mSlink)	msgobj.slink = mSlink;
						
			if (datastorage.updateMessageSentStatusNMessage(msgobj)) {
				Log.e(TAG, "----ChatDeliveryStatus: UPDATE DELVERY STATUS IN DB; convkey: "+ convkey);
				Cursor cursor = datastorage.getChatConversation(convkey);
				mService.postToMainHandler(new InvokeClientCallback(mClientInterface, cursor, mDeliveryStatus.ordinal()));
				mService.signalDeliveryStatusUpdated(mDeliveryStatus.ordinal());
				Log.d(TAG, "ChatDeliveryStatus: update delivery status");
				frndstorage.setLastMessageStatus(true, recipient, mDeliveryStatus.ordinal());
			} else {
				Log.e(TAG, "----ChatDeliveryStatus: FAIL TO UPDATE DELVERY STATUS IN DB");
			}
		}
		
		@Override
		public void run() {
			// Keeps slot 0 equal to the primary recipient before indexing.
			if (null != mRecipient) {
				mRecipients[0] = mRecipient;
			}
			// mIdx stays -1 unless a single-recipient constructor set it, so the other
			// constructors update every recipient. mMessageObjects must already exist; the run()
			// paths create it before the chunk runnable is posted.
			if (mSingle && mIdx >= 0) {
				Log.d(TAG, "ChatDeliveryStatus\n (mSingle && mIdx>=0) index"+mIdx+"\n recipient:"+mRecipients[mIdx]+
						"\n convkey:"+ mConvKeys[mIdx] + "\n seq:"+ mSequences[mIdx]);
				updateDeliveryStatusProcess(mMessageObjects[mIdx], mRecipients[mIdx], mConvKeys[mIdx], mSequences[mIdx]);
				
			} else {			
				int idx = 0;
				for (String s : mRecipients) {
					Log.d(TAG, "ChatDeliveryStatus\n else index"+idx+"\n recipient:"+mRecipients[idx]+
							"\n convkey:"+ mConvKeys[idx] + "\n seq:"+ mSequences[idx]);
					updateDeliveryStatusProcess(mMessageObjects[idx], s, mConvKeys[idx], mSequences[idx]);
					idx++;
				}
				
			}
		}	
	}
	
	/**
	 * Hands a conversation cursor to the client on the main thread, converted for
	 * SEND_CONV_MESSAGE and reported as a GET_CONVERSATION response.
	 */
	private class InvokeClientCallback implements Runnable {
		private ICatfishClientInterface mIfClient = null;
		private Cursor mCursor = null;
		private int mDeliveryStatus = -1;

		InvokeClientCallback(ICatfishClientInterface ifClient, Cursor c) {
			mCursor = c;
			mIfClient = ifClient;
		}
		
		InvokeClientCallback(ICatfishClientInterface ifClient, Cursor c, int delivery_status) {
			mCursor = c;
			mIfClient = ifClient;
			
			mDeliveryStatus = delivery_status;
		}
		
		@Override
		public void run() {
			// A client that is null or finished cannot take the cursor, so the cursor is closed
			// here; otherwise ownership passes to the client.
			if (null != mIfClient && (!mIfClient.isFinish())) {
				Log.d(TAG, "----Chat Send: invoke client calback");

				Object result = mIfClient.transfromDBCursor(DatabaseRequestOP.SEND_CONV_MESSAGE, mCursor,
						0);
				
				mIfClient.onDatabaseResponse("com.bradera.db.GET_CONVERSATION", result, 0);
			} else {
				Log.d(TAG, "----Chat Send: cannot invoke client calback");

				if (null != mCursor)
					mCursor.close();
			}
		}
	}
	
	/**
	 * Sets mCancelUpload when the broadcast's sequence matches any of this upload's recipient
	 * sequences. A missing extra reads as 0 and is ignored, as is any broadcast while mSequence is
	 * 0. The chunk runnable acts on the flag at its next check.
	 */
	BroadcastReceiver mCancelUploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long l = intent.getLongExtra("sequence", 0);
			
			if (l == 0) {
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}
			if(mSequence != 0){
    			for(long seq : mSequences){
    				Log.d(TAG, "current-seq:"+l+" -- sequence:"+seq);
    				if(l == seq){
    					mCancelUpload = true;
    				}
    			}
			}else{
				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
			}
		}
	};
}
