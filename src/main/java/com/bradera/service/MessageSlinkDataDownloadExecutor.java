/*
 * Downloads the data behind a slink to a local file in inclusive byte-range chunks, reporting
 * progress through local broadcasts on the DOWNLOAD_FIZZLINK action and through the service's
 * download notifications. The constructor takes a lock keyed by the slink with a unique token and
 * sends an initial progress callback. run() registers the cancel receiver, picks a file name that
 * does not clash, opens the output stream (appending when resuming), records restart state and
 * posts a GetDataSlinkChunks to the service handler. Each GetDataSlinkChunks run re-checks the
 * lock, fetches one range into the shared stream, advances mWriten/mBytestart/mByteend and reposts
 * itself until mDatasize bytes are written. SLinkUpdateDB is then posted to the DB thread to
 * media-scan the file and record its path.
 */
package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Execute byte chunk download for Fizzlink
 */
public class MessageSlinkDataDownloadExecutor extends DataStorageDownloadBase implements IDropableRunnable, Runnable 
{
	/**
	 * Shared by the nested runnables as their log tag as well.
	 */
	final static String TAG = MessageSlinkDataDownloadExecutor.class.getSimpleName();
	
	CatfishService mService = null;
	String mServer = null;
	String mUserpin = null;
	String mSlink = null;
	private String mDataPath = null;
	String mUserName = null;

	private final int CHAT = 1, POOL = 2;
	
	/**
	 * Sent in every broadcast and notification update and compared with the sequence of incoming
	 * cancel broadcasts; the cancel receiver ignores the request when this is 0.
	 */
	long mSequence = 0;			// unique sequence per item
	private String mFileName = null;
	String mSenderpin = null;
	String mTopicKey = null;
	private int 	mOriginPlace = 0;
	/**
	 * Size of the next requested range, starting at 16 KiB. It is grown after each successful
	 * chunk and shrunk after a failed one, and the range end is always start + size - 1, so the
	 * first request covers bytes 0..16383.
	 */
	int 	mChunkMaxSize = 16 * 1024;
	/**
	 * mDatasize is the expected total, used both as the completion target and as the progress
	 * denominator; mWriten counts bytes written so far and becomes the start of the next range.
	 */
	int 	mDatasize = 0, mWriten = 0;
	byte[] mChunkbuffer = null;
    FileOutputStream mChunkstream = null;
    File mDataFile = null;
	/**
	 * Inclusive byte range of the next chunk request.
	 */
	int mBytestart = 0, mByteend = 0;
	private boolean returnToUI = false;
	CatfishService.NotifDownload mNotifId;
	/**
	 * Set only by mCancelDownloadReceiver; GetDataSlinkChunks polls it before and after each
	 * request.
	 */
	boolean mCancelDownload;
	boolean mUpdateDataType = true;
	/**
	 * When true, SLinkUpdateDB returns at once, so neither the media scan nor the database update
	 * happens.
	 */
	boolean	mKeepOriginMessage = false;	
	
	private long mAge = 0;
	public int scheduleNum = 0;
	/**
	 * mLockKey is "download:" plus the slink, so downloads of the same slink share one key;
	 * mLockObj is a unique token that lets later steps tell whether the held lock still belongs to
	 * this instance.
	 */
	public String mLockKey = null, mLockObj = null;
	
	private boolean mShowProgress = false;
	
	private CatfishRESTAPI catfishRestAPI = null;
	
	public MessageSlinkDataDownloadExecutor(CatfishService service, String server, String userpin, String userName,
   			String slink, ICatfishClientInterface client, int datasize, String path, String filename, 
   			boolean showProgress, long sequence, String senderpin, String topicKey, boolean updateDataType, 
   			boolean keepOriginMessage, CatfishService.NotifDownload notifId)
	{
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mSlink = slink;
		mDatasize = datasize;
		mDataPath = path;
		mFileName = filename;
		mClient = client;
		mLockKey = "download:"+mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		mUserName = userName;	
		mSenderpin = senderpin;
		mTopicKey = topicKey;
		mSequence = sequence;
		mNotifId = notifId;
		mUpdateDataType = updateDataType;
		mKeepOriginMessage = keepOriginMessage;
		mShowProgress = showProgress;
				
		// The lock is taken at construction, so an executor that is dropped before running must
		// give it back through dropRunnable.
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis();
		// Announces the download with progress 0 and progress_state 1 before any bytes are
		// fetched.
		invokeClientCallback(0, true);
	}
    
