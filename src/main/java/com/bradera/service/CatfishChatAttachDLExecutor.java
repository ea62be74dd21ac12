/*
 * Prepares and starts the download of one chat attachment into local storage. The constructor
 * parses the chat message JSON, picks a media directory by file type, finds a free file name and
 * registers mCancelReceiver for this download. run() checks storage, asks the server for the
 * object's info, opens the target file (appending when resuming), saves the task state and posts a
 * GetDataStorageChunks. That runnable then fetches the bytes chunk by chunk through the range,
 * counters and stream kept in this object's fields. Info failures and not-found answers are
 * rescheduled through the service until mTryToDownload reaches 5.
 */
package com.bradera.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.StorageDir;
import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CatfishChatAttachDLExecutor extends 
				DataStorageDownloadBase
				implements IDropableRunnable,
							Runnable{

	static final String TAG = CatfishChatAttachDLExecutor.class.getSimpleName();


	/**
	 * Static, so every constructor overwrites the value seen by all instances; the constructor
	 * reads it back right after choosing a directory.
	 */
	public static String mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_FILE); 

	/**
	 * Shared by all downloads: GetDataStorageChunks replaces it through
	 * CatfishRESTAPI.growChunkSize and fallbackChunkSize, so a new download starts from whatever
	 * size the last one left.
	 */
	static int mChunkMaxSize = 16384;
	public int scheduleNum = 0;
 	/**
 	 * Retry counter checked against 5 before each reschedule; GetDataStorageChunks resets it to 0
 	 * after any successful chunk.
 	 */
 	int  mTryToDownload = 0;

	String mTipe = null;

	/**
	 * mDatasize is the server-reported total; mBytestart and mByteend form an inclusive range,
	 * e.g. 0 to 16383 for a 16384-byte chunk; mWriten counts the bytes written so far.
	 */
	int mDatasize = 0;
	int mBytestart = 0;
	int mByteend  = 0;
	int mWriten  = 0;
	CatfishService mService = null;

