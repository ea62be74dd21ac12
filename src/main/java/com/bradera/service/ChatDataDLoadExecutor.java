package com.bradera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.StorageDir;
import com.bradera.service.uisvcexec.GetStreamThumbnailExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.svcpersistent.DataStorageDownloadBase;
import com.bradera.svcpersistent.DataStorageDownloadInfo.DataStorageStreamType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.IOException;
import android.net.Uri;
import android.os.Bundle;
import com.bradera.media.ImageThumbnailer;
import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;

public class ChatDataDLoadExecutor extends DataStorageDownloadBase implements IDropableRunnable, Runnable {
	private static final String LONG_MESSAGE = "_longmessage_";

	static final String TAG = ChatDataDLoadExecutor.class.getSimpleName();
	
	private String mFileName = null;
	boolean mCancel;

	CatfishService mService = null;
	String mServer = null;
	String mUserpin = null;
	String mSenderpin = null; // msg sender
	private String mSendername = null;
	String mDataPath = null;
	String mMessage = null;
	long mSequence = 0;
	long mObjSequence = 0;
	private String mObjOwner = null;
	String mTipe = null;
	String mSlink = null;
	int mDatasize = 0;
	int mWriten = 0;
	byte[] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;

	File mDataFile = null;
	
	private CatfishPreferences mCfPref = null;
	private boolean mIsDownloadNow = true;
	private String mRawMessage = null;
	
	int mBytestart = 0;
	int mByteend = 0;
	private long mAge = 0;
	
	static int mChunkMaxSize = 16384;
	public static String mParentPath = StorageDir.
			getPrivateChatDir(StorageDir.MEDIA_TYPE_FILE);
	public int scheduleNum = 0;
	CatfishRESTAPI catfishRestAPI = null; 
	
