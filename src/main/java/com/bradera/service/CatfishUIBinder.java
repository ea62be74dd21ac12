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
import android.os.Environment;
import com.bradera.backup.UncompleteDataHandlerManager;
import com.bradera.channel.ChannelExecutor;
import com.bradera.service.uidbexec.CUIChannelGroupMessageForwardExecutor;
import com.bradera.service.uidbexec.CUIChannelMessageForwardExecutor;
import com.bradera.service.uidbexec.CUIDBGetBlacklistNicExecutor;
import com.bradera.service.uidbexec.CUIDatabaseExecutorBase;
import java.io.File;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import com.bradera.eventdialog.EventDialogManager;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.pool.PoolPrivilegeExecutor;
import com.bradera.service.uidbexec.CUIDBGetFriendExecutor;
import com.bradera.service.uidbexec.CUIDBGetGroupExecutor;
import com.bradera.service.uidbexec.CUIDBIsThisFriendExecutor;
import com.bradera.service.uisvcexec.GetUserDataProfileExecutor;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.sticker.StickernewDatabaseExecutor;
import java.util.Iterator;
import java.util.List;
import android.os.Parcel;
import android.os.RemoteException;
import com.bradera.backup.FizzlinkBackupExecutorV2;
import com.bradera.service.uidbexec.CUIDBGetActiveChatExecutor;
import com.bradera.service.uidbexec.CUIDBNotifyMessageReadExecutor;
import com.bradera.service.uidbexec.CUIDBRemoveBlacklistNic;
import com.bradera.service.uidbexec.CUIDBSendPINGFriendExecutor;
import com.bradera.service.uidbexec.CUIDBUpdateOpen;
import com.bradera.service.uidbexec.CUIDBGetAllFriendExecutor;
import com.bradera.service.uidbexec.CUIDBGetChatConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetChatConvWithLimitExecutor;
import com.bradera.service.uidbexec.CUIDBGetFriendBroadcast;
import com.bradera.service.uidbexec.CUIDBGetImageExecutor;
import com.bradera.service.uidbexec.CUIDBGetMusicChatExecutor;
import com.bradera.service.uidbexec.CUIDBGetObjectConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetOfficials;
import com.bradera.service.uidbexec.CUIDBRequestContactToSync;
import com.bradera.service.uidbexec.CUIGetFriendProfileDBExecutor;
import com.bradera.contact.ExternalContactExecutor;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.uidbexec.CUIDBGetStatCommConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetUserLikeListExecutor;
import com.bradera.service.uidbexec.CUIDBSendBCASTExecutor;
import com.bradera.service.uidbexec.CUIDBSendMessageExecutor;
import com.bradera.service.uidbexec.CUIDBSendMessageWTypeExecutor;
import com.bradera.service.uidbexec.CUIGetSlinkChaceDBExecutor;
import com.bradera.service.uisvcexec.GetUserActivityExecutor;
import com.bradera.service.uisvcexec.UpdateFriendProfileExecutor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import com.bradera.consts.GPMessage.GPMessageType;
import com.bradera.service.uisvcexec.UIClientSendMessageWTypeExecutor;
import android.content.SharedPreferences;
import com.bradera.service.uidbexec.CUIDBStreamThumbUpdate;
import com.bradera.setting.CatfishPreferences;
import com.bradera.sticker.IStickerClientInterface;
import com.bradera.backup.FriendAliasCategoryExecutor;
import com.bradera.backup.LocalBackup;

