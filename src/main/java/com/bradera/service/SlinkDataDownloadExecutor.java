package com.bradera.service;

import android.os.Environment;
import android.widget.Toast;

import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo$DataStorageStreamType;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Runs one slink download. The lock is taken when the object is built. Chunk fetching is handed to
 * GetDataSlinkChunks, which reads and updates these package fields directly.
 */
public class SlinkDataDownloadExecutor extends DataStorageDownloadBase
	implements IDropableRunnable, Runnable {
	/**
	 * Points at the external storage download folder. It ends with "/" so a file name can be
	 * appended directly.
	 */
	public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/download/";
	private static final String TAG = "SlinkDataDownloadExecutor";
	/**
	 * Queue ids for postToServiceHandler. The chunk runnable reposts itself with a literal 2, the
	 * same as POOL.
	 */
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
	 * The first request asks for 16384 bytes. This grows after each successful chunk and shrinks
	 * after a failure that returned no data.
	 */
	int 				mChunkMaxSize 		= 16384;
	int 				mDatasize 			= 0;	
	int 				mWriten 			= 0;
	byte 				mChunkbuffer[]	 	= null;
	FileOutputStream 	mChunkstream 		= null;
	File 				mDataFile 			= null;
	int 				mBytestart 			= 0;
	int 				mByteend 			= 0;	
	private boolean 	returnToUI 			= false;
	private long 		mAge 				= 0;
	private ICatfishClientInterface mClient;
	public int 			scheduleNum 		= 0;
	public String 		mLockKey 			= null;
	public String 		mLockObj 			= null;
	private boolean 	mShowProgress 		= false;
	boolean 			mUsingThumbnailHack = false;
    private CatfishRESTAPI catfishRestAPI= null;

	/**
	 * Removes only the stored task state for this slink. It does not release the lock, so callers
	 * release it themselves where needed.
	 */
	final void cancleNotif() {		
		deleteTaskState(mSlink, false);
	}
	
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
		// For slink "abc" the key is "download:abc".
		mLockKey 			= "download:" + mSlink;
		// A fresh sequence value identifies this instance. run() checks it to see whether the lock
		// under the key is still ours.
		mLockObj 			= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		mShowProgress 		= aShowProgress;
		// The lock is held from construction. Every later exit path releases it: drop, setup
		// failure, completion or error.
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
			mClient 			= aClient;
			// This constructor keys the lock on the bare slink. It therefore never matches a
			// "download:" key from the other constructors.
			mLockKey 			= mSlink;
			mLockObj 			= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
			mShowProgress 		= aShowProgress;
			ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
			mAge 				= System.currentTimeMillis();
		}
	
	
	/**
	 * Receives a percent from 0 to 100. anInterim is false on the final report.
	 */
	final void invokeClientCallback(int value, boolean anInterim) {
	}
	@Override
	public void dropRunnable() {
		// Only releases the lock. Task state and streams are left untouched.
		ObjectLockManager.releaseLockKey(mLockKey);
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
	public void run() {
		// Continue only if the key is still locked and holds this instance's value.
		if (ObjectLockManager.isLockKeyLocked(mLockKey)) {
			if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
				Log.d(TAG, "WE HAVE HELD THE LOCK: Continue...");
				mDataFile = new File(mDataPath);
				
				Log.d(TAG,  "slink data path: " + mDataPath);
				boolean mediaMounted = false;
				String state = Environment.getExternalStorageState();
	
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					mediaMounted = true;
			    } 
				// Without mounted storage the file cannot be written, so the task state is cleared
				// and the lock freed before returning.
				if (!mediaMounted)  
				{
					Log.e(TAG, "DBCAST RECEIVE: media not mounted in is state: " + state + ":DROP !!!");
					cancleNotif();
					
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
				// Byte ranges are inclusive, so the first request is 0..16383.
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
										
					// Records the target path and expected size for this slink before the first
					// chunk is queued.
					this.updateTaskState(mSlink, 
										 mDataFile.getAbsolutePath(), 
										 mDatasize,									
										 DataStorageDownloadInfo$DataStorageStreamType.FIZZLINK_DATA.ordinal(),
										 null,
										 false);
					
					// Chunks are fetched on the POOL queue, not on this thread.
					mService.postToServiceHandler(
							new SlinkDataDownloadExecutor$GetDataSlinkChunks(this),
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

}
