/*
 * Downloads a stored data object for a pool message from the server in byte-range chunks. It
 * writes the object to a file in a directory chosen by its file type, then records it in the local
 * pool store. The constructor derives the data type from the message prefix and fixes the target
 * file. run checks storage, asks the server for the object's size, opens the output stream and
 * hands off to GetDataStorageChunks, which reposts itself until the byte count written reaches
 * that size. Its proceedToCompleted closes the stream, may build a thumbnail, and posts
 * PoolNotifyDownloadCompleate to the database thread; server, user pin, message name, data path
 * and chunk size are static, so all instances share them.
 */
package com.bradera.pool;

import android.net.Uri;
import android.os.Environment;

import com.bradera.media.ImageThumbnailer;
import com.bradera.media.StorageDir;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PoolDataDownloadExecutor implements IDropableRunnable, Runnable {
	private static final String TAG = "PoolDataDownloadExecutor";
	
	/**
	 * These base paths are computed once, when the class loads, from the external storage
	 * directory at that moment.
	 */
	public static final String mParentVoicePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data/com.bradera/voice/";

	public static final String mParentFilePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data/com.bradera/pool/";
	public static final String mParentPPPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data/com.bradera/files/";

	CatfishService mService = null;
	static String mServer = null;
	static String mUserpin = null;
	String mSenderpin = null;
	long mSequence = 0;
	long mObjSequence = 0;
	
	static String mMessage = null;
	String mFileName = null;
	Uri photo_uri=null;

	int mDatasize = 0;
	/**
	 * Running count of bytes written to mChunkstream; it also becomes the start of the next
	 * requested range.
	 */
	int mWriten = 0;
	/**
	 * Static, so the size is shared by all downloads and keeps the growth or fallback applied by
	 * earlier chunk results; ranges are inclusive, so a range of 16384 bytes ends at start +
	 * 16383.
	 */
	static int mChunkMaxSize = 16*1024;
	byte[] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;
	
	File mDataFile = null;
	int mBytestart = 0;
	int mByteend = 0;
	/**
	 * Holds a PoolDataUploadExecutor.PoolDataType ordinal; if no prefix matches it stays 0, the
	 * ordinal of the first constant.
	 */
	int datatype = 0;
	String topic_key = null;
	
	private long mAge;
	public int scheduleNum;
	
	private CatfishRESTAPI catfishRestAPI = null;
	
	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	}
    public String mParentPath = null;

	public PoolDataDownloadExecutor(CatfishService service, String server, String userpin, String topicKey,  String senderpin, 
			String message, long sequence, long pool_msg_seq) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		topic_key = topicKey;
		mSenderpin = senderpin;
		mSequence = sequence;
	    mObjSequence = pool_msg_seq;
        mParentPath =  Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/com.bradera/pool/";

		if(message.startsWith("file:"))
		{
            // The prefix decides datatype here, but the file-type switch below reassigns
            // mParentPath in every case, so the directory set in these branches is not the one
            // used.
            datatype = PoolDataUploadExecutor.PoolDataType.FILE.ordinal();
            mParentPath = mParentFilePath;
		}
		else if(message.startsWith("voice:"))
		{
            datatype = PoolDataUploadExecutor.PoolDataType.VOICE.ordinal();
            mParentPath = mParentVoicePath;
		}
		else if(message.startsWith("topic_image:"))
		{
            datatype = PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal();
            mParentPath = mParentFilePath;
		}
		else if(message.startsWith("topic_attach:"))
		{
            datatype = PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH.ordinal();
            mParentPath = mParentFilePath;
		}
        else if(message.startsWith("friend_pp:"))
        {
            datatype = PoolDataUploadExecutor.PoolDataType.FRIEND_PP.ordinal();
            mParentPath = mParentPPPath;
        }


		// Only the text between the first and second colon is kept, reduced to its last path
		// element, e.g. "file:/sdcard/a.jpg" gives "a.jpg".
		if(message.split(":").length > 1)
			mMessage = new File(message.split(":")[1]).getName();
		else
			mMessage = new File(message).getName();
		mFileName = mMessage;
		int type= Utils.getFileTypeFromPath(mMessage);
		/* The target directory is chosen by the file type */
		switch(type)
		{
			case 1:{
				mParentPath= StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_IMAGE);
				break;
			}
			case 2:{
				mParentPath= StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO);
				break;
			}
            case 3:{
                mParentPath= StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VOICE);
                break;
            }
			case 6:{
				mParentPath= StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO);
				break;
			}
			default:
				mParentPath= StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_FILE);
				break;
		}
        // The sequence is prefixed to keep same-named files apart, e.g. sequence 42 and "a.jpg"
        // give ".../42a.jpg"; FRIEND_PP omits it, so a later download with the same name
        // overwrites the file.
        mDataPath=mParentPath+sequence+ mMessage;
        if(datatype==PoolDataUploadExecutor.PoolDataType.FRIEND_PP.ordinal())
            mDataPath=mParentPath+ mMessage;
        Log.d(TAG, "(PoolDataDownload)simpan sebagai : "+mDataPath);
		mDataFile = new File(mDataPath);
		mAge = System.currentTimeMillis();
	}

    /**
     * Static, so each new executor overwrites it; only mDataFile keeps this instance's own target.
     */
    private static String mDataPath=null;

	@Override
	public void dropRunnable() { }

	@Override
	public int getScheduleNum() { return scheduleNum; }

	@Override
	public void incraseScheduleNum() { scheduleNum++; }

	@Override
	public long getAge() {
		return mAge;
	}
	
	public void run() {
		CatfishRESTAPI.CatfishResult result = null;
		String state = Environment.getExternalStorageState();
		// Without mounted external storage the download is dropped, not rescheduled.
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "DSTORAGE RECEIVE: media not mounted in is state: " + state + ":DROP !!!");
			return;
		}
		File parent = mDataFile.getParentFile();
		if(!parent.exists()) {
			if(!parent.mkdirs()) {
				Log.e(TAG, "DSTORAGE RECEIVE: Path to file could not be created.");
				return;
			}
		}
		// catfishRestAPI must already have been set through setRestAPI, since the constructor
		// never assigns it.
		result = catfishRestAPI.getDataStorageInfo(mServer, mUserpin, mSenderpin, mObjSequence);
		if(result.hasFailure()) {
			Log.d(TAG, "DSTORAGE RECEIVE: Get Info FAIL: Reschedule !!!");
			// On failure the server host is refreshed before rescheduling, so the retry may go to
			// a different host; a not-found result below retries the same host.
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this, 2);
            result.cleaningup();
			return;
		}
		if(result.hasNotFound()){
			Log.d(TAG, "DSTORAGE RECEIVE: NOT FOUND, TRY TO WAIT AND GET AGAIN");
			mService.scheduleRunnableToService(this, 2);
		 	result.cleaningup();
			return;
		}
		// Any other outcome ends the download with no retry and no stream opened.
		if(!result.hasSuccess()) {
			Log.e(TAG, "DSTORAGE RECEIVE: ERROR: DROP !!!");
			result.cleaningup();
			return;
		}
		
		/* Get the results(OK) */
		mDatasize = result.datasize;
		// The first range starts at mBytestart 0, e.g. bytes 0 to 16383 with the initial chunk
		// size.
		mByteend = mChunkMaxSize - 1;
		try {
			// Opening the stream truncates any existing file at the path; if it cannot be opened,
			// nothing is posted and the download stops.
			mChunkstream = new FileOutputStream(mDataFile);
			mService.postToServiceHandler(new GetDataStorageChunks(this), 2);
		} catch(FileNotFoundException e) {
			Log.e(TAG, "VBCAST RECEIVE: " + e.toString());
		}
	}

	static class GetDataStorageChunks implements IDropableRunnable ,Runnable {
		final PoolDataDownloadExecutor executor;
		private volatile long mAge;
		public int scheduleNum;
		
		GetDataStorageChunks(PoolDataDownloadExecutor executor) {
			 this.executor = executor;
			 mAge = System.currentTimeMillis();
			 // The chunk runnable gets its own REST API reference, which must be set through
			 // setRestAPI before run.
			 catfishRestAPI = null;
			 scheduleNum = 0;
		}
		
	    @Override
	    public void dropRunnable() {
	    	
	    }

		@Override
		public int getScheduleNum() { return scheduleNum; }

		@Override
		public void incraseScheduleNum() { scheduleNum++; }
		@Override
		public long getAge() { return mAge; }

		private CatfishRESTAPI catfishRestAPI = null;
		@Override
		public void setRestAPI(CatfishRESTAPI api) {
			catfishRestAPI = api;
		}
		
		public void proceedToCompleted() {
			try {
				// Closing errors are ignored; completion continues so the message is still
				// updated.
				executor.mChunkstream.flush();
				executor.mChunkstream.close();
			} catch(IOException e) {
			}
			if(executor.datatype==PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal() || executor.datatype == PoolDataUploadExecutor.PoolDataType.FILE.ordinal())
			{
				String fileName=executor.mDataFile.getName();
				// Type 1 files get a thumbnail, and the notification is posted only from
				// onPostExecute, after the thumbnail task finishes.
				if(Utils.getFileTypeFromPath(fileName)==1)
				{
					ImageThumbnailer thumber = new ImageThumbnailer(executor.mService,
							executor.mSenderpin, 0, 1.5f) {
						
						@Override
						protected void onPostExecute(Uri result) {
							// When no thumbnail Uri is produced, no PoolNotifyDownloadCompleate is
							// posted for this image.
							if (result != null) {
								executor.photo_uri = result;
								executor.mService.postRunnableToDbThread(
										new PoolNotifyDownloadCompleate(executor));
							}
						}
					};
					thumber.execute(Uri.fromFile(executor.mDataFile));
				}
				else if(Utils.getFileTypeFromPath(fileName)==6)
				{
					Log.d(TAG, "FILE_TYPE_VIDEO:"+Uri.fromFile(executor.mDataFile));
					// Videos are notified whether or not a thumbnail was made; photo_uri stays
					// null when none was.
					ImageThumbnailer thumber = new ImageThumbnailer(executor.mService,
							executor.mSenderpin, 0, true, executor.mDataFile.getAbsolutePath()) {
						
						@Override
						protected void onPostExecute(Uri result) {
							if (result != null) {
								executor.photo_uri = result;
								executor.mService.postRunnableToDbThread(
										new PoolNotifyDownloadCompleate(executor));
							}
							else
							{
								executor.mService.postRunnableToDbThread(
										new PoolNotifyDownloadCompleate(executor));
							}
						}
					};
					thumber.execute(Uri.fromFile(executor.mDataFile));
				}
				else
				{
					executor.mService.postRunnableToDbThread(
						new PoolNotifyDownloadCompleate(executor));
				}
			}
			else
			{
				executor.mService.postRunnableToDbThread(
						new PoolNotifyDownloadCompleate(executor));
			}
		}
		
		
		
		@Override
		public void run() {
			boolean retry = false;
			boolean proceed = false;
			CatfishRESTAPI.CatfishResult result = null;
			
			Log.d(TAG, "Get byte range: bs=" + String.valueOf(executor.mBytestart) + 
					", be=" + String.valueOf(executor.mByteend) +
					", size=" + String.valueOf(executor.mDatasize) + 
					", mWriten=" + String.valueOf(executor.mWriten));

			// The server and user pin are the outer static fields, which run() may have refreshed;
			// received bytes are written straight into the executor's stream.
			result = catfishRestAPI.downloadDataChunk(mServer, mUserpin, executor.mSenderpin, executor.mObjSequence, executor.mBytestart, executor.mByteend, executor.mChunkstream);
					
			Log.d(TAG, "Chunksize: " + String.valueOf(result.chunksize));
			if(result.hasSuccess()) {
				// Only positive chunk sizes advance the count, so an empty success repeats the
				// same range after the chunk size grows.
				if(result.chunksize > 0) {
					executor.mWriten = executor.mWriten + result.chunksize;
				}
				// Completion is by count, e.g. with datasize 40000, chunks of 16384 and 16384
				// leave 32768 written, so one more range is requested starting at 32768.
				if(executor.mWriten >= executor.mDatasize) {
					Log.d(TAG, "DSTORAGE RECEIVE: Get Data Chunk: DONE");
					proceed = true;
				} else {
					// After a full success the shared chunk size is grown before the next range is
					// computed.
					mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);
					executor.mBytestart = executor.mWriten;
					executor.mByteend = executor.mBytestart + mChunkMaxSize - 1;
					retry = true;
				}
			} else if(result.hasFailure()) {
				Log.d(TAG, "DSTORAGE RECEIVE: Get Data Chunk: FAIL: Reschedule");
				/* Some modification of Chunk size and retry */
				if(result.chunksize <= 0) {
					mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
					executor.mByteend = executor.mBytestart + mChunkMaxSize - 1;
					mServer = CatfishService.getServerHost();
					executor.mService.scheduleRunnableToService(this, 2);
				} else {
					// A partial chunk still counts; the next range starts right after it at the
					// current size.
					executor.mWriten = executor.mWriten + result.chunksize;
					if(executor.mWriten >= executor.mDatasize) {
						Log.d(TAG, "DSTORAGE RECEIVE (In FAILURE): Get Data Chunk: DONE");
						proceed = true;
					} else {	
						/* Keep the Chunk size and go to next */
						executor.mBytestart = executor.mWriten;
						executor.mByteend = executor.mBytestart + mChunkMaxSize - 1;
						retry = true;
					}
				}
			} else if(result.hasNotFound()){
				Log.d(TAG, "DSTORAGE RECEIVE: NOT FOUND, TRY TO WAIT AND GET AGAIN");
				executor.mService.scheduleRunnableToService(this, 2);
			} else {
				// An error result drops the download: the stream is closed and neither completion
				// nor retry runs.
				executor.mChunkbuffer = null;
				Log.d(TAG, "DSTORAGE RECEIVE: Get Data Chunk: ERROR: DROP");
				try {
					executor.mChunkstream.flush();
					executor.mChunkstream.close();
				} catch(IOException e) {
				}
			}
			if(proceed) {
				proceedToCompleted();
			} else if(retry) {
				// Refreshing the age before reposting keeps a chunk loop that is still progressing
				// from looking old to the service.
				mAge = System.currentTimeMillis();
				executor.mService.postToServiceHandler(this, 2);
			}
			// cleaningup runs after the repost, so it must not affect this runnable's executor
			// state.
			result.cleaningup();
		}
	}
	
	static class PoolNotifyDownloadCompleate implements Runnable {
		final PoolDataDownloadExecutor executor;
		
		PoolNotifyDownloadCompleate(PoolDataDownloadExecutor executor) {
			this.executor = executor;
		}
		
		@Override
		public void run() {
			int msg_resid = -1;
			PoolDataStorage pool = new PoolDataStorage(executor.mService);
			CatfishMessageObject cst = CatfishMessageObject.obtain();
			cst.topic_key = executor.topic_key;
			cst.sequence = executor.mSequence;

			/* Voice messages get a localized text as message */
			if(executor.datatype==PoolDataUploadExecutor.PoolDataType.VOICE.ordinal()) {
				// The voice text is looked up by resource name in the package's strings.
				msg_resid = executor.mService.getResources().getIdentifier(
						"voice_received", "string", "com.bradera");
				cst.message = executor.mService.getString(msg_resid);
			}
			else if(executor.datatype==PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal())
			{
				// Topic image, attachment and FRIEND_PP downloads first delete the single
				// discussion entry for this topic key and sequence.
				pool.deleteSingleDiscussConverence(executor.topic_key, executor.mSequence);
				cst.image_path= executor.mDataFile.getAbsolutePath();
				if(executor.photo_uri!=null)
					cst.imagethumb_uri=executor.photo_uri.toString();
				pool.updateSingleTopicContent(cst);
			}
			else if(executor.datatype==PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH.ordinal())
			{
				pool.deleteSingleDiscussConverence(executor.topic_key, executor.mSequence);
				cst.datafile_path = executor.mDataFile.getAbsolutePath();
				pool.updateSingleTopicContent(cst);
			}
			else if(executor.datatype==PoolDataUploadExecutor.PoolDataType.FRIEND_PP.ordinal())
			{
				pool.deleteSingleDiscussConverence(executor.topic_key, executor.mSequence);
			}
			else {
				// This uses the file name taken when this executor was constructed.
				cst.message = PoolDataStorage.messageWithMetaInfoBuilder(executor.mFileName, executor.mDataFile);
			    if(executor.photo_uri!=null)
					cst.imagethumb_uri=executor.photo_uri.toString();
			}
				
			// Every data type ends here, marking the message received with a fresh monotonic
			// receive stamp before storing it.
			cst.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.BCASTRECEIVED;
			cst.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
			pool.updateDiscussContent(cst);
			executor.mService.signalNewPoolMessageReceived(cst.topic_key);
			// The message object is recycled after the signal, so it must not be used past this
			// point.
			cst.recycle();
		}
	}
}