/**
 * Binder exposed to UI clients; forwards their requests to the database,
 * service and callback layers of the service.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder {
    public static final String LAST_DOWNLOAD_THEMELIST = "last_download_theme";
    public static final String PREFERENCE_NAME = "com.bradera.preference";
    /**
     * Package-visible so the nested static runnables and executors below can log under the same
     * tag through CatfishUIBinder.TAG.
     */
    static final String TAG = CatfishUIBinder.class.getSimpleName();
    /**
     * Every posting method dereferences this field, so it must be set before the first request
     * arrives, either by the one-argument constructor or by
     * requestAllFriendPinFromServerFromService. The nested restore executors also reach the
     * service through binder.catfish_service, so they see whatever value this field holds when
     * they run.
     */
    CatfishService catfish_service = null;

    /**
     * Leaves catfish_service null; a binder built this way throws NullPointerException on any
     * request until requestAllFriendPinFromServerFromService assigns a service.
     */
    public CatfishUIBinder() {
    }

    public CatfishUIBinder(CatfishService catfishService) {
        catfish_service = catfishService;
    }


    /**
     * Decides for sendMessage whether a message goes through the database or straight to the
     * server. GENERAL_PURPOSE_MESSAGE is the only type that yields false, so such messages are
     * never stored locally; every other type, including MESSAGE and STIKER_MESSAGE, yields true. A
     * null type throws NullPointerException at the switch, as Java does for any enum switch on
     * null.
     */
    private boolean isNeedStoreToDB(final CatfishRESTAPI.MessageType messageType, final int notificationLevel) {
        switch(messageType) {
            case GENERAL_PURPOSE_MESSAGE:
                 return false;
        }

        return true;
    }
    /**
     * Runs a finished response executor on the service's main handler rather than on whichever
     * thread produced the result.
     */
    private void postResponse(CUIResponseExecutor responseExecutor) {
        catfish_service.postToMainHandler(responseExecutor);
    }

    /**
     * Writes the new delivery status into the caller's own message object before queueing the
     * updater, so the updater reads the new value; the caller's object is changed as a side effect
     * and keeps that status afterwards.
     */
    private void postUpdateBCASTDeliveryStatus(final ICatfishClientInterface binderInterface, final CatfishMessageObject msgobj, final CatfishRESTAPI.MessageDeliveryStatus status) {
        msgobj.deliverystatus = status;
        catfish_service.postToDBHandler(new CUIBCASTDeliveryStatusUpdater(this, binderInterface, msgobj));
    }

    /**
     * Sends the activation to the registration server, not the current message server. The
     * executor is built from getRefCopy() and the local object goes back to the pool with
     * recycle() straight after, so messageobject must not be used past that point.
     */
    @Override
    public void activateUser(ICatfishClientInterface client_interface, String email, String actcode){
        CatfishMessageObject messageobject = CatfishMessageObject.obtain();
        messageobject.email = email;
        messageobject.code = actcode;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client_interface, CatfishService.getRegistrationServer(), messageobject.getRefCopy(),
                CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_EMAIL_ACTIVATION) );
        messageobject.recycle();
    }

    /**
     * Each bind method registers the client with the service under exactly one action string;
     * events the service raises under that action then reach this client. The matching unbind
     * method must pass the identical string for the registration to be removed. This one also logs
     * the client's tag action, which no other bind method does.
     */
    @Override
    public void bindBlacklistNicNameReady(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.BLACKLISTNICNAMEREADY", client_interface);
        Log.d(TAG, "client interface tag action bindBlacklistNicNameReady: " + client_interface.getTagAction());
    }

    /**
     * Pairs with unBindNicMsgRecipientNameReady; the name lookup that getFriendNameFromServer
     * starts through SERVICEOP_UICLIENT_GETNICRECIPIENTNAME is the server call in this class that
     * concerns NIC recipient names.
     */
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

    /**
     * Pairs with unBindNewFriendAddedCallback, which removes the client from the same action
     * string.
     */
    @Override
    public void bindNewFriendAddedCallback(ICatfishClientInterface client_interface){
        catfish_service.bindCallBackToAction( "com.bradera.action.CATFISH_ACTION_NEWFRIENDADDED", client_interface);
    }

    /**
     * Pairs with unBindFromContactEmail; syncContactFromEmail and requestContactToSync are the
     * request side of contact sync in this class.
     */
    @Override
    public void bindFromContactEmail(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.SYNCFROMCONTACT", client_interface);
    }

    /**
     * The four upload and download bind methods from here to bindUploadChat, and bindUploadStatus
     * and bindDownloadStatus further down, use a shorter action-string prefix than the other bind
     * methods. Their unbind counterparts repeat those exact shorter strings, so both sides must
     * change together.
     */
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

    /**
     * Pairs with unbindUpdatesIncomingCallBack, which passes the same action string to
     * unBindCallBackToAction.
     */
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
     * Registers under the same action string as bindUploadFizzlink, so both methods create the
     * same kind of registration; unBindFizzlinkUploadCallBack and unBindUploadFizzlink likewise
     * both pass that one string.
     */
    @Override
    public void bindFizzlinkUploadCallBack(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FIZZLINKUPLOAD", client_interface);
    }

    /**
     * Pairs with unBindDownloadFizzlink; its download action differs from the upload action that
     * bindFizzlinkUploadCallBack and bindUploadFizzlink share.
     */
    @Override
    public void bindDownloadFizzlink(ICatfishClientInterface client_interface) {
        catfish_service.bindCallBackToAction( "com.bradera.action.FIZZLINKDOWNLOAD", client_interface);
    }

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

    /**
     * Pairs with unBindRegistrationCallback; registration requests such as verifyRegister and the
     * registerEmail methods send their requests through the registration server.
     */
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
        // Pairs with unBindHasNewMessageCallBack; the NIC message variant below registers under a
        // separate action.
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

    /**
     * unbindHasNewObjectCommentCallBack removes the registration made here, so the two methods
     * must keep the same action string.
     */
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

    /**
     * Pairs with unBindUploadStatus, and bindDownloadStatus below pairs with unBindDownloadStatus;
     * both use the shorter prefix of the pool and chat upload and download actions.
     */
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

    /**
     * Adds one member to the broadcast list stored under conversation_key. The pooled object is
     * handed to the executor directly, without getRefCopy, and is not recycled here, so the binder
     * keeps no reference after posting.
     */
    @Override
    public void addBroadcastMember(ICatfishClientInterface client_interface, String conversation_key, String user_pin, String user_name) {
        CatfishMessageObject broadcastobject = CatfishMessageObject.obtain();
        broadcastobject.conversation_key = conversation_key;
        broadcastobject.userpin = user_pin;
        broadcastobject.username = user_name;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, broadcastobject, DatabaseRequestOP.ADD_BROADCAST_MEMBER) );
    }


    /**
     * topic_ref travels in the data_json field, so the ADD_CATEGORY executor must read the
     * reference from there, next to the name in groupname and the description in groupdesc.
     */
    @Override
    public void addNewCategoryGroup(ICatfishClientInterface client_interface, String group_name, String topic_ref, String group_desc) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupname = group_name;
        categoryobject.data_json = topic_ref;
        categoryobject.groupdesc = group_desc;
        Log.d(TAG, "@@@@ addNewCategoryGroup:" + group_name + " " + topic_ref+ " " + group_desc);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_CATEGORY) );
    }

    /**
     * The friend's email goes into recipient and the display name into recipientname; group_id
     * selects the target category group.
     */
    @Override
    public void addToCategoryGroup(ICatfishClientInterface client_interface, int group_id, String email, String display_name) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupid = group_id;
        categoryobject.recipient = email;
        categoryobject.recipientname = display_name;
        Log.d(TAG, "@@@@ addToCategoryGroup:" + email + " " + group_id);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_TO_CATEGORY) );
    }

    /**
     * The whole emails array goes into recipients for a single ADD_MULTIPLE_TO_CATEGORY task
     * rather than one task per email. A null array throws NullPointerException in the log line
     * before anything is posted.
     */
    @Override
    public void addMultipleToCategoryGroup(ICatfishClientInterface client_interface, int group_id, String[] emails) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupid = group_id;
        categoryobject.recipients = emails;
        Log.d(TAG, "@@@@ addMultipleToCategoryGroup:" + emails.length+ " " + group_id);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_MULTIPLE_TO_CATEGORY) );
    }

    /**
     * The reverse of addMultipleToCategoryGroup: one contact, carried in userpin, joins every
     * group id in the array. A null id array fails at the log line's id.length before posting.
     */
    @Override
    public void addToMultipleCategoryGroup(ICatfishClientInterface client_interface, int [] id, String email) {
        CatfishMessageObject categoryobject = CatfishMessageObject.obtain();
        categoryobject.groupids = id;
        categoryobject.userpin = email;
        Log.d(TAG, "@@@@ addToMultipleCategoryGroup:" + id.length+ " " + email);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, categoryobject, DatabaseRequestOP.ADD_TO_MULTIPLE_CATEGORY) );
    }

    /**
     * Acts immediately on the calling thread; no task is queued.
     */
    @Override
    public void cancelNotification(int notif_type){
        catfish_service.cancelNotification(notif_type);
    }

    /**
     * Records the blacklist entry in the database and, only when the caller has no name for the
     * PIN, also asks the current server for it. The PIN is upper-cased with Locale.US so the
     * result does not depend on the device locale, e.g. "ab12c" becomes "AB12C"; a null pin throws
     * before anything is posted.
     */
    @Override
    public void blackListNic(ICatfishClientInterface client_interface, String pin, String user_name, long rcvtimestamp) {
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = pin.toUpperCase(Locale.US);
        catfishobject.username = user_name;
        catfishobject.rcvtimestamp = rcvtimestamp;
        catfish_service.postToDBHandler(new CUIDBBlacklistNic(client_interface, catfishobject.getRefCopy()));
        // Name unknown: ask the server for the blacklisted recipient's name
        if (user_name == null) {
            // For the name lookup the same object also gets our PIN as sender, the upper-cased PIN
            // as recipient and the receive timestamp as sequence, and it is recycled only after
            // both posts.
            catfishobject.senderpin = CatfishService.getUserPIN();
            catfishobject.recipient = pin.toUpperCase(Locale.US);
            catfishobject.sequence = rcvtimestamp;
            Log.d(TAG, "sequence:" + catfishobject.sequence);
            catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client_interface,
                    CatfishService.getCurrentServerHost(), catfishobject.getRefCopy(),
                    CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GETBLACKLISTRECIPIENTNAME));
        }
        catfishobject.recycle();
    }

    /**
     * Queues an upload of a topic attachment. The data kind is passed as the ordinal of
     * PoolDataType.TOPIC_ATTACH, so reordering that enum changes the number the executor receives.
     * Unlike changePoolImage, no recipient update follows.
     */
    @Override
    public void changePoolAttachFile(ICatfishClientInterface client_interface, String user_pin,
                               String user_name,
                               String convid,
                               String file) {

        catfish_service.postToDBHandler(new PoolDataUploadExecutor(
                client_interface, catfish_service, CatfishService.getCurrentServerHost(),
                user_pin,
                user_name,
                convid,
                file, PoolDataUploadExecutor.PoolDataType.TOPIC_ATTACH.ordinal(), null) );
    }

    /**
     * Queues two database-handler tasks in this order: the image upload, tagged with the
     * TOPIC_IMAGE ordinal, then a PHOTO recipient update that carries the same user, topic key and
     * image path.
     */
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

    /**
     * Stores a new topic description with a fresh sequence from uniqueMonotonicSequence and type
     * NEW_POOL_TOPIC_MESSAGE, then queues a DESC recipient update. Both executors receive the same
     * object instance, so a field either one changes is visible to the other.
     */
    @Override
    public void changePoolMessage(ICatfishClientInterface client_interface, String user_pin,
                                  String user_name,
                                  String convid,
                                  String message) {

        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = user_pin;
        catfishobject.username = user_name;
        catfishobject.topic_key = convid;
        catfishobject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        catfishobject.message = message;
        catfishobject.messagetype = CatfishRESTAPI.MessageType.NEW_POOL_TOPIC_MESSAGE;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.CHANGE_POOL_TOPIC_MESSAGE) );
        catfish_service.postToDBHandler(new CUIDBPoolAddRecipient(client_interface, catfishobject,CUIDBPoolAddRecipient.PoolRecipient.DESC  ));
    }

    /**
     * The int type is copied unchanged into the message object's type field for POOL_CHANGE_TYPE;
     * this method does not check its range.
     */
    @Override
    public void changeGroupPrivilegeType(ICatfishClientInterface client_interface, String user_pin,
                                         String convid,
                                         int type) {

        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.topic_key = convid;
        catfishobject.userpin = user_pin;
        catfishobject.type = type;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.POOL_CHANGE_TYPE) );
    }

    /**
     * Uses the executor constructor that takes no message object, since accepting every pending
     * request needs no arguments.
     */
    @Override
    public void acceptAllFriend(ICatfishClientInterface client_interface) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, DatabaseRequestOP.ACCEPT_ALL_FRIEND) );
    }

    /**
     * The requester's email is written to both recipient and senderpin, message is cleared
     * explicitly, and the requester's sequence goes into sequence for ACCEPT_FRIEND_PARTIAL.
     */
    @Override
    public void acceptFriend(ICatfishClientInterface client_interface, String user_pin, String email, long recipient_sequence) {
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.userpin = user_pin;
        catfishobject.recipient = email;
        catfishobject.senderpin = email;
        catfishobject.message = null;
        catfishobject.sequence = recipient_sequence;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject, DatabaseRequestOP.ACCEPT_FRIEND_PARTIAL) );
    }

    /**
     * Queues three tasks: the database accept, then two pool service requests with operation codes
     * 4 and 0, each built from its own getRefCopy. A key such as "A1:42" yields owner "A1" and
     * sequence 42; a key without a colon, or with a non-numeric second part, throws before any
     * task is queued.
     */
    @Override
    public void acceptConverence(ICatfishClientInterface client_interface, String user_pin, String key) {


        // The topic key has the form "owner:sequence"
        CatfishMessageObject catfishobject = CatfishMessageObject.obtain();
        catfishobject.topic_key = key;
        catfishobject.userpin = user_pin;
        catfishobject.object_sequence = Long.parseLong(key.split(":")[1]);
        catfishobject.object_owner = key.split(":")[0];

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client_interface, catfishobject.getRefCopy(), DatabaseRequestOP.ACCEPT_CONFERENCE) );
        catfish_service.postRunnableToService(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 4,
                catfish_service, user_pin, catfishobject.getRefCopy()) );

        catfish_service.postRunnableToService(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 0,
                catfish_service, user_pin, catfishobject.getRefCopy()));

        catfishobject.recycle();
    }


		/**
		 * Posts to the service handler through PinManager with CHANGE_USER_KEY, passing the device
		 * id and the stored user PIN. The extra object is created with new rather than taken from
		 * the pool.
		 */
		@Override
		public void changeUserKey(ICatfishClientInterface icci, String longpin, String password, String message) 
		{
			CatfishMessageObject extra = new CatfishMessageObject();
			extra.message = message;
			extra.longpin = longpin;
			extra.password = password;
			
			catfish_service.postToServiceHandler( new PinManager(catfish_service, PinManager.PinServiceOperation.CHANGE_USER_KEY, 
    				catfish_service.getDeviceId_2(), CatfishService.getUserPIN(), extra) );  
		}
		
		/**
		 * Recipient and topic key are the only fields set for CHECK_PROMOTE_NIC.
		 */
		@Override
		public void checkPromoteNic(ICatfishClientInterface icci,	String recipient, 	String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			extra.topic_key = topic_key;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHECK_PROMOTE_NIC) );
		}
		
		/**
		 * Uses the blacklist executor with an explicit CHECK_IS_NIC_BLACKLIST op and the sender
		 * PIN, whereas requestBlacklistPin uses its one-argument form to fetch the whole list.
		 */
		@Override
		public void checkIsUserBlacklist(ICatfishClientInterface icci,	String senderpin ) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.senderpin = senderpin;
			
			catfish_service.postToDBHandler( new CUIDBGetBlacklistNicExecutor(this, icci, extra, DatabaseRequestOP.CHECK_IS_NIC_BLACKLIST) );
		}
		
		/**
		 * The recipient alone identifies the entry checked by CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE.
		 */
		@Override
		public void checkIsUserOnAwaitingAcceptance(ICatfishClientInterface icci, String recipient) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE ));
			
		}

		/**
		 * Deletes one message, identified by topic key, user PIN and sequence, from the local
		 * conference store.
		 */
		@Override
		public void clearSingleConferenceMessage(ICatfishClientInterface icci, String userpin, String topic_key, long sequence, int isowner) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			extra.sequence = sequence;
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					   	DatabaseRequestOP.CLEAR_CONFERENCE) );
			   
			   
			   // When isowner is 2 the deletion is also announced to the topic; any other value
			   // only clears the local copy.
			   if (isowner == 2)
			   {
					   // tell the pool members that the admin removed this message
					   String message = "";
					   try
						{
							// The announcement is JSON such as
							// {"message_type":"admin_delete_message","sequence":42}; if building
							// it throws, message stays empty and the empty announcement is still
							// sent.
							JSONObject messagejson = new JSONObject();
							messagejson.put("message_type", "admin_delete_message");
							messagejson.put("sequence", sequence);
							message = messagejson.toString();
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						
					   // Goes through sendMessageConverenceWType, so the announcement is stored
					   // and sent like any conference message, with a fresh sequence, type
					   // GROUP_GENERAL_PURPOSE_MESSAGE and the fixed sender name "Admin".
					   sendMessageConverenceWType(icci, topic_key, userpin, "Admin", message, 
								CatfishRESTAPI.MessageType.GROUP_GENERAL_PURPOSE_MESSAGE);
				   
			   }
		}
		
		
		
		/**
		 * A null or empty conversation_key means a one-to-one chat, whose key is built as
		 * userpin:recipient, e.g. "A1" and "B2" give "A1:B2"; a non-empty key, such as a group's,
		 * is used as given.
		 */
		@Override
		public void deleteChatConversation(ICatfishClientInterface icci, String userpin, String recipient, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = conversation_key == null || conversation_key.equals("") ?  // if converation_key is null then assume 1 to 1  
					userpin + ":" + recipient  : conversation_key;  										// form the conversation key
			extra.recipient = recipient;
			extra.userpin = userpin;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONVERSATION) );
		}
		
		
		/**
		 * Removes the category group with this id through DELETE_CATEGORY.
		 */
		@Override
		public void deleteCategoryGroup(ICatfishClientInterface icci, int groupid) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();	
			extra.groupid = groupid;
			Log.d(TAG, "@@@@ deleteCategoryGroup:" + groupid);
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_CATEGORY) );
		}
		
		
		
		
		/**
		 * CHECK_IS_FRIEND receives only the recipient; the answer comes back through the client
		 * interface.
		 */
		@Override
		public void checkIsFriend(ICatfishClientInterface icci, String recipient)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.recipient = recipient;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHECK_IS_FRIEND) );
		}
		
		/**
		 * Sends the friend list string to the current server via FriendListUpdateExecutor on the
		 * service handler; nothing is written to the database from here.
		 */
		@Override
		public void checkAndUpdateFriendlist(ICatfishClientInterface icci, String friendlist)
		{
			catfish_service.postToServiceHandler( new FriendListUpdateExecutor(icci, catfish_service, 
					CatfishService.getCurrentServerHost(), friendlist) );
		}
		
		/**
		 * The topic key is carried in recipient and the logo path in image_path, and the topic
		 * gets a fresh sequence from uniqueMonotonicSequence; the attached file travels as
		 * datafile_path and the int type as type.
		 */
		@Override
		public void createTopicConverence(ICatfishClientInterface icci, String userpin, String username, String topic_key, String title,
				String description, String logopath,File datafile, String datafile_path, int type) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.username = username;
			extra.recipient =topic_key;
			extra.title = title;
			extra.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
			extra.message = description;
			extra.image_path = logopath;
			extra.datafile_path = datafile_path;
			extra.type = type;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CREATE_TOPIC_CONV) );
		}	
		
		/**
		 * Same shape as changePoolMessage but tagged NEW_POOL_TITLE and posted as
		 * CHANGE_POOL_TITLE, with no recipient-update task afterwards.
		 */
		@Override
		public void changePoolTitle(ICatfishClientInterface icci, String userpin,
				String username, String topic_key, String message) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.username = username;
			extra.topic_key = topic_key;
			extra.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
			extra.message = message;
			extra.messagetype = CatfishRESTAPI.MessageType.NEW_POOL_TITLE;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.CHANGE_POOL_TITLE) );
		}	
		
		/**
		 * The topic key is split into owner and sequence the same way as in acceptConverence, so
		 * it must contain a colon followed by a number. The third argument is carried in senderpin
		 * for DELETE_CONFERENCE_MEMBER.
		 */
		@Override
		public void deleteConverenceMember(ICatfishClientInterface icci, String userpin, String topic_key, String senderpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			extra.object_sequence = Long.parseLong(topic_key.split(":")[1]);
			extra.object_owner = topic_key.split(":")[0];
			extra.senderpin = senderpin;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONFERENCE_MEMBER) );
		}
		
		/**
		 * Same owner and sequence split as deleteConverenceMember, posted as DELETE_CONFERENCE;
		 * e.g. "A1:42" gives sequence 42.
		 */
		@Override
		public void deleteConference(ICatfishClientInterface icci, String userpin, String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			extra.object_sequence = Long.parseLong(topic_key.split(":")[1]);
			extra.object_owner = topic_key.split(":")[0];// 1st part of the topic is the user id
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_CONFERENCE) );
		}
		
		
		/**
		 * Uses CLEAR_CONFERENCE like clearSingleConferenceMessage but sets no sequence, only the
		 * topic key and user PIN.
		 */
		@Override
		    public void clearConferenceMessage(ICatfishClientInterface icci,String userpin, String topic_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.topic_key = topic_key;
			extra.userpin = userpin;
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					   DatabaseRequestOP.CLEAR_CONFERENCE) );
		 	
		}
		
		/**
		 * Built with the constructor form that carries no message object.
		 */
		@Override
		    public void clearAllConferenceMessage(ICatfishClientInterface icci,String topic_key) 
		{
			   catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, 
					   DatabaseRequestOP.CLEAR_ALL_CONFERENCE) );
		 	
		}	
		
		/**
		 * Only the recipient identifies the pending request; userpin and message are set to null
		 * explicitly for DELETEPENDINGREQ.
		 */
		@Override
		    public void deletePendingRequest(ICatfishClientInterface icci, String recipient) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = null;
			extra.recipient = recipient;
			extra.message = null;

				    catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETEPENDINGREQ) );
			    
		}	
		
		
		
		/**
		 * Besides the two PINs, the executor gets the one-to-one conversation key
		 * userpin:recipient, e.g. "A1:B2", so the chat for that pair is named in the same request.
		 */
		@Override
		public void deleteFriend(ICatfishClientInterface icci, String userpin, String recipient)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.recipient = recipient;
			extra.message = null;
			extra.conversation_key = userpin + ":" + recipient;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_FRIEND) );
		}
		
		
		/**
		 * otherData holds the caller's raw ArrayList of friends; groupid comes along in the same
		 * object for MULTIPLE_DELETE_FRIEND.
		 */
		@Override
		public void deleteMultipleFriend(ICatfishClientInterface icci, String userpin, ArrayList otherData, final int groupid)
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = userpin;
			extra.message = null;
			extra.otherData = otherData;
			extra.groupid = groupid;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.MULTIPLE_DELETE_FRIEND) );
		}
		
		/**
		 * Identifies the uploaded fizzlink entry solely by its object sequence.
		 */
		@Override
		public void deleteSingleUploadFizzlink(ICatfishClientInterface icci,	long object_sequence) 
		
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.object_sequence = object_sequence;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_SINGLE_FIZZLINK) );
		}
		
		/**
		 * Delegates with an empty conversation key, which the four-argument form turns into our
		 * PIN followed by ":" and the recipient.
		 */
		@Override
		    public void deleteSingleMessage(ICatfishClientInterface icci, long sequence, String recipient) 
		{
			deleteSingleMessage(icci, sequence, recipient, "");
		}
		/**
		 * Our PIN comes from CatfishService.getUserPIN() rather than from the caller. With PIN
		 * "A1", recipient "B2" and an empty key, the key becomes "A1:B2" and the message with the
		 * given sequence is deleted from that conversation.
		 */
		@Override
		    public void deleteSingleMessage(ICatfishClientInterface icci, long sequence, String recipient, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.sequence = sequence;
			extra.conversation_key = conversation_key == null || conversation_key.equals("") ? // if null, then assume normal
							CatfishService.getUserPIN() + ":" + recipient : conversation_key; // form conversation key
			extra.userpin = CatfishService.getUserPIN();
			extra.recipient = recipient;
		    
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_SINGGLE_MESSAGE) );
			
		}
	
		
		/**
		 * Deletes NIC messages by conversation key alone.
		 */
		@Override
		    public void deleteNicMessage(ICatfishClientInterface icci, String conversation_key) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = conversation_key;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_NIC_MESSAGE) );
			
		}
		
		
		/**
		 * Unlike the four-argument overload, this one always builds the key as userpin:recipient
		 * and so cannot target a group conversation.
		 */
		@Override
		    public void deleteChatConversation(ICatfishClientInterface icci, String userpin, String recipient) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = userpin + ":" + recipient;
			extra.recipient = recipient;
			extra.userpin = userpin;
		    
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, DatabaseRequestOP.DELETE_CONVERSATION) );
			
		}

		@Override
		public void deleteObjCommConversation(ICatfishClientInterface icci,
				String conversation_key, long sequence) 
		{
		}

		/**
		 * Builds the status-comment key as "sc:" + name + ":" + sequence; name "A1" and sequence
		 * 42 give "sc:A1:42", the same shape saveMessageFizzlinkToDb builds for table key 1.
		 */
		@Override
		public void deleteStatCommConversation(ICatfishClientInterface icci,
				String name, long sequence) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = "sc:" + name + ":" + String.valueOf( sequence);
			
	    	catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
	    			DatabaseRequestOP.DELETE_STATCOMM_CONVERSATION) );
			
		}
		
		
		/**
		 * Runs the incomplete-data manager on the database handler with mode 3, while
		 * fixUncompleteData uses mode 0 with otherwise identical arguments.
		 */
		@Override
		public void checkUncompleteProfile(ICatfishClientInterface icci) 
		{
			catfish_service.postToDBHandler( new UncompleteDataHandlerManager(this, catfish_service, icci, null, 3) );
		}
		
		/**
		 * The channel key goes into recipient and our PIN into userpin; current_sequence is passed
		 * as sequence for CHANNEL_SYNC_AT_TOP.
		 */
		@Override
		public void checkMessageAtTopChannel(ICatfishClientInterface icci,  String recipient, long current_sequence) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			extra.recipient = recipient;
			extra.sequence = current_sequence;
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.CHANNEL_SYNC_AT_TOP) );
			
		}
		/**
		 * Setting groupname to the conversation key is the only difference for group
		 * conversations; one-to-one requests leave groupname as obtained.
		 * requestSingleMessageGroup follows the same convention.
		 */
		@Override
		public void checkMessageAtTop(ICatfishClientInterface icci, String conversation_key, long current_sequence, boolean is_group_message) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			extra.conversation_key = conversation_key;
			extra.sequence = current_sequence;
			
			if (is_group_message)
			{
				extra.groupname = conversation_key;
			}
				catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
						DatabaseRequestOP.CHECK_MESSAGE_AT_TOP) );
	    	
		}
		
		
		
		
		
		
		/**
		 * Mirror of addBroadcastMember: the same three fields, posted as DELETE_BROADCAST_MEMBER.
		 */
		@Override
		public void deleteBroadcastMember(ICatfishClientInterface icci, String conversation_key, String userpin, String username ) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.conversation_key = conversation_key;
			extra.userpin = userpin;
			extra.username = username;
			
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, extra, 
					DatabaseRequestOP.DELETE_BROADCAST_MEMBER) );
		}
		
		
		/**
		 * Does its file work on the calling thread. Only the exact room name "pool" selects the
		 * pool background; every other name selects the chat background. The file is deleted only
		 * when external storage is mounted and its folder exists or can be created; a null room
		 * name throws at compareTo.
		 */
		@Override
		    public void deleteWalpaperChat(String roomname){
			
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ "/Android/data/com.bradera/bg/background.jpg";
			
			if (roomname.compareTo("pool") == 0 ) 
				file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + 
						"/Android/data/com.bradera/bg/pool_background.jpg";
			
	    	File file = new File(file_path);
	    	
			String state = Environment.getExternalStorageState();
			boolean result = true;
			// A storage state other than mounted blocks the delete but does not skip the folder
			// check below.
			if (!state.equals(Environment.MEDIA_MOUNTED))
			{
				Log.e(TAG, "SVG Emoticon Adapter: media not mounted in is state: " + state + ":DROP !!!");
				result = false;
			}
			
			File parent = file.getParentFile();
			// A missing parent folder is created first; if creating it fails, the delete is
			// skipped.
			if (!parent.exists())
			{
				if (!parent.mkdirs()) 
				{
					Log.e(TAG, "SVG Emoticon Adapter: Path to file could not be created.");
					result = false;
				}
			}
			
			// The boolean from File.delete is not checked, so calling this when no wallpaper file
			// exists has no visible effect.
			if ( result )
	    	    file.delete();
		    }
		
		/**
		 * No arguments are needed; DELETE_ALL_RECENTUPDATES removes every recent update.
		 */
		@Override
		public void deleteAllRecentUpdates(ICatfishClientInterface icci) 
		{
			catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor(this, icci, 
					DatabaseRequestOP.DELETE_ALL_RECENTUPDATES) );
		}
		
		/**
		 * mContactSelection is static on CatfishService, so clearing it here empties the selection
		 * seen by every binder and by selectContact, isContactSelected and the two selection
		 * getters.
		 */
		@Override
		public void clearContactSelection() 
		{
			CatfishService.mContactSelection.clear();
		}
		
		
		
		
		/**
		 * channelReqAllList and channelReqAllListFromDB differ only in the final operation code
		 * passed to ChannelExecutor, 1 versus 6; both go through the service handler with the
		 * channel server and our PIN.
		 */
		@Override
		public void channelReqAllList(ICatfishClientInterface icci) 
		{
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 1));  
		}
		
		@Override
		public void channelReqAllListFromDB(ICatfishClientInterface icci) 
		{
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 6));  
			
		}
		
		/**
		 * Reads every stored channel profile through the database handler, unlike the channel
		 * methods around it that go through ChannelExecutor.
		 */
		@Override
		public void channelGetAllChannelProfile(ICatfishClientInterface icci) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			extra.userpin = CatfishService.getUserPIN();
			catfish_service.postToDBHandler( 
					new CUIDatabaseRequestExecutor(this, icci, extra,  DatabaseRequestOP.GET_ALL_CHANNEL_PROFILE) );
		}
		
		
		/**
		 * The channel name travels in recipient and is checked with IS_OFFICIAL_EXISTS against the
		 * local database only.
		 */
		@Override
		public void channelLocalDBExists(ICatfishClientInterface icci, String channel_name) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			catfish_service.postToDBHandler( 
					new CUIDatabaseRequestExecutor(this, icci, extra, 
							DatabaseRequestOP.IS_OFFICIAL_EXISTS) );
			
		}
		
		
		
		/**
		 * Uses the ChannelExecutor constructor that takes a message object; the operation code is
		 * 8 and the channel name is in recipient.
		 */
		@Override
		public void channelCheckIsMember(ICatfishClientInterface icci, String channel_name) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 8));
		}
		
		
		/**
		 * Subscribes with operation code 3; channelUnsubscriptionFrom builds the identical object
		 * and differs only by using code 4.
		 */
		@Override
		public void channelSubscriptionTo(ICatfishClientInterface icci,	String channel_name) {
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							3));
		}
		
		@Override
		public void channelUnsubscriptionFrom(ICatfishClientInterface icci,	String channel_name) {
			
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channel_name;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							4));
			
		}
		
		/**
		 * Uses the constructor form that takes our PIN directly, with operation code 2 and no
		 * message object.
		 */
		@Override
		public void channelReqSubscribedList(ICatfishClientInterface icci) {
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), 2));
			
		}
		
		/**
		 * The only channel call that passes the channel name as a separate constructor argument,
		 * with operation code 5.
		 */
		@Override
		public void channelReqInfo(ICatfishClientInterface icci, String channel_name) {
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, CatfishService.getUserPIN(), channel_name, 5));
			
		}
		
		/**
		 * Operation code 7, with the channel PIN in recipient and our PIN in userpin.
		 */
		@Override
		public void channelGetProfile(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
						
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 7));
		}
		
		/**
		 * channelGetSubscribedMessage and channelGetSubscribedImages build the same object and
		 * differ only in operation code, 10 versus 13.
		 */
		@Override
		public void channelGetSubscribedMessage(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							10));
		}

		@Override
		public void channelGetSubscribedImages(ICatfishClientInterface icci, String channelpin) 
		{
			CatfishMessageObject extra = CatfishMessageObject.obtain();
			
			extra.recipient = channelpin;
			extra.userpin = CatfishService.getUserPIN();
			
			catfish_service.postToServiceHandler( 
					new ChannelExecutor(catfish_service, CatfishService.getChannelServer(), icci, this, extra, 
							13));
		}

		/**
		 * The message text travels in slink, not message. isgroup picks the executor class,
		 * CUIChannelGroupMessageForwardExecutor for groups and CUIChannelMessageForwardExecutor
		 * otherwise; both are queued on the database handler.
		 */
		@Override
		public void channelForwardMessage(ICatfishClientInterface icci,
				String userpin, String username, String[] recipients,
				String message, long sequence, boolean isgroup,
				ICatfishUIBinder forUI_Adapter) {
			
			CatfishMessageObject extra = CatfishMessageObject.obtain();

			extra.userpin = userpin;
			extra.username = username;
			
			
			extra.recipients = recipients;
			extra.slink = message;
			extra.sequence = sequence;
			CUIDatabaseExecutorBase executor;
			if (isgroup)
				executor = new CUIChannelGroupMessageForwardExecutor(this, icci, extra);
			else
				executor = new CUIChannelMessageForwardExecutor(this, icci, extra);
			catfish_service.postToDBHandler( executor );
		}
		

	/**
	 * Asks the registration server through NicUsernameExecutor with operation code 3, passing 1 as
	 * the second argument of postToServiceHandler like the other NicUsernameExecutor calls.
	 */
	@Override
	public void checkUserIDType(ICatfishClientInterface icci, String nicpin, String username )
	{
		
		CatfishMessageObject extra = CatfishMessageObject.obtain();
		extra.userpin = nicpin;
		extra.recipientname = username;
		catfish_service.postToServiceHandler( 
				new NicUsernameExecutor(catfish_service, CatfishService.getRegistrationServer(), icci, extra, 3), 
																																	1);
		
	}

    /**
     * Broadcasts a local intent with progress 0 for this record's id before queueing the executor
     * with posting argument 2. The executor takes categoryType before savePath, the reverse of
     * this method's parameter order.
     */
    @Override
    public void downloadBroadcastImageStatus(ICatfishClientInterface icci, Context current_context, String slink, String tag,
                                             String savePath, String categoryType, long totalBytes,
                                             long transferredBytes, String senderpin, String sequence, ICatfishUIBinder uibinder) {
        // reset the download progress shown in the UI
        Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
        intent.putExtra("progress", 0);
        intent.putExtra("idRecord", sequence);
        LocalBroadcastManager.getInstance(catfish_service).sendBroadcast(intent);

        // start the status data download on the service
        catfish_service.postRunnableToService(new StatusDataBcastDLoadExecutor(catfish_service, CatfishService.getCurrentServerHost(),
                slink, tag, categoryType, savePath, transferredBytes, totalBytes, senderpin, sequence), 2);
    }

    /**
     * The field mapping for DOWNLOAD_CHAT_DATA differs from the parameter names: err_message goes
     * into sendername, data_comment into slink and data_sequence into object_sequence. A new
     * object is created instead of one from the pool.
     */
    @Override
    public void downloadChatFile(ICatfishClientInterface icci, String userpin,String senderpin,String message, String err_message, long sequence, long data_sequence, String data_comment) {
        CatfishMessageObject cmo = new CatfishMessageObject();
        cmo.userpin = userpin;
        cmo.senderpin = senderpin;
        cmo.sendername = err_message;
        cmo.message = message;
        cmo.sequence = sequence;
        cmo.slink = data_comment;
        cmo.object_sequence = data_sequence;
        Log.d(TAG,"seq:"+sequence+" objseq:" +data_sequence);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, cmo, CatfishUIBinder.DatabaseRequestOP.DOWNLOAD_CHAT_DATA));
    }

    /**
     * bytestart, byteend and bytewritten carry the download's byte range and progress and are
     * copied unchanged; here data_sequence and data_comment keep fields of the same names, unlike
     * downloadChatFile.
     */
    @Override
    public void downloadConferenceFile(ICatfishClientInterface icci, String  userpin ,
                                       String topic_key, String senderpin, String groupname, String message,
                                       long sequence, long data_sequence, int bytestart, int byteend, int bytewritten, String data_comment) {
        CatfishMessageObject cmo = new CatfishMessageObject();
        cmo.topic_key = topic_key;
        cmo.senderpin = senderpin;
        cmo.message = message;
        cmo.sequence = sequence;
        cmo.data_sequence = data_sequence;
        cmo.bytestart = bytestart;
        cmo.byteend = byteend;
        cmo.bytewritten = bytewritten;
        cmo.data_comment = data_comment;
        cmo.groupname = groupname;

        Log.d(TAG, "Download conference file bytestart = "+cmo.bytestart+" byteend = "+cmo.byteend+" bytewritten = "+cmo.bytewritten);
        Log.d(TAG,"message:"+ message+"\n datacomment:"+ data_comment);

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, cmo, CatfishUIBinder.DatabaseRequestOP.DOWNLOAD_CONFERENCE_DATA));
    }

    /**
     * The download notification is updated before the executor is queued with posting argument 2,
     * so the update happens even while the task waits in the queue.
     */
    @Override
    public void downloadMessageSlinkData(ICatfishClientInterface icci, long sequence, String fromServer, String slink, String userSlink, int categoryType,
                                         String message, String fileSavePath, String idRecord, String type, boolean downloadOriginal,
                                        boolean b, CatfishService.NotifDownload notifDownload) {
        Log.d(TAG, "GET SLINK DATA FROM SERVER");

        // Call the Download Progress on NotificationManager
        catfish_service.getNM().downloadNotifUpdateProgress(sequence, 6, 0, true, idRecord, 5, "", userSlink, notifDownload);

        catfish_service.postRunnableToService(new MessageSlinkDataDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), fromServer, slink, userSlink, icci, categoryType, message, fileSavePath, true, sequence,
                idRecord, type, downloadOriginal, b, notifDownload), 2);
    }

    /**
     * Fetches slink data from the current server host; slinkPublicKey is handed to the executor
     * along with the save path.
     */
    @Override
    public void downloadSlinkData(ICatfishClientInterface icci, String slink, String message, int categoryType,
                                  String fileSavePath, String slinkPublicKey) {
        Log.d(TAG, "GET SLINK DATA FROM SERVER");
        catfish_service.postRunnableToService(new SlinkDataDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), slink,  message, icci, categoryType,  fileSavePath, slinkPublicKey, true), 2);
    }

    /**
     * The only slink download that goes to the sticker storage server instead of the current
     * server host.
     */
    @Override
    public void downloadStickerMessageSlinkData(ICatfishClientInterface icci, long sequence, String slink, String userSlink, int categoryType,
                                                String fileSavePath, String tag, String message, String hmac_tag) {
        Log.d(TAG, "GET SLINK DATA FROM SERVER");
        catfish_service.postRunnableToService(new StickerMessageSlinkDataDownloadExecutor (catfish_service,
                CatfishService.getStickerStorageServer(), slink, userSlink, icci, categoryType, fileSavePath, tag, true, sequence,
                message, hmac_tag, true), 2);
    }

    /**
     * Same owner and sequence split as the other conference methods, posted as DROP_CONFERENCE.
     */
    @Override
    public void dropConverence(ICatfishClientInterface icci, String userpin, String topic_key) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.topic_key = topic_key;
        object.userpin = userpin;
        object.object_sequence = Long.parseLong(topic_key.split(":")[1]);
        object.object_owner = topic_key.split(":")[0];

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.DROP_CONFERENCE));
    }

    /**
     * The dismissed event's data is carried in the data field.
     */
    @Override
    public void eventDialogDismissEvent(ICatfishClientInterface icci, String data) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        object.data  = data;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.EVENT_DIALOG_DISMISS));
    }

    /**
     * An object is posted although no field is set on it.
     */
    @Override
    public void eventDialogGetEvent(ICatfishClientInterface icci) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.EVENT_DIALOG_GET_AVAILABLE));
    }

    /**
     * The periodic check goes to the registration server on the service handler, with no message
     * object and mode 0.
     */
    @Override
    public void eventDialogRegularCheck(ICatfishClientInterface icci) {
        catfish_service.postToServiceHandler(new EventDialogManager(catfish_service, CatfishService.getRegistrationServer(), icci, null, 0));
    }

    /**
     * The updates data is stored as first_url, with the sender's PIN in senderpin.
     */
    @Override
    public void fetchLinkPreviewFromUpdatesData(ICatfishClientInterface icci, String senderpin, String data) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.senderpin = senderpin;
        object.first_url = data;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_LINK_PREVIEW_FROM_UPDATES_DATA));
    }

    @Override
    public void fixUncompleteData(ICatfishClientInterface icci) {
        catfish_service.postToDBHandler(new UncompleteDataHandlerManager(this, catfish_service, icci, null, 0));
    }

    @Override
    public void fizzlinkCheckBackup(ICatfishClientInterface icci) {
    }

    /**
     * Same first_url convention, but handled by SelfLinkPreviewChecker with mode 0 instead of a
     * database request.
     */
    @Override
    public void getAndCachingLocalLinkPreview(ICatfishClientInterface icci, String data) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.first_url  = data;
        catfish_service.postToDBHandler(new SelfLinkPreviewChecker(icci, catfish_service, object, 0));
    }

    @Override
    public void getAwaitingInvitationPP(ICatfishClientInterface icci) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin = CatfishService.getUserPIN();
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci,  object, CatfishUIBinder.DatabaseRequestOP.GET_AWAITING_INVITATION_PP));
    }

    /**
     * The friend's PIN is stored as recipient, matching setChatDraft, which saves the draft under
     * the same field.
     */
    @Override
    public void getChatDraft(ICatfishClientInterface icci, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.recipient = userpin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_CHAT_DRAFT));
    }

    @Override
    public void getChatMultimedia(ICatfishClientInterface icci) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, DatabaseRequestOP.GET_CHAT_MULTIMEDIA));
    }

    @Override
    public void getConverenceMember(ICatfishClientInterface icci,  String topic_key, String userpin) {
    }

    @Override
    public void getDataProfile(ICatfishClientInterface icci, String dataProfileTag, String owner) {
        Log.d(TAG, "getDataProfile");
        catfish_service.postToServiceHandler(new GetUserDataProfileExecutor(this, catfish_service,
                CatfishService.getCurrentServerHost(), icci, dataProfileTag, owner));
    }

    /**
     * CUIDBGetFriendExecutor takes the PIN and binary type directly; no message object is built.
     */
    @Override
    public void getFriend(ICatfishClientInterface icci, String userpin, int binarytype) {
        catfish_service.postToDBHandler(new CUIDBGetFriendExecutor(icci, userpin, binarytype));
    }

    /**
     * Our PIN goes into senderpin and the conversation type string into message; the lookup runs
     * as SERVICEOP_UICLIENT_GETNICRECIPIENTNAME against the current server.
     */
    @Override
    public void getFriendNameFromServer(ICatfishClientInterface icci, String userpin, String pin, long sequence, String conversation_type) {
        CatfishMessageObject cmo = CatfishMessageObject.obtain();
        cmo.senderpin = userpin;
        cmo.recipient = pin;
        cmo.sequence = sequence;
        cmo.message = conversation_type;

        Log.d(TAG,"----get recipientname post to server---");
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                cmo, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GETNICRECIPIENTNAME));

    }

    /**
     * binarytype is stored in category_id for GET_FRIEND_NOT_ON_CATEGORY.
     */
    @Override
    public void getFriendNotOnThisCategory(ICatfishClientInterface icci, int binarytype) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.category_id = binarytype;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, CatfishUIBinder.DatabaseRequestOP.GET_FRIEND_NOT_ON_CATEGORY));
    }

    @Override
    public void getGroup(ICatfishClientInterface icci, String pin) {
        catfish_service.postToDBHandler(new CUIDBGetGroupExecutor(icci, pin));
    }

    /**
     * The PIN is stored as topic_key, matching setGroupConvDraft.
     */
    @Override
    public void getGroupConvDraft(ICatfishClientInterface icci, String pin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.topic_key  = pin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_GROUP_CONV_DRAFT));
    }

    /**
     * All sticker database calls use StickernewDatabaseExecutor; the action enum chooses the work
     * and the last argument, when present, is its payload.
     */
    @Override
    public void getInstalledSticker(ICatfishClientInterface icci) {
        Log.d(TAG, "hendra masuk getInstalledSticker");
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_ALL_PACKAGE));
    }

    @Override
    public void getListStickerItem(ICatfishClientInterface icci, StickerStoreItem item) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_STICKERS_DATA, item));
    }

    /**
     * Always targets the current server host; the executor gets false and downloadOriginal as its
     * two flags and is queued with posting argument 2.
     */
    @Override
    public void getMessageSlinkInfo(ICatfishClientInterface icci, long sequence, String fromServer, String slink, boolean downloadOriginal) {
        catfish_service.postRunnableToService(new SlinkFileInfoExecutor (catfish_service, sequence,
                CatfishService.getCurrentServerHost(), slink, false, downloadOriginal), 2);
    }

    /**
     * toArray builds a new array at call time, so later selection changes do not alter it.
     */
    @Override
    public Object[] getSelectContactAsArray() {
        return catfish_service.mContactSelection.toArray();
    }

    /**
     * Unlike getSelectContactAsArray, this iterates the live static collection rather than a copy.
     */
    @Override
    public Iterator getSelectContactIterator() {
        return catfish_service.mContactSelection.iterator();
    }

    /**
     * Both this and getServiceInstance return the bound service itself; the service serves as the
     * Context, as LocalBroadcastManager.getInstance in this class shows.
     */
    @Override
    public Context getServiceContext() {
        return catfish_service;
    }

    @Override
    public CatfishService getServiceInstance() {
        return catfish_service;
    }

    /**
     * The short-link id is carried in data and resolved by CatfishFizzIdExecutor with
     * SERVICEOP_UICLIENT_GET_INFO_FROM_SHORTLINK; shortenFizzlinkForShareExternal uses the same
     * executor with a different op.
     */
    @Override
    public void getShortLinkInfo(ICatfishClientInterface icci, String fizzid) {
        Log.d(TAG, "RIZAL In UIBinder " + fizzid);
        CatfishMessageObject cmo = CatfishMessageObject.obtain();
        cmo.data  = fizzid;
        catfish_service.postToServiceHandler(new CatfishFizzIdExecutor(catfish_service, cmo, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GET_INFO_FROM_SHORTLINK, icci));
    }

    /**
     * Queued on the database handler although the executor is given the current server host; the
     * arguments pass through in the same order. saveMessageFizzlinkToDb and
     * saveMessageFizzlinkToDbForPool call this directly.
     */
    @Override
    public void getSlink(ICatfishClientInterface icci, Context context, String slink,
                         long sequence, String message, String recipientPin, int b, String fileName,
                         String hmac_tag, long bytewritten, long byteend) {
        catfish_service.postToDBHandler(new BraderaGetSlinkExecutor(catfish_service, icci, context,
                CatfishService.getCurrentServerHost(), slink, sequence, message, recipientPin, b,
                fileName, hmac_tag, bytewritten, byteend));
    }

    /**
     * Reads one string field from JSON text and returns null when the field is missing, the text
     * is not valid JSON, or parameter is null, since any exception is caught and logged. The
     * special parameter "data" returns imagepath if present, else datapath: {"datapath":"x.jpg"}
     * gives "x.jpg", and with both keys present imagepath wins.
     */
    public String getSlinkFromJson(String jsonString, String parameter) {
        String slink = null;
        try {
            JSONObject obj = new JSONObject(jsonString);
            if (parameter.compareTo("data") == 0) {     //JSON Object has imagepath or datapath
                if (obj.has("imagepath"))
                    slink = obj.getString("imagepath");
                else if (obj.has("datapath"))
                    slink = obj.getString("datapath");
            } else {
                // Any other parameter is looked up under its own name, e.g. "objowner" or
                // "objsequence".
                if (obj.has(parameter)) {
                    slink = obj.getString(parameter);
                    Log.e(TAG, "slink:@" + parameter + "@ datae:" + slink);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.toString());
        }
        return (slink);
    }

    /**
     * Queued on the service runnable queue with posting argument 2; the machine key passes through
     * to the executor.
     */
    @Override
    public void getSlinkInfo(ICatfishClientInterface icci, String slink, String machine_key) {
        catfish_service.postRunnableToService(new SlinkFileInfoDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), slink, machine_key,icci), 2);
    }

    @Override
    public void getStickerResourcePath(ICatfishClientInterface icci, StickerDataInstall object) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_STICKER_PATH, object));
    }

    /**
     * Same shape as getSlinkInfo but for sticker slinks, still against the current server host.
     */
    @Override
    public void getStickerSlinkInfo(ICatfishClientInterface icci, String stickerSlink, String machineKey) {
        catfish_service.postRunnableToService(new StickerSlinkFileInfoDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), stickerSlink, machineKey, icci), 2);
    }

    /**
     * No server host is passed; the executor gets null as host and a getRefCopy of the object
     * holding the slink, with posting argument 1.
     */
    @Override
    public void getStreamThumbnailDownload(ICatfishClientInterface icci,String slink) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.slink  = slink;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, null, object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL), 1);
    }

    /**
     * Returns whatever storeTemptDrawable last stored on the service; resetTemptDrawable clears it
     * through a static method.
     */
    @Override
    public Drawable getTemptDrawable() {
        return catfish_service.getStoredDrawable();
    }

    /**
     * Gives UI code a value from the same generator that stamps every new outgoing message in this
     * class, so UI-made and binder-made sequences come from one series.
     */
    @Override
    public long getUniqueMonotonic() {
        return CatfishRESTAPI.uniqueMonotonicSequence();
    }

    /**
     * recipient_pin goes into userpin and userpin into recipient; getUserProfileInfo keeps its two
     * PINs in the opposite arrangement.
     */
    @Override
    public void getUserActivity(ICatfishClientInterface icci, String recipient_pin, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin  = recipient_pin;
        object.recipient = userpin;

        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                object, ServiceOP.SERVICEOP_UICLIENT_GETUSERACTIVITY));
    }

    /**
     * Our PIN in userpin and the friend's in recipient, sent as SERVICEOP_UICLIENT_GETPFIINFO to
     * the current server.
     */
    @Override
    public void getUserProfileInfo(ICatfishClientInterface icci, String userpin, String pin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin = userpin;
        object.recipient = pin;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                object, ServiceOP.SERVICEOP_UICLIENT_GETPFIINFO));
    }

    /**
     * Passes the intent straight to the service on the calling thread.
     */
    @Override
    public void handleNotification(Intent intent) {
        catfish_service.handleNotification(intent);
    }

    /**
     * Counterpart of acceptAllFriend, also without a message object.
     */
    @Override
    public void ignoreAllFriend(ICatfishClientInterface icci) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, DatabaseRequestOP.IGNORE_ALL_FRIEND));
    }

    /**
     * The ignored requester's PIN goes into senderpin, while acceptFriend uses recipient as well.
     */
    @Override
    public void ignoreFriend(ICatfishClientInterface icci, String userpin, String pin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin = userpin;
        object.senderpin = pin;
        object.message = null;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.IGNORE_FRIEND));
    }

    @Override
    public void insertStickerPackage(ICatfishClientInterface icci, StickerStoreItem object) {
        Log.d(TAG, "hendra masuk insertStickerPackage");
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.INSERT_PACKAGE, object));
    }

    @Override
    public void insertStickerResourcePath(ICatfishClientInterface icci, StickerDataInstall object) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.INSERT_RESOURCE, object));
    }

    @Override
    public void insertStickerWithSendId(ICatfishClientInterface icci, List contentValuesList) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.INSERT_WITH_SENDID, contentValuesList));
    }

    /**
     * Unlike acceptConverence, the invitation goes only to the service handler via
     * PoolServiceExecutor with operation code 2; the invited PINs travel in recipients and nothing
     * is written to the database here.
     */
    @Override
    public void inviteConverence(ICatfishClientInterface icci, String userpin, String topic_key,  String[] pin_list) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin =  userpin;
        object.topic_key  = topic_key;
        object.recipients = pin_list;
        object.object_owner = topic_key.split(":")[0];
        object.object_sequence = Long.parseLong(topic_key.split(":")[1]);
        catfish_service.postToServiceHandler(new PoolServiceExecutor(CatfishService.getCurrentServerHost(),
                2, catfish_service, userpin,  object));
    }

    /**
     * This and isFriendOnTyping run on the calling thread against collections held by the service;
     * no task is queued.
     */
    @Override
    public boolean isContactSelected(String userpin) {
        return catfish_service.mContactSelection.contains(userpin);
    }

    @Override
    public boolean isFriendOnTyping(String senderpin) {
        return catfish_service.mFriendOnTypingList.contains(senderpin);
    }

    /**
     * pin is stored as topic_key and userpin as recipient for IS_MEMBER_ADMIN. When remote is true
     * the same object instance also goes to PoolPrivilegeExecutor with code 4 on the service
     * handler, so both tasks share its fields.
     */
    @Override
    public void isMemberAdministrator(ICatfishClientInterface icci, String pin, boolean remote, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.recipient  = userpin;
        object.topic_key  = pin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.IS_MEMBER_ADMIN));

        if (remote)
            catfish_service.postToServiceHandler(new PoolPrivilegeExecutor(catfish_service, CatfishService.getRegistrationServer(), icci, object,
                    4), 1);
    }

    /**
     * Reads the mute flag for one topic; setPoolMute writes it.
     */
    @Override
    public void isPoolMute(ICatfishClientInterface icci, String key) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.topic_key = key;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.POOL_IS_MUTE));
    }

    /**
     * key goes into senderpin and binarytype into its own field for CUIDBIsThisFriendExecutor.
     */
    @Override
    public void isThisFriend(ICatfishClientInterface icci, String key, int binarytype) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        object.senderpin  = key;
        object.binarytype = binarytype;
        catfish_service.postToDBHandler(new CUIDBIsThisFriendExecutor(icci, object));
    }
	
	/**
	 * The second argument is stored in userpin, and the topic key is split into owner and sequence
	 * like the other conference calls.
	 */
	@Override
	public void leaveConverence(ICatfishClientInterface uiCallback, String leave_message, String topic_key) {

		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.userpin = leave_message;
		o.object_sequence = Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this,
				uiCallback, o, DatabaseRequestOP.LEAVE_CONFERENCE));

	}
	
	/**
	 * The profile JSON travels in data_json alongside our PIN and name for
	 * NOTIFYFRD_PROFILEUPDATE.
	 */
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
	
	/**
	 * The sequence comes from the userstatus_seq preference written by setUserStatus and is 0 when
	 * no status has been set yet.
	 */
	@Override
	public void notifyFriendsUserstatusUpdate(ICatfishClientInterface uiCallback, String userpin,  String username, String user_status) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.userstatus = user_status;
		o.username = username;		
		o.sequence =  CatfishService.getCatfishPreferences().getLong("userstatus_seq", 0);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, uiCallback,
				o, DatabaseRequestOP.NOTIFYFRD_STATUSUPDATE));
	}
	
	/**
	 * nicGetNicFromUserName puts its text in recipientname with operation code 2;
	 * nicGetUserNameFromNic puts it in recipient with code 1. Both go to the registration server
	 * with posting argument 1.
	 */
	@Override
	public void nicGetNicFromUserName (ICatfishClientInterface uiCallback, String userpin, String recipientorMessage) {
		CatfishMessageObject o = CatfishMessageObject.obtain(); 
		o.userpin = userpin;
		o.recipientname = recipientorMessage;		
		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,2), 1);
	}

	@Override
	public void nicGetUserNameFromNic (ICatfishClientInterface uiCallback, String userpin, String recipientorMessage) {		
		CatfishMessageObject o = CatfishMessageObject.obtain(); 
		o.userpin = userpin;
		o.recipient = recipientorMessage;		
		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,1), 1);		
	}	
	
	/**
	 * Maps nic to an operation code: 5 gives 4, 2 gives 0, and any other value leaves -1, which is
	 * still posted.
	 */
	@Override
	public void nicSetUserName (ICatfishClientInterface uiCallback, int nic, String username) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.username = username;
		int operation = -1;
		
		if(nic == 5)
		{
			operation = 4;			
		}else if (nic == 2){		
			operation = 0;
		}

		catfish_service.postToServiceHandler(new NicUsernameExecutor(catfish_service,CatfishService.getRegistrationServer(),
				uiCallback,o,operation), 1);			
	}

	/**
	 * Normal-priority form of requestAllTopic.
	 */
	@Override
	public void requestAllTopic(ICatfishClientInterface ui_callback_client, String user_topic) {
		requestAllTopic(ui_callback_client,user_topic,false);
	}

	/**
	 * The read-notification executor takes only the message object, so no client interface is
	 * passed along from this call.
	 */
	@Override
	public void notifyMessagesRead(ICatfishClientInterface ui_callback_client, String p_ouruserpin, String p_recipient) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.userpin = p_ouruserpin;
		new_object.recipient = p_recipient;
		new_object.message = null;
		catfish_service.postToDBHandler(new CUIDBNotifyMessageReadExecutor(new_object));
	}
	/**
	 * The typing notice goes straight to the current server through the service handler; nothing
	 * is stored.
	 */
	@Override
	public void notifyWriting(ICatfishClientInterface ui_callback_client, String p_ouruserpin, String p_recipient) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.userpin = p_ouruserpin;
		new_object.recipient = p_recipient ;
		new_object.message = null;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), new_object, ServiceOP.SERVICEOP_UICLIENT_NOTIFYWRITING));
	}

	/**
	 * Marks the recent update as opened (open type 1).
	 */
	@Override
	public void recentUpdateOpen(ICatfishClientInterface ui_callback_cleint, String ref_key_or_userpin) {
		catfish_service.postRunnableToDbThread(new CUIDBUpdateOpen(ref_key_or_userpin,1));
	}

	/**
	 * Same as recentUpdateOpen but passes open type 2; all three recent-update methods use
	 * postRunnableToDbThread rather than postToDBHandler.
	 */
	@Override
	public void recentUpdateOpenComment(ICatfishClientInterface ui_callback_cleint, String ref_key_or_userpin) {
		catfish_service.postRunnableToDbThread(new CUIDBUpdateOpen(ref_key_or_userpin,2));
	}

	/**
	 * Same as recentUpdateOpen but passes open type 3.
	 */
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

	/**
	 * The code travels in password and field3 in imei; the executor is built from getRefCopy and
	 * the local object is recycled afterwards.
	 */
	@Override
	public void registerEmailExclusive(ICatfishClientInterface ui_callback_client, String user_email, String user_code, String field3)
	{
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.email = user_email;
		new_object.password = user_code;
		new_object.imei = field3;
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getRegistrationServer(), new_object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_REG_EXCLUSIVE));
		new_object.recycle();
	}
	
	/**
	 * Adds no transaction codes of its own; every transaction goes to Binder's own handling.
	 */
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Deletes the old message with old_sequence through CLEAR_CONFERENCE, then queues a fresh
	 * upload of the same content; both tasks go to the database handler in that order.
	 */
	@Override
	public void reSendPoolData(ICatfishClientInterface ui_callback_client, String user_pin, String user_name,
							   String reference_key, String message, int content_type, String filepath, long old_sequence) {

		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.topic_key = reference_key;
		new_object.userpin = user_pin;
		new_object.sequence = old_sequence;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client,
				new_object, DatabaseRequestOP.CLEAR_CONFERENCE));
		catfish_service.postToDBHandler(new PoolDataUploadExecutor(ui_callback_client, catfish_service,
				CatfishService.getCurrentServerHost(), user_pin,
				user_name, reference_key, message, content_type, filepath));

	}

	/**
	 * Removes the old message first and then uploads anew. The conversation key uses
	 * CatfishService.getUserPIN() while userpin takes current_login_user_pin, so the two must
	 * refer to the same user for the delete to hit the right row.
	 */
	@Override
	public void reSendCommentedDataChat(ICatfishClientInterface ui_callback_client, Context context_from_main_thread,
										String current_login_user_pin, String user_pin_in_chat, String new_body_message, String filepath,
										ICatfishUIBinder ui_binder, String ui_callback_client_id, long old_sequence) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.sequence = old_sequence;
		new_object.conversation_key = CatfishService.getUserPIN()+":"+user_pin_in_chat;
		new_object.userpin = current_login_user_pin;
		new_object.recipient = user_pin_in_chat;
		DatabaseRequestOP p_request = DatabaseRequestOP.DELETE_SINGGLE_MESSAGE;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, new_object, p_request));
		
		catfish_service.postToDBHandler(new ChatDataUploadExecutor(catfish_service, ui_callback_client, context_from_main_thread,CatfishService.getCurrentServerHost(), 
				current_login_user_pin, user_pin_in_chat, new_body_message, filepath, ui_binder, ui_callback_client_id)); 
	}

	/**
	 * The device id goes both to PinManager as the device id and into the object's password field
	 * for REGISTER_PIN_DEVICEID.
	 */
	@Override
	public void registerDeviceId(ICatfishClientInterface ui_callback_client, String pin, String username,
			String unused_param) {

		CatfishMessageObject o = new CatfishMessageObject();
		o.username = username;
		o.password = catfish_service.getDeviceId_2();
		catfish_service.postToServiceHandler(new PinManager(catfish_service,
				PinManager.PinServiceOperation.REGISTER_PIN_DEVICEID, catfish_service.getDeviceId_2(), pin, o));
	}
	
	/**
	 * registerEmailCobrandExisting and registerEmailCobrand build identical objects and differ
	 * only in the ServiceOP sent to the registration server.
	 */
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

	/**
	 * Splits the group id like a topic key and asks the pool service with code 6; nothing is read
	 * from the database here.
	 */
	@Override
	public void refreshMemberList(ICatfishClientInterface ui_callback_client, String user_pin, String group_id) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;
		o.topic_key = group_id;
		o.object_sequence = Long.parseLong(group_id.split(":")[1]);
		o.object_owner = group_id.split(":")[0];
		catfish_service.postToServiceHandler(new PoolServiceExecutor(CatfishService.getCurrentServerHost(), 6, catfish_service, user_pin, o));

	}
	
	/**
	 * refreshGroupPrivilegeType and refreshGroupMemberPrivilege differ only in the
	 * PoolPrivilegeExecutor code, 5 versus 3, and both use the one-argument post.
	 */
	@Override
	public void refreshGroupPrivilegeType(ICatfishClientInterface ui_callback_client, String user_pin, String group_id) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = group_id;
		o.userpin = user_pin;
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

	/**
	 * Removes one contact, carried in userpin, from the category with the given id.
	 */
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
		// selected_userpins must be non-null, since its length is logged before posting.
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = previous_category_group_id;
		o.recipients = selected_userpins;
		Log.d(TAG, "@@@@ removeMultipleFromCategoryGroup:"+previous_category_group_id+" "+selected_userpins.length);
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.REMOVE_MULTIPLE_FROM_CATEGORY));
		
	}
	
	/**
	 * user_pins is a single string put into recipient, together with the group id and timestamp
	 * for MOVE_TO_CATEGORY.
	 */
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

	/**
	 * Bulk form of moveToCategoryGroup: the PIN list travels in otherData.
	 */
	@Override
	public void moveMultipleFriendToCategoryGroup(ICatfishClientInterface ui_callback_client, int category_group_id, int timestamp, ArrayList selected_userpins) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.groupid = category_group_id;
		o.grouptimestamp = timestamp;
		o.otherData = selected_userpins;
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o,
				DatabaseRequestOP.MULTIPLE_MOVE_FRIEND));		
	}
	
	/**
	 * Queues the local data-profile check first and the server request second, each from its own
	 * getRefCopy, then recycles the local object.
	 */
	@Override
	public void requestAllFriendPinFromServer(ICatfishClientInterface ui_callback_client, String user_pin) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o.getRefCopy(),
				DatabaseRequestOP.CEK_OUR_DATAPROFILE));
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
		o.recycle();
	}
	
	/**
	 * Also replaces catfish_service with the given service, so every later call on this binder
	 * uses it. The order is the reverse of requestAllFriendPinFromServer: server request first,
	 * then the local check.
	 */
	public void requestAllFriendPinFromServerFromService(CatfishService catfishService, ICatfishClientInterface ui_callback_client, String user_pin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = user_pin;
		this.catfish_service = catfishService;		
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, ui_callback_client,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, o.getRefCopy(),
				DatabaseRequestOP.CEK_OUR_DATAPROFILE));
		o.recycle();
	}

	/**
	 * The update id is carried in userpin for GET_ALL_RECENTUPDATES_UP_TO_ID.
	 */
	@Override
	public void requestAllRecentUpdatesUpToId(ICatfishClientInterface ui_callback_client, String update_id) {

		CatfishMessageObject new_object = new CatfishMessageObject();
		new_object.userpin = update_id;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, ui_callback_client, new_object,
				DatabaseRequestOP.GET_ALL_RECENTUPDATES_UP_TO_ID));
	}
	
	/**
	 * The limit is the only field set; a new object is used instead of a pooled one.
	 */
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
	
	/**
	 * No message object; only the op and the current host are given.
	 */
	@Override
	public void pingServer(ICatfishClientInterface ui_callback_client) {
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this,
				ui_callback_client , CatfishService.getCurrentServerHost(), ServiceOP.SERVICEOP_UICLIENT_PINGSERVER));				
	}
	
	/**
	 * Sends a ping from user_pin_1 to user_pin_2 with a fresh sequence through
	 * CUIDBSendPINGFriendExecutor on the database handler.
	 */
	@Override
	public void pingFriend(ICatfishClientInterface ui_callback_client, String user_pin_1, String user_pin_2) {
		CatfishMessageObject chatObject = CatfishMessageObject.obtain();
		chatObject.userpin = user_pin_1;
		chatObject.recipient = user_pin_2;
		chatObject.message = null;
		chatObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		
		catfish_service.postToDBHandler(new CUIDBSendPINGFriendExecutor(this, 
				ui_callback_client, chatObject));
	}
	
	@Override
	public void requestActiveChatFriendList(
			ICatfishClientInterface ui_callback_client) {
		catfish_service.postToDBHandler(new CUIDBGetActiveChatExecutor(ui_callback_client));
	}
	
	/**
	 * Handled directly by the service on the calling thread.
	 */
	@Override
	public void requestAllProgressUploadDownload (ICatfishClientInterface ui_callback_client) {
		catfish_service.requestAllProgressUploadDownload(ui_callback_client);
	}
	
	/**
	 * The backup executor gets the stored user PIN as owner and the given PIN inside the object,
	 * with code 3 and null in place of a file.
	 */
	@Override
	public void reqUploadedFizzlinkListFromDataStorage (ICatfishClientInterface uiCallback,
			String userpin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		catfish_service.postToServiceHandler(new FizzlinkBackupExecutorV2(catfish_service,CatfishService.getRegistrationServer(),
			uiCallback,CatfishService.getUserPIN(),null,o,3));
		
	}
	
	/**
	 * Phone number and PIN travel to the current server in a getRefCopy; the local object is
	 * recycled after posting.
	 */
	@Override
	public void registerPhoneNumber (ICatfishClientInterface uiCallback, String phoneNumber, String userpin) {
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.phoneNumber = phoneNumber;
		o.userpin = userpin;	
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, uiCallback,
				CatfishService.getCurrentServerHost(), o.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REGISTERPHONENUMBER));
		o.recycle();
		
	}

	/**
	 * password is carried in message and friend_pin in username; the reference key must have the
	 * owner:sequence form, e.g. "A1:42", or parsing throws before anything is queued.
	 */
	@Override
	public void promoteFriendInPool(ICatfishClientInterface ui_callback_client, String user_pin, String friend_pin,
			String reference_key, String password) {

		CatfishMessageObject o = new CatfishMessageObject();
		o.userpin = user_pin;
		o.topic_key = reference_key;
		o.message = password;
		o.username = friend_pin;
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

	@Override
	public void requestAllGallery(ICatfishClientInterface ui_callback_client) {
		// not supported
		
	}

	/**
	 * The PIN to remove is carried in userpin.
	 */
	@Override
	public void removeBlacklistNic(ICatfishClientInterface uiCallback, String nic) {
		CatfishMessageObject new_object = CatfishMessageObject.obtain();
		new_object.userpin = nic;
				
		catfish_service.postToDBHandler(new CUIDBRemoveBlacklistNic(uiCallback, new_object));
	}

	@Override
	public void removeAllGallery(ICatfishClientInterface ui_callback_client) {
		// not supported
		
	}
	
	/*
	 *  Topic methods
	 */		
	@Override
	public void requestAllTopic(ICatfishClientInterface client, String topic_data, boolean high_prio){
		// high_prio only changes the queue, postHighPrioToDBHandler versus postToDBHandler; the
		// task is the same GET_ALL_TOPICS request with topic_data in data.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.data = topic_data;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS));
		}
	}


	/**
	 * Same topic_data convention as requestAllTopic, posted as GET_ALL_TOPICS_WITH_INVITATION and
	 * always at normal priority.
	 */
	@Override
	public void requestAllTopicWithInvitation(ICatfishClientInterface client, String topic_data){
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.data = topic_data;		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_TOPICS_WITH_INVITATION));
	}

	@Override
	public void requestAllUsergroups(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_USERGROUPS));
	}

	@Override
	public void requestPendingTopic(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_PENDING_TOPICS));
	}

	@Override
	public void requestConferenceMember(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONFERENCE_MEMBER));
	}

	/**
	 * The search text travels in message, scoped by topic_key.
	 */
	@Override
	public void requestSearchConferenceMember(ICatfishClientInterface client, String topic_key, String message) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.message = message;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.SEARCH_CONFERENCE_MEMBER));
	}

	/*
	 *  Friend methods
	 */
	@Override
	public void requestBroadcastChatList(ICatfishClientInterface client) {
		// The broadcast chat list has its own executor and takes no arguments.
		catfish_service.postToDBHandler(new CUIDBGetFriendBroadcast(client));
	}

	/**
	 * message and datafile_path carry the two extra values for GET_CHILD_GROUP_CONTACT along with
	 * the group id.
	 */
	@Override
	public void requestChildGroupFriend(ICatfishClientInterface client, long groupid, String message, String datafile_path) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.groupid = groupid;
		data.message = message;
		data.datafile_path = datafile_path;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CHILD_GROUP_CONTACT));
	}

	/**
	 * type is set to 1 before the sync executor is queued.
	 */
	@Override
	public void requestContactToSync(ICatfishClientInterface client) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.type = 1;
		catfish_service.postToDBHandler(new CUIDBRequestContactToSync(client, data));
		Log.d(TAG, "~~~requestContactToSync~~~");
	}

	/**
	 * Queues the pending request, then immediately requests the recipient's NIC profile through
	 * requestNicProfile; both go to the database handler in that order.
	 */
	@Override
	public void requestFriend(ICatfishClientInterface client, String userpin, String recipient, String message) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		data.recipient = recipient;
		data.message = message;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.ADDPENDINGREQ));
		requestNicProfile(client, recipient);
	}

	/**
	 * The caller's own object is posted as is, so later changes by the caller would be seen by the
	 * executor.
	 */
	@Override
	public void requestFriendAlias(ICatfishClientInterface client, CatfishMessageObject data) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_FRIEND_ALIAS));
	}

	@Override
	public void requestFriendList(ICatfishClientInterface client) {
		requestFriendList(client, false);
	}

	/**
	 * high_prio picks the queue; CUIDBGetAllFriendExecutor is the same either way.
	 */
	@Override
	public void requestFriendList(ICatfishClientInterface client, boolean high_prio) {
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetAllFriendExecutor(client));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetAllFriendExecutor(client));
		}
	}

	/**
	 * The true flag is the only difference from requestFriendList's executor.
	 */
	@Override
	public void requestFriendListWithLimits(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDBGetAllFriendExecutor(client, true));
	}

	/**
	 * A null PIN returns without queueing anything, so the client gets no callback.
	 */
	@Override
	public void requestFriendProfile(ICatfishClientInterface client, String userpin) {
		if (userpin == null){
			return;
		}
		catfish_service.postToDBHandler(new CUIGetFriendProfileDBExecutor(this, client, userpin, DatabaseRequestOP.GET_FRIEND_PROFILEINFO_DB));
	}

	@Override
	public void requestFriendReqList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_FRIENDREQ));
	}

	@Override
	public void requestGroupFriend(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_GROUP_CONTACT));
	}

	@Override
	public void requestPendingReqList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_ALL_PENDINGREQ));
	}

	@Override
	public void requestOfficalsList(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDBGetOfficials(client));
	}

	/**
	 * requestMyProfile and requestNicProfile build the same object; only the op differs,
	 * GET_MY_PROFILE versus NIC_PROFILE.
	 */
	@Override
	public void requestMyProfile(ICatfishClientInterface client, String userpin) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_MY_PROFILE));
	}

	@Override
	public void requestNicProfile(ICatfishClientInterface client, String userpin) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = userpin;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.NIC_PROFILE));
	}

	/**
	 * Searches recent updates by name, carried in username.
	 */
	@Override
	public void requestSearchRecentUpdates(ICatfishClientInterface client, String username) {
		CatfishMessageObject data = new CatfishMessageObject();
		data.username = username;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_ALL_RECENTUPDATES_SPECIFIC_NAME));
	}
	
	/*
	 *  Channel methods
	 */
	
	@Override
	public void requestChannelMessagesLocal(ICatfishClientInterface client, String channel_key, long sequence, long sequencebottom, int limit) {
		// The conversation key is our PIN plus ":" plus the channel key, e.g. "A1:CH9"; sequence,
		// sequencebottom and limit pass unchanged to GET_CHANNEL_MESSAGES.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.userpin = CatfishService.getUserPIN();
		data.recipient = channel_key;	
		data.conversation_key = data.userpin + ":" + channel_key;
		data.sequence = sequence;
		data.sequencebottom = sequencebottom;
		data.limit = limit;
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CHANNEL_MESSAGES));		
	}
	
	/*
	 *  Message methods
	 */
	@Override
	public void requestChatConvGetLatest(ICatfishClientInterface client, String conversation_key, long data_sequence, 
			boolean is_getAllLatest, boolean high_prio) {
		// The sequence argument is stored in timestamp, as in the other conversation queries;
		// is_latest is always true here and is_getAllLatest is the caller's choice.
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.is_latest = true;
		data.is_getAllLatest = is_getAllLatest;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	/**
	 * is_search marks the request and message holds the keyword, on the same executor used for
	 * paging.
	 */
	@Override
	public void requestChatConvSearchResult(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, String search_keyword, boolean high_prio){
		CatfishMessageObject data = CatfishMessageObject.obtain();
		
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.is_search = true;
		data.message = search_keyword;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	/**
	 * Normal-priority form.
	 */
	@Override
	public void requestChatConvWithLimit(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news) {
		requestChatConvWithLimit(client, conversation_key, data_sequence, c_limit, data_sequence_news, false);
	}
	
	/**
	 * data_sequence goes into timestamp and data_sequence_news into data_sequence.
	 */
	@Override
	public void requestChatConvWithLimit(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.data_sequence = data_sequence_news;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	@Override
	public void requestChatConvWithLimitTags(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, String tag_list) {
		requestChatConvWithLimitTags(client,conversation_key, data_sequence, c_limit, data_sequence_news, tag_list, false);
	}

	/**
	 * Adds the tag list in tags to the fields of requestChatConvWithLimit.
	 */
	@Override
	public void requestChatConvWithLimitTags(ICatfishClientInterface client, String conversation_key, 
			long data_sequence, int c_limit, long data_sequence_news, String tag_list, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.timestamp = data_sequence;
		data.limit = c_limit;
		data.data_sequence = data_sequence_news;
		data.tags = tag_list;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvWithLimitExecutor(client,data));
		}
	}
	
	/**
	 * need_count is stored in is_need_count; high_prio picks the queue.
	 */
	@Override
	public void requestChatConversation(ICatfishClientInterface client, String conversation_key, boolean need_count, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.is_need_count = need_count;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetChatConvExecutor(client,data));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetChatConvExecutor(client,data));
		}
		
	}
	
	/**
	 * Note the argument order differs from the four-argument form: need_count comes before the
	 * key.
	 */
	@Override
	public void requestChatConversation(ICatfishClientInterface client, boolean need_count, String conversation_key) {
		requestChatConversation(client, conversation_key, need_count, false);
	}

	/**
	 * The starting sequence is stored in timestamp; message goes to CUIDBGetImageExecutor as a
	 * separate argument rather than in the object.
	 */
	@Override
	public void requestChatImages(ICatfishClientInterface client, String conversation_key, long sequence, String message, int limit, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.limit = limit;
		data.timestamp = sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetImageExecutor(client,data, message));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetImageExecutor(client,data, message));
		}
	}


	/**
	 * itemID travels in message and spaceStr in datafile_path.
	 */
	@Override
	public void requestContactsCategoryLike(
			ICatfishClientInterface client, String conversationKey, long groupID, String itemID, String spaceStr) {		
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversationKey;
		data.groupid = groupID;
		data.message = itemID;
		data.datafile_path = spaceStr;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONTACTS_CATEGORY_LIKE));		
	}

	/**
	 * itemID is stored as conversation_key.
	 */
	@Override
	public void requestContactsLike(ICatfishClientInterface client, String itemID) {		
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = itemID;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_CONTACTS_LIKE));		
	}

	/**
	 * Only the exact string "chat" selects DELETE_ALL_CHAT; any other value selects
	 * DELETE_ALL_STATUSCOM, and null throws at equals.
	 */
	@Override
	public void requestDeleteAllMessage(
			ICatfishClientInterface client, long sequence, String typeTab) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.sequence = sequence;
		DatabaseRequestOP databaseRequestOP;
		if(typeTab.equals("chat")){
			databaseRequestOP = DatabaseRequestOP.DELETE_ALL_CHAT;
		} else  {
			databaseRequestOP = DatabaseRequestOP.DELETE_ALL_STATUSCOM;
		}
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, databaseRequestOP) );
		
	}
	
	@Override
	public void requestMusicConv(ICatfishClientInterface client, int type, String conversation_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.type = type;
		catfish_service.postToDBHandler(new CUIDBGetMusicChatExecutor(client,data));
		
	}


	/**
	 * Same as requestMusicConv plus a sequence, using the same executor.
	 */
	@Override
	public void requestMusicConvSingle(ICatfishClientInterface client, int type, String conversation_key, long sequence) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		data.type = type;
		data.sequence = sequence;
		catfish_service.postToDBHandler(new CUIDBGetMusicChatExecutor(client,data));		
	}


	@Override
	public void requestNicMessage(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_FRIEND_NIC_MESSAGE));
	}


	@Override
	public void requestNicMessageConv(ICatfishClientInterface client, String conversation_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_NIC_MESSAGE_CONV));		
	}

	
	/**
	 * The key is logged and passed to CUIDBGetObjectConvExecutor.
	 */
	@Override
	public void requestObjCommConversation(ICatfishClientInterface client, String conversation_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.conversation_key = conversation_key;
		Log.d(TAG, "Request object Conversation uibinder: " + conversation_key);
		catfish_service.postToDBHandler(new CUIDBGetObjectConvExecutor(client,data));
		
	}


	/*
	 *  Pool methods
	 */
	@Override
	public void requestPoolDiscuss(ICatfishClientInterface client, String topic_key) {
		requestPoolDiscuss(client, topic_key, false);
	}

	/**
	 * Same priority switch as requestAllTopic.
	 */
	@Override
	public void requestPoolDiscuss(ICatfishClientInterface client, String topic_key, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS));
		}
	}

	@Override
	public void requestPoolDiscussCount(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_COUNT));
	}

	/**
	 * timestamp, limit and is_getAllLatest are copied for GET_POOL_DISCUSS_LATEST.
	 */
	@Override
	public void requestPoolDiscussLatest(ICatfishClientInterface client, String topic_key, long timestamp, int limit, 
			boolean is_getAllLatest, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.is_getAllLatest = is_getAllLatest;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_LATEST));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_LATEST));
		}
	}

	@Override
	public void requestPoolDiscussWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit) {
		requestPoolDiscussWithLimit(client, topic_key, timestamp, data_sequence, limit, false);
	}

	@Override
	public void requestPoolDiscussWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.data_sequence = data_sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT));
		} else {
			catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT));
		}
	}

	/**
	 * Reuses GET_POOL_DISCUSS_WITH_LIMIT with CUIDBGetImageExecutor and the extra value 2; message
	 * goes to the executor, not into the object.
	 */
	@Override
	public void requestPoolImagesWithLimit(ICatfishClientInterface client, String topic_key, long timestamp, 
			long data_sequence, int limit, String message, boolean high_prio) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.timestamp = timestamp;
		data.limit = limit;
		data.data_sequence = data_sequence;
		
		if (high_prio){
			catfish_service.postHighPrioToDBHandler(new CUIDBGetImageExecutor(client, data, message, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT, 2));
		} else {
			catfish_service.postToDBHandler(new CUIDBGetImageExecutor(client, data, message, DatabaseRequestOP.GET_POOL_DISCUSS_WITH_LIMIT, 2));
		}
	}

	/**
	 * Topic key and sequence identify the item whose likes are listed.
	 */
	@Override
	public void requestPoolLikeList(ICatfishClientInterface client, String topic_key, long sequence) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		data.sequence = sequence;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_POOL_LIKE_LIST));
	}

	@Override
	public void requestSingleDiscus(ICatfishClientInterface client, String topic_key) {
		CatfishMessageObject data = CatfishMessageObject.obtain();
		data.topic_key = topic_key;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , data, DatabaseRequestOP.GET_SINGLE_DISCUSS));
	}


	/*
	 *  Misc methods
	 */
	@Override
	public void requestBlacklistPin(ICatfishClientInterface client) {
		// The one-argument executor form fetches the whole blacklist.
		catfish_service.postToDBHandler(new CUIDBGetBlacklistNicExecutor(client));
	}
	
		
	/**
	 * Passes null explicitly as the message object.
	 */
	@Override
	public void requestLastTimeStamp(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, null, DatabaseRequestOP.GET_LAST_TIMESTAMP));
	}

	@Override
	public void requestServerMessage(ICatfishClientInterface client) {
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client , DatabaseRequestOP.GET_SERVER_MESSAGE));
	}

	@Override
	public void requestMigrateKey(ICatfishClientInterface client) {
	}

    /**
     * Clears notification bookkeeping on the calling thread through the service's notification
     * manager.
     */
    @Override
    public void resetChatNotifList(ICatfishClientInterface client) {
        catfish_service.getNM().resetArrayForNotifChat();
    }

    /**
     * Queues RESENDINGADDREQ and then requestUpdateNicProfile for the recipient, where
     * requestFriend calls requestNicProfile.
     */
    @Override
    public void resendingRequestFriend(ICatfishClientInterface client, String userpin, String recipient, String message) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = userpin;
        msgObject.recipient = recipient;
        msgObject.message = message;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject,
                DatabaseRequestOP.RESENDINGADDREQ));
        requestUpdateNicProfile(client, recipient);
    }

    @Override
    public void resetFriendAlias(ICatfishClientInterface client, String userpin) {
    }

    @Override
    public void resetOfficialMessageNotifList(ICatfishClientInterface client) {
        catfish_service.getNM().getNotifChannel().resetArrayForNotifOfficialMessage();
    }

    @Override
    public void resetPoolNotifList(ICatfishClientInterface client) {
        catfish_service.getNM().resetArrayForNotifPool();
    }

    /**
     * Goes through a static reset on CatfishService, while storeTemptDrawable and getTemptDrawable
     * use the instance.
     */
    @Override
    public void resetTemptDrawable() {
        CatfishService.resetStoredDrawable();
    }

    /**
     * resetPassword, resetPasswordActivation and resendActivation each go to the registration
     * server with their own ServiceOP and recycle the local object after posting.
     */
    @Override
    public void resetPassword(ICatfishClientInterface client, String email) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.email = email;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client, CatfishService.getRegistrationServer(),
                msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD));
        msgObject.recycle();
    }

    /**
     * The code is stored in email_code, not password.
     */
    @Override
    public void resetPasswordActivation(ICatfishClientInterface client, String email, String password, String code) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.email = email;
        msgObject.password = password;
        msgObject.email_code = code;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client, CatfishService.getRegistrationServer(),
                msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD_ACTIVATION));
        msgObject.recycle();
    }

    @Override
    public void resendActivation(ICatfishClientInterface client, String email, String password) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.email = email;
        msgObject.password = password;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client, CatfishService.getRegistrationServer(),
                msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_RESEND_ACTIVATION));
        msgObject.recycle();
    }

    @Override
    public void requestSingleOffical(ICatfishClientInterface client, String userpin) {
        catfish_service.postToDBHandler(
                new CUIDBGetOfficials(client, userpin));
    }

    /**
     * Deletes the old chat message, keyed by our PIN plus ":" plus conv_key and the old sequence,
     * then sends the text again with a fresh sequence and the caller's message type. The second
     * object is created with new, so the two tasks never share one.
     */
    @Override
    public void resendChatQuote(ICatfishClientInterface client, long sequence, String conv_key, String message, String username, MessageType messagetype) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.sequence = sequence;
        msgObject.conversation_key = CatfishService.getUserPIN() + ":" + conv_key;
        msgObject.userpin = conv_key;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.DELETE_SINGGLE_MESSAGE));

        msgObject = new CatfishMessageObject();
        msgObject.userpin = CatfishService.getUserPIN();
        msgObject.recipient = conv_key;
        msgObject.message = message;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.messagetype = messagetype;
        msgObject.username = username;
        catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, client, msgObject));
    }

    /**
     * Clears the old conference message by sender and sequence, then resends the text as QUOTE
     * with a fresh sequence through SEND_CONV_MESSAGE.
     */
    @Override
    public void resendQuotedMessageConverence(ICatfishClientInterface client, String sender, String topic, long sequence,
                                              String message, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = topic;
        msgObject.userpin = sender;
        msgObject.sequence = sequence;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.CLEAR_CONFERENCE));

        msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = CatfishService.getUserPIN();
        msgObject.username = username;
        msgObject.message = message;
        msgObject.topic_key = topic;
        msgObject.messagetype = MessageType.QUOTE;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SEND_CONV_MESSAGE));
    }

    /**
     * Same two steps as resendQuotedMessageConverence but resent as MESSAGE.
     */
    @Override
    public void resendSingleConferenceMessage(ICatfishClientInterface client, String sender, String conv_key, long sequence, String contents, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = conv_key;
        msgObject.userpin = sender;
        msgObject.sequence = sequence;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.CLEAR_CONFERENCE));

        msgObject = new CatfishMessageObject();
        msgObject.userpin = CatfishService.getUserPIN();
        msgObject.username = username;
        msgObject.topic_key = conv_key;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.message = contents;
        msgObject.messagetype = MessageType.MESSAGE;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SEND_CONV_MESSAGE));
    }

    /**
     * Same two steps for a one-to-one chat: the old message is deleted from ourPIN:sender and the
     * text goes out again via CUIDBSendMessageExecutor.
     */
    @Override
    public void resendSingleMessage(ICatfishClientInterface client, long sequence, String sender, String message, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.sequence = sequence;
        msgObject.conversation_key = CatfishService.getUserPIN() + ":" + sender;
        msgObject.userpin = sender;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.DELETE_SINGGLE_MESSAGE));

        msgObject = new CatfishMessageObject();
        msgObject.userpin = CatfishService.getUserPIN();
        msgObject.recipient = sender;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.message = message;
        msgObject.username = username;
        Log.d(TAG, "-- sendMessage to db executor");
        catfish_service.postToDBHandler(new CUIDBSendMessageExecutor(this, client, msgObject));
    }

    @Override
    public void requestSingleMessage(ICatfishClientInterface client, String sender, long sequence) {
        // Request single message with CatfishMessageObject
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = sender;
        msgObject.sequence = sequence;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.GET_SINGLE_MESSAGE));
    }

    @Override
    public void requestSingleMessageGroup(ICatfishClientInterface client, String sender, long sequence) {
        // Request single message with CatfishMessageObject
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = sender;
        msgObject.sequence = sequence;
        msgObject.groupname = sender;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.GET_SINGLE_MESSAGE));
    }

    /**
     * requestUserCategories
     *
     * @param client       - client
     * @param userSlinkKey - 회원 고양이 친구 슬링크
     */
    @Override
    public void requestUserCategories(ICatfishClientInterface client, String userSlinkKey) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = userSlinkKey;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.GET_USER_CATEGORIES));
    }

    /**
     * The slink is handed directly to CUIGetSlinkChaceDBExecutor.
     */
    @Override
    public void requestSlinkChace(ICatfishClientInterface client, String slink) {
        catfish_service.postToDBHandler(new CUIGetSlinkChaceDBExecutor(client, slink));
    }

    /**
     * The slink travels in conversation_key.
     */
    @Override
    public void requestUserLikeList(ICatfishClientInterface iCatfishClientInterface, String slink) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = slink;
        catfish_service.postToDBHandler(new CUIDBGetUserLikeListExecutor(iCatfishClientInterface, msgObject));
    }

    /**
     * Protocol requestStatCommConversation
     *
     * @param client      - client
     * @param slinkObject - 고양이 친구 슬링크
     */
    @Override
    public void requestStatCommConversation(ICatfishClientInterface client, String slinkObject) {
        requestStatCommConversation(client, slinkObject, false);
    }

    /**
     * higherPriority chooses the queue, as high_prio does elsewhere.
     */
    @Override
    public void requestStatCommConversation(ICatfishClientInterface client, String slinkObject, boolean higherPriority) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = slinkObject;
        if (higherPriority)
            catfish_service.postHighPrioToDBHandler(
                    new CUIDBGetStatCommConvExecutor(client, msgObject));
        else
            catfish_service.postToDBHandler(
                    new CUIDBGetStatCommConvExecutor(client, msgObject));
    }

    @Override
    public void requestUnreadStatusCommentCount(ICatfishClientInterface client) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, DatabaseRequestOP.GET_UNREAD_STATUS_COMMENT_COUNT));
    }

    @Override
    public void requestUpdateAllFriend(ICatfishClientInterface client, String newProfileHash) {
        // Actually, we don't need to request discriptor.
        // we can just signal here to do some thing and that's it.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, DatabaseRequestOP.UPDATE_ALL_FRIENDS));
    }

    /**
     * Queues three independent service tasks for the same pair in this order: profile update, user
     * activity, and data profile.
     */
    @Override
    public void requestUpdateFriendProfile(ICatfishClientInterface client, String requestere, String recipient) {
        Log.e(TAG, "Request Friend update:" + recipient);
        // actual post to service
        catfish_service.postToServiceHandler(
                new UpdateFriendProfileExecutor(this, catfish_service, CatfishService.getCurrentServerHost(), client, requestere, recipient));
        catfish_service.postToServiceHandler(
                new GetUserActivityExecutor(this, catfish_service, CatfishService.getCurrentServerHost(), client, requestere, recipient));
        catfish_service.postToServiceHandler(
                new GetUserDataProfileExecutor(this, catfish_service, CatfishService.getCurrentServerHost(), client, requestere, recipient));
    }

    /**
     * Not part of the interface; resendingRequestFriend and updateFriendRequesterProfile call it.
     * The PIN goes into userpin for NIC_PROFILE_UPDATE.
     */
    public void requestUpdateNicProfile(ICatfishClientInterface client, String recipient) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = recipient;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.NIC_PROFILE_UPDATE));
    }


    /**
     * The contact name travels in recipient; ExternalContactExecutor runs with code 5 on the
     * service handler.
     */
    @Override
    public void requestUpdatePhoneContactProfile(ICatfishClientInterface client, String phonenum,
                                            String name) {
        Log.e(TAG, "requestUpdatePhoneContactProfile:" + name);
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.recipient = name;
        catfish_service.postToServiceHandler(new ExternalContactExecutor(
                client, this, catfish_service, CatfishService.getCurrentServerHost(), msgObject, 5));
    }

    /**
     * This and requestUploadFizzlinkListAndBackup differ only in op, UPLOAD_FIZZLINK_LIST or
     * UPLOAD_BACKUP_FIZZLINK_LIST.
     */
    @Override
    public void requestUploadFizzlinkList(ICatfishClientInterface client) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
                DatabaseRequestOP.UPLOAD_FIZZLINK_LIST));
    }

    @Override
    public void requestUploadFizzlinkListAndBackup(ICatfishClientInterface client) {
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
                DatabaseRequestOP.UPLOAD_BACKUP_FIZZLINK_LIST));
    }

    /**
     * Removing before adding keeps at most one entry per number: selecting an already selected
     * number leaves one entry, and deselecting removes it whether or not it was present.
     */
    @Override
    public void selectContact(String phonenum, boolean selected) {
        CatfishService.mContactSelection.remove(phonenum);
        if (selected)
            CatfishService.mContactSelection.add(phonenum);
    }

    /**
     * All arguments pass straight to FriendListBcast on the service handler.
     */
    @Override
    public void sendBcastToFriendlist(ICatfishClientInterface client,
                                      String userslinkkey, String username,
                                      int type, String fizzlink, String message, long sequence, long object_sequence, String friendname) {
        catfish_service.postToServiceHandler(
                new FriendListBcast(client, catfish_service, CatfishService.getCurrentServerHost(),
                        userslinkkey,
                        username,
                        type, fizzlink, message, sequence, object_sequence, friendname));
    }

    /**
     * Image, video and voice status broadcasts share StatusDataBcastUploadExecutor; the last
     * argument is datapath here, the literal "video" in sendBroadcastVideoStatus and "voice" in
     * sendBroadcastVoiceStatus.
     */
    @Override
    public void sendBroadcastImageStatus(ICatfishClientInterface client, Context context, String userslinkkey,
                                         String username, String slink, String comment, long ad_sequence, ICatfishUIBinder bindigObject, String datapath) {
        catfish_service.postToDBHandler(new StatusDataBcastUploadExecutor(catfish_service,
                client, context, CatfishService.getCurrentServerHost(), userslinkkey,
                username, slink, comment, ad_sequence, bindigObject, datapath));
    }

    /**
     * A null or empty group name leaves conversation_key unset, which is how the five-argument
     * overload sends an unnamed broadcast; a fresh sequence and BCASTMESSAGE type are always set.
     */
    @Override
    public void sendBroadcastMessage(ICatfishClientInterface client, String userpin, String groupName, String[] upins, String[] names, String message) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.messagetype = MessageType.BCASTMESSAGE;
        msgObject.userpin = userpin;
        msgObject.recipients = upins;
        msgObject.recipientnames = names;
        msgObject.message = message;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        if (groupName != null && !groupName.equals(""))
            msgObject.conversation_key = groupName;
        catfish_service.postToDBHandler(new CUIDBSendBCASTExecutor(this, client, msgObject));
    }

    @Override
    public void sendBroadcastMessage(ICatfishClientInterface client, String userpin, String[] upins, String[] names, String message) {
        sendBroadcastMessage(client, userpin, null, upins, names, message);
    }

    @Override
    public void sendBroadcastVideoStatus(ICatfishClientInterface client, Context context, String userslinkkey,
                                         String username, String slink, String comment, long ad_sequence, ICatfishUIBinder bindingObject) {
        catfish_service.postToDBHandler(new StatusDataBcastUploadExecutor(catfish_service, client,
                context, CatfishService.getCurrentServerHost(), userslinkkey,
                username, slink, comment, ad_sequence, bindingObject, "video"));
    }

    /**
     * Only the server request; unlike requestAllFriendPinFromServer, no local data-profile check
     * is queued.
     */
    @Override
    public void restoreAllFriendPinFromServer(ICatfishClientInterface client, String requester) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = requester;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
                CatfishService.getCurrentServerHost(), msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
        msgObject.recycle();
    }

    /**
     * Queues one thumbnail request per list entry, each with its own object and posting argument
     * 1; every entry must be a String or the cast throws, and an empty list queues nothing.
     */
    @Override
    public void restoreFizzlinkThumbnail(ICatfishClientInterface client, List bkpList) {
        String slinkEncoded = null;
        for (int i = 0; i < bkpList.size(); i++) {
            slinkEncoded = (String) bkpList.get(i);
            CatfishMessageObject msgObject = CatfishMessageObject.obtain();
            msgObject.slink = slinkEncoded;
            catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
                    null, msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL), 1);
        }
    }

    /**
     * Asks PinManager to look up our PIN from the device id, with username and password in a new
     * object.
     */
    @Override
    public void restoreFromServer(ICatfishClientInterface iCatfishClientInterface, String userpin, String username, String password) {
        CatfishMessageObject msgObject = new CatfishMessageObject();
        msgObject.username = username;
        msgObject.password = password;

        catfish_service.postToServiceHandler(
                new PinManager(catfish_service, PinManager.PinServiceOperation.GETPINFROMDEVID, catfish_service.getDeviceId_2(), userpin, msgObject)
        );
    }

    /**
     * Carries the save title in title and the sender name in sendername next to the key and path
     * for SAVE_CHAT.
     */
    @Override
    public void saveChatConversation(ICatfishClientInterface client, String conv_key, String filepath, String savetitle, String sendername) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = conv_key;
        msgObject.datafile_path = filepath;
        msgObject.title = savetitle;
        msgObject.sendername = sendername;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SAVE_CHAT));
    }

    /**
     * Copies the file at filepath into a private app file, then copies that into the app's
     * external files folder under a backup_ name, all on the database handler. Any exception ends
     * the copy without a log.
     */
    @Override
    public void saveChatFile(ICatfishClientInterface client, String conv_key, String filepath) {
        catfish_service.postToDBHandler(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;
                FileInputStream fis;
                // Name is key, "chat" and whole seconds: key "A1:B2" at 1234567890 ms gives
                // "A1:B2_chat_1234567.txt".
                String filenameToSave = conv_key + "_" + "chat" + "_" + System.currentTimeMillis() / 1000 + ".txt";

                try {
                    fos = catfish_service.getApplicationContext().openFileOutput(filenameToSave, Context.MODE_PRIVATE);
                    fis = new FileInputStream(filepath);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    // read returns -1 at end of stream, ending the loop; the 1024-byte buffer is
                    // reused for the second copy.
                    while ((n = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fis.close();
                    fos.close();

                    // then copy to External dir...
                    fis = catfish_service.getApplicationContext().openFileInput(filenameToSave);
                    // The external copy's name is the private name prefixed with backup_, e.g.
                    // "backup_A1:B2_chat_1234567.txt"; an existing file of that name is
                    // overwritten because append is false.
                    filenameToSave = "backup_" + filenameToSave;
                    File f = new File(catfish_service.getApplicationContext().getExternalFilesDir(null), filenameToSave);
                    fos = new FileOutputStream(f, false);
                    n = 0;
                    while ((n = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fis.close();
                    fos.close();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The sender goes into userpin and the key into topic_key, with path and title, for
     * SAVE_CONFERENCE.
     */
    @Override
    public void saveConferenceConversation(ICatfishClientInterface client, String sender, String conv_key, String filepath, String savetitle) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = conv_key;
        msgObject.userpin = sender;
        msgObject.datafile_path = filepath;
        msgObject.title = savetitle;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SAVE_CONFERENCE));
    }

    /**
     * Identical to saveChatFile except that the file names use "group" instead of "chat".
     */
    @Override
    public void saveConferenceFile(ICatfishClientInterface client, String conv_key, String filepath) {
        catfish_service.postToDBHandler(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;
                FileInputStream fis;
                String filenameToSave = conv_key + "_" + "group" + "_" + System.currentTimeMillis() / 1000 + ".txt";

                try {
                    fos = catfish_service.getApplicationContext().openFileOutput(filenameToSave, Context.MODE_PRIVATE);
                    fis = new FileInputStream(filepath);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    while ((n = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fis.close();
                    fos.close();

                    // then copy to External dir...
                    fis = catfish_service.getApplicationContext().openFileInput(filenameToSave);
                    filenameToSave = "backup_" + filenameToSave;
                    File f = new File(catfish_service.getApplicationContext().getExternalFilesDir(null), filenameToSave);
                    fos = new FileOutputStream(f, false);
                    n = 0;
                    while ((n = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fis.close();
                    fos.close();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stores the received fizzlink message with a fresh sequence, then starts fetching its data
     * through getSlink. source keeps tablekey and object_sequence keeps origin_sequence.
     */
    @Override
    public void saveMessageFizzlinkToDb(ICatfishClientInterface client, String owner,
                                        String thisuser, String friendname, String msgcontent, MessageType type,
                                        Context context, int tablekey, long origin_sequence) {
        CatfishMessageObject msgObject = new CatfishMessageObject();
        msgObject.userpin = owner; // slink owner
        msgObject.recipient = thisuser; // current user
        msgObject.message = msgcontent; // slink data json
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.username = friendname; // slink title
        msgObject.messagetype = type; // slink bcast cat
        msgObject.source = tablekey;
        msgObject.object_sequence = origin_sequence;

        // Message insertion to db
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor
                (this, client, msgObject, DatabaseRequestOP.STORE_FIZZLINK_FROM_RECIPIENT));

        Log.e(TAG, "message content:" + msgcontent);
        String msgId = null;
        // tablekey 0 names a chat, owner "A1" and user "B2" giving "A1:B2"; 1 names a status
        // comment, giving "sc:B2:42" for origin sequence 42; any other value leaves msgId null.
        if (tablekey == 0) {
            msgId = owner + ":" + thisuser;
        } else if (tablekey == 1) {
            msgId = "sc:" + thisuser + ":" + String.valueOf(origin_sequence);
        }

        // getSlink receives positionally the JSON's objowner, the parsed objsequence, its
        // datapath, the full JSON, tablekey, thisuser, msgId, the new row's sequence and
        // origin_sequence. A missing or non-numeric objsequence makes parseLong throw after the
        // database task has already been queued.
        getSlink(client, context,
                getSlinkFromJson(msgcontent, "objowner"),
                Long.parseLong(getSlinkFromJson(msgcontent, "objsequence")),
                getSlinkFromJson(msgcontent, "datapath"),
                msgcontent, tablekey, thisuser, msgId, msgObject.sequence, origin_sequence);
    }

    /**
     * Acts only when messageType equals the ordinal of SHARE_SLINK_AT_POOL; any other value
     * returns without doing anything.
     */
    @Override
    public void saveMessageFizzlinkToDbForPool(ICatfishClientInterface client, String sender,
                                               String title, ArrayList conversationKeys, String contents, int messageType, Context context, int tablekey) {
        final int RestAPI_MessageType_SHARE_SLINK_AT_POOL = MessageType.SHARE_SLINK_AT_POOL.ordinal();
        if (messageType == RestAPI_MessageType_SHARE_SLINK_AT_POOL) {
            Log.d(TAG, "message" + contents);

            // If the JSON has a slink field the share is delegated to shareMessageToConferences,
            // which sends it to every topic through SEND_POOL_SLINK, and nothing is stored here.
            if (getSlinkFromJson(contents, "slink") != null) {
                shareMessageToConferences(client, conversationKeys, sender, title, contents, messageType);
                return;
            }

            // Otherwise each conversation key gets its own stored row and getSlink call, with a
            // fresh sequence, a null user and origin sequence 0; every element must be a String.
            for (String conv_key : (ArrayList<String>) conversationKeys) {
                // db insert for each conversation
                CatfishMessageObject msgObject = new CatfishMessageObject();
                msgObject.userpin = sender;
                msgObject.username = title;
                msgObject.topic_key = conv_key;
                msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
                msgObject.message = contents;
                msgObject.messagetype = MessageType.SHARE_SLINK_AT_POOL;
                msgObject.source = tablekey;
                catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject,
                        DatabaseRequestOP.STORE_FIZZLINK_FROM_RECIPIENT));

                getSlink(client, context,
                        getSlinkFromJson(contents, "objowner"),
                        Long.parseLong(getSlinkFromJson(contents, "objsequence")),
                        getSlinkFromJson(contents, "datapath"),
                        contents, tablekey, null, conv_key, msgObject.sequence, 0L);
            }
        }
    }

    /**
     * The slink is backed up through BACKUP_SAVED_FIZZLINK.
     */
    @Override
    public void saveToMyFizzlink(ICatfishClientInterface client, String slinkEncoded) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.slink = slinkEncoded;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.BACKUP_SAVED_FIZZLINK));
    }

	// Interface to UI

	@Override
	public void sendBroadcastVoice( ICatfishClientInterface caller, String sender, String[] recipient, String[] topic_key, String sender_name, String voice_file_path, String message ) {
		// The voice broadcast upload runs on the database handler and is constructed without the
		// caller's interface.
		this.catfish_service.postToDBHandler(new VoiceBcastUploadExecutor (this.catfish_service, CatfishService.getCurrentServerHost(), sender, recipient, topic_key, sender_name, voice_file_path, message));
	}
	
	@Override
	public void sendBroadcastVoiceStatus( ICatfishClientInterface caller, Context context, String sender,  String sender_name, String voice_file_path, String message, long source_sequence,  ICatfishUIBinder binder ) { 
		this.catfish_service.postToDBHandler( new StatusDataBcastUploadExecutor ( this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, sender_name, voice_file_path, message, source_sequence, binder, "voice"  ));
	}
	
	/**
	 * Single-recipient form; the array overload below passes null for the single recipient and the
	 * array after it.
	 */
	@Override
	public void sendCommentedDataChat( ICatfishClientInterface caller,  Context context, String sender,  String recipient, String path_to_file,  String caption, ICatfishUIBinder binder, String data_type) {
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, recipient, path_to_file, caption, binder, data_type));
	}
	
	@Override
	public void sendCommentedDataChat( ICatfishClientInterface caller,  Context context, String sender,  String[] recipient, String path_to_file,  String caption, ICatfishUIBinder binder, String data_type) {
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, context, CatfishService.getCurrentServerHost(), sender, null, recipient, path_to_file, caption, binder, data_type));
	}
	
	/**
	 * All arguments, including the recipient array, pass to SendContactsExecutor on the database
	 * handler.
	 */
	@Override
	public void sendContactsTo (  ICatfishClientInterface caller, String sender, String sender_name, String caption, String[] recipients) {
		this.catfish_service.postToDBHandler(new SendContactsExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), sender, sender_name, caption, recipients));
	}
	
	/**
	 * Wraps the text in JSON chosen by the subtype and sends it through sendMessage with
	 * GENERAL_PURPOSE_MESSAGE, which skips the database. The subtype indexes
	 * GPMessageType.values(), so a value outside its range throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void sendGeneralPurposeMessage ( ICatfishClientInterface caller, String sender, String recipient, String sender_name, String message, int subtype) {
		String ms="";
		JSONObject json;
		switch ( GPMessageType.values()[ subtype ] ) {
		// The first three cases build JSON with message_type, message, senderpin and sendername
		// and differ only in the message_type string.
		case INVITOR_CANCEL_INVITE:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "invitor_cancel_invite");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DECLINE_FRIEND_INVITATION:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "decline_friends_invitation");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case VOICE_CALL:
			try {
				json = new JSONObject() ;
				json.put ( "message_type", "voice_call");
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CALL_HANG_DONE:
			Log.d(TAG, "... sendGeneralPurposeMessage CALL_HANG_DONE biar g masuk case default");
			// sent without a message_type
			try {
				json = new JSONObject() ;
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LINE_CALL_IS_BUSY:
			Log.d(TAG, "... sendGeneralPurposeMessage LINE_CALL_IS_BUSY biar g masuk case default");
			// sent without a message_type
			try {
				json = new JSONObject() ;
				json.put ( "message", message);
				json.put ( "senderpin", sender);
				json.put ( "sendername", sender_name);
				ms = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Any other GPMessageType returns without sending.
		default:
			Log.d(TAG, "!!!!!!! sendGeneralPurposeMessage NO TYPE DEFINED, STOP!");
			return;
		}
		// The subtype is passed through as messageSubtype along with the JSON.
		sendMessage (caller, subtype,  sender,  recipient,  sender_name,  ms,  MessageType.GENERAL_PURPOSE_MESSAGE);
	}
	
	/**
	 * Central one-to-one send: stamps a fresh sequence, normalizes sticker JSON, then picks the
	 * database or direct-server path through isNeedStoreToDB.
	 */
	@Override
	public void sendMessage (ICatfishClientInterface caller, int messageSubtype, String userpin, String recipient, String sender_name, String message, CatfishRESTAPI.MessageType messageType) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.messagetype = messageType;
		o.subtype = messageSubtype;
		o.userpin = userpin;
		o.recipient = recipient;
		o.message = message;
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.username = sender_name;
		
		if ( messageType == CatfishRESTAPI.MessageType.STIKER_MESSAGE ) {
			try {
				// Parsing and re-serializing drops extra whitespace, e.g. { "id" : 3 } becomes
				// {"id":3}; invalid JSON leaves the text as given.
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}         
				
		// The direct path uses the two-argument post with 1.
		if ( isNeedStoreToDB( messageType, messageSubtype) ) {
			Log.d(TAG, "... sendMessage to db executor, seqqq:"+o.sequence);
			this.catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, caller, o));
		} else {
			this.catfish_service.postToServiceHandler(new UIClientSendMessageWTypeExecutor(this, this.catfish_service, CatfishService.getCurrentServerHost(), caller, o), 1);
		}		
	}
	
	/**
	 * Plain text with subtype 0 and type MESSAGE, so it always takes the database path.
	 */
	@Override
	public void sendMessage(ICatfishClientInterface caller, String userpin, String recipient, String sender_name, String message) {
		sendMessage (caller, 0, userpin,recipient,sender_name,message,CatfishRESTAPI.MessageType.MESSAGE);

	}
	
	/**
	 * Conference text always goes through SEND_CONV_MESSAGE with type MESSAGE and a fresh
	 * sequence.
	 */
	@Override
	public void sendMessageConverence(ICatfishClientInterface caller, String topic_key, String userpin, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.topic_key 	= topic_key;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		o.message 		= message;
		o.messagetype 	= MessageType.MESSAGE;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	/**
	 * Only STIKER_MESSAGE_POOL is normalized here; every type is stored through SEND_CONV_MESSAGE.
	 */
	@Override
	public void sendMessageConverenceWType(ICatfishClientInterface caller, String topic_key,  String userpin, String sender_name, String message, MessageType messageTipe) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.topic_key 	= topic_key;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		o.message 		= message;
		o.messagetype 	= messageTipe;

		if ( o.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL ) {
			try {
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	/**
	 * Unlike sendMessage, always uses the database path, even for GENERAL_PURPOSE_MESSAGE.
	 */
	@Override
	public void sendMessageWithMessageTipe (ICatfishClientInterface caller, String userpin, String recipient, String sender_name, String message, MessageType messageTipe) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin; 
		o.recipient = recipient;
		o.message = message;
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.username = sender_name;
		o.messagetype = messageTipe;
		
		if ( messageTipe == CatfishRESTAPI.MessageType.STIKER_MESSAGE ) {
			try {
				o.message = new JSONObject (message).toString(); // normalized JSON
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		this.catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, caller, o));
	}
	

	/**
	 * The recipient is upper-cased with Locale.US like blackListNic's PIN, so the stored recipient
	 * is upper-case whatever the input case.
	 */
	@Override
	public void sendNicMessage(ICatfishClientInterface caller, String sender, String recipient, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = sender; 
		o.recipient = recipient.toUpperCase( Locale.US );
		o.message = message;
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();	
		o.username = sender_name;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_NIC_MESSAGE));		
	}
	
	/**
	 * All arguments pass straight to SendObjectCommentExecutor on the database handler.
	 */
	@Override
	public void sendObjectComment (  ICatfishClientInterface caller, String userpin, String sender_name, String object_owner, String topic_key, long object_seq, String message, CatfishRESTAPI.MessageType object_type, int subclass, String requestor_pin_sequence, long response_object_seq) {
		this.catfish_service.postToDBHandler(new SendObjectCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, object_owner, topic_key, object_seq, message, object_type, subclass, requestor_pin_sequence, response_object_seq ));		
	}
	
	/**
	 * The single-topic and multi-topic forms differ only in whether a key or an array of keys
	 * reaches PoolDataUploadExecutor.
	 */
	@Override
	public void sendPoolData(ICatfishClientInterface caller, String userpin, String username, String topic_key, String message, int type, String path_to_media) {
		this.catfish_service.postToDBHandler( new PoolDataUploadExecutor(caller,this.catfish_service, CatfishService.getCurrentServerHost(),userpin, username,topic_key, message, type,  path_to_media));		
	}
	
	@Override
	public void sendPoolData(ICatfishClientInterface caller, String userpin, String username, String[] topic_keys, String message, int type, String path_to_media) {
		this.catfish_service.postToDBHandler( new PoolDataUploadExecutor(caller,this.catfish_service, CatfishService.getCurrentServerHost(),userpin, username,topic_keys, message, type,  path_to_media));		
	}
	
	/**
	 * The topic key is split into owner and sequence, and the caption travels in message.
	 */
	@Override
	public void sendPoolPhoto(ICatfishClientInterface caller, String userpin, String username, String topic_key, String media_pool_path, String caption) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		o.object_sequence 	= Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		o.datafile_path = media_pool_path;
		o.message = caption;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SHARE_PHOTO_IN_CONFERENCE));
	}
	
	/**
	 * The multi-topic form sets topic_keys and skips the owner and sequence split.
	 */
	@Override
	public void sendPoolPhoto(ICatfishClientInterface caller, String userpin, String username, String[] topic_key, String media_pool_path, String caption) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_keys 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		o.datafile_path = media_pool_path;
		o.message = caption;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SHARE_PHOTO_IN_MULTI_CONFERENCE));
	}
	
	/**
	 * The response text is the message plus ":" plus the data file sequence, e.g. "like" and 77
	 * give "like:77"; the topic key is split as usual and a fresh sequence is added.
	 */
	@Override
	public void sendPoolResponse (ICatfishClientInterface caller, String topic_key, String userpin, String username, MessageType messageTipe, String message, long datafile_sequence) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key 	= topic_key;
		o.userpin		= userpin;
		o.username 		= username;
		o.object_sequence 	= Long.parseLong(topic_key.split(":")[1]);
		o.object_owner = topic_key.split(":")[0];
		o.messagetype = messageTipe;
		o.message = message + ":" + String.valueOf(datafile_sequence);
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SEND_POOL_RESPONSE));
	}
	
	/**
	 * Like sendMessageConverence but typed QUOTE.
	 */
	@Override
	public void sendQuotedMessageConverence(ICatfishClientInterface caller, String topic_key, String userpin, String sender_name, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin		= userpin;
		o.username 		= sender_name;
		o.message 		= message;
		o.topic_key 	= topic_key;
		o.messagetype 	= MessageType.QUOTE;
		o.sequence 		= CatfishRESTAPI.uniqueMonotonicSequence();
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SEND_CONV_MESSAGE));		
	}
	
	/**
	 * Requires mounted external storage and an existing or creatable temp folder; otherwise it
	 * returns without sending. The JSON is built by concatenation, e.g. {"svgemoticon":
	 * {"kode":"k1", "repokey":"r1", "filename":"f.svg", "size":"2048"}}.
	 */
	@Override
	public void sendSVGEmotion(ICatfishClientInterface caller, String userpin, String recipient, String kode, String repokey, String file_name){
		String storageState = Environment.getExternalStorageState();
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG,"DBCAST RECEIVE: media not mounted in is state: "+storageState+":DROP !!!");
			return;
		}
		String  file_name_down 	   = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.bradera/tempelan";
		File dir = (new File (file_name_down+"/"+file_name )).getParentFile();
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e(TAG,"DBCAST RECEIVE: Path to file could not be created.");
				return;
			}
		}
		
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin; 
		o.recipient = recipient;
		// size is the temp file's length cast to int and written as a string; File.length returns
		// 0 for a missing file.
		o.message = 
			"{ \"svgemoticon\": " + 
			"{ \"kode\":\"" +  kode + "\", " +
			"\"repokey\":\"" +  repokey + "\", " +
			"\"filename\":\"" + file_name + "\", " +
			"\"size\":\"" + (int)(new File(file_name_down + "/"+file_name)).length() + "\" " +
			"} " +
			"}";
		o.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
		o.messagetype = MessageType.SVG_EMOTICONS;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o, DatabaseRequestOP.SEND_SVGEMOTION));
	}

	/**
	 * The eight-argument form below adds notify_anggota and otherwise passes the same values.
	 */
	@Override
	public void sendStatusComment(ICatfishClientInterface caller, String userpin, String sender_name, String topic_key, String message, long object_seq, MessageType object_type) {
		this.catfish_service.postToDBHandler(new SendStatusCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, topic_key, message, object_seq, object_type));
	}
	
	@Override
	public void sendStatusComment(ICatfishClientInterface caller, String userpin, String sender_name, String topic_key, String message, long object_seq, MessageType object_type, boolean notify_anggota) {
		this.catfish_service.postToDBHandler(new SendStatusCommentExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, topic_key, message, object_seq, object_type, notify_anggota));
	}
	
	/**
	 * object_sequence and object_subtype identify the liked item.
	 */
	@Override
	public void sendStatusLike(ICatfishClientInterface caller, String userpin, long object_sequence, int object_subtype) {
		this.catfish_service.postToDBHandler(new StatusLikeExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, object_sequence, object_subtype));
	}

	@Override
	public void sendStatusResponse (ICatfishClientInterface caller, String userpin, String sender_name, String object_owner, String topic_key, String message, long object_sequence, long original_object_sequence, String original_object_owner, boolean notify_anggota) {
		this.catfish_service.postToDBHandler(new SendStatusResponseExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), userpin, sender_name, object_owner, topic_key, message, object_sequence, original_object_sequence, original_object_owner, notify_anggota));
	}
	
	/**
	 * The service itself is passed as the Context and this binder as the UI binder; the file's
	 * absolute path is sent with type "video".
	 */
	@Override
	public void sendVideoChat(ICatfishClientInterface caller,  String sender,  String recipient, String caption,  File video_file) {
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, catfish_service, CatfishService.getCurrentServerHost(), sender, recipient, video_file.getAbsolutePath(), caption, this, "video"));
	}
		
	@Override
	public void sendVideoChat(ICatfishClientInterface caller,  String sender,  String[] recipient, String caption,  File video_file) {
		this.catfish_service.postToDBHandler(new ChatDataUploadExecutor (this.catfish_service, caller, catfish_service, CatfishService.getCurrentServerHost(), sender, null, recipient, video_file.getAbsolutePath(), caption, this, "video"));
	}
	
	/**
	 * The session check goes to the registration server with mode 0 and posting argument 1.
	 */
	@Override
	public void sessionCheck (ICatfishClientInterface caller) {
		this.catfish_service.postToServiceHandler( new SessionCheckManager(this.catfish_service, CatfishService.getRegistrationServer(), caller, null ,0), 1);
	}
	
	/**
	 * data goes into data_json and activity_value into otherData for SAVE_USER_ACTIVITY.
	 */
	@Override
	public void setActivity ( ICatfishClientInterface caller, String userpin, String data, String activity_value ) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		o.otherData = activity_value;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_USER_ACTIVITY));
	}

	@Override
	public void setChatDraft(ICatfishClientInterface caller,
			String recipient, String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.recipient = recipient;
		o.message = message;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_CHAT_DRAFT));
	}

	@Override
	public void setConverenceIgnored( ICatfishClientInterface caller, String userpin, String topic_key) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.userpin = userpin;
		this.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, caller, o.getRefCopy(), DatabaseRequestOP.SET_CONFERENCE_AS_IGNORED));		
	}
	
	/**
	 * CUISetFriendAlias is created with use-alias 1; it turns that into 0 when the alias is empty.
	 */
	@Override
	public void setFriendAlias (ICatfishClientInterface caller, String pin, String alias) {
		this.catfish_service.postToDBHandler(new CUISetFriendAlias(this.catfish_service, caller, pin, alias, 1));				
	}
	
	@Override
	public void setFriendlist (  ICatfishClientInterface caller, String friendlist) {
		this.catfish_service.postToDBHandler(new FriendListSetExecutor (caller, this.catfish_service, CatfishService.getCurrentServerHost(), friendlist));		
	}
	
	@Override
	public void setGroupConvDraft( ICatfishClientInterface caller, String topic_key,  String message) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.message = message;
		
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_GROUP_CONV_DRAFT));
	}
	
	/**
	 * member_privilege is stored as type and the target PIN as recipient for POOL_SET_ADMIN.
	 */
	@Override
	public void setGroupMemberPrivilege( ICatfishClientInterface caller, String userpin, String topic_key, String target_pin, int member_privilege ) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.userpin = userpin;
		o.recipient = target_pin;
		o.type		= member_privilege;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.POOL_SET_ADMIN));
	}

	@Override
	public void setMessagesAsRead( ICatfishClientInterface caller, String userpin, String partner_pin) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.recipient = partner_pin;
		o.message = null;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_MESSAGES_AS_READ));
	}

	@Override
	public void setPoolMute(ICatfishClientInterface caller, String topic_key, boolean val) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		o.is_mute = val;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.POOL_SET_MUTE));
	}
	
	/**
	 * resetCounter sets rdcounter to 1; when false, rdcounter keeps whatever value the obtained
	 * object has.
	 */
	@Override
	public void setProfile(ICatfishClientInterface caller, String userpin, String data, boolean resetCounter) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		if ( resetCounter) {
			o.rdcounter = 1;
		}
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_PROFILE));
	}
	
	/**
	 * Same fields as setProfile without rdcounter, posted as SAVE_PROFILE_BYUSER.
	 */
	@Override
	public void setProfileManualByUser(ICatfishClientInterface caller, String userpin, String data, boolean edit_by_user) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.userpin = userpin;
		o.data_json = data;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SAVE_PROFILE_BYUSER));
	}

	@Override
	public void setReadPoolDiscuss(ICatfishClientInterface caller, String topic_key) {
		CatfishMessageObject o = CatfishMessageObject.obtain();
		o.topic_key = topic_key;
		this.catfish_service.postToDBHandler( new CUIDatabaseRequestExecutor (this, caller, o, DatabaseRequestOP.SET_POOL_DISCUSS_AS_READ));
	}

	/**
	 * The status key travels in object_owner.
	 */
	@Override
	public void setStatCommAsRead(ICatfishClientInterface client,
			String statuskey) {
		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.object_owner = statuskey;
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject, DatabaseRequestOP.SET_STATCOMM_AS_READ));
	}
	
	/**
	 * CUISetUnreadStatusComment updates the friend's status-comment read mark directly in
	 * FriendListDataStorage.
	 */
	@Override
	public void setUnreadStatusComment(ICatfishClientInterface client,
			String userpin) {
		catfish_service.postToDBHandler(new CUISetUnreadStatusComment(catfish_service, client, userpin));
	}

	/**
	 * The old name must be read before the new one is committed: the database task gets it in
	 * old_username, then the server is told, and only then is the preference overwritten.
	 */
	@Override
	public void setUserName(ICatfishClientInterface client,
			String userpin, final String name) {
		  		
		CatfishMessageObject msgobject = CatfishMessageObject.obtain();
		msgobject.userpin = userpin;
		msgobject.recipient = null;
		msgobject.message = name;
		
		CatfishPreferences prefs = CatfishService.getCatfishPreferences();
		
		msgobject.old_username = prefs.getString("username", "");
		
		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject.getRefCopy(), 
				DatabaseRequestOP.CONF_USERNAMECHAGED));	
		

		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
				CatfishService.getCurrentServerHost(),
				msgobject.getRefCopy(), 
				ServiceOP.SERVICEOP_UICLIENT_SETUSERNAME));

		
		// commit writes synchronously, so calls that read username after this method returns see
		// the new name.
		SharedPreferences.Editor pedit = prefs.edit();
		pedit.putString("username", name);
		
		
		pedit.commit();
		
		msgobject.recycle();
	}

	/**
	 * Replaces the stored status: a fresh sequence is generated, the previous userstatus_seq (0 if
	 * none) goes to the database task as object_sequence, and the new text and sequence are
	 * committed before the task is queued.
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
		
		long uniqueseq = CatfishRESTAPI.uniqueMonotonicSequence();
		msgobject.sequence = uniqueseq;
		// Read before the commit below, so it is the previous status's sequence, e.g. 41 while the
		// new one is 42.
		msgobject.object_sequence = prefs.getLong("userstatus_seq", 0);

		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString("userstatus", statusmsg);
		editor.putLong("userstatus_seq", uniqueseq);
		editor.commit();

		catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client,
				msgobject, DatabaseRequestOP.SETUSERSTATUS_DELETEOLDSTATUS));
	}

	/**
	 * One PoolDataUploadExecutor per topic, all with the same user, convkey, file URL, MIME type
	 * and file name; every element must be a String.
	 */
	@Override
	public void shareDataToPools(ICatfishClientInterface client, String userpin,
			String convkey, ArrayList topics, String fileurl,
			int mimeType, String filename) {
		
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
	 * The message type arrives as an ordinal: SHARE_SLINK_AT_POOL posts SEND_POOL_SLINK per topic,
	 * CONFRC_MESSAGE posts SEND_CONV_MESSAGE typed MESSAGE per topic, and any other value does
	 * nothing. Each topic gets its own object and fresh sequence.
	 */
	@Override
	public void shareMessageToConferences(ICatfishClientInterface client,
			ArrayList topics, String userpin, String username,
			String message, int messagetype) {
		if(messagetype == MessageType.SHARE_SLINK_AT_POOL.ordinal())
		{
			for(String topic_key : (ArrayList<String>) topics)
			{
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
				object.messagetype = MessageType.MESSAGE;
				catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, object,
						DatabaseRequestOP.SEND_CONV_MESSAGE));
			}
			
		}
	}

	/**
	 * The text travels in data for CatfishFizzIdExecutor with
	 * SERVICEOP_UICLIENT_SHORTEN_FOR_SHARE_EXTERNAL.
	 */
	@Override
	public void shortenFizzlinkForShareExternal(ICatfishClientInterface client, String message) {
		Log.d(TAG, "JORDAN In UIBinder "+message);
		
		CatfishMessageObject object = CatfishMessageObject.obtain();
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

	/**
	 * Removes the registration made by bindUpdatesIncomingCallBack with the same action string.
	 */
	@Override
	public void unbindUpdatesIncomingCallBack(ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASUPDATES", client);
	}

	/**
	 * Uses the same action string as bindHasNewObjectCommentCallBack.
	 */
	@Override
	public void unbindHasNewObjectCommentCallBack(
			ICatfishClientInterface client) {
		catfish_service.unBindCallBackToAction("com.bradera.action.HASNEWOBJECTCOMMENT", client);
	}

	/**
	 * Same shape as the other registration-server calls, with email, password and imei, sent as
	 * SERVICEOP_UICLIENT_EMAIL_REG_CHECK.
	 */
	@Override
	public void verifyRegister(ICatfishClientInterface client, final String email,
			final String password, final String imei) {
			CatfishMessageObject object = CatfishMessageObject.obtain();
			object.email = email;
			object.password = password;
			object.imei = imei;
			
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
	 * Only raises the service's has-contact-to-sync flag; nothing is queued from here.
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

	/**
	 * Uses the shorter prefix shared with bindUploadStatus.
	 */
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
	 * This and unBindFizzlinkUploadCallBack pass the same action string.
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
	 * Builds the object with obtain(userpin), queues the requester profile update on the server,
	 * then a NIC profile update in the database.
	 */
	@Override
	public void updateFriendRequesterProfile(ICatfishClientInterface client, String userpin) {
		CatfishMessageObject object = CatfishMessageObject.obtain(userpin);
		catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
				CatfishService.getCurrentServerHost(),
				object, ServiceOP.SERVICEOP_UICLIENT_UPDATEREQUESTERPROFILE));
		requestUpdateNicProfile(client, userpin);
	}

	/**
	 * The new nic travels in nic, with email and password, to the registration server.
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
	 * The chat and pool forms differ in which key field is set, conversation_key or topic_key, and
	 * in the op.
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

	/**
	 * Uses postRunnableToDbThread, like the recent-update methods, with key and state passed
	 * directly.
	 */
	@Override
	public void updateStreamThumbnailDownload(ICatfishClientInterface client,
			String key, int state) {
		catfish_service.postRunnableToDbThread(new CUIDBStreamThumbUpdate(client, key, state));
	}

	/**
	 * Sends the status straight to the server and stores nothing; unlike setUserStatus, no new
	 * sequence is generated and no database task is queued.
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

	/**
	 * The upload runs via FizzlinkUploadExecutor on the database handler.
	 */
	@Override
	public void uploadFizzlinkToServer(ICatfishClientInterface client,
			String userpin, String data) {
		catfish_service.postToDBHandler(new FizzlinkUploadExecutor(catfish_service, client,
				CatfishService.getCurrentServerHost(), userpin, data));
	}

	/**
	 * The photo upload goes to the service queue with posting argument 2.
	 */
	@Override
	public void uploadProfilePhoto(ICatfishClientInterface client,
			String userpin, File photo) {
		catfish_service.postToServiceHandler(new PPFUploadExecutor(catfish_service,
				CatfishService.getCurrentServerHost(), userpin, photo), 2);
	}

