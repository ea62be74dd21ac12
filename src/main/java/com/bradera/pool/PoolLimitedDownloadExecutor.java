/*
 * Prepares and runs the first stage of a pool item download, and owns the state that every later
 * stage reads and changes. The constructor copies a PoolObjectData, takes the data type and file
 * name from the message prefix and its colon-separated fields, picks a file name that does not
 * clash, sends a first progress broadcast and registers the cancel receiver. run checks the
 * storage and topic ownership, asks the server for the item size, then does one of three things:
 * records the item as pending, marks it complete outright, or opens an append stream and hands off
 * to GetDataStorageChunks. The PoolNotify* runnables read its fields to update the conversation
 * store.
 */
package com.bradera.pool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PoolLimitedDownloadExecutor extends DataStorageDownloadBase implements
		IDropableRunnable, Runnable {

	final static String TAG = PoolLimitedDownloadExecutor.class.getSimpleName();
	CatfishService mService = null;

	String mSenderpin = null;
	String mDataPath = null;
	String mMessage = null;
	String mMessageComment = null;

	String mSlink = null;
	/**
	 * Static, so each new executor's constructor overwrites the server and user pin for every
	 * download still in progress.
	 */
	static String mServer;
	static String mUserpin;

	long mSequence = 0;
	long mObjSequence = 0;

	Uri mPhoto_uri = null;

	private long maxFileSize = 0;
	
	int mDatasize = 0;
	int mWriten = 0;
	/**
	 * Static and changed by growChunkSize and fallbackChunkSize during chunk transfers, so the
	 * size one download ends with is where the next one starts.
	 */
	static int mChunkMaxSize = 16*1024;
	byte[] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;
	File mDataFile = null;

	/**
	 * Holds the full original message for voice items parsed without a download request.
	 * PoolNotifyDownloadPending uses it instead of the file name when it is non-empty.
	 */
	String mMessageTemp = "";

	/**
	 * Inclusive range of the next request. An mByteend of 0 is replaced by mChunkMaxSize - 1 once
	 * the item size is known.
	 */
	int mBytestart = 0;
	int mByteend = 0;
	int mDataType = 0;
	/**
	 * Set only by the cancel receiver and polled by run and by the chunk task; nothing clears it.
	 */
	boolean mCancelDownload = false;
	private boolean mRequestToDownload = false;
	String mTopic_key = null;
	private boolean mIsAutoDl = false;
	private CatfishRESTAPI catfishRestAPI = null;

	private static final String LONG_MESSAGE="_longmessage_";

	public static final String mParentVoicePath=Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.bradera/voice/";

	public static final String mParentFilePath=Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.bradera/pool/";
	public static final String mParentPPPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/com.bradera/files/";

	public String  mParentPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Android/data/com.bradera/pool/";

	private long mAge = 0L;
	/**
	 * Retry counter shared by the info request and the chunk task; only a chunk that writes bytes
	 * resets it.
	 */
	int mTryToDownload = 0;
	private int mMessageType;
	public int mScheduleNum = 0;
	String mGroupName = null;

	boolean mIsDlAttach = false;

	/**
	 * pobject.getMessage() must be non-null, since the prefix checks call startsWith on it.
	 */
	public PoolLimitedDownloadExecutor(PoolObjectData pobject) {
		mBytestart  = pobject.getByteStart();
		mByteend    = pobject.getByteEnd();
		mWriten     = pobject.getByteWritten();
		mMessageType = pobject.getType();
		
		mService = pobject.getService();
		mServer = pobject.getServer();
		mUserpin = pobject.getUserpin();
		mTopic_key = pobject.getGroupId();
		mSenderpin = pobject.getSenderPin();

		mSequence = pobject.getMsgSequence();

		mObjSequence = pobject.getObjSequence();
		
		maxFileSize = pobject.getMaxFile();
		
		mGroupName = pobject.getGroupName();
		mRequestToDownload = pobject.isRequestDownload();
		mIsAutoDl = pobject.isAutoDownload();
		mIsDlAttach = pobject.isDloadAttach();
		mSlink = pobject.getSlink();

		Log.d(TAG,"Trace isi: "+pobject.getMessage()+" "+pobject.getUserpin()+" "+pobject.getGroupId()+" "+pobject.getSenderPin()+" "+pobject.getMsgSequence()+" "+pobject.getObjSequence()+" "+pobject.getMaxFile()+" "+
				pobject.getByteStart()+" "+pobject.getByteEnd()+" "+pobject.getByteWritten()+" "+pobject.getType());

		//Check Message Type
		if (pobject.getMessage().startsWith("file:")) {
			// The prefix before the first ':' chooses the data type and a base directory, and an
			// unknown prefix is treated as FILE. topic_image: and topic_attach: also force
			// mRequestToDownload, which selects the parsing path below.
			mDataType = PoolDataUploadExecutor.PoolDataType.FILE
					.ordinal();
			mParentPath = mParentFilePath;
			Log.d(TAG,"Message Type: FILE");
		} else if (pobject.getMessage().startsWith("voice:")) {
			mDataType = PoolDataUploadExecutor.PoolDataType.VOICE
					.ordinal();
			mParentPath = mParentVoicePath;
			Log.d(TAG,"Message Type: VOICE");
		} else if (pobject.getMessage().startsWith("topic_image:")) {
			mDataType = PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
					.ordinal();
			mParentPath = mParentFilePath;
			mRequestToDownload = true;
			Log.d(TAG,"Message Type: TOPIC_IMAGE = "+pobject.getMessage());
		} else if (pobject.getMessage().startsWith("topic_attach:")) {
			mDataType = PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH
					.ordinal();
			mParentPath = mParentFilePath;
			mRequestToDownload = true;
			Log.d(TAG,"Message Type: TOPIC ATTACHMENT FILE");
		} else if (pobject.getMessage().startsWith("friend_pp:")) {
			mDataType = PoolDataUploadExecutor.PoolDataType.FRIEND_PP
					.ordinal();
			mParentPath = mParentPPPath;
			Log.d(TAG,"Message Type: FRIEND PP");
		} else if (pobject.getMessage().startsWith("video:")) {
			mDataType = PoolDataUploadExecutor.PoolDataType.VIDEO
					.ordinal();
			mParentPath = mParentFilePath;
			Log.d(TAG,"Message Type: VIDEO");
		} else {
			mDataType = PoolDataUploadExecutor.PoolDataType.FILE
					.ordinal();
			mParentPath = mParentFilePath;
			Log.d(TAG,"Message Type: UNKNOWN: SET AS FILE");
		}

		// String.split never yields null elements, so this path is taken exactly when
		// mRequestToDownload is set. The whole message is kept, except that voice:, topic_image:
		// and topic_attach: keep field 1, and voice also keeps field 2 as the comment. Example:
		// "voice:rec.amr:hi" gives mMessage "rec.amr" and the comment "hi".
		if(mRequestToDownload||(pobject.getMessage().split(":")[0]==null)){
			if((pobject.getMessage().split(":")[0])!=null){
				mMessage = pobject.getMessage();

				if(pobject.getMessage().startsWith("voice:")){
					mMessage=pobject.getMessage().split(":")[1];
					if (pobject.getMessage().split(":").length > 2) {
						mMessageComment = pobject.getMessage().split(":")[2];
					}
				}
				else if(pobject.getMessage().startsWith("topic_image:") || pobject.getMessage().startsWith("topic_attach:")){
					mMessage=pobject.getMessage().split(":")[1];
				}
			}

		}
		else{
			// Here the fields are positional: field 1 is the file name, field 2 the comment, field
			// 3 the slink. Example: "file:a.pdf:note:xyz" gives mMessage "a.pdf", comment "note"
			// and mSlink "xyz". Field 1 must exist, so the message needs at least one ':'.
			if(pobject.getMessage().startsWith("voice:")){
				mMessageTemp = pobject.getMessage();
			}
			mMessage = pobject.getMessage().split(":")[1];
			if (pobject.getMessage().split(":").length > 2) {
				mMessageComment = pobject.getMessage().split(":")[2];
			}
			if (pobject.getMessage().split(":").length > 3) {
				mSlink = pobject.getMessage().split(":")[3];
			}
		}

		// A saved comment from PoolObjectData replaces any comment parsed above.
		if (pobject.getSavedDataComment() != null) {
			mMessageComment = pobject.getSavedDataComment();
		}

		Log.d(TAG, " isi message setelah di split : "+mMessage+" request to download : "+pobject.isRequestDownload());

		// Only the last path segment is kept as the file name; the directory comes from the switch
		// below.
		mMessage = new File(mMessage).getName();

		String fileDesPath = "";

		// This local shadows the field of the same name, so the field keeps pobject.getType() for
		// run. Every case of the switch, the default included, sets mParentPath, so the
		// prefix-based directory chosen above is always replaced.
		int mMessageType = Utils.getFileTypeFromPath(mMessage);
		switch (mMessageType) {
			case 1: // Image
				fileDesPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_IMAGE);
				mParentPath = fileDesPath;
				break;
			case 2: // Audio/Music
				fileDesPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO);
				mParentPath = fileDesPath;
				break;
			case 3: // Voice
				fileDesPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VOICE);
				mParentPath = fileDesPath;
				if (mMessage.startsWith("myvoice")) {
					mMessage = mMessage.replace("myvoice", "voice");
				}
				break;
			case 6: // Video
				fileDesPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO);
				mParentPath = fileDesPath;
				break;
			default:
				fileDesPath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_FILE);
				mParentPath = fileDesPath;
				break;
		}
		mDataPath = mParentPath + mMessage;
		
		if (mDataType == PoolDataUploadExecutor.PoolDataType.FRIEND_PP
				.ordinal()) {
			mDataPath = mParentPath + mMessage;
		}
		
		Log.d(TAG,"(PoolLimitedDownload)simpan sebagai : "+mDataPath);

		mDataFile = new File(mDataPath);
		
		// Example: if "photo.jpg" exists, photo_01.jpg through photo_100.jpg are tried and the
		// first free name is kept; "notes", which has no extension, becomes "notes_01". Indexes
		// below 10 are padded with a zero. If all 100 names are taken, the loop ends on
		// photo_100.jpg even though that file exists. A name like ".cfg" has pointIndex 0, so the
		// suffix goes at the end.
		if (mDataFile.exists()) {
			Log.d(TAG, "~~~~~~ file path: " + mDataPath+", ALREADY EXISTS" );
			String index = "";
			for (int i=0; i<100; i++) {
				index = ""+(i+1);
				if (i+1<10) {
					index = "0"+(i+1);
				}
				String newpath = mParentPath + mMessage + "_" + index;
				
				int pointIndex = mMessage.lastIndexOf('.');
				if (pointIndex > 0) {
					String fileExt = mMessage.substring(pointIndex);
					if (fileExt!=null && fileExt.length()>1) {
						newpath = mParentPath + mMessage.substring(0, pointIndex)
								+ "_" + index + fileExt;
						
						Log.d(TAG, "~~~~~~ New file path:" + newpath);
					}
				}
				
				mDataPath = newpath;
				mDataFile = null;
				mDataFile = new File(mDataPath);
				
				if (mDataFile.exists())
					continue;
				
				Log.d(TAG, "~~~~~~ file path: USED:" + mDataPath);
				
				break;
			}
		}
		
		// Topic images drop the name chosen above and are always saved as mMessage + ".jpg" under
		// mPoolProfilePicPath, with no clash check.
		if (pobject.getMessage().startsWith("topic_image:")) {
			mDataPath = CatfishPhotoStorage.mPoolProfilePicPath+mMessage+".jpg";
			mDataFile = null;
			mDataFile = new File(mDataPath);
		}
		
		mAge = System.currentTimeMillis();

		Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
		intentProgress.putExtra("progress", 0);
		intentProgress.putExtra("sequence", mSequence);
		intentProgress.putExtra("progress_state", 1);
		LocalBroadcastManager.getInstance(mService).sendBroadcast(
				intentProgress);

		LocalBroadcastManager.getInstance(mService).registerReceiver(
				mCancelDownloadReceiver,
				new IntentFilter("com.bradera.intents.action.CANCEL_POOL_DOWNLOAD"));
		
		Log.d(TAG,"...data = "+mSlink+" "+mSenderpin+" "+mObjSequence);
		
	}

	/**
	 * Category code passed to notification updates. For TOPIC_IMAGE, VOICE and VIDEO the data type
	 * decides; otherwise the file type of mDataPath decides, and any other case gives 4.
	 */
	final int checkFileDlType(){
		if (mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
				.ordinal()) {
			return 1;
		} else if (mDataType == PoolDataUploadExecutor.PoolDataType.VOICE
				.ordinal()) {
			return 2;
		} else if (mDataType == PoolDataUploadExecutor.PoolDataType.VIDEO
				.ordinal()) {
			return 5;
		} else if (Utils.getFileTypeFromPath(mDataPath) == 1) {
			return 1;
		} else if (Utils.getFileTypeFromPath(mDataPath) == 2) {
			return 3;
		} else {
			return 4;
		}
	}
	
	@Override
	public void dropRunnable() {
		mService.postRunnableToDbThread(new PoolNotifyDownloadFail(this));

		LocalBroadcastManager.getInstance(mService).unregisterReceiver(
				mCancelDownloadReceiver);

		deleteTaskState(String.valueOf(mSequence), false);

		Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
		intentProgress.putExtra("progress", 0);
		intentProgress.putExtra("sequence", mSequence);
		intentProgress.putExtra("progress_state", 4);
		LocalBroadcastManager.getInstance(mService).sendBroadcast(
				intentProgress);
	}

	@Override
	public long getAge() {
		return this.mAge;
	}

	@Override
	public int getScheduleNum() {
		return this.mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		this.mScheduleNum += 1;
	}

	@Override
	public void run() {
		
		// Without mounted external storage the download stops after unregistering the receiver; no
		// notice is posted and no broadcast is sent.
		String extStorageState = Environment.getExternalStorageState();
		if (!extStorageState.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG,
					"POOLDOWNLOAD RECEIVE: media not mounted in is state: "
							+ extStorageState + ":DROP !!!");
			
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(
					mCancelDownloadReceiver);
			
			return;
		}

		// Topic images and attachments are fetched only when the part of mTopic_key before the
		// first ':' equals the sender pin; otherwise the run ends quietly.
		if (mDataType==PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal()||mDataType==PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH.ordinal()) {
			Log.d(TAG,"Topic key = "+mTopic_key+" msenderpin = "+mSenderpin);
			if(mTopic_key.split(":")[0].compareTo(mSenderpin)!=0) {
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(
						mCancelDownloadReceiver);
				return;
			}
		}
		
		File fdir = mDataFile.getParentFile();
		if (!fdir.exists()) {
			fdir.mkdirs();
		}
		Log.d(TAG,"path dari mdata file :"+fdir.getAbsolutePath());

		// Removing .nomedia from the target directory lets the Android media scanner index the
		// files in it.
		File fdottxt = new File(fdir, ".nomedia");
			if(fdottxt.exists()){
				fdottxt.delete();
			}
			
			CatfishRESTAPI.CatfishResult sresult = catfishRestAPI.getDataStorageInfo(mServer, mUserpin,
					mSenderpin, mObjSequence);

			// A cancel at this point posts a CANCELED notice, which leaves the stored entry as it
			// is, and deletes any existing file at mDataPath.
			if (mCancelDownload) {
				mService.postRunnableToDbThread(new PoolNotifyDownloadError(this,
						PoolNotifyDownloadError.CANCELED));

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(
						mCancelDownloadReceiver);
				
				if (sresult != null)
					sresult.cleaningup();
				
				Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intentProgress.putExtra("progress", 0);
				intentProgress.putExtra("progress_state", 3);
				intentProgress.putExtra("sequence", mSequence);
				LocalBroadcastManager.getInstance(mService).sendBroadcast(
						intentProgress);

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(
						mCancelDownloadReceiver);

				if (mDataFile != null && mDataFile.exists()) {
					if (mDataFile.delete()) {
						Log.d(TAG, "~~~ hapus(1):" + mDataPath);
					}
				}
				return;
			}

			// Failures re-read the host and retry five times before dropRunnable. Not found
			// retries the same number of times and then posts NOTFOUND.
			if (sresult.hasFailure()) {
				Log.d(TAG, "POOLDOWNLOAD GETDATAINFO: Get Info FAIL: Reschedule !!!");
				mServer = CatfishService.getServerHost();
				if (mTryToDownload < 5) {
					mService.scheduleRunnableToService(PoolLimitedDownloadExecutor.this,
							2);
					++mTryToDownload;
				} else {
					dropRunnable();
				}
				sresult.cleaningup();
			} else if (sresult.hasNotFound()) {
				Log.d(TAG, "POOLDOWNLOAD GETDATAINFO: NOT FOUND, TRY TO WAIT AND GET AGAIN");

				if (mTryToDownload < 5) {

					mService.scheduleRunnableToService(PoolLimitedDownloadExecutor.this,
							2);
					++mTryToDownload;

				} else {
					mService.postRunnableToDbThread(new PoolNotifyDownloadError(
							PoolLimitedDownloadExecutor.this,
							PoolNotifyDownloadError.NOTFOUND));

					LocalBroadcastManager.getInstance(mService)
							.unregisterReceiver(mCancelDownloadReceiver);
				}
				sresult.cleaningup();
			} else if (sresult.hasSuccess()) {

				mDatasize = sresult.datasize;

				// A fresh download starts with the range 0..mChunkMaxSize-1, for example 0..16383
				// at the initial size.
				if (mByteend == 0) {
					mByteend = mChunkMaxSize - 1;
				}
				// When resuming, the file length is taken as the bytes already written. Example: a
				// 20000-byte partial file resumes at 20000..36383 with a chunk size of 16384.
				if (isResumeProcess()) {
					if (mDataFile.exists()) {
						mWriten = (int) mDataFile.length();
						mBytestart = mWriten;
						mByteend = mBytestart + mChunkMaxSize - 1;
					}
				}

				// An item at or above maxFileSize is recorded as pending unless it was requested
				// or auto-download is on. With maxFileSize 0, every item takes this path under
				// those conditions.
				if ((mDatasize >= maxFileSize) && !mRequestToDownload
						&& !mIsAutoDl) {
					Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
					intentProgress.putExtra("progress", 0);
					intentProgress.putExtra("sequence", mSequence);
					intentProgress.putExtra("progress_state", 5);
					Log.d(TAG, "remove notification front progress");
					LocalBroadcastManager.getInstance(mService).sendBroadcast(
							intentProgress);
					
					Log.d(TAG, "POOLDOWNLOAD: Data exceed max size: PENDING");
					mService.postRunnableToDbThread(new PoolNotifyDownloadPending(this, mDataType));
					LocalBroadcastManager.getInstance(mService).unregisterReceiver(
							mCancelDownloadReceiver);
				} else {
					try {
						// The stream opens in append mode, so a download starting at byte 0 first
						// deletes any old file that would otherwise keep stale bytes at its head.
						if (mBytestart == 0) {
							if (mDataFile.exists()) {
								mDataFile.delete();
							}
						}
						mChunkstream = new FileOutputStream(mDataFile, true);

						//update notif
						Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
						intentProgress.putExtra("progress", 0);
						intentProgress.putExtra("sequence", mSequence);
						intentProgress.putExtra("progress_state", 1);
						LocalBroadcastManager.getInstance(mService).sendBroadcast(
								intentProgress);

						// The task state is saved before chunking starts; each path in
						// GetDataStorageChunks that ends the download removes it.
						updateTaskState(String.valueOf(mSequence),
								mDataFile.getAbsolutePath(), mDatasize,
								DataStorageStreamType.POOL_DATA.ordinal(), null, false);

						// Messages of type BCASTCONFERENCE_VIDEO are marked complete without
						// fetching any chunk.
						if(mMessageType==MessageType.BCASTCONFERENCE_VIDEO.ordinal()) {
							Log.d(TAG, "POOLDOWNLOAD GETDATAINFO: DONE");
							mService.postRunnableToDbThread(new PoolNotifyDownloadComplete(this, mDataType));
						}else{
							mService.postRunnableToService(new GetDataStorageChunks(this), 2);
						}

					} catch (FileNotFoundException fexcp) {
						Log.e(TAG, "POOLDOWNLOAD RECEIVE: " + fexcp.toString());
						dropRunnable();
					}
				}
			} else {
				Log.e(TAG, "POOLDOWNLOAD GETDATAINFO: ERROR: DROP !!!");

				mService.postRunnableToDbThread(new PoolNotifyDownloadError(
						PoolLimitedDownloadExecutor.this,
						PoolNotifyDownloadError.ERROR));

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(
						mCancelDownloadReceiver);

				sresult.cleaningup();
			}
		
	}

	/**
	 * Cancels only when the broadcast's "sequence" extra equals mObjSequence, the object sequence,
	 * not the message sequence that progress broadcasts carry; a 0 on either side never matches.
	 * The receiver only sets the flag, and the running stage acts on it at its next check.
	 */
	BroadcastReceiver mCancelDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			long sequence = intent.getLongExtra("sequence", 0);
			if (sequence == 0) {
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}

			if (mObjSequence != 0 && mObjSequence == sequence) {
				Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = " + sequence);
				mCancelDownload = true;
			} else {
				Log.d(TAG, "Current Object Sequence is INVALID or 0: DO NOT CANCEL");
			}
		}
	};

	@Override
	public void setRestAPI(final CatfishRESTAPI api) {
		this.catfishRestAPI = api;
	}
}
