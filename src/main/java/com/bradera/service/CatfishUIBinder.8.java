package com.bradera.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.uidbexec.CUIDBStreamThumbUpdate;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.sticker.IStickerClientInterface;
import com.bradera.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder handed to UI clients. Each request is packed into a CatfishMessageObject and posted as an
 * executor to the service's database or service handler, so these methods return before the work
 * runs. The unBind* methods detach a client from one action string.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder
{   
	final static String TAG = CatfishUIBinder.class.getSimpleName();
	/**
	 * Stays null until assigned from outside, and every method below dereferences it, so any call
	 * made before assignment throws NullPointerException.
	 */
	CatfishService catfish_service = null;

	@Override
	public void setStatCommAsRead(ICatfishClientInterface client,
			String statuskey) {
		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.object_owner = statuskey;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject, DatabaseRequestOP.SET_STATCOMM_AS_READ));
	}
	
	@Override
	public void setUnreadStatusComment(ICatfishClientInterface client,
			String userpin) {
		catfish_service.postToDBHandler(new CUISetUnreadStatusComment(catfish_service, client, userpin));
	}

	/**
	 * Posts the name change both to the database and to the current server, then stores the new
	 * name locally.
	 */
	@Override
	public void setUserName(ICatfishClientInterface client,
			String userpin, final String name) {
		  		
		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.userpin = userpin;
		msgobject.recipient = null;
		msgobject.message = name;
		
		CatfishPreferences prefs = CatfishService.getCatfishPreferences();
		
		// Must be read before the new name is committed below, or old_username would hold the new
		// name. When nothing is stored yet it is the empty string.
		msgobject.old_username = prefs.getString("username", "");
		
		// Each executor gets its own getRefCopy() of msgobject, and the local reference is
		// recycled only after both posts.
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject.getRefCopy(), 
				DatabaseRequestOP.CONF_USERNAMECHAGED));	
		

		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
				CatfishService.getCurrentServerHost(),
				msgobject.getRefCopy(), 
				ServiceOP.SERVICEOP_UICLIENT_SETUSERNAME));

		
		// The new name is written only after both executors have been posted.
		SharedPreferences.Editor pedit = prefs.edit();
		pedit.putString("username", name);
		
		
		pedit.commit();
		
		msgobject.recycle();
	}

	/**
	 * Stores a new status and its sequence, then asks the database to replace the previous status.
	 */
	@Override
	public void setUserStatus(ICatfishClientInterface client,
			String pin, final String statusmsg) {

		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.userpin = pin;
		msgobject.recipient = null;
		msgobject.message = statusmsg;
		
		CatfishService service = catfish_service;
		CatfishPreferences prefs = service.getCatfishPreferences();
		
		// A fresh sequence tags this status. updateUserStatus later sends whatever is stored under
		// userstatus_seq.
		long uniqueseq = CatfishRESTAPI.uniqueMonotonicSequence();
		msgobject.sequence = uniqueseq;
		// The previous sequence is read before it is overwritten below, so the executor gets both
		// old and new. For example, on the first call object_sequence is 0 and sequence is the new
		// value. On the next call, object_sequence is that earlier value.
		msgobject.object_sequence = prefs.getLong("userstatus_seq", 0);

		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString("userstatus", statusmsg);
		editor.putLong("userstatus_seq", uniqueseq);
		editor.commit();

		// msgobject goes straight to the executor, with no getRefCopy() and no recycle here.
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject, DatabaseRequestOP.SETUSERSTATUS_DELETEOLDSTATUS));
	}

	/**
	 * Posts one PoolDataUploadExecutor per topic, all with the same file. An empty list posts
	 * nothing.
	 */
	@Override
	public void shareDataToPools(ICatfishClientInterface client, String userpin,
			String convkey, ArrayList topics, String fileurl,
			int mimeType, String filename) {
		
		// topics is a raw ArrayList. A non-String element throws ClassCastException partway
		// through, after the earlier topics were already posted. A null list throws before any
		// post.
		for (String topic : (ArrayList<String>) topics)
		{
			PoolDataUploadExecutor op = new PoolDataUploadExecutor(client, catfish_service, 
					CatfishService.getCurrentServerHost(),
					userpin, convkey,
					topic, 
					fileurl, mimeType, filename);
			catfish_service.postToDBHandler(op);					
		}

	}



	/**
	 * messagetype is compared with MessageType ordinals. Any value other than the two handled here
	 * does nothing.
	 */
	@Override
	public void shareMessageToConferences(ICatfishClientInterface client,
			ArrayList topics, String userpin, String username,
			String message, int messagetype) {
		if(messagetype == MessageType.SHARE_SLINK_AT_POOL.ordinal())
		{
			for(String topic_key : (ArrayList<String>) topics)
			{
				// Each topic gets its own message object and its own sequence from
				// uniqueMonotonicSequence.
				CatfishMessageObject object = CatfishMessageObject.obtain();
				object.userpin = userpin;
				object.username = username;
				object.topic_key = topic_key;
				object.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
				object.message = message;
				object.messagetype = MessageType.SHARE_SLINK_AT_POOL;
				catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, object,
						DatabaseRequestOP.SEND_POOL_SLINK));
			}
			
		}else if(messagetype == MessageType.CONFRC_MESSAGE.ordinal())
		{
			for(String topic_key : (ArrayList<String>) topics)
			{
				CatfishMessageObject object = CatfishMessageObject.obtain();
				object.userpin = userpin;
				object.username = username;
				object.topic_key = topic_key;
				object.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
				object.message = message;
				// A CONFRC_MESSAGE request is stored as a plain MESSAGE and sent through
				// SEND_CONV_MESSAGE. The SHARE_SLINK_AT_POOL branch keeps its type.
				object.messagetype = MessageType.MESSAGE;
				catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, object,
						DatabaseRequestOP.SEND_CONV_MESSAGE));
			}
			
		}
	}

	@Override
	public void shortenFizzlinkForShareExternal(ICatfishClientInterface client, String message) {
		Log.d(TAG, "JORDAN In UIBinder "+message);
		
		CatfishMessageObject object = CatfishMessageObject.obtain();
		// The text to shorten travels in the data field, not in message.
		object.data = message;
		
		catfish_service.postToServiceHandler(new CatfishFizzIdExecutor(
				catfish_service, object, 
				ServiceOP.SERVICEOP_UICLIENT_SHORTEN_FOR_SHARE_EXTERNAL,
				client));
		
	}

	@Override
	public void stickerDownload(IStickerClientInterface client,
			Context context, String stickerkey) {
	}

	@Override
	public void updateProgresBar(ICatfishClientInterface client, int max,
			int progres) {
	}

	@Override
	public void stickerDownloadStickerPackage(ICatfishClientInterface client,
			Context context, String packagekey, String packagename) {
	}

	@Override
	public void unbindUpdatesIncomingCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASUPDATES", client);
	}

	/**
	 * Uses the same action string as unbindHasNewNicMessageCallBack.
	 */
	@Override
	public void unbindHasNewObjectCommentCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWNICMESSAGE", client);
	}

	/**
	 * The check goes to the registration server, not the current server host.
	 */
	@Override
	public void verifyRegister(ICatfishClientInterface client, final String email,
			final String password, final String imei) {
			CatfishMessageObject object = CatfishMessageObject.obtain();
			object.email = email;
			object.password = password;
			object.imei = imei;
			
			// The executor gets a getRefCopy(), and the local object is recycled right after
			// posting.
			catfish_service.postToServiceHandler(
					new CUIServiceExecutor(this, client, CatfishService .getRegistrationServer(),
							object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_REG_CHECK));
			
			object.recycle();
	}

	@Override
	public void unBindRegistrationCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.UIREGISTRATION", client);
	}
	
	@Override
	public void unBindNicMsgRecipientNameReady(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.NICMSGRECIPIENTNAMEREADY", client);	
	}

	@Override
	public void unbindHasNewNicMessageCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWNICMESSAGE", client);	
	}

	@Override
	public void storeTemptDrawable(Drawable drawdable) {
		catfish_service.setStoredDrawable(drawdable);	
	}

	/**
	 * Only flags the service that contacts need syncing. Nothing is posted here.
	 */
	@Override
	public void syncContactFromEmail(ICatfishClientInterface client, List contacts) {
		catfish_service.signalHasContactToSync(true);
	
		Log.d(TAG, "~~~syncContactFromEmail~~~");
	}

	@Override
	public void unBindFromContactEmail(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.SYNCFROMCONTACT", client);
	}

	@Override
	public void unBindUploadStatus(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.UPLOAD_STATUS" , client);
		
	}

	@Override
	public void unBindUploadChat(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.UPLOAD_CHAT", client);
		
	}

	@Override
	public void unBindUploadPool(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.UPLOAD_POOL", client);
	}

	@Override
	public void unBindDownloadStatus(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.DOWNLOAD_STATUS", client);
		
	}

	@Override
	public void unBindDownloadChat(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.DOWNLOAD_CHAT", client);
		
	}

	@Override
	public void unBindDownloadPool(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.DOWNLOAD_POOL", client);
		
	}
	/**
	 * Uses the same action string as unBindFizzlinkUploadCallBack.
	 */
	@Override
	public void unBindUploadFizzlink(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.FIZZLINKUPLOAD", client);
		
	}	

	@Override
	public void unBindDownloadFizzlink(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.FIZZLINKDOWNLOAD", client);
		
	}

	@Override
	public void unBindHasTheme(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWTHEME", client);
		
	}
	@Override
	public void unBindHasNewMessageCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWMESSAGE", client);
	}
	
	@Override
	public void unBindHasNewPhoneContactCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.SUGGESTIONCONTACT", client);
	}

	@Override
	public void unBindFriendProfileUpdate(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_FRDPFI_UPDATE", client);
	}

	@Override
	public void unBindDeviceIdNPinRegisteredCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.DEVICEIDREGISTERED", client);		
	}

	@Override
	public void unBindHasDeclineInvitationCallback(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.INVITATION_DECLINE", client);		
	}
	
	@Override
	public void unBindHasNewFriendCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWFRIEND", client);		
	}

	@Override
	public void unBindPingReceivedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASPING", client);
	}

	@Override
	public void unBindImageReceivedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_IMAGEFILE_RECEIVED", client);		
	}

	@Override
	public void unBindDataFileReceivedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_DATAFILE_RECEIVED", client);		
	}

	@Override
	public void unBindVoiceChatReceivedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_VOICECHAT_RECEIVED", client);
	}

	@Override
	public void unBindAudioReceivedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_AUDIOFILE_RECEIVED", client);	
	}

	@Override
	public void unBindCommentOnStatusCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASCOMMENT_ONSTATUS", client);
	}

	@Override
	public void unBindResponseOnStatusCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASRESPONSE_ONCOMENT", client);
	}

	@Override
	public void unBindResponseNetralOnStatusCallback(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASRESPONSENETRAL_ONCOMENT", client);
	}
	@Override
	public void unBindNewFriendAddedCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATFISH_ACTION_NEWFRIENDADDED", client);	
	}

	@Override
	public void unBindHasNewMessageConverenceCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.NEWMESSAGEPOOLRECEIVE", client);
	}

	@Override
	public void unBindHasNewTopicConverenceCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.NEWTOPICRECEIVE", client);
	}

	@Override
	public void unBindResponsePoolCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.RESPONSEPOOLMESSAGERECEIVE", client);
	}

	@Override
	public void unBindHasUserActivityUpdateCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASUSERACTIVITYUPDATE", client);
	}
	@Override
	public void unBindHasGroupDeleteCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASGROUP_DELETE", client);
	}

	@Override
	public void unBindOnTypingCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASONTYPINGSIGNAL", client);
	}
	@Override
	public void unBindOnDeletedByFriendCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.DELETEBYFRD", client);
	}

	@Override
	public void unBindNewServerMessageCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.NEWSERVERMESSAGERECEIVED", client);
	}

	@Override
	public void unBindUploadStartSendingCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATFISH_ACTION_UPLOAD_START_SENDING", client);		
	}

	@Override
	public void unBindFriendHasStatusCommentCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.FRIENDHASSTATUSCOMMENT", client);
	}

	@Override
	public void unBindDeliveryStatusUpdateCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.DELIVERYSTATUS_UPDATED" , client);		
	}

	@Override
	public void unBindNetworkHasChange(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.NETWORK_HAS_CHANGE" , client);
	}

	@Override
	public void unBindBCASTResponseCallback(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATFISH_ACTION_BCASTRESPONSE", client);
	}

	@Override
	public void unBindHangDoneCall(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.UPDATE_CALL_STATE", client);
	}

	@Override
	public void unBindPhoneCallStateListener(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.PHONE_CALL_LISTENER", client);
	}

	@Override
	public void unBindVoiceCallIncoming(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.INCOMING_VOICE_CALL", client);
	}

	@Override
	public void unBindBlacklistNicNameReady(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.BLACKLISTNICNAMEREADY", client);
	}

	@Override
	public void unBindPoolDataFileReceivedCallback(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_POOL_DATAFILE_RECEIVED", client);
	}

	@Override
	public void unBindUpdatedTopicMemberCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.TOPICMEMBERUPDATED", client);
	}

	/**
	 * Uses the same action string as unBindUploadFizzlink.
	 */
	@Override
	public void unBindFizzlinkUploadCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.FIZZLINKUPLOAD", client);
	}

	@Override
	public void unBindDeletedTopicConverenceCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.TOPICPOOLDELETED", client);
	}

	@Override
	public void unBindRestoreFromServerCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.RESTOREFROMSERVER", client);
	}

	@Override
	public void unBindRegisterDeviceIdCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.REGISTERDEVICEID", client);
	}

	@Override
	public void unBindMainViewFriendProfileUpdate(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.CATISFH_ACTION_MAINVIEW_FRDPFI_UPDATE", client);
	}

	/**
	 * Asks the server for the requester's profile, then also requests a nic profile update for the
	 * same pin.
	 */
	@Override
	public void updateFriendRequesterProfile(ICatfishClientInterface client, String userpin) {
		// The pin is passed to obtain directly instead of being set as a field afterwards.
		CatfishMessageObject object = CatfishMessageObject.obtain(userpin);
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
				CatfishService.getCurrentServerHost(),
				object, ServiceOP.SERVICEOP_UICLIENT_UPDATEREQUESTERPROFILE));
		requestUpdateNicProfile(client, userpin);
	}

	/**
	 * Like verifyRegister, this goes to the registration server with a getRefCopy(), and the local
	 * object is recycled after posting.
	 */
	@Override
	public void updateNic(ICatfishClientInterface client, String email,
			String password, String nic) {
		CatfishMessageObject object = CatfishMessageObject.obtain();
		object.email = email;
		object.password = password;
		object.nic = nic;
		
		catfish_service.postToServiceHandler(
				new CUIServiceExecutor(this, client, CatfishService.getRegistrationServer(),
						object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_UPDATE_NIC));
		
		object.recycle();
	}

	/**
	 * Keyed by conversation_key. updateStickerAutoPlayPool is the same request keyed by topic_key.
	 */
	@Override
	public void updateStickerAutoPlay(ICatfishClientInterface client,
			String conversation_key, MessageType messagetype) {
		CatfishMessageObject object = CatfishMessageObject.obtain();
		object.conversation_key = conversation_key;
		object.messagetype = messagetype;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, object,
				DatabaseRequestOP.UPDATE_STICKER_AUTOPLAY));
	}

	@Override
	public void updateStickerAutoPlayPool(ICatfishClientInterface client,
			String topic_key, MessageType messagetype) {
		CatfishMessageObject object = CatfishMessageObject.obtain();
		object.topic_key = topic_key;
		object.messagetype = messagetype;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, object,
				DatabaseRequestOP.UPDATE_STICKER_AUTOPLAYPOOL));
	}

	@Override
	public void updateStreamThumbnailDownload(ICatfishClientInterface client,
			String key, int state) {
		// Posted with postRunnableToDbThread rather than postToDBHandler, unlike the other
		// database requests here.
		catfish_service.postRunnableToDbThread(new CUIDBStreamThumbUpdate(client, key, state));
	}

	/**
	 * Sends the status to the server without storing it or touching the local database, unlike
	 * setUserStatus.
	 */
	@Override
	public void updateUserStatus(ICatfishClientInterface client,
			String pin, String statusmsg) {
		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.userpin = pin;
		msgobject.recipient = null;
		msgobject.message = statusmsg;
		
		// send the sequence stored by the last setUserStatus
		msgobject.sequence = CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
		
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
				CatfishService.getCurrentServerHost(),
				msgobject, ServiceOP.SERVICEOP_UICLIENT_SETUSERSTATUS));
	}

	@Override
	public void uploadFizzlinkToServer(ICatfishClientInterface client,
			String userpin, String data) {
		// The fizzlink upload is queued on the database handler, not the service handler.
		catfish_service.postToDBHandler(new FizzlinkUploadExecutor(catfish_service, client,
				CatfishService.getCurrentServerHost(), userpin, data));
	}

	@Override
	public void uploadProfilePhoto(ICatfishClientInterface client,
			String userpin, File photo) {
		catfish_service.postToServiceHandler(new PPFUploadExecutor(catfish_service,
				CatfishService.getCurrentServerHost(), userpin, photo), 2);
	}

}
