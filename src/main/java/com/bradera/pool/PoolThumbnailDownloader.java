/*
 * Downloads a server-held data object into a file under the app's external thumbs folder, fetching
 * it one byte range at a time. run checks that external storage is mounted and that the target
 * path stays inside that folder, creating the folder with a .nomedia marker if needed. It then
 * asks the server for the object's size, opens the output file and posts a GetDataStorageChunks
 * runnable. That runnable fetches one range per run, then moves or shrinks the range and reposts
 * itself until the bytes written reach the size. setRestAPI must be called on each runnable before
 * its run, since run uses the API object without a null check.
 */
package com.bradera.pool;

import android.net.Uri;
import android.os.Environment;

import com.bradera.pool.PoolDataUploadExecutor.PoolDataType;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PoolThumbnailDownloader implements IDropableRunnable, Runnable {
	private static final String TAG = "PoolThumbnailDownloader";
	/**
	 * Cap on reschedules counted by mTryToDownload; a check of count < 5 allows five retries
	 * before giving up.
	 */
	private static final int MAX_DOWNLOAD_RETRY = 5;
	CatfishService mService = null;

	private long mAge = 0;
	/**
	 * Static, so every constructor call overwrites it for all downloaders; failure paths replace
	 * it with the current host from CatfishService.getServerHost().
	 */
	static String mServer = null;
	String mSenderpin = null;
	static String mUserpin = null;
	private String mDataPath = null;
	private String mMessage = null;
	String mMessageComment = null;
	long mSequence = 0;
	long mObjSequence = 0;
	Uri photo_uri = null;

	private long maxFileSize = 0;
	int mDatasize = 0;
	int mWriten = 0;
	byte[] mChunkbuffer;
	FileOutputStream mChunkstream;
	File mDataFile;
	/**
	 * Static chunk size shared by all downloads; it grows after each good chunk and falls back
	 * after failures, so one download's adjustment carries into the next.
	 */
	static int mChunkMaxSize = 16384;
	/**
	 * mBytestart and mByteend form an inclusive byte range; an mByteend of 0 means no range has
	 * been set yet.
	 */
	int mBytestart = 0;
	int mByteend = 0;
	int datatype = 0;
	String topic_key;
	private boolean requestToDownload = false;
	private CatfishRESTAPI catfishRestAPI;
	public int scheduleNum;
	public String mThumbnailPath = null;
	/**
	 * The local file is the thumbs folder plus the message text, so message acts as the file name;
	 * mObjSequence starts equal to the sequence and names the object on the server.
	 */
	public PoolThumbnailDownloader(CatfishService service, String server,
			String userpin, String topic_key, String senderpin,
			String message, long sequence, long bcarseeaders) {
		
		this.catfishRestAPI = null;
		this.scheduleNum = 0;
		
		mChunkstream = null;
		mChunkbuffer = null;

		mService = service;
		PoolThumbnailDownloader.mServer = server;
		PoolThumbnailDownloader.mUserpin = userpin;

		this.topic_key = topic_key;
		mSenderpin = senderpin;
		
		mThumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath() + 
      		  "/Android/data/com.bradera/pool/thumbs/";

		mSequence = sequence;
		mObjSequence = mSequence;

		mMessage = message;

		// The message is appended as is, so a value with ".." segments could resolve outside the
		// folder; run rejects that by comparing canonical paths.
		mDataPath = mThumbnailPath+mMessage;

		mDataFile = new File(mDataPath);

		// Creation time, reported through getAge.
		mAge = System.currentTimeMillis();
	}

	/**
	 * Retry counter shared with the chunk runnable, which resets it to 0 after each good chunk so
	 * the cap applies per chunk.
	 */
	int mTryToDownload = 0;
	
	@Override
	public void run() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "VBCAST RECEIVE: media not mounted in is state: "+state+":DROP !!!");
			return;
		}

		File dataFile = mDataFile;
		// On a failed check the download stops without rescheduling.
		if (!isInsideFolder(new File(mThumbnailPath), dataFile)) {
			Log.e(TAG, "VBCAST RECEIVE: invalid data path: DROP !!!");
			return;
		}
		File pn = dataFile.getParentFile();
		// The .nomedia marker is only created when the folder is newly made here; an existing
		// folder is left as it is.
		if (!pn.exists()) {
			// Make it, if it doesn't exit
			if (!pn.mkdirs())
				return;
			
			File nomediafile = new File(pn, ".nomedia");
			if (!nomediafile.exists())
				try {
					nomediafile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
    CatfishResult result;
	// Asks the server for the object's storage info; on success result.datasize holds the total
	// byte count.
	result = catfishRestAPI.getDataStorageInfo(mServer, mUserpin, mSenderpin, mObjSequence);
		// On failure the server host is refreshed and the same runnable is rescheduled; once the
		// count reaches 5, dropRunnable is called instead.
		if (result.hasFailure()) {
			mServer = CatfishService.getServerHost();
			if (mTryToDownload < MAX_DOWNLOAD_RETRY) {
				mService.scheduleRunnableToService(this, 2);
				mTryToDownload += 1;
			} else {
				dropRunnable();
			}
			result.cleaningup();
			return;
		}

		// Not found is retried up to the same cap, but after that it just returns without calling
		// dropRunnable.
		if (result.hasNotFound()) {
			if (mTryToDownload < MAX_DOWNLOAD_RETRY) {
				mService.scheduleRunnableToService(this, 2);
				mTryToDownload += 1;
			}
			result.cleaningup();
			return;
		}

		if (!result.hasSuccess()) {
			Log.e(TAG, "VBCAST RECEIVE: ERROR: DROP !!!");
			result.cleaningup();
			return;
		}

		// The chunk loop stops once mWriten reaches this value.
		mDatasize = result.datasize;

		// First range: with the default 16384 chunk size this is bytes 0..16383.
		if (mByteend == 0) {
			mByteend = mChunkMaxSize -1;
		}

		try {
			// The file is overwritten from byte zero. If opening fails, the chunk loop still
			// starts with whatever stream is set.
			mChunkstream = new FileOutputStream(mDataFile, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The chunk runnable reads and updates this object's fields, so the stream, range and
		// counters are shared with it.
		mService.postToServiceHandler(new GetDataStorageChunks(this), 2);
	}

	/**
	 * A path is inside only if its canonical form starts with the base plus a separator, so the
	 * base itself and a sibling such as "thumbsX" both fail; an IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a message record from the owner's fields according to datatype, updates stored topic
	 * or discussion content, marks one unread item and signals the service that a new pool message
	 * arrived.
	 */
	static class PoolNotifyDownloadCompleate implements Runnable {
		final PoolThumbnailDownloader owner;
		private PoolNotifyDownloadCompleate(PoolThumbnailDownloader owner)
		{
			this.owner = owner;
		}
		@Override
		public void run() {
			PoolDataStorage poolDataStorage = new PoolDataStorage(owner.mService);
			CatfishMessageObject catfishMessage = new CatfishMessageObject();
			catfishMessage.topic_key = owner.topic_key;
			catfishMessage.sequence = owner.mSequence;
			// datatype is compared with PoolDataType ordinals, so its value must follow that
			// enum's order.
			if (owner.datatype == PoolDataType.VOICE.ordinal()) {
				int id = owner.mService.getResources().getIdentifier("voice_received", "string", "com.bradera");
				catfishMessage.message = owner.mService.getString(id);
			} else if (owner.datatype == PoolDataType.TOPIC_IMAGE.ordinal()) {
				poolDataStorage.deleteSingleDiscussConverence(owner.topic_key, owner.mSequence);
				catfishMessage.image_path = owner.mDataFile.getAbsolutePath();
				if (owner.photo_uri != null) {
					catfishMessage.imagethumb_uri = owner.photo_uri.toString();
				}
				poolDataStorage.updateSingleTopicContent(catfishMessage);
			} else if (owner.datatype == PoolDataType.TOPIC_ATTACH.ordinal()) {
				poolDataStorage.deleteSingleDiscussConverence(owner.topic_key, owner.mSequence);
				catfishMessage.datafile_path = owner.mDataFile.getAbsolutePath();
				poolDataStorage.updateSingleTopicContent(catfishMessage);
			} else if (owner.datatype == PoolDataType.FRIEND_PP.ordinal()) {
				poolDataStorage.deleteSingleDiscussConverence(owner.topic_key, owner.mSequence);
			} else if (owner.datatype == PoolDataType.VIDEO.ordinal()) {
				catfishMessage.message = "Video Chat Received";
				catfishMessage.datafile_path = owner.mDataFile.getAbsolutePath();
				if (owner.photo_uri != null) {
					catfishMessage.imagethumb_uri = owner.photo_uri.toString();
				}
			} else {
				int id0 = owner.mService.getResources().getIdentifier("file", "string", "com.bradera");
				int id1 = owner.mService.getResources().getIdentifier("file_received", "string", "com.bradera");
				// The file name has every copy of the sequence digits removed; for example with
				// sequence 42 a file named "42report.pdf" shows as "report.pdf".
				catfishMessage.message = owner.mService.getString(id0) + " : "
						+ owner.mDataFile.getName().replace(String.valueOf(owner.mSequence), "") + " "
						+ owner.mService.getString(id1);

				if (owner.mMessageComment != null) {
					int id2 = owner.mService.getResources().getIdentifier("message", "string", "com.bradera");
					catfishMessage.message += ("\n" + owner.mService.getString(id2) + " : " + owner.mMessageComment);
				}

				catfishMessage.datafile_path = owner.mDataFile.getAbsolutePath();
				if (owner.photo_uri != null) {
					catfishMessage.imagethumb_uri = owner.photo_uri.toString();
				}
			}
       		// These fields are set for every datatype, after the branch-specific ones.
       		catfishMessage.deliverystatus = MessageDeliveryStatus.BCASTRECEIVED;
       		catfishMessage.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
       		poolDataStorage.setUnReadItemInTopic(owner.topic_key, 1);
       		poolDataStorage.updateDiscussContent(catfishMessage);
       		owner.mService.signalNewPoolMessageReceived(catfishMessage.topic_key);
		}
	}
	/**
	 * Fetches one byte range per run into the owner's open stream and reposts itself until the
	 * file is complete.
	 */
	static class GetDataStorageChunks implements IDropableRunnable, Runnable {
		final PoolThumbnailDownloader owner;
		private CatfishRESTAPI catfishRestAPI;
		private long mAge;
		public int scheduleNum;
		GetDataStorageChunks(PoolThumbnailDownloader pool_download)
		{
			owner = pool_download;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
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
			scheduleNum ++;
		}

		@Override
		public void run() {
			CatfishResult result;
			// Writes the range mBytestart..mByteend of the object straight into the owner's output
			// stream.
			result = catfishRestAPI.downloadDataChunk(mServer, mUserpin, owner.mSenderpin, owner.mObjSequence, owner.mBytestart, owner.mByteend, owner.mChunkstream);
			if (result.hasSuccess()) {
				if (result.chunksize > 0) {
					owner.mWriten += result.chunksize;
				}

				// Done when the total written reaches the size from run; the stream is flushed and
				// closed and nothing is reposted.
				if (owner.mWriten >= owner.mDatasize) {
					try {
						owner.mChunkstream.flush();
						owner.mChunkstream.close();
					} catch (Exception e) {
					}
					result.cleaningup();
					return;
				}

				// Next range starts right after the last one; e.g. after 0..16383, if
				// growChunkSize returns N the next range is 16384..16383+N.
				mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);

				owner.mBytestart = owner.mByteend + 1;
				owner.mByteend = owner.mBytestart + mChunkMaxSize - 1;
				
				// Download Next Chunk
				owner.mTryToDownload = 0;
				mAge = System.currentTimeMillis();
				owner.mService.postToServiceHandler(this, 2);
			} else if (result.hasFailure()) {
				// A partial failure still counts its bytes, and the next range resumes at the
				// total written, e.g. 20000 bytes written gives a start of 20000.
				if (result.chunksize > 0) {
					owner.mWriten += result.chunksize;
					if (owner.mWriten >= owner.mDatasize) {
						result.cleaningup();
						return;
					}
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mWriten + mChunkMaxSize -1;
				}
				
				// The chunk size shrinks after a failure before the retry.
				mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
				// With no bytes back the start has not moved; the end follows the smaller size.
				if (result.chunksize <= 0) {
					owner.mByteend = owner.mBytestart + mChunkMaxSize - 1;
				}
				
				mServer = CatfishService.getServerHost();

				if (owner.mTryToDownload<MAX_DOWNLOAD_RETRY) {
					owner.mService.scheduleRunnableToService(this, 2);
					owner.mTryToDownload += 1;
				} else {
					dropRunnable();
				}
			} else if (result.hasNotFound()) { 
				//TODO: Send a message to indicate download problem
				if (owner.mTryToDownload<MAX_DOWNLOAD_RETRY) {
					owner.mService.scheduleRunnableToService(this, 2);
					owner.mTryToDownload += 1;
				} 
				result.cleaningup();
				return;
			} else {
				// Any other result closes the stream and ends the download without a repost.
				try {
					owner.mChunkstream.flush();
					owner.mChunkstream.close();
				} catch (Exception e) {
				}
				
				owner.mChunkbuffer = null;
			}
			result.cleaningup();
		}
		@Override
		public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
			this.catfishRestAPI = catfishRestAPI;
			
		}
		
	}

	@Override
	public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
		this.catfishRestAPI = catfishRestAPI;
		
	}
	
	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum ++;
	}

	@Override
	public void dropRunnable() {
		
	}

	@Override
	public long getAge() {
		return mAge;
	}

}
