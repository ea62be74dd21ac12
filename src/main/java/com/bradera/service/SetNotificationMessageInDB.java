/*
 * Turns a finished download into a stored chat message on the database thread. It fills a pooled
 * message object from the owner's fields and the stream type, stores it and broadcasts it. It then
 * updates the friend's last activity and activity count, adds a notification entry and signals the
 * service by type. Last, it recycles the object and posts SendDeliveredNotificationToSender, so
 * the delivery notice goes out only after the local record is stored.
 */
package com.bradera.service;

import android.net.Uri;

import com.bradera.linkpreview.LinkPreviewManager;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.util.Log;
import com.bradera.util.Utils;

class SetNotificationMessageInDB implements Runnable
{
	private static final String TAG = "P2PDownloadExecutor";
	final P2PDownloadExecutor owner;
	/**
	 * Thumbnail URI from the thumbnailer, or null when none was made; it is stored on the message
	 * as a string when present.
	 */
	private Uri mThumbUri = null;
	public SetNotificationMessageInDB(P2PDownloadExecutor o, Uri u)
	{
		owner = o;
		mThumbUri = u;
	}
	
	@Override
	public void run() 
	{
		
		CatfishDataStorage db = new CatfishDataStorage(owner.mService);
		FriendListDataStorage fdb = new FriendListDataStorage(owner.mService);
		CatfishMessageObject mo = CatfishMessageObject.obtain();
		
		Log.d(TAG, "mSenderpin : "+  owner.mSenderpin);
		mo.userpin = owner.mUserpin;
		mo.senderpin = owner.mSenderpin;
		mo.messagetype = CatfishRESTAPI.MessageType.MESSAGE;
		// The receive timestamp comes from a unique monotonic sequence, and the same value is
		// recorded below as the friend's last activity.
		mo.rcvtimestamp = CatfishRESTAPI.uniqueMonotonicSequence();
		mo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.RECEIVED;
		mo.sequence = owner.mSequence;
		if(mThumbUri != null) mo.imagethumb_uri = mThumbUri.toString();
		mo.conversation_key = owner.mUserpin + ":"+ owner.mSenderpin;
		
		String message="";
		switch(owner.mByteStreamType)
		{
		case 1: // image file
			mo.image_path =owner.mRcvFile.getAbsolutePath();
			message = owner.mService.getResources().getString(
				owner.mService.getResources().getIdentifier("photo_share", "string", "com.bradera"));
			mo.message = message;
			break;
		case 5: // data file
			mo.datafile_path = owner.mRcvFile.getAbsolutePath();
			message = owner.mService.getResources().getString(
				owner.mService.getResources().getIdentifier("file_received", "string", "com.bradera"));			
			message = owner.mRcvFile.getName()+":"+message;
			mo.message = message;			
			// Data files whose names end in svg, svgz, svg.gz or .sticker are stored with empty
			// message text, while their path is still set.
			if(owner.mRcvFile.getName().endsWith("svg") || owner.mRcvFile.getName().endsWith("svgz") || owner.mRcvFile.getName().endsWith("svg.gz")
               || owner.mRcvFile.getName().endsWith(".sticker"))
			{
				message = "";
				mo.message = "";
			}
			break;
		case 4: // voice chat
			message = owner.mService.getResources().getString(
				owner.mService.getResources().getIdentifier("voice_chat", "string", "com.bradera"));
			mo.voicefilepath = owner.mRcvFile.getAbsolutePath();
			mo.message = message;
			break;
				
		case 6: // long text
			String longMessage = LongMessageExecutor.getLongMessage(owner.mSequence);
			message = "";
			// The stored text is a preview of at most 210 characters: a 500-character message
			// keeps characters 0 to 209, and an empty or missing one gives an empty string.
			if(longMessage != null && !longMessage.isEmpty()) message = longMessage.substring(0, Math.min(210, longMessage.length()));
			mo.message = message;
			mo.datafile_path = null;		
			mo.messagetype = CatfishRESTAPI.MessageType.LONG_MESSAGE;
			
			// Only the first link is used; when there is one, a copy of the message with first_url
			// set is handed to LinkPreviewManager on the DB thread.
			String url = LinkViewUtils.getFirstLinkCapture(longMessage);
			Log.d(TAG, "LONG MESSAGE captured:"+url);
			if(!url.equals(""))
			{
				//send url to another thread
				//get preview link data
				CatfishMessageObject clone = mo.getRefCopy();
				clone.first_url = url;
				owner.mService.postRunnableToDbThread(new 
				LinkPreviewManager(owner.mService, null, clone, 1));	
			}
			break;
		case 3: // video chat
			message = "Video chat "+ owner.mService.getResources().getString(
					owner.mService.getResources().getIdentifier("file_received", "string", "com.bradera"));
			mo.datafile_path = owner.mRcvFile.getAbsolutePath();
			mo.message = message;
			break;
		}
		
		Log.d(TAG, "-- READY TO SAVE P2P DATA --");
		// ---- SAVE RECEIVED DATA ----
		db.storeSingleMessage(mo);
		mo.conversation_key = owner.mUserpin + ":"+ owner.mSenderpin;
		
		owner.sendBroadcastIntent(mo);
		
		//for last message activity
		fdb.setFriendLastActivity(owner.mSenderpin ,mo.rcvtimestamp);
		
		// NUMBERING CONVERSATION
		fdb.updateActivityCount(owner.mSenderpin, 600);
		Log.d(TAG, "ADD MESSAGE WITH SEQUENCE: "+String.valueOf(owner.mSequence)+", URI: "+mo.imagethumb_uri);			
		
		//SAVE TO NOTIFICATION DATA
		owner.saveToNotificationDataList(mo);
		
		String extension = Utils.getExtension(owner.mRcvFile.getAbsolutePath());
		if (extension != null) {
			Utils.getmimetypeFromExtension(extension);
		}
		
		// Each stream type gets its own signal: images pass the file path with a generic image
		// mime type, and the others pass the sender pin and their type number.
		switch(owner.mByteStreamType)
		{
		case 1: // image file
			owner.mService.signalImageFileReceived(owner.mRcvFile.getAbsolutePath(), "image/*");
			break;
		case 5: // data file
			owner.mService.signalDataFileReceived(owner.mSenderpin, 5);
			break;
		case 3: // video chat
			owner.mService.signalDataFileReceived(owner.mSenderpin, 3);
			break;
		case 4: // voice chat
			owner.mService.signalVoiceChatReceived(owner.mSenderpin);
			break;
		case 6: // long text
			owner.mService.signalDataFileReceived(owner.mSenderpin, 6);
			break;
		default:
			break;
		}
		
		// The message object is returned to the pool only after every use above, and the delivery
		// notice is posted last.
		mo.recycle();
		mThumbUri = null;	
		owner.mService.postToServiceHandler(new SendDeliveredNotificationToSender(owner),P2PDownloadExecutor.MSG_SERVICE_GET_FILE_P2P);
	}
}
