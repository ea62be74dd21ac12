/*
 * Downloads the data behind an slink into a local file, one byte range at a time. Each constructor
 * takes a lock key through ObjectLockManager, and every run step goes on only while that key is
 * still held with this instance's token. The outer run() checks that external storage is mounted,
 * creates the parent folders, opens the output stream (appending when resuming), records the task
 * state and posts a GetDataSlinkChunks. Each chunk run fetches one range into the shared stream,
 * moves the owner's offsets and reposts itself until mDatasize bytes are written. SLinkUpdateDB
 * then marks the slink as downloaded on the DB thread. The chunk runnable calls catfishRestAPI
 * without a null check, so setRestAPI must be called on it before it runs.
 */
package com.bradera.service;

import android.os.Environment;
import android.widget.Toast;

import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Utils;

public class SlinkDataDownloadExecutor extends DataStorageDownloadBase
	implements IDropableRunnable, Runnable {
	/**
	 * Default folder for the constructor that takes no path; that constructor appends the slink to
	 * it.
	 */
	public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/download/";
	private static final String TAG = "SlinkDataDownloadExecutor";
	private final int CHAT= 1;
	private final int POOL= 2;

	CatfishService 		mService 			= null;
	String 				mServer 			= null;
	String 				mUserpin 			= null;
	private String 		mSenderpin 			= null;
	String 				mSlink 				= null;
	private String 		mDataPath 			= null;
	private long 		mSequence 			= 0;
	private String 		mFileName 			= null;
	private int 		mOriginPlace 		= 0;
	
	/**
	 * Starting range length in bytes; the chunk runnable shrinks it with fallbackChunkSize when
	 * nothing is received and grows it with growChunkSize after a chunk is received.
	 */
	int 				mChunkMaxSize 		= 16384;
	int 				mDatasize 			= 0;	
	/**
	 * Bytes already in the file; sets the next start offset and the progress percentage.
	 */
	int 				mWriten 			= 0;
	byte 				mChunkbuffer[]	 	= null;
	FileOutputStream 	mChunkstream 		= null;
	File 				mDataFile 			= null;
	/**
	 * Inclusive range sent to the server: start 0 and end 16383 ask for exactly 16384 bytes.
	 */
	int 				mBytestart 			= 0;
	int 				mByteend 			= 0;	
	private boolean 	returnToUI 			= false;
	private long 		mAge 				= 0;
	private ICatfishClientInterface mClient;
	public int 			scheduleNum 		= 0;
	/**
	 * The key is "download:" plus the slink, or the bare slink in the third constructor; the token
	 * is a unique sequence value that proves this instance owns the key.
	 */
	public String 		mLockKey 			= null;
	public String 		mLockObj 			= null;
	private boolean 	mShowProgress 		= false;
	boolean 			mUsingThumbnailHack = false;
    private CatfishRESTAPI catfishRestAPI= null;

	/**
	 * Removes the persisted task state for this slink when a download is abandoned.
	 */
	final void cancleNotif() {		
		deleteTaskState(mSlink, false);
	}
	
	/**
	 * The lock is taken here at construction, not in run(), so the key stays held until some path
	 * releases it.
	 */
	public SlinkDataDownloadExecutor(CatfishService service, 
						  String server, 
						  String userpin, 
						  String slink, 
						  ICatfishClientInterface aClient,						  						  
						  int datasize, 
						  String datapath,
						  String fileName,
						  boolean aShowProgress) {
		
		mService 			= service;
		mServer 			= server;
		mUserpin 			= userpin;
		mSlink 				= slink;
		mDatasize 			= datasize;
		mDataPath 			=  datapath;		
		mFileName 			= fileName;
		mClient 			= aClient;
		mLockKey 			= "download:" + mSlink;
		mLockObj 			= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		mShowProgress 		= aShowProgress;
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge 				= System.currentTimeMillis();
	}
	public SlinkDataDownloadExecutor(CatfishService service, 
			  String server, 
			  String userpin, 
			  String slink, 
			  ICatfishClientInterface aClient,						  						  
			  int datasize, 
			  String datapath,
			  String fileName,
			  boolean anUsingThumbnailHack,
			  boolean aShowProgress) {

			mService 			= service;
			mServer 			= server;
			mUserpin 			= userpin;
			mSlink 				= slink;
			mDatasize 			= datasize;
			mDataPath 			=  datapath;		
			mFileName 			= fileName;
			mClient 			= aClient;
			mLockKey 			= "download:" + mSlink;
			mLockObj 			= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
			mShowProgress 		= aShowProgress;
			mUsingThumbnailHack = anUsingThumbnailHack;
			ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
			mAge 				= System.currentTimeMillis();
		}

	/**
	 * Derives the path as mParentPath plus the slink and leaves mDatasize at 0, so the chunk
	 * runnable takes its zero-size branch after its first request.
	 */
	public SlinkDataDownloadExecutor(CatfishService service, 
			  String server, 
			  String userpin, 
			  String slink, 
			  ICatfishClientInterface aClient,						  						  
			  boolean aShowProgress) {

			mService 			= service;
			mServer 			= server;
			mUserpin 			= userpin;
			mSlink 				= slink;
			mDataPath 			= mParentPath + mSlink;
			mClient 			= aClient;
			mLockKey 			= mSlink;
			mLockObj 			= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
			mShowProgress 		= aShowProgress;
			ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
			mAge 				= System.currentTimeMillis();
		}
	
	
	final void invokeClientCallback(int value, boolean anInterim) {
	}
	@Override
	public void dropRunnable() {
		ObjectLockManager.releaseLockKey(mLockKey);
	}

	/**
	 * Construction time in milliseconds, returned to the scheduler.
	 */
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
		scheduleNum++;
	}

	@Override
	public void run() {
		// First checks that the key is held at all, then that it is held with this instance's
		// token; otherwise another executor for the same key owns it.
		if (ObjectLockManager.isLockKeyLocked(mLockKey)) {
			if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
				Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
				mDataFile = new File(mDataPath);
				
				Log.d(TAG,  "slink data path: " + mDataPath);
				boolean mediaMounted = false;
				String state = Environment.getExternalStorageState();
	
				// Without mounted external storage the download is abandoned: the task state is
				// removed, a toast is shown and the lock is released.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					mediaMounted = true;
			    } 
				if (!mediaMounted)  
				{
					Log.e(TAG, "DBCAST RECEIVE: media not mounted in is state: " + state + ":DROP !!!");
					cancleNotif();
					
					// Looks up the message string by resource name at runtime instead of through a
					// generated id.
					int resid = mService.getResources().getIdentifier("media_mounted_error", "string", "com.bradera");
					
					Toast.makeText(mService, mService.getString(resid), Toast.LENGTH_SHORT).show();					
					ObjectLockManager.releaseLockKey(mLockKey);
					return;
				}
				
				// make sure the path exists
				File parentfile = mDataFile.getParentFile();
				if (!parentfile.exists()) {
					if (parentfile.mkdirs()) {	
					}
					else 
					{
						Log.e(TAG, "DBCAST RECEIVE: Path to file could not be created." );	
						ObjectLockManager.releaseLockKey(mLockKey);
						return;
					}				
				}
				// A fresh download asks for bytes 0 to mChunkMaxSize minus 1.
				mByteend = mChunkMaxSize - 1;
				try {		
					// is it a resume or retry?						
					if (isResumeProcess() && mDataFile.exists()) { 
						mChunkstream = new FileOutputStream(mDataFile, true);				
						mWriten = (int)mDataFile.length();
						mBytestart = mWriten; 
						mByteend = mBytestart + mChunkMaxSize - 1;	
					}
					else {
						mChunkstream  = new FileOutputStream(mDataFile);
					}
										
					// Saves the file path and total size before the first chunk is requested.
					this.updateTaskState(mSlink, 
										 mDataFile.getAbsolutePath(), 
										 mDatasize,									
										 DataStorageDownloadInfo.DataStorageStreamType.FIZZLINK_DATA.ordinal(),
										 null,
										 false);
					
					// Hands the chunk loop to the service handler; the lock stays held when this
					// method returns.
					mService.postToServiceHandler(
							new SlinkDataDownloadExecutor.GetDataSlinkChunks(this),
							POOL);	
	
				} 
				catch (FileNotFoundException e) {		
					Log.e(TAG, "DBCAST RECEIVE: " + e.toString() );	
					ObjectLockManager.releaseLockKey(mLockKey);
					try {
						mChunkstream.flush();
						mChunkstream.close();
					}
					catch (Exception e1) { }
				}
			}
			else {
				Log.d(TAG, "OOPS LOCK ITS NOT MINE: CANCEL");
				ObjectLockManager.releaseLockKey(mLockKey);		
			}			
		}
		else {
			Log.e(TAG, "INCONSISTENT LOCK!!!: DROP");					
			cancleNotif();			
		}
	}
	@Override
	public void setRestAPI(CatfishRESTAPI restAPIClone) {
		catfishRestAPI= restAPIClone;
	}


