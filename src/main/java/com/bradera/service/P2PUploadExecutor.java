/*
 * Uploads one local file to a recipient over the server's P2P channel in chunks of up to 128 KiB,
 * keeping the chat database and UI listeners informed as it goes. A constructor assigns the
 * sequence and channel ids, broadcasts progress 0 and registers a cancel receiver. run() then
 * opens the byte stream (for stream type 1 a downscaled, recompressed copy in the photo cache) and
 * posts AddPrepareStatusToDB to the DB thread. That step stores the queued message and posts
 * OpenP2PChannel; its success posts SetSentStatusToDB, which posts BlockUploader, and
 * BlockUploader re-posts itself once per chunk. Each step is started by the previous one, and all
 * of them read and advance the executor's shared fields: byte range, chunk offset, buffer, stream
 * and cancel flag.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.ImageThumbnailer;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.svcpersistent.P2PUploadBase;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once as the set-up step; P2PUploadBase supplies the resume checks and task-state
 * persistence, and the IDropableRunnable methods report age and schedule count and discard the
 * streamed file on drop.
 */
public class P2PUploadExecutor extends P2PUploadBase implements Runnable, IDropableRunnable {
	private static final String TAG = "P2PUploadExecutor";
	/**
	 * Size of mChunkbuffer and the most bytes read per chunk; also the span run() assumes for the
	 * first chunk of a resumed upload.
	 */
	private static final int mChunkMaxSize = 128*1024;
	
	volatile String mServer = null;
	volatile String mUserpin = null;
	volatile String mRecipient = null;
    volatile int mStreamType = 0;
    volatile CatfishService mService = null;
    volatile long mChannelId = 0;
    CatfishMessageObject mMessage = null;
    /**
     * Absolute file offset of the first byte of the current chunk not yet stored by the server.
     */
    int mByteStart = 0;
	/**
	 * One past the last byte read into mChunkbuffer, so p2pStore is given mByteEnd-1 as an
	 * inclusive end.
	 */
	int mByteEnd = 0;
	/**
	 * Index into mChunkbuffer where unsent bytes start after the server reports a partial store;
	 * it goes back to 0 whenever a new chunk is read.
	 */
	int mChunkOffset = 0;
	byte[] mChunkbuffer = null;
	/**
	 * Count returned by the last read; zero or less means the stream is exhausted.
	 */
	volatile int mChunksize = 0;
	/**
	 * Total length announced by p2pOpenChannel and the divisor for progress; the file length is
	 * cut to int through intValue.
	 */
	volatile int mDatastreamSize = 0;
	FileInputStream mDatastream = null;
	volatile String mFilename = null;
	/**
	 * Key for the message row, the progress broadcasts, cancel matching and the saved task state.
	 */
	volatile long mSequence = 0;
	File mDataFile = null;
	/**
	 * File actually streamed: for type 1 a separate cache copy, for the other types a File on the
	 * data file's own path.
	 */
	File mCacheFile = null;
	int mInWaitTries = 0;
	private int mLastByteRead = 0;
	boolean mTransparentFormat = false;
	/**
	 * Set only by mCancelUploadReceiver, and polled by OpenP2PChannel after the open call and by
	 * BlockUploader before each non-empty chunk.
	 */
	boolean mbCancelUpload = false;
	String mImagethumuri = null;
	String mLongMessagePreview =null;
	
	/**
	 * A null dataFile or a failing getName leaves mFilename and mDataFile null, and run() then
	 * drops the upload. mChannelId starts at 0, so a fresh id is always drawn below.
	 */
	public P2PUploadExecutor(CatfishService service, String server, String userpin, String recipient,
							int streamType, File dataFile) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mStreamType = streamType;
		try {
			mFilename = dataFile.getName().toLowerCase(Locale.US);
			mDataFile = dataFile;
		} catch (Exception e) {
			mFilename = null;
			mDataFile = null;
		}
		
		if (mChannelId == 0) {
			mChannelId = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		
		if(mSequence == 0){
			mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		Log.d(TAG, "... P2PUploadExecutor, seqqq:"+mSequence);
		// Stream type 6 never gets UPLOAD_CHAT progress broadcasts anywhere in this class.
		if(mStreamType!=6){
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
			intent.putExtra("progress", 0);
			intent.putExtra("sequence", mSequence);
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent); 
		}
		
		Log.d(TAG, "register the cancel chat upload");
		// Stays registered until a terminal path in BlockUploader or OpenP2PChannel unregisters
		// it.
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelUploadReceiver, 
				new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_UPLOAD")); 
	}

	/**
	 * Same as the first constructor plus mTransparentFormat, which chooses PNG over JPEG for the
	 * type 1 cache copy and is saved in the task state JSON.
	 */
	public P2PUploadExecutor(CatfishService service, String server, String userpin, String recipient,
						int streamType, File dataFile, boolean transparentFormat) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mStreamType = streamType;
		mTransparentFormat = transparentFormat;
		try {
			mFilename = dataFile.getName().toLowerCase(Locale.US);
			mDataFile = dataFile;
		} catch (Exception e) {
			mFilename = null;
			mDataFile = null;
		}
		