/**
 * Delivers a completed alias change to the client; CUISetFriendAlias posts it to the main handler.
 */
public static class CUIInvokeOnSetFriendAlias implements Runnable {

	private final String mFriendPin;
	private final String mFriendAlias;
	private int mUseAlias;
	private final ICatfishClientInterface mIfClient;

	public CUIInvokeOnSetFriendAlias(ICatfishClientInterface i, String fpin, String aka, int ualias) {
		mFriendPin = fpin;
		mFriendAlias = aka;
		mUseAlias = ualias;
		mIfClient = i;
	}

	@Override
	public void run() {
		// Skips the callback when the client reports it is finished.
		if (!mIfClient.isFinish())
			mIfClient.onSetFriendAlias(mFriendPin, mFriendAlias, mUseAlias);
	}

}

/**
 * Saves a friend alias in the database and, on success, pushes it to the registration server and
 * notifies the client.
 */
public static class CUISetFriendAlias implements Runnable {

	private final CatfishService mService;
	private final String mFriendPin;
	private final String mFriendAlias;
	private final ICatfishClientInterface mIfClient;
	private int mUseAlias;

	public CUISetFriendAlias(CatfishService svc, ICatfishClientInterface i, String fpin, String aka, int ualias) {
		mService = svc;
		mFriendPin = fpin;
		mFriendAlias = aka;
		mIfClient = i;
		mUseAlias = ualias;
	}

