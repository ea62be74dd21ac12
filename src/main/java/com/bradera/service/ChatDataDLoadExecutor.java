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
			getPrivateChatDir(3);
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
			tipePath = StorageDir.getPrivateChatDir(4);
			mParentPath = tipePath;
			break;
		case 1:
			tipePath = StorageDir.getPrivateChatDir(0);
			mParentPath = tipePath;
			break;
		case 3:
			mParentPath = StorageDir.getPrivateChatDir(2);
			if(fileName.startsWith("myvoice"))
				fileName = fileName.replace("myvoice", "voice");
			break;
		case 6:
			tipePath = StorageDir.getPrivateChatDir(1);
			mParentPath = tipePath;
			break;
		default:
			tipePath = StorageDir.getPrivateChatDir(3);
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

}
