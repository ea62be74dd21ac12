/*
 * Records a finished attachment download on the database thread. After checkForceFileType()
 * settles mTipe, one of four branches sets msg.sequence and one path field (image_path,
 * voicefilepath or datafile_path) and calls updateSingleMessage. Every branch then broadcasts
 * progress 101 with progress_state 2, updates the notification with status 2, and hands the file
 * to MediaScanOnlyNotifier with a MIME type taken from its extension.
 */
package com.bradera.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class ChatMediaDLUpdateDB implements Runnable{
	
	/**
	 * Executor whose finished download is stored
	 */
	final CatfishChatAttachDLExecutor executor;
	
	/**
	 * Posted by GetDataStorageChunks once mWriten reaches mDatasize; reads the executor's fields
	 * directly without copying them.
	 */
	ChatMediaDLUpdateDB(final CatfishChatAttachDLExecutor instance){
		executor = instance;
	}
	
	@Override
	public void run(){

		executor.checkForceFileType();

		Log.d(CatfishChatAttachDLExecutor.TAG, "tipe:"+executor.mTipe);

		CatfishMessageObject msg;

		// Branch order matters: the message type wins over the path, so a voice message whose file
		// name looks like an image still updates voicefilepath.
		if(executor.mTipe != null && executor.mTipe.equals("image")){
			
			CatfishDataStorage db = new CatfishDataStorage(executor.mService);
			FriendListDataStorage friendsDB = new FriendListDataStorage(executor.mService);
			
			msg = CatfishMessageObject.obtain();

			Log.d(CatfishChatAttachDLExecutor.TAG, "mSenderpin : " + executor.mSenderpin);

			msg.sequence = executor.mSequence;
			msg.image_path = executor.mDataPath;
			
			// msg carries only the sequence and the new path, so updateSingleMessage receives no
			// other message fields.
			db.updateSingleMessage(msg);
			
			// notif update UI
			Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intent.putExtra("progress", 101);
			intent.putExtra("sequence", executor.mSequence);
			intent.putExtra("progress_state", 2);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intent);
			
			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
											  2,
											  0,
											  false,
											  executor.mSenderpin,
											  executor.mFileDownloadType,
											  executor.mSendername, CatfishService.NotifDownload.ON_CHAT);

			String ext = Utils.getExtension(executor.mDataFile.getAbsolutePath());
			String mime = null;
			if(ext == null){
				mime = "*/*";
			} else {
				 mime = Utils.getmimetypeFromExtension(ext);
			}
			new MediaScanOnlyNotifier(executor.mService, executor.mDataFile.getAbsolutePath(), mime);
			
		} else if(executor.mTipe != null && executor.mTipe.equals("voice")){
			
			CatfishDataStorage db = new CatfishDataStorage(executor.mService);
			FriendListDataStorage friendsDB = new FriendListDataStorage(executor.mService);
			Log.d(CatfishChatAttachDLExecutor.TAG, "mSenderpin : " + executor.mSenderpin);

			msg = CatfishMessageObject.obtain();
			
			msg.sequence = executor.mSequence;
			msg.voicefilepath = executor.mDataPath;
			
			db.updateSingleMessage(msg);
			
			// notif update UI
			Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intent.putExtra("progress", 101);
			intent.putExtra("sequence", executor.mSequence);
			intent.putExtra("progress_state", 2);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intent);
			
			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
											  2, 0,
											  false, executor.mSenderpin,
											  executor.mFileDownloadType,
											  executor.mSendername, CatfishService.NotifDownload.ON_CHAT);
			
			String ext = Utils.getExtension(executor.mDataFile.getAbsolutePath());

			String mime = null;
			if(ext == null){
				mime = "*/*";
			} else {
				 mime = Utils.getmimetypeFromExtension(ext);
			}
			new MediaScanOnlyNotifier(executor.mService, executor.mDataFile.getAbsolutePath(), mime);

			
			
		} else if(Utils.getFileTypeFromPath(executor.mDataPath) == 1){
			
			CatfishDataStorage db = new CatfishDataStorage(executor.mService);
			FriendListDataStorage friendsDB = new FriendListDataStorage(executor.mService);
			Log.d(CatfishChatAttachDLExecutor.TAG, "mSenderpin : " + executor.mSenderpin);

			msg = CatfishMessageObject.obtain();
			
			msg.sequence = executor.mSequence;
			msg.datafile_path = executor.mDataPath;
			
			db.updateSingleMessage(msg);
			
			// notif update UI
			Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intent.putExtra("progress", 101);
			intent.putExtra("sequence", executor.mSequence);
			intent.putExtra("progress_state", 2);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intent);
			
			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
											  2, 0,
											  false, executor.mSenderpin,
											  executor.mFileDownloadType,
											  executor.mSendername, CatfishService.NotifDownload.ON_CHAT);
			
			String ext = Utils.getExtension(executor.mDataFile.getAbsolutePath());

			String mime = null;
			if(ext == null){
				mime = "*/*";
			} else {
				 mime = Utils.getmimetypeFromExtension(ext);
			}
			
			new MediaScanOnlyNotifier(executor.mService, executor.mDataFile.getAbsolutePath(), mime);

			
			
		} else {
			
			CatfishDataStorage db = new CatfishDataStorage(executor.mService);
			FriendListDataStorage friendsDB = new FriendListDataStorage(executor.mService);
			Log.d(CatfishChatAttachDLExecutor.TAG, "mSenderpin : " + executor.mSenderpin + " " + executor.mTipe + " " + executor.mDataPath + " size:" + executor.mDatasize);

			msg = CatfishMessageObject.obtain();
			
			msg.sequence = executor.mSequence;
			
			msg.datafile_path = executor.mDataPath;
			
			// If the raw message is not valid JSON, msg.message stays unset and the path update
			// still goes ahead.
			try{
				JSONObject json = new JSONObject(executor.mRawMessage);
				json.put("file_size", Utils.getFileSize(executor.mDatasize));
				msg.message = json.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			db.updateSingleMessage(msg);
			
			// notif update UI
			Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intent.putExtra("progress", 101);
			intent.putExtra("sequence", executor.mSequence);
			intent.putExtra("progress_state", 2);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intent);
			
			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
											  2, 0,
											  false, executor.mSenderpin,
											  executor.mFileDownloadType,
											  executor.mSendername, CatfishService.NotifDownload.ON_CHAT);
			
			Log.d(CatfishChatAttachDLExecutor.TAG, ">>> MEDIA SCAN VIDEO, USE SCAN");
			String ext = Utils.getExtension(executor.mDataFile.getAbsolutePath());

			String mime = null;
			
			if(ext == null){
				mime = "*/*";
			} else {
				 mime = Utils.getmimetypeFromExtension(ext);
			}
			
			new MediaScanOnlyNotifier(executor.mService, executor.mDataFile.getAbsolutePath(), mime);
			
		}
		// Returns the object taken by obtain() in whichever branch ran.
		msg.recycle();
	}
	

}
