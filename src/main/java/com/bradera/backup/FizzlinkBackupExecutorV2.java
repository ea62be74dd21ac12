/*
 * Backs up and restores the fizzlink table against a remote key-value storage, one runnable per
 * action type chosen at construction. run() sends the request for that action through the REST API
 * given by setRestAPI, then branches on the result. Successes lead to follow-up runnables
 * (per-slink uploads, database inserts, a UI callback). Not-found and parameter errors report an
 * empty result or an error to the client, and failures retarget the registration server and
 * reschedule the same instance. Restored data flows from UpdateFizzlinkList to one
 * InsertFizzlinkDetail per entry on the service's database handler, while SuccessResponse delivers
 * the raw data to the client on the main handler.
 */
package com.bradera.backup;

import android.database.Cursor;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FizzlinkDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FizzlinkBackupExecutorV2 implements IDropableRunnable, Runnable {
    public static final String TAG = FizzlinkBackupExecutorV2.class.getSimpleName();
    /**
     * Name of the remote data set that every request built here targets.
     */
    public static final String DATANAME_FIZZLINK_DATABASE = "fizzlink_db";
    /**
     * The action type selects both the request run() sends and how it handles the result; any
     * value other than 1 to 5 makes run() log and return without a request.
     */
    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_INSERT_FIZZLINK_DETAIL = 1;
    public static final int ACTION_TYPE_DELETE_FIZZLINK_DETAIL = 2;
    public static final int ACTION_TYPE_RESTORE_ALL_FIZZLINK = 3;
    public static final int ACTION_TYPE_INSERT_ALL_FIZZLINK = 4;
    public static final int ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL = 5;
    // UTF-8 bytes of the character that replaces double quotes in stored values
    private static final byte[] quoteCharSubs = {-18, -86, -86};
    /**
     * Message the instance was built with; supplies the slink when none is passed, and is handed
     * unchanged to each per-slink executor created by doInsertAllFizzlink.
     */
    private final CatfishMessageObject mMsg;
    private CatfishService mService = null;
    /**
     * Server sent with each request; replaced by the current registration server after a failed
     * result, before this instance is rescheduled.
     */
    private String mServer = null;
    /**
     * Client to call back; may be null, as for the fan-out uploads, in which case notifyUI posts
     * nothing.
     */
    private ICatfishClientInterface mIfclient = null;
    /**
     * Creation time in milliseconds, reported by getAge.
     */
    private long mLiveAge = 0;
    /**
     * Count raised by incraseScheduleNum and reported by getScheduleNum.
     */
    private int mScheduleNum = 0;
    private String mUserpin = null;
    private String mSlink = null;
    private int mActionType = ACTION_TYPE_UNKNOWN;
    private CatfishRESTAPI mCatfishRestAPI;

    public FizzlinkBackupExecutorV2(CatfishService service, String server, ICatfishClientInterface ifClient, String userpin, String slink, CatfishMessageObject msg, int actionType) {
        mService = service;
        mServer = server;
        mUserpin = userpin;
        mIfclient = ifClient;
        mMsg = msg;
        // An explicit non-empty slink wins; otherwise the message's slink is used, and with
        // neither mSlink stays null.
        if (slink == null || slink.isEmpty()) {
            if (msg != null) {
                mSlink = msg.slink;
            }
        } else {
            mSlink = slink;
        }
        mActionType = actionType;
        mLiveAge = System.currentTimeMillis();
        Log.d(TAG, TAG + ":" + mUserpin + " " + mSlink + " " + mActionType);
    }

    /**
     * Builds a JSON object from each cursor row with the upload columns, replacing double quotes
     * in slink, datafilepath and message with the substitute character before
     * Utils.getSafeQuoteJSON processes the text. result is reassigned per row, so the returned
     * string is that of the last row, and an empty cursor gives an empty string. A JSONException
     * on a row leaves result as the previous row's text. The cursor is not closed here; the caller
     * closes it.
     */
    public static String cursorToJSONbuilder(Cursor db, long count) {
        String result = "";
        int size = db.getCount();
        Log.d(TAG, "cursorToJSONbuilder size:" + size);
        for (int i = 0; i < size; i++) {
            db.moveToPosition(i);
            JSONObject jsonObject = new JSONObject();

            try {
                int slinkIndex = db.getColumnIndex("slink");
                int datafilepathIndex = db.getColumnIndex("datafilepath");
                int objectsequenceIndex = db.getColumnIndex("objectsequence");
                int messageIndex = db.getColumnIndex("message");
                int imagethumburiIndex = db.getColumnIndex("imagethumburi");
                int timestampIndex = db.getColumnIndex("timestamp");
                int datasizeIndex = db.getColumnIndex("datasize");

                // The three string fields put here are overwritten just below with their
                // quote-substituted forms; the numeric columns are final as put.
                jsonObject.put("slink", db.getString(slinkIndex));
                jsonObject.put("datafilepath", db.getString(datafilepathIndex));
                jsonObject.put("objectsequence", db.getLong(objectsequenceIndex));
                jsonObject.put("message", db.getString(messageIndex));
                jsonObject.put("imagethumburi", db.getString(imagethumburiIndex));
                jsonObject.put("timestamp", db.getLong(timestampIndex));
                jsonObject.put("datasize", db.getLong(datasizeIndex));
                try {
                    jsonObject.put("slink", db.getString(slinkIndex).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jsonObject.put("datafilepath", db.getString(datafilepathIndex).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jsonObject.put("message", db.getString(messageIndex).replace("\"", new String(quoteCharSubs, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    jsonObject.put("slink", db.getString(slinkIndex));
                    jsonObject.put("datafilepath", db.getString(datafilepathIndex));
                    jsonObject.put("message", db.getString(messageIndex));
                    e.printStackTrace();
                }
                result = jsonObject.toString();
                result = Utils.getSafeQuoteJSON(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, TAG + ": Data to store is:" + result);
        return result;

    }

    /**
     * Fans out one detail upload per slink that has its link. Each is built with no client, so none of them calls
     * back the UI, and each uses the current registration server.
     */
    private void doInsertAllFizzlink(List<String> slist) {
        // Each executor is posted to the service handler, so uploads run later as separate
        // runnables; e.g. a list of "a", "0", "" and "b" posts two uploads, for "a" and "b".
        for (int i = 0; i < slist.size(); i++) {
            CatfishService service = mService;
            String slink = slist.get(i);
            // a file still uploading has no link yet ("0", as FizzlinkAdapter reads it): its upload backs it up once the link comes
            if (slink == null || slink.equals("0") || slink.isEmpty()) continue;
            FizzlinkBackupExecutorV2 backupExecutorV2 = new FizzlinkBackupExecutorV2(service, CatfishService.getRegistrationServer(),
                    null, mUserpin, slink, mMsg, ACTION_TYPE_INSERT_FIZZLINK_DETAIL);
            service.postToServiceHandler(backupExecutorV2);
        }
    }

    /**
     * Copies user pin, raw data and count into a fresh message, posts the database update with a
     * reference copy and notifies the UI right away, so the client receives the raw data before
     * the posted inserts have necessarily run.
     */
    private void doRestoreAllFizzlink(CatfishRESTAPI.CatfishResult result) {
        CatfishMessageObject msg = CatfishMessageObject.obtain();
        msg.userpin = result.userpin;
        msg.data = result.data;
        msg.datasize = result.count;
        Runnable updatelistRunnable = new UpdateFizzlinkList(mService, msg.getRefCopy());
        mService.postToDBHandler(updatelistRunnable);
        notifyUI(msg.data);
    }

    /**
     * Converts a saved download row into the upload record shape so it can be stored in the user's
     * own backup: the row's timestamp becomes objectsequence, the current time as a string becomes
     * timestamp, and message is the "desc" value Utils.getSlinkFromJson takes from the description
     * column. Like cursorToJSONbuilder it returns only the last row's JSON, or an empty string for
     * no rows.
     */
    public static String downloadToUploadJsonBuilder(Cursor db) {
        String result = "";
        int size = db.getCount();
        Log.d(TAG, "download to upload size:" + size);
        for (int i = 0; i < size; i++) {
            db.moveToPosition(i);
            JSONObject jsonObject = new JSONObject();

            try {
                int slinkIndex = db.getColumnIndex("slink");
                int datafilepathIndex = db.getColumnIndex("datafilepath");
                int descriptionIndex = db.getColumnIndex("description");
                int imagethumburiIndex = db.getColumnIndex("imagethumburi");
                int timestampIndex = db.getColumnIndex("timestamp");
                int datasizeIndex = db.getColumnIndex("datasize");

                jsonObject.put("slink", db.getString(slinkIndex));
                jsonObject.put("datafilepath", db.getString(datafilepathIndex));
                jsonObject.put("objectsequence", db.getLong(timestampIndex));
                jsonObject.put("message", db.getString(descriptionIndex));
                jsonObject.put("imagethumburi", db.getString(imagethumburiIndex));
                jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
                jsonObject.put("datasize", db.getLong(datasizeIndex));
                // If this yields null, putting null into the JSONObject removes the message key
                // set above, so the record then has no message.
                String msg = Utils.getSlinkFromJson(db.getString(descriptionIndex), "desc");
                try {
                    if (msg != null) {
                        msg = msg.replace("\"", new String(quoteCharSubs, "UTF-8"));
                    }
                    jsonObject.put("slink", db.getString(slinkIndex).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jsonObject.put("datafilepath", db.getString(datafilepathIndex).replace("\"", new String(quoteCharSubs, "UTF-8")));
                    jsonObject.put("message", msg);
                } catch (UnsupportedEncodingException e) {
                    jsonObject.put("slink", db.getString(slinkIndex));
                    jsonObject.put("datafilepath", db.getString(datafilepathIndex));
                    jsonObject.put("message", msg);
                    e.printStackTrace();
                }
                result = jsonObject.toString();
                result = Utils.getSafeQuoteJSON(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, TAG + ": Data to store is:" + result);
        return result;

    }

    /**
     * Maps one stored entry to a message: "key" becomes slink, and the "value" string is parsed as
     * its own JSON object whose fields fill the rest. The message is obtained before parsing, so a
     * malformed value returns whatever was filled before the error.
     */
    private static CatfishMessageObject getCMOData(JSONObject jObj) {
        CatfishMessageObject catfishMessage = null;
        try {

            catfishMessage = CatfishMessageObject.obtain();
            if (jObj.has("key")) {
                catfishMessage.slink = jObj.getString("key");
            }

            if (jObj.has("value")) {
                JSONObject json = new JSONObject(jObj.getString("value"));

                if (json.has("datafilepath")) {
                    catfishMessage.datafile_path = json.getString("datafilepath");
                }

                if (json.has("objectsequence")) {
                    catfishMessage.object_sequence = json.getLong("objectsequence");
                }

                if (json.has("message")) {
                    catfishMessage.message = json.getString("message");
                }

                if (json.has("imagethumburi")) {
                    catfishMessage.imagethumb_uri = json.getString("imagethumburi");
                }

                if (json.has("timestamp")) {
                    catfishMessage.rcvtimestamp = json.getLong("timestamp");
                }

                if (json.has("datasize")) {
                    // Stored as a long but narrowed to int, so sizes above Integer.MAX_VALUE wrap.
                    catfishMessage.datasize = (int) json.getLong("datasize");
                }

            }


        } catch (JSONException e) {

            e.printStackTrace();

        }

        return catfishMessage;
    }
    /**
     * Parses a JSON array of key/value entries into messages and never returns null. A non-array
     * string gives an empty list, and an element that is not an object stops the loop, keeping the
     * messages added before it.
     */
    static List jsonToMessageObjectbuilder(String jsonString){
        List<CatfishMessageObject> dataList = new ArrayList<CatfishMessageObject>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int jsonLength = jsonArray.length();
            for (int jCount = 0; jCount < jsonLength; jCount++) {
                CatfishMessageObject msg = getCMOData(jsonArray.getJSONObject(jCount));
                if (msg != null) {
                    Log.d(TAG, jCount + " ~~~ Data :" + msg.topic_key + " " + jsonArray.length());
                    dataList.add(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }
    /**
     * Posts the callback to the main handler only when a client exists, so background fan-out
     * executors never reach the UI.
     */
    private void notifyUI(String data) {
        if (mIfclient != null) {
            SuccessResponse successResponse = new SuccessResponse(mIfclient, data);
            mService.postToMainHandler(successResponse);
        }
    }

    /**
     * Called in place of run when the runnable is dropped: a restore answers "{}" so the waiting
     * client still gets a response, a saved-detail insert reports an error, and other actions end
     * silently.
     */
    @Override
    public void dropRunnable() {
        if (mActionType == ACTION_TYPE_RESTORE_ALL_FIZZLINK) {
            notifyUI("{}");

        } else if (mActionType == ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL) {
            mIfclient.onError();
        }
    }

    @Override
    public long getAge() {
        return mLiveAge;
    }

    @Override
    public int getScheduleNum() {
        return mScheduleNum;
    }

    @Override
    public void incraseScheduleNum() {
        mScheduleNum = mScheduleNum + 1;
    }

    @Override
    public void run() {
        CatfishRESTAPI.CatfishResult result = null;
        switch (mActionType) {
            case ACTION_TYPE_INSERT_FIZZLINK_DETAIL:
                Log.d(TAG, "ACTION_TYPE_INSERT_FIZZLINK_DETAIL");
                FizzlinkDataStorage storage = new FizzlinkDataStorage(mService);
                // The cursor holds the upload row for mSlink; it is closed right after its JSON is
                // built, before the network call.
                Cursor msg = storage.getSingleFizzlinkUpload(mSlink);
                String json = cursorToJSONbuilder(msg, 0);
                msg.close();
                result = mCatfishRestAPI.storageInsertData("/v1.0/profile/datastorage_insert_data", mServer, mUserpin, json, DATANAME_FIZZLINK_DATABASE, mSlink);
                break;
            case ACTION_TYPE_DELETE_FIZZLINK_DETAIL:
                Log.d(TAG, "ACTION_TYPE_DELETE_FIZZLINK_DETAIL");
                result = mCatfishRestAPI.storageDeleteData("/v1.0/profile/datastorage_delete_data", mServer, mUserpin, DATANAME_FIZZLINK_DATABASE, mSlink);
                break;
            case ACTION_TYPE_RESTORE_ALL_FIZZLINK:
                Log.d(TAG, "ACTION_TYPE_RESTORE_ALL_FIZZLINK");
                result = mCatfishRestAPI.storageGetAllData("/v1.0/profile/datastorage_get_data_all", mServer, mUserpin, DATANAME_FIZZLINK_DATABASE);
                break;
            case ACTION_TYPE_INSERT_ALL_FIZZLINK:
                Log.d(TAG, "ACTION_TYPE_INSERT_FIZZLINK_DETAIL");
                // No request is sent here; a synthetic success result drives the success branch
                // below, which reads every slink from local storage and fans out uploads.
                result = new CatfishRESTAPI.CatfishResult(mCatfishRestAPI, CatfishRESTAPI.ResultStatus.CATFISHRESTAPI_SUCCESS);
                break;
            case ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL:
                Log.d(TAG, "ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL");
                FizzlinkDataStorage downloadStorage = new FizzlinkDataStorage(mService);
                Cursor savedMsg = downloadStorage.getFizzlinkDownloadData(mSlink);
                String uploadData = downloadToUploadJsonBuilder(savedMsg);
                savedMsg.close();
                result = mCatfishRestAPI.storageInsertData("/v1.0/profile/datastorage_insert_data", mServer, mUserpin, uploadData, DATANAME_FIZZLINK_DATABASE, mSlink);
                break;
            default:
                Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");

        }

        // An undefined action leaves result null and returns here, before cleaningup, since there
        // is no result to release.
        if (result == null) {
            Log.d(TAG, "ERROR!!!!!");
            return;
        }


        if (result.hasSuccess()) {
            Log.d(TAG, "----SUCCESS insert data with CODE---" + result.code + " " + result.toString());
            switch (mActionType) {
                case ACTION_TYPE_INSERT_FIZZLINK_DETAIL:
                    Log.d(TAG, "Success ACTION_TYPE_INSERT_FIZZLINK_DETAIL:"+result.keymeta);
                    break;
                case ACTION_TYPE_DELETE_FIZZLINK_DETAIL:
                    Log.d(TAG, "Success ACTION_TYPE_DELETE_FIZZLINK_DETAIL:"+result.keymeta);
                    break;
                case ACTION_TYPE_RESTORE_ALL_FIZZLINK:
                    Log.d(TAG, "Success ACTION_TYPE_RESTORE_ALL_FIZZLINK");
                    doRestoreAllFizzlink(result);
                    break;
                case ACTION_TYPE_INSERT_ALL_FIZZLINK:
                    Log.d(TAG, "Success ACTION_TYPE_INSERT_ALL_FIZZLINK");
                    FizzlinkDataStorage storage = new FizzlinkDataStorage(mService);
                    List<String> slist = storage.getAllSlinkList();
                    doInsertAllFizzlink(slist);
                    break;
                case ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL:
                    CatfishMessageObject updatemsg = CatfishMessageObject.obtain();
                    updatemsg.slink = mSlink;
                    // After the saved download is backed up, a database request carrying only the
                    // slink asks CUIDatabaseRequestExecutor to save it to the user's own fizzlink
                    // list, with mIfclient passed on.
                    CUIDatabaseRequestExecutor runInsertDownload = new CUIDatabaseRequestExecutor(null, mIfclient, updatemsg, CatfishUIBinder.DatabaseRequestOP.SAVE_TO_MY_FIZZLINK);
                    mService.postToDBHandler(runInsertDownload);
                    break;
                default:
                    Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");

            }

        } else if (result.hasNotFound()) {
            // For a restore, not-found means nothing is stored and is reported as "{}"; a
            // saved-detail insert gets onError, and single inserts and deletes end silently.
            Log.d(TAG, "----NOTFOUND insert data with CODE---");
            switch (mActionType) {
                case ACTION_TYPE_RESTORE_ALL_FIZZLINK:
                    notifyUI("{}");
                    break;
                case ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL:
                    mIfclient.onError();
                    break;
                default:
                    break;
            }
        } else if (result.hasFailure()) {
            Log.d(TAG, "----FAIL---");
            // The same instance is rescheduled, so action, slink and client are kept for the
            // retry, now aimed at the current registration server.
            mServer = CatfishService.getRegistrationServer();
            mService.scheduleRunnableToService(this, 0);
        } else {
            // Any other status is treated as a rejected request and reported to the client the
            // same way as not-found.
            Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
            switch (mActionType) {
                case ACTION_TYPE_RESTORE_ALL_FIZZLINK:
                    notifyUI("{}");
                    break;
                case ACTION_TYPE_INSERT_SAVED_FIZZLINK_DETAIL:
                    mIfclient.onError();
                    break;
                default:
                    break;
            }
        }
        // Releases the result after every branch, including after a failure has rescheduled this
        // instance.
        result.cleaningup();


    }

    /**
     * Runs on the main handler and passes the data string to the client's onObjectResponse; it
     * relies on notifyUI having checked the client for null before posting.
     */
    public static class SuccessResponse implements Runnable {
        private ICatfishClientInterface mClient = null;
        private String mObject = null;

        public SuccessResponse(ICatfishClientInterface client, String object) {
            mClient = client;
            mObject = object;
        }

        @Override
        public void run() {

            Log.d(TAG, "Restore Fizzlink jalan = "+mObject);
            mClient.onObjectResponse(11, mObject, 1);

        }
    }

    /**
     * Must be set before run, since every defined action either calls it or passes it to a result
     * constructor.
     */
    @Override
    public void setRestAPI(CatfishRESTAPI restapi) {
        mCatfishRestAPI = restapi;
    }

    /**
     * Writes one restored message into local fizzlink upload storage; posted to the database
     * handler by UpdateFizzlinkList.
     */
    static class InsertFizzlinkDetail implements Runnable {
        private CatfishService mService = null;
        private CatfishMessageObject mMsg = null;

        public InsertFizzlinkDetail(CatfishService service, CatfishMessageObject msg) {
            mMsg = msg;
            mService = service;
        }

        @Override
        public void run() {

                Log.d(TAG, TAG + ", Pool Start insert detail:"
                        + mMsg.userpin + " " + mMsg.data);

                FizzlinkDataStorage storage = new FizzlinkDataStorage(mService);
                storage.storeFizzlinkUploadMessage(mMsg);


        }
    }

    /**
     * Parses the restored data into messages and posts one InsertFizzlinkDetail each to the
     * database handler, so every entry is written as its own task; an empty or unparseable payload
     * posts nothing.
     */
    static class UpdateFizzlinkList implements Runnable {
        private CatfishService mService = null;
        private CatfishMessageObject mMsg = null;

        public UpdateFizzlinkList(CatfishService service, CatfishMessageObject msg) {
            mMsg = msg;
            mService = service;
        }

        @Override
        public void run() {

                Log.d(TAG, TAG + ", Pool Start insert:"
                        + mMsg.userpin + " " + mMsg.data);
                List<CatfishMessageObject> inbox = FizzlinkBackupExecutorV2.jsonToMessageObjectbuilder(mMsg.data);
                if (inbox == null || inbox.size() <= 0) {

                   return ;
                }

                for (CatfishMessageObject msg : inbox) {
                   InsertFizzlinkDetail runExec = new InsertFizzlinkDetail(mService,msg);
                    mService.postToDBHandler(runExec);
                }




        }
    }
}