	ICatfishClientInterface mClient;
	
	/**
	 * Invoke event callback to client
	 */
	final void invokeClientCallback( int progress, boolean bInit)
	{
		LocalBroadcastManager localMgr = null;
		Intent intent = null;
		
		if (bInit)
		{
			// progress_state 1 carries a percentage; the else branch sends state 2 with no
			// percentage.
			intent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
	        intent.putExtra("progress", progress);
	        intent.putExtra("progress_state", 1);
	        intent.putExtra("sequence", mSequence);
			localMgr = LocalBroadcastManager.getInstance(mService);
			localMgr.sendBroadcast(intent);
			
			mService.getNM().downloadNotifUpdateProgress(mSequence, 1, 
					progress, false, mSenderpin, 
					6, mUserName, mNotifId);
		}
		else
		{
			intent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
	        intent.putExtra("progress_state", 2);
	        intent.putExtra("sequence", mSequence);
			localMgr = LocalBroadcastManager.getInstance(mService);
			localMgr.sendBroadcast(intent);
			// State 2 marks completion, so the cancel receiver is unregistered here.
			localMgr.unregisterReceiver(mCancelDownloadReceiver);
			
			mService.getNM().downloadNotifUpdateProgress(mSequence, 2, 0, false,
					mSenderpin, 
					6, mUserName, mNotifId);
		}
	}

	/**
	 * Invoke event callback to client
	 */
	final void invokeClientCallbackFailed()
	{
		// progress_state 4 marks failure; the cancel receiver is unregistered because no further
		// chunk will run.
		Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
	    intent.putExtra("progress_state", 4);
	    intent.putExtra("sequence", mSequence);
		LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(mService);
		localMgr.sendBroadcast(intent);
		localMgr.unregisterReceiver(mCancelDownloadReceiver);
		
		// tell notification download failed
		mService.getNM().downloadNotifUpdateProgress(mSequence, 4, 0, false,
				mSenderpin, 
				6, mUserName, mNotifId);
	}

	public void dropRunnable()
	{
		// Releases only the lock; the stream and the task state are not touched here.
		ObjectLockManager.releaseLockKey(mLockKey);
	}
	
	public long getAge()
	{
		return mAge;
	}
	public int getScheduleNum()
	{
		return scheduleNum;
	}
	public void incraseScheduleNum()
	{
		scheduleNum++;
	}
	
    /**
     * Fetches one chunk per run and reposts itself for the next one. Its own mAge and scheduleNum
     * describe this runnable, while all download progress lives in the shared downloader fields.
     */
    static class GetDataSlinkChunks implements  IDropableRunnable, Runnable
    {
		private long mAge = 0;
		public int scheduleNum = 0;
    	
    	MessageSlinkDataDownloadExecutor downloader = null;
    	
    	GetDataSlinkChunks(MessageSlinkDataDownloadExecutor downloader)
    	{
    		this.downloader = downloader;
    		
 			mAge = System.currentTimeMillis();
 			scheduleNum = 0;
    	}
    	
		public void dropRunnable() 
		{// drop by service
			Log.d(TAG, "Slink ("+downloader.mSlink+") Data Download: DROP BY SERVICE");
			ObjectLockManager.releaseLockKey(downloader.mLockKey);
			downloader.deleteTaskState(downloader.mSlink, false);

			// clean up memory, close stream
	        try {
				downloader.mChunkstream.flush();
				downloader.mChunkstream.close();
			} catch (IOException e) {}
		}
		
		public long getAge()
		{
			return mAge;
		}
		public int getScheduleNum()
		{
			return scheduleNum;
		}
		public void incraseScheduleNum()
		{
			scheduleNum++;
		}
		
		private CatfishRESTAPI catfishRestAPI = null;
		
		public void setRestAPI(CatfishRESTAPI catfishRestAPI)
		{
			this.catfishRestAPI = catfishRestAPI;
		}
		
