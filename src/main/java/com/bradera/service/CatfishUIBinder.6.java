package com.bradera.service;

import android.content.Context;
import android.os.Binder;
import com.bradera.contact.ExternalContactExecutor;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.uidbexec.CUIDBGetOfficials;
import com.bradera.service.uidbexec.CUIDBGetStatCommConvExecutor;
import com.bradera.service.uidbexec.CUIDBGetUserLikeListExecutor;
import com.bradera.service.uidbexec.CUIDBSendBCASTExecutor;
import com.bradera.service.uidbexec.CUIDBSendMessageExecutor;
import com.bradera.service.uidbexec.CUIDBSendMessageWTypeExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uidbexec.CUIGetSlinkChaceDBExecutor;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.service.uisvcexec.GetUserActivityExecutor;
import com.bradera.service.uisvcexec.GetUserDataProfileExecutor;
import com.bradera.service.uisvcexec.UpdateFriendProfileExecutor;
import com.bradera.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder exposed to UI clients. No method does its work inline. Each one packs its arguments into
 * a CatfishMessageObject where needed and queues an executor on the service's DB or service
 * handler.
 */
public class CatfishUIBinder extends Binder implements ICatfishUIBinder {

    final static String TAG = CatfishUIBinder.class.getSimpleName();

    /**
     * Every method dereferences catfish_service, so it must be assigned before the binder is
     * handed to any client.
     */
    CatfishService catfish_service = null;

    @Override
    public void resetChatNotifList(ICatfishClientInterface client) {
        catfish_service.getNM().resetArrayForNotifChat();
    }

