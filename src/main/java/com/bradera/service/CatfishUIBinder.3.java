package com.bradera.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.support.v4.content.LocalBroadcastManager;
import com.bradera.backup.UncompleteDataHandlerManager;
import com.bradera.eventdialog.EventDialogManager;
import com.bradera.linkpreview.SelfLinkPreviewChecker;
import com.bradera.pool.PoolPrivilegeExecutor;
import com.bradera.pool.PoolServiceExecutor;
import com.bradera.service.uidbexec.CUIDBGetFriendExecutor;
import com.bradera.service.uidbexec.CUIDBGetGroupExecutor;
import com.bradera.service.uidbexec.CUIDBIsThisFriendExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.service.uisvcexec.GetUserDataProfileExecutor;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.sticker.StickernewDatabaseExecutor;
import com.bradera.util.Log;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

/**
 * This is the UI-facing binder of the service. Most calls only pack their arguments into a
 * CatfishMessageObject and queue an executor: database work goes to the DB handler, and network
 * work goes to the service handler or the runnable queue. Results come back through the
 * ICatfishClientInterface passed in, not through return values.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder {
    static final String TAG;
    /**
     * This stays null until the owning service assigns it. Every method here dereferences it, so
     * any call before then throws NullPointerException.
     */
    CatfishService catfish_service = null;

    @Override
    public void downloadBroadcastImageStatus(ICatfishClientInterface icci, Context current_context, String slink, String tag,
                                             String savePath, String categoryType, long totalBytes,
                                             long transferredBytes, String senderpin, String sequence, ICatfishUIBinder uibinder) {
        // reset the download progress shown in the UI
        Intent intent = new Intent("com.bradera.intents.action.DOWNLOAD_STATUS");
        // The UI record is reset to progress 0, keyed by the sequence string as idRecord, before
        // the download is queued. The broadcast is local to this process only.
        intent.putExtra("progress", 0);
        intent.putExtra("idRecord", sequence);
        LocalBroadcastManager.getInstance(catfish_service).sendBroadcast(intent);

        // start the status data download on the service
        catfish_service.postRunnableToService(new StatusDataBcastDLoadExecutor(catfish_service, CatfishService.getCurrentServerHost(),
                slink, tag, categoryType, savePath, transferredBytes, totalBytes, senderpin, sequence), 2);
    }

    @Override
    public void downloadChatFile(ICatfishClientInterface icci, String userpin,String senderpin,String message, String err_message, long sequence, long data_sequence, String data_comment) {
        // This is built with the constructor, while the other requests here take their object from
        // CatfishMessageObject.obtain().
        CatfishMessageObject cmo = new CatfishMessageObject();
        cmo.userpin = userpin;
        cmo.senderpin = senderpin;
        // These fields are reused for the chat download. err_message is stored as sendername,
        // data_comment as slink, and data_sequence as object_sequence. The conference download
        // stores the same inputs in data_sequence and data_comment instead, so each mapping must
        // match what its own DOWNLOAD_ op reads.
        cmo.sendername = err_message;
        cmo.message = message;
        cmo.sequence = sequence;
        cmo.slink = data_comment;
        cmo.object_sequence = data_sequence;
        Log.d(TAG,"seq:"+sequence+" objseq:" +data_sequence);
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, cmo, CatfishUIBinder.DatabaseRequestOP.DOWNLOAD_CHAT_DATA));
    }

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

    @Override
    public void downloadSlinkData(ICatfishClientInterface icci, String slink, String message, int categoryType,
                                  String fileSavePath, String slinkPublicKey) {
        Log.d(TAG, "GET SLINK DATA FROM SERVER");
        catfish_service.postRunnableToService(new SlinkDataDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), slink,  message, icci, categoryType,  fileSavePath, slinkPublicKey, true), 2);
    }

    @Override
    public void downloadStickerMessageSlinkData(ICatfishClientInterface icci, long sequence, String slink, String userSlink, int categoryType,
                                                String fileSavePath, String tag, String message, String hmac_tag) {
        Log.d(TAG, "GET SLINK DATA FROM SERVER");
        // Sticker data comes from the sticker storage server, not from the current chat server
        // host used by the other slink downloads.
        catfish_service.postRunnableToService(new StickerMessageSlinkDataDownloadExecutor (catfish_service,
                CatfishService.getStickerStorageServer(), slink, userSlink, icci, categoryType, fileSavePath, tag, true, sequence,
                message, hmac_tag, true), 2);
    }

    @Override
    public void dropConverence(ICatfishClientInterface icci, String userpin, String topic_key) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.topic_key = topic_key;
        object.userpin = userpin;
        // topic_key must have the form "owner:sequence", for example "abc:42", which gives owner
        // "abc" and sequence 42. With no colon, indexing the split result throws. A non-numeric
        // second part makes Long.parseLong throw NumberFormatException. Either exception reaches
        // the caller before anything is posted, and anything after a second colon is ignored.
        object.object_sequence = Long.parseLong(topic_key.split(":")[1]);
        object.object_owner = topic_key.split(":")[0];

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.DROP_CONFERENCE));
    }

    @Override
    public void eventDialogDismissEvent(ICatfishClientInterface icci, String data) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        object.data  = data;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.EVENT_DIALOG_DISMISS));
    }

    @Override
    public void eventDialogGetEvent(ICatfishClientInterface icci) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.EVENT_DIALOG_GET_AVAILABLE));
    }

    @Override
    public void eventDialogRegularCheck(ICatfishClientInterface icci) {
        // The event dialog check talks to the registration server. It carries no message object,
        // so it depends only on the client interface.
        catfish_service.postToServiceHandler(new EventDialogManager(catfish_service, CatfishService.getRegistrationServer(), icci, null, 0));
    }

    @Override
    public void fetchLinkPreviewFromUpdatesData(ICatfishClientInterface icci, String senderpin, String data) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.senderpin = senderpin;
        object.first_url = data;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_LINK_PREVIEW_FROM_UPDATES_DATA));
    }

    @Override
    public void fixUncompleteData(ICatfishClientInterface icci) {
        // Incomplete-data repair runs on the DB handler, with no message object and 0 as its last
        // argument.
        catfish_service.postToDBHandler(new UncompleteDataHandlerManager(this, catfish_service, icci, null, 0));
    }

    @Override
    public void fizzlinkCheckBackup(ICatfishClientInterface icci) {
    }

    @Override
    public void getAndCachingLocalLinkPreview(ICatfishClientInterface icci, String data) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.first_url  = data;
        // The link preview check runs on the DB handler, with only the URL set on the object.
        catfish_service.postToDBHandler(new SelfLinkPreviewChecker(icci, catfish_service, object, 0));
    }

    @Override
    public void getAwaitingInvitationPP(ICatfishClientInterface icci) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin = CatfishService.getUserPIN();
        // The pin comes from the service's own user, not from the caller.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci,  object, CatfishUIBinder.DatabaseRequestOP.GET_AWAITING_INVITATION_PP));
    }

    @Override
    public void getChatDraft(ICatfishClientInterface icci, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        // The draft is looked up by the chat partner's pin, which is stored in recipient.
        object.recipient = userpin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_CHAT_DRAFT));
    }

    @Override
    public void getChatMultimedia(ICatfishClientInterface icci) {
        // No message object is needed, since the operation code alone selects the query.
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

    @Override
    public void getFriend(ICatfishClientInterface icci, String userpin, int binarytype) {
        catfish_service.postToDBHandler(new CUIDBGetFriendExecutor(icci, userpin, binarytype));
    }

    @Override
    public void getFriendNameFromServer(ICatfishClientInterface icci, String userpin, String pin, long sequence, String conversation_type) {
        CatfishMessageObject cmo = CatfishMessageObject.obtain();
        cmo.senderpin = userpin;
        cmo.recipient = pin;
        cmo.sequence = sequence;
        cmo.message = conversation_type;

        Log.d(TAG,"----get recipientname post to server---");
        // The conversation type is carried in the message field of the request.
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                cmo, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GETNICRECIPIENTNAME));

    }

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

    @Override
    public void getGroupConvDraft(ICatfishClientInterface icci, String pin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        // The group pin is stored in topic_key, the field group conversations are keyed by.
        object.topic_key  = pin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.GET_GROUP_CONV_DRAFT));
    }

    @Override
    public void getInstalledSticker(ICatfishClientInterface icci) {
        Log.d(TAG, "hendra masuk getInstalledSticker");
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_ALL_PACKAGE));
    }

    @Override
    public void getListStickerItem(ICatfishClientInterface icci, StickerStoreItem item) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_STICKERS_DATA, item));
    }

    @Override
    public void getMessageSlinkInfo(ICatfishClientInterface icci, long sequence, String fromServer, String slink, boolean downloadOriginal) {
        catfish_service.postRunnableToService(new SlinkFileInfoExecutor (catfish_service, sequence,
                CatfishService.getCurrentServerHost(), slink, false, downloadOriginal), 2);
    }

    @Override
    public Object[] getSelectContactAsArray() {
        // This and the next few accessors read service state directly on the caller's thread,
        // without going through any handler.
        return catfish_service.mContactSelection.toArray();
    }

    @Override
    public Iterator getSelectContactIterator() {
        return catfish_service.mContactSelection.iterator();
    }

    @Override
    public Context getServiceContext() {
        return catfish_service;
    }

    @Override
    public CatfishService getServiceInstance() {
        return catfish_service;
    }

    @Override
    public void getShortLinkInfo(ICatfishClientInterface icci, String fizzid) {
        Log.d(TAG, "RIZAL In UIBinder " + fizzid);
        CatfishMessageObject cmo = CatfishMessageObject.obtain();
        cmo.data  = fizzid;
        catfish_service.postToServiceHandler(new CatfishFizzIdExecutor(catfish_service, cmo, CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_GET_INFO_FROM_SHORTLINK, icci));
    }

    @Override
    public void getSlink(ICatfishClientInterface icci, Context context, String slink,
                         long sequence, String message, String recipientPin, int b, String fileName,
                         String hmac_tag, long bytewritten, long byteend) {
        catfish_service.postToDBHandler(new BraderaGetSlinkExecutor(catfish_service, icci, context,
                CatfishService.getCurrentServerHost(), slink, sequence, message, recipientPin, b,
                fileName, hmac_tag, bytewritten, byteend));
    }

    /**
     * This returns null when the JSON does not parse, when the key is absent, or when parameter is
     * null. The NullPointerException from compareTo is caught by the same catch block and only
     * logged.
     */
    public String getSlinkFromJson(String jsonString, String parameter) {
        String slink = null;
        try {
            JSONObject obj = new JSONObject(jsonString);
            // The value "data" is a special key. It returns "imagepath" if present, otherwise
            // "datapath", so imagepath wins when both exist.
            if (parameter.compareTo("data") == 0) {     //JSON Object has imagepath or datapath
                if (obj.has("imagepath"))
                    slink = obj.getString("imagepath");
                else if (obj.has("datapath"))
                    slink = obj.getString("datapath");
            } else {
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

    @Override
    public void getSlinkInfo(ICatfishClientInterface icci, String slink, String machine_key) {
        catfish_service.postRunnableToService(new SlinkFileInfoDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), slink, machine_key,icci), 2);
    }

    @Override
    public void getStickerResourcePath(ICatfishClientInterface icci, StickerDataInstall object) {
        catfish_service.postToDBHandler(new StickernewDatabaseExecutor(icci, StickernewDatabaseExecutor.StickernewDatabaseAction.GET_STICKER_PATH, object));
    }

    @Override
    public void getStickerSlinkInfo(ICatfishClientInterface icci, String stickerSlink, String machineKey) {
        catfish_service.postRunnableToService(new StickerSlinkFileInfoDownloadExecutor (catfish_service,
                CatfishService.getCurrentServerHost(), stickerSlink, machineKey, icci), 2);
    }

    @Override
    public void getStreamThumbnailDownload(ICatfishClientInterface icci,String slink) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.slink  = slink;
        // The executor gets object.getRefCopy() rather than the obtained object itself. The host
        // is null here, unlike the other CUIServiceExecutor calls, which pass the current server
        // host.
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, null, object.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL), 1);
    }

    @Override
    public Drawable getTemptDrawable() {
        return catfish_service.getStoredDrawable();
    }

    @Override
    public long getUniqueMonotonic() {
        // Sequence values come from CatfishRESTAPI, so callers share one source with the REST
        // layer.
        return CatfishRESTAPI.uniqueMonotonicSequence();
    }

    @Override
    public void getUserActivity(ICatfishClientInterface icci, String recipient_pin, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        // The parameters are stored crosswise. recipient_pin goes into userpin and userpin goes
        // into recipient, which is the reverse of getUserProfileInfo.
        object.userpin  = recipient_pin;
        object.recipient = userpin;

        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                object, ServiceOP.SERVICEOP_UICLIENT_GETUSERACTIVITY));
    }

    @Override
    public void getUserProfileInfo(ICatfishClientInterface icci, String userpin, String pin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin = userpin;
        object.recipient = pin;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, icci, CatfishService.getCurrentServerHost(),
                object, ServiceOP.SERVICEOP_UICLIENT_GETPFIINFO));
    }

    @Override
    public void handleNotification(Intent intent) {
        catfish_service.handleNotification(intent);
    }

    @Override
    public void ignoreAllFriend(ICatfishClientInterface icci) {
        // This applies to every friend, so no pins are passed.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, DatabaseRequestOP.IGNORE_ALL_FRIEND));
    }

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

    @Override
    public void inviteConverence(ICatfishClientInterface icci, String userpin, String topic_key,  String[] pin_list) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.userpin =  userpin;
        object.topic_key  = topic_key;
        object.recipients = pin_list;
        // This uses the same "owner:sequence" parsing as dropConverence. The owner is set first,
        // but if the sequence fails to parse, the invite is never posted.
        object.object_owner = topic_key.split(":")[0];
        object.object_sequence = Long.parseLong(topic_key.split(":")[1]);
        catfish_service.postToServiceHandler(new PoolServiceExecutor(CatfishService.getCurrentServerHost(),
                2, catfish_service, userpin,  object));
    }

    @Override
    public boolean isContactSelected(String userpin) {
        // This is a direct membership test on the service's selection collection, run on the
        // calling thread.
        return catfish_service.mContactSelection.contains(userpin);
    }

    @Override
    public boolean isFriendOnTyping(String senderpin) {
        // This reads the service's typing list directly, so the result reflects its contents at
        // the moment of the call.
        return catfish_service.mFriendOnTypingList.contains(senderpin);
    }

    @Override
    public void isMemberAdministrator(ICatfishClientInterface icci, String pin, boolean remote, String userpin) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        // userpin is stored as recipient and the group pin as topic_key. The same object feeds
        // both the database check and the remote privilege check.
        object.recipient  = userpin;
        object.topic_key  = pin;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.IS_MEMBER_ADMIN));

        // The local database check is always queued first. The server-side privilege check is
        // added only when remote is true, and it reuses the same message object instance on the
        // service handler.
        if (remote)
            catfish_service.postToServiceHandler(new PoolPrivilegeExecutor(catfish_service, CatfishService.getRegistrationServer(), icci, object,
                    4), 1);
    }

    @Override
    public void isPoolMute(ICatfishClientInterface icci, String key) {
        CatfishMessageObject object = CatfishMessageObject.obtain();
        object.topic_key = key;

        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, icci, object, DatabaseRequestOP.POOL_IS_MUTE));
    }

    @Override
    public void isThisFriend(ICatfishClientInterface icci, String key, int binarytype) {
        CatfishMessageObject object  = CatfishMessageObject.obtain();
        object.senderpin  = key;
        object.binarytype = binarytype;
        catfish_service.postToDBHandler(new CUIDBIsThisFriendExecutor(icci, object));
    }
}
