/*
 * Backs up conversation topics to a remote data store and restores them into the local pool
 * database. Each executor instance carries one action type and one topic key. run() sends the
 * matching REST request through the CatfishRESTAPI supplied by setRestAPI, then on success posts
 * follow-up work. Restoring is a chain: RESTORE_ALL fetches every backup entry, UpdateTopicList
 * queues one group-detail fetch per entry, InsertTopicDetail stores the topic and queues a
 * delivery-state fetch, and UpdateTopicDetail writes that state. Database steps are posted to the
 * service's DB handler and network steps to its service handler.
 */
package com.bradera.pool;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uisvcexec.CUIServiceExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One queued unit of backup or restore work for a single topic; it is rescheduled on itself after
 * an error or failure, so its fields (server, try count) persist across attempts.
 */
public class PoolTopicBackupExecutor implements IDropableRunnable,Runnable {
    
    /**
     * Action codes count up from 0, so UNKNOWN=0, INSERT_TOPIC_DETAIL=1, UPDATE=2,
     * DELETE_DETAIL=3, DELETE_ENTRY=4, UPDATE_DELIVERY_STATE=5, GET_GROUP_DETAIL=6,
     * GET_UNCOMPLETE_DELIVERY_DETAIL=7, RESTORE_ALL=8, GET_GROUP_DETAIL_PENDING=9; inserting a
     * value shifts every later code, including the literal 7 used by the nested runnables.
     */
    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_INSERT_TOPIC_DETAIL = ACTION_TYPE_UNKNOWN+1;
    public static final int ACTION_TYPE_UPDATE_TOPIC_DETAIL = ACTION_TYPE_INSERT_TOPIC_DETAIL+1;
    public static final int ACTION_TYPE_DELETE_TOPIC_DETAIL = ACTION_TYPE_UPDATE_TOPIC_DETAIL+1;
    public static final int ACTION_TYPE_DELETE_TOPIC_ENTRY = ACTION_TYPE_DELETE_TOPIC_DETAIL+1;
    public static final int ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE = ACTION_TYPE_DELETE_TOPIC_ENTRY+1;
    public static final int ACTION_TYPE_GET_GROUP_DETAIL = ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE+1;
    public static final int ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL= ACTION_TYPE_GET_GROUP_DETAIL+1;
    public static final int ACTION_TYPE_RESTORE_ALL = ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL+1;
    public static final int ACTION_TYPE_GET_GROUP_DETAIL_PENDING = ACTION_TYPE_RESTORE_ALL+1;
    
  
    /**
     * Data-store names: topic details are stored under "confdetail" keyed by the colon form of the
     * topic key, while delivery-state entries live under "backupconf" keyed by the dotted form.
     */
    public static final String DATANAME_CONFERENCE_DETAIL = "confdetail";
    public static final String DATANAME_BACKUP_CONFERENCE = "backupconf";

    public static final String TAG = "PoolTopicBackupExecutor";
    private String mUserpin;
    
    private CatfishService mService = null;
    private String mServer = null;
    private ICatfishClientInterface mIfclient = null;
    private CatfishRESTAPI mCatfishRestAPI;
    private final CatfishMessageObject mMsg;
    private ICatfishUIBinder mIBinder;
    private long mLiveAge = 0;
    private int mScheduleNum = 0;
    /**
     * Counts retries taken in the some-error branch of run(); compared with MAX_TRIES before each
     * reschedule.
     */
    private int mTries=0;
    
    /**
     * Key used for every request; comes from the constructor argument or, when that is null or
     * empty, from the message's own topic_key.
     */
    private String mTopicKey = null;
    private int mActionType = ACTION_TYPE_UNKNOWN;
    private static final int MAX_TRIES = 10;     
    
    
    /**
     * Byte sequence that stands in for double quotes in stored text fields; cursorToJSONbuilder
     * swaps quotes for it and getCMOData swaps it back, so both must use the same bytes.
     */
    public static final byte[] quoteCharSubs = new byte [] {(byte) 0xee,(byte) 0xaa, (byte) 0xaa};
    
    
    /**
     * Builds an executor without a UI binder; run() can still reach doCreateTopicDetail on INSERT
     * success, which then passes a null binder to CUIServiceExecutor.
     */
    public PoolTopicBackupExecutor(CatfishService service, String server, ICatfishClientInterface client, String userpin, String key, CatfishMessageObject msg, int actiontype){
        mService = service;
        mServer = server;
        
        mUserpin = userpin;
        mIfclient = client;
        
        mMsg = msg;       
        // An explicit non-empty key wins; otherwise the message must be non-null so its topic_key
        // can be read.
        if(key != null && !key.isEmpty()){
            mTopicKey = key;
        }else{
            mTopicKey = mMsg.topic_key;
        }
        mActionType = actiontype;        
        
        // Creation time, reported by getAge() to the scheduler.
        mLiveAge = System.currentTimeMillis();   
        Log.d(TAG, TAG + ":"+ mUserpin + " " + mTopicKey + " " + mActionType);
    }
    