	@Override
	public void run() {
		FriendListDataStorage fd = new FriendListDataStorage(mService);
		// An empty alias forces use-alias to 0, so clearing the alias also turns its use off; a
		// null alias throws here.
		if (mFriendAlias.isEmpty()) mUseAlias = 0;
		boolean success = fd.setFriendAlias(mFriendPin, mFriendAlias, mUseAlias);
		// On failure nothing is posted and the client is not notified.
		if (success) {
			CatfishMessageObject cmo = CatfishMessageObject.obtain();
			cmo.recipient = mFriendPin;
			cmo.data = mFriendAlias;
			// The server update runs with code 0 and posting argument 1, carrying the PIN in
			// recipient and the alias in data; the client callback is queued right after, without
			// waiting for the server.
			mService.postToServiceHandler(new FriendAliasCategoryExecutor(mService, CatfishService.getRegistrationServer(), mIfClient, cmo, 0), 1);
			mService.postToMainHandler(new CatfishUIBinder.CUIInvokeOnSetFriendAlias(mIfClient, mFriendPin, mFriendAlias, mUseAlias));
		}
	}

}

/**
 * Marks a friend's status comments as read in the database; the outcome is only logged.
 */
public static class CUISetUnreadStatusComment implements Runnable {

	private final CatfishService mService;
	private final String mFriendPin;
	@SuppressWarnings("unused")
	private final ICatfishClientInterface mIfClient;