/**
 * Fetches one range per run and reschedules itself. All download progress lives in the owner's
 * fields, so the chunk runs share a single stream and a single set of offsets.
 */
static class GetDataSlinkChunks implements
		IDropableRunnable, Runnable {
	
	private long mAge= 0;
	private CatfishRESTAPI catfishRestAPI= null;
	public int scheduleNum= 0;
	final SlinkDataDownloadExecutor owner;
 
	GetDataSlinkChunks(SlinkDataDownloadExecutor executor) {
		owner= executor;
		catfishRestAPI= null;
		scheduleNum= 0;
		mAge= System.currentTimeMillis();
	}


	
	/**
	 * When the service drops the task, the lock is released, the task state is removed and the
	 * stream is closed.
	 */
	@Override
	public void dropRunnable() {
		Log.d("SlinkDataDownloadExecutor", "Slink (" + owner.mSlink + ") Data Download: DROP BY SERVICE");
		ObjectLockManager.releaseLockKey(owner.mLockKey);
		owner.deleteTaskState(owner.mSlink, false);
		
		// make sure we close the stream on drops
		try {
			owner.mChunkstream.flush();
			owner.mChunkstream.close();
		}
		catch (IOException e) {}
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
		scheduleNum++;
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restAPIClone) {
		catfishRestAPI= restAPIClone;
	}



public void run() {
	if (ObjectLockManager.isLockKeyLocked(owner.mLockKey)) {
		if (ObjectLockManager.checkLockKeyString(owner.mLockKey, owner.mLockObj)) {
			Log.d("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
				Log.d("SlinkDataDownloadExecutor",  "Get byte range: bs=" + String.valueOf(owner.mBytestart) + ", be=" +
						String.valueOf(owner.mByteend) + ", size=" + String.valueOf(owner.mDatasize)
						+ ", mWriten=" + String.valueOf(owner.mWriten));
			// Writes the received bytes straight into the owner's stream; chunksize reports how
			// many arrived.
			CatfishRESTAPI.CatfishResult	downloadResult=  catfishRestAPI.downloadSLinkDataChunk(owner.mServer,
						owner.mUserpin,  owner.mSlink,  owner.mBytestart, owner.mByteend,
							owner.mChunkstream, false);
			
			int progress= 0;
			float aeff= (float)owner.mDatasize;
			// With a total size of 0 no percentage can be computed, so the task is dropped and 100
			// is reported.
			if (aeff == 0) {
				dropRunnable();
				downloadResult.cleaningup();
				owner.invokeClientCallback(100, false);
				return;
			}
			else {
				// Uses mWriten from before this chunk is added, and the long cast keeps the
				// product from overflowing: 8192 of 32768 bytes gives 25.
				progress =  (int) (((long) owner.mWriten * 100) / owner.mDatasize);
				Log.d("SlinkDataDownloadExecutor", "pesen " + progress + 
						" mwrite:" + owner.mWriten +
						" mdata:" + owner.mDatasize);
				owner.invokeClientCallback(progress, true);
			}
			Log.d("SlinkDataDownloadExecutor",  "Chunksize: " + String.valueOf(downloadResult.chunksize));
			if (downloadResult.hasSuccess()) {				
				// A received chunk refreshes the age and advances mWriten by its length.
				if (downloadResult.chunksize > 0) {
					mAge= System.currentTimeMillis();
					owner.mWriten += downloadResult.chunksize;
				}
				else if (owner.mWriten < owner.mDatasize) {
					// No data came back, so retry the same start offset with a smaller chunk.
					owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
					owner.mService.scheduleRunnableToService(this, 2);
					downloadResult.cleaningup();
					return;
				}
				// Still short of the total, so the next range starts at mWriten with the grown
				// chunk size.
				if (owner.mWriten < owner.mDatasize) {
					
					// grow the chunk size
					owner.mChunkMaxSize = CatfishRESTAPI.growChunkSize(owner.mChunkMaxSize);
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;									
					
					owner.mService.postToServiceHandler(this, 2);	
					downloadResult.cleaningup();
					return;
				}
				else {
					// The file is complete: the DB update is queued, the lock is released and the
					// task state is removed; the stream is closed further down.
					Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: DONE");
					
					owner.mService.postRunnableToDbThread(new SlinkDataDownloadExecutor.SLinkUpdateDB(owner));
					ObjectLockManager.releaseLockKey(owner.mLockKey);						
					owner.deleteTaskState(owner.mSlink, false);
					owner.invokeClientCallback(progress, false);;
				}				
			}
			else if (downloadResult.hasFailure()) {
				Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
				
				// if we receive any data then give it a go to get some more.
				if (downloadResult.chunksize > 0) {				
					mAge= System.currentTimeMillis();
					owner.mWriten += downloadResult.chunksize;		
					if (owner.mWriten < owner.mDatasize) {
						owner.mBytestart = owner.mWriten;
						owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;							
						owner.mService.postToServiceHandler(this, 2);	
						downloadResult.cleaningup();
						return;
					}
					else {	
						Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
						owner.mService.postRunnableToDbThread(new SlinkDataDownloadExecutor.SLinkUpdateDB(owner));
						ObjectLockManager.releaseLockKey(owner.mLockKey);	
						owner.deleteTaskState(owner.mSlink, false);
						owner.invokeClientCallback(progress, false);
						// make sure we close the stream on attempts
						try {
							owner.mChunkstream.flush();
							owner.mChunkstream.close();
						}
						catch (IOException e) {}
						downloadResult.cleaningup();
						return;
					}
				}
				else {
					// A failure with no bytes shrinks the range, keeps the start offset and
					// switches mServer to the current server host before rescheduling.
					owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;							
					
					// retry with a smaller chunk on the current server host
					owner.mServer = CatfishService.getServerHost();
					owner.mService.scheduleRunnableToService(this, 2);
					downloadResult.cleaningup();
					return;
				}
				
			}			
			else  {
				Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: ERROR: DROP");
				owner.cancleNotif();				
				ObjectLockManager.releaseLockKey(owner.mLockKey);				
			}	
			
			// Reached after completion in the success branch and after the error branch; every
			// branch that reschedules has already returned above.
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			}
			catch (IOException e) {}
			owner.mChunkbuffer = null;
			
			downloadResult.cleaningup();
			return;
			}
		else {
			// Another owner holds the key, so this run releases the key and closes the stream
			// without removing the task state.
			Log.d("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
			ObjectLockManager.releaseLockKey(owner.mLockKey);
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			}
			catch (IOException e) {}	
			}			
		}
	else {
		// The key is not held at all, so the stream is closed and the task state is removed.
		Log.e("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
			
		try {
			owner.mChunkstream.flush();
			owner.mChunkstream.close();
		}
		catch (IOException e1) {}
		owner.cancleNotif();
		}

	}

}

/**
 * Runs on the DB thread after the file is complete and marks the slink as downloaded in both the
 * chat storage and the pool storage.
 */
static class SLinkUpdateDB implements Runnable {

	final SlinkDataDownloadExecutor owner;
 
	SLinkUpdateDB(SlinkDataDownloadExecutor executor) {
		owner= executor;
	
	}
	public void run() {

		String fileExtension = Utils.getExtension(owner.mDataFile.getAbsolutePath());
		String mimeType = null;
		// Uses the wildcard MIME type when the path has no extension.
		if (fileExtension == null) {
			mimeType= "*/*";	    			
		}
		else {
			mimeType= Utils.getmimetypeFromExtension(fileExtension);				
		}

		MediaScanOnlyNotifier s= new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mimeType);		
		CatfishDataStorage aStorage= new CatfishDataStorage(owner.getCatfishService());
		// The same slink flag is set in CatfishDataStorage and in PoolDataStorage.
		aStorage.updateFizzlinkDownloaded(owner.mSlink);
		
		PoolDataStorage bStorage= new PoolDataStorage(owner.getCatfishService());
		bStorage.updateFizzlinkDownloaded(owner.mSlink);
		Log.d("SlinkDataDownloadExecutor", "Slink Download complete:" + owner.mUsingThumbnailHack + " " +owner.mDataFile.getAbsolutePath() );
	}
	
}}