    @Override
    public void resendingRequestFriend(ICatfishClientInterface client, String userpin, String recipient, String message) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = userpin;
        msgObject.recipient = recipient;
        msgObject.message = message;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject,
                DatabaseRequestOP.RESENDINGADDREQ));
        // After re-queuing the friend request, a nickname/profile refresh for the recipient is
        // queued behind it on the DB handler.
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

    @Override
    public void resetTemptDrawable() {
        CatfishService.resetStoredDrawable();
    }

    @Override
    public void resetPassword(ICatfishClientInterface client, String email) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.email = email;
        // The executor receives getRefCopy() rather than msgObject itself, so this method can
        // recycle its own object right after posting.
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client, CatfishService.getRegistrationServer(),
                msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD));
        msgObject.recycle();
    }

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
     * A resend is a delete followed by a new send. The stale copy with the old sequence is queued
     * for deletion first, then a new copy is queued with a new sequence. Both go through
     * postToDBHandler.
     */
    @Override
    public void resendChatQuote(ICatfishClientInterface client, long sequence, String conv_key, String message, String username, MessageType messagetype) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.sequence = sequence;
        // The stored conversation key is "<own PIN>:<peer>", e.g. own PIN "A1" and conv_key "B2"
        // give "A1:B2".
        msgObject.conversation_key = CatfishService.getUserPIN() + ":" + conv_key;
        msgObject.userpin = conv_key;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.DELETE_SINGGLE_MESSAGE));

        msgObject = new CatfishMessageObject();
        msgObject.userpin = CatfishService.getUserPIN();
        msgObject.recipient = conv_key;
        msgObject.message = message;
        // A fresh sequence is taken so the resent copy never reuses the sequence of the row just
        // queued for deletion.
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.messagetype = messagetype;
        msgObject.username = username;
        catfish_service.postToDBHandler(new CUIDBSendMessageWTypeExecutor(this, client, msgObject));
    }

    @Override
    public void resendQuotedMessageConverence(ICatfishClientInterface client, String sender, String topic, long sequence,
                                              String message, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = topic;
        msgObject.userpin = sender;
        msgObject.sequence = sequence;
        // Clears the original conference entry, identified by sender, topic and old sequence,
        // before the quoted copy is queued under the user's own PIN.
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

    @Override
    public void resendSingleConferenceMessage(ICatfishClientInterface client, String sender, String conv_key, long sequence, String contents, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = conv_key;
        msgObject.userpin = sender;
        msgObject.sequence = sequence;
        // Same clear-then-send order as the quoted resend, but the new copy is a plain MESSAGE.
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

    @Override
    public void resendSingleMessage(ICatfishClientInterface client, long sequence, String sender, String message, String username) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.sequence = sequence;
        // Delete uses the same "<own PIN>:<peer>" key form as resendChatQuote.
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
        // Unlike the delete path, the sender is used as the conversation key as is, with no PIN
        // prefix.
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
        // The group variant differs only in also setting groupname, here the same value as the
        // conversation key.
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

    @Override
    public void requestSlinkChace(ICatfishClientInterface client, String slink) {
        catfish_service.postToDBHandler(new CUIGetSlinkChaceDBExecutor(client, slink));
    }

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
        // The two-argument form always uses normal priority.
        requestStatCommConversation(client, slinkObject, false);
    }

    @Override
    public void requestStatCommConversation(ICatfishClientInterface client, String slinkObject, boolean higherPriority) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = slinkObject;
        // higherPriority selects postHighPrioToDBHandler. Otherwise the request joins the normal
        // DB queue.
        if (higherPriority)
            catfish_service.postHighPrioToDBHandler(
                    new CUIDBGetStatCommConvExecutor(client, msgObject));
        else
            catfish_service.postToDBHandler(
                    new CUIDBGetStatCommConvExecutor(client, msgObject));
    }

    @Override
    public void requestUnreadStatusCommentCount(ICatfishClientInterface client) {
        // This request needs no message object. The operation alone tells the executor what to do.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, DatabaseRequestOP.GET_UNREAD_STATUS_COMMENT_COUNT));
    }

    @Override
    public void requestUpdateAllFriend(ICatfishClientInterface client, String newProfileHash) {
        // Actually, we don't need to request discriptor.
        // we can just signal here to do some thing and that's it.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, DatabaseRequestOP.UPDATE_ALL_FRIENDS));
    }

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

    public void requestUpdateNicProfile(ICatfishClientInterface client, String recipient) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = recipient;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.NIC_PROFILE_UPDATE));
    }


    @Override
    public void requestUpdatePhoneContactProfile(ICatfishClientInterface client, String phonenum,
                                            String name) {
        Log.e(TAG, "requestUpdatePhoneContactProfile:" + name);
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.recipient = name;
        catfish_service.postToServiceHandler(new ExternalContactExecutor(
                client, this, catfish_service, CatfishService.getCurrentServerHost(), msgObject, 5));
    }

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

    @Override
    public void selectContact(String phonenum, boolean selected) {
        // Removing before adding keeps at most one entry per number even when the same number is
        // selected twice. Deselecting a number that was never selected is harmless.
        CatfishService.mContactSelection.remove(phonenum);
        if (selected)
            CatfishService.mContactSelection.add(phonenum);
    }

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

    @Override
    public void sendBroadcastImageStatus(ICatfishClientInterface client, Context context, String userslinkkey,
                                         String username, String slink, String comment, long ad_sequence, ICatfishUIBinder bindigObject, String datapath) {
        catfish_service.postToDBHandler(new StatusDataBcastUploadExecutor(catfish_service,
                client, context, CatfishService.getCurrentServerHost(), userslinkkey,
                username, slink, comment, ad_sequence, bindigObject, datapath));
    }

    @Override
    public void sendBroadcastMessage(ICatfishClientInterface client, String userpin, String groupName, String[] upins, String[] names, String message) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.messagetype = MessageType.BCASTMESSAGE;
        msgObject.userpin = userpin;
        msgObject.recipients = upins;
        msgObject.recipientnames = names;
        msgObject.message = message;
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        // A null or empty group name leaves conversation_key unset on the message.
        if (groupName != null && !groupName.equals(""))
            msgObject.conversation_key = groupName;
        catfish_service.postToDBHandler(new CUIDBSendBCASTExecutor(this, client, msgObject));
    }

    @Override
    public void sendBroadcastMessage(ICatfishClientInterface client, String userpin, String[] upins, String[] names, String message) {
        // Delegates with a null group name, so no conversation key is set.
        sendBroadcastMessage(client, userpin, null, upins, names, message);
    }

    @Override
    public void sendBroadcastVideoStatus(ICatfishClientInterface client, Context context, String userslinkkey,
                                         String username, String slink, String comment, long ad_sequence, ICatfishUIBinder bindingObject) {
        catfish_service.postToDBHandler(new StatusDataBcastUploadExecutor(catfish_service, client,
                context, CatfishService.getCurrentServerHost(), userslinkkey,
                username, slink, comment, ad_sequence, bindingObject, "video"));
    }

    @Override
    public void restoreAllFriendPinFromServer(ICatfishClientInterface client, String requester) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.userpin = requester;
        catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
                CatfishService.getCurrentServerHost(), msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN));
        msgObject.recycle();
    }

    @Override
    public void restoreFizzlinkThumbnail(ICatfishClientInterface client, List bkpList) {
        String slinkEncoded = null;
        // Queues one thumbnail request per backup entry. Entries must be Strings or the cast
        // throws ClassCastException, and an empty list posts nothing.
        for (int i = 0; i < bkpList.size(); i++) {
            slinkEncoded = (String) bkpList.get(i);
            CatfishMessageObject msgObject = CatfishMessageObject.obtain();
            msgObject.slink = slinkEncoded;
            // The request is posted with a null server host.
            catfish_service.postToServiceHandler(new CUIServiceExecutor(this, client,
                    null, msgObject.getRefCopy(), ServiceOP.SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL), 1);
        }
    }

    @Override
    public void restoreFromServer(ICatfishClientInterface iCatfishClientInterface, String userpin, String username, String password) {
        // Uses a fresh object rather than the pool. The lookup is made by the device id from
        // getDeviceId_2() together with the given PIN.
        CatfishMessageObject msgObject = new CatfishMessageObject();
        msgObject.username = username;
        msgObject.password = password;

        catfish_service.postToServiceHandler(
                new PinManager(catfish_service, PinManager.PinServiceOperation.GETPINFROMDEVID, catfish_service.getDeviceId_2(), userpin, msgObject)
        );
    }

    @Override
    public void saveChatConversation(ICatfishClientInterface client, String conv_key, String filepath, String savetitle, String sendername) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.conversation_key = conv_key;
        msgObject.datafile_path = filepath;
        msgObject.title = savetitle;
        msgObject.sendername = sendername;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SAVE_CHAT));
    }

    @Override
    public void saveChatFile(ICatfishClientInterface client, String conv_key, String filepath) {
        catfish_service.postToDBHandler(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;
                FileInputStream fis;
                // The name uses whole seconds, e.g. conv "abc" at 1700000000123 ms gives
                // "abc_chat_1700000000.txt". Two saves of one conversation within the same second
                // get the same name.
                String filenameToSave = conv_key + "_" + "chat" + "_" + System.currentTimeMillis() / 1000 + ".txt";

                try {
                    // MODE_PRIVATE truncates any existing file of that name in the app's private
                    // storage.
                    fos = catfish_service.getApplicationContext().openFileOutput(filenameToSave, Context.MODE_PRIVATE);
                    fis = new FileInputStream(filepath);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    // FileInputStream.read returns -1 at end of file, which ends the loop.
                    while ((n = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                    fis.close();
                    fos.close();

                    // then copy to External dir...
                    fis = catfish_service.getApplicationContext().openFileInput(filenameToSave);
                    filenameToSave = "backup_" + filenameToSave;
                    File f = new File(catfish_service.getApplicationContext().getExternalFilesDir(null), filenameToSave);
                    // append=false overwrites an existing backup of the same name.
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

    @Override
    public void saveConferenceConversation(ICatfishClientInterface client, String sender, String conv_key, String filepath, String savetitle) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.topic_key = conv_key;
        msgObject.userpin = sender;
        msgObject.datafile_path = filepath;
        msgObject.title = savetitle;
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.SAVE_CONFERENCE));
    }

    @Override
    public void saveConferenceFile(ICatfishClientInterface client, String conv_key, String filepath) {
        catfish_service.postToDBHandler(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;
                FileInputStream fis;
                // Same two-stage copy as saveChatFile, with "group" in the file name instead of
                // "chat".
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

    @Override
    public void saveMessageFizzlinkToDb(ICatfishClientInterface client, String owner,
                                        String thisuser, String friendname, String msgcontent, MessageType type,
                                        Context context, int tablekey, long origin_sequence) {
        CatfishMessageObject msgObject = new CatfishMessageObject();
        msgObject.userpin = owner; // slink owner
        msgObject.recipient = thisuser; // current user
        msgObject.message = msgcontent; // slink data json
        // The stored copy gets a new sequence, and that same sequence is passed to getSlink below.
        msgObject.sequence = CatfishRESTAPI.uniqueMonotonicSequence();
        msgObject.username = friendname; // slink title
        msgObject.messagetype = type; // slink bcast cat
        // The table key also travels with the stored message as its source.
        msgObject.source = tablekey;
        msgObject.object_sequence = origin_sequence;

        // Message insertion to db
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor
                (this, client, msgObject, DatabaseRequestOP.STORE_FIZZLINK_FROM_RECIPIENT));

        Log.e(TAG, "message content:" + msgcontent);
        String msgId = null;
        // The message id depends on the table. For owner "P1", user "U2" and origin_sequence 42,
        // tablekey 0 gives "P1:U2" and tablekey 1 gives "sc:U2:42". Any other tablekey leaves
        // msgId null.
        if (tablekey == 0) {
            msgId = owner + ":" + thisuser;
        } else if (tablekey == 1) {
            msgId = "sc:" + thisuser + ":" + String.valueOf(origin_sequence);
        }

        // Long.parseLong throws NumberFormatException if the objsequence lookup yields null or
        // non-digits. By this point the insert above is already queued.
        getSlink(client, context,
                getSlinkFromJson(msgcontent, "objowner"),
                Long.parseLong(getSlinkFromJson(msgcontent, "objsequence")),
                getSlinkFromJson(msgcontent, "datapath"),
                msgcontent, tablekey, thisuser, msgId, msgObject.sequence, origin_sequence);
    }

    @Override
    public void saveMessageFizzlinkToDbForPool(ICatfishClientInterface client, String sender,
                                               String title, ArrayList conversationKeys, String contents, int messageType, Context context, int tablekey) {
        // messageType arrives as a plain int and is matched against the enum's ordinal, so
        // reordering or inserting MessageType constants changes the number callers must send. Any
        // other type makes the method do nothing.
        final int RestAPI_MessageType_SHARE_SLINK_AT_POOL = MessageType.SHARE_SLINK_AT_POOL.ordinal();
        if (messageType == RestAPI_MessageType_SHARE_SLINK_AT_POOL) {
            Log.d(TAG, "message" + contents);

            // Content carrying an "slink" field is handed to shareMessageToConferences, and the
            // method returns. In that case none of the per-conversation inserts below run.
            if (getSlinkFromJson(contents, "slink") != null) {
                shareMessageToConferences(client, conversationKeys, sender, title, contents, messageType);
                return;
            }

            // Inserts one row per conversation key, each with its own fresh sequence. The
            // unchecked cast throws ClassCastException on a non-String element, and an empty list
            // posts nothing.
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

                // For pool shares the conversation key serves as the message id, with no current
                // user and an origin sequence of 0.
                getSlink(client, context,
                        getSlinkFromJson(contents, "objowner"),
                        Long.parseLong(getSlinkFromJson(contents, "objsequence")),
                        getSlinkFromJson(contents, "datapath"),
                        contents, tablekey, null, conv_key, msgObject.sequence, 0L);
            }
        }
    }

    @Override
    public void saveToMyFizzlink(ICatfishClientInterface client, String slinkEncoded) {
        CatfishMessageObject msgObject = CatfishMessageObject.obtain();
        msgObject.slink = slinkEncoded;
        // Only the encoded slink travels with the backup request.
        catfish_service.postToDBHandler(new CUIDatabaseRequestExecutor(this, client, msgObject, DatabaseRequestOP.BACKUP_SAVED_FIZZLINK));
    }

}