	public ChatDataDLoadExecutor(CatfishService svcHandle,
			String server,
			String userpin,
			String senderpin,
			String rawmsg,
			String sendername,
			long seq,
			long oseq,
			String objowner){
		
    	String msg = "";
		mObjOwner = objowner;
	    mRawMessage = rawmsg;

		try{
			JSONObject msgobj = new JSONObject(rawmsg);
			msg = msgobj.getString("message");
			mFileName = msgobj.getString("name");
			mTipe = msgobj.getString("tipe");
			mSlink = msgobj.getString("slink");
		}catch(Exception e){
			Log.e(TAG, "Error : " + e.toString());
		}
		
		String tipePath = null;

		mService = svcHandle;
		mServer = server;
		mUserpin = userpin;
		mSendername = sendername;
		mSenderpin = senderpin;
		mMessage = msg;
			
		mSequence = seq;
		mObjSequence = oseq;
		mAge = System.currentTimeMillis();
		
		LocalBroadcastManager.getInstance(svcHandle).
			registerReceiver(mCancelReceiver, new IntentFilter("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD"));
		
		int fileExt = Utils.getFileTypeFromPath(mFileName);
		String fileName = mFileName;
		if(fileName != null)
			fileName = new File(fileName).getName();
		switch(fileExt){
		case 2:
			tipePath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO);
			mParentPath = tipePath;
			break;
		case 1:
			tipePath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE);
			mParentPath = tipePath;
			break;
		case 3:
			mParentPath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VOICE);
			if(fileName.startsWith("myvoice"))
				fileName = fileName.replace("myvoice", "voice");
			break;
		case 6:
			tipePath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO);
			mParentPath = tipePath;
			break;
		default:
			tipePath = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_FILE);
			mParentPath = tipePath;
			break;
		}
		
		mDataPath = mParentPath + fileName; 
		
		Log.d(TAG, "First file path: " + mDataPath);
		mDataFile = new File(mDataPath);
		//cek kalau udah ada
		if(mDataFile.exists()){
			Log.d(TAG, "~~~~~~ file path: " + mDataPath +", ALREADY EXISTS");
			for(int i=0;i<100;i++){
				String rev = "" + (i + 1);
				if((i+1)<10) rev = "0" + (i+1);
				String newFileName = mParentPath + fileName + "_" + rev; //sampe 100X, jika lebih dari itu, file lama akan ditimpa
				int fileExtPos = fileName.lastIndexOf('.');
				if(fileExtPos > 0){
					String ext = fileName.substring(fileExtPos);
					if(ext != null && ext.length()>1){
						newFileName = mParentPath + fileName.substring(0, fileExtPos) + "_" + rev + ext; 
						Log.d(TAG, "~~~~~~ New file path:" + newFileName);
					}
				}				
				mDataPath = newFileName;
				mDataFile = null;
				mDataFile = new File(mDataPath);
				if(!mDataFile.exists()){
					break;
				}
			}//end of for
			if(mDataFile.exists()) return;
			Log.d(TAG, "~~~~~~ file path: USED:" + mDataPath);
		}
		
	}
	
   final void checkForceFileType(){
	   if(mDataPath == null) return;
	   String filename = mDataPath.toLowerCase(Locale.US);
		   
	   if(filename.endsWith(".jpg") || filename.endsWith(".jpeg")){
		   mTipe = "image";
	   }
	   if(filename.endsWith(".png") && mTipe.equals("data")){
		   mTipe = "image";
	   }
   }

   	@Override
	public long getAge(){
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

		// Check whether there are storage mounted.
		String externalStoragePerm = 
				Environment.getExternalStorageState(); 
		if(!externalStoragePerm.equals(Environment.MEDIA_MOUNTED))
		{
			LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
			Log.e(TAG, "DBCAST RECEIVE: media not mounted in is state: " + externalStoragePerm + ":DROP !!!");
			return;
		}
		
		File path = mDataFile.getParentFile();
		if(!path.exists()){
		    if(!path.mkdirs()){
		    	LocalBroadcastManager.getInstance(mService).unregisterReceiver(mCancelReceiver);
		    	Log.e(TAG, "DBCAST RECEIVE: Path to file could not be created.");
		    	return;
		    }
		}
		
		CatfishRESTAPI.CatfishResult result = catfishRestAPI.getDataStorageInfo(mServer, mUserpin, mSenderpin, mObjSequence);
			
				if(result.hasFailure()){
					Log.d(TAG, "DBCAST RECEIVE: Get Info FAIL: Reschedule !!!");
					mServer = CatfishService.getServerHost();
					LocalBroadcastManager.getInstance(mService).
						unregisterReceiver(mCancelReceiver);
					mService.scheduleRunnableToService(this, 2);
					result.cleaningup();
					return;
				}else if(result.hasNotFound()){
					Log.e(TAG, "DBCAST RECEIVE: NOT FOUND : DROP !!!");
					LocalBroadcastManager.getInstance(mService).
						unregisterReceiver(mCancelReceiver);
					result.cleaningup();
					return;
				}else if(result.hasSuccess()){
					if(result.datasize != result.currentdatasize){
						Log.e(TAG, "DBCAST RECEIVE: INVALID DATA SIZE: RESCHEDULE !!!");
						LocalBroadcastManager.getInstance(mService).
							unregisterReceiver(mCancelReceiver);
						mService.scheduleRunnableToService(this, 2);
						result.cleaningup();
						return;
					}
				}else{

					Log.e(TAG, "DBCAST RECEIVE: ERROR: DROP !!!");
					LocalBroadcastManager.getInstance(mService).
						unregisterReceiver(mCancelReceiver);
					result.cleaningup();
					return;
				}// end of else
			
			mDatasize = result.datasize;

			mByteend = mChunkMaxSize -1;
			try{
				if(isResumeProcess() && mDataFile.exists()){
					Log.d(TAG, ">>>>>> isResumeProcess() && mDataFile.exists()");
					mChunkstream = new FileOutputStream(mDataFile, true);
					mWriten = (int)mDataFile.length();
					mBytestart = mWriten;
					mByteend = mBytestart + mChunkMaxSize - 1;
				}else{
					mChunkstream = new FileOutputStream(mDataFile);
				}

				JSONObject data = new JSONObject();
				try {
					data.put("senderpin", mSenderpin);
					data.put("message", mRawMessage);
					data.put("sendername", mSendername);
					data.put("sequence", mSequence);
					data.put("objsequence", mObjSequence);
					data.put("objowner", mObjOwner);
					updateTaskState(String.valueOf(mSequence), mDataFile.getAbsolutePath(), mDatasize, DataStorageStreamType.CHAT_DATA.ordinal(), data.toString(), false);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			
				if(mTipe.equals("video")){
					Log.d(TAG, ">>>>>> mTipe.equals(video)");
					//VIDEO
					//1. download thumbnail
					mService.postToServiceHandler(new GetStreamThumbnailExecutor(mService, mSlink), 2);
					//2.cek url
					mService.postRunnableToService(new SlinkFileInfoExecutor(mService, mSequence, CatfishService.getCurrentServerHost(), mSlink, false, false), 2);
					//3. simpan ke db
					mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(this));
					deleteTaskState(String.valueOf(mSequence), false);
					LocalBroadcastManager.getInstance(mService).
					unregisterReceiver(mCancelReceiver);
				}else{
					Log.d(TAG, ">>>>>> (ELSE) mTipe.equals(video)");
					mService.postToServiceHandler(new GetDataStorageChunks(this), 
							2);
				}
				
			}catch(FileNotFoundException e){
				LocalBroadcastManager.getInstance(mService).
					unregisterReceiver(mCancelReceiver);

				Log.e(TAG, "DBCAST RECEIVE: " + e.toString());
			}
			
	}
	
	
	@Override
	public void dropRunnable() {
	}
	

	BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long seq = intent.getLongExtra("sequence", 0);
			// if sequence is invalid (zero), do not continue to cancel

			if (seq == 0) {
				Log.d(TAG, "INVALID SEQUENCE: DO NOT CANCEL");
				return;
			}

			// check if current sequence is zero or not
			if (mSequence == 0) {
				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
				return;
			}
			
			if (mSequence == seq){ 
				Log.d(TAG, "-----BATALKAN DOWNLOAD ---- SEQ-NYA = " +
						seq+" OBJSEQ="+mObjSequence+" SEQ "+mSequence);
				mCancel = true;
			}else{
				Log.d(TAG, "Current Sequence is INVALID or 0: DO NOT CANCEL");
			}
		}
	};
	
	public void saveToNotificationDataList(CatfishMessageObject messageObject){

   	 	ArrayList<String> msgData = 
   	 		mService.getNM().getNotifChatGroup().
   	 			getNotificationMsgList();
   	 	ArrayList<String> msgSimpleData = 
   	 		mService.getNM().getNotifChatGroup().
   	 			getNotificationMsgSimpleList();
  
   	 	ArrayList<String> nameData =
   	 		mService.getNM().getNotifChatGroup().
   	 			getNotificationNameList();

   	 	String sender = messageObject.sendername;
   	 	
   	 	if(messageObject.senderpin != null && messageObject.senderpin.equals("6C3AA8342C")){
   	 		final String OFFICIAL_NAME = "official_name";
   	 		int activityid = mService.getResources().getIdentifier(OFFICIAL_NAME, "string", "com.bradera");
   	 		sender = mService.getResources().getString(activityid);
		}
   	 	
   	 	if(sender == null || sender.isEmpty()){
   	 		final FriendListDataStorage fldb = new FriendListDataStorage(mService);
   	 		Cursor cur = fldb.getFriend(messageObject.senderpin);
   	 		if(cur != null && cur.getCount() > 0){
   	 			cur.moveToFirst();
   	 			sender = cur.getString(cur.getColumnIndex("friendname"));
   	 			cur.close();
   	 		}else
   	 			sender = messageObject.senderpin;
   	 	}
   	 	if(!nameData.contains(sender))
   	 		nameData.add(sender);
   	 	
   	 	String sndpin = messageObject.senderpin;
   	 	
		Log.d(TAG, "mo.messagetype:"+messageObject.messagetype+" mo.messagetype.ordinal():"+messageObject.messagetype.ordinal());
		Log.d(TAG, "mo-data:"+messageObject.datafile_path);
		Log.d(TAG, "mo-voice:"+messageObject.voicefilepath);
		Log.d(TAG, "mo-image:"+messageObject.image_path);
		
   	 	String data = null;
   	 	String sData = null;
   	 	int activityid = -1;
   	 	
   	 	switch(messageObject.messagetype){
   	 		case PHOTOSEND_WCOMMENT:
   	 			activityid = mService.getResources().getIdentifier("photo_share", "string", "com.bradera");
   	 			data = sender + '\u0007' + ": " + mService.getResources().getString(activityid);
   	 			sData = mService.getResources().getString(activityid);
   	 			break;
   	 		case DATASEND_WCOMMENT:   	 			
   	 			
   	 			String fname = messageObject.datafile_path;
   	 			if(fname == null){
   	 				fname = messageObject.image_path;
   	 			} 
   	 			if(fname == null){
   	 				fname = messageObject.voicefilepath;
   	 			}
   	 			
   	 			final String CONVERT_DATA = "file_received";
   	 			final String RECEIVE_VOICE_COMMENTS = "receive_voice_comments";
   	 			final String RECEIVE_AUDIO_COMMENTS = "receive_audio_comments";
   	 			final String RECEIVE_GIF = "photo_share";
   	 			
   	 			String ext = "";
   	 			if(fname != null)
   	 				ext = Utils.getExtension(fname.toLowerCase(Locale.US));

   	 			if(ext == null){
   	 				activityid = mService.getResources().getIdentifier(
   	 								CONVERT_DATA,
   	 								"string",
   	 								"com.bradera");
   	 			}else{
   	 				if(ext.contains(".amr")){
   	 					activityid = mService.getResources().getIdentifier(
   	 									RECEIVE_VOICE_COMMENTS, 
   	 									"string", 
   	 									"com.bradera");
   	 				}else if(Utils.getFileTypeFromExtension(ext)==2){
   	 					activityid = mService.getResources().getIdentifier(
   	 									RECEIVE_AUDIO_COMMENTS, 
   	 									"string", 
   	 									"com.bradera");
   	 				}else if(Utils.getFileTypeFromExtension(ext)==1){
						activityid = mService.getResources().getIdentifier(
										RECEIVE_GIF, 
										"string", 
										"com.bradera");
					}else if(ext.contains(".gif")){
   	 					activityid = mService.getResources().getIdentifier(
									RECEIVE_GIF, 
									"string", 
									"com.bradera");
   	 				}else{
   	 					activityid = mService.getResources().getIdentifier(
    	 								CONVERT_DATA,
    	 								"string",
    	 								"com.bradera");
					}
   	 			}
   	 			data = sender + '\u0007' + ": " + mService.getResources().getString(activityid);
   	 			sData = mService.getResources().getString(activityid);
   	 			break;
   	 			
   	 		case VIDEO_STREAMING:
   	 			final String CONVERT_VIDEO = "receive_video_comments";
   	 			activityid = mService.getResources().getIdentifier(
   	 								CONVERT_VIDEO, 
   	 								"string", 
   	 								"com.bradera");
   	 			data = sender + '\u0007' + ": " + mService.getResources().getString(activityid);
   	 			sData = mService.getResources().getString(activityid);
   	 			break;
   	 	}
   	 	
   	 	if(data == null || data.compareTo("")==0){
   	 		Log.d(TAG, "msg null on save message to notification msg");
   	 	}else{
   	 		msgData.add(data);
   	 	}
   	 	
   	 	if(sData == null || sData.compareTo("")==0){
   	 		Log.d(TAG, "msg null on save message to notification msg");
   	 	}else{
   	 		msgSimpleData.add(sData);
   	 	}
   	 	
   	 	if(msgData.size() > 6){
   	 		msgData.remove(0);
   	 	}
   	 
   	 	if(msgSimpleData.size() > 6){
   	 		msgSimpleData.remove(0);
   	 	}
   	 	
   	 	//add messages to notification service
   	 	mService.getNM().getNotifChatGroup().setNotificationMsgList(msgData);
   	 	mService.getNM().getNotifChatGroup().setNotificationMsgSimpleList(msgSimpleData);
   	 	mService.getNM().getNotifChatGroup().setNotificationNameList(nameData);
   	 	
   	 	
   	 	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mService);
   	 	int notificationCount = sharedPref.getInt("chatNotificationCount", 0);
   	 	notificationCount += 1;
   	 	sharedPref.edit().putInt("chatNotificationCount", notificationCount).commit();
   	 	sharedPref.edit().putString("chatNotificationLastUser", sndpin).commit();
	}

	
	public void sendBroadcastIntent(CatfishMessageObject messageObject){
		if (messageObject != null && messageObject.message != null && messageObject.message.equals(LONG_MESSAGE)){
			return;
		}
		Intent intentBroadcast;
		intentBroadcast = new Intent();
				
		String ck = messageObject.userpin + ":" + messageObject.senderpin;
		intentBroadcast.putExtra("senderpin", messageObject.senderpin);
		intentBroadcast.putExtra("sendername", messageObject.sendername);
		intentBroadcast.putExtra("conversation_key", ck);
		intentBroadcast.putExtra("image_path", messageObject.image_path);
		intentBroadcast.putExtra("sequence", messageObject.sequence);
		intentBroadcast.putExtra("imagethumb_uri", messageObject.imagethumb_uri);
		intentBroadcast.putExtra("voicefilepath", messageObject.voicefilepath);
		intentBroadcast.putExtra("datafile_path", messageObject.datafile_path);
		intentBroadcast.putExtra("message", messageObject.message);
		intentBroadcast.putExtra("messagetype", messageObject.messagetype.ordinal());
		intentBroadcast.putExtra("rcvtimestamp", messageObject.rcvtimestamp);
		
		intentBroadcast.putExtra("object_owner", messageObject.object_owner);
		intentBroadcast.putExtra("slink", messageObject.slink);
		intentBroadcast.putExtra("object_sequence", messageObject.object_sequence);
		
		intentBroadcast.setAction("com.bradera.intents.action.CHAT_MEDIA");
		
		mService.sendBroadcast(intentBroadcast);
		Log.d(TAG, "SEND BROADCAST MEDIA FROM CHAT WITH TEXT");
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restApi) {
		catfishRestAPI = restApi;
		
	}


