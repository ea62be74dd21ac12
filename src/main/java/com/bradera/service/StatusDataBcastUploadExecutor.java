/*
 * Uploads a local file as a status comment that is broadcast to a friend list, as a chain of
 * runnables handed to the service. run() picks a path by mTipe. Images are thumbnailed, rescaled
 * and recompressed into a cache file, videos get a thumbnail, and voice and text files are read as
 * they are. Each path records a queued message, refreshes the client's conversation cursor and
 * posts DataBcastUploadChunk, which re-posts itself once for each chunk of up to 256 KB. After the
 * last chunk, SetDsName, GetSlinkFromServer and BcastCommentToFriendList run in that order,
 * sharing state through the outer fields, while DataBcastDeliveryStatus writes each delivery
 * status to the database; a local cancel broadcast with the matching sequence sets a flag that the
 * chunk loop checks.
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

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageThumbnailer;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.util.FizzlinkUtil;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDataBcastUploadExecutor implements Runnable {

	private static final String TAG = "StatusDataBcastUploadExecutor";
	/**
	 * Marker message for long-text uploads: while mMessage equals it no UPLOAD_STATUS progress is
	 * broadcast, and sendBroadcastIntent skips any record whose message equals it.
	 */
	public static final String ID_LONGMESSAGE = "_longmessage_";
	
	CatfishService mService = null;
	private ICatfishUIBinder mServiceBinder = null;
	
	String mServer = null;
	String mUserpin = null;
	String mRecipient = null;
	String mConvKey = null;
	String mDataPath = null;
	String mMessage = null;	
	/**
	 * mSequence names this upload in progress broadcasts and cancel requests, mObjSequence names
	 * the uploaded object in the chunk, name and slink server calls, and mStatusSequence is the
	 * status being commented on and forms part of the conversation key.
	 */
	long mSequence = 0;
	long mObjSequence = 0;
	long mStatusSequence = 0;
	/**
	 * Sent to the server as "objsequencethumb" in the SetDsName payload.
	 */
	volatile long mSequenceThumb = 0;
	String mImagethumuri = null;
	File mCacheFile = null;
	String mFilename = null;
	String mTipe = null;
	String mSlink = null;
	/**
	 * When non-empty, sendBroadcastIntent returns early, and on the text path this string is
	 * written as the discussion entry's message.
	 */
	private String mLongMessagePreview = null;
	/**
	 * Built by run() and shared by every later step: the chunk loop, the delivery status updates
	 * and the friend-list broadcast all read it, and DataBcastDeliveryStatus overwrites its status
	 * fields.
	 */
	CatfishMessageObject mMessageObject = null;
	
	/**
	 * Chunk state shared by all runs of DataBcastUploadChunk: mBytestart is the file offset of the
	 * next chunk, mChunksize is the byte count of the last read, kept for resends when bNeedRead
	 * is false, and mDatasize is the total length narrowed to int.
	 */
	public File mDataFile = null;
	public int mBytestart = 0;
	public int mChunksent = 0;
	public int mChunksize = 0;
	public int mDatasize = 0;
	public byte[] mChunkbuffer = null;
	public FileInputStream mChunkstream = null;
	public boolean bNeedRead = true;
	
	/**
	 * Set by mCancelUploadReceiver and read by DataBcastUploadChunk before and after each chunk
	 * upload.
	 */
	boolean mbCancelUpload = false;
	
	/**
	 * 256 * 1024 = 262144 bytes is both the buffer size and the most one read takes, so a
	 * 600000-byte file is sent as chunks of 262144, 262144 and 75712 bytes.
	 */
	public final static int mChunkMaxSize = 1 * 256 * 1024; //< 256Kb

	Context mContext = null;
	ICatfishClientInterface mClientInterface = null;
	
	/**
	 * Takes three fresh sequences from uniqueMonotonicSequence, for the message, the object and
	 * the thumbnail. It announces progress 0 as soon as the executor is built, before run(), and
	 * registers the cancel receiver, which the ending paths of the upload unregister.
	 */
	public StatusDataBcastUploadExecutor(CatfishService svc, ICatfishClientInterface iface,
			Context ctx, String server, String userpin, String recipient, String sFilePath, String smessage, long statussequence, ICatfishUIBinder stub, String sttpe){
		mContext = ctx;
		mClientInterface = iface;
		mServiceBinder = stub;
		mService = svc;
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mDataPath = sFilePath;
		mMessage = smessage;
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mObjSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mSequenceThumb = CatfishRESTAPI.uniqueMonotonicSequence();
		mStatusSequence = statussequence;
		mTipe = sttpe;
		mDataFile = new File(mDataPath);
		mFilename = mDataFile.getName();
		Intent startIntent = new Intent(
				"com.bradera.intents.action.UPLOAD_STATUS");
		startIntent.putExtra(
				"progress", 0);
		startIntent.putExtra("sequence",
				mSequence);

		// Listeners learn the sequence from this broadcast, and a cancel request must send the
		// same sequence back to be honoured.
		LocalBroadcastManager.getInstance(mService).sendBroadcast(startIntent);
		// registration
		LocalBroadcastManager.getInstance(mService).registerReceiver(
				mCancelUploadReceiver,
				new IntentFilter(
						"com.bradera.intents.action.CANCEL_STATUS_UPLOAD"));
	}
	
	/**
	 * Same setup as the other constructor, but the message sequence comes from the caller and the
	 * long-message preview is kept, which the text path needs to update the discussion entry it
	 * already has.
	 */
	public StatusDataBcastUploadExecutor(CatfishService svc, ICatfishClientInterface iface,
			Context ctx, String server, String userpin, String recipient, String sFilePath, String smessage, long statussequence, ICatfishUIBinder stub, String sttpe, String preview, long seq){
		mContext = ctx;
		mClientInterface = iface;
		mServiceBinder = stub;
		mService = svc;
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mDataPath = sFilePath;
		mMessage = smessage;
		mSequence = seq;
		mObjSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		mSequenceThumb = CatfishRESTAPI.uniqueMonotonicSequence();
		mStatusSequence = statussequence;
		mLongMessagePreview = preview;
		mTipe = sttpe;
		
		mDataFile = new File(mDataPath);
		mFilename = mDataFile.getName();
		Intent startIntent = new Intent(
				"com.bradera.intents.action.UPLOAD_STATUS");
		startIntent.putExtra(
				"progress", 0);
		startIntent.putExtra("sequence",
				mSequence);

		LocalBroadcastManager.getInstance(mService).sendBroadcast(startIntent);
		// registration
		LocalBroadcastManager.getInstance(mService).registerReceiver(
				mCancelUploadReceiver,
				new IntentFilter(
						"com.bradera.intents.action.CANCEL_STATUS_UPLOAD"));
	}
	
	/**
	 * Deletes the file at the Uri's path if it exists; any exception is printed and swallowed so
	 * that cleanup on a failure path never throws.
	 */
	final void deteleThumbFile(Uri thumbUri)
	{
		try {
			File thFile = new File(thumbUri.getPath());
			if(thFile.exists())
			{
				Log.d(TAG, "Delete thumbfile=" + thFile.getAbsolutePath());
				thFile.delete();
			}
			else
			{
				Log.d(TAG, "thumbfile=" + thFile.getAbsolutePath() + ": Not exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The first decode only reads the bounds. The loop then doubles the sample size while both
	 * halved sides stay at least 240 px: for 4000x3000 the sides go to 2000x1500, 1000x750 and
	 * 500x375, after which 187 < 240 stops it with scale 8. The second decode returns a bitmap of
	 * about 500x375, or null if the file can't be decoded, which the image path treats as a drop.
	 */
	final Bitmap rescaleBitmap()
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap fout;
		int scale = 1;
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mDataFile.getAbsolutePath(), opt);
		
		int orgWidth = opt.outWidth;
		int orgHeight = opt.outHeight;
		
		int newWidth = orgWidth;
		int newHeight = orgHeight;
		
		int DESIRED_HEIGHT = 240;
		int DESIRED_WIDTH = 240;
		
		// halve the sample size until either side would drop below 240px
		while(true) {
			// An image narrower or shorter than 480 px never enters the halving, so it decodes at
			// scale 1.
			if(orgWidth / 2 < DESIRED_WIDTH || orgHeight / 2 < DESIRED_HEIGHT) {
				break;
			}	
			orgWidth /= 2;
			orgHeight /= 2;
			
			scale *= 2;
		}
		newWidth = orgWidth;
		newHeight = orgHeight;
		
		Log.d(TAG, "scale=" + scale + ",oW=" + opt.outWidth + ",oH=" + opt.outHeight + " -> W=" + newWidth + ",H=" + newHeight);
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = scale;
		opt2.inJustDecodeBounds = false;
		opt2.inDither = false;
		opt2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		fout = BitmapFactory.decodeFile(mDataFile.getAbsolutePath(), opt2);

		return fout;
	}
	
	/**
	 * Runs on the main handler and hands the refreshed conversation cursor to the client under the
	 * STATCOMM key, unless the client reports it has finished.
	 */
	class InvokeClientCallback implements Runnable {
		private Cursor mCursor = null;
		private ICatfishClientInterface mIfClient;
		
		public InvokeClientCallback(ICatfishClientInterface callback, Cursor cursor){
			mCursor = cursor;
			mIfClient = callback;
		}

		@Override
		public void run() {
			if(mIfClient.isFinish() == false){
				mIfClient.onDatabaseResponse("com.bradera.db.GET_STATCOMM_CONVERSATION_KEY", mCursor, 0);
			}
		}
	};
	
	/**
	 * Announces the finished media status with an app-wide STATUS_MEDIA broadcast that carries the
	 * record's fields, with the message type sent as its ordinal. Long-message records and uploads
	 * with a preview are skipped. It is called by the chunk loop once every byte has been
	 * accepted.
	 */
	final void sendBroadcastIntent(CatfishMessageObject record)
	{
		if(record != null && record.message != null && record.message.equals(ID_LONGMESSAGE) == true){
			//do nothing
			return;
		}
		if(mLongMessagePreview != null && mLongMessagePreview.isEmpty() == false) {
			return;
		}

		Intent inboxIntent = new Intent();
		inboxIntent.putExtra("senderpin", record.senderpin);
		inboxIntent.putExtra("sendername", record.sendername);
		inboxIntent.putExtra("conversation_key", record.conversation_key);
		inboxIntent.putExtra("image_path", record.image_path);
		inboxIntent.putExtra("sequence", record.sequence);
		inboxIntent.putExtra("imagethumb_uri", record.imagethumb_uri);
		inboxIntent.putExtra("voicefilepath", record.voicefilepath);
		inboxIntent.putExtra("datafile_path", record.datafile_path);
		inboxIntent.putExtra("message", record.message);
		inboxIntent.putExtra("messagetype", record.messagetype.ordinal());	
		inboxIntent.putExtra("rcvtimestamp", record.rcvtimestamp);	
		inboxIntent.putExtra("object_owner", record.object_owner);	
		inboxIntent.putExtra("object_sequence", record.object_sequence);	
		inboxIntent.setAction("com.bradera.intents.action.STATUS_MEDIA");
		// Restricting the intent to this package keeps other apps from receiving the message
		// details.
		inboxIntent.setPackage(mService.getPackageName());
		mService.sendBroadcast(inboxIntent);
		Log.d(TAG, "SEND BROADCAST MEDIA FROM STATUSCOMMENT");
	}
	
	/**
	 * Entry point. The image and video paths build a thumbnailer and fall through to
	 * it.execute(uris), with the rest of their work in onPostExecute. The voice and text paths do
	 * all their setup here and return before that call, and any other type returns at once.
	 */
	@Override
	public void run() {
		
		ImageThumbnailer it;
		Uri[] uris;
		
		// The bytes uploaded on this path come from a rescaled, recompressed copy in the cache
		// file, not from the original image.
		if (mTipe.equals("image")|| mTipe.equals("image_JPEG")) {
			it = new ImageThumbnailer(mService,
					CatfishService.getUserPIN(),
					1, 1.5f){
				@Override
				protected void onPostExecute(Uri result) {

					// A null thumbnail only logs, so nothing is stored or uploaded for this image.
					if (result != null) {
						mImagethumuri = result.toString();
						Log.d(TAG, "Thumbnail is created: " + result.toString());

						FileOutputStream fs = null;
						try {
							mCacheFile = CatfishPhotoStorage.getCacheFile(
									mService, mFilename);
							// Without a cache file there is nothing to upload: unregister the
							// cancel receiver, delete the thumbnail and give up.
							if (mCacheFile == null) {
								Log.e(TAG, "FAIL to create cache file: DROP");
								LocalBroadcastManager.getInstance(mService)
										.unregisterReceiver(
												mCancelUploadReceiver);
								deteleThumbFile(result);
								return;
							}
							fs = new FileOutputStream(mCacheFile);

							Bitmap bmap = rescaleBitmap();
							if(bmap == null) {
								Log.e(TAG, "Rescaling FAIL: DROP");
								LocalBroadcastManager.getInstance(mService)
										.unregisterReceiver(
												mCancelUploadReceiver);
								if (fs != null) {
									try {
										fs.close();
									} catch (IOException ioex) {

									}
								}

								if (mCacheFile.exists()) {
									mCacheFile.delete();
								}
								deteleThumbFile(result);
								return;
							}
							
							// image_JPEG is written as JPEG and every other image type as PNG; the
							// quality of 60 matters only for JPEG, since PNG is lossless.
							bmap.compress(mTipe
									.equals("image_JPEG") ? Bitmap.CompressFormat.JPEG
									: Bitmap.CompressFormat.PNG, 60, fs);

							if (fs != null) {
								try {
									fs.flush();
									fs.close();
								} catch (IOException ioex) {

								}
							}
							// The total size is that of the compressed copy, so every byte offset
							// in the chunk loop refers to the cache file.
							Long lfl = mCacheFile.length();
							mDatasize = lfl.intValue();
							mChunkstream = new FileInputStream(mCacheFile);
							mChunkbuffer = new byte[mChunkMaxSize];

						} catch (FileNotFoundException e) {
							Log.e(TAG, "----STATCOMM DATA FILE: "
									+ e.toString());
							LocalBroadcastManager.getInstance(mService)
									.unregisterReceiver(
											mCancelUploadReceiver);
							mChunkstream = null;

							if (fs != null) {
								try {
									fs.close();
								} catch (IOException ioex) {

								}
							}

							if (mCacheFile.exists()) {
								mCacheFile.delete();
							}

							deteleThumbFile(result);
							return;
						}

						// The stored record keeps the original image path, while the uploaded
						// bytes come from the cache file.
						Log.d(TAG, "----STATCOMM: Put Message in recipients record: "
								+ mDataFile.getAbsolutePath());

						CatfishDataStorage kcstore = new CatfishDataStorage(
								mService);
						String sUserName = CatfishService.getCatfishPreferences()
								.getString("username", null);

						mMessageObject = new CatfishMessageObject();
						mMessageObject.messagetype = MessageType.BCASTIMAGESTATUS;
						mMessageObject.userpin = mUserpin;
						mMessageObject.senderpin = mUserpin;
						mMessageObject.sendername = sUserName;
						mMessageObject.message = mMessage;
						mMessageObject.sequence = mSequence;
						mMessageObject.object_sequence = mObjSequence;
						mMessageObject.object_owner = mUserpin;
						mMessageObject.image_path = mDataFile.getAbsolutePath();
						mMessageObject.imagethumb_uri = mImagethumuri;
						mMessageObject.deliverystatus = MessageDeliveryStatus.BCASTQUEUE;
						mMessageObject.username = sUserName;
						mMessageObject.rcvtimestamp = CatfishRESTAPI
								.uniqueMonotonicSequence();
						mMessageObject.recipient = mRecipient;
						// The key joins the recipient and the status sequence, so recipient "A1"
						// with status 42 gives "sc:A1:42"; the same key is used later to update
						// the row and to refetch the conversation.
						mConvKey = "sc:" + mRecipient + ":"
								+ mStatusSequence;
						mMessageObject.conversation_key = mConvKey;

						// The row is stored as BCASTQUEUE before any byte is sent;
						// DataBcastDeliveryStatus later moves it to BCASTSENT or BCASTFAIL.
						kcstore.storeUserMessage(mMessageObject);
						Cursor cursor = kcstore.getChatConversation(mConvKey);
						mService.postToMainHandler(new InvokeClientCallback(
								mClientInterface, cursor));
						Log.d(TAG, "----STATCOMM: Put Message in recipients record: DONE");

						Log.d(TAG, "----STATCOMM: Post To Service: Upload DATA Chunks");
						// The upload runs on the service handler, not on this thread; the chunk
						// runnable keeps its place in the shared fields between runs.
						mService.postToServiceHandler(
								new DataBcastUploadChunk(),
								2);
						return;
					} else {
						Log.d(TAG, "Thumbnail FAIL to create");

					}
				}

			};
		
			Log.d(TAG, "uri" + Uri.fromFile(mDataFile));
			uris = new Uri[] { Uri.fromFile(mDataFile) };
	
		} else if (mTipe.equals("video")) {

			// Video keeps its original file as the upload source; the thumbnail is made from that
			// video file.
			it = new ImageThumbnailer(mService,
					CatfishService.getUserPIN(),
					0, true,
					mDataFile.getAbsolutePath()) {
				@Override
				protected void onPostExecute(Uri result) {

					if (result != null) {
						mImagethumuri = result.toString();
						Log.d(TAG, "Thumbnail is created: " + result.toString());
					} else {
						Log.d(TAG, "Thumbnail FAIL to create");

					}

					// A failed video thumbnail does not stop the upload; imagethumb_uri is simply
					// left unset.
					try {
						Long lfl = mDataFile.length();
						mDatasize = lfl.intValue();
						mChunkstream = new FileInputStream(mDataFile);
						mChunkbuffer = new byte[mChunkMaxSize];
					} catch (FileNotFoundException e) {
						Log.d(TAG, "----STATCOMM DATA FILE: " + e.toString());
						LocalBroadcastManager.getInstance(mService)
								.unregisterReceiver(mCancelUploadReceiver);
						mChunkstream = null;
						return;
					}

					Log.d(TAG, "----STATCOMM: Put Message in recipients record: "
							+ mDataFile.getAbsolutePath());

					CatfishDataStorage kcstore = new CatfishDataStorage(
							mService);
					String sUserName = CatfishService.getCatfishPreferences()
							.getString("username", null);

					mMessageObject = new CatfishMessageObject();
					mMessageObject.messagetype = MessageType.BCASTVIDEOSTATUS;
					mMessageObject.userpin = mUserpin;
					mMessageObject.senderpin = mUserpin;
					mMessageObject.sendername = sUserName;
					mMessageObject.message = mMessage;
					mMessageObject.sequence = mSequence;
					mMessageObject.object_sequence = mObjSequence;
					mMessageObject.object_owner = mUserpin;
					mMessageObject.datafile_path = mDataFile.getAbsolutePath();
					mMessageObject.deliverystatus = MessageDeliveryStatus.BCASTQUEUE;
					mMessageObject.username = sUserName;
					mMessageObject.rcvtimestamp = CatfishRESTAPI
							.uniqueMonotonicSequence();
					mMessageObject.recipient = mRecipient;
					mConvKey = "sc:" + mRecipient + ":"
							+ mStatusSequence;
					mMessageObject.conversation_key = mConvKey;

					kcstore.storeUserMessage(mMessageObject);
					Cursor cursor = kcstore.getChatConversation(mConvKey);
					mService.postToMainHandler(new InvokeClientCallback(
							mClientInterface, cursor));
					Log.d(TAG, "----STATCOMM: Put Message in recipients record: DONE");

					Log.d(TAG, "----STATCOMM: Post To Service: Upload DATA Chunks");
					mService.postToServiceHandler(new DataBcastUploadChunk(),
							2);
				}
			};
		
			Log.d(TAG, "uri" + Uri.fromFile(mDataFile));
			uris = new Uri[] { Uri.fromFile(mDataFile) };
			
		} else if (mTipe.equals("voice")) {
			try {
				Long lfl = mDataFile.length();
				mDatasize = lfl.intValue();
				mChunkstream = new FileInputStream(mDataFile);
				mChunkbuffer = new byte[mChunkMaxSize];
			} catch (FileNotFoundException e) {
				Log.d(TAG, "----STATCOMM DATA FILE: " + e.toString());
				LocalBroadcastManager.getInstance(mService)
						.unregisterReceiver(mCancelUploadReceiver);
				mChunkstream = null;
				return;
			}
	
			Log.d(TAG, "----STATCOMM: Put Message in recipients record: "
					+ mDataFile.getAbsolutePath());
	
			CatfishDataStorage kcstore = new CatfishDataStorage(
					mService);
			String sUserName = CatfishService.getCatfishPreferences()
					.getString("username", null);
	
			mMessageObject = new CatfishMessageObject();
			mMessageObject.messagetype = MessageType.BCASTVOICESTATUS;
			mMessageObject.userpin = mUserpin;
			mMessageObject.senderpin = mUserpin;
			mMessageObject.sendername = sUserName;
			mMessageObject.message = mMessage;
			mMessageObject.sequence = mSequence;
			mMessageObject.object_sequence = mObjSequence;
			mMessageObject.object_owner = mUserpin;
			mMessageObject.voicefilepath = mDataFile.getAbsolutePath();
			mMessageObject.imagethumb_uri = mImagethumuri;
			mMessageObject.deliverystatus = MessageDeliveryStatus.BCASTQUEUE;
			mMessageObject.username = sUserName;
			mMessageObject.rcvtimestamp = CatfishRESTAPI
					.uniqueMonotonicSequence();
			mMessageObject.recipient = mRecipient;
			mConvKey = "sc:" + mRecipient + ":"
					+ mStatusSequence;
			mMessageObject.conversation_key = mConvKey;
	
			kcstore.storeUserMessage(mMessageObject);
			Cursor cursor = kcstore.getChatConversation(mConvKey);
			mService.postToMainHandler(new InvokeClientCallback(
					mClientInterface, cursor));
			Log.d(TAG, "----STATCOMM: Put Message in recipients record: DONE");
	
			Log.d(TAG, "----STATCOMM: Post To Service: Upload DATA Chunks");
			mService.postToServiceHandler(new DataBcastUploadChunk(),
					2);
			return;

		} else if (mTipe.equals("text")) {
			try {
				Long lfl = mDataFile.length();
				mDatasize = lfl.intValue();
				mChunkstream = new FileInputStream(mDataFile);
				mChunkbuffer = new byte[mChunkMaxSize];
			} catch (FileNotFoundException e) {
				Log.d(TAG, "----STATCOMM DATA FILE: " + e.toString());
				LocalBroadcastManager.getInstance(mService)
						.unregisterReceiver(mCancelUploadReceiver);
				mChunkstream = null;
				return;
			}
	
			Log.d(TAG, "----STATCOMM: Put Message in recipients record: "
					+ mDataFile.getAbsolutePath());
	
			CatfishDataStorage kcstore = new CatfishDataStorage(
					mService);
			String sUserName = CatfishService.getCatfishPreferences()
					.getString("username", null);
	
			mMessageObject = new CatfishMessageObject();
			mMessageObject.messagetype = MessageType.LONGSTATUSCOMMENT;
			mMessageObject.userpin = mUserpin;
			mMessageObject.senderpin = mUserpin;
			mMessageObject.sendername = sUserName;
			mMessageObject.message = mMessage;
			mMessageObject.sequence = mSequence;
			mMessageObject.object_sequence = mObjSequence;
			mMessageObject.object_owner = mUserpin;
			mMessageObject.datafile_path = mDataFile.getAbsolutePath();
			mMessageObject.deliverystatus = MessageDeliveryStatus.BCASTQUEUE;
			mMessageObject.username = sUserName;
			mMessageObject.rcvtimestamp = CatfishRESTAPI
					.uniqueMonotonicSequence();
			mMessageObject.recipient = mRecipient;
			mConvKey = "sc:" + mRecipient + ":"
					+ mStatusSequence;
			mMessageObject.conversation_key = mConvKey;
			
			// the stored discussion entry only gets the preview text
			CatfishMessageObject rec = new CatfishMessageObject();
			rec.sequence = mSequence;
			rec.message = mLongMessagePreview;
			
			// rec sets only the sequence and message fields; its sequence is mSequence, which the
			// second constructor accepts from the caller.
			kcstore.updatDiscussMessage(rec);
			
			Cursor cursor = kcstore.getChatConversation(mConvKey);
			mService.postToMainHandler(new InvokeClientCallback(
					mClientInterface, cursor));
			Log.d(TAG, "----STATCOMM: Put Message in recipients record: DONE");
	
			Log.d(TAG, "----STATCOMM: Post To Service: Upload DATA Chunks");
			mService.postToServiceHandler(new DataBcastUploadChunk(),
					2);
			return;

		} else {
			return;
		}

		// Only the image and video paths reach this call; the work they need starts in the
		// overridden onPostExecute.
		it.execute(uris);
		
	}
	
	/**
	 * Final network step: it sends the comment text, object sequence, slink and type to
	 * friendlistBcast along with the message type ordinal. Success posts BCASTSENT, a failure
	 * result refreshes the server host and reschedules this runnable, and any other result posts
	 * BCASTFAIL.
	 */
	class BcastCommentToFriendList implements IDropableRunnable, Runnable {
		/**
		 * mAge is the creation time reported through getAge, and scheduleNum only changes through
		 * incraseScheduleNum, which this class never calls itself.
		 */
		private long mAge = 0;
		private CatfishRESTAPI catfishRestAPI = null;
		
		public int scheduleNum = 0;
		
		BcastCommentToFriendList() {
			mAge = System.currentTimeMillis();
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
		public void dropRunnable() {
			Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
		}

		@Override
		public long getAge() {
			return mAge;
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI _api){
			catfishRestAPI = _api;
		}

		@Override
		public void run() {

			String sUserName = CatfishService.getCatfishPreferences()
					.getString("username", null);
			JSONObject object = new JSONObject();
			try {
				object.put("message", mMessage);
				object.put("objsequence", mObjSequence);
				object.put("slink", mSlink);
				String sTipe = mTipe;
				// image_JPEG only picks the compression format on this device; the payload sends
				// it as "image".
				if(mTipe.equals("image_JPEG")){
					sTipe = "image";
				}
				object.put("tipe", sTipe);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "sender: " + sUserName + " message tipe: " + mMessageObject.messagetype.ordinal());
			CatfishResult res = catfishRestAPI.friendlistBcast(mServer, mUserpin, sUserName, mMessageObject.messagetype.ordinal(), mRecipient, object.toString(), mSequence, mStatusSequence, mRecipient);

			if(res.hasSuccess() == true){
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTSENT));
			}else{
				if(res.hasFailure() == true){
					// The host is read again before the retry, so the rescheduled call can go to a
					// different server.
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService((IDropableRunnable)BcastCommentToFriendList.this, 2);
				}else{
					Log.e(TAG, "SEND IMAGE STATUS COMMENT: SEND ERROR: DROP !!!");
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				}
			}
			res.cleaningup();
		}
	}
	
	/**
	 * Runs on the database thread. It copies the given status, recipient, key and slink into the
	 * shared message object, sets the recipient's activity count to 100, updates the row and, when
	 * the update succeeds, refreshes the client's cursor.
	 */
	class DataBcastDeliveryStatus implements Runnable
	{
		private CatfishRESTAPI.MessageDeliveryStatus mDeliveryStatus = CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED;
		public DataBcastDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus status) {
			mDeliveryStatus = status;
		}

		@Override
		public void run() {
			CatfishDataStorage store = new CatfishDataStorage(mService);
			FriendListDataStorage friendstorage = new FriendListDataStorage(mService);
			// Writing into the shared object means that whichever status update runs last decides
			// what the object holds.
			mMessageObject.deliverystatus = mDeliveryStatus;
			mMessageObject.recipient = mRecipient;
			mMessageObject.conversation_key = mConvKey;
			mMessageObject.slink = mSlink;
			
			int activity_count = 100;
			friendstorage.updateActivityCount(mRecipient, activity_count);
			
			// Until GetSlinkFromServer succeeds mSlink is null, so the status updates made during
			// the chunk upload use the variant that has no slink.
			if(mSlink == null){
				Log.e(TAG, "----STATCOMM: mslink null");
				boolean res = store.updateBCASTSentStatusWKey(mMessageObject);
				if(res){
					Cursor cursor = store.getChatConversation(mConvKey);
					mService.postToMainHandler(new InvokeClientCallback(
							mClientInterface, cursor));
				}else{
					Log.e(TAG, "----STATCOMM: FAIL TO UPDATE DELVERY STATUS IN DB");
				}
			}else{
				Log.e(TAG, "----STATCOMM: mslink " + mSlink);
				boolean res = store.updateBCASTSentStatusNSlinkWKey(mMessageObject);
				if(res){
					Cursor cursor = store.getChatConversation(mConvKey);
					mService.postToMainHandler(new InvokeClientCallback(
							mClientInterface, cursor));
				}else{
					Log.e(TAG, "----STATCOMM: FAIL TO UPDATE DELVERY STATUS IN DB");
				}
			}		
		}
	}
	
	/**
	 * Each run uploads at most one chunk and then re-posts this same instance, so the per-instance
	 * flags stay set across chunks. bNeedRead chooses between reading a new chunk and resending
	 * the one already in the buffer, and every ending path closes or clears the stream, buffer and
	 * cache file.
	 */
	class DataBcastUploadChunk implements IDropableRunnable, Runnable {
		private long mAge = 0;
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
		
		public int scheduleNum = 0;
		
		DataBcastUploadChunk() {
			mAge = System.currentTimeMillis();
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
		public void dropRunnable() {
			if (mCacheFile != null && mCacheFile.exists()) {
				mCacheFile.delete();
			}
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(
					mCancelUploadReceiver);
		}

		@Override
		public long getAge() {

			return mAge;
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI _api){
			catfishRestAPI = _api;
		}

		@Override
		public void run() {
			CatfishResult res = null;
			
			// A null stream means setup failed or never completed, so the record is marked
			// BCASTFAIL without any network call.
			if(mChunkstream == null) {
				Log.d(TAG, "----STATCOMM: INVALID CHUNKSTREAM (NULL): CANCELED");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				mChunkbuffer = null;
				
				if(mCacheFile != null && mCacheFile.exists()) 
					mCacheFile.delete();
				return;
			}
					
			try {
				// The read happens only after the previous chunk was accepted. The first read also
				// posts BCASTSENT, which happens once because this instance re-posts itself.
				if(bNeedRead){
					bNeedRead = false;
					mChunksize = mChunkstream.read(mChunkbuffer, 0, mChunkMaxSize);
					if(mIsSent == false){
						mIsSent = true;
						mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTSENT));
					}
				}
			} catch (IOException e) {
				Log.d(TAG, "----STATCOMM: FAIL TO READ STREAM: CANCELED");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				mChunkbuffer = null;
				
				if(mCacheFile != null && mCacheFile.exists()) 
					mCacheFile.delete();
				
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				return;
			}
			
			// read returns -1 at end of file, so reaching it means every byte was accepted; an
			// empty file arrives here on the first run without uploading any chunk.
			if(mChunksize <= 0){
				Log.d(TAG, "----STATCOMM: SENT COMPLETE");
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				if(mMessageObject != null){
					sendBroadcastIntent(mMessageObject);
				}
				
				// Progress 101 with progress_state 2 marks completion; the cancel paths send state
				// 3 and the failure paths state 4.
				if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
					Intent completeIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
					completeIntent.putExtra("progress", 101);
					completeIntent.putExtra("progress_state", 2);
					completeIntent.putExtra("sequence", mSequence);
					LocalBroadcastManager.getInstance(mService).sendBroadcast(completeIntent);
				}

				Log.d(TAG, "----STATCOMM: Post To Notify Recipients");
				// Only after all bytes are on the server does the chain move on to naming the
				// object.
				mService.postToServiceHandler(new SetDsName(),
						2);
				
				try {
					mChunkstream.close();
				} catch (IOException ioe) {
					
				}
				
				mChunkbuffer = null;
								
				if(mCacheFile != null && mCacheFile.exists()) 
					mCacheFile.delete();
				
				return;
			}
			
			// Checking before the upload lets a cancel skip the network call; the same check after
			// the call catches a cancel that arrived while the chunk was being sent.
			if(mbCancelUpload) {
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				
				if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
					Intent cancelIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
					cancelIntent.putExtra("progress", 101);
					cancelIntent.putExtra("progress_state", 3);
					cancelIntent.putExtra("sequence", mSequence);
					LocalBroadcastManager.getInstance(mService).sendBroadcast(cancelIntent);
				}

				mChunkbuffer = null;
				
				try {
					mChunkstream.close();
				} catch (IOException ioe) {
					
				}
				
				if(mCacheFile != null && mCacheFile.exists()) 
					mCacheFile.delete();
				
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				return;
			}
			
			Log.e(TAG, "data upload chunck muserpin: " + mUserpin + " mobjsequence" + mObjSequence );
			// Sends mChunksize bytes of the buffer as the range starting at mBytestart out of
			// mDatasize in total.
			res = catfishRestAPI.uploadDataChunk(mServer, mUserpin, mObjSequence, mDatasize, mBytestart, mChunksize, mChunkbuffer);
						
			if(mbCancelUpload) {
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
				
				if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
					Intent cancelIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
					cancelIntent.putExtra("progress", 101);
					cancelIntent.putExtra("progress_state", 3);
					cancelIntent.putExtra("sequence", mSequence);
					LocalBroadcastManager.getInstance(mService).sendBroadcast(cancelIntent);
				}

				mChunkbuffer = null;
				
				try {
					mChunkstream.close();
				} catch (IOException ioe) {
					
				}
				
				if(mCacheFile != null && mCacheFile.exists()) 
					mCacheFile.delete();
				
				mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				return;
			}
			
			// mAge is refreshed on each accepted response.
			if(res.hasSuccess() == true){ 
				mAge = System.currentTimeMillis();		
				// A byteend of 0 counts as not accepted: the same buffer and size are sent again
				// without reading.
				if(res.byteend == 0) 
				{
					Log.d(TAG, "----Byte End is 0: RESEND");
					bNeedRead = false;
					mService.postToServiceHandler(DataBcastUploadChunk.this, 2);
					return;
				}
				else if(mChunksize != (res.byteend - mBytestart + 1)) 
				{
					Log.d(TAG, "----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
					mChunkbuffer = null;
					
					try {
						mChunkstream.close();
					} catch (IOException ioe) {
						
					}
					
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
					res.cleaningup();
					
					if(mCacheFile != null && mCacheFile.exists()) 
						mCacheFile.delete();

					return;
				}
				Log.d(TAG, "Chunk Sent: " + String.valueOf((res.byteend - mBytestart)) + " bytes: " + String.valueOf(mBytestart) + "-" + String.valueOf(res.byteend) + ": SELF RE-POST");
				// After that first chunk mChunksent grows by 262144 and mBytestart becomes 262144,
				// the offset of the next read.
				mChunksent += (res.byteend - mBytestart + 1);
				mBytestart = res.byteend + 1;
				bNeedRead = true;
				
				if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
					// The multiplication is done in long because mBytestart * 100 overflows int
					// above about 21 MB; 262144 of 600000 bytes gives 26214400 / 600000 = 43
					// percent.
					int progress = (int) (((long) mBytestart * 100) / mDatasize); 
					Intent startIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
					startIntent.putExtra("progress", progress);
				    startIntent.putExtra("sequence", mSequence);
					LocalBroadcastManager.getInstance(mService).sendBroadcast(startIntent);
				}
				mService.postToServiceHandler(DataBcastUploadChunk.this, 2);
			}else{
				if(res.hasFailure() == true){
					Log.d(TAG, "----STATCOMM: FAILURE !!!: Re Schedule");
					if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
						Intent failIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
						failIntent.putExtra("progress", 0);
						failIntent.putExtra("sequence", mSequence);
						failIntent.putExtra("progress_state", 4);
						LocalBroadcastManager.getInstance(mService).sendBroadcast(failIntent);
					}
					// On a failure result the same chunk is kept for the retry; progress is
					// reported as 0 with state 4, and the retry uses the freshly read server host.
					bNeedRead = false;
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService((IDropableRunnable)DataBcastUploadChunk.this, 2);
				}else{
					Log.e(TAG, "----STATCOMM: ERROR: DROP");
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelUploadReceiver);
					if(mMessage != null && mMessage.equals(ID_LONGMESSAGE) == false) {
						Intent failIntent = new Intent("com.bradera.intents.action.UPLOAD_STATUS");
						failIntent.putExtra("progress", 0);
						failIntent.putExtra("sequence", mSequence);
						failIntent.putExtra("progress_state", 4);
						LocalBroadcastManager.getInstance(mService).sendBroadcast(failIntent);
					}
					mChunkbuffer = null;
			
					try {
						mChunkstream.close();
					} catch (IOException ioe) {
						
					}
					
					if(mCacheFile != null && mCacheFile.exists()) 
						mCacheFile.delete();
					
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				}
			}

			res.cleaningup();
		}
	}
	
    /**
     * Registered on the LocalBroadcastManager by both constructors. A missing sequence extra reads
     * as 0 and is ignored, and only a request whose sequence equals mSequence sets the cancel
     * flag, which takes effect at the chunk loop's next check.
     */
    BroadcastReceiver mCancelUploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	long seq = intent.getLongExtra("sequence", 0);
        	if(seq == 0) {
        		Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
        	}
        	else if(mSequence != 0 && mSequence == seq)         	
        	{
        		Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = " + seq + " OBJSEQ=" + mObjSequence + " SEQ " + mSequence);
        		mbCancelUpload = true;
        	}
        	else
        	{
        		Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");        		
        	}
        }
    };
	
	/**
	 * Runs after the last chunk. It names the uploaded object on the server using the sanitized
	 * file name, a type taken from the file extension, and JSON holding the description (the
	 * message, or "" when null) and the thumbnail sequence. Success posts GetSlinkFromServer, a
	 * failure result retries with a refreshed host, and any other result posts BCASTFAIL.
	 */
	class SetDsName implements IDropableRunnable, Runnable {
		private long mAge = 0;
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
		
		public int scheduleNum = 0;
		
		SetDsName() {
			mAge = System.currentTimeMillis();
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
		public void dropRunnable() {
			
		}

		@Override
		public long getAge() {

			return mAge;
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI _api){
			catfishRestAPI = _api;
		}
		
		public String getMimeType(String url) {
		    String type = null;
		    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		    if (extension != null) {
		        MimeTypeMap mime = MimeTypeMap.getSingleton();
		        type = mime.getMimeTypeFromExtension(extension);
		    }
		    else {
		    	type = "*/*";
		    }
		    return type;
		}

		@Override
		public void run() {
			
			String name = Utils.getSafeFileName(mDataFile.getName());
			int ftyppe = FizzlinkUtil.getFizzlinkTypeFromExtension(mDataFile);
			String additionalMessage =  mMessage;

			JSONObject object = new JSONObject();	
			
			try {
				new File(mDataPath);
				object.put("desc", additionalMessage != null ? additionalMessage : "");
				object.put("objsequencethumb", mSequenceThumb);
				Log.d(TAG, "!@@@ objsequencethumb:" + mSequenceThumb + " ownerpin:" + mUserpin);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String smessage = object.toString();
			
			CatfishResult res = catfishRestAPI.setDsName(mServer, mUserpin, mUserpin, mObjSequence, name, ftyppe, smessage);
			
			if(res.hasSuccess() == true){
				mService.postToServiceHandler(new GetSlinkFromServer(),
						2);
				return;
			}else{
				if(res.hasFailure() == true){
					Log.d(TAG, "----STATCOMM: FAILURE !!!: Re Schedule");
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService((IDropableRunnable)SetDsName.this, 2);
				}else{
					Log.e(TAG, "----STATCOMM: ERROR: DROP");
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				}
			}
			res.cleaningup();
		}
	}
	
	/**
	 * Asks the server for the slink of the uploaded object and keeps it in mSlink, where
	 * BcastCommentToFriendList puts it in its payload and DataBcastDeliveryStatus stores it with
	 * the row. It retries and drops the same way SetDsName does.
	 */
	class GetSlinkFromServer implements IDropableRunnable, Runnable {
		private long mAge = 0;
		private CatfishRESTAPI catfishRestAPI = null;
		private boolean send = true;
		private boolean mIsSent = false;
		
		public int scheduleNum = 0;
		
		GetSlinkFromServer() {
			mAge = System.currentTimeMillis();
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
		public void dropRunnable() {
			
		}

		@Override
		public long getAge() {

			return mAge;
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI _api){
			catfishRestAPI = _api;
		}

		@Override
		public void run() {

			Log.e(TAG, "data getslink muserpin: " + mUserpin + " mobjsequence" + mObjSequence );
			CatfishResult res = catfishRestAPI.getSlink(mServer, mUserpin, mUserpin, mObjSequence);
			
			if(res.hasSuccess() == true){
				// mSlink is set before the broadcast step is posted, because that step reads it
				// when it builds its JSON.
				mSlink = res.slink;
				mService.postToServiceHandler(new BcastCommentToFriendList(),
						2);			
			}else{
				if(res.hasFailure() == true){
					Log.d(TAG, "----STATCOMM: FAILURE !!!: Re Schedule");
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService((IDropableRunnable)GetSlinkFromServer.this, 2);
				}else{
					Log.e(TAG, "----STATCOMM: ERROR: DROP");
					mService.postRunnableToDbThread(new DataBcastDeliveryStatus(MessageDeliveryStatus.BCASTFAIL));
				}
			}
			res.cleaningup();
		}
	}
}
