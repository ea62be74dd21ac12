/*
 * Restores interrupted transfers and outgoing messages. Each instance does one of two jobs. It can
 * store or delete a single pending-task record through TaskDataStorage. It can also read every
 * stored record of all five kinds, clear those tables, and start a resuming executor for each
 * record that is not yet five hours old. Records are turned back into executors by looking up
 * their stored message or upload rows. Fields are then filled from the row, from the record itself
 * and from JSON in its additional data. The executors are posted to the service with
 * postRunnableToService, postRunnableToDbThread or postToDBHandler.
 */
package com.bradera.svcpersistent;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.pool.PoolLimitedDownloadExecutor;
import com.bradera.pool.PoolObjectData;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ChatDataDLoadExecutor;
import com.bradera.service.ChatDataUploadExecutor;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.FizzlinkUploadExecutor;
import com.bradera.service.P2PDownloadExecutor;
import com.bradera.service.P2PUploadExecutor;
import com.bradera.service.SendStatusCommentExecutor;
import com.bradera.service.SlinkDataDownloadExecutor;
import com.bradera.service.uidbexec.CUIDBSendMessageWTypeExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one job, chosen by its constructor. The record constructors set the record
 * field, the matching action and the operation. The action-only constructor sets just the action.
 */
public class TaskDatabaseExecutor implements Runnable  {
    private final static String TAG = TaskDatabaseExecutor.class.getName();
    /* Indicate the process is to store or to delete Task Information */
    public enum TaskDatabaseOperation { STORE, DELETE }

    /* Indicate one of Pending Task in the database */
    public enum TaskDatabaseAction {
        /**
         * Only this value needs no record or operation, because run reads the records from storage
         * itself.
         */
        EXECUTE_ALL_PENDING_TASK,
        P2P_UPLOAD,
        P2P_DOWNLOAD,
        DATASTORAGE_UPLOAD,
        DATASTORAGE_DOWNLOAD,
        COMMON_MESSAGE
    }

    /**
     * 3,600,000 ms is one hour, so the limit is 18,000,000 ms (five hours). This fits in an int
     * and is widened when compared with the long age.
     */
    private static final int TASK_EXPIRED_PERIODE = 3600000*5;

    /**
     * Only the field that matches mDatabaseAction is set by a constructor; the other four stay
     * null.
     */
    private P2PUploadInfo mP2pUploadInfo = null;
    private P2PDownloadInfo mP2PDownloadInfo = null;
    private DataStorageDownloadInfo mDataStorageDownloadInfo = null;
    private DataStorageUploadInfo mDataStorageUploadInfo = null;
    private CommonMessageInfo mCommonMessageInfo = null;
    private TaskDatabaseAction mDatabaseAction = null;
    private TaskDatabaseOperation mDatabaseOperation = null;

    /**
     * The record constructors differ only in which field receives the record and which action they
     * imply. Here a CommonMessageInfo maps to COMMON_MESSAGE.
     */
    public TaskDatabaseExecutor(CommonMessageInfo taskInfo, TaskDatabaseOperation taskOperation){
        mCommonMessageInfo = taskInfo;
        mDatabaseAction = TaskDatabaseAction.COMMON_MESSAGE;
        mDatabaseOperation = taskOperation;
    }

    public TaskDatabaseExecutor(DataStorageDownloadInfo taskInfo, TaskDatabaseOperation taskOperation){
        mDataStorageDownloadInfo = taskInfo;
        mDatabaseAction = TaskDatabaseAction.DATASTORAGE_DOWNLOAD;
        mDatabaseOperation = taskOperation;
    }

    public TaskDatabaseExecutor(DataStorageUploadInfo taskInfo, TaskDatabaseOperation taskOperation){
        mDataStorageUploadInfo = taskInfo;
        mDatabaseAction = TaskDatabaseAction.DATASTORAGE_UPLOAD;
        mDatabaseOperation = taskOperation;
    }

    public TaskDatabaseExecutor(P2PDownloadInfo taskInfo, TaskDatabaseOperation taskOperation){
        mP2PDownloadInfo = taskInfo;
        mDatabaseAction = TaskDatabaseAction.P2P_DOWNLOAD;
        mDatabaseOperation = taskOperation;
    }

