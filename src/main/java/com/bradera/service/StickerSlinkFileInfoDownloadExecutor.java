/*
 * Resolves a sticker share link into file metadata and prepares a local download target under a
 * fixed external-storage folder. The constructor claims a lock keyed by the link, so other work
 * for the same link can see it is taken. run() checks that this instance still owns that lock,
 * then asks the REST API for the link info. On success it validates the target path and creates
 * its folder, then posts the result to the main thread and a cache record to the DB handler. It
 * can also queue a thumbnail download; the lock is released on each terminal path, while a network
 * failure reschedules with the lock still held.
 */
package com.bradera.service;

import android.os.Environment;

import com.bradera.service.uidbexec.CUIDBSaveFizzlinkDlChace;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class StickerSlinkFileInfoDownloadExecutor implements IDropableRunnable, Runnable {

	private static final String TAG = "SlinkFileInfoDownloadExecutor";
	private CatfishService mService = null;
	private String mServer = null;
	private String mUserpin = null;
	private String mSlink = null;
	private CatfishRESTAPI catfishRestAPI = null;

	private long mAge = 0; 
	public int scheduleNum = 0;
	
	// variable about the file (will be filled after a successful slink info request)
	private int mDatasize = 0;
	private String mDataPath = null;
	private String mFileName = null;
	private File mDataFile = null;
	private String mSenderName = null;
	private String mSenderPin = null;
	private ICatfishClientInterface mClient;
	public String mLockKey = null;
	public String mLockObj = null;

	/**
	 * Every download target must resolve inside this folder, which isInsideParentPath enforces
	 * after the server-supplied file name is appended.
	 */
	public static final String mParentPath = 			  Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera/filest/";

	
	/**
	 * setRestAPI must be called before run(), since run() uses catfishRestAPI without a null
	 * check.
	 */
	public StickerSlinkFileInfoDownloadExecutor(CatfishService service, String server, String userpin, String slink, ICatfishClientInterface client) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mSlink = slink;
		mClient = client;
		
		// The link itself is the lock key, and a fresh sequence value is the owner token that
		// run() later compares against.
		mLockKey = mSlink; 
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis();
	}

	
	/**
	 * Called when dropping runnable from queue 
	 */
	@Override
	public void dropRunnable() {
		// Releasing here lets a later executor for the same link acquire the key when the queue
		// discards this one.
		ObjectLockManager.releaseLockKey(mLockKey);
	}
	
	
	/**
	 * Used to identify age of runnable
	 */
	@Override
	public long getAge()			{	return mAge;	}

	
	/**
	 * Returns the string under query from a JSON object payload, or null when either argument is
	 * null, the key is absent, or parsing throws.
	 */
	public String getMsgFromJson(String jsonPayload, String query) {
		
		String msg = null;
		
		if (jsonPayload != null) {
			if (query != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonPayload);
					if (jsonObject.has(query)) {
						msg = jsonObject.getString(query);
					}
				}
				catch (Exception e) {
					Log.e(TAG, "Error: " + e.toString());
				}
			}
		}
		return msg;
	}
	


	/**
	 * Used to get the number of schedule for this runnable
	 */
	@Override
	public int getScheduleNum() 	{	return scheduleNum;	}

	
	/**
	 * Used to increase the number of schedule for this runnable
	 */
	@Override
	public void incraseScheduleNum() 	{	++scheduleNum;	}


	/**
	 * Nothing is delivered when no service instance exists.
	 */
	protected void postResponse(Runnable r) {
		CatfishService service = CatfishService.getServiceInstance();
		if (service != null) {
			service.postToMainHandler(r);
		}
	}

	
	/**
	 * run method to execute request
	 */
	@Override
	public void run() {
		
		// The key should still be held from the constructor; if another owner token now holds it,
		// this run releases the key and stops.
		if (ObjectLockManager.isLockKeyLocked(mLockKey)) {
			if (ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
				Log.d(TAG, "SLINKINFO: WE HAVE HELD THE LOCK: Continue...");
			}
			else {
				Log.d(TAG, "SLINKINFO: OOPS LOCK ITS NOT MINE: CANCEL");
				ObjectLockManager.releaseLockKey(mLockKey);
				return;
			}
		}
		else {
			Log.e(TAG, "SLINKINFO: INCONSISTENT LOCK!!!: DROP");
			return;
		}

		// The server from the constructor is replaced here by a host string with port 12200, and
		// this same value is later handed to the thumbnail executor.
		mServer = (CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "203.0.113.3") + ":12200";
		CatfishRESTAPI.CatfishResult crstlnfo =  catfishRestAPI.getStickerSlinkInfo(mServer, mUserpin, mSlink);
		
		if (crstlnfo.hasFailure()) { 
			Log.d(TAG, "SLINKINFO: Get Slink Info FAIL: Reschedule !!!");
			// On a transport failure the lock is kept so the rescheduled run still passes the
			// ownership check.
			this.mService.scheduleRunnableToService(this, 2);
			crstlnfo.cleaningup();
			return;
		}
		else if (crstlnfo.hasNotFound()) {
			Log.d(TAG, "SLINKINFO: NOT FOUND: DROP !!!");
			ObjectLockManager.releaseLockKey(mLockKey);
			// anyway fire response
			postResponse(new StickerSlinkFileInfoDownloadExecutor.SlinkInfoResponseExecutor(this, mClient, null, null, 0, null));
			crstlnfo.cleaningup();
			return;
		}
		else if (!crstlnfo.hasSuccess()) {
			// No success, but the url not fail also, so some error
			Log.e(TAG, "SLINKINFO: ERROR: DROP !!!");
			ObjectLockManager.releaseLockKey(mLockKey);
			// anyway fire response
			postResponse(new StickerSlinkFileInfoDownloadExecutor.SlinkInfoResponseExecutor(this, mClient, null, null, 0, null));
			crstlnfo.cleaningup();
			return;
		}
		else if (crstlnfo.datasize != crstlnfo.currentdatasize) {
			// the file datasize is not valid, drop it (user could try again later)
			Log.e(TAG, "SLINKINFO: INVALID DATA SIZE: DROP !!! (USER COULD TRY AGAIN)");
			ObjectLockManager.releaseLockKey(mLockKey);
			// anyway fire response
			postResponse(new StickerSlinkFileInfoDownloadExecutor.SlinkInfoResponseExecutor(this, mClient, null, null, 0, null));
			crstlnfo.cleaningup();
			return;
		}

		mFileName = crstlnfo.obyek_name;
		if (mFileName == null) mFileName = "file_unkown";
		// A missing object name becomes "file_unkown" before the MIME type is applied to build the
		// final name.
		mFileName = Utils.buildFileName(mFileName, crstlnfo.mime_type);
	
		mSenderPin = crstlnfo.userpin;
		mSenderName = crstlnfo.username;
		mDatasize = crstlnfo.datasize;
		mDataPath = mParentPath + mFileName;
		mDataFile = new File(mDataPath);
		// A name such as "../x" resolves outside the parent folder and is rejected before any
		// folder is created.
		if (!isInsideParentPath(mDataFile)) {
			Log.e(TAG, "SLINKINFO: INVALID FILE NAME: DROP !!!");
			ObjectLockManager.releaseLockKey(mLockKey);
			// anyway fire response
			postResponse(new StickerSlinkFileInfoDownloadExecutor.SlinkInfoResponseExecutor(this, mClient, null, null, 0, null));
			crstlnfo.cleaningup();
			return;
		}
		Log.d(TAG, "slink data path: " + mDataPath);
		
		String state = Environment.getExternalStorageState();
		// Unlike the other drop paths, this one and the mkdirs failure below release the lock
		// without posting a response to the client.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "GETSLINKDNAME: media not mounted in is state: " + state + ":DROP !!!");
			ObjectLockManager.releaseLockKey(mLockKey);
			return;
		}

		File parent = mDataFile.getParentFile();
    	if (!parent.exists()) {
	    	if (!parent.mkdirs()) {
	    		Log.e(TAG, "GETSLINKDNAME: Path to file could not be created.");
	    		ObjectLockManager.releaseLockKey(mLockKey);
	    		return;
	    	}
    	}
    	
		// info is: mDataInfo[4]: 0=type, 1=desc, 2=sendername, 3=senderpin
		String info[] = new String[4];
		info[0] = String.valueOf(crstlnfo.dataType);
		info[1] = crstlnfo.desciption;
		info[2] = mSenderName;
		info[3] = mSenderPin;
		// The client is told the name, path and size before the cache record is queued, so it may
		// act before the DB save runs.
		postResponse(
				new StickerSlinkFileInfoDownloadExecutor.SlinkInfoResponseExecutor(this, mClient, mFileName, mDataPath, mDatasize, info));
				
    	CatfishMessageObject cmo = new CatfishMessageObject();
    	cmo.slink = mSlink;
    	cmo.datafile_path = mDataPath;
    	cmo.datasize = mDatasize;
    	cmo.filename = mFileName;
    	cmo.sendername = mSenderName;
    	cmo.senderpin = mSenderPin;
    	cmo.desc = crstlnfo.desciption;
    	cmo.datatype = crstlnfo.dataType;
    	cmo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
		mService.postToDBHandler(new CUIDBSaveFizzlinkDlChace(cmo));

		// The lock is released before the thumbnail is queued, so that download does not hold this
		// link's key.
		ObjectLockManager.releaseLockKey(mLockKey);

		
		
		// A thumbnail download is queued only when the description JSON carries objsequencethumb.
		if(getMsgFromJson(crstlnfo.desciption, "objsequencethumb")!=null){
			Log.d(TAG, "!@@@ objsequencethumb:" +Long.parseLong(getMsgFromJson(crstlnfo.desciption, "objsequencethumb"))+ " ownerpin:"+ mSenderPin);
			mService.postToServiceHandler(
					new SlinkThumbDownloadExecutor(
							mService, 
							mServer, 
							mUserpin, 
							mSenderPin, 
							mClient, 
							Long.parseLong(getMsgFromJson(crstlnfo.desciption, "objsequencethumb")), 
							mSlink,
							mFileName
							
							),2);
		}else{
			Log.d(TAG, "-- no thumb objsequence found in desc, thumb not downloaded");
		}
		
		
		
		
		crstlnfo.cleaningup();
	}

	
	private static boolean isInsideParentPath(File file) {
		try {
			// Appending the separator stops a sibling folder whose name starts with "filest", such
			// as "filest2", from passing the prefix test.
			String base = new File(mParentPath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			Log.e(TAG, "Error: " + e.toString());
			return false;
		}
	}

	
	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	} 