	public CUISetUnreadStatusComment(CatfishService svc, ICatfishClientInterface i, String fpin) {
		mService = svc;
		mFriendPin = fpin;
		mIfClient = i;
	}

	@Override
	public void run() {
		FriendListDataStorage m = new FriendListDataStorage(mService);
		if (m.updateFriendStatCommRead(mFriendPin)) {
			Log.d(CatfishUIBinder.TAG, "~~~ Success CUISetUnreadStatusComment");
		} else {
			Log.d(CatfishUIBinder.TAG, "~~~ Error CUISetUnreadStatusComment");
		}
	}

}

/**
 * Database request operation types enumeration
 */
public enum DatabaseRequestOP {
	/**
	 * Operation codes given to CUIDatabaseRequestExecutor and other database executors; each
	 * request method in this class picks one by name.
	 */
	UNKNOWN,
	GET_ALL_FRIENDLIST, GET_ALL_FRIENDLIST_WITH_LIMITS, GET_ALL_ACTIVE_FRIENDLIST, 
	GET_ALL_OFFICIALS, GET_ALL_BROADCAST_CHAT, GET_ALL_PENDINGREQ, GET_ALL_FRIENDREQ, GET_ALL_NOTIFICATION, 
	GET_ALL_RECENTUPDATES, GET_ALL_RECENTUPDATES_WITH_LIMIT, GET_ALL_RECENTUPDATES_UP_TO_ID, 
	GET_ALL_RECENTUPDATES_SPECIFIC_NAME, GET_CONVERSATION, GET_MUSIC, GET_STATCOMM_CONVERSATION, 
	CHECK_IS_FRIEND, ADDPENDINGREQ, UPDATE_PENDINGREQ, DROP_PENDINGREQ, PINGFRIEND, IGNORE_FRIEND, 
	ACCEPT_FRIEND_PARTIAL, ACCEPT_FRIEND_COMMIT, SENDMESSAGE, SENDBCASTMESSAGE, SENDBCASTVOICE, 
	DELETE_CONVERSATION, DELETE_BROADCAST_CONVERSATION, DELETE_STATCOMM_CONVERSATION, 
	DELETEPENDINGREQ, DELETE_ALL_RECENTUPDATES, DELETE_ALL_CHAT, DELETE_ALL_STATUSCOM, 
	DELETE_FRIEND, NOTIFYFRD_STATUSUPDATE, NOTIFYFRD_MESSAGES_READ, UPDATE_FRIENDPROFILE, 
	NOTIFYFRD_NAMEUPDATE, USERGROUP_CREATE, USERGROUP_DELETE, USERGROUP_JOIN, 
	GET_ALL_USERGROUPS, GET_ALL_CONTACTS, GET_CONTACTS_LIKE, GET_CONTACTS_CATEGORY_LIKE, 
	SETUSERSTATUS_DELETEOLDSTATUS, SET_MESSAGES_AS_READ, SET_STATCOMM_AS_READ, 
	CREATE_TOPIC_CONV, SEND_CONV_MESSAGE, SEND_POOL_SLINK, GET_SINGLE_TOPICS, 
	GET_ALL_TOPICS, GET_ALL_TOPICS_WITH_INVITATION, GET_ALL_ACTIVE_TOPICS, GET_POOL_DISCUSS, 
	GET_POOL_DISCUSS_WITH_LIMIT, GET_POOL_DISCUSS_LATEST, GET_POOL_DISCUSS_COUNT, 
	SET_CONFERENCE_AS_IGNORED, DROP_CONFERENCE, LEAVE_CONFERENCE, DELETE_CONFERENCE, 
	CONF_USERNAMECHAGED, GET_CONFERENCE_MEMBER, SEARCH_CONFERENCE_MEMBER, 
	CLEAR_CONFERENCE, DELETE_CONFERENCE_MEMBER, DELETE_BROADCAST_MEMBER, 
	ADD_BROADCAST_MEMBER, DELETE_INVALID_TOPIC, DOWNLOAD_CONFERENCE_DATA, 
	DOWNLOAD_CHAT_DATA, ACCEPT_CONFERENCE, SAVE_CONFERENCE, CLEAR_ALL_CONFERENCE, 
	PROMOTE_FRIEND_IN_CONFERENCE, SHARE_PHOTO_IN_CONFERENCE, 
	SHARE_PHOTO_IN_MULTI_CONFERENCE, SEND_POOL_RESPONSE, GET_POOL_LIKE_LIST, 
	UPDATEPOOLSTATUSTOSENT, POOL_SET_MUTE, POOL_IS_MUTE, POOL_SET_ADMIN, POOL_CHANGE_TYPE, 
	IS_MEMBER_ADMIN, CHECK_PROMOTE_NIC, GET_MY_PROFILE,	SAVE_PROFILE, GET_USER_LIKE_LIST, 
	IS_THIS_FRIEND, SAVE_CHAT, DELETE_SINGGLE_MESSAGE, 
	REFRESH_ALL_GROUP_CONTACT, GET_CHILD_GROUP_CONTACT, GET_GROUP_CONTACT, 
	ADD_CATEGORY, DELETE_CATEGORY, MOVE_TO_CATEGORY, ADD_TO_CATEGORY, ADD_MULTIPLE_TO_CATEGORY, ADD_TO_MULTIPLE_CATEGORY, 
	REMOVE_FROM_CATEGORY, REMOVE_MULTIPLE_FROM_CATEGORY, REMOVE_FROM_MULTIPLE_CATEGORY, 
	SET_POOL_DISCUSS_AS_READ, GET_SERVER_MESSAGE, REQUEST_ALL_FRIENDPIN_FROM_SERVER, 
	AFTERSENDLONGMESSAGE, SEND_SVGEMOTION, DISABLE_STATUS_BUTTON, GET_FRIEND_ALIAS, 
	NIC_PROFILE, STORE_NIC_PROFILE_CACHE, NIC_PROFILE_UPDATE, 
	UPDATE_PROGRESS_DOWNLOAD_STATUS_COMMENT, UPDATE_PROGRESS_DOWNLOAD_POOL,
	UPDATE_PROGRESS_UPLOAD_STATUS_COMMENT, UPDATE_PROGRESS_UPLOAD_POOL, 
	UPDATE_PROGRESS_UPLOAD_CHAT, GET_ALL_GALLERY_PHOTO, GET_ALL_GALLERY_VOICE,
	GET_ALL_GALLERY_VIDEO, GET_ALL_GALLERY_OTHER, GET_ALL_GALLERY_TIME, GET_ALL_GALLERY_POOL, 
	GET_ALL_GALLERY_STATUS, GET_ALL_GALLERY_PRIVATE_MESSAGE, GET_ALL_GALLERY_POOL_TIME, 
	GET_ALL_GALLERY_STATUS_TIME, GET_ALL_GALLERY_PRIVATE_MESSAGE_TIME, GET_ALL_GALLERY_TO_SELECTED,
	GET_ALL_GALLERY_POOL_TO_SELECTED, GET_ALL_GALLERY_PRIVATE_MESSAGE_TO_SELECTED, 
	GET_ALL_GALLERY_STATUS_COMMENT_TO_SELECTED, GET_ALL_GALLERY_BY_TIME, GET_ALL_GALLERY_BY_POOL, GET_ALL_GALLERY_BY_STATUS,
	GET_ALL_GALLERY_BY_PRIVATE_MESSAGE, GET_ALL_GALLERY_BY_STATUS_TIME, GET_ALL_GALLERY_BY_PRIVATE_MESSAGE_TIME,
	GET_ALL_GALLERY_BY_POOL_TIME, REMOVE_GALLERY, REMOVE_ALL_GALLERY, GET_SINGLE_DISCUSS, GET_SINGLE_MESSAGE, GET_ALL_MULTIMEDIA_DATA_POOL,
	GET_CHAT_MULTIMEDIA, MULTIPLE_DELETE_FRIEND, MULTIPLE_MOVE_FRIEND, SEND_NIC_MESSAGE, GET_NIC_MESSAGE, GET_FRIEND_NIC_MESSAGE, DELETE_NIC_MESSAGE,
	NOTIFYFRD_PROFILEUPDATE, SAVE_USER_ACTIVITY, NOTIFYFRD_USERACTIVITYUPDATE, SAVE_DATA_PROFILE, SAVE_DOWNLOADED_USER_ACTIVITY,
	CEK_OUR_DATAPROFILE,	SENDMESSAGE_WITHTIPE, CHANGE_POOL_TITLE, CHANGE_POOL_TOPIC_MESSAGE, IGNORE_ALL_FRIEND, ACCEPT_ALL_FRIEND, 
	SAVE_PROFILE_BYUSER, UPLOAD_FIZZLINK_LIST, DELETE_SINGLE_FIZZLINK, STORE_FIZZLINK_FROM_RECIPIENT,	GET_LAST_TIMESTAMP, 
	GET_FRIEND_PROFILEINFO_DB, UPDATE_RECIPIENTNAME_NICMSG,	RESENDINGADDREQ, UPDATE_RECIPIENTNAME_BLACKLISTNIC, GET_NIC_MESSAGE_CONV,
	UPDATE_STICKER_AUTOPLAY, UPDATE_STICKER_AUTOPLAYPOOL, UPDATE_FRIEND_REQUESTER_PROFILE, UPDATE_ALL_FRIENDS, UPDATE_STATUS_FRIENDS, UPDATE_PHOTO_FRIENDS,
	UPDATE_FRIEND_PHOTOUPDATE_MARK, UPDATE_FRIEND_STATUSUPDATE_MARK, GET_PENDING_TOPICS, GET_UNREAD_STATUS_COMMENT_COUNT,
	GET_USER_CATEGORIES, SET_CHAT_DRAFT, GET_CHAT_DRAFT, SET_GROUP_CONV_DRAFT,
	GET_GROUP_CONV_DRAFT, GET_CONTACT_TO_SYNC, GET_EXTERNAL_PHONE_CONTACT, UPDATE_PHONECONTACT_PROFILE, GET_LINK_PREVIEW_FROM_UPDATES_DATA, 
	CHECK_IS_NIC_BLACKLIST, CHECK_IS_NIC_ON_AWAITING_ACCEPTANCE, UPLOAD_BACKUP_FIZZLINK_LIST, SAVE_TO_MY_FIZZLINK, BACKUP_SAVED_FIZZLINK,
	GET_FRIEND_NOT_ON_CATEGORY, EVENT_DIALOG_GET_AVAILABLE, EVENT_DIALOG_DISMISS, GET_SINGLE_OFFICIAL, IS_OFFICIAL_EXISTS,
	GET_ALL_CHANNEL, GET_ALL_CHANNEL_PROFILE, GET_AWAITING_INVITATION_PP, CHECK_MESSAGE_AT_TOP, CHANNEL_SYNC_AT_TOP,
	GET_CHANNEL_MESSAGES, GET_HISTORY_CALL
}