    public TaskDatabaseExecutor(P2PUploadInfo taskInfo, TaskDatabaseOperation taskOperation){
        mP2pUploadInfo = taskInfo;
        mDatabaseAction = TaskDatabaseAction.P2P_UPLOAD;
        mDatabaseOperation = taskOperation;
    }

    /**
     * This constructor leaves the operation and all record fields null. It is intended for
     * EXECUTE_ALL_PENDING_TASK, whose branch in run reads neither.
     */
    public TaskDatabaseExecutor (TaskDatabaseAction action){
        mDatabaseAction = action;
    }

    /**
     * Rebuilds a P2PUploadExecutor per record, based on the stream type. Type 1 gets a transparent
     * flag, types 3 and 5 are built without one, and any other type gets no executor and is
     * dropped. Each executor is posted to the service with the argument 2, as the other
     * postRunnableToService calls here are.
     */
    private void executeP2PUpload(P2PUploadInfo[] pendingUpload){
        long now = System.currentTimeMillis();
        for (P2PUploadInfo info : pendingUpload){
            // Expiration of the pending upload info is = 5 hour
            if ((now-info.mTimeStamp) > TASK_EXPIRED_PERIODE){
                continue;
            }

            P2PUploadExecutor executor = null;
            if (info.mStreamType == 1) {
                String transparent = info.mAdditionalData;
                boolean isTransparent = false;
                // If the additional data is not JSON or has no boolean "transparent", the
                // exception is printed and the upload proceeds with isTransparent false.
                try {
                     JSONObject json = new JSONObject(transparent);
                     isTransparent = json.getBoolean("transparent");
                } catch (JSONException e){
                    e.printStackTrace();
                }

                CatfishService service = getCatfishService();
                String hostName = CatfishService.getCurrentServerHost();
                String userPin = CatfishService.getUserPIN();
                String recipient = info.mRecipient;
                int streamType = info.mStreamType;
                String filepath = info.mFilePath;
                File dataFile = new File(filepath);

                executor = new P2PUploadExecutor(service, hostName, userPin, recipient,
                        streamType, dataFile, isTransparent);
            }
            else if (info.mStreamType == 5 || info.mStreamType == 3){
                CatfishService service = getCatfishService();
                String hostName = CatfishService.getCurrentServerHost();
                String userPin = CatfishService.getUserPIN();
                String recipient = info.mRecipient;
                int streamType = info.mStreamType;
                String filepath = info.mFilePath;
                File dataFile = new File(filepath);

                executor = new P2PUploadExecutor(service, hostName, userPin, recipient,
                        streamType, dataFile);
            }

            // The executor is still null here for stream types other than 1, 3 and 5, so those
            // records are silently dropped.
            if (executor != null){
                // Marks the executor as resuming and hands it the original record.
                executor.setResumeUploadProcess(true, info);
                getCatfishService().postRunnableToService(executor, 2);
            }
        }
    }

    private void executeP2PDownload(P2PDownloadInfo[] pendingDownload){
        long now = System.currentTimeMillis();
        for (P2PDownloadInfo info : pendingDownload){
            // Expiration of the pending download info is = 5 hour
            if ((now-info.mTimeStamp) > TASK_EXPIRED_PERIODE){
                continue;
            }

            CatfishService service = getCatfishService();
            String hostName = CatfishService.getCurrentServerHost();
            String userPin = CatfishService.getUserPIN();
            String senderPin = info.mSenderpin;
            // Channel ID and key are stored as strings. A non-numeric value throws
            // NumberFormatException, which nothing in this method or in run catches.
            long channelId = Long.parseLong(info.mChannelID);
            long sequence = Long.parseLong(info.mKey);

            P2PDownloadExecutor executor = new P2PDownloadExecutor(service, hostName, userPin,
                    senderPin, channelId, sequence);
            Log.d(TAG, " Resume Pending P2P Download ");
            executor.setResumeDownloadProcess(true, info);
            getCatfishService().postRunnableToService(executor, 2);
        }
    }

