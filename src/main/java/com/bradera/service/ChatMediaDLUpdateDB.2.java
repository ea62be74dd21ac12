package com.bradera.service;

import android.net.Uri;
import android.os.Bundle;

import com.bradera.media.ImageThumbnailer;
import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Saves chat media into the storage,
 * and also triggers ImageThumbnailer
 *
 */
class ChatMediaDLUpdateDB implements Runnable {
	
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
							co.rcvtimestamp = owner.mSequence;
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
}