public enum LongMessageOperation {
	CREATEJSONMESSAGE_POOL, CONCATEJSONMESSAGE, CREATEJSONMESSAGE_CHAT, CREATEJSONMESSAGE_POOL_SENDVIADS, CREATEJSONMESSAGE_CHAT_SENDVIADS
}

/**
 * First half of one restore step per friend: makes sure messages[index] exists as a friend, then
 * hands the server half to RestoreFriendsProfileExecutor.
 */
static class RestoreFriendsProfileDatabaseExecutor implements Runnable {

	private String server = null;
	private String mUserpin = null;
	private CatfishMessageObject cmo = null;
	private ArrayList messages = null;
	private ICatfishClientInterface mClientInterface = null;
	private int index = 0;
	private int messageCount = 0;

	final CatfishUIBinder binder;

	/**
	 * Starts at index 0; the second constructor continues at a later index.
	 */
	public RestoreFriendsProfileDatabaseExecutor(CatfishUIBinder binder, ICatfishClientInterface iface, String prefix_server, String userpin, ArrayList msgs) {
		this.binder = binder;
		server = prefix_server;
		mClientInterface = iface;
		messageCount = msgs.size();
		messages = msgs;
		mUserpin = userpin;
	}

	public RestoreFriendsProfileDatabaseExecutor(CatfishUIBinder binder, ICatfishClientInterface iface, String prefix_server, String userpin, ArrayList msgs, int indNow) {
		this.binder = binder;
		server = prefix_server;
		mClientInterface = iface;
		messageCount = msgs.size();
		messages = msgs;
		mUserpin = userpin;
		index = indNow;
	}