    /**
     * Dispatches each unexpired record on its stream type. Pool downloads are rebuilt from the
     * stored discussion row, chat downloads from the record's JSON, and Fizzlink downloads from
     * the record's own key, size and path.
     */
    private void executeDataStorageDownload(DataStorageDownloadInfo[] pendingDownload){
        long now = System.currentTimeMillis();

        for (DataStorageDownloadInfo info : pendingDownload){
            // Expiration of the pending download info is = 5 hour
            if ((now-info.mTimeStamp) > TASK_EXPIRED_PERIODE){
                continue;
            }

            // mStreamType is an ordinal into DataStorageStreamType. A value outside its range
            // throws ArrayIndexOutOfBoundsException here.
            DataStorageDownloadInfo.DataStorageStreamType type = DataStorageDownloadInfo.DataStorageStreamType.values()[info.mStreamType];
            switch (type){
                case POOL_DATA:
                    CatfishService service = getCatfishService();
                    PoolDataStorage storage = new PoolDataStorage(service);
                    long messageKey = Long.parseLong(info.mKey);
                    // The record's key is the pool message key. If no discussion row exists, the
                    // cursor is closed and the record is skipped.
                    Cursor cursor = storage.getSingleDiscuss(messageKey);
                    if (!cursor.moveToFirst()){
                        cursor.close();
                        continue;
                    }

                    int colIdx = cursor.getColumnIndex("topic_key");
                    String topicKey = cursor.getString(colIdx);

                    colIdx = cursor.getColumnIndex("senderpin");
                    String senderpin = cursor.getString(colIdx);

                    colIdx = cursor.getColumnIndex("message");
                    String messageContent = cursor.getString(colIdx);

                    colIdx = cursor.getColumnIndex("sequence");
                    long sequence = cursor.getLong(colIdx);

                    colIdx = cursor.getColumnIndex("datafilepath");
                    String filepath = cursor.getString(colIdx);

                    // datafilepath holds the object sequence, optionally followed by ':'-separated fields
                    long maxfile = 0;
                    String dataComment = null;
                    // Worked examples: "42:a:b:c:note" gives maxfile 42 and dataComment "note",
                    // because the fifth field is needed. "42:a:b" gives 42 with no comment. "42"
                    // gives 42. "42:a:b:c:" also has no comment, because split drops the trailing
                    // empty field.
                    if (filepath != null && filepath.contains(":")){
                        maxfile = Long.parseLong(filepath.split(":")[0]);
                        if (filepath.split(":").length > 4)
                         dataComment = filepath.split(":")[4];
                    }
                     else if (filepath != null){
                        maxfile = Long.parseLong(filepath);
                    }

                    // A zero object sequence means there is nothing to fetch, for a null path or a
                    // path of "0". The row is closed and the record skipped.
                    if (maxfile == 0){
                        cursor.close();
                        continue;
                    }

                    // Describes a fresh download request for the broadcast-conference object. It
                    // has zero byte range, zero bytes written, zero max file, an empty group name,
                    // and auto-download off.
                    PoolObjectData objectData = new PoolObjectData();
                    objectData.setService(getCatfishService());
                    objectData.setServer(CatfishService.getCurrentServerHost());
                    objectData.setUserpin(CatfishService.getUserPIN());
                    objectData.setGroupId(topicKey);
                    objectData.setSenderPin(senderpin);
                    objectData.setGroupName("");
                    objectData.setMessage(messageContent);
                    objectData.setMsgSequence(sequence);
                    objectData.setObjSequence(maxfile);
                    objectData.setMaxFile(0);
                    objectData.setIsRequestDownload(true);
                    objectData.setByteStart(0);
                    objectData.setByteEnd(0);
                    objectData.setByteWritten(0);
                    objectData.setSavedDataComment(dataComment);
                    objectData.setType(CatfishRESTAPI.MessageType.BCASTCONFERENCE.ordinal());
                    objectData.setIsAutoDownload(false);
                    objectData.setIsDloadAttach(false);

                    PoolLimitedDownloadExecutor downloadExecutor = new PoolLimitedDownloadExecutor(objectData);
                    downloadExecutor.setResumeDownloadProcess(true, info);

                    getCatfishService().postRunnableToService(downloadExecutor, 2);

                    // Every needed value was copied out before this point, so the cursor can be
                    // closed after posting.
                    cursor.close();
                    break;
                case CHAT_DATA:
                    // A chat download is rebuilt entirely from the JSON in mAdditionalData. A
                    // missing senderpin, message, sendername, sequence, objsequence or objowner
                    // key throws JSONException. That exception is printed, and the record is not
                    // resumed.
                    try {
                        String additionalData = info.mAdditionalData;
                        JSONObject jsonObject = new JSONObject(additionalData);
                        Object parentpath = ChatDataDLoadExecutor.mParentPath;
                        ChatDataDLoadExecutor chatExec = new ChatDataDLoadExecutor(getCatfishService(), CatfishService.getCurrentServerHost(), CatfishService.getUserPIN(),
                                jsonObject.getString("senderpin"), jsonObject.getString("message"), jsonObject.getString("sendername"), jsonObject.getLong("sequence"),
                                jsonObject.getLong("objsequence"), jsonObject.getString("objowner"));
                        chatExec.setResumeDownloadProcess(true, info);
                        getCatfishService().postRunnableToService(chatExec, 2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case FIZZLINK_DATA:
                    // Fizzlink downloads need no database row. The record's key is the link id,
                    // and the file name is the last segment of mFilePath, so "/a/b/c.jpg" gives
                    // "c.jpg".
                    CatfishService slinkservice = getCatfishService();
                    String hostId = CatfishService.getCurrentServerHost();
                    String userPin = CatfishService.getUserPIN();
                    String slinkid = info.mKey;
                    int size = info.mDataSize;
                    String path = info.mFilePath;
                    File file = new File(info.mFilePath);
                    String filename = file.getName();
                    SlinkDataDownloadExecutor slinkDataDownloadExecutor = new SlinkDataDownloadExecutor(slinkservice, hostId, userPin,
                            slinkid, null, size, path, filename, true);
                    slinkDataDownloadExecutor.setResumeDownloadProcess(true, info);
                    getCatfishService().postRunnableToService(slinkDataDownloadExecutor, 2);
                    break;
            }
        }
    }

    /**
     * Upload records share the DataStorageDownloadInfo stream-type enum, so their mStreamType uses
     * the same ordinals. The pool and chat cases leave their executor in pendingExecutor for
     * posting after the switch. The Fizzlink case posts its own executor.
     */
    private void executeDataStorageUpload(DataStorageUploadInfo[] pendingUpload){
        long now = System.currentTimeMillis();

        for (DataStorageUploadInfo info : pendingUpload){
            // Expiration of the pending upload info is = 5 hour
            if ((now-info.mTimeStamp) > TASK_EXPIRED_PERIODE){
                continue;
            }

            Runnable pendingExecutor = null;
            DataStorageDownloadInfo.DataStorageStreamType type = DataStorageDownloadInfo.DataStorageStreamType.values()[info.mStreamType];
            switch (type){
                case POOL_DATA:
                    CatfishService service = getCatfishService();
                    PoolDataStorage storage = new PoolDataStorage(service);
                    long messageKey = Long.parseLong(info.mKey);
                    Cursor cursor = storage.getSingleDiscuss(messageKey);
                    // The key names the pool discussion row whose attachment is being uploaded. If
                    // there is no row, the record is skipped.
                    if (!cursor.moveToFirst()){
                        cursor.close();
                        continue;
                    }

                    int topicKeyIdx = cursor.getColumnIndex("topic_key");
                    int senderpinIdx = cursor.getColumnIndex("senderpin");
                    int sendernameIdx = cursor.getColumnIndex("sendername");
                    int poolMessageIdx = cursor.getColumnIndex("message");
                    int sequenceIdx = cursor.getColumnIndex("sequence");
                    int dataFilepathIdx = cursor.getColumnIndex("datafilepath");

                    // Any exception here, such as bad JSON or a missing "dataType" or "message"
                    // key, is swallowed. pendingExecutor stays null, so nothing is posted for this
                    // record, and the cursor is still closed below.
                    try {
                        String additionalData = info.mAdditionalData;
                        JSONObject jsonObject = new JSONObject(additionalData);

                        service = getCatfishService();
                        String hostName = CatfishService.getCurrentServerHost();
                        String userPin = CatfishService.getUserPIN();
                        String sendername = cursor.getString(sendernameIdx);
                        String topicKey = cursor.getString(topicKeyIdx);
                        String filepath = cursor.getString(dataFilepathIdx);
                        // The data type and comment come from the record's JSON. The sender name,
                        // topic and file path come from the discussion row.
                        int uinfotype = jsonObject.getInt("dataType");
                        String comment = jsonObject.getString("message");

                        PoolDataUploadExecutor executor = new PoolDataUploadExecutor(null, service, hostName, userPin,
                                sendername, topicKey, filepath, uinfotype, comment);
                        executor.setResumeUploadProcess(true, info);
                        pendingExecutor = executor;
                    } catch (Exception e){
                    }

                    cursor.close();
                    break;
                case CHAT_DATA:
                    Log.d(TAG, " Execute pending chat_data process ");
                    CatfishService chatService = getCatfishService();
                    CatfishDataStorage chatDataStorage = new CatfishDataStorage(chatService);
                    long chatSequence = Long.parseLong(info.mKey);
                    // The key is the chat conversation sequence. A missing row closes the cursor
                    // and skips the record.
                    Cursor chatCursor = chatDataStorage.getSingleChatConversation(chatSequence);
                    if (!chatCursor.moveToFirst()){
                        chatCursor.close();
                        continue;
                    }

                    int recipientIdx = chatCursor.getColumnIndex("recipient");
                    int filepathIdx = chatCursor.getColumnIndex("datafilepath");
                    int messageContentIdx = chatCursor.getColumnIndex("message");
                    // Recipient, file and message text come from the chat row, and the "type"
                    // string comes from the record's JSON. As in the pool case, any exception
                    // leaves pendingExecutor null.
                    try {
                        String additionalData = info.mAdditionalData;
                        JSONObject jsonObject = new JSONObject(additionalData);

                        chatService = getCatfishService();
                        CatfishService uploadService = getCatfishService();
                        String hostName = CatfishService.getCurrentServerHost();
                        String userPin = CatfishService.getUserPIN();
                        String recipient = chatCursor.getString(recipientIdx);
                        String dataFile = chatCursor.getString(filepathIdx);
                        String message = chatCursor.getString(messageContentIdx);
                        String type2 = jsonObject.getString("type");
                        ChatDataUploadExecutor executor = new ChatDataUploadExecutor(chatService, null, uploadService, hostName, userPin
                                , recipient, dataFile, message, null, type2);
                        Log.d(TAG, " Execute pending chat_data process ");
                        executor.setResumeUploadProcess(true, info);
                        pendingExecutor = executor;
                    } catch (Exception e){
                    }

                    chatCursor.close();
                    break;
                // The message text comes from the stored Fizzlink upload row, but the file path
                // comes from the record.
                case FIZZLINK_DATA:
                    CatfishService dbservice = getCatfishService();
                    FizzlinkDataStorage slinkDataStorage = new FizzlinkDataStorage(dbservice);
                    long uploadsequence = Long.parseLong(info.mKey);
                    Cursor slinkCursor = slinkDataStorage.getSingleFizzlinkUpload(uploadsequence);
                    if (!slinkCursor.moveToFirst()){
                        slinkCursor.close();
                        continue;
                    }

                    int messageContentIdxx = slinkCursor.getColumnIndex("message");
                    String hostName = CatfishService.getCurrentServerHost();
                    String datafile = info.mFilePath;
                    String message = slinkCursor.getString(messageContentIdxx);

                    FizzlinkUploadExecutor slinkUploadExecutor = new FizzlinkUploadExecutor(dbservice, null,
                            hostName, datafile, message);
                    slinkUploadExecutor.setResumeUploadProcess(true, info);

                    // This case posts its executor directly and never sets pendingExecutor, so the
                    // post after the switch does not run a second time for it.
                    getCatfishService().postRunnableToDbThread(slinkUploadExecutor);
                    slinkCursor.close();
                    break;
            }

            // Posting failures are caught, so one record cannot stop the loop over the remaining
            // records.
            if (pendingExecutor != null){
                try {
                    getCatfishService().postRunnableToDbThread(pendingExecutor);
                } catch (Exception e){

                }
            }
        }
    }

    /**
     * Resends stored messages according to their message context. Private and status-comment
     * messages are posted inside their cases. NIC and pool messages leave a
     * CUIDatabaseRequestExecutor to be marked as resuming and posted after the switch. One
     * CatfishUIBinder is shared by all records.
     */
    private void executeCommonMessage(CommonMessageInfo[] pendingMessage){
        long now = System.currentTimeMillis();
        CUIDatabaseRequestExecutor pendingExecutor = null;
        CatfishService service = getCatfishService();
        CatfishUIBinder binder = new CatfishUIBinder(service);
        for (CommonMessageInfo info : pendingMessage){
            // Clearing this each pass keeps an earlier record's executor from being posted again
            // when a later record builds none.
            pendingExecutor = null;
            // Expiration of the pending message info is = 5 hour
            if ((now-info.mTimeStamp) > TASK_EXPIRED_PERIODE){
                continue;
            }

            // mMessageContext is an ordinal into MessageContext. mMessageType is used the same way
            // below, for CatfishRESTAPI.MessageType.
            CommonMessageInfo.MessageContext type = CommonMessageInfo.MessageContext.values()[info.mMessageContext];
            switch (type){
                case PRIVATE_MESSAGE:
                    CatfishService dbService = getCatfishService();
                    CatfishDataStorage chatDataStorage = new CatfishDataStorage(dbService);
                    long pendingMessageSequence = Long.parseLong(info.mKey);
                    Cursor cursor = chatDataStorage.getSingleChatConversation(pendingMessageSequence);
                    if (!cursor.moveToFirst()){
                        cursor.close();
                        continue;
                    }
                    int messageContentIdx = cursor.getColumnIndex("message");
                    int sendernameIdx = cursor.getColumnIndex("sendername");

                    // Recipient, sequence and type come from the record. Message text and sender
                    // name come from the stored conversation row.
                    CatfishMessageObject object = CatfishMessageObject.obtain();
                    object.userpin = CatfishService.getUserPIN();
                    object.recipient = info.mRecipient;
                    object.message = cursor.getString(messageContentIdx);
                    object.sequence = Long.parseLong(info.mKey);
                    object.username = cursor.getString(sendernameIdx);
                    object.messagetype = CatfishRESTAPI.MessageType.values()[info.mMessageType];

                    // Sticker messages carry their size inside the message JSON. For example,
                    // {"id":"x","stickerHeight":120,"stickerWidth":80} gives height 120, width 80
                    // and a message of {"id":"x"}. On any failure the exception is printed and the
                    // message text is left as it was before the failure.
                    if (object.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE){
                        try {
                            JSONObject jsonObject = new JSONObject(object.message);
                            object.stickerheight = Integer.parseInt(jsonObject.remove("stickerHeight").toString());
                            object.stickerwidth = Integer.parseInt(jsonObject.remove("stickerWidth").toString());
                            object.message = jsonObject.toString();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Closed only after every column has been read, and before the executor is
                    // built.
                    cursor.close();

                    CUIDBSendMessageWTypeExecutor pending = new CUIDBSendMessageWTypeExecutor(binder, null, object);
                    pending.setResumeDownloadProcess(true, info);
                    // Private messages go straight to the database thread with the resume marker
                    // already set, rather than through the shared post below.
                    getCatfishService().postRunnableToDbThread(pending);

                    break;
                // Status comments read sender name, text and objectsequence from the conversation
                // row, and take recipient and message type from the record.
                case STATUS_COMMENT_MESSAGE:
                    CatfishService storageService = getCatfishService();
                    CatfishDataStorage dataStorage = new CatfishDataStorage(storageService);
                    long messageSequence = Long.parseLong(info.mKey);
                    Cursor dataCursor = dataStorage.getSingleChatConversation(messageSequence);
                    if (!dataCursor.moveToFirst()){
                        dataCursor.close();
                        continue;
                    }
                    int MessageContentIdx =  dataCursor.getColumnIndex("message");
                    int SenderNameIdx =  dataCursor.getColumnIndex("sendername");
                    int ObjSequenceIdx =  dataCursor.getColumnIndex("objectsequence");

                    CatfishService slinkService = getCatfishService();
                    SendStatusCommentExecutor statusCommentExecutor =
                            new SendStatusCommentExecutor(null, slinkService, CatfishService.getCurrentServerHost(), CatfishService.getUserPIN(),
                                    dataCursor.getString(SenderNameIdx), info.mRecipient, dataCursor.getString(MessageContentIdx),
                                    dataCursor.getLong(ObjSequenceIdx), CatfishRESTAPI.MessageType.values()[info.mMessageType]);

                    statusCommentExecutor.setResumeDownloadProcess(true, info);
                    // The cursor is closed only after the constructor arguments above have been
                    // read from it.
                    dataCursor.close();
                    getCatfishService().postToDBHandler(statusCommentExecutor);
                    break;

                // Reuses the variables declared in the PRIVATE_MESSAGE case, since they share the
                // switch's scope. No messagetype is set here, and the executor is built with
                // SEND_NIC_MESSAGE.
                case NIC_MESSAGE:
                    dbService = getCatfishService();
                    chatDataStorage = new CatfishDataStorage(dbService);
                    pendingMessageSequence = Long.parseLong(info.mKey);
                    cursor = chatDataStorage.getSingleChatConversation(pendingMessageSequence);
                    if (!cursor.moveToFirst()){
                        cursor.close();
                        continue;
                    }
                    messageContentIdx = cursor.getColumnIndex("message");
                    sendernameIdx = cursor.getColumnIndex("sendername");

                    object = CatfishMessageObject.obtain();
                    object.userpin = CatfishService.getUserPIN();
                    object.recipient = info.mRecipient;
                    object.message = cursor.getString(messageContentIdx);
                    object.sequence = Long.parseLong(info.mKey);
                    object.username = cursor.getString(sendernameIdx);

                    cursor.close();

                    pendingExecutor = new CUIDatabaseRequestExecutor(binder, null, object, CatfishUIBinder.DatabaseRequestOP.SEND_NIC_MESSAGE);
                    break;
                // Pool messages are read from the discussion row with the record's key. They take
                // topic key, sender name and text from that row, and they are sent with
                // SEND_CONV_MESSAGE.
                case POOL_MESSAGE:
                    dbService = getCatfishService();
                    PoolDataStorage storage = new PoolDataStorage(dbService);
                    long pendingPoolMessageSequence = Long.parseLong(info.mKey);
                    cursor = storage.getSingleDiscuss(pendingPoolMessageSequence);
                    if (!cursor.moveToFirst()){
                        cursor.close();
                        continue;
                    }

                    object = CatfishMessageObject.obtain();
                    int topic_key = cursor.getColumnIndex("topic_key");
                    int senderpin = cursor.getColumnIndex("senderpin");
                    sendernameIdx = cursor.getColumnIndex("sendername");
                    messageContentIdx = cursor.getColumnIndex("message");
                    int sequenceIdx = cursor.getColumnIndex("sequence");
                    int datafileIdx = cursor.getColumnIndex("datafilepath");
                    object.userpin = CatfishService.getUserPIN();
                    object.username = cursor.getString(sendernameIdx);
                    object.topic_key = cursor.getString(topic_key);
                    object.sequence = Long.parseLong(info.mKey);
                    object.message = cursor.getString(messageContentIdx);
                    object.messagetype = CatfishRESTAPI.MessageType.values()[info.mMessageType];

                    // Same sticker-size stripping as for private messages, but keyed on the pool
                    // sticker type.
                    if (object.messagetype == CatfishRESTAPI.MessageType.STIKER_MESSAGE_POOL){
                        try {
                            JSONObject jsonObject = new JSONObject(object.message);
                            object.stickerheight = Integer.parseInt(jsonObject.remove("stickerHeight").toString());
                            object.stickerwidth = Integer.parseInt(jsonObject.remove("stickerWidth").toString());
                            object.message = jsonObject.toString();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    cursor.close();
                    pendingExecutor = new CUIDatabaseRequestExecutor(binder, null, object, CatfishUIBinder.DatabaseRequestOP.SEND_CONV_MESSAGE);
                    break;
            }

            // Only the NIC and pool cases reach here with an executor. The other cases either
            // posted their own executor or skipped the record.
            if (pendingExecutor != null){
                pendingExecutor.setResumeDownloadProcess(true, info);
                getCatfishService().postToDBHandler(pendingExecutor);
            }
        }
    }

    /**
     * Every CatfishService instance used in this class comes from here, so a subclass can override
     * it to supply another service.
     */
    protected CatfishService getCatfishService(){
        return CatfishService.getServiceInstance();
    }

    /**
     * A null action does nothing. Otherwise a TaskDataStorage bound to the current service is
     * created for this one run.
     */
    public void run(){
        if (mDatabaseAction == null){
            return;
        }

        TaskDataStorage storage = new TaskDataStorage(getCatfishService());
        switch (mDatabaseAction){
            case P2P_UPLOAD:
                // Applies the constructor's operation to its single record. Each of the five
                // record actions follows this same STORE/DELETE pattern on its own table.
                switch(mDatabaseOperation){
                    case STORE:
                        storage.storeP2PUploadInfo(mP2pUploadInfo);
                        break;
                    case DELETE:
                        storage.deleteP2PUploadInfo(mP2pUploadInfo);
                        break;
                }
                break;
            case P2P_DOWNLOAD:
                switch (mDatabaseOperation){
                    case STORE:
                        storage.storeP2PDownloadInfo(mP2PDownloadInfo);
                        break;
                    case DELETE:
                        storage.deleteP2PDownloadInfo(mP2PDownloadInfo);
                        break;
                }
                break;
            case DATASTORAGE_UPLOAD:
                switch (mDatabaseOperation){
                    case STORE:
                        storage.storeDataStorageUploadInfo(mDataStorageUploadInfo);
                        break;
                    case DELETE:
                        storage.deleteDataStorageUploadInfo(mDataStorageUploadInfo);
                        break;
                }
                break;
            case DATASTORAGE_DOWNLOAD:
                switch (mDatabaseOperation){
                    case STORE:
                        storage.storeDataStorageDownloadInfo(mDataStorageDownloadInfo);
                        break;
                    case DELETE:
                        storage.deleteDataStorageDownloadInfo(mDataStorageDownloadInfo);
                        break;
                }
                break;
            case COMMON_MESSAGE:
                switch (mDatabaseOperation){
                    case STORE:
                        storage.storeCommonMessageInfo(mCommonMessageInfo);
                        break;
                    case DELETE:
                        storage.deleteCommonMessageInfo(mCommonMessageInfo);
                        break;
                }
                break;
            // Each table is read and then cleared before any record is resumed. Resumed records
            // are no longer in storage when their executors start. An exception during any read or
            // delete ends the branch with break, and nothing is resumed, including kinds already
            // read and deleted.
            case EXECUTE_ALL_PENDING_TASK:
                P2PUploadInfo[] pendingUpload;
                P2PDownloadInfo[] pendingP2PDownload;
                DataStorageDownloadInfo[] pendingDownload;
                DataStorageUploadInfo[] pendingUploadStorage;
                CommonMessageInfo[] pendingMessage;
                try {
                    pendingUpload = storage.getAllP2PUploadInfo();
                    storage.deleteAllP2PUploadInfo();

                    pendingP2PDownload = storage.getAllP2PDownloadInfo();
                    storage.deleteAllP2PDownloadInfo();

                    pendingDownload = storage.getAllDataStorageDownloadInfo();
                    storage.deleteAllDataStorageDownloadInfo();

                    pendingUploadStorage = storage.getAllDataStorageUploadInfo();
                    storage.deleteAllDataStorageUploadInfo();

                    pendingMessage = storage.getAllCommonMessageInfo();
                    storage.deleteAllCommonMessageInfo();
                } catch (Exception e){
                    break;
                }

                // A null array means no records of that kind. The kinds are resumed in this order:
                // P2P uploads, P2P downloads, storage downloads, storage uploads, then messages.
                if (pendingUpload != null){
                    executeP2PUpload(pendingUpload);
                }

                if (pendingP2PDownload != null){
                    executeP2PDownload(pendingP2PDownload);
                }

                if (pendingDownload != null){
                    executeDataStorageDownload(pendingDownload);
                }

                if (pendingUploadStorage != null){
                    executeDataStorageUpload(pendingUploadStorage);
                }

                if (pendingMessage != null){
                    executeCommonMessage(pendingMessage);
                }

                break;
        }
    }
}
