/*
 * Looks up the metadata of a shared link through the REST API, works out a local file path for it,
 * records that path and the sender details, and can queue one or more data downloads. Each
 * constructor takes a lock keyed by the slink, tagged with a unique token, and run() goes ahead
 * only while that token still holds it. The scheduler reads getAge and the schedule counter, and
 * calls dropRunnable when it discards the task. setRestAPI must be called before run, which calls
 * the API object without a null check.
 */
package com.bradera.service;

import android.os.Environment;

import com.bradera.media.StorageDir;
import com.bradera.service.uidbexec.CUIDBSaveFizzlinkInfo;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SlinkFileInfoExecutor implements IDropableRunnable, Runnable {
	/**
	 * The data path is built by joining this directory directly to the file name, with no
	 * separator added here.
	 */
	public static final String mParentPath = StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_FIZZLINK);
	private CatfishService mService = null;
	private String mServer = null;
	private String mUserpin = null;
	private String mSlink = null;
	private CatfishRESTAPI catfishRestAPI = null;
	private long mAge = 0;
	private int mDatasize = 0;
	private String mDataPath = null;
	private String mFileName = null;
	private File mDataFile = null;
	private long mSequence = 0;
	private String mSenderName = null;
	private String mSenderPin = null;
	private String mStrMessage = null;
	public String mLockKey = null;
	public String mLockObj = null;
	private boolean mIsGroup = false;
	private boolean mDownload = false;
	private static final String TAG = "SlinkFileInfoExecutor";
	public int scheduleNum = 0;
	private boolean mChannelLongMessage = false;
	private boolean mSentToCache = false;

	public SlinkFileInfoExecutor(CatfishService service, long sequence, String server, String slink, boolean download, boolean isGrup) {
		mSequence = sequence;
		mService = service;
		mServer = server;
		mUserpin = "DLFIZZAPP";
		mSlink = slink;
		mDownload = download;
		mIsGroup = isGrup;
		// Using the slink as the lock key makes executors for the same slink contend. The
		// monotonic token tells this instance apart, so run can tell whether the lock is still its
		// own.
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		// The creation time is what getAge reports to the scheduler.
		mAge = System.currentTimeMillis();
	}

	public SlinkFileInfoExecutor(CatfishService service, long sequence, String server, String slink, boolean download, boolean isGrup, String strMessage) {
		mSequence = sequence;
		mService = service;
		mServer = server;
		mUserpin = "DLFIZZAPP";
		mSlink = slink;
		mDownload = download;
		mIsGroup = isGrup;
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis();
		mStrMessage = strMessage;
	}

	public SlinkFileInfoExecutor(CatfishService service, long sequence, String server, String slink, boolean download, boolean channelLongMessage, boolean isGrup, String strMessage) {
		mSequence = sequence;
		mService = service;
		mServer = server;
		mUserpin = "DLFIZZAPP";
		mSlink = slink;
		mDownload = download;
		mChannelLongMessage = channelLongMessage;
		mIsGroup = isGrup;
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis();
		mStrMessage = strMessage;
	}

	public SlinkFileInfoExecutor(CatfishService service, long sequence, String server, String slink, boolean download, boolean channelLongMessage, boolean isGrup, boolean sentToCache, String strMessage) {
		mSequence = sequence;
		mService = service;
		mServer = server;
		mUserpin = "DLFIZZAPP";
		mSlink = slink;
		mDownload = download;
		mChannelLongMessage = channelLongMessage;
		mSentToCache = sentToCache;
		mIsGroup = isGrup;
		mLockKey = mSlink;
		mLockObj = String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);
		mAge = System.currentTimeMillis();
		mStrMessage = strMessage;
	}

	/**
	 * Keeps only the last path part of the name, so a file always lands directly under
	 * mParentPath. For example, "a/b/../c.jpg" gives "c.jpg". It returns null for null, empty, "."
	 * or "..", and callers then fall back to a default name.
	 */
	private static String baseFileName(String name) {
		if (name == null) return null;
		String base = new File(name).getName();
		if (base.length() == 0 || base.equals(".") || base.equals("..")) return null;
		return base;
	}

	/**
	 * The unit index is the floor of log base 1024 of the size. For example, 1536 gives index 1,
	 * 1536/1024 = 1.5, and the result is "1.5 kB". A zero or negative size returns "0".
	 */
	private String readableFileSize(long size) {
		if(size <= 0) return "0";
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	@Override
	public void dropRunnable() {
		// Releases the key without comparing tokens, so this is for a task that is being
		// discarded.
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
		// The key must still be locked, and then locked with this instance's own token, before any
		// work is done.
		if(ObjectLockManager.isLockKeyLocked(mLockKey)) {
			if(ObjectLockManager.checkLockKeyString(mLockKey, mLockObj)) {
				Log.d(TAG, "SLINKINFO: WE HAVE HELD THE LOCK: Continue...");
				CatfishRESTAPI.CatfishResult result;
				result = catfishRestAPI.getSlinkInfo(mUserpin, mSlink);
				if (result.hasFailure()) {
					Log.d(TAG, "SLINKINFO: Get Slink Info FAIL: Reschedule !!!");
					// On a transient failure the lock is kept on purpose, so the rescheduled run
					// still finds its own token in place.
					mService.scheduleRunnableToService(this, 2);
					result.cleaningup();
					return;
				}
				if (result.hasNotFound()) {
					Log.d(TAG, "SLINKINFO: NOT FOUND: DROP !!!");
					ObjectLockManager.releaseLockKey(mLockKey);
					result.cleaningup();
					return;
				}
				if(!result.hasSuccess()) {
					Log.e(TAG, "SLINKINFO: ERROR: DROP !!!");
					ObjectLockManager.releaseLockKey(mLockKey);
					result.cleaningup();
					return ;
				}
				// A partial result, where the reported size differs from the size received, is
				// dropped rather than stored.
				if (result.datasize != result.currentdatasize) {
					ObjectLockManager.releaseLockKey(mLockKey);
					Log.e(TAG, "FIZZLINK THUMB RECEIVE: INVALID DATA SIZE: DROP !!!");
					result.cleaningup();
					return;
				}
				// The name is cleaned twice. The first pass strips the server's object name, and
				// the second strips the name produced once the MIME type is applied. Either pass
				// falls back to "file_unkown".
				mFileName = baseFileName(result.obyek_name);
				if(mFileName == null) mFileName = "file_unkown";
				mFileName = baseFileName(Utils.buildFileName(mFileName, result.mime_type));
				if(mFileName == null) mFileName = "file_unkown";
				mSenderPin = result.userpin;
				mSenderName = result.username;
				mDatasize = result.datasize;
				mDataPath = mParentPath + mFileName;
				mDataFile = new File(mDataPath);
				Log.d(TAG, "... slinkfileinfo slink data path: "+mSequence+ " " + mSlink+" "+mDataPath);
				// Every drop from here on releases the lock, because nothing will retry this
				// slink.
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED) == false) {
					Log.e("SlinkFileInfoExecutor", "GETSLINKDNAME: media not mounted in is state: "+ state +":DROP !!!");
					ObjectLockManager.releaseLockKey(mLockKey);
					return;
				}
				File convertedFile = mDataFile;
				// Ensure that the parent directory exists
				File parentFile = convertedFile.getParentFile();
				if (!parentFile.exists() && !parentFile.mkdirs()) {
					Log.e("SlinkFileInfoExecutor", "GETSLINKDNAME: Path to file could not be created.");
					ObjectLockManager.releaseLockKey(mLockKey);
					return;
				}
				String[] info = new String[3];
				info[0] = String.valueOf(result.dataType);
				info[1] = result.desciption;
				info[2] = mSenderName;
				CatfishDataStorage dataStore = new CatfishDataStorage(mService);
				CatfishMessageObject temp = CatfishMessageObject.obtain();
				// Type code 1 from the file name sends the path to the image field; anything else
				// counts as a plain data file.
				if(Utils.getFileTypeFromFileName(mDataPath) == 1) {
					temp.image_path = mDataPath;
				} else {
					temp.datafile_path = mDataPath;
				}
				temp.slink = mSlink;
				temp.sequence = mSequence;
				Log.d(TAG, "... Try Build message json(): "+mStrMessage);
				// The JSON body is built only when a message text was given. If a put fails,
				// temp.message stays unset, but the path update below still runs.
				if(mStrMessage != null) {
					JSONObject buildJson = new JSONObject();
					try {
						buildJson.put("slink", "linkapp://files.example/"+mSlink);
						buildJson.put("message", mStrMessage);
						buildJson.put("filename", mFileName);
						buildJson.put("filesize", readableFileSize(mDatasize));
						buildJson.put("filepath", mDataPath);
						buildJson.put("timestamp", mSequence);
						buildJson.put("simplelink", mSlink);
						temp.message = buildJson.toString();
						Log.d(TAG, "... Build message json()");
					} catch (JSONException e) {
						Log.d(TAG, "... Build message json() FAILED!!!!");
						e.printStackTrace();
					}
				}
				dataStore.updateOfficialDataPath(temp);
				CatfishMessageObject message = new CatfishMessageObject();
				message.slink = mSlink;
				message.datafile_path = mDataPath;
				message.datasize = mDatasize;
				message.filename = mFileName;
				message.sendername = mSenderName;
				message.senderpin = mSenderPin;
				message.desc = result.desciption;
				message.datatype = result.dataType;
				message.sequence = mSequence;
				message.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
				// Long channel messages skip the database save and are only downloaded into the
				// text directory further on.
				if(!mChannelLongMessage) {
					mService.postToDBHandler(new CUIDBSaveFizzlinkInfo(message, mIsGroup));
				}
				Log.d(TAG, "... save fizzlink info:"+!mChannelLongMessage+" "+mSequence);
				// The lock is released before any download is queued, so the download tasks do not
				// depend on it.
				ObjectLockManager.releaseLockKey(mLockKey);
				if(mDownload) {
					Log.d(TAG, ">>> SlinkFileInfo mDownload:"+mSequence+" "+mDatasize+" "+mDataPath+" "+mFileName);
					mService.postRunnableToService(new SlinkDataDownloadExecutor(mService, CatfishService.getCurrentServerHost(), 
																				 "DLFIZZAPP", mSlink, null, mDatasize, 
																				 mDataPath, mFileName, false), 
																				 2);
				}
				// This branch overwrites mDataPath and mFileName with sequence-based values. If
				// mDownload is also set, two downloads to different paths are queued.
				if (mChannelLongMessage) {
					mDataPath = LongMessageExecutor.getTextDirPath()+mSequence;
					mFileName = mSequence+"";
					Log.d(TAG, ">>> SlinkFileInfo mChannelLongMessage:"+mSequence+" "+mDatasize+" "+mDataPath+" "+mFileName);
					mService.postRunnableToService(new SlinkDataDownloadExecutor(mService, CatfishService.getCurrentServerHost(), 
																				 "DLFIZZAPP", mSlink, null, mDatasize, 
																				 mDataPath, mFileName, false), 
																				 2);
				}
				// The cache copy is named after the sequence. A ".nomedia" file is created in the
				// cache directory, and a failure to create it is only printed.
				if (mSentToCache) {
					mDataPath = StorageDir.getCacheDir()+"/"+mSequence;
					mFileName = mSequence+"";
					File temp1 = new File(StorageDir.getCacheDir(), ".nomedia");
					if (!temp1.exists()) {
						try {
							temp1.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					boolean cacheExist = false;
					File tempFile = new File(mDataPath);
					// An existing cache file counts as complete when it is at least the expected
					// size. For example, with mDatasize 2048, a 2048-byte file skips the download,
					// but a 1000-byte file does not.
					if (tempFile.exists() && tempFile.length() >= mDatasize) {
						cacheExist = true;
						Log.d(TAG, ">>> SlinkFileInfo Check file cache EXITS:"+tempFile.length());
					}
					Log.d(TAG, ">>> SlinkFileInfo mSentToCache:"+cacheExist+" "+mSequence+" "+mDatasize+" "+mDataPath+" "+mFileName);
					if (!cacheExist) {
						mService.postRunnableToService(new SlinkDataDownloadExecutor(mService, CatfishService.getCurrentServerHost(), 
								 "DLFIZZAPP", mSlink, null, mDatasize, 
								 mDataPath, mFileName, true, false), 
								 2);
					}
				}
			} else {
				// Another token holds the key. This instance still releases it, which also frees
				// the other holder's lock.
				Log.d(TAG, "SLINKINFO: OOPS LOCK ITS NOT MINE: CANCEL");
				ObjectLockManager.releaseLockKey(mLockKey);
			}
		} else {
			// Nothing is released here, because the key is not locked.
			Log.e(TAG, "SLINKINFO: INCONSISTENT LOCK!!!: DROP");
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		// Must be set before run, since run uses this API without a null check.
		catfishRestAPI = api;
	}
}