    /**
     * Same as the other constructor but also keeps the UI binder, which only the
     * INSERT_TOPIC_DETAIL success path uses.
     */
    public PoolTopicBackupExecutor(CatfishService service, String server, ICatfishClientInterface client, String userpin, String key, CatfishMessageObject msg, int actiontype, ICatfishUIBinder bindui){
        mService = service;
        mServer = server;
        
        mUserpin = userpin;
        mIfclient = client;
        
        mMsg = msg;   
        mIBinder = bindui;
        
        if(key != null && !key.isEmpty()){
            mTopicKey = key;
        }else{
            mTopicKey = mMsg.topic_key;
        }
        mActionType = actiontype;        
        
        mLiveAge = System.currentTimeMillis();   
        Log.d(TAG, TAG + ":"+ mUserpin + " " + mTopicKey + " " + mActionType);
    }

    /**
     * After a successful backup insert, asks the UI service executor to create the conversation
     * for this topic only, passing the original message along.
     */
    private void doCreateTopicDetail(){
        mService.postToServiceHandler(new CUIServiceExecutor(this.mIBinder, 
                                                             this.mIfclient, 
                                                             CatfishService.getCurrentServerHost(), 
                                                             mMsg, 
                                                             CatfishUIBinder.ServiceOP.SERVICEOP_UICLIENT_CREATE_TOPIC_CONV_ONLY), 
                                                             1);
    }
    
    /**
     * Wraps a RESTORE_ALL response, a JSON array of backup entries in result.data, and hands it to
     * UpdateTopicList on the DB handler, which fans it out into per-topic fetches.
     */
    private void doInsertPoolTopic(CatfishRESTAPI.CatfishResult result){
        CatfishMessageObject msgobj = CatfishMessageObject.obtain();
        msgobj.userpin = result.userpin;
        msgobj.data = result.data;
        msgobj.datasize = result.count;
        
        
        // getRefCopy is passed rather than msgobj itself, so the DB runnable holds its own
        // reference to the message object.
        mService.postToDBHandler(new PoolTopicBackupExecutor.UpdateTopicList(this.mService, msgobj.getRefCopy()));
    }
    