	/**
	 * index must lie within messages, or get throws; the list elements must be
	 * CatfishMessageObject.
	 */
	public void run() {
		FriendListDataStorage m = new FriendListDataStorage(binder.catfish_service);
		// record data to database
		cmo = (CatfishMessageObject) messages.get(index);
		// check first if your record has the friend
		Boolean is_friend = m.isPinAFriend(cmo.userpin);
		// if not yet a friend, add friend to your list
		if (!is_friend) {
			// senderpin is given the friend's PIN before addNewFriend.
			cmo.senderpin = cmo.userpin;
			m.addNewFriend(cmo);
		}

		// Always continues with the profile step, whether or not the friend was just added.
		binder.catfish_service.postToServiceHandler(new CatfishUIBinder.RestoreFriendsProfileExecutor(binder, mClientInterface, server, mUserpin, messages, index, CatfishUIBinder.RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE));

		// cleanup
		cmo = null;
	}

}

/**
 * Server half of the restore chain: three steps per friend run in order, each as a new instance on
 * the service handler, and after the third the next friend starts back on the database handler. A
 * failed step reschedules this same instance against CatfishService.getServerHost(), so it repeats
 * without advancing.
 */
static class RestoreFriendsProfileExecutor implements IDropableRunnable, Runnable {
        final CatfishUIBinder binder;
        private long liveAge;
        private ICatfishClientInterface mClientInterface;
        private String svr;
        String mUserpin;
        CatfishMessageObject msg;
        private ArrayList  messages;
        private int index;
        private int message_count;
        private CatfishRESTAPI catfishRestAPI;
        private CatfishUIBinder.RestoreFriendsServiceOP mOperation;

