package com.bradera.service;
import android.os.Binder;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.pool.PoolServiceExecutor;
import com.bradera.service.uidbexec.CUIBCASTDeliveryStatusUpdater;
import com.bradera.service.uidbexec.CUIDBBlacklistNic;
import com.bradera.service.uidbexec.CUIDBPoolAddRecipient;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.util.Log;
import java.util.Locale;

/**
 * Binder exposed to UI clients; forwards their requests to the database,
 * service and callback layers of the service.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder {
    public static final String LAST_DOWNLOAD_THEMELIST = "last_download_theme";
    public static final String PREFERENCE_NAME = "com.bradera.preference";
    static final String TAG = CatfishUIBinder.class.getSimpleName();
    /**
     * This stays null when the no-argument constructor is used. Every request method dereferences
     * it, so such a binder throws NullPointerException on first use.
     */
    CatfishService catfish_service = null;

    /**
     * Leaves catfish_service null, so this instance cannot forward any request.
     */
    public CatfishUIBinder() {
    }

    public CatfishUIBinder(CatfishService catfishService) {
        catfish_service = catfishService;
    }


    /**
     * Only GENERAL_PURPOSE_MESSAGE is kept out of the database. Every other message type is
     * stored, including any type added to the enum later.
     */
    private boolean isNeedStoreToDB(final CatfishRESTAPI.MessageType messageType, final int notificationLevel) {
        switch(messageType) {
            case GENERAL_PURPOSE_MESSAGE:
                 return false;
        }

        return true;
    }
    /**
     * Client responses always run through the service's main handler, not on the binder thread
     * that called in.
     */
    private void postResponse(CUIResponseExecutor responseExecutor) {
        catfish_service.postToMainHandler(responseExecutor);
    }

    /**
     * The status is written into the caller's msgobj before posting, so the updater sees the new
     * value. The caller's object stays changed afterwards.
     */
    private void postUpdateBCASTDeliveryStatus(final ICatfishClientInterface binderInterface, final CatfishMessageObject msgobj, final CatfishRESTAPI.MessageDeliveryStatus status) {
        msgobj.deliverystatus = status;
        catfish_service.postToDBHandler(new CUIBCASTDeliveryStatusUpdater(this, binderInterface, msgobj));
    }

    @Override
    public void activateUser(ICatfishClientInterface client_interface, String email, String actcode){
        // The activation request goes to the registration server rather than the current server
        // host. The task gets a ref copy because the original is recycled right after posting.
        CatfishMessageObject messageobject = CatfishMessageObject.obtain();
        messageobject.email = email;
        messageobject.code = actcode;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client_interface, CatfishService.getRegistrationServer(), messageobject.getRefCopy(),
                CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_EMAIL_ACTIVATION) );
        messageobject.recycle();
    }

    /**
     * The bind methods below differ only in the action string each one registers the client under.
     */
    @Override
    public void bindBlacklistNicNameReady(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.BLACKLISTNICNAMEREADY", client_interface);
        // Logs the tag action of the client that was just bound.
        Log.d(TAG, "client interface tag action bindBlacklistNicNameReady: " + client_interface.getTagAction());
    }

    @Override
    public void bindNicMsgRecipientNameReady(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.NICMSGRECIPIENTNAMEREADY", client_interface);
    }

    @Override
    public void bindDeletedTopicConverenceCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.TOPICPOOLDELETED", client_interface);
    }

    @Override
    public void bindUpdatedTopicMemberCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.TOPICMEMBERUPDATED", client_interface);
    }

    @Override
    public void bindNewFriendAddedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATFISH_ACTION_NEWFRIENDADDED", client_interface);
    }

    @Override
    public void bindFromContactEmail(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.SYNCFROMCONTACT", client_interface);
    }

    @Override
    public void bindDownloadPool(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.DOWNLOAD_POOL", client_interface);
    }

    @Override
    public void bindDownloadChat(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.DOWNLOAD_CHAT", client_interface);
    }

    @Override
    public void bindUploadPool(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.UPLOAD_POOL", client_interface);
    }

    @Override
    public void bindUploadChat(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.UPLOAD_CHAT", client_interface);
    }

    @Override
    public void bindUpdatesIncomingCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASUPDATES", client_interface);
    }

    @Override
    public void bindNewServerMessageCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.NEWSERVERMESSAGERECEIVED", client_interface);
    }

    @Override
    public void bindOnDeletedByFriendCallback(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.DELETEBYFRD", client_interface);
    }

    @Override
    public void bindCommentOnStatusCallback(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.HASCOMMENT_ONSTATUS", client_interface);
    }

    @Override
    public void bindResponseOnStatusCallback(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.HASRESPONSE_ONCOMENT", client_interface);
    }
    @Override
    public void bindResponseNetralOnStatusCallback(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.HASRESPONSENETRAL_ONCOMENT", client_interface);
    }

    /**
     * This registers on the same action string as bindUploadFizzlink.
     */
    @Override
    public void bindFizzlinkUploadCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FIZZLINKUPLOAD", client_interface);
    }

    @Override
    public void bindDownloadFizzlink(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FIZZLINKDOWNLOAD", client_interface);
    }

    /**
     * This registers on the same action string as bindFizzlinkUploadCallBack.
     */
    @Override
    public void bindUploadFizzlink(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FIZZLINKUPLOAD", client_interface);
    }

    @Override
    public void bindHasGroupDeleteCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.HASGROUP_DELETE", client_interface);
    }

    @Override
    public void bindHasUserActivityUpdateCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.HASUSERACTIVITYUPDATE", client_interface);
    }

    @Override
    public void bindFriendHasStatusCommentCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FRIENDHASSTATUSCOMMENT", client_interface);
    }

    @Override
    public void bindRegistrationCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.UIREGISTRATION", client_interface);
    }

    @Override
    public void bindPingReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASPING", client_interface);
    }

    @Override
    public void bindOnTypingCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASONTYPINGSIGNAL", client_interface);
    }

    @Override
    public void bindBCASTResponseCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATFISH_ACTION_BCASTRESPONSE", client_interface);
    }

    @Override
    public void bindDataFileReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_DATAFILE_RECEIVED", client_interface);
    }

    @Override
    public void bindHasNewMessageCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASNEWMESSAGE", client_interface);
    }

    @Override
    public void bindHasNewNicMessageCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASNEWNICMESSAGE", client_interface);
    }

    @Override
    public void bindAudioReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_AUDIOFILE_RECEIVED", client_interface);
    }

    @Override
    public void bindRestoreFromServerCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.RESTOREFROMSERVER", client_interface);
    }

    @Override
    public void bindHasNewObjectCommentCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASNEWOBJECTCOMMENT", client_interface);
    }

    @Override
    public void bindHasTheme(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASNEWTHEME", client_interface);
    }

    @Override
    public void bindImageReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_IMAGEFILE_RECEIVED", client_interface);
    }

    @Override
    public void bindFriendProfileUpdate(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_FRDPFI_UPDATE", client_interface);
    }

    @Override
    public void bindMainViewFriendProfileUpdate(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_MAINVIEW_FRDPFI_UPDATE", client_interface);
    }

    @Override
    public void bindHasDeclineInvitationCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.INVITATION_DECLINE", client_interface);
    }

    @Override
    public void bindHasNewFriendCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.HASNEWFRIEND", client_interface);
    }

    @Override
    public void bindHasNewPhoneContactCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.SUGGESTIONCONTACT", client_interface);
    }

    @Override
    public void bindHasNewMessageConverenceCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.NEWMESSAGEPOOLRECEIVE", client_interface);
    }

    @Override
    public void bindHasNewTopicConverenceCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.NEWTOPICRECEIVE", client_interface);
    }

    @Override
    public void bindResponsePoolCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.RESPONSEPOOLMESSAGERECEIVE", client_interface);
    }

    @Override
    public void bindDeliveryStatusUpdateCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.DELIVERYSTATUS_UPDATED", client_interface);
    }

    @Override
    public void bindRegisterDeviceIdCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.REGISTERDEVICEID", client_interface);
    }

    @Override
    public void bindDeviceIdNPinRegisteredCallBack(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.DEVICEIDREGISTERED", client_interface);
    }

    @Override
    public void bindUploadStartSendingCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATFISH_ACTION_UPLOAD_START_SENDING", client_interface);
    }

    @Override
    public void bindUploadStatus(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.UPLOAD_STATUS", client_interface);
    }

    @Override
    public void bindDownloadStatus(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.DOWNLOAD_STATUS", client_interface);
    }

    @Override
    public void bindNetworkHasChange(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.NETWORK_HAS_CHANGE", client_interface);
    }

    @Override
    public void bindVoiceCallIncoming(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.INCOMING_VOICE_CALL", client_interface);
    }

    @Override
    public void bindVoiceChatReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_VOICECHAT_RECEIVED", client_interface);
    }

    @Override
    public void bindPhoneCallStateListener(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.PHONE_CALL_LISTENER", client_interface);
    }

    @Override
    public void bindHangDoneCall(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.UPDATE_CALL_STATE", client_interface);
    }

    @Override
    public void bindPoolDataFileReceivedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATISFH_ACTION_POOL_DATAFILE_RECEIVED", client_interface);
    }

    @Override
    public void addBroadcastMember(ICatfishClientInterface client_interface, String conversation_key, String user_pin, String user_name) {
        CatfishMessageObject broadcastobject = CatfishMessageObject.obtain();
        broadcastobject.conversation_key = conversation_key;
        broadcastobject.userpin = user_pin;
        broadcastobject.username = user_name;

        // From here through addToMultipleCategoryGroup, the obtained object is passed directly to
        // the DB task and is not recycled here.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, broadcastobject, DatabaseRequestOP.ADD_BROADCAST_MEMBER) );
    }


    @Override
    public void addNewCategoryGroup(ICatfishClientInterface client_interface, String group_name, String topic_ref, String group_desc) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupname = group_name;
        // The topic reference is carried in the data_json field.
        categoryobject.data_json = topic_ref;
        categoryobject.groupdesc = group_desc;
        Log.d(TAG, "@@@@ addNewCategoryGroup:" + group_name + " " + topic_ref+ " " + group_desc);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_CATEGORY) );
    }

    @Override
    public void addToCategoryGroup(ICatfishClientInterface client_interface, int group_id, String email, String display_name) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupid = group_id;
        categoryobject.recipient = email;
        categoryobject.recipientname = display_name;
        Log.d(TAG, "@@@@ addToCategoryGroup:" + email + " " + group_id);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_TO_CATEGORY) );
    }

    @Override
    public void addMultipleToCategoryGroup(ICatfishClientInterface client_interface, int group_id, String[] emails) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupid = group_id;
        categoryobject.recipients = emails;
        // A null emails array throws NullPointerException here, before the request is queued.
        Log.d(TAG, "@@@@ addMultipleToCategoryGroup:" + emails.length+ " " + group_id);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_MULTIPLE_TO_CATEGORY) );
    }

    @Override
    public void addToMultipleCategoryGroup(ICatfishClientInterface client_interface, int [] id, String email) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupids = id;
        categoryobject.userpin = email;
        // A null id array throws NullPointerException here, before the request is queued.
        Log.d(TAG, "@@@@ addToMultipleCategoryGroup:" + id.length+ " " + email);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_TO_MULTIPLE_CATEGORY) );
    }

    @Override
    public void cancelNotification(int notif_type){
        catfish_service.cancelNotification(notif_type);
    }

    @Override
    public void blackListNic(ICatfishClientInterface client_interface, String pin, String user_name, long rcvtimestamp) {
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        // Locale.US keeps the upper-casing independent of the device locale, so the same pin
        // always produces the same stored key. A null pin throws NullPointerException before
        // anything is queued.
        catfishobject.userpin = pin.toUpperCase(Locale.US);
        catfishobject.username = user_name;
        catfishobject.rcvtimestamp = rcvtimestamp;
        // The blacklist task is queued first, whether or not a name lookup follows. It gets a ref
        // copy because catfishobject is modified below and recycled at the end.
        catfish_service.postToDBHandler(new CUIDBBlacklistNic(client_interface, catfishobject.getRefCopy()));
        // Name unknown: ask the server for the blacklisted recipient's name
        if (user_name == null) {
            catfishobject.senderpin = CatfishService.getUserPIN();
            // This is the same upper-cased pin that was stored for the blacklist task.
            catfishobject.recipient = pin.toUpperCase(Locale.US);
            // The receive timestamp is passed to the name lookup as its sequence.
            catfishobject.sequence = rcvtimestamp;
            Log.d(TAG, "sequence:" + catfishobject.sequence);
            catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client_interface,
                    CatfishService.getCurrentServerHost(), catfishobject.getRefCopy(),
                    CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GETBLACKLISTRECIPIENTNAME));
        }
        catfishobject.recycle();
    }

    @Override
    public void changePoolAttachFile(ICatfishClientInterface client_interface, String user_pin,
                               String user_name,
                               String convid,
                               String file) {

        // The pool data type is passed as the enum's ordinal. Reordering or inserting PoolDataType
        // constants therefore changes the number that reaches the executor.
        catfish_service.postToDBHandler(new PoolDataUploadExecutor(
                client_interface, catfish_service, CatfishService.getCurrentServerHost(),
                user_pin,
                user_name,
                convid,
                file, PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH.ordinal(), null) );
    }

    @Override
    public void changePoolImage(ICatfishClientInterface client_interface, String user_pin,
                                String user_name,
                                String convid,
                                String file) {

        //Send data and image file
        catfish_service.postToDBHandler(new PoolDataUploadExecutor(
                client_interface, catfish_service, CatfishService.getCurrentServerHost(),
                user_pin,
                user_name,
                convid,
                file, PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal(), null) );
        // The upload task and the PHOTO recipient task share the DB handler, and they are queued
        // in that order. The second task gets catfishobject itself, and it is never recycled here.
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = user_pin;
        catfishobject.username = user_name;
        catfishobject.topic_key = convid;
        catfishobject.image_path = file;

        catfish_service.postToDBHandler(new CUIDBPoolAddRecipient(
                client_interface,
                catfishobject,
                CUIDBPoolAddRecipient.PoolRecipient.PHOTO) );
    }

    @Override
    public void changePoolMessage(ICatfishClientInterface client_interface, String user_pin,
                                  String user_name,
                                  String convid,
                                  String message) {

        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = user_pin;
        catfishobject.username = user_name;
        catfishobject.topic_key = convid;
        // The sequence comes from CatfishRESTAPI.uniqueMonotonicSequence() rather than from the
        // caller, so every call produces a new value.
        catfishobject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        catfishobject.message = message;
        catfishobject.messagetype = CatfishRESTAPI.MessageType.NEW_POOL_TOPIC_MESSAGE;
        // The same catfishobject is given to both DB tasks without a copy. The topic-message
        // change is queued ahead of the DESC recipient task.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.CHANGE_POOL_TOPIC_MESSAGE) );
        catfish_service.postToDBHandler(new CUIDBPoolAddRecipient(client_interface, catfishobject,CUIDBPoolAddRecipient.PoolRecipient.DESC  ));
    }

    @Override
    public void changeGroupPrivilegeType(ICatfishClientInterface client_interface, String user_pin,
                                         String convid,
                                         int type) {

        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.topic_key = convid;
        catfishobject.userpin = user_pin;
        catfishobject.type = type;

        // The privilege type is passed through unchanged as an int.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.POOL_CHANGE_TYPE) );
    }

    @Override
    public void acceptAllFriend(ICatfishClientInterface client_interface) {
        // Accept-all needs no per-friend data, so no message object is built.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, DatabaseRequestOP.ACCEPT_ALL_FRIEND) );
    }

    @Override
    public void acceptFriend(ICatfishClientInterface client_interface, String user_pin, String email, long recipient_sequence) {
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = user_pin;
        catfishobject.recipient = email;
        // The email is used both as the recipient and as the sender pin.
        catfishobject.senderpin = email;
        // The message is cleared explicitly, so the partial accept carries no text.
        catfishobject.message = null;
        catfishobject.sequence = recipient_sequence;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.ACCEPT_FRIEND_PARTIAL) );
    }

    @Override
    public void acceptConverence(ICatfishClientInterface client_interface, String user_pin, String key) {


        // The topic key has the form "owner:sequence"
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.topic_key = key;
        catfishobject.userpin = user_pin;
        // The key must have the form "owner:sequence". For example, "P1:42" gives object_owner
        // "P1" and object_sequence 42. A key without a colon throws ArrayIndexOutOfBoundsException
        // here, and a non-numeric second part throws NumberFormatException. Either way, nothing
        // has been posted yet when that happens. Any text after a second colon is ignored.
        catfishobject.object_sequence = Long.parseLong(key.split(":")[1]);
        catfishobject.object_owner = key.split(":")[0];

        // Each of the three queued tasks receives its own getRefCopy() instead of catfishobject,
        // because catfishobject is recycled at the end of this method, before those tasks are
        // likely to run on their handlers.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject.getRefCopy(), DatabaseRequestOP.ACCEPT_CONFERENCE) );
        // Both PoolServiceExecutor tasks go to the same service queue, and the one built with 4 is
        // posted before the one built with 0. Keep this order if the calls are rearranged.
        catfish_service.postRunnableToService(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 4,
                catfish_service, user_pin, catfishobject.getRefCopy()) );

        catfish_service.postRunnableToService(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 0,
                catfish_service, user_pin, catfishobject.getRefCopy()));

        // Releases only this method's own object. The copies handed to the tasks above remain with
        // those tasks.
        catfishobject.recycle();
    }
}