    	public void run()
    	{
    		boolean bSlinkGet;
    		CatfishRESTAPI.CatfishResult rcode;
    	
    		// Continuing needs the key to be locked with this executor's token. A lock held under
    		// another token is released and reported as failed; a key that is not locked at all is
    		// reported as failed without a release.
    		if (ObjectLockManager.isLockKeyLocked(downloader.mLockKey))
    		{
	    		if (!ObjectLockManager.checkLockKeyString(downloader.mLockKey, downloader.mLockObj))
	    		{
	    			Log.d(TAG, "GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
	    			ObjectLockManager.releaseLockKey(downloader.mLockKey);
	    			
	    			try {
	    				downloader.mChunkstream.flush();
	    				downloader.mChunkstream.close();
	    			} catch (IOException e) {}
	    			downloader.invokeClientCallbackFailed();
	    			return;
	    		}
    		} else
    		{
    			Log.e(TAG, "GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
    			try {
    				downloader.mChunkstream.flush();
    				downloader.mChunkstream.close();
    			} catch (IOException e) {}
    			downloader.invokeClientCallbackFailed();
    			return;
    		}
    		Log.d(TAG, "GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
    		
			Log.d(TAG, "Get byte range: bs=" + String.valueOf(downloader.mBytestart) + ", be=" + String.valueOf(downloader.mByteend)
				+ ", size=" + String.valueOf(downloader.mDatasize) + ", mWriten=" + String.valueOf(downloader.mWriten));
			
	        // Cancel check before the request: broadcasts state 3 with progress 101, updates the
	        // notification and releases the lock.
	        if (downloader.mCancelDownload)
	        {
	        	Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
		        intent.putExtra("progress", 101);
		        intent.putExtra("sequence", downloader.mSequence);
		        intent.putExtra("progress_state", 3);		        
		        LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(downloader.mService);
		        localMgr.sendBroadcast(intent);
				localMgr.unregisterReceiver(downloader.mCancelDownloadReceiver);
				
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 3, 
						0, false, downloader.mSenderpin, 
						6, downloader.mUserName, downloader.mNotifId);
				ObjectLockManager.releaseLockKey(downloader.mLockKey);
	        	return;
	        }

			// Writes the requested range straight into mChunkstream; the result reports success or
			// failure and how many bytes arrived in chunksize.
			rcode = catfishRestAPI.downloadSLinkDataChunk(downloader.mServer, downloader.mUserpin, 
					downloader.mSlink, downloader.mBytestart, downloader.mByteend, 
					downloader.mChunkstream, false);
        	// Checked again so that a cancel arriving during the request stops the download before
        	// another chunk is scheduled.
        	if (downloader.mCancelDownload)
	        {
	        	Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_FIZZLINK");
		        intent.putExtra("progress", 101);
		        intent.putExtra("sequence", downloader.mSequence);
		        intent.putExtra("progress_state", 3);		        
		        LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(downloader.mService);
		        localMgr.sendBroadcast(intent);
				localMgr.unregisterReceiver(downloader.mCancelDownloadReceiver);
				
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 3, 
						0, false, downloader.mSenderpin, 
						6, downloader.mUserName, downloader.mNotifId);
				ObjectLockManager.releaseLockKey(downloader.mLockKey);
	        	return;
	        }
			if (rcode.hasSuccess())
    		{
				bSlinkGet = true;
    		} else
    		{
    			bSlinkGet = false;
    		}
	      	if (bSlinkGet)
	      	{
	      			// Refreshes this runnable's age, not the downloader's.
	      			mAge = System.currentTimeMillis();
	    		if (rcode.chunksize > 0)
	    			downloader.mWriten += rcode.chunksize;
	            if (downloader.mWriten < downloader.mDatasize)
	    		{
	    			// The 100L keeps the product in long arithmetic so it cannot overflow int for
	    			// large files. Example: mDatasize 50000 and mWriten 16384 give 1638400/50000 =
	    			// 32.
	    			int progress = (int)(downloader.mWriten * 100L/ downloader.mDatasize);
	    			downloader.invokeClientCallback(progress, true);
	    			
	    			Log.d(TAG, "Progress: " + progress + ", Chunksize: " + String.valueOf(rcode.chunksize));
	    			
	    			// The next range starts at the byte count written so far, e.g. 16384, and ends
	    			// at 16384 + grown size - 1.
	    			downloader.mChunkMaxSize = CatfishRESTAPI.growChunkSize(downloader.mChunkMaxSize);
					downloader.mBytestart = downloader.mWriten;
	    			downloader.mByteend = downloader.mWriten + downloader.mChunkMaxSize - 1;
	    	      	
	    			// Reposts this same instance, so the progress fields carry over to the next
	    			// run.
	    			downloader.mService.postToServiceHandler(this, 2);
	    			rcode.cleaningup();
	    			return;
	    		} else
	    		{
	    			Log.d(TAG,  "GetDataSlinkChunks: Get Data Chunk: DONE");
	    			// The database update runs on the DB thread after completion; the restart
	    			// state is deleted so the download is not resumed again.
	    			downloader.mService.postRunnableToDbThread(new SLinkUpdateDB(downloader));
	    			ObjectLockManager.releaseLockKey(downloader.mLockKey);
	    			
	    			downloader.deleteTaskState(downloader.mSlink, false);
	    			downloader.invokeClientCallback(0, false);
	    	        try {
	    				downloader.mChunkstream.flush();
	    				downloader.mChunkstream.close();
	    			} catch (IOException e) {}
	    	        downloader.mChunkbuffer = null;
	    	        rcode.cleaningup();
	    	        return;
	    		}
	      	} else
	      	{
	            // A failure result is retried rather than dropped.
	            if (rcode.hasFailure())
	    		{
	            	Log.d(TAG,  "GetDataSlinkChunks: Get Data Chunk: FAIL: Reschedule");
	            	
	            	// Bytes received before the failure are kept. The next range resumes after
	            	// them at the current size, and if they complete the file the success steps
	            	// run instead.
	            	if (rcode.chunksize > 0)
	            	{
	            		mAge = System.currentTimeMillis();
	            		downloader.mWriten += rcode.chunksize;
			            if (downloader.mWriten < downloader.mDatasize)
	            		{
							downloader.mBytestart = downloader.mWriten;
	    	    			downloader.mByteend = downloader.mWriten + downloader.mChunkMaxSize - 1;
	    	    	      	
	    	    			downloader.mService.postToServiceHandler(this, 2);
	    	    			rcode.cleaningup();
	    	    			return;
	            		} else
	            		{
	            			Log.d(TAG,  "GetDataSlinkChunks (In FAILURE): Get Data Chunk: DONE");
	            			int progress = (int)(downloader.mWriten * 100L/ downloader.mDatasize);
	            			// bInit is false, so only completion state 2 is broadcast and the
	            			// computed percentage is not sent.
	            			downloader.invokeClientCallback(progress, false);
	            			
	            			Log.d(TAG, "Chunksize: " + String.valueOf(rcode.chunksize));
	            			
	            			downloader.mService.postRunnableToDbThread(new SLinkUpdateDB(downloader));
	            			ObjectLockManager.releaseLockKey(downloader.mLockKey);
	            			
	            			// remove restart header in DB tables
	                	   	downloader.deleteTaskState(downloader.mSlink, false);
		                    try {
		        				downloader.mChunkstream.flush();
		        				downloader.mChunkstream.close();
		        			} catch (IOException e) {}
		                    rcode.cleaningup();
		                    return;
	            		}	    	    			
	            	}
	            	
	            	// No new bytes arrived, so mBytestart stays put and only the range end shrinks
	            	// with the smaller chunk size.
	            	downloader.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(downloader.mChunkMaxSize);
	            	downloader.mByteend = downloader.mWriten + downloader.mChunkMaxSize - 1;
					// Re-reads the server host before retrying and schedules through
					// scheduleRunnableToService rather than posting directly.
					downloader.mServer = CatfishService.getServerHost();
	    			downloader.mService.scheduleRunnableToService(this, 2);
	    			rcode.cleaningup();
					return;
				} else
				{
    	    		// Neither success nor retryable failure: the download is abandoned, and
    	    		// control falls through to close the stream.
    	    		Log.d(TAG,  "GetDataSlinkChunks: Get Data Chunk: ERROR: DROP");
					downloader.invokeClientCallbackFailed();
	            	ObjectLockManager.releaseLockKey(downloader.mLockKey);
				}
	        }
            // Reached only from the abandon branch; every other branch returns earlier.
            try {
				downloader.mChunkstream.flush();
				downloader.mChunkstream.close();
			} catch (IOException e) {}

            downloader.mChunkbuffer = null;
            rcode.cleaningup();
    	}
    };
	