        public int scheduleNum;

        /**
         * All fields are first cleared and then set; msg targets messages[index], from our PIN to
         * that friend's PIN, and liveAge records the creation time.
         */
        public RestoreFriendsProfileExecutor(CatfishUIBinder binder, ICatfishClientInterface clientInterface, String server_host, String userpin, ArrayList messages, int index, CatfishUIBinder.RestoreFriendsServiceOP step_operation) {
            this.binder = binder;
            scheduleNum = 0;
            liveAge = 0l;
            mClientInterface = null;
            svr = null;
            mUserpin = null;
            msg = null;
            this.messages = null;
            this.index = 0;
            message_count = 0;
            catfishRestAPI = null;
            mOperation = null;

            this.liveAge = System.currentTimeMillis();

            svr = server_host;
            mClientInterface = clientInterface;

            message_count = messages.size();
            this.messages = messages;

            mOperation = step_operation;

            mUserpin = userpin;

            this.index= index;

            msg = new CatfishMessageObject();

            msg.userpin = mUserpin;
            msg.recipient = ((CatfishMessageObject) this.messages.get(index)).userpin;
            msg.message = null;
        }

        @Override
        public void dropRunnable() {

        }

        /**
         * Returns the creation time in milliseconds, not an elapsed duration.
         */
        @Override
        public long getAge() {
            return liveAge;
        }

        @Override
        public int getScheduleNum() {
            return scheduleNum ;
        }

        /**
         * Counter the scheduler reads through getScheduleNum.
         */
        @Override
        public void incraseScheduleNum() {
            scheduleNum++;
        }

        /**
         * setRestAPI must have been called before run, since every step calls catfishRestAPI.
         */
        @Override
        public void run() {
            switch(mOperation) {
                case RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE: {
                    Log.d(CatfishUIBinder.TAG, " --- RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE --- ");

                    Log.d(CatfishUIBinder.TAG, "Get Friend (" + msg.recipient + ") profile");
                    CatfishRESTAPI.CatfishResult result = catfishRestAPI.getUserProfileInfo(svr, msg.userpin, msg.recipient);

                    Log.d(CatfishUIBinder.TAG, "SERVICEOP_REQUEST_UPDATEFRDPROFILE result: " + result);

                    // On success the photo is fetched when available and the stored profile
                    // updated when a real name came back, then control falls through to the
                    // activity step.
                    if (result.hasSuccess()) {
                        if (result.photoavailable) {
                            Log.d(CatfishUIBinder.TAG, "----Photo Available: Get The Photo");

                            // The photo download is queued with posting argument 2 as an anonymous
                            // subclass of RequestFriendPhotoExecutor.
                            binder.catfish_service.postToServiceHandler(new CatfishUIBinder.RequestFriendPhotoExecutor(binder.catfish_service, svr, msg.userpin, msg.recipient) {
                               }, 2);
                        } else {
                            Log.d(CatfishUIBinder.TAG, "Friend (" + msg.recipient + "): No Photo Available");
                        }

                        //setup object_sequence
                        msg.object_sequence = result.object_sequence;
                        Log.d(CatfishUIBinder.TAG, "--- RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE ---,uname=" + result.username + ";");

                        if (null != result.username) {
                            // A name such as "Ann" updates the profile; "" only logs zero length;
                            // a single space is skipped without logging.
                            if ((result.username.length() > 0) && (result.username.compareTo(" ") != 0)) {
                                msg.username = result.username;
                                msg.userstatus = result.userstatus;

                                Log.d(CatfishUIBinder.TAG,  "Friend" + ": " + msg.recipient + " : Post to update profile DB");
                                binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIENDPROFILE));
                            } else if (result.username.compareTo(" ") != 0) {
                                Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : Username is zero length");
                            }
                        } else {
                            Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : Username is NULL");
                        }
                        Log.d(CatfishUIBinder.TAG, "Friend" + ": " + msg.recipient + " : NOT AVAILABLE");
                    } else if (result.hasNotFound()) {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that Photo is not FOUND");

                        // Not found: the friend is deleted from the local friend list on the
                        // database handler and its two remaining steps are skipped.
                        binder.catfish_service.postToDBHandler(new Runnable() {
                            @Override
                            public void run() {
                                CatfishDataStorage db = new CatfishDataStorage(binder.catfish_service);
                                CatfishMessageObject msgObj = new CatfishMessageObject();

                                msgObj.userpin = mUserpin;
                                msgObj.recipient = msg.recipient;

                                db.deleteRecipientFromFriend(msgObj);
                            }
                        });

                        // Moves on to the next friend or, past the last one, checks for a local
                        // backup.
                        index++;
                        if (index < message_count) {
                            //next Profile
                            binder.catfish_service.postToDBHandler(new CatfishUIBinder.RestoreFriendsProfileDatabaseExecutor(binder, mClientInterface, svr, mUserpin, messages, index));
                        } else {
                            //check-up backup
                            LocalBackup.isBackupExists(binder.catfish_service);

                            Log.d(CatfishUIBinder.TAG, "--- RESTORE FRIENDLIST + PROFILE DATA COMPLETE ---");
                        }

                        result.cleaningup();
                        return;
                    } else if (result.hasFailure()) {
                        Log.d(CatfishUIBinder.TAG, "----GET FRIEND PROFILE:" + msg.recipient + " FAIL: Reschedule!!!---");
                        // Switches to CatfishService.getServerHost() and reruns this step later;
                        // the index does not advance.
                        svr = CatfishService.getServerHost();
                        result.cleaningup();
                        binder.catfish_service.scheduleRunnableToService(this);
                        return;
                    } else if (!result.hasSuccess()) {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                        result.cleaningup();
                    }

                    // Reached after success or an unrecognized result; queues the activity step
                    // for the same friend.
                    binder.catfish_service.postToServiceHandler(new CatfishUIBinder.RestoreFriendsProfileExecutor(binder, mClientInterface, svr, mUserpin, messages, index, CatfishUIBinder.RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY));
                    break;
                }

                case RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY: {
                    Log.d(CatfishUIBinder.TAG, "----GET USER ACTIVITY---");
                    CatfishRESTAPI.CatfishResult result = catfishRestAPI.getUserActivity(svr, msg.userpin, msg.recipient);

                    // Saves the activity with the result's PIN as sender and its timestamp; not
                    // found saves nothing but still continues.
                    if (result.hasSuccess()) {
                        Log.e(CatfishUIBinder.TAG, "Saving useractivity to db, friendpin:" + result.userpin+" data:" + result.data_json);

                        msg.senderpin = result.userpin;
                        msg.rcvtimestamp = result.timestamp;
                        msg.message = result.data_json;

                        binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder.DatabaseRequestOP.SAVE_DOWNLOADED_USER_ACTIVITY));
                    } else if (result.hasNotFound()) {
                        // nothing to save
                    } else if (result.hasFailure()) {
                        // Same retry as the profile step: this instance is rescheduled and break
                        // skips the hand-off below.
                        svr = CatfishService.getServerHost();
                        binder.catfish_service.scheduleRunnableToService(this);
                        result.cleaningup();
                        break;
                    } else {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                    }

                    result.cleaningup();

                    binder.catfish_service.postToServiceHandler(new CatfishUIBinder.RestoreFriendsProfileExecutor(binder, mClientInterface, svr, mUserpin, messages, index, CatfishUIBinder.RestoreFriendsServiceOP.RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE));
                    break;
                }

                // Last step for a friend: saves the data profile, signals the service with false,
                // then advances the index.
                case RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE: {
                    Log.d(CatfishUIBinder.TAG, "---- RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE---");

                    CatfishRESTAPI.CatfishResult result = catfishRestAPI.getUserDataProfile(svr, msg.userpin, msg.recipient);
                    if (result.hasSuccess()) {
                        Log.d(CatfishUIBinder.TAG, "----GET USER DATA PROFILE---"+result.data_json+" "+result.toString());
                        Log.e(CatfishUIBinder.TAG, "Saving data profile to db, friendpin:" + result.userpin+" data:" + result.data_json);

                        msg.senderpin = result.userpin;
                        msg.rcvtimestamp = result.timestamp;
                        msg.message = result.data_json;

                        binder.catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(binder, mClientInterface, msg, CatfishUIBinder.DatabaseRequestOP.SAVE_DATA_PROFILE));
                    } else if (result.hasNotFound()) {
                        Log.d(CatfishUIBinder.TAG, "----GET USER DATA PROFILE: " + result.userpin + " NOT FOUND ----");
                    } else if (result.hasFailure()) {
                        svr = CatfishService.getServerHost();
                        binder.catfish_service.scheduleRunnableToService(this);
                        result.cleaningup();
                        break;
                    } else {
                        Log.e(CatfishUIBinder.TAG, "Please Check, Server tell that something wrong in our parameter");
                    }


                    result.cleaningup();
                    // Called once for every friend that reaches this step, not only after the last
                    // one.
                    binder.catfish_service.signalDeviceIdNPinRegistered(false);

                    index++;
                    if (index < message_count) {
                        //next Profile
                        binder.catfish_service.postToDBHandler(new CatfishUIBinder.RestoreFriendsProfileDatabaseExecutor(binder, mClientInterface, svr, mUserpin, messages, index));
                    } else {
                        //check-up backup
                        LocalBackup.isBackupExists(binder.catfish_service);

                        Log.d(CatfishUIBinder.TAG, "--- RESTORE FRIENDLIST + PROFILE DATA COMPLETE ---");
                    }

                    break;
                }
                default:
            }
        }

        /**
         * Supplies the REST client used by every step; it must be called before run.
         */
        @Override
        public void setRestAPI(CatfishRESTAPI rest) {
            catfishRestAPI = rest;
        }
    }

/**
 * Step order per friend: profile, then user activity, then data profile.
 */
enum RestoreFriendsServiceOP {
        RESTOREFRIENDSSERVICEOP_REQUEST_UPDATEFRDPROFILE,
        RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERACTIVITY,
        RESTOREFRIENDSSERVICEOP_UICLIENT_GETUSERDATAPROFILE
    };

/**
 * Downloads a friend's profile photo while friends are restored; callers subclass it in place.
 */
public static class RequestFriendPhotoExecutor extends PPFDownloadExecutor {
    /**
     * Passes everything unchanged to PPFDownloadExecutor.
     */
    public RequestFriendPhotoExecutor(CatfishService srv, String server, String userpin, String friendpin) {
        super(srv, server, userpin, friendpin);
    }
}

public enum ServiceERRORCode {
        NOERROR,
        SERVICEUNKNOWN,
        MESSAGENULL,
        SERVICEUNHANDLED,
        ALLREADY_A_FRIEND,
        MEMBER_NOT_ADMIN,
        CLIENT_REGISTERED_DROPPED
    };

/**
 * Service operation codes passed to CUIServiceExecutor, CatfishFizzIdExecutor and similar
 * executors to choose the server request.
 */
public enum ServiceOP {
        SERVICEOP_UNKNOWN,
        SERVICEOP_UICLIENT_PINGSERVER,
        SERVICEOP_UICLIENT_SENDMESSAGE,
        SERVICEOP_UICLIENT_SENDBCASTMESSAGE,
        SERVICEOP_UICLIENT_GETPROFILE,
        SERVICEOP_UICLIENT_GETMESSAGE,
        SERVICEOP_UICLIENT_PINGFRIEND,
        SERVICEOP_UICLIENT_SETUSERNAME,
        SERVICEOP_UICLIENT_SETUSERSTATUS,
        SERVICEOP_UICLIENT_NOTIFYWRITING,
        SERVICEOP_UICLIENT_REQUESTFRIEND_GETPROFILE,
        SERVICEOP_UICLIENT_REQUESTFRIEND,
        SERVICEOP_UICLIENT_ACCEPTFRIEND,
        SERVICEOP_UICLIENT_ACCFRD_GETPHOTO,
        SERVICEOP_UICLIENT_GETPFIINFO,
        SERVICEOP_UICLIENT_USRGRPCREATE,
        SERVICEOP_UICLIENT_USRGRPDELETE,
        SERVICEOP_UICLIENT_USRGRPINVITE,
        SERVICEOP_UICLIENT_USRGRPJOIN,
        SERVICEOP_NOTIFYFRDS_STATUSUPDATE,
        SERVICEOP_DELETE_FRIEND,
        SERVICEOP_MESSAGES_READ,
        SERVICEOP_REQUEST_UPDATEFRDPROFILE,
        SERVICEOP_REQUEST_FRIENDPROFILE,
        SERVICEOP_REQUEST_MULTIPLEFRIENDPROFILE,
        SERVICEOP_UICLIENT_CREATE_TOPIC_CONV,
        SERVICEOP_UICLIENT_SEND_MESSAGE_CONV,
        SERVICEOP_UICLIENT_DROP_TOPIC_CONV,
        SERVICEOP_UICLIENT_LEAVE_TOPIC_CONV,
        SERVICEOP_UICLIENT_DEL_CONF_MEMBER,
        SERVICEOP_UICLIENT_PROMOTE_FRIEND_IN_CONFRC,
        SERVICEOP_UICLIENT_SEND_POOL_RESPONSE,
        SERVICEOP_NOTIFYFRDS_NAMEUPDATE,
        SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN,
        SERVICEOP_UICLIENT_SENDLONGMESSAGE,
        SERVICEOP_UICLIENT_SENDMESSAGE_WITH_TIPE,
        SERVICEOP_UICLIENT_SENDMESSAGE_WITH_TIPE_CONVKEY,
        SERVICEOP_NOTIFYFRDS_PROFILEUPDATE,
        SERVICEOP_UICLIENT_SETUSERPROFILE,
        SERVICEOP_UICLIENT_USER_ACTIVITY,
        SERVICEOP_NOTIFYFRDS_USERACTIVITYUPDATE,
        SERVICEOP_UICLIENT_GETUSERDATAPROFILE,
        SERVICEOP_UICLIENT_GETUSERACTIVITY,

        SERVICEOP_UICLIENT_GETNICRECIPIENTNAME,
        SERVICEOP_UICLIENT_GETBLACKLISTRECIPIENTNAME,
        SERVICEOP_NIC_PROFILE_DOWNLOAD,
        SERVICEOP_UICLIENT_UPDATEREQUESTERPROFILE,

        SERVICEOP_UICLIENT_GETADVIEW,
        SERVICEOP_UICLIENT_ADCLICK,
        SERVICEOP_UICLIENT_REGISTERPHONENUMBER,
        SERVICEOP_UICLIENT_EMAIL_REG_EXCLUSIVE,
        SERVICEOP_UICLIENT_EMAIL_REG_COBRAND,
        SERVICEOP_UICLIENT_RESEND_ACTIVATION,
        SERVICEOP_UICLIENT_EMAIL_ACTIVATION,
        SERVICEOP_UICLIENT_EMAIL_REG_CHECK,
        SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD,
        SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD_ACTIVATION,
        SERVICEOP_UICLIENT_UPDATE_NIC,
        SERVICEOP_UICLIENT_EMAIL_REG_EXISTING,

        SERVICEOP_UICLIENT_GETAPPS,
        SERVICEOP_UICLIENT_VERIFYAPPS,
        SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL,
        SERVICEOP_UICLIENT_CREATE_TOPIC_CONV_ONLY,
        SERVICEOP_UICLIENT_GET_INFO_FROM_SHORTLINK,
        SERVICEOP_UICLIENT_SHORTEN_FOR_SHARE_EXTERNAL
    };
}
