package com.bradera.service;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bradera.backup.FizzlinkBackupExecutorV2;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.pool.PoolPrivilegeExecutor;
import com.bradera.pool.PoolServiceExecutor;
import com.bradera.service.uidbexec.CUIDBGetActiveChatExecutor;
import com.bradera.service.uidbexec.CUIDBNotifyMessageReadExecutor;
import com.bradera.service.uidbexec.CUIDBRemoveBlacklistNic;
import com.bradera.service.uidbexec.CUIDBSendPINGFriendExecutor;
import com.bradera.service.uidbexec.CUIDBUpdateOpen;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.util.Log;
import java.util.ArrayList;

/**
 * Each call packs its arguments into a CatfishMessageObject and queues an executor on the
 * service's DB handler or service handler. Every method returns at once without a result.
 * catfish_service starts out null and must be set before any method here is called.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder{

	static final String TAG;
	CatfishService catfish_service = null;
	
	@Override
	public void leaveConverence(ICatfishClientInterface uiCallback, String leave_message, String topic_key) {

		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		// The leave message travels in the userpin field, not in message.
		o.userpin = leave_message;
		// topic_key must have the form owner:sequence, for example "abc:42" gives object_owner
		// "abc" and object_sequence 42. A key with no colon throws ArrayIndexOutOfBoundsException,
		// and a non-numeric part after the colon throws NumberFormatException, both before
		// anything is posted.
		o.object_sequence = Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this,
				uiCallback, o, DatabaseRequestOP.LEAVE_CONFERENCE));

	}
	
	@Override
	public void notifyFriendsProfileUpdate(ICatfishClientInterface uiCallback,String userpin, String username, String data_json) 
	{
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.username = username;
		o.data_json = data_json;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, uiCallback,
				o, DatabaseRequestOP.NOTIFYFRD_PROFILEUPDATE));
	}
	
	@Override
	public void notifyFriendsUsernameUpdate(ICatfishClientInterface uiCallback,
			String userpin, String username) {

		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.username = username;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, uiCallback,
				o, DatabaseRequestOP.NOTIFYFRD_NAMEUPDATE));
	}
	
	@Override
	public void notifyFriendsUserstatusUpdate(ICatfishClientInterface uiCallback, String userpin,  String username, String user_status) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.userstatus = user_status;
		o.username = username;		
		// Uses the stored status sequence, or 0 if "userstatus_seq" has never been saved.
		o.sequence =  CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, uiCallback,
				o, DatabaseRequestOP.NOTIFYFRD_STATUSUPDATE));
	}
	
	@Override
	public void nicGetNicFromUserName (ICatfishClientInterface uiCallback, String userpin, String recipientorMessage) {
		CatfishMessageObject o = CatfishMessageObject.obtain(); 
		o.userpin = userpin;
		o.recipientname = recipientorMessage;		
		// The lookup direction is set by the fourth argument: 2 goes from username to nic, and the
		// name goes in recipientname.
		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,2), 1);
	}

	@Override
	public void nicGetUserNameFromNic (ICatfishClientInterface uiCallback, String userpin, String recipientorMessage) {		
		CatfishMessageObject o = CatfishMessageObject.obtain(); 
		o.userpin = userpin;
		o.recipient = recipientorMessage;		
		// Operation 1 goes from nic to username, and the nic goes in recipient.
		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,1), 1);		
	}	
	
	@Override
	public void nicSetUserName (ICatfishClientInterface uiCallback, int nic, String username) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.username = username;
		int operation = -1;
		
		// Only nic 5 (operation 4) and nic 2 (operation 0) are mapped. Any other value passes
		// operation -1 to the executor.
		if(nic == 5)
		{
			operation = 4;			
		}else if (nic == 2){		
			operation = 0;
		}

		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,operation), 1);			
	}

	@Override
	public void requestAllTopic(ICatfishClientInterface ui_callback_client, String user_topic) {
		// Delegates to the three-argument overload with false.
		requestAllTopic(ui_callback_client,user_topic,false);
	}

	@Override
	public void notifyMessagesRead(ICatfishClientInterface ui_callback_client, String p_ouruserpin, String p_recipient) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.userpin = p_ouruserpin;
		new_object.recipient = p_recipient;
		// The null message means this carries only the read state for the pin pair, with no text.
		new_object.message = null;
		catfish_service.postToDBHandler(new CUIDBNotifyMessageReadExecutor(new_object));
	}
	@Override
	public void notifyWriting(ICatfishClientInterface ui_callback_client, String p_ouruserpin, String p_recipient) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.userpin = p_ouruserpin;
		new_object.recipient = p_recipient ;
		// The null message means this is only a writing indicator, with no body.
		new_object.message = null;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), new_object, ServiceOP.SERVICEOP_UICLIENT_NOTIFYWRITING));
	}

	/**
	 * Marks the recent update as opened (open type 1).
	 */
	@Override
	public void recentUpdateOpen(ICatfishClientInterface ui_callback_cleint, String ref_key_or_userpin) {
		// The open type selects what was opened: 1 is the update itself, 2 a comment, 3 a like.
		catfish_service.postRunnableToDbThread(new CUIDBUpdateOpen(ref_key_or_userpin,1));
	}

	@Override
	public void recentUpdateOpenComment(ICatfishClientInterface ui_callback_cleint, String ref_key_or_userpin) {
		catfish_service.postRunnableToDbThread(new CUIDBUpdateOpen(ref_key_or_userpin,2));
	}

	@Override
	public void recentUpdateOpenLike(ICatfishClientInterface ui_callback_cleint, String ref_key_or_userpin) {
		catfish_service.postRunnableToDbThread(new CUIDBUpdateOpen(ref_key_or_userpin,3));
	}

	/**
	 * Requests the list of our active topics from the database.
	 * @param ui_callback_client
	 */
	@Override
	public void requestAllActiveTopic(ICatfishClientInterface ui_callback_client) {		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, DatabaseRequestOP.GET_ALL_ACTIVE_TOPICS));

	}

	@Override
	public void registerEmailExclusive(ICatfishClientInterface ui_callback_client, String user_email, String user_code, String field3)
	{
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.email = user_email;
		new_object.password = user_code;
		new_object.imei = field3;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getRegistrationServer(), new_object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_REG_EXCLUSIVE));
		// The original is recycled as soon as the request is posted, so the executor gets only the
		// object from getRefCopy.
		new_object.recycle();
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		// Transactions are handled only by the base Binder. No codes are added here.
		return super.onTransact(code, data, reply, flags);
	}

	@Override
	public void reSendPoolData(ICatfishClientInterface ui_callback_client, String user_pin, String user_name,
							   String reference_key, String message, int content_type, String filepath, long old_sequence) {

		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.topic_key = reference_key;
		new_object.userpin = user_pin;
		new_object.sequence = old_sequence;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				new_object, DatabaseRequestOP.CLEAR_CONFERENCE));
		// The conference clear is posted first, so it is queued ahead of this upload.
		catfish_service.postToDBHandler(new PoolDataUploadExecutor(ui_callback_client, catfish_service,
				CatfishService.getCurrentServerHost(), user_pin,
				user_name, reference_key, message, content_type, filepath));

	}

	@Override
	public void reSendCommentedDataChat(ICatfishClientInterface ui_callback_client, Context context_from_main_thread,
										String current_login_user_pin, String user_pin_in_chat, String new_body_message, String filepath,
										ICatfishUIBinder ui_binder, String ui_callback_client_id, long old_sequence) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.sequence = old_sequence;
		// The key uses the pin from CatfishService.getUserPIN(), not current_login_user_pin. With
		// "A" and user_pin_in_chat "B" it is "A:B".
		new_object.conversation_key = CatfishService.getUserPIN()+":"+user_pin_in_chat;
		new_object.userpin = current_login_user_pin;
		new_object.recipient = user_pin_in_chat;
		DatabaseRequestOP p_request = DatabaseRequestOP.DELETE_SINGGLE_MESSAGE;
		// The old message at old_sequence is deleted before the new upload is queued.
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, new_object, p_request));
		
		catfish_service.postToDBHandler(new ChatDataUploadExecutor(catfish_service, ui_callback_client, context_from_main_thread,CatfishService.getCurrentServerHost(), 
				current_login_user_pin, user_pin_in_chat, new_body_message, filepath, ui_binder, ui_callback_client_id)); 
	}

	@Override
	public void registerDeviceId(ICatfishClientInterface ui_callback_client, String pin, String username,
			String unused_param) {

		// Built with new instead of obtain, and never recycled here. unused_param is ignored.
		CatfishMessageObject o = new CatfishMessageObject();
		o.username = username;
		// The device id is sent both as the password and as a separate PinManager argument.
		o.password = catfish_service.getDeviceId_2();
		catfish_service.postToServiceHandler(new PinManager(catfish_service,
				PinManager.PinServiceOperation.REGISTER_PIN_DEVICEID, catfish_service.getDeviceId_2(), pin, o));
	}
	
	@Override
	public void registerEmailCobrandExisting(ICatfishClientInterface ui_callback_client, String user_email, String user_code,
											 String field3) {

		CatfishMessageObject self = CatfishMessageObject.obtain();
		self.email = user_email;
		self.password = user_code;
		self.imei = field3;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getRegistrationServer(), self.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_REG_EXISTING));
		self.recycle();
	}

	@Override
	public void registerEmailCobrand(ICatfishClientInterface ui_callback_client, String user_email, String user_code,
			String field3) {

		CatfishMessageObject self = CatfishMessageObject.obtain();
		self.email = user_email;
		self.password = user_code;
		self.imei = field3;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getRegistrationServer(), self.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_REG_COBRAND));
		self.recycle();
	}

	@Override
	public void refreshMemberList(ICatfishClientInterface ui_callback_client, String user_pin, String group_id) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;
		o.topic_key = group_id;
		// group_id uses the same owner:sequence form as a topic key, for example "abc:42". A
		// missing colon or a non-numeric sequence throws here, before the request is posted.
		o.object_sequence = Long.parseLong(group_id.split(":")[1]);
		o.object_owner = group_id.split(":")[0];
		// Operation 6 is the member-list refresh for this pool executor.
		catfish_service.postToServiceHandler(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 6, catfish_service, user_pin, o));

	}
	
	@Override
	public void refreshGroupPrivilegeType(ICatfishClientInterface ui_callback_client, String user_pin, String group_id) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = group_id;
		o.userpin = user_pin;
		// Operation 5 is the privilege-type refresh. refreshGroupMemberPrivilege uses 3.
		catfish_service.postToServiceHandler(new PoolPrivilegeExecutor(catfish_service,CatfishService.getRegistrationServer(),
				ui_callback_client,o,5)); 

	}

	@Override
	public void refreshGroupMemberPrivilege(
			ICatfishClientInterface ui_callback_client, String user_pin, String group_id) {

		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = group_id;
		o.userpin = user_pin;
		catfish_service.postToServiceHandler(new PoolPrivilegeExecutor(catfish_service,CatfishService.getRegistrationServer(),
				ui_callback_client,o,3));

	}

	
	
	@Override
	public void requestAllRecentUpdates(ICatfishClientInterface ui_callback_client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				DatabaseRequestOP.GET_ALL_RECENTUPDATES));
	}
	
	@Override
	public void requestAllNotification(ICatfishClientInterface ui_callback_client) {
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				DatabaseRequestOP.GET_ALL_NOTIFICATION));
		 
	}
	
	@Override
	public void requestAllContacts(ICatfishClientInterface ui_callback_client){
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				DatabaseRequestOP.GET_ALL_CONTACTS));
		
	}

	@Override
	public void removeFromCategoryGroup(ICatfishClientInterface ui_callback_client,
			int previous_group_id, String user_pin) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = previous_group_id;
		o.userpin = user_pin;
		Log.d(TAG, "@@@@ removeFromCategoryGroup:"+previous_group_id+" "+user_pin);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.REMOVE_FROM_CATEGORY));
	}

	@Override
	public void removeFromMultipleCategoryGroup(ICatfishClientInterface ui_callback_client, int[] previous_group_ids, String user_pin)
	{
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupids = previous_group_ids;
		o.userpin = user_pin;
		Log.d(TAG, "@@@@ removeFromMultipleCategoryGroup:"+previous_group_ids+" "+user_pin);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.REMOVE_FROM_MULTIPLE_CATEGORY));
	}

	/**
	 * Bulk deletion for category contact
	 */
	@Override
	public void removeMultipleFromCategoryGroup(ICatfishClientInterface ui_callback_client, int previous_category_group_id,
			String[] selected_userpins) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = previous_category_group_id;
		o.recipients = selected_userpins;
		// selected_userpins must not be null, since its length is read here before posting.
		Log.d(TAG, "@@@@ removeMultipleFromCategoryGroup:"+previous_category_group_id+" "+selected_userpins.length);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.REMOVE_MULTIPLE_FROM_CATEGORY));
		
	}
	
	@Override
	public void moveToCategoryGroup(ICatfishClientInterface ui_callback_client, int group_id,
			int grouptimestamp, String user_pins) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = group_id;
		o.grouptimestamp = grouptimestamp;
		o.recipient = user_pins;		
		Log.d(TAG, "@@@@ moveToCategoryGroup:"+group_id+" "+user_pins);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.MOVE_TO_CATEGORY));
	}

	@Override
	public void moveMultipleFriendToCategoryGroup(ICatfishClientInterface ui_callback_client, int category_group_id, int timestamp, ArrayList selected_userpins) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = category_group_id;
		o.grouptimestamp = timestamp;
		// The raw list is handed to the executor as it is, with no element type enforced.
		o.otherData = selected_userpins;
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.MULTIPLE_MOVE_FRIEND));		
	}
	
	@Override
	public void requestAllFriendPinFromServer(ICatfishClientInterface ui_callback_client, String user_pin) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o.getRefCopy(),
				DatabaseRequestOP.CEK_OUR_DATAPROFILE));
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
		// Each executor was given its own getRefCopy, so the original can be recycled once both
		// are posted.
		o.recycle();
	}
	
	public void requestAllFriendPinFromServerFromService(CatfishService catfishService, ICatfishClientInterface ui_callback_client, String user_pin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;
		// Assigns the service first, because the posts below go through this field.
		this.catfish_service = catfishService;		
		// Unlike requestAllFriendPinFromServer, the server request is queued here before the
		// database check.
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o.getRefCopy(),
				DatabaseRequestOP.CEK_OUR_DATAPROFILE));
		o.recycle();
	}

	@Override
	public void requestAllRecentUpdatesUpToId(ICatfishClientInterface ui_callback_client, String update_id) {

		CatfishMessageObject new_object = new CatfishMessageObject();
		// The update id travels in the userpin field.
		new_object.userpin = update_id;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, new_object,
				DatabaseRequestOP.GET_ALL_RECENTUPDATES_UP_TO_ID));
	}
	
	@Override
	public void requestAllRecentUpdatesWithLimit(ICatfishClientInterface ui_callback_client, int limit) {
		
		CatfishMessageObject new_object = new CatfishMessageObject();
		new_object.limit = limit;
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, new_object,
				DatabaseRequestOP.GET_ALL_RECENTUPDATES_WITH_LIMIT));
	}

	@Override
	public void refreshAllCategoryContact(ICatfishClientInterface ui_callback_client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				DatabaseRequestOP.REFRESH_ALL_GROUP_CONTACT));
	}
	
	@Override
	public void pingServer(ICatfishClientInterface ui_callback_client) {
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this,
				ui_callback_client , CatfishService.getCurrentServerHost(), ServiceOP.SERVICEOP_UICLIENT_PINGSERVER));				
	}
	
	@Override
	public void pingFriend(ICatfishClientInterface ui_callback_client, String user_pin_1, String user_pin_2) {
		CatfishMessageObject chatObject = CatfishMessageObject.obtain();
		chatObject.userpin = user_pin_1;
		chatObject.recipient = user_pin_2;
		chatObject.message = null;
		// A fresh monotonic sequence is given to each ping. The null message means the ping
		// carries no body.
		chatObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		
		catfish_service.postToDBHandler(new CUIDBSendPINGFriendExecutor(this, 
				ui_callback_client, chatObject));
	}
	
	@Override
	public void requestActiveChatFriendList(
			ICatfishClientInterface ui_callback_client) {
		catfish_service.postToDBHandler(new CUIDBGetActiveChatExecutor(ui_callback_client));
	}
	
	@Override
	public void requestAllProgressUploadDownload (ICatfishClientInterface ui_callback_client) {
		catfish_service.requestAllProgressUploadDownload(ui_callback_client);
	}
	
	@Override
	public void reqUploadedFizzlinkListFromDataStorage (ICatfishClientInterface uiCallback,
			String userpin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		// The pin comes from CatfishService.getUserPIN(), while the userpin argument travels in
		// the message object. Operation 3 requests the uploaded list.
		catfish_service.postToServiceHandler(new FizzlinkBackupExecutorV2(catfish_service,CatfishService.getRegistrationServer(),
			uiCallback,CatfishService.getUserPIN(),null,o,3));
		
	}
	
	@Override
	public void registerPhoneNumber (ICatfishClientInterface uiCallback, String phoneNumber, String userpin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.phoneNumber = phoneNumber;
		o.userpin = userpin;	
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, uiCallback,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REGISTERPHONENUMBER));
		o.recycle();
		
	}

	@Override
	public void promoteFriendInPool(ICatfishClientInterface ui_callback_client, String user_pin, String friend_pin,
			String reference_key, String password) {

		CatfishMessageObject o = new CatfishMessageObject();
		o.userpin = user_pin;
		o.topic_key = reference_key;
		o.message = password;
		o.username = friend_pin;
		// reference_key must be owner:sequence, for example "abc:42". The password travels in
		// message and the friend's pin in username.
		o.object_sequence = Long.parseLong(reference_key.split(":")[1]);
		o.object_owner = reference_key.split(":")[0];
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		
		DatabaseRequestOP p_r = DatabaseRequestOP.PROMOTE_FRIEND_IN_CONFERENCE;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, 
				ui_callback_client, o, p_r ));
	}

	@Override
	public void requestAllMultimediaDataInPool(ICatfishClientInterface ui_callback_client) {
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this,ui_callback_client, 
				DatabaseRequestOP.GET_ALL_MULTIMEDIA_DATA_POOL));
	}

	/**
	 * A no-op: nothing is queued and the callback is never called.
	 */
	@Override
	public void requestAllGallery(ICatfishClientInterface ui_callback_client) {
		// not supported
		
	}

	@Override
	public void removeBlacklistNic(ICatfishClientInterface uiCallback, String nic) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		// The nic travels in the userpin field.
		new_object.userpin = nic;
				
		catfish_service.postToDBHandler(new CUIDBRemoveBlacklistNic(uiCallback, new_object));
	}

	/**
	 * A no-op, like requestAllGallery.
	 */
	@Override
	public void removeAllGallery(ICatfishClientInterface ui_callback_client) {
		// not supported
		
	}
}