String mServer = null;
private String  mObjOwner = null;
	String mRawMessage = null;
	String mSlink = null;
	String mUserpin = null;
	String mSenderpin = null;
	String mSendername = null;
	private String mMessage = null;
	String mDataPath = null;
	File mDataFile = null;
	/**
	 * mSequence identifies this download in broadcasts, the cancel intent and the saved task
	 * state; mObjSequence selects the server object, and 0 there (or a null mSenderpin) switches
	 * the requests to the slink path.
	 */
	long mSequence = 0;
	long mObjSequence = 0;

	private long mAge = 0;
	/**
	 * Set by CancelReceiver; run() and GetDataStorageChunks poll it and stop, deleting the partial
	 * file.
	 */
	boolean mCancel; // cancel this download

	private CatfishRESTAPI catfishRestAPI = null;
	FileOutputStream mChunkstream = null;
	byte[] mChunkbuffer = null;

	private NotificationManager mNotifyManager = null;
	private NotificationCompat.Builder mBuilder = null;
	int mFileDownloadType = 0;

	public CatfishChatAttachDLExecutor(CatfishService service,
										String server,
										String userpin,
										String senderpin,
										String message,
										String sendername,
										long sequence,
										long objsequence,
										String slink){

		mRawMessage = message;
		String filenameinchat = null;
		String caption = "";
		
		// The keys are read in this order, so a missing file_name also leaves type unread. A
		// missing caption stays empty. The error is only logged.
		try {
			JSONObject obj = new JSONObject(mRawMessage);
			caption = obj.optString("caption", "");
			filenameinchat = obj.getString("file_name");
			mTipe = obj.getString("type");

		} catch (Exception e){
			Log.e(TAG, "Error : " + e.toString());
		}

		// the file is stored under the chat directory by its bare name only
		if(filenameinchat != null){
			filenameinchat = new File(filenameinchat).getName();
		}

		mSlink = slink;
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mSendername = sendername;

		mSenderpin = senderpin;
		mMessage = caption;
		mSequence = sequence;
		mObjSequence = objsequence;
		mAge = System.currentTimeMillis();

		Log.d(TAG, "seq:" + sequence + " objseq:" + objsequence);

		int filteType = Utils.getFileTypeFromPath(filenameinchat);

		switch(filteType){
		case 1:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE);
			break;
		case 3:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VOICE);
			
			// store myvoice_12345.aac as voice_12345.aac
			if(filenameinchat.startsWith("myvoice")){
				filenameinchat = filenameinchat.replace("myvoice", "voice");
			}
			
			break;
		case 2:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO);
			break;
		case 6:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO);
			break;
		default:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_FILE);
			break;
		}

		// The directory string and the name are concatenated with no separator added here; a
		// missing file_name yields the text null as the name.
		mDataPath = mParentPath + filenameinchat;


		Log.d(TAG, "First file path: " + mDataPath);

		mDataFile = new File(mDataPath);

		// On a name clash, numbered candidates are tried: for photo.jpg, x=0 gives photo_01.jpg,
		// x=8 gives photo_09.jpg, x=9 gives photo_10.jpg, up to photo_100.jpg; the first that does
		// not exist is kept, and if all exist mDataPath stays at the last one.
		if(mDataFile.exists()){
			Log.d(TAG, "~~~~~~ file path: " + mDataPath + ", ALREADY EXISTS");

			String ordinalnr = null;

			for(int x = 0; x < 100; x++){
				String extension = null;
				ordinalnr = String.valueOf(x+1);

				if(x + 1 < 10) ordinalnr = "0" + ordinalnr;

				String newpath = mParentPath + filenameinchat + "_" + ordinalnr;

				// test if the file been downloaded can have file extension
				// create the new name, by putting in the order number before file extension
				int extpoint = filenameinchat.lastIndexOf('.');
				// extpoint > 0 keeps a leading-dot name such as .notes whole, and an extension
				// that is only a dot is not split, so both get the suffix at the end, e.g.
				// .notes_01 or file._01.
				if(extpoint > 0){
					extension = filenameinchat.substring(extpoint);
					if(extension != null && extension.length() > 1){
						newpath = mParentPath + filenameinchat.substring(0, extpoint) + "_" + ordinalnr + extension;
						Log.d(TAG, "~~~~~~ New file path:" + newpath);
					}
				}

				mDataPath = newpath;

				mDataFile = null;
				mDataFile = new File(mDataPath);
				if(!mDataFile.exists()){
					break;
				}
			}

			if(!mDataFile.exists()){
				Log.d(TAG, "~~~~~~ file path: USED:" + mDataPath);
			}

		}
		
		// It is unregistered by dropRunnable(), by GetDataStorageChunks when it finishes, and on
		// run()'s early exits.
		LocalBroadcastManager.getInstance(mService).registerReceiver(mCancelReceiver, new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD"));
	}


	public int getScheduleNum(){
		return scheduleNum;
	}

	public void incraseScheduleNum(){
		scheduleNum++;
	}

	public void setRestAPI(CatfishRESTAPI restAPI){
		catfishRestAPI = restAPI;
	}

	/**
	 * Corrects mTipe from the file extension, compared case-insensitively via Locale.US: .jpg and
	 * .jpeg always become image, while .png becomes image only when the message said data, e.g.
	 * PHOTO.PNG with type data.
	 */
	final void checkForceFileType(){
		if(mDataPath == null) return;

		Log.d(TAG, "datapath:" + mDataPath);

		String ext = mDataPath.toLowerCase(Locale.US);

		Log.d(TAG, "ext:"+ext);

		if(ext.endsWith(".jpg") || ext.endsWith(".jpeg")) mTipe = "image";
		if(ext.endsWith(".png")){
			if("data".equals(mTipe)) mTipe = "image";
		}

	}

	/**
	 * Field initializers run before the constructor body, so this receiver exists by the time the
	 * constructor registers it.
	 */
	BroadcastReceiver mCancelReceiver = new CancelReceiver(this);

	@Override
	public void dropRunnable(){

		LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);

		deleteTaskState(String.valueOf(mSequence), false);

		Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
		intentbcast.putExtra("progress", 0);
		intentbcast.putExtra("sequence", mSequence);
		intentbcast.putExtra("progress_state", 4);
		LocalBroadcastManager.getInstance(mService).sendBroadcast(intentbcast);

	}

	
	@Override
	public long getAge(){
		return mAge;
	}
	
	private void downloadNotif(){
	}


	private void downloadNotifUpdateProgress(int maxProgress,
											 int status,
											 int progress,
											 boolean indeterminate){
	}

	/**
	 * Maps to the notification type code: image gives 1, voice 2, otherwise the path's file type 1
	 * gives 1, 2 gives 3 and anything else 4. checkForceFileType() runs first, so a .jpg path
	 * always gives 1.
	 */
	private int checkFileDlType(){
		checkForceFileType();
		int type = 4;
		if("image".equals(mTipe)){
			type = 1;
		}else{
			if("voice".equals(mTipe))
				type = 2;
			else{
				if(Utils.getFileTypeFromPath(mDataPath) == 1){
					type = 1;
				}else{
					if(Utils.getFileTypeFromPath(mDataPath) == 2){
						type = 3;
					}else{
						type = 4;
					}
				}
			}
		}
		
		return type;
	}
	
	@Override
	public void run(){

		// Without mounted external storage nothing is written and the download is left without a
		// retry.
		String storagestate = Environment.getExternalStorageState();
		if(!storagestate.equals(Environment.MEDIA_MOUNTED)){

			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			Log.e(TAG, "DBCAST RECEIVE: media not mounted in is state: " + storagestate + ":DROP !!!");
			return;
		}

		File parentFile = mDataFile.getParentFile();
		if(!parentFile.exists()){
			// try to create the parent directory
			if(!parentFile.mkdirs()){
				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
				Log.e(TAG, "DBCAST RECEIVE: Path to file could not be created.");
				return;
			}
		}

		Log.e(TAG, "userpin:" + mUserpin + " senderpin:" + mSenderpin + " seq:" + mObjSequence);
		CatfishRESTAPI.CatfishResult result;
		// Info comes from the object endpoint when both sender pin and object sequence are known,
		// otherwise from the slink.
		if(mSenderpin != null &&
		   mObjSequence != 0){
			result = catfishRestAPI.getDataStorageInfo(mServer,
													   mUserpin,
													   mSenderpin,
													   mObjSequence);
		} else {
			Log.e(TAG, "get slink info, userpin:" + mUserpin + " slink:"+mSlink );
			result = catfishRestAPI.getSlinkInfo(mUserpin, mSlink);
		}

		// A cancel that arrived during the info request is honoured here: the UI gets
		// progress_state 3 and any file at mDataPath is deleted.
		if(mCancel){ // cancel progress

			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);

			if(result != null){
				result.cleaningup();
			}

			Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intentbcast.putExtra("progress", 0);
			intentbcast.putExtra("progress_state", 3);
			intentbcast.putExtra("sequence", mSequence);
			LocalBroadcastManager.getInstance(mService).sendBroadcast(intentbcast);

			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);

			if(mDataFile != null){
				if(mDataFile.exists()){
					if(mDataFile.delete()){
						Log.d(TAG, "~~~ hapus(1):" + mDataPath);
					}
				}
			}


			return;
		}

		
		// A failure refreshes the server host before retrying; once five reschedules have been
		// spent the task is dropped.
		if(result.hasFailure()){

			Log.d(TAG, "DBCAST RECEIVE: Get Info FAIL: Reschedule !!!");

			mServer = CatfishService.getServerHost();

			if(mTryToDownload < 5){
				mService.scheduleRunnableToService(this, 2);
				mTryToDownload++;
			} else {

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
				dropRunnable();
			}

			result.cleaningup();
			return;
		} else if( result.hasNotFound()){

			Log.e(TAG, "DBCAST RECEIVE: NOT FOUND : DROP !!!");

			if(mTryToDownload < 5){

				mService.scheduleRunnableToService(this, 2);

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);

				mTryToDownload++;
			} else {

				LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			}
			result.cleaningup();
			return;
		} else if(!result.hasSuccess()){
			Log.e(TAG, "DBCAST RECEIVE: ERROR: DROP !!!");
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			result.cleaningup();
			return;
		} else if(result.datasize != result.currentdatasize){
			Log.e(TAG, "DBCAST RECEIVE: INVALID DATA SIZE: RESCHEDULE !!!");
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			mService.scheduleRunnableToService(this, 2);
			result.cleaningup();
			return;
		} else if(result.datasize != result.currentdatasize){
			Log.e(TAG, "DBCAST RECEIVE: INVALID DATA SIZE: RESCHEDULE !!!");
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			mService.scheduleRunnableToService(this, 2);
			result.cleaningup();
			return;
		}

		mDatasize = result.datasize;
		mByteend  = mChunkMaxSize - 1;	

		try {


			//Check if Got Previous Processing State

			if(isResumeProcess() && mDataFile.exists()){
				Log.d(TAG, ">>>>>> isResumeProcess() && mDataFile.exists()");
				mChunkstream = new FileOutputStream(mDataFile, true);
				mWriten =  (int)mDataFile.length();
				mBytestart = mWriten;
				mByteend  = mBytestart + mChunkMaxSize - 1;	
			} else {
				// File not used yet, create new file
				mChunkstream = new FileOutputStream(mDataFile);
			}

		} catch(FileNotFoundException fe){
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			Log.e(TAG, "DBCAST RECEIVE: " + fe.toString());
			return;
		}

		// notif create progress status to UI
		Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
		intentbcast.putExtra("progress", 0);
		intentbcast.putExtra("sequence", mSequence);
		intentbcast.putExtra("progress_state", 1);
		LocalBroadcastManager.getInstance(mService).sendBroadcast(intentbcast);

		// save download task state
		JSONObject json = new JSONObject();
		try {
			json.put("senderpin", mSenderpin);
			json.put("message", mRawMessage);
			json.put("sendername", mSendername);
			json.put("sequence", mSequence);
			json.put("objsequence", mObjSequence);

			updateTaskState(String.valueOf(mSequence), mDataFile.getAbsolutePath(), mDatasize, DataStorageStreamType.CHAT_DATA.ordinal(), json.toString(), false);

		} catch (JSONException e) {

			e.printStackTrace();
		}


		downloadNotif();

		// Computed once here and reused by every later notification update for this download.
		mFileDownloadType = checkFileDlType();
		mService.getNM().downloadNotifUpdateProgress(mObjSequence,
				1, 0,
				true, mSenderpin, mFileDownloadType,
				mSendername, CatfishService.NotifDownload.ON_CHAT);

		// send download requester to service handler
		mService.postToServiceHandler(new GetDataStorageChunks(this), 2);
	}

}