    /**
     * Handles a fetched topic detail: stores it through InsertTopicDetail and, in parallel,
     * requests a download of the topic image.
     */
    private void doInsertTopicDetail(CatfishRESTAPI.CatfishResult result){
        CatfishMessageObject msgobj = CatfishMessageObject.obtain();
        msgobj.userpin = result.userpin;
        msgobj.data = result.data;
        msgobj.datasize = result.count;
        
        // The store is queued first; the JSON is then parsed again locally, so a parse failure
        // here only skips the image download and not the database insert.
        mService.postToDBHandler(new PoolTopicBackupExecutor.InsertTopicDetail(this.mService, msgobj.getRefCopy()));
        // Fully qualified org.json.JSONObject, the same class as the imported JSONObject.
        org.json.JSONObject topicJSONObject = null;
        try {
            topicJSONObject = new org.json.JSONObject(msgobj.data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(topicJSONObject != null){
            // The image download needs the sender, message sequence and image object sequence,
            // which only the parsed entry provides.
            CatfishMessageObject convRootMsg = PoolTopicBackupExecutor.getCMOData(topicJSONObject);
            
            Log.d(TAG,"orin try saving group image = " + convRootMsg.mImgObjSequence);
            PoolObjectData topicObjData = new PoolObjectData();
            topicObjData.setService(mService);
            topicObjData.setServer(CatfishService.getCurrentServerHost());
            topicObjData.setUserpin(msgobj.userpin);
            topicObjData.setGroupId(convRootMsg.topic_key);
            topicObjData.setSenderPin(convRootMsg.senderpin);
            topicObjData.setGroupName("");
            // Names the image after the topic with colons replaced, e.g. topic key "admin:30"
            // gives "topic_image:admin_30"; byte range and counters start at zero for a fresh
            // download.
            topicObjData.setMessage("topic_image:" + convRootMsg.topic_key.replace(":", "_"));
            topicObjData.setMsgSequence(convRootMsg.sequence);
            topicObjData.setObjSequence(convRootMsg.mImgObjSequence);    
            topicObjData.setMaxFile(0);
            topicObjData.setIsRequestDownload(false);                
            topicObjData.setByteStart(0);
            topicObjData.setByteEnd(0);
            topicObjData.setByteWritten(0);
            topicObjData.setSavedDataComment(null);
            topicObjData.setType(PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal());
            topicObjData.setIsAutoDownload(false);
            topicObjData.setIsDloadAttach(false);
            
            // Download runs through the service's runnable queue, not the DB handler, so it may
            // finish before or after the topic row is stored.
            mService.postRunnableToService(new PoolLimitedDownloadExecutor (topicObjData));
        }
    }
    
    /**
     * Converts a "backupconf" delivery-state value into a local status: "1" (STATE_COMPLETE_POOL)
     * becomes CONFRCACCEPTED and "2" (STATE_PENDING_POOL) CONFRCPENDING; any other value leaves
     * deliverystatus as obtain() set it.
     */
    private void doUpdateDeliveryTopicDetail(CatfishRESTAPI.CatfishResult result){
        CatfishMessageObject msgobj = CatfishMessageObject.obtain();
        msgobj.userpin = result.userpin;

        // The response carries only the state, so the topic key is taken from this executor.
        msgobj.topic_key = this.mTopicKey;
        // equals on result.data requires data to be non-null for a successful response.
        if(result.data.equals("1")){
            msgobj.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.CONFRCACCEPTED;
        }else if(result.data.equals("2")){
            msgobj.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDING;
        }
        mService.postToDBHandler(new PoolTopicBackupExecutor.UpdateTopicDetail(this.mService, msgobj.getRefCopy()));
}

/**
 * Pending variant of doInsertTopicDetail: forces CONFRCPENDING onto the entry and updates the
 * existing row through UpdateSingleTopicDetail instead of inserting, then requests the topic image
 * the same way.
 */
private void doUpdateTopicDetailPending(CatfishRESTAPI.CatfishResult result){
    CatfishMessageObject msgobj = CatfishMessageObject.obtain();
    msgobj.userpin = result.userpin;
    msgobj.data = result.data;
    msgobj.datasize = result.count;
    // Set before queuing so UpdateSingleTopicDetail can copy it onto the parsed topic, which does
    // not carry a delivery status of its own.
    msgobj.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.CONFRCPENDING;
    mService.postToDBHandler(new PoolTopicBackupExecutor.UpdateSingleTopicDetail(this.mService, msgobj.getRefCopy()));

    // Parsed separately from the DB runnable; a bad payload skips only the image download.
    org.json.JSONObject topicJSONObject = null;
    try {
        topicJSONObject = new org.json.JSONObject(msgobj.data);

    } catch (JSONException e) {
        e.printStackTrace();
    }
    if(topicJSONObject != null){
        CatfishMessageObject convRootMsg = PoolTopicBackupExecutor.getCMOData(topicJSONObject);
        Log.d(TAG,"try saving group image = " + convRootMsg.mImgObjSequence);
        PoolObjectData topicObjData = new PoolObjectData();
        topicObjData.setService(mService);
        topicObjData.setServer(CatfishService.getCurrentServerHost());
        topicObjData.setUserpin(msgobj.userpin);
        topicObjData.setGroupId(convRootMsg.topic_key);
        topicObjData.setSenderPin(convRootMsg.senderpin);
        topicObjData.setGroupName("");
        topicObjData.setMessage("topic_image:" + convRootMsg.topic_key.replace(":", "_"));
        topicObjData.setMsgSequence(convRootMsg.sequence);
        topicObjData.setObjSequence(convRootMsg.mImgObjSequence);    
        topicObjData.setMaxFile(0);
        topicObjData.setIsRequestDownload(false);                
        topicObjData.setByteStart(0);
        topicObjData.setByteEnd(0);
        topicObjData.setByteWritten(0);
        topicObjData.setSavedDataComment(null);
        topicObjData.setType(PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE.ordinal());
        topicObjData.setIsAutoDownload(false);
        topicObjData.setIsDloadAttach(false);
        
        mService.postRunnableToService(new PoolLimitedDownloadExecutor (topicObjData));
    }
}


    /*
     * overrides
     */
    @Override
    public void run() {

        
        // Runs one action: the first switch issues the REST call and leaves result null for an
        // unknown code; the second dispatches follow-up work on success. mCatfishRestAPI must have
        // been set through setRestAPI before this runs.
        CatfishRESTAPI.CatfishResult result = null;
        switch(mActionType){
            case PoolTopicBackupExecutor.ACTION_TYPE_INSERT_TOPIC_DETAIL:
            {   
                Log.d(TAG, "ACTION_TYPE_INSERT_TOPIC_DETAIL");
                String topicJson = null;
                Cursor c = null;
                PoolDataStorage poolDB = new PoolDataStorage(mService);
                c = poolDB.getTopic(this.mTopicKey);
                // Serializes the locally stored topic row; an img_obj of 0 means the value comes
                // from the row's own column.
                topicJson = PoolTopicBackupExecutor.cursorToJSONbuilder(c, 0);
                // Closed before the network call so the cursor is not held open while waiting on
                // the server.
                c.close();
                // Inserts into "confdetail" under the colon form of the key.
                result = this.mCatfishRestAPI.storageInsertData("/v1.0/conference/datastorage_insert_data",mServer, mUserpin, topicJson, DATANAME_CONFERENCE_DETAIL, this.mTopicKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_UPDATE_TOPIC_DETAIL:
            {
                Log.d(TAG, "ACTION_TYPE_UPDATE_TOPIC_DETAIL");
                String updateTopicJSONData = null;
                PoolDataStorage poolDB = new PoolDataStorage(mService);
                Cursor ct = poolDB.getTopic(this.mTopicKey);
                updateTopicJSONData = PoolTopicBackupExecutor.cursorToJSONbuilder(ct,0);
                ct.close();
                result = this.mCatfishRestAPI.storageUpdateData("/v1.0/conference/datastorage_update_data", mServer, mUserpin, updateTopicJSONData, DATANAME_CONFERENCE_DETAIL, this.mTopicKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_DELETE_TOPIC_DETAIL:
            {
                Log.d(TAG, "ACTION_TYPE_DELETE_TOPIC_DETAIL");
                result  = this.mCatfishRestAPI.storageDeleteData("/v1.0/conference/datastorage_delete_data", mServer, mUserpin, DATANAME_CONFERENCE_DETAIL, this.mTopicKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_DELETE_TOPIC_ENTRY:
            {
                Log.d(TAG, "ACTION_TYPE_DELETE_TOPIC_ENTRY");
                // "backupconf" entries use dots in place of colons, e.g. "admin:30" becomes
                // "admin.30".
                String dottedKey = this.mTopicKey.replace(":", ".");
                result  = this.mCatfishRestAPI.storageDeleteData("/v1.0/conference/datastorage_delete_data", mServer, mUserpin, DATANAME_BACKUP_CONFERENCE, dottedKey)   ;
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE:
            {
                Log.d(TAG, "ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE");
                String dottedKey = this.mTopicKey.replace(":", ".");
                // The new delivery state is sent as raw text from the message's data field,
                // without JSON conversion.
                String deliverymsg = this.mMsg.data;
                result = this.mCatfishRestAPI.storageUpdateData("/v1.0/conference/datastorage_update_data", mServer, mUserpin, deliverymsg, DATANAME_BACKUP_CONFERENCE, dottedKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL:
            // Both codes issue the same request; only the success handling differs (insert versus
            // pending update).
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL_PENDING:
            {
                Log.d(TAG, "ACTION_TYPE_GET_GROUP_DETAIL");
                // Fetches a single topic detail by its colon key under the executor's user pin;
                // UpdateTopicList sets that pin to the topic owner.
                result = this.mCatfishRestAPI.storageGetDataByKey("/v1.0/conference/datastorage_get_data_bykey", mServer, mUserpin, DATANAME_CONFERENCE_DETAIL, this.mTopicKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL:
            {
                Log.d(TAG, "ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL");
                String dottedKey = this.mTopicKey.replace(":", ".");
                result = this.mCatfishRestAPI.storageGetDataByKey("/v1.0/conference/datastorage_get_data_bykey", mServer, mUserpin, DATANAME_BACKUP_CONFERENCE, dottedKey);
            }   break;
            
            case PoolTopicBackupExecutor.ACTION_TYPE_RESTORE_ALL:
            {
                Log.d(TAG, "ACTION_TYPE_RESTORE_ALL");
                result = this.mCatfishRestAPI.storageGetAllData("/v1.0/conference/datastorage_get_data_all", mServer, mUserpin, DATANAME_BACKUP_CONFERENCE);
            }   break;
            default:
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");
            break;
        }
        // Reached for unknown action codes, or if the API call returned nothing; no retry is
        // scheduled.
        if(result == null){
            Log.d(TAG, "ERROR!!!!!");
            return;
        }
        // Outcome checks are ordered: success, not-found, some-error, then failure; the first
        // matching branch wins.
        if(result.hasSuccess() == true)
        {
            Log.d(TAG, "----SUCCESS insert data with CODE---"+ result.code + " " + result.toString());
            switch(mActionType){
            case PoolTopicBackupExecutor.ACTION_TYPE_INSERT_TOPIC_DETAIL:
                Log.d(TAG, "Success ACTION_TYPE_INSERT_TOPIC_DETAIL:" + result.keymeta);
                // Only a successful insert triggers further work among the backup-side actions;
                // update and delete successes just log.
                this.doCreateTopicDetail();
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_UPDATE_TOPIC_DETAIL:
                Log.d(TAG, "Success ACTION_TYPE_UPDATE_TOPIC_DETAIL:" + result.keymeta);
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_DELETE_TOPIC_DETAIL:
                Log.d(TAG, "Success ACTION_TYPE_DELETE_TOPIC_DETAIL:" + result.keymeta);
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_DELETE_TOPIC_ENTRY:
                Log.d(TAG, "Success ACTION_TYPE_DELETE_TOPIC_ENTRY:" + result.keymeta);
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE:
                Log.d(TAG, "Success ACTION_TYPE_UPDATE_TOPIC_DELIVERY_STATE");
                
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL:
                Log.d(TAG, "Success ACTION_TYPE_GET_GROUP_DETAIL");
                // Restore step: stores the fetched detail and downloads its image.
                this.doInsertTopicDetail(result);
                break; 
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL:
                Log.d(TAG, "Success ACTION_TYPE_GET_UNCOMPLETE_DELIVERY_DETAIL");
                // Restore step: applies the backed-up delivery state to the local topic.
                this.doUpdateDeliveryTopicDetail(result);
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_RESTORE_ALL:
                Log.d(TAG, "Success ACTION_TYPE_RESTORE_ALL");
                // Start of the restore chain: each entry in the returned array becomes its own
                // GET_GROUP_DETAIL executor.
                doInsertPoolTopic(result);
                break;
            case PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL_PENDING:
                Log.d(TAG, "Success ACTION_TYPE_GET_GROUP_DETAIL_PENDING");
                // Same as GET_GROUP_DETAIL except the topic is updated in place and marked
                // pending.
                this.doUpdateTopicDetailPending(result);
                break;
            default:
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");
            break;
            
            }
        }
        else if(result.hasNotFound() == true)
        {
            // A missing entry is accepted as final; nothing is retried or stored.
            Log.d(TAG, "----NOTFOUND insert data with CODE---");
            
            
        }else if(result.hasSomeError() == true){
            // Retries with the registration server; with mTries starting at 0 and the check being
            // <= 10, up to 11 reschedules happen before this branch gives up.
            Log.d(TAG, "----SOMEERROR insert data with CODE---:" + this.mTries);
            if(this.mTries<= MAX_TRIES){ 
                this.mTries++;                 
                // Switching servers changes the target of every later attempt by this same
                // instance.
                this.mServer = CatfishService.getRegistrationServer();
                mService.scheduleRunnableToService(this, 0); 
            }
        }
        else if(result.hasFailure() == true)
        {
            Log.d(TAG, "----FAIL---");
            // This branch does not touch mTries, so a failure reschedules on each occurrence.
            this.mServer = CatfishService.getRegistrationServer();
            
            mService.scheduleRunnableToService(this, 0);
            
        }else
        {
            Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
        }
        // Runs on every non-null outcome, including after rescheduling, since the next attempt
        // obtains a new result.
        result.cleaningup();
        
    }
    
    /**
     * The age is fixed at construction and is not reset when the executor is rescheduled.
     */
    @Override
    public long getAge() {
        return mLiveAge;
    }

    @Override
    public int getScheduleNum() {
        return mScheduleNum;
    }

    /**
     * Called by the scheduler; this class does not read mScheduleNum itself.
     */
    @Override
    public void incraseScheduleNum() {
        mScheduleNum++;
    }

    /**
     * Must be called before run(), which uses the API object without a null check.
     */
    @Override
    public void setRestAPI(CatfishRESTAPI obj) {
        this.mCatfishRestAPI = obj;
    }
    /**
     * Delivery-state values as they appear in "backupconf" entries; doUpdateDeliveryTopicDetail
     * compares against the same literals.
     */
    public static final String STATE_COMPLETE_POOL = "1";
    public static final String STATE_PENDING_POOL = "2";
    
    /**
     * Turns topic rows into one JSON object string; every row is converted but each overwrites the
     * last, so only the final row's JSON is returned, and an empty cursor returns "". A positive
     * img_obj overrides the row's image column.
     */
    public static String cursorToJSONbuilder(Cursor cursor, long img_obj){
        org.json.JSONObject jo = null;
        String JSONstring = "";
        // getCount and moveToPosition work on the cursor's own positioning, so callers need not
        // move it first.
        int size = cursor.getCount();
        Log.d(TAG, "cursorToJSONbuilder size:" + size);
        /* 
         *  {"senderpin":"admin","timestamp":1402128483631,
         *  "topic_key":"admin:30",
         *  "sequence":0,"grouptype":4,"sendername":"","message":"","title":"",
         *  "img_obj":77735747874479964} 
         */
        for(int i=0; i<size; i++){
            // Column indexes are looked up on every row, inside the try, so a JSONException on one
            // row does not stop later rows.
            cursor.moveToPosition(i);
            jo= new org.json.JSONObject();
            
            try {
                final String FLD_SENDER_PIN = "senderpin";
                final String FLD_SENDER_NAME = "sendername";
                final String FLD_MESSAGE = "message";
                final String FLD_TOPIC_KEY = "topic_key";
                final String FLD_TIME_STAMP = "timestamp";
                final String FLD_SEQUENCE = "sequence";
                final String FLD_TITLE = "title";
                final String FLD_TOPIC_TYPE = "grouptype";
                final String FLD_IMG_SEQUENCE = "img_obj";
               
                final int idx_sender_pin = cursor.getColumnIndex("senderpin");
                final int idx_sender_name= cursor.getColumnIndex("sendername");
                final int idx_timestamp = cursor.getColumnIndex("timestamp");
                final int idx_topic_key = cursor.getColumnIndex("topic_key");
                final int idx_message = cursor.getColumnIndex("message");
                final int idx_sequence = cursor.getColumnIndex("sequence");
                final int idx_title = cursor.getColumnIndex("title");
                final int idx_topic_type = cursor.getColumnIndex("grouptype");
                final int idx_img_sequence = cursor.getColumnIndex("img_obj");

                jo.put(FLD_SENDER_PIN, cursor.getString(idx_sender_pin));
                jo.put(FLD_TIME_STAMP, cursor.getLong(idx_timestamp));
                jo.put(FLD_TOPIC_KEY, cursor.getString(idx_topic_key));
                jo.put(FLD_SEQUENCE, cursor.getLong(idx_sequence));
                jo.put(FLD_TOPIC_TYPE, cursor.getString(idx_topic_type));
                try {
                    // Quotes in free-text fields are replaced with the substitute bytes before
                    // serialization; getCMOData reverses this. The UTF-8 charset name is always
                    // supported, so the fallback to empty strings is not expected to run.
                    jo.put(FLD_SENDER_NAME, cursor.getString(idx_sender_name).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jo.put(FLD_MESSAGE, cursor.getString(idx_message).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jo.put(FLD_TITLE, cursor.getString(idx_title).replace("\"", new String(quoteCharSubs, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    jo.put(FLD_SENDER_NAME, "");
                    jo.put(FLD_MESSAGE, "");
                    jo.put(FLD_TITLE, "");
                    e.printStackTrace();
                }
                // Image sequence precedence: caller's value if > 0, else the column only when its
                // index is greater than 0; a missing column (index -1) leaves img_obj out of the
                // JSON.
                if(img_obj>0){
                    jo.put(FLD_IMG_SEQUENCE, img_obj);
                }
                else if(idx_img_sequence>0){
                    jo.put(FLD_IMG_SEQUENCE, cursor.getLong(idx_img_sequence));
                }
                // Utils.getSafeQuoteJSON post-processes the serialized string before it is stored
                // or sent.
                JSONstring = jo.toString();
                JSONstring = Utils.getSafeQuoteJSON(JSONstring);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        // Logs only the final row's JSON, the same value returned.
        Log.d(TAG, TAG+": Data to store is:"+JSONstring);
        return JSONstring;
    }
    /**
     * Reads any subset of fields; absent fields keep the defaults from
     * CatfishMessageObject.obtain() or, for sendername, message and title, become "". Returns the
     * partly filled object even if a JSONException stops parsing midway.
     */
    static CatfishMessageObject getCMOData(JSONObject json){

        /*
         * Parses one stored topic entry: quote substitutes are turned back into
         * quotes and a dotted topic key is normalised to owner:sequence.
         */
    
        CatfishMessageObject msg = null;
        try {
            msg = CatfishMessageObject.obtain();
            // "key" (the data-store key) is read first; a "topic_key" field further down replaces
            // it when present.
            if(json.has("key") == true){
                msg.topic_key = json.getString("key");
            }
            json.has("value");
            if(json.has("senderpin") == true){
                msg.userpin = json.getString("senderpin");
                msg.senderpin =json.getString("senderpin");
            }
            String sendername = "";
            String message = "";
            String title = "";
            try {
                if(json.has("sendername") == true){
                    sendername = json.getString("sendername").replace(new String(quoteCharSubs, "UTF-8"), "\"");
                }
                if(json.has("message") == true){
                    message = json.getString("message").replace(new String(quoteCharSubs, "UTF-8"),"\"");
                }
                if(json.has("title") == true){
                    title = json.getString("title").replace(new String(quoteCharSubs, "UTF-8"),"\"");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            msg.sendername = sendername;
            msg.username = sendername;
            msg.message = message;
            msg.title = title;
    
            if(json.has("imagepath") == true){
                msg.image_path = json.getString("imagepath");
            }
            // Overrides any "key" value, so the topic's own field has the last word.
            if(json.has("topic_key") == true){
                msg.topic_key = json.getString("topic_key");
            }

            // Example: "admin.30" becomes "admin:30", splitting into owner "admin" and
            // object_sequence 30; keys with fewer than two parts leave owner and sequence unset.
            if((msg.topic_key != null) && !msg.topic_key.isEmpty())
            {

                msg.topic_key = msg.topic_key.replace(".", ":");
                //format = owner:sequence
                String[] samp = msg.topic_key.split(":");
                Log.d(TAG,"~~~ TOPIC KEY SPLIT " + msg.topic_key +" "+samp.length);
                if(samp.length >=2){
                    Log.d(TAG,"~~~ TOPIC KEY :" + samp[0]+" " + samp[1]);
                    msg.object_owner = samp[0];
                    msg.object_sequence = Long.parseLong("" + samp[1],10);
                }
            }
            if(json.has("timestamp") == true){
                msg.rcvtimestamp = json.getLong("timestamp");
            }
            if(json.has("sequence") == true){
                msg.sequence = json.getLong("sequence");
            }
            if(json.has("grouptype") == true){
                msg.type = json.getInt("grouptype");
            }
            if(json.has("img_obj") == true){
                msg.mImgObjSequence = json.getLong("img_obj");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
    
    /**
     * Parses a JSON array of stored entries into message objects; a parse error stops the loop and
     * returns whatever was collected so far, possibly an empty list, never null.
     */
    static List jsonToMessageObjectbuilder(String data){
        
        List<CatfishMessageObject> chatlist = new ArrayList<CatfishMessageObject>();


    
        try {
            JSONArray jsondata = new JSONArray(data);

            int size = jsondata.length();
            // Element order is kept, so the restore fetches run in the server's array order.
            for(int i=0; i<size; i++){                
                JSONObject json = jsondata.getJSONObject(i);
                CatfishMessageObject obj = getCMOData(json);
                // getCMOData returns the object it obtained, so this check only skips a null from
                // that call.
                if(obj != null){
                    Log.d(TAG, i+" ~~~ Data :" + obj.topic_key + " "+ jsondata.length());
                    chatlist.add(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
          return chatlist;
    }
    /**
     * Nothing is released when the scheduler drops this runnable.
     */
    @Override
    public void dropRunnable() {
        
    }


  

/**
 * DB-handler step of the restore chain: stores a fetched topic as a new row and, on success,
 * queues action 7 (GET_UNCOMPLETE_DELIVERY_DETAIL) to fetch its backed-up delivery state.
 */
static class InsertTopicDetail implements Runnable {
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public InsertTopicDetail(
            CatfishService service, CatfishMessageObject msg)
    {
        this.mMsg = msg;
        this.mService = service;
    }

    @Override
    public void run()
    {

        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start insert detail:"
                + this.mMsg.userpin + " " + this.mMsg.data);
        PoolDataStorage storage = new PoolDataStorage(this.mService);

        CatfishMessageObject topic = null;
        JSONObject topicJson = null;
        try
        {
            // Unparseable data ends the step with no store and no follow-up.
            topicJson = new JSONObject(this.mMsg.data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        topic = PoolTopicBackupExecutor.getCMOData(topicJson);
        // The delivery-state fetch is queued only when the store succeeds, so a failed insert ends
        // the chain for this topic.
        if (storage.storeSingleTopic(topic) == true)
        {

            String poolserver = CatfishService.getRegistrationServer();
            // Uses the registration server and current user pin; the stored topic becomes the
            // follow-up's message and supplies its key.
            this.mService
                    .postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                            poolserver, null, CatfishService.getUserPIN(),
                            topic.topic_key, topic, 7));
            return;
        }
        Log.e("PoolTopicBackupExecutor", "~~~~~~ FAIL insert detail:" + this.mMsg.topic_key);
    }
}

/**
 * Pending-restore counterpart of InsertTopicDetail: updates the existing topic row, carrying the
 * delivery status set by doUpdateTopicDetailPending, then queues the same delivery-state fetch.
 */
static class UpdateSingleTopicDetail
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public UpdateSingleTopicDetail(
            CatfishService service, CatfishMessageObject msg)
    {
        this.mMsg = msg;
        this.mService = service;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor",
                "PoolTopicBackupExecutor, Pool Start insert detail:"
                        + this.mMsg.userpin + " " + this.mMsg.data);
        PoolDataStorage storage = new PoolDataStorage(this.mService);

        CatfishMessageObject topic = null;
        JSONObject topicJson = null;
        try
        {
            topicJson = new JSONObject(this.mMsg.data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        topic = PoolTopicBackupExecutor.getCMOData(topicJson);
        // getCMOData does not parse a delivery status, so the caller's value is copied on before
        // the update.
        topic.deliverystatus = this.mMsg.deliverystatus;

        // Like the insert case, only a successful update continues the chain with action 7.
        if (storage.updateSingleTopic(topic) == true)
        {

            String poolserver = CatfishService.getRegistrationServer();

            this.mService
                    .postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                            poolserver, null, CatfishService.getUserPIN(),
                            topic.topic_key, topic, 7));

            return;
        }
        Log.e("PoolTopicBackupExecutor", "~~~~~~ FAIL insert detail:" + this.mMsg.topic_key);
    }
}

/**
 * Final restore step: writes the delivery status and topic key prepared by
 * doUpdateDeliveryTopicDetail into the stored topic.
 */
static class UpdateTopicDetail
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public UpdateTopicDetail(CatfishService service,
            CatfishMessageObject msg)
    {
        this.mMsg = msg;
        this.mService = service;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start update delivery:"
                + this.mMsg.topic_key);
        PoolDataStorage storage = new PoolDataStorage(this.mService);
        // The result is ignored; a failed update is not logged or retried.
        storage.updateSingleTopicContent(this.mMsg);
    }
}

/**
 * Fans a RESTORE_ALL response out into one GET_GROUP_DETAIL executor per entry, each on the
 * service handler.
 */
static class UpdateTopicList
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public UpdateTopicList(CatfishService service,
            CatfishMessageObject msg)
    {
        this.mMsg = msg;
        this.mService = service;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start insert:"
                + this.mMsg.userpin + " " + this.mMsg.data);

        List msglist = PoolTopicBackupExecutor
                .jsonToMessageObjectbuilder(this.mMsg.data);

        // An empty or unparseable array ends the restore here.
        if ((msglist == null) || (msglist.size() <= 0))
            return;

        for (Object i : msglist)
        {
            CatfishMessageObject msg = (CatfishMessageObject) i;
            // The owner part of the key, e.g. "admin" from "admin:30", becomes the user pin of the
            // detail fetch, so the detail is read from the owner's store; this needs every entry
            // to have a topic_key.
            String owner = msg.topic_key.split(":")[0];
            Log.d("PoolTopicBackupExecutor", "Start get from:" + msg.topic_key + " " + owner);

            // No client interface is given, and the restored message is passed on so its key can
            // be reused.
            this.mService.postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                    CatfishService.getRegistrationServer(), null, owner,
                    msg.topic_key, msg, PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL));

        }
    }
}}