static class SlinkInfoResponseExecutor implements Runnable {

	final StickerSlinkFileInfoDownloadExecutor owner;
	private String mDataName = null;
	private String mDataPath = null;
	private int    mDataSize = 0;
	private String mDataInfo[] = null;
	private ICatfishClientInterface mClient;
	
	/**
	 * A null dataName, null dataPath and size 0 are passed on every drop path that still notifies
	 * the client.
	 */
	public SlinkInfoResponseExecutor(StickerSlinkFileInfoDownloadExecutor owner, ICatfishClientInterface client, String dataName, String dataPath, int dataSize, String info[]) {
		this.owner = owner;
		mDataName = dataName;
		mDataPath = dataPath;
		mDataSize = dataSize;
		mDataInfo = info;
		mClient = client;
	}
	
	@Override
	public void run() {
		// Delivery is skipped when there is no client or the client reports it is finishing.
		if (mClient == null)
			return;

		if (mClient.isFinish()) 
			return;
		
		Log.d("SlinkFileInfoDownloadExecutor", "dataname:" + mDataName + ", size:"  + mDataSize);
		mClient.onGetSlinkInfoResult(mDataName, mDataPath, mDataSize, mDataInfo);
		// Clearing the client makes any second run of this response return early.
		mClient = null;
	} 
	
}}