	/**
	 * This broadcast receiver would receive any request to cancel download.
	 */
	BroadcastReceiver mCancelDownloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			long sequence = intent.getLongExtra("sequence", 0);
			
			// A missing extra reads as 0 and is rejected, so a cancel must name a sequence.
			if (sequence == 0)
			{
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}
			
			// Only a broadcast naming this executor's own sequence cancels it, so cancelling one
			// download leaves the others running.
			if ( mSequence == 0 || mSequence != sequence)
			{
				Log.d(TAG, "Current Object Sequence is INVALID or 0: DO NOT CANCEL");
				return;
			}
					
			Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = " + sequence);
			mCancelDownload = true;
		}
	};
	
	/**
	 * Runs on the DB thread once all bytes are written, recording the final file path against the
	 * message.
	 */
	static class SLinkUpdateDB implements Runnable
	{
		MessageSlinkDataDownloadExecutor downloader = null;
		
		SLinkUpdateDB(MessageSlinkDataDownloadExecutor downloader)
		{
			this.downloader = downloader;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "... SLinkUpdateDB:" + downloader.mKeepOriginMessage);
			if (downloader.mKeepOriginMessage)
				return;	// yang didownload ini adalah original file; jangan diapa2in
			
			String extension = Utils.getExtension(downloader.mDataFile.getAbsolutePath());
			String mimetype = (extension == null) ? "*/*" : 
					Utils.getmimetypeFromExtension(extension);
			// Constructed only for its side effect on the new file; the reference is not used
			// afterwards.
			@SuppressWarnings("unused")
			final MediaScanOnlyNotifier mediaNotifier = new MediaScanOnlyNotifier(downloader.mService,
					downloader.mDataFile.getAbsolutePath(), mimetype);
			
			// A non-empty topic key selects the pool table keyed by topic and sequence; otherwise
			// the chat table keyed by sender pin is updated, passing mUpdateDataType along.
			if (downloader.mTopicKey != null && !downloader.mTopicKey.isEmpty())
			{
				PoolDataStorage poolDB = new PoolDataStorage(downloader.getCatfishService());
				// Save info to database
				poolDB.updateMessageFizzlinkDownloaded(downloader.mTopicKey, downloader.mSequence, 
						downloader.mDataFile.getAbsolutePath());
				Log.d(TAG, "Slink Download (GROUP) complete");
			} else
			{
				CatfishDataStorage catfishDB = new CatfishDataStorage(downloader.getCatfishService());
				// Save slink info to database; "updateDatatype" flag
				catfishDB.updateMessageFizzlinkDownloaded(downloader.mSenderpin, downloader.mSequence, 
						downloader.mDataFile.getAbsolutePath(), downloader.mUpdateDataType);
				Log.d(TAG, "Slink Download complete");
			}
		}
	}

    @Override
    public void run() {
    	// Register broadcast receiver to receive user request
  		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mService);
  		IntentFilter filter = new IntentFilter("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
  		mLocalBroadcastManager.registerReceiver(mCancelDownloadReceiver, filter);
  		
    	if (ObjectLockManager.isLockKeyLocked(mLockKey))
		{
    		if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj))
    		{
    			Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
    			try
    				  {
	    				  mDataFile = new File(mDataPath);
	    				  Log.d(TAG, "slink data path: " + mDataPath);
	    				  // On a name clash, tries suffixes _01 to _100, inserted before the
	    				  // extension when there is one. Example: /d/photo.jpg existing leads to
	    				  // tries of /d/photo_01.jpg, /d/photo_02.jpg and so on, taking the first
	    				  // that is absent or empty.
	    				  if (mDataFile.exists())
	    				  {
	    					  Log.d(TAG, "~~~~~~ file path: " + mDataPath + ", ALREADY EXISTS");
	    					  
	    					  for (int f=0; f<100; f++)
	    					  {
	    						  String conuter = ""+(f+1);
	    						  // Pads 1..9 to two digits; from 10 up the number is used as is.
	    						  if ((f+1)<10)
	    							  conuter = "0"+(f+1);
	    						  String new_mDataPath = mDataPath + "_"+conuter; 
	    						  int extPos = mDataPath.lastIndexOf('.');
	    						  // Needs a dot after the first character with at least one
	    						  // character following it; otherwise the suffix is appended to
	    						  // the end of the whole path.
	    						  if ((extPos > 0))
	    						  {
	    							  String ext = mDataPath.substring(extPos);
	    							  if (ext != null && ext.length() > 1)
	    							  {
	    								  String fname = mDataPath.substring(0, extPos);
	    								  new_mDataPath = fname+"_"+conuter+ext;
	    								  Log.d(TAG, "~~~~~~ New file path:" + new_mDataPath);
	    							  }
	    						  }
	    						  
	    						  mDataFile = null;
								// Check the new mDataPath
				    			  mDataFile = new File(new_mDataPath);
				    			  if (!mDataFile.exists())
				    			  {
				    				  Log.d(TAG, "~~~~~~ file path: USED:" + new_mDataPath);
				    				  mDataPath = new_mDataPath;
				    				  mDataFile = null;
				    				  mDataFile = new File(mDataPath);
				    				  break;
				    			  }
	    						  // An existing but empty file is reused, as if it were absent.
	    						  if (mDataFile.length() == 0)
	    						  {
	    							  Log.d(TAG, "~~~~~~ file path: USED:" + new_mDataPath);
	    							  mDataPath = new_mDataPath;
	    							  mDataFile = null;
	    							  mDataFile = new File(mDataPath);
				    				  break;    							  
	    						  }
	    					  } 
	    				 }
    				  } catch (Exception ex)
    				  {
    					  Log.e(TAG, "ERROR: invalid path: " + mDataPath);
    					  ObjectLockManager.releaseLockKey(mLockKey);
    					  invokeClientCallbackFailed();
    					  return;
    				  }
    			// External storage must be mounted; otherwise a toast is shown using a string
    			// resource looked up by name, and the download fails.
    			String state = android.os.Environment.getExternalStorageState();
    			if (!state.equals(Environment.MEDIA_MOUNTED)) 
    			{
    				Log.e(TAG, "DOWNLOADEXECUTOR: media not mounted in is state: " + state + ":DROP !!!");
    				String not_readystring = "media_mounted_error";
    				int not_readyid = mService.getResources().getIdentifier(not_readystring, "string", "com.bradera");
    				Toast.makeText(mService, mService.getString(not_readyid), Toast.LENGTH_SHORT).show();
    				ObjectLockManager.releaseLockKey(mLockKey);
					invokeClientCallbackFailed();
    				return;
    			}
    			File parentPath = mDataFile.getParentFile();
    	    	// Proceeds when there is no parent directory, when it already exists or when it
    	    	// can be created.
    	    	if (parentPath == null || parentPath.exists() || parentPath.mkdirs())
    	    	{
    	    		// First range is 0..mChunkMaxSize-1 unless a resume overrides it below.
    	    		mByteend = mChunkMaxSize -1;
    	        	try 
    	        	{
    	        		// When resuming, the file is appended to and the range restarts at its
    	        		// current length; a 40000-byte file gives a next range of 40000..56383.
    	        		if (isResumeProcess() && mDataFile.exists())
    	        		{
    						mChunkstream = new FileOutputStream(mDataFile, true);
    						mWriten = (int) mDataFile.length();
    			    		mBytestart = mWriten;
    			    		mByteend = mBytestart + mChunkMaxSize - 1;
    					} else
    					{
    						mChunkstream = new FileOutputStream(mDataFile);
    					}
    		    		// add restart header in DB table
    					updateTaskState(mSlink, mDataFile.getAbsolutePath(),
    			    			mDatasize, DataStorageStreamType.FIZZLINK_DATA.ordinal(), null, false);
    					
    			        mService.getNM().downloadNotifUpdateProgress(mSequence, 1, 
    			        		0, false, mSenderpin, 
    			        		6, mUserName, mNotifId);
    	    			// Hands the transfer to the chunk runnable and returns; the lock stays
    	    			// held until that runnable finishes.
    	    			mService.postToServiceHandler(new GetDataSlinkChunks(this), 2);
    	    			return;
    				} 
    	        	catch (FileNotFoundException e) 
    	        	{
    					Log.e(TAG, "DOWNLOADEXECUTOR: " + e.toString());
    					ObjectLockManager.releaseLockKey(mLockKey);
    			        try {
    			        	mChunkstream.flush();
							mChunkstream.close();
						} catch (Exception e1) {}
    					invokeClientCallbackFailed();
    					return;
    				}
    			} else
    			{
    				Log.e(TAG, "DOWNLOADEXECUTOR: Path to file could not be created.");
    			}
    			// Reached when the parent directory could not be created.
    			ObjectLockManager.releaseLockKey(mLockKey);
    			invokeClientCallbackFailed();      
    		} else
    		{
    			Log.d(TAG, "OOPS LOCK ITS NOT MINE: CANCEL");
    			ObjectLockManager.releaseLockKey(mLockKey);
    			invokeClientCallbackFailed();
			}
			
		} else
		{
			Log.e(TAG, "INCONSISTENT LOCK!!!: DROP");
			invokeClientCallbackFailed();
		}
    }

	/**
	 * Stores a client on the executor; the chunk runnable reads only the client set through its
	 * own setRestAPI.
	 */
	public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
		this.catfishRestAPI = catfishRestAPI;
	}
}