		if (mChannelId == 0) {
			mChannelId = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		
		if(mSequence == 0){
			mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		if(mStreamType!=6){
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
			intent.putExtra("progress", 0);
			intent.putExtra("sequence", mSequence);
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent); 
		}
		
		Log.d(TAG, "register the cancel chat upload");
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelUploadReceiver, 
				new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_UPLOAD")); 
	}
	
	
	/**
	 * Takes the sequence from the caller instead of generating one, and keeps message as
	 * mLongMessagePreview. That text becomes the stored message for type 6, and when it is
	 * non-empty it suppresses the CHAT_MEDIA broadcast in sendBroadcastIntent.
	 */
	public P2PUploadExecutor(CatfishService service, String server, String userpin, String recipient,
				long sequenceid, int streamType, String message, File dataFile) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mRecipient = recipient;
		mStreamType = streamType;
		mLongMessagePreview = message;
		try {
			mFilename = dataFile.getName().toLowerCase(Locale.US);
			mDataFile = dataFile;
		} catch (Exception e) {
			mFilename = null;
			mDataFile = null;
		}
		
		if (mChannelId == 0) {
			mChannelId = CatfishRESTAPI.uniqueMonotonicSequence();
		}
		
		mSequence = sequenceid;
		Log.d(TAG, "... P2PUploadExecutor(2), seqqq:"+mSequence);
		if(mStreamType!=6){
			Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
			intent.putExtra("progress", 0);
			intent.putExtra("sequence", mSequence);
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intent); 
		}
		
		Log.d(TAG, "register the cancel chat upload");
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelUploadReceiver, 
				new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_UPLOAD")); 
	}

	/**
	 * Runs on the DB thread after run() has set up the stream. For every type but 6 it writes the
	 * outgoing row as QUEUEING under mSequence, copies it into mMessage through fillMessage for
	 * the later completion broadcast, and touches the friend's activity. In all cases it then
	 * posts OpenP2PChannel to the service handler.
	 */
	public class AddPrepareStatusToDB implements Runnable {
		P2PUploadExecutor owner;
		
		public AddPrepareStatusToDB(P2PUploadExecutor owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
			CatfishDataStorage conversationdb = new CatfishDataStorage(mService);
			FriendListDataStorage friendDB=new FriendListDataStorage(mService);
			CatfishMessageObject messageItem = CatfishMessageObject.obtain();
			messageItem.userpin = mUserpin;
			messageItem.recipient = mRecipient;
			messageItem.messagetype = MessageType.MESSAGE;
			messageItem.rcvtimestamp = mSequence;
			messageItem.deliverystatus = MessageDeliveryStatus.QUEUEING;
			messageItem.sequence=mSequence;
			// Only logged; records whether a thumbnail URI was available when this ran.
			String ret="masuk";
			if(mImagethumuri!=null){
				messageItem.imagethumb_uri = mImagethumuri.toString();
				ret="masuk";
			}else{
				ret="ga masuk";
			}
			
			Log.d(TAG,ret);
			
			// Resource id looked up by name in package com.bradera; every status text in this
			// class is fetched the same way.
			int msgresid =mService.getResources().getIdentifier("user_prepare_to_send", "string", "com.bradera");
			
			if(mStreamType != 6) {
				String message = "";
				// Type 4 is stored as a voice file path, type 3 and the rest as a data file path;
				// only the default case puts the file name before the status text.
				switch(mStreamType){
				case 4:{
					messageItem.voicefilepath = mDataFile.getAbsolutePath();
					message = mService.getResources().getString(msgresid);
					break;
				}
				case 3:{
					messageItem.datafile_path = mDataFile.getAbsolutePath();
					message = mService.getResources().getString(msgresid);
					break;
				}
				default:{
					messageItem.datafile_path = mDataFile.getAbsolutePath();
					message = mDataFile.getName()+" "+mService.getResources().getString(msgresid);
					break;
				}
				}
				messageItem.message = message;
				fillMessage(messageItem);
				
				// A failed insert is only logged; the upload continues regardless.
				if(!conversationdb.storeUserMessage(messageItem)) {
					Log.e(TAG, "Error: Writing User message to DB FAIL !!!: CONTINUE SENDING");
				} else {
					Log.d(TAG, "Success: Writing User message to DB: GOOD !!!: CONTINUE SENDING");
				    
				}
				friendDB.setFriendLastActivity(mRecipient, messageItem.rcvtimestamp);
				friendDB.updateActivityCount(mRecipient, 600);
				friendDB.updateLastChatActivity(mRecipient, messageItem.rcvtimestamp);
				
			    
				// Recycled only after fillMessage has copied the fields it needs, so mMessage
				// stays usable.
				messageItem.recycle();
				mService.signalUploadStartSending();
			}
			
			mService.postToServiceHandler(new OpenP2PChannel(owner), 2);
		}
		
	}
	
	/**
	 * Rewrites the text of the row for mSequence with a final status line (completed or failed)
	 * and refreshes the friend's activity. It leaves deliverystatus unset and posts nothing
	 * further, so it ends the chain.
	 */
	public class UpdateSendMessageStatusToDB implements Runnable {
		P2PUploadExecutor owner;
		String mMessageText;
		
		public UpdateSendMessageStatusToDB(P2PUploadExecutor owner, String msgText) {
			super();
			this.owner = owner;
			mMessageText = msgText;
		}

		@Override
		public void run() {
			CatfishDataStorage conversationdb = new CatfishDataStorage(mService);
			FriendListDataStorage friendDB=new FriendListDataStorage(mService);
			
			CatfishMessageObject messageItem = CatfishMessageObject.obtain();
			messageItem.userpin = mUserpin;
			messageItem.recipient = mRecipient;
			messageItem.rcvtimestamp = mSequence;
			messageItem.sequence=mSequence;
			// Replaced by the switch result below; type 1 and the default case produce this same
			// text.
			messageItem.message = mDataFile.getName()+" "+mMessageText;
			String message="";
			// Type 6 takes mLongMessagePreview, type 3 a fixed prefix, and type 4 the status text
			// alone.
			switch(mStreamType){
			case 1:{
				message = mDataFile.getName()+" "+mMessageText;
				break;
			}
			case 4:{
				message = mMessageText;
				break;
			}
			case 3:{
				message = "Video Chat "+mMessageText;
				break;
			}
			case 6:{
				message = mLongMessagePreview;
				break;
			}
			default:{
				message = mDataFile.getName()+" "+mMessageText;
				break;
			}
			}
			messageItem.message = message;
			Log.d(TAG, "... UpdateSendMessageStatusToDB, seqqq:"+messageItem.sequence);
			if(!conversationdb.updateSendFileMessageStatus(messageItem)) {
				Log.e(TAG, "Error: Writing User message to DB FAIL !!!");
			}
			friendDB.setFriendLastActivity(mRecipient, messageItem.rcvtimestamp);
			friendDB.updateActivityCount(mRecipient, 600);
			friendDB.updateLastChatActivity(mRecipient, messageItem.rcvtimestamp);
			Log.d(TAG,"sent:"+messageItem.message);
			messageItem.recycle();
			
			mService.signalUploadStartSending();
		}
		
	}
	
	/**
	 * Marks the row SENT, records SENT as the friend's last message status, then posts
	 * BlockUploader. Chunk upload therefore starts only after the channel is open or when
	 * resuming.
	 */
	public class SetSentStatusToDB implements Runnable {
		P2PUploadExecutor owner;
		String mMessageText;
		
		public SetSentStatusToDB(P2PUploadExecutor owner, String msgText) {
			super();
			this.owner = owner;
			mMessageText = msgText;
		}

		@Override
		public void run() {
			CatfishDataStorage conversationdb = new CatfishDataStorage(mService);
			FriendListDataStorage friendDB=new FriendListDataStorage(mService);
		    
			CatfishMessageObject messageItem = CatfishMessageObject.obtain();
			messageItem.userpin = mUserpin;
			messageItem.recipient = mRecipient;
			messageItem.rcvtimestamp = mSequence;
			messageItem.sequence=mSequence;
			messageItem.deliverystatus = MessageDeliveryStatus.SENT;
			messageItem.message = mDataFile.getName()+" "+mMessageText;
			String message="";
			// Unlike UpdateSendMessageStatusToDB, type 3 stores the bare status text here.
			switch(mStreamType){
			case 4:{
				message = mMessageText;
				break;
			}
			case 3:{
				message = mMessageText;
				break;
			}
			case 6:{
				message = mLongMessagePreview;
				break;
			}
			default:{
				message = mDataFile.getName()+" "+mMessageText;
				break;
			}
			}
			messageItem.message = message;
			
			
			if(!conversationdb.updateSendFileMessageStatus(messageItem)) {
				Log.e(TAG, "Error: Writing User message to DB FAIL !!!");
			}
			Log.d(TAG,".. Update last message P2P message:"+mRecipient);
			friendDB.setFriendLastActivity(mRecipient, messageItem.rcvtimestamp);
			// The ordinal of SENT is stored, so reordering MessageDeliveryStatus changes what the
			// friend list records.
			friendDB.setLastMessageStatus(true, mRecipient, MessageDeliveryStatus.SENT.ordinal());
			friendDB.updateActivityCount(mRecipient, 600);
			friendDB.updateLastChatActivity(mRecipient, messageItem.rcvtimestamp);
			messageItem.recycle();
			
			mService.signalUploadStartSending();
			
			mService.postToServiceHandler(new BlockUploader(owner), 2);
		}
		
	}
	
	
	/**
	 * Restores saved progress when resuming, then opens the stream for the stream type, positioned
	 * at mByteStart by skip. The next step is posted only from the branches below; for any other
	 * type nothing is posted and the upload never starts.
	 */
	public void run() {
		if(isResumeProcess()){
			// A resume restarts at a saved start with mChunkOffset 0 and assumes one full chunk,
			// e.g. a saved 262144 gives 262144..393216; the real end is recomputed after the next
			// read.
			mByteStart = getResumeUploadData().mBytestart;
			mByteEnd = mByteStart+mChunkMaxSize;
			mSequence=Long.parseLong(getResumeUploadData().mKey);
			mChannelId=Long.parseLong(getResumeUploadData().mChannelID);
			mChunkOffset = 0;
		}
		
		// The mFilename and mDataFile null check happens after the resume fields have already been
		// restored.
		if(mFilename == null || mDataFile == null) {
			Log.d(TAG, "ERROR: P2P With NULL File: DROP");
			return;
		} else {
			switch(mStreamType) {
				case 1:
					// Type 1 is thumbnailed first. Only when that yields a URI does onPostExecute
					// write a downscaled copy to the photo cache and stream it instead of the
					// original, so the announced size is the compressed copy's length.
					ImageThumbnailer thumbnailer = new ImageThumbnailer(mService, CatfishService.getUserPIN(), mStreamType) {
						@Override
						protected void onPostExecute(Uri result) {
							if (result != null) {
								mImagethumuri = result.toString();
								Log.d(TAG, "Thumbnail is created: " + result.toString());
								try {
									mCacheFile = CatfishPhotoStorage.getCacheFile(mService, mFilename);
									if (mCacheFile == null) {
										return;
									}
									FileOutputStream outstream = new FileOutputStream(mCacheFile);
									Bitmap imageBitmap = rescaleBitmap();
									if (imageBitmap != null) {
										CompressFormat compfmt = mTransparentFormat ? CompressFormat.PNG : CompressFormat.JPEG;

										// Quality 60 affects JPEG; PNG is lossless and ignores the
										// value.
										imageBitmap.compress(compfmt, 60, outstream);

										try {
											outstream.flush();
											outstream.close();
										} catch (IOException iex) {
										}

										Long cachesize = mCacheFile.length();
										mDatastreamSize = cachesize.intValue();
										mDatastream = new FileInputStream(mCacheFile);
										mChunkbuffer = new byte[mChunkMaxSize];

										// Positions the cache copy at the saved start; a fresh
										// upload reads from 0.
										if (isResumeProcess()) {
											mDatastream.skip(mByteStart);
										}

										mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
									} else {
										try {
											outstream.close();
										} catch (IOException e) {}
									}
								} catch (FileNotFoundException e) {
									Log.d(TAG, "----P2P DATA FILE: " + e.toString());
									mDatastream = null;

									if (mCacheFile != null && mCacheFile.exists()) {
										mCacheFile.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
									mDatastream = null;

									if (mCacheFile != null && mCacheFile.exists()) {
										mCacheFile.delete();
									}
								}

							} else {
								Log.d(TAG, "Thumbnail FAIL to create");
							}
						}
					};
					Log.d(TAG, "uri"+Uri.fromFile(mDataFile));
					thumbnailer.execute(Uri.fromFile(mDataFile));
					break;
					
				// Type 4 streams the data file directly and sends its name with an r prefix to
				// p2pOpenChannel. Here AddPrepareStatusToDB is posted before the stream fields are
				// set.
				case 4:
					mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
					mCacheFile = new File(mDataFile.getAbsolutePath());
					Long cachesize = mCacheFile.length();
					mDatastreamSize = cachesize.intValue();
					
					mFilename = "r"+mFilename;
					try {
						mDatastream = new FileInputStream(mCacheFile);
						mChunkbuffer = new byte[mChunkMaxSize];
						if(isResumeProcess()){
							mDatastream.skip(mByteStart);
						}
					} catch (IOException ex) {
						Log.d(TAG, "----P2P DATA FILE: "+ex.toString());
						mDatastream = null;
					}
					break;
					
				// Type 6 streams the data file directly with no thumbnail and no name prefix.
				case 6:
					mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
					mCacheFile = new File(mDataFile.getAbsolutePath());
					Long cachesize2 = mCacheFile.length();
					mDatastreamSize = cachesize2.intValue();
					try {
						mDatastream = new FileInputStream(mCacheFile);
						mChunkbuffer = new byte[mChunkMaxSize];
						if(isResumeProcess()){
							mDatastream.skip(mByteStart);
						}
					} catch (IOException ex) {
						Log.d(TAG, "----P2P DATA FILE: "+ex.toString());
						mDatastream = null;
					}
					break;
					
				// Types 5 and 3 stream the original file. A thumbnail is made first only when
				// getFileTypeFromPath returns 1 or 6; in those cases onPostExecute opens the
				// stream whether or not the thumbnail succeeded.
				case 5:	
				case 3:
					String check = mDataFile.getName();
					Log.d(TAG, "url :"+check);
					ImageThumbnailer imagetask = null;
					if (Utils.getFileTypeFromPath(check) == 1) {
						imagetask = new ImageThumbnailer(mService, CatfishService.getUserPIN(), mStreamType) {
							@Override
							protected void onPostExecute(Uri result) {
								if (result != null) {
									mImagethumuri = result.toString();
									Log.d(TAG, "Thumbnail is created: " + result.toString());
								} else {
									mImagethumuri = null;
									Log.d(TAG, "Thumbnail FAIL to create");
								}
								mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
								mCacheFile = new File(mDataFile.getAbsolutePath());
								Long cachesize = mCacheFile.length();
								mDatastreamSize = cachesize.intValue();
								try {
									mDatastream = new FileInputStream(mCacheFile);
									mChunkbuffer = new byte[mChunkMaxSize];

									if (isResumeProcess()) {
										mDatastream.skip(mByteStart);
									}
								} catch (IOException ex) {
									Log.d(TAG, "----P2P DATA FILE: " + ex.toString());
									mDatastream = null;
								}
							}
						};
					} else if (Utils.getFileTypeFromPath(check) == 6) {
						Log.d(TAG,"video lewat data masuk ga");
						// For type code 6 the thumbnailer gets the extra flag and the file path.
						imagetask = new ImageThumbnailer(mService,
								CatfishService.getUserPIN(),mStreamType,true,
								mDataFile.getAbsolutePath()) {
							@Override
							protected void onPostExecute(Uri result) {
								if (result != null) {
									mImagethumuri = result.toString();
									Log.d(TAG, "Thumbnail is created: " + result.toString());
								} else {
									mImagethumuri =null;
									Log.d(TAG, "Thumbnail FAIL to create because 3gp are not always video");
								}
								mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
								mCacheFile = new File(mDataFile.getAbsolutePath());
								Long cachesize = mCacheFile.length();
								mDatastreamSize = cachesize.intValue();
								try {
									mDatastream = new FileInputStream(mCacheFile);
									mChunkbuffer = new byte[mChunkMaxSize];

									if (isResumeProcess()) {
										Log.d(TAG,"---- SKIP BYTESTART : "+mByteStart);
										mDatastream.skip(mByteStart);
									}
								} catch (IOException ex) {
									Log.d(TAG, "----P2P DATA FILE: " + ex.toString());
									mDatastream = null;
								}
							}
						};
					}else{
						mService.postRunnableToDbThread(new AddPrepareStatusToDB(P2PUploadExecutor.this));
						
						mCacheFile = new File(mDataFile.getAbsolutePath());
						// Assigns the Long declared under case 4, since all cases of the switch
						// share one scope.
						cachesize = mCacheFile.length();
						mDatastreamSize = cachesize.intValue();
						try {
							mDatastream = new FileInputStream(mCacheFile);
							mChunkbuffer = new byte[mChunkMaxSize];
							
							if(isResumeProcess()){
								mDatastream.skip(mByteStart);
							}
						} catch (IOException ex) {
							Log.d(TAG, "----P2P DATA FILE: "+ex.toString());
							mDatastream = null;
						}
					}
					
					// Null when no thumbnail is needed, because the else branch above has already
					// prepared the stream.
					if(imagetask!=null) {
						Uri linkUri = Uri.fromFile(mDataFile);
						imagetask.execute(linkUri);
					}
					
					
					break;
					
				default:
					break;
			}
		}
	}

	/**
	 * Creation time of the executor, returned unchanged by getAge.
	 */
	private long mAge = System.currentTimeMillis();
	@Override
	public long getAge() {
		return mAge;
	}
	
	@Override
	public void dropRunnable() {
		if(mCacheFile != null) {
			if(mCacheFile.exists()){
				mCacheFile.delete();
			}
		}
	}
	
	
	public int scheduleNum = 0;
	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
	}
	
	/**
	 * Null until setRestAPI is called. OpenP2PChannel and BlockUploader call through this shared
	 * field, and their own setRestAPI methods write to it too.
	 */
	CatfishRESTAPI catfishRestAPI = null;
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi){
		catfishRestAPI = restapi;
	}
	
	/**
	 * Sends one chunk per run and re-posts itself. Each run saves progress, reads a new chunk only
	 * when bNeedRead is set, checks for end and cancel, then calls p2pStore and branches on the
	 * result. Failure re-queues the same bytes, success advances a chunk, and a wait-block moves
	 * within the chunk by what the server reports. Any other result ends the upload as failed.
	 */
	class BlockUploader implements IDropableRunnable, IP2PDropableRunnable, Runnable {
		P2PUploadExecutor owner;
		/**
		 * Kept false while the buffer still has unsent bytes, so a retry resends from mChunkOffset
		 * without reading again.
		 */
		private boolean bNeedRead = true;
		/**
		 * Refreshed after each stored chunk, so it measures time since the last progress rather
		 * than since creation.
		 */
		private volatile long mAge = 0;
		/**
		 * Set when a wait-block answer shows the whole chunk received, cleared after a plain
		 * success; reported by isInDeepWait.
		 */
		private boolean mDeepWait = false;
		public int scheduleNum = 0;
		
		public BlockUploader(P2PUploadExecutor owner) {
			super();
			this.owner = owner;
			bNeedRead = true;
			mAge = System.currentTimeMillis();
			mDeepWait = false;
			scheduleNum = 0;
		}
		
		
		@Override
		public void dropRunnable() {
			synchronized (this) {
				Log.d(TAG, "---P2P Channel: "+String.valueOf(owner.mChannelId)+": DROP BY SERVICE !!!");
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				if(owner.mCacheFile != null) {
					if(owner.mStreamType == 1){
						if(owner.mCacheFile.exists()){
							mCacheFile.delete();
						}
					}
				}
				
				if(owner.mService != null){
					int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
					owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
							owner.mService.getResources().getString(msgresid)));
				}
				
				if(owner.mDatastream == null) 
					return;
				
				try {
					owner.mDatastream.close();
				} catch (IOException ex) {}
				
				owner.mChunkbuffer = null;
			}
			deleteTaskState(String.valueOf(owner.mSequence),false);
		}

		@Override
		public long getAge() {
			return mAge;
		}
		
		@Override
		public String getChannelId() {
			return String.valueOf(owner.mChannelId);
		}
		
		@Override
		public boolean isInDeepWait() {
			return mDeepWait;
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
		public void setRestAPI(CatfishRESTAPI restapi){
			catfishRestAPI = restapi;
		}
		
		@Override
		public void run() {
			// Only the transparency flag goes into the extra JSON.
			JSONObject obj = new JSONObject();
			try {
				obj.put("transparent", mTransparentFormat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saves the current position under the sequence key before every attempt; it reads
			// mCacheFile's path, so mCacheFile is expected to be set by now.
			updateTaskState(String.valueOf(owner.mSequence),owner.mCacheFile.getAbsolutePath(),owner.mRecipient, owner.mDatastreamSize, owner.mByteStart, owner.mChunkOffset, owner.mStreamType, owner.mChannelId,obj.toString(),false);
			
			if(owner.mDatastream == null) {
				Log.d(TAG, "----P2P Block Upload: Data Stream INVALID (NULL): DROP !!!");
				owner.mChunkbuffer = null;
				
				int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				
				deleteTaskState(String.valueOf(owner.mSequence),false);
				
				return;
			}
			
			try {
				if(bNeedRead) {
					bNeedRead = false;
					// read can return fewer than 128 KiB, and mByteEnd follows the count actually
					// read: start 262144 with 100000 bytes read gives end 362144, sent as
					// inclusive 362143.
					owner.mChunksize = owner.mDatastream.read(owner.mChunkbuffer, 0, mChunkMaxSize);
					owner.mByteEnd = owner.mByteStart + owner.mChunksize;
				}
			} catch (IOException e) {
				Log.d(TAG, "----P2P Block Upload: FAIL TO READ DATA INPUTSTREAM: CANCELED");
				int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				
				deleteTaskState(String.valueOf(owner.mSequence),false);
				
				owner.mChunkbuffer = null;
				return;
			}
			
			// A read of -1 at end of file, or 0, completes the upload; the cancel flag is checked
			// only when a non-empty chunk is pending.
			if(owner.mChunksize <= 0) {
				Log.d(TAG, "----P2P Block Upload: SENT COMPLETE");
				// mMessage is filled only for types other than 6, so type 6 gets no CHAT_MEDIA
				// broadcast.
				if(owner.mMessage != null) {
				sendBroadcastIntent(owner.mMessage);
					owner.mMessage.recycle();
					owner.mMessage = null;
				}
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				
				if(owner.mCacheFile != null) {
					if(owner.mStreamType == 1){
						if(owner.mCacheFile.exists()){
							mCacheFile.delete();
						}
					}
				}
				try {
					owner.mDatastream.close();
				} catch (IOException ex) {}
				
				int msgresid = owner.mService.getResources().getIdentifier("user_send_completed", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
				
				if(owner.mStreamType!=6){
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					// 101 marks the end of an upload for UPLOAD_CHAT listeners, both here and on
					// cancel.
					intent.putExtra("progress", 101);
					intent.putExtra("sequence", owner.mSequence);
					LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(intent); 
				}
				
				deleteTaskState(String.valueOf(owner.mSequence),false);
				
				owner.mChunkbuffer = null;
				return;
			} else {
				if(owner.mbCancelUpload){
					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
					/* notify upload listeners that this upload stopped */
					if(owner.mStreamType!=6){
						Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
						intent.putExtra("progress", 101);
						intent.putExtra("sequence", owner.mSequence);
						LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(intent); 
					}
				   if(owner.mCacheFile != null) {
					   if(owner.mStreamType == 1){
							if(owner.mCacheFile.exists()){
								mCacheFile.delete();
							}
					   }
					   // On cancel, the saved task state is removed only when mCacheFile is set.
					   deleteTaskState(String.valueOf(owner.mSequence),false);
					   
				   }
					try {
						owner.mDatastream.close();
					} catch (IOException ex) {}
					
					int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
					owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
							owner.mService.getResources().getString(msgresid)));
					
					owner.mChunkbuffer = null;
					return ;
				}
			}
			
			Log.d(TAG, "----P2P Block Upload:EXECUTE p2pStore BYTESTART = "+String.valueOf(owner.mByteStart)+", BYTEEND = "+String.valueOf(owner.mByteEnd));
			
			CatfishResult st_result = catfishRestAPI.p2pStore(owner.mServer,
					owner.mUserpin, owner.mRecipient, owner.mStreamType, owner.mChannelId, owner.mByteStart, owner.mByteEnd-1, owner.mChunkOffset, owner.mChunkbuffer);
			
			// Failure switches to the current server host and parks this runnable under the
			// channel id through putWaitP2PSender. bNeedRead stays false, so the same bytes are
			// resent.
			if(st_result.hasFailure()) {
				Log.d(TAG, "----P2P Block Upload: FAIL: Re schedule in P2P !!!");
				owner.mServer = CatfishService.getServerHost();
				mService.putWaitP2PSender(owner.mChannelId, this);
			} else if(st_result.hasSuccess()) {
				mAge = System.currentTimeMillis();
				owner.mChunkOffset = 0;
				// The next chunk starts where this one ended, and bNeedRead makes the next run
				// read it.
				owner.mByteStart = owner.mByteEnd;
				bNeedRead = true;
				
				if(owner.mStreamType!=6){
					// 100L keeps the product in long, since 100*mByteStart would pass the int
					// limit beyond about 21 MB. Example: 262144 of 1000000 bytes gives 26.
					int progress = (int) (100L*owner.mByteStart/owner.mDatastreamSize);
					
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", progress);
					intent.putExtra("sequence", owner.mSequence);
					LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(intent); 
				}
				
				owner.mInWaitTries = 0;
				mDeepWait = false;
				Log.d(TAG, "----P2P Block Upload: SELF POST TO UPLOAD NEXT CHUNK");
				mAge = System.currentTimeMillis();
				mService.postToServiceHandler(this, 2);
			} else if(st_result.hasWaitBlock()) {
				// byteread is the last offset the server holds. Below the chunk's inclusive end,
				// the start moves past it and mChunkOffset grows by the same count, so the next
				// p2pStore sends only the rest of the buffer. Example: start 0, end 131072 and
				// byteread 50000 give start 50001 and offset 50001.
				if(st_result.byteread < owner.mByteEnd-1) {
					if(st_result.byteread > owner.mByteStart) {
						owner.mChunkOffset += st_result.byteread-owner.mByteStart+1;
						bNeedRead = false;
						owner.mByteStart = st_result.byteread+1;
						Log.d(TAG, "----P2P Block Upload(In Waitblock): BYTESTART = "+String.valueOf(owner.mByteStart)+", BYTEEND = "+String.valueOf(owner.mByteEnd-1)+", CHUNKOFFS = "+String.valueOf(owner.mChunkOffset)+", LEN = "+String.valueOf(owner.mByteEnd-owner.mByteStart+1));
						// Reaching the chunk end this way means nothing is left in the buffer, so
						// the next run reads fresh data.
						if(owner.mByteStart >= owner.mByteEnd){
							Log.d(TAG, "----P2P Block Upload(In Waitblock): MARK READ STREAM");
							owner.mChunkOffset = 0;
							bNeedRead = true;
							owner.mInWaitTries = 0;
							mDeepWait = true;
							mService.postToServiceHandler(this,2);
							return;
						}
					} else {
						// When byteread shows no progress, the reported byteend is used instead,
						// but only if it exceeds bytestart by more than 1; the start then moves to
						// byteend+1 in the same way.
						if(st_result.byteend-st_result.bytestart-1 > 0) {
							owner.mChunkOffset += st_result.byteend-owner.mByteStart+1;
							bNeedRead = false;
							owner.mByteStart = st_result.byteend+1;
							Log.d(TAG, "----P2P Block Upload: BYTESTART = "+String.valueOf(owner.mByteStart)+", BYTEEND = "+String.valueOf(owner.mByteEnd-1)+", CHUNKOFFS = "+String.valueOf(owner.mChunkOffset)+", LEN = "+String.valueOf(owner.mByteEnd-owner.mByteStart+1));
							if(owner.mByteStart >= owner.mByteEnd){
								Log.d(TAG, "----P2P Block Upload: MARK READ STREAM");
								owner.mChunkOffset = 0;
								bNeedRead = true;
								owner.mInWaitTries = 0;
								mDeepWait = true;
								mService.postToServiceHandler(this,2);
								return;
							}
						}
					}
					
					Log.d(TAG, "----P2P Block Upload: WAIT");
					// The partial position is kept and the runnable waits under the channel id
					// with bNeedRead false.
					mService.putWaitP2PSender(owner.mChannelId, this);
				} else {
					owner.mChunkOffset = 0;
					owner.mByteStart = owner.mByteEnd;
					bNeedRead = true;
					owner.mInWaitTries = 0;
					mDeepWait = true;
					
					Log.d(TAG, "----P2P Block Upload (In Waitblock): SELF POST TO UPLOAD NEXT CHUNK: DEEP WAIT MARK");
					mService.postToServiceHandler(this, 2);
				}
			} else {
				// Any other result removes the waiting entry for the channel and fails the upload,
				// adding a fail extra to the progress broadcast.
				Log.d(TAG, "----P2P Block Upload: ERROR: DROP !!!");
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				mService.cancelWaitP2PSender(owner.mChannelId);
				
				if(owner.mStreamType!=6){
					Intent intent = new Intent("com.bradera.intents.action.UPLOAD_CHAT");
					intent.putExtra("progress", 0);
					intent.putExtra("sequence", owner.mSequence);
					intent.putExtra("fail", true);
					LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(intent); 
				}
				
				
				if(owner.mCacheFile != null) {
					if(owner.mStreamType == 1){
						if(owner.mCacheFile.exists()){
							mCacheFile.delete();
						}
					}
				}
				
				try {
					owner.mDatastream.close();
				} catch (IOException ex) {}
				
				int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
				deleteTaskState(String.valueOf(owner.mSequence),false);
				
				owner.mChunkbuffer = null;
			}
			// Reached by every branch except the two early returns inside the wait-block case.
			st_result.cleaningup();
		}
	}
	
	/**
	 * Announces the upload to the server with its size, name and sequence. Success posts
	 * SetSentStatusToDB, failure retries this runnable against the current host, and any other
	 * result fails the upload. A resumed upload skips the announcement and goes straight to
	 * SetSentStatusToDB.
	 */
	class OpenP2PChannel implements IDropableRunnable, Runnable {
		P2PUploadExecutor owner;
		private long mAge = 0;
		public int scheduleNum = 0;
		
		OpenP2PChannel(P2PUploadExecutor owner) {
			this.owner = owner;
			mAge = System.currentTimeMillis();
			scheduleNum = 0;
		}
		
		@Override
		public void dropRunnable() {}
		
		@Override
		public long getAge() {
			return mAge;
		}
		
		@Override
		public void run() {
			if(isResumeProcess()){
				int msgresid = owner.mService.getResources().getIdentifier("user_sending", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new SetSentStatusToDB(owner,owner.mService.getResources().getString(msgresid)));
				return;
			}
			Log.d(TAG, "----P2P Open Channel ("+"datasize="+String.valueOf(owner.mDatastreamSize)+")----");
			CatfishResult st_result = catfishRestAPI.p2pOpenChannel(owner.mServer,
					owner.mUserpin, owner.mRecipient, owner.mStreamType, owner.mChannelId, owner.mDatastreamSize, owner.mFilename,owner.mSequence);
			
			Log.d(TAG,"cancel upload is "+owner.mbCancelUpload);
			// Cancel is checked after p2pOpenChannel returns, so a cancelled upload still opens
			// the channel before stopping.
			if(owner.mbCancelUpload){
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				/* notify download pool about p2p data stop to download*/
				Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intent.putExtra("progress", 101);
				intent.putExtra("sequence", owner.mSequence);
				LocalBroadcastManager.getInstance(owner.mService).sendBroadcast(intent); 
				st_result.cleaningup();
			   if(owner.mCacheFile != null) {
				   if(owner.mStreamType == 1){
						if(owner.mCacheFile.exists()){
							mCacheFile.delete();
						}
						
					}
			   }
			   int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
			   owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
			   return ;
			}
			
			if (st_result.hasSuccess()) {
				Log.d(TAG, "----P2P Open Channel: SUCCESS: UPLOAD...");
				
				int msgresid = owner.mService.getResources().getIdentifier("user_sending", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new SetSentStatusToDB(owner,owner.mService.getResources().getString(msgresid)));
				st_result.cleaningup();
			} else if(st_result.hasFailure()) {
				Log.d(TAG, "----P2P Open Channel: FAIL: Re schedule !!!");
				owner.mServer = CatfishService.getServerHost();
				// Retries through scheduleRunnableToService rather than postToServiceHandler.
				mService.scheduleRunnableToService(this, 2);
				st_result.cleaningup();
			}else {
				Log.d(TAG, "----P2P Open Channel: ERROR: DROP !!!");
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelUploadReceiver);
				if(owner.mDatastream != null) {
					try {
						owner.mDatastream.close();
					} catch (IOException ex) {}
				}
				int msgresid = owner.mService.getResources().getIdentifier("user_send_fail", "string", "com.bradera");
				owner.mService.postRunnableToDbThread(new UpdateSendMessageStatusToDB(owner, 
						owner.mService.getResources().getString(msgresid)));
				st_result.cleaningup();
			}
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
		public void setRestAPI(CatfishRESTAPI restapi){
			catfishRestAPI = restapi;
		}
	}


	/**
	 * Replaces mMessage with a copy of the fields the CHAT_MEDIA broadcast needs, recycling any
	 * previous copy. The text is set to empty, which is non-null, so sendBroadcastIntent's preview
	 * check applies to it.
	 */
	final void fillMessage(CatfishMessageObject msgobject){
		if(mMessage!=null){
			mMessage.recycle();
		}
		
		mMessage = CatfishMessageObject.obtain();
		mMessage.senderpin = msgobject.userpin;
		mMessage.sendername = msgobject.username;
		mMessage.conversation_key = msgobject.userpin+":"+msgobject.recipient;
		mMessage.imagethumb_uri = msgobject.imagethumb_uri;
		mMessage.image_path = msgobject.image_path;
		mMessage.sequence=msgobject.sequence;		
		mMessage.voicefilepath = msgobject.voicefilepath;
		mMessage.datafile_path=msgobject.datafile_path;
		
		mMessage.message = "";
		mMessage.messagetype = msgobject.messagetype;
		mMessage.rcvtimestamp = msgobject.rcvtimestamp;
	}
	
	/**
	 * The first decode reads only the dimensions. The loop halves them while both halves stay at
	 * least 240, giving the largest power-of-two sample size. Example: 2000x1500 halves to
	 * 1000x750 and then 500x375, and stops because 187 is below 240, so scale 4 decodes about
	 * 500x375. decodeFile returns null for an undecodable file.
	 */
	final Bitmap rescaleBitmap() {
		// Decode image size
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mDataFile.getAbsolutePath(), opt);

		// Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 240;
		int width_tmp = opt.outWidth, height_tmp = opt.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE){
							 break;
		  }
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		opt2.inSampleSize = scale;
		opt2.inJustDecodeBounds = false;
		opt2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(mDataFile.getAbsolutePath(), opt2);
	}
	
	
	/**
	 * Sets mbCancelUpload only for a non-zero sequence extra that equals this upload's sequence.
	 * The flag is polled by OpenP2PChannel and BlockUploader; nothing stops here directly.
	 */
	BroadcastReceiver mCancelUploadReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(final Context context, Intent intent) {
	    	long sequence = intent.getLongExtra("sequence", 0);
	    	if(sequence==0){
	    		Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
	    	} else if(mSequence==0||mSequence!=sequence){
	    		Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
	    	}else{
	    		Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = "+sequence+" SEQ "+mSequence);
	    		mbCancelUpload =true;
	    	}
	    }
	};
	
	
	/**
	 * Returns without broadcasting when the object has text and a long message preview is present.
	 * Otherwise it sends a global CHAT_MEDIA broadcast through the service rather than
	 * LocalBroadcastManager, so msgObject must be non-null by the time the extras are read.
	 */
	final void sendBroadcastIntent(CatfishMessageObject msgObject){
		Log.d(TAG,"sendBroadcastIntent:"+mLongMessagePreview);
		if(msgObject!=null&&msgObject.message!=null){
			if(mLongMessagePreview!=null&&!mLongMessagePreview.isEmpty()){
				return;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("senderpin", msgObject.senderpin);
		intent.putExtra("sendername", msgObject.sendername);
		intent.putExtra("conversation_key", msgObject.conversation_key);
		intent.putExtra("image_path", msgObject.image_path);
		intent.putExtra("sequence", msgObject.sequence);
		intent.putExtra("imagethumb_uri", msgObject.imagethumb_uri);
		intent.putExtra("voicefilepath", msgObject.voicefilepath);
		intent.putExtra("datafile_path",msgObject.datafile_path);
		intent.putExtra("message",msgObject.message);
		// Sent as an ordinal, so receivers depend on the order of MessageType constants.
		intent.putExtra("messagetype", msgObject.messagetype.ordinal());
		intent.putExtra("rcvtimestamp", msgObject.rcvtimestamp);
	    intent.putExtra("object_owner", msgObject.object_owner);
	    intent.putExtra("object_sequence", msgObject.object_sequence);
		intent.setAction("com.bradera.intents.action.CHAT_MEDIA");
		mService.sendBroadcast(intent);
		Log.d(TAG, "convkey : "+msgObject.conversation_key);
		Log.e("P2PUploadExecutor", "SEND BROADCAST MEDIA FROM CHAT : P2P");
	}
	
}
