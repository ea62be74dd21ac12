/*
 * Fetches the server's info for one slink on a worker thread and picks a local file path for it.
 * The result goes to the client through the main handler and is cached through the database
 * handler. The constructor locks the slink string under a fresh token, and run only calls the API
 * while that token still matches. The branches that finish the request release the key, as does
 * dropRunnable; a failed request reschedules this same object with the lock kept. setRestAPI must
 * be called before run, which uses the API without a null check.
 */
package com.bradera.service;

import android.os.Environment;

import com.bradera.media.StorageDir;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.uidbexec.CUIDBSaveFizzlinkDlChace;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class SlinkFileInfoDownloadExecutor implements IDropableRunnable,Runnable {
	static final String TAG = SlinkFileInfoDownloadExecutor.class.getSimpleName();
	/**
	 * Creation time in milliseconds, set in both constructors and returned by getAge.
	 */
	private long mAge = 0L;
	@Override
	public long getAge() {
		return mAge;
	}
	
	/**
	 * Frees the slink key so that a task dropped before it finishes does not leave the slink
	 * locked.
	 */
	@Override
	public void dropRunnable()
	{
		// drop and release the lock held on the slink
		ObjectLockManager.releaseLockKey(mLockKey);
	}

	
	/**
	 * Read through getScheduleNum and raised only by incraseScheduleNum; nothing in this class
	 * raises it.
	 */
	public int scheduleNum = 0; 
	@Override
	public int getScheduleNum()
	{
		return scheduleNum;
	}
	
	@Override
	public void incraseScheduleNum()
	{
		scheduleNum = scheduleNum + 1;
	}

	
	CatfishService mService = null;
	
	private String mServer = null;
	private String mUserpin = null;
	String mSlink = null;
	
	private CatfishRESTAPI catfishRestAPI = null;
	
	private ICatfishClientInterface mClient;
	private int mDatasize = 0;
	private String mDataPath = null;
	private String mFileName = null;
	private File mDataFile = null;
	private String mSenderName = null;
	private String mSenderPin = null;
	// == we are locking slink resource
	public String mLockKey = null;
	/**
	 * A unique token from uniqueMonotonicSequence that run compares against the lock to check it
	 * is still the owner.
	 */
	public String mLockObj = null;
	private boolean mCustomOperation = false;
	private DatabaseRequestOP mOperationCode = null;
	
	/**
	 * The lock is taken here, not in run, so each instance must be run or dropped for the key to
	 * be freed.
	 */
	public SlinkFileInfoDownloadExecutor(CatfishService lCatfishService,String lServer, String lSenderPin, String lSlink,ICatfishClientInterface client)
	{
		mService = lCatfishService;
		mServer = lServer;
		mUserpin = lSenderPin;
		mSlink = lSlink;
		
		mClient = client;
		
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		
		// ==== acquiring our lock
		ObjectLockManager.acquireLockKey(mLockKey,mLockObj);

		mAge = System.currentTimeMillis();
	}

	/**
	 * Same setup, but marks a custom operation so a successful response runs op instead of
	 * forwarding the info to the client.
	 */
	public SlinkFileInfoDownloadExecutor(CatfishService lCatfishService,String lServer, String lSenderPin, String lSlink,ICatfishClientInterface client, DatabaseRequestOP op)
	{
		mService = lCatfishService;
		mServer = lServer;
		mUserpin = lSenderPin;
		mSlink = lSlink;
		
		mClient = client;
		
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		
		// ==== acquiring our lock
		ObjectLockManager.acquireLockKey(mLockKey,mLockObj);

		mAge = System.currentTimeMillis();
		
		// == custom operation to run once the slink info arrives
		mCustomOperation = true;
		mOperationCode = op; 
	}
	
	
	@Override
	public void setRestAPI(CatfishRESTAPI apiClient) {
		catfishRestAPI = apiClient; 
	}
	
	/**
	 * Returns the value for key msg, or null when either argument is null, the key is absent or
	 * parsing fails; the failure is logged. For example {"a":"b"} with "a" gives "b".
	 */
	public String getMsgFromJson(String fromJson, String msg) 
	{
		try 
		{
			if (fromJson != null && msg != null)
			{
				JSONObject jsonObject = new JSONObject(fromJson);
				
				if (jsonObject.has(msg))
				{
					String value = jsonObject.getString(msg);
					return value;
				}
				return null;
			} 
		} 
		catch (Exception eObj) 
		{
			Log.e(TAG,"Error: " + eObj.toString());
		}
		return null;
	}

	/**
	 * Directory for downloaded fizzlink data; run appends the file name to it directly.
	 */
	final static public String mParentPath = StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_FIZZLINK);

	/**
	 * Delivers a result to the client on the main handler. A null name, null path, size 0 and null
	 * info together mean the request ended without usable data.
	 */
	static class SlinkInfoResponseExecutor implements Runnable
	{
		private String[] mDataInfo;
		private String mDataName;
		private String mDataPath;
		private int mDataSize;
		private ICatfishClientInterface mClient;
		final SlinkFileInfoDownloadExecutor executor;
		
		private boolean mCustomOperationResponse = false;
		private DatabaseRequestOP mOperationFromExecutor = null;
		
		public SlinkInfoResponseExecutor(
				SlinkFileInfoDownloadExecutor executor,
				ICatfishClientInterface client,
				String dataName, String dataPath, int size, String[] dataInfo)
		{
			this.executor = executor;
			this.mDataName = dataName;
			this.mDataPath = dataPath;
			this.mDataSize = size;
			this.mDataInfo = dataInfo;
			
			this.mClient = client;
		}

		public SlinkInfoResponseExecutor(
				SlinkFileInfoDownloadExecutor executor,
				ICatfishClientInterface client,
				String dataName, String dataPath, int size, String[] dataInfo,
				DatabaseRequestOP op)
		{
			this.executor = executor;
			this.mDataName = dataName;
			this.mDataPath = dataPath;
			this.mDataSize = size;
			this.mDataInfo = dataInfo;
			
			this.mClient = client;
			this.mCustomOperationResponse = true;
			this.mOperationFromExecutor = op;
		}
		
		
		/**
		 * Does nothing if the client is gone or finished. In custom mode the info is never
		 * forwarded; only SAVE_TO_MY_FIZZLINK triggers work, a database request carrying just the
		 * slink.
		 */
		@Override
		public void run() {
			if(mClient == null)return;
			
			
			if(mClient.isFinish())return;
			
			Log.d(TAG,"dataname:" + mDataName + ", size:" + mDataSize);
			
			if(mCustomOperationResponse)
			{
				switch(mOperationFromExecutor)
				{
				case SAVE_TO_MY_FIZZLINK:
				{
					
					CatfishMessageObject msg = CatfishMessageObject.obtain();
					msg.slink = executor.mSlink;
					executor.mService.postToDBHandler(new CUIDatabaseRequestExecutor(
						null,
						mClient,
						msg,
						DatabaseRequestOP.SAVE_TO_MY_FIZZLINK
						));
				}
					break;
				default:
					break;
				}
				return;
			}
			
			// just forward
			mClient.onGetSlinkInfoResult(mDataName, mDataPath, mDataSize, mDataInfo);
			// Clearing the client makes a second run of this runnable return at the first check.
			mClient = null;
		}
		
	}
	
	/**
	 * Uses the service singleton rather than mService; if no instance exists, the response is
	 * silently discarded.
	 */
	protected void postResponse(Runnable task)
	{
		CatfishService instance = CatfishService.getServiceInstance();
		
		if(instance != null)
		{
			instance.postToMainHandler(task);
		}
	}
	

	
	/**
	 * thread
	 */
	@Override
	public void run() {
		
		// The key must be locked and hold this instance's token; otherwise another executor owns
		// the slink and no request is made.
		if(ObjectLockManager.isLockKeyLocked(this.mLockKey))
		{
			if(ObjectLockManager.checkLockKeyString(this.mLockKey, this.mLockObj))
			{
				Log.d(TAG,"SLINKINFO: WE HAVE HELD THE LOCK: Continue...");
				
				// A blocking network call, made on the thread that runs this task.
				CatfishResult result = catfishRestAPI.getSlinkInfo(
						mUserpin,
						mSlink
						);
				
				if(result.hasFailure())
				{
					
					Log.d(TAG,"SLINKINFO: Get Slink Info FAIL: Reschedule !!!");

					// retry
					this.mService.scheduleRunnableToService(this, 2);
					
					result.cleaningup();
					
					return;
				}
				else
				if(result.hasNotFound())
				{
				
					Log.d(TAG,"SLINKINFO: NOT FOUND: DROP !!!");

					// Note - Yes we have end this task 
					// so we release the lock
					ObjectLockManager.releaseLockKey(this.mLockKey);
				
					// Failure responses use the plain constructor, so even in custom mode the
					// client gets an empty result.
					postResponse(new SlinkInfoResponseExecutor(
							this,
							mClient,
							null,null,0,null
							));

					result.cleaningup();
					
					return;
				}
				else
				if(result.hasSuccess())
				{

					// === reject data whose upload is not complete
					if(result.datasize != result.currentdatasize)
					{
						Log.e(TAG,"SLINKINFO: INVALID DATA SIZE: DROP !!! (USER COULD TRY AGAIN)");
						// So we release the lock
						ObjectLockManager.releaseLockKey(this.mLockKey);
					
						postResponse(new SlinkInfoResponseExecutor(
								this,
								mClient,
								null,null,0,null
								));
						result.cleaningup();
						return;
					}
					
					// so we are parsing the slink info
					// -------------------- parse data 
					mFileName = result.obyek_name;

					if(mFileName == null)
					{
						mFileName = "file_unkown";
					}
					mFileName = Utils.buildFileName(mFileName, result.mime_type);
					// getName keeps only the last path segment, so "dir/b.jpg" becomes "b.jpg". An
					// empty, "." or ".." result falls back to the default name.
					mFileName = new File(mFileName).getName();
					if(mFileName.length() == 0 || mFileName.equals(".") || mFileName.equals(".."))
					{
						mFileName = Utils.buildFileName("file_unkown", result.mime_type);
					}
					
					mSenderPin = result.userpin;
					mSenderName = result.username;
					mDatasize = result.datasize;

					mDataPath = (mParentPath + mFileName);

					// --- check if the device user is the sender
					FizzlinkDataStorage tool = new FizzlinkDataStorage(mService);
					// When the device user sent this slink and a stored upload path exists, that
					// path replaces the media-directory path.
					if(mSenderPin.equals(CatfishService.getUserPIN()))
					{
						// == get the uploaded path
						String uploadPath = tool.getPathUploadedFizzlink(mSlink);
						if(uploadPath != null)
						{
							mDataPath = uploadPath;
						}
					}
					
					mDataFile = new File(mDataPath);

					Log.d(TAG,"slink data path: " + mDataPath); 
					
					String state = Environment.getExternalStorageState();
					
					// Here and after a failed mkdirs the lock is released but no response is
					// posted, so the client gets no callback.
					if (!Environment.MEDIA_MOUNTED.equals(state)) 
					{
						Log.e(TAG,"GETSLINKDNAME: media not mounted in is state: " + state + ":DROP !!!");   
						
						// Note - Yes we have end this task 
						// so we release the lock
						ObjectLockManager.releaseLockKey(this.mLockKey);
						return;
					}
					
					File parentFile = mDataFile.getParentFile();
					
					if (parentFile.exists()==false) 
					{   
						if (parentFile.mkdirs()==false)
						{   
							Log.e(TAG,"GETSLINKDNAME: Path to file could not be created.");   

							// So we release the lock
							ObjectLockManager.releaseLockKey(this.mLockKey);
							return;
						}   
					}   
					
					
					// === extra info for the client: type, description, sender name, sender pin
					String[] info = new String[4];
					
					info[0] = String.valueOf(result.dataType);
					info[1] = result.desciption;
					info[2] = mSenderName;
					info[3] = mSenderPin;
					
					// The client response is posted before the cache write is queued, so the two
					// run on separate handlers in no fixed order.
					if(this.mCustomOperation)
					{
						postResponse(new SlinkInfoResponseExecutor(
							this,
							mClient,
							mFileName,mDataPath,mDatasize,info,mOperationCode
							));
					}
					else
					{
						postResponse(new SlinkInfoResponseExecutor(
								this,
								mClient,
								mFileName,mDataPath,mDatasize,info
								));
					}

					
					// === store to database as cache
					CatfishMessageObject msg = new CatfishMessageObject();
					msg.slink = this.mSlink;
					msg.datafile_path = this.mDataPath;
					msg.datasize = this.mDatasize;
					msg.filename = this.mFileName;
					msg.sendername = this.mSenderName;
					msg.senderpin = this.mSenderPin;
					msg.desc = result.desciption;
					msg.datatype = result.dataType;
					msg.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
					
					// In custom mode the cache saver also receives the client and the operation
					// code.
					if(this.mCustomOperation)
					{
						this.mService.postToDBHandler(new CUIDBSaveFizzlinkDlChace(msg,mClient,mOperationCode));
					}
					else
					{
						this.mService.postToDBHandler(new CUIDBSaveFizzlinkDlChace(msg));
					}
							

					// Note - Yes we have end this task 
					// so we release the lock
					ObjectLockManager.releaseLockKey(this.mLockKey);
					
					// free any resource associated with this result
					result.cleaningup();
				}
				else
				{
					// The result reported neither success, failure nor not-found, so the request
					// is ended with an empty response.
					Log.e(TAG,"SLINKINFO: ERROR: DROP !!!");

					// So we release the lock
					ObjectLockManager.releaseLockKey(this.mLockKey);

					postResponse(new SlinkInfoResponseExecutor(
							this,
							mClient,
							null,null,0,null
							));
					result.cleaningup();
				}
				
			}
			else
			{
				// The slink is locked under another token, so this task ends without calling the
				// server.
				Log.d(TAG,"SLINKINFO: OOPS LOCK ITS NOT MINE: CANCEL");

				// Note - Yes we have end this task 
				ObjectLockManager.releaseLockKey(this.mLockKey);
			}
			
		}
		else
		{
			Log.e(TAG,"SLINKINFO: INCONSISTENT LOCK!!!: DROP");
		}
		
	}
}