static class GetDataStorageChunks implements IDropableRunnable, Runnable {
	
	final ChatDataDLoadExecutor owner;
	private volatile long mAge;
	public int scheduleNum;
	private CatfishRESTAPI catfishRestAPI;
	
	public GetDataStorageChunks(final ChatDataDLoadExecutor owner2){
	    owner = owner2;
	    catfishRestAPI = null;
	    scheduleNum = 0;
	    mAge = System.currentTimeMillis();
	}
	
	@Override
	public void dropRunnable() {
		LocalBroadcastManager.getInstance(owner.mService).
			unregisterReceiver(owner.mCancelReceiver);
		owner.deleteTaskState(String.valueOf(owner.mSequence), false);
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

	public void run(){
		CatfishRESTAPI.CatfishResult result = null;
		
			Log.d(owner.TAG, "Get byte range: bs=" +
					String.valueOf(owner.mBytestart) +
					", be=" + String.valueOf(owner.mByteend) + 
					", size=" + String.valueOf(owner.mDatasize) + 
					", mWriten=" + String.valueOf(owner.mWriten));

			
				if(owner.mCancel){
					Log.d(owner.TAG, "canceling download is on progress.....");
					LocalBroadcastManager.getInstance(owner.mService).
						unregisterReceiver(owner.mCancelReceiver);
					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					try {
						owner.mChunkstream.flush();
						owner.mChunkstream.close();
					} catch (IOException e) {}
					return;
				}
			
				result = catfishRestAPI.downloadDataChunk(owner.mServer, owner.mUserpin, owner.mSenderpin,
						owner.mObjSequence, owner.mBytestart, owner.mByteend, owner.mChunkstream);
			
			Log.d(owner.TAG, "Chunksize: " + String.valueOf(result.chunksize));
			
			if(result.hasSuccess()){
				mAge = System.currentTimeMillis();
				if(result.chunksize > 0)
					owner.mWriten += result.chunksize;

				if(owner.mWriten < owner.mDatasize){
				
					owner.mChunkMaxSize = CatfishRESTAPI.growChunkSize(owner.mChunkMaxSize);
					
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mBytestart + owner.mChunkMaxSize - 1;
					mAge = System.currentTimeMillis();
					owner.mService.postToServiceHandler(this, 
							2);
					result.cleaningup();
					return;
				}else{
					// data object streaming completed
					Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: DONE");
					owner.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(owner));

					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
				
				}
			}else if(result.hasFailure()){
				//Resume download
				Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
				if(result.chunksize <= 0){
					owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
					owner.mByteend = owner.mBytestart + owner.mChunkMaxSize - 1;
					owner.mServer = CatfishService.getServerHost();
					owner.mService.scheduleRunnableToService(this, 
							2);
					result.cleaningup();
					return;
					
				}else{
					mAge = System.currentTimeMillis();
					owner.mWriten += result.chunksize;
					
					if(owner.mWriten >= owner.mDatasize){
						// data object streaming complete
						Log.d(owner.TAG, "DBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
						LocalBroadcastManager.getInstance(owner.mService).
							unregisterReceiver(owner.mCancelReceiver);
						
						owner.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(owner));
					    owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					    try {
							owner.mChunkstream.flush();
							owner.mChunkstream.close();
						} catch (IOException e) {}
					    result.cleaningup();
						return;
					}
					//Jika belum sampai disini dan curpos < datasize, maka tetap buffer tidak dihapus, agar resume di lanjutkan
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
					owner.mService.postToServiceHandler(this, 
							2);
					result.cleaningup();
					return;
				}
			}else{
				Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: ERROR: DROP");
				owner.deleteTaskState(String.valueOf(owner.mSequence), false);
			}
			
			
			LocalBroadcastManager.getInstance(owner.mService).
				unregisterReceiver(owner.mCancelReceiver);
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			} catch (IOException e) {}
			owner.mChunkbuffer = null;
			result.cleaningup();
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;	
	}

}

/**
 * Saves chat media into the storage,
 * and also triggers ImageThumbnailer
 *
 */
static class ChatMediaDLUpdateDB implements Runnable {
	
	final ChatDataDLoadExecutor owner;
	
	ChatMediaDLUpdateDB (final ChatDataDLoadExecutor owner3){
		owner = owner3;
	}
	
	public void run(){
			
			owner.checkForceFileType();
			
			if (owner.mTipe.equals("image")) {
				ImageThumbnailer thumbNailer =
					new ImageThumbnailer(
						owner.mService,
						owner.mSenderpin, 
						1,
						1.5F){
			
					@Override
					protected void onPostExecute(final Uri result) {
						if(result != null){
							// store message
							CatfishDataStorage dstore = new CatfishDataStorage(owner.mService);
							FriendListDataStorage fldb = new FriendListDataStorage(owner.mService);
							CatfishMessageObject co = CatfishMessageObject.obtain();
							
							Log.d(owner.TAG, "mSenderpin : "+owner.mSenderpin);
							
							co.senderpin = owner.mSenderpin;
							co.userpin = owner.mUserpin;

							co.messagetype = CatfishRESTAPI.MessageType.PHOTOSEND_WCOMMENT;
							co.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
							co.message = owner.mMessage;
							co.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
							co.sequence = owner.mSequence;
							co.object_sequence = 0;
							co.image_path = owner.mDataPath;
							co.sendername = fldb.getFriendName(owner.mSenderpin);
							if(result != null)
								co.imagethumb_uri = result.toString();
							co.slink = owner.mSlink;
							dstore.storeSingleMessage(co);
							
							owner.sendBroadcastIntent(co);
							
							fldb.updateActivityCount(owner.mSenderpin, 10*60);
							fldb.setFriendLastActivity(owner.mSenderpin, co.rcvtimestamp);
							
							Bundle bb = new Bundle();
							bb.putInt(co.senderpin, co.messagetype.ordinal());
							owner.saveToNotificationDataList(co);
							owner.mService.signalHasNewMessage(1, bb);
							
							String ext = Utils.getExtension(owner.mDataFile.getAbsolutePath());
							String mime = null;
							if (ext == null){
								mime = null;
								mime = "*/*";
							}else
								mime = Utils.getmimetypeFromExtension(ext);
							new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mime);
	
							co.recycle(); co = null; fldb = null; dstore = null;
						}else{
							Log.d(owner.TAG, "Thumbnail FAIL to create");
						}
					}
					
				};
				File dfile = new File(owner.mDataPath);
				Uri [] furi = new Uri[1]; furi[0] = Uri.fromFile(dfile);
				thumbNailer.execute(furi);
			}else if(owner.mTipe.equals("voice")){
				
				CatfishDataStorage dstore = new CatfishDataStorage(owner.mService);
				FriendListDataStorage fldb = new FriendListDataStorage(owner.mService);
				
				Log.d(owner.TAG, "mSenderpin : "+owner.mSenderpin);
				
				CatfishMessageObject co = CatfishMessageObject.obtain();
				co.senderpin = owner.mSenderpin;
				co.userpin = owner.mUserpin;
				
				co.messagetype = CatfishRESTAPI.MessageType.DATASEND_WCOMMENT;
				co.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
				co.message = owner.mMessage;
				co.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
				co.sequence = owner.mSequence;
				co.object_sequence = 0;
				co.voicefilepath = owner.mDataPath;
				co.sendername = fldb.getFriendName(owner.mSenderpin);
				co.slink = owner.mSlink;
				
				dstore.storeSingleMessage(co);
				
				owner.sendBroadcastIntent(co);
				
				fldb.updateActivityCount(owner.mSenderpin, 10*60);
				fldb.setFriendLastActivity(owner.mSenderpin, co.rcvtimestamp);
				
				Bundle bb = new Bundle();
				bb.putInt(co.senderpin, co.messagetype.ordinal());
				
				owner.saveToNotificationDataList(co);
				owner.mService.signalHasNewMessage(1, bb);
				
				String ext = Utils.getExtension(owner.mDataFile.getAbsolutePath());
				String mime = null;
				if (ext == null){
					mime = null;
					mime = "*/*";
				}else
					mime = Utils.getmimetypeFromExtension(ext);
				
				new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mime);
				co.recycle(); co = null; fldb = null; dstore = null;
				
			}else if(Utils.getFileTypeFromPath(owner.mDataPath) == 1){
				ImageThumbnailer thumbNailer =
						new ImageThumbnailer(
							owner.mService,
							CatfishService.getUserPIN(),
							0,
							false,
							owner.mDataFile.getAbsolutePath(),
							1.5F){
			
					@Override
					protected void onPostExecute(final Uri result) {

						CatfishDataStorage dstore = new CatfishDataStorage(owner.mService);
						FriendListDataStorage fldb = new FriendListDataStorage(owner.mService);
						Log.d(owner.TAG, "mSenderpin : "+owner.mSenderpin);
						
						CatfishMessageObject co = CatfishMessageObject.obtain();
						co.senderpin = owner.mSenderpin;
						co.userpin = owner.mUserpin;

						co.messagetype = CatfishRESTAPI.MessageType.DATASEND_WCOMMENT;
						co.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
						co.message = owner.mMessage;
						co.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
						co.sequence = owner.mSequence;
						co.object_sequence = 0;
						co.datafile_path = owner.mDataPath;
						co.sendername = fldb.getFriendName(owner.mSenderpin);
						co.slink = owner.mSlink;
						
						if(result != null)
							co.imagethumb_uri = result.toString();
						dstore.storeSingleMessage(co);
						owner.sendBroadcastIntent(co);
						
						fldb.updateActivityCount(owner.mSenderpin, 10*60);
						fldb.setFriendLastActivity(owner.mSenderpin, co.rcvtimestamp);
						
						Bundle bb = new Bundle();
						bb.putInt(co.senderpin, co.messagetype.ordinal());
						
						owner.saveToNotificationDataList(co);
						owner.mService.signalHasNewMessage(1, bb);
						
						String ext = Utils.getExtension(owner.mDataFile.getAbsolutePath());
						String mime = null;
						if (ext == null){
							mime = null;
							mime = "*/*";
						}else
							mime = Utils.getmimetypeFromExtension(ext);
						new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mime);
						co.recycle(); co = null; fldb = null; dstore = null;	
					}
				};
				File dfile = owner.mDataFile;
				Uri [] furi = new Uri[1]; furi[0] = Uri.fromFile(dfile);
				thumbNailer.execute(furi);			
			}else{
				//Normal Object
				CatfishDataStorage dstore = new CatfishDataStorage(owner.mService);
				FriendListDataStorage fldb = new FriendListDataStorage(owner.mService);
				
				Log.d(owner.TAG, "mSenderpin : "+owner.mSenderpin+" "+ owner.mTipe + " "+owner.mDataPath);
				
				CatfishMessageObject co = CatfishMessageObject.obtain();
				co.senderpin = owner.mSenderpin;
				co.userpin = owner.mUserpin;
				co.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
		        co.message = 
		        		PoolDataStorage.messageWithMetaInfoBuilder(
		        			owner.mMessage, owner.mDataFile);
				co.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
				co.sequence = owner.mSequence;
				co.object_sequence = 0;
				co.datafile_path = owner.mDataPath;
				co.sendername = fldb.getFriendName(owner.mSenderpin);
				co.slink = owner.mSlink;
				
				if (owner.mTipe.equals("video")) {
					co.messagetype = CatfishRESTAPI.MessageType.VIDEO_STREAMING;
					co.message = 
							PoolDataStorage.messageWithMetaInfoBuilder(
								owner.mMessage, owner.mDataFile);
				} else
					co.messagetype = CatfishRESTAPI.MessageType.DATASEND_WCOMMENT;
				
				dstore.storeSingleMessage(co);
				owner.sendBroadcastIntent(co);
				
				fldb.updateActivityCount(owner.mSenderpin, 10*60);
				fldb.setFriendLastActivity(owner.mSenderpin, co.rcvtimestamp);
				
				Bundle bb = new Bundle();
				bb.putInt(co.senderpin, co.messagetype.ordinal());
				
				owner.saveToNotificationDataList(co);
				owner.mService.signalHasNewMessage(1, bb);
				
				if(owner.mTipe.equals("video")){
					
					co.recycle(); co = null; fldb = null; dstore = null;	
					
					Log.d(owner.TAG, ">>> MEDIA SCAN VIDEO, NO SCAN");
					if(owner.mDataFile.exists()){
						Log.d(owner.TAG, "ChatMediaDLUpdateDB >>>>>>>>> file exist, delete it!");
						owner.mDataFile.delete();
					}
				}else{
					Log.d(owner.TAG, ">>> MEDIA SCAN VIDEO, USE SCAN");
					String ext = Utils.getExtension(owner.mDataFile.getAbsolutePath());
					String mime = null;
					if (ext == null){
						mime = null;
						mime = "*/*";
					}else
						mime = Utils.getmimetypeFromExtension(ext);
					new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mime);
					
					co.recycle(); co = null; fldb = null; dstore = null;
				}
			}
			
			// signal delivery of the message to the sender
			ArrayList<CatfishServiceExecutor.MessageSender> al = new ArrayList<CatfishServiceExecutor.MessageSender>();
			CatfishServiceExecutor.MessageSender ms = new CatfishServiceExecutor.MessageSender();
			ms.senderpin = owner.mSenderpin;
			ms.sequence = owner.mSequence;
			al.add(ms);
			CatfishServiceExecutor.SendDeliveredSignal sdel =
					new CatfishServiceExecutor.SendDeliveredSignal(
							owner.mService, owner.mServer, owner.mUserpin, al);
			owner.mService.postToServiceHandler(
					sdel, 2);
		
	}
}}
