/*
 * Backs up and restores friend aliases, categories and category memberships through a remote
 * per-user data storage service, one request per run. The constructor picks an action type,
 * setRestAPI must supply the REST client before run, and run sends the matching insert, update,
 * delete or get-all call with the user PIN. On a successful get it hands the returned JSON array
 * to one of the nested Runnables on the DB handler. Those writers parse it with
 * jsonToMessageObjectBuilder, store it through FriendListDataStorage, set a restored flag in the
 * backup preferences and tell the client through the main handler. WriteCategoryToDB then
 * schedules the category-list get, so categories are stored before memberships that refer to them.
 */
package com.bradera.backup;

import android.content.SharedPreferences;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bradera.service.FriendListDataStorage;

public class FriendAliasCategoryExecutor extends BraderaBackupHelper implements IDropableRunnable, Runnable {

	/**
	 * Service used to post work to its main, DB and service handlers and to schedule retries.
	 */
	private CatfishService mService = null;
	/**
	 * Target server; replaced by the registration server before each failure retry.
	 */
	private String mServer = null;
	private ICatfishClientInterface mIfclient = null;
	private CatfishMessageObject mMsg = null;
	/**
	 * Never assigned in this class, so getAge always reports 0.
	 */
	private long mLiveAge = 0;
	/**
	 * Must be set through setRestAPI before run, which calls it on every defined action.
	 */
	private CatfishRESTAPI mCatfishRestAPI;
	
	// Retry count for failed requests
	private int mTries;
	private static final int MAX_TRIES = 20;
	
	/**
	 * Data names passed to the storage service, keeping aliases, categories and category
	 * memberships in separate sets of keys.
	 */
	private static final String DATANAME_PROFILE_CATEGORY = "profile_category";
	private static final String DATANAME_PROFILE_CATEGORY_LIST = "profile_category_list";
	private static final String DATANAME_PROFILE_ALIAS = "profile_alias";
	
	public static final int ACTION_TYPE_UNKNOWN = -1;
	/**
	 * Action codes chosen in the constructor; run switches on them once to send the request and
	 * again to handle the reply.
	 */
	public static final int ACTION_TYPE_SAVE_DELETE_ALIAS = 0;
	public static final int ACTION_TYPE_UPDATE_ALIAS = 1;
	public static final int ACTION_TYPE_GET_ALIAS = 2;
	public static final int ACTION_TYPE_INSERT_UPDATE_CATEGORY = 3;
	public static final int ACTION_TYPE_DELETE_CATEGORY = 4;
	public static final int ACTION_TYPE_GET_CATEGORY = 5;
	public static final int ACTION_TYPE_INSERT_UPDATE_CATEGORY_LIST = 6;
	public static final int ACTION_TYPE_DELETE_CATEGORY_LIST = 7;
	public static final int ACTION_TYPE_GET_CATEGORY_LIST = 8;

	/**
	 * Result codes of the storage service; run itself compares against the literals 0 and 2 rather
	 * than these names.
	 */
	public static final int DATA_STORAGE_RESPON_SUCCESS = 0;
	public static final int DATA_STORAGE_RESPON_GENERALERROR = 1;
	public static final int DATA_STORAGE_RESPON_NOTFOUND_ALREADY_EXIST = 2;
	public static final int DATA_STORAGE_RESPON_ERROR_CONFIG = 3;
	public static final int DATA_STORAGE_RESPON_DATA_NOT_FOUND = 7;

	private int mScheduleNum = 0;
	private int mActionType = ACTION_TYPE_UNKNOWN;
	
	public static final String TAG = "FriendAliasCategoryExecutor";
	
	// Stand-in bytes for the double quote character in stored values
	public static final byte quoteCharSubs[] = {(byte)0xee, (byte)0xaa, (byte)0xaa};
	
	public int getScheduleNum() {
		return mScheduleNum;
	}
	
	public void incraseScheduleNum() {
		++mScheduleNum;
	}
	
	/**
	 * msg may be null only for the get-all actions, since the other actions read its fields in
	 * run.
	 */
	public FriendAliasCategoryExecutor(CatfishService cfService, String server, ICatfishClientInterface ifclient, CatfishMessageObject msg, int actionType){
		mService = cfService;
		mMsg = msg;
		mServer = server;
		mIfclient = ifclient;
		mActionType = actionType;
		if (msg != null) {
			Log.d(TAG, TAG + ":" + mActionType + " " + msg.slink + " " + msg.data);
		} else {
			Log.d(TAG, TAG + ":" + mActionType);
		}
	}
	
	/**
	 * Builds one message object from a stored entry: "key" goes to recipient and "value" to data
	 * with the quote substitution reversed. If a JSONException is thrown part way, the partly
	 * filled object is still returned.
	 */
	private static CatfishMessageObject getCMOData(JSONObject jObj) {
		
		CatfishMessageObject cfrObj = null;
		try {
			cfrObj = CatfishMessageObject.obtain();
			
			if (jObj.has("key"))
				cfrObj.recipient = jObj.getString("key");
			
			if (jObj.has("value")) {
				String val = jObj.getString("value");
				cfrObj.data = val;
				
				// having value with " inside will cause unmatching json, if new json being rebuild.
				try{
					cfrObj.data = cfrObj.data.replace(new String(quoteCharSubs, "UTF-8"), "\"");
				}catch(UnsupportedEncodingException x) {
					x.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cfrObj;
	}
	
	/**
	 * Parses a JSON array of {key, value} objects into message objects. On a parse error it
	 * returns the entries read before the error, and an unparseable string gives an empty list.
	 */
	static List<CatfishMessageObject> jsonToMessageObjectBuilder(String json) {
		
		List<CatfishMessageObject> cfrList = new ArrayList<CatfishMessageObject>();
		
		JSONArray array = null;
		try {
			array = new JSONArray(json);

			int size = array.length();
			for (int i = 0 ; i < size; ++i) {
				final JSONObject jObj = array.getJSONObject(i);
				CatfishMessageObject cfrObj = getCMOData(jObj);
				
				if(cfrObj != null)
					cfrList.add(cfrObj);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cfrList;
	}
	
	@Override
	public void run() {
		
		// Every request is scoped by the current user PIN.
		String userPin = CatfishService.getUserPIN();
		
		CatfishRESTAPI.CatfishResult catfishResult = null;
		
		switch ( mActionType ) {
			case ACTION_TYPE_SAVE_DELETE_ALIAS:
				// An empty alias means the alias was removed, so the remote entry keyed by the
				// friend is deleted instead of inserted.
				if (! mMsg.data.isEmpty()) {
					Log.d(TAG,"ACTION_TYPE_SAVE_DELETE_ALIAS insert");
					
					String toServer = mMsg.data;
					try{
						// Quotes are replaced so that the value does not break JSON built around
						// it later.
						toServer = mMsg.data.replace("\"", new String(quoteCharSubs, "UTF-8"));
					}catch(UnsupportedEncodingException x) {
						
					}
					
					catfishResult = mCatfishRestAPI.storageInsertData(
						"/v1.0/profile/datastorage_insert_data",
						mServer,
						userPin,	
						toServer,
						DATANAME_PROFILE_ALIAS,
						mMsg.recipient);
				} else {
					Log.d(TAG,"ACTION_TYPE_SAVE_DELETE_ALIAS delete");
					catfishResult = mCatfishRestAPI.storageDeleteData(
							"/v1.0/profile/datastorage_delete_data",
							mServer,
							userPin,
							DATANAME_PROFILE_ALIAS,
							mMsg.recipient);
				}
				break;
			case ACTION_TYPE_UPDATE_ALIAS:
				String toServer = mMsg.data;
				try{
					toServer = mMsg.data.replace("\"", new String(quoteCharSubs, "UTF-8"));
				}catch(UnsupportedEncodingException x) {
					
				}
				catfishResult = mCatfishRestAPI.storageUpdateData(
					"/v1.0/profile/datastorage_update_data",
					mServer,
					userPin,	
					toServer,
					DATANAME_PROFILE_ALIAS,
					mMsg.recipient);				
				break;
			case ACTION_TYPE_GET_ALIAS:
				catfishResult = mCatfishRestAPI.storageGetAllData(
						"/v1.0/profile/datastorage_get_data_all",
						mServer, 
						userPin,
						DATANAME_PROFILE_ALIAS);
				break;
			case ACTION_TYPE_INSERT_UPDATE_CATEGORY:
				// Category entries are keyed by topic_key and hold the escaped group name;
				// datatype 1 means insert, any other value means update.
				Log.d(TAG,"ACTION_TYPE_INSERT_CATEGORY:" + mMsg.groupname + " " + mMsg.topic_key + " " + mMsg.datatype);
				String categoryName = mMsg.groupname;
				try{
					categoryName = mMsg.groupname.replace("\"", new String(quoteCharSubs, "UTF-8"));
				}catch(UnsupportedEncodingException x) {
				
				}
				if (mMsg.datatype == 1) {
					catfishResult = mCatfishRestAPI.storageInsertData(
						"/v1.0/profile/datastorage_insert_data",
						mServer,
						userPin,
						categoryName,
						DATANAME_PROFILE_CATEGORY,
						mMsg.topic_key);
				} else {
					catfishResult = mCatfishRestAPI.storageUpdateData(
							"/v1.0/profile/datastorage_update_data",
							mServer,
							userPin,
							categoryName,
							DATANAME_PROFILE_CATEGORY,
							mMsg.topic_key);
				}
				
				break;
			case ACTION_TYPE_DELETE_CATEGORY:
				Log.d(TAG,"ACTION_TYPE_DELETE_CATEGORY:" + mMsg.topic_key);
				catfishResult = mCatfishRestAPI.storageDeleteData(
						"/v1.0/profile/datastorage_delete_data",
						mServer,
						userPin,
						DATANAME_PROFILE_CATEGORY,
						mMsg.topic_key);
				break;
			case ACTION_TYPE_GET_CATEGORY:
				catfishResult = mCatfishRestAPI.storageGetAllData(
						"/v1.0/profile/datastorage_get_data_all",
						mServer, 
						userPin,
						DATANAME_PROFILE_CATEGORY);
				break;

			case ACTION_TYPE_INSERT_UPDATE_CATEGORY_LIST:
				// Membership entries are keyed by the friend's userpin and hold data unescaped,
				// which WriteCategoryListToDB later parses as an integer.
				Log.d(TAG,"ACTION_TYPE_INSERT_UPDATE_CATEGORY_LIST:" + mMsg.userpin +" " +mMsg.data + " " + mMsg.datatype);
				
				if (mMsg.datatype == 1){
					catfishResult = mCatfishRestAPI.storageInsertData(
						"/v1.0/profile/datastorage_insert_data",
						mServer,
						userPin,
						mMsg.data,
						DATANAME_PROFILE_CATEGORY_LIST,
						mMsg.userpin);
				} else{
					catfishResult = mCatfishRestAPI.storageUpdateData(
							"/v1.0/profile/datastorage_update_data",
							mServer,
							userPin,
							mMsg.data,
							DATANAME_PROFILE_CATEGORY_LIST,
							mMsg.userpin);
				}
				break;
			case ACTION_TYPE_DELETE_CATEGORY_LIST:
				Log.d(TAG,"ACTION_TYPE_DELETE_CATEGORY_LIST:" + mMsg.userpin +" " +mMsg.data);
				catfishResult = mCatfishRestAPI.storageDeleteData(
						"/v1.0/profile/datastorage_delete_data",
						mServer,
						userPin,
						DATANAME_PROFILE_CATEGORY_LIST,
						mMsg.userpin);
				break;
			case ACTION_TYPE_GET_CATEGORY_LIST:
				catfishResult = mCatfishRestAPI.storageGetAllData(
						"/v1.0/profile/datastorage_get_data_all",
						mServer, 
						userPin,
						DATANAME_PROFILE_CATEGORY_LIST);
				break;
			default:
				Log.d(TAG,"!!!!!!!!!!!!!!!!!!! Action undefined");
				return;
		}
		
		// Defined actions return here only when the REST call itself gave no result; undefined
		// actions already returned in the default branch.
		if (null == catfishResult) {
			Log.d(TAG,"ERROR!!!!!");
			return;
		}
		
		if (catfishResult.hasSuccess()) {
			Log.d(TAG,"----SUCCESS--- :" + mActionType);
			
			switch ( mActionType ) {
				case ACTION_TYPE_GET_ALIAS:
					Log.d(TAG,"Write to DB ACTION_TYPE_GET_ALIAS");
					// A success with a nonzero code is reported to the client as response 2 and
					// nothing is written; code 0 sends the raw JSON to the DB handler.
					if (catfishResult.code != 0) {
						mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, 2));
					} else {
						CatfishMessageObject cmo = CatfishMessageObject.obtain();
						cmo.data = catfishResult.data;
						Runnable runn = new FriendAliasCategoryExecutor.WriteAliasToDB(mService, cmo, mIfclient);
						mService.postToDBHandler(runn);
					}
					break;
				case ACTION_TYPE_GET_CATEGORY:
					Log.d(TAG,"Write to DB ACTION_TYPE_GET_CATEGORY");
					if (catfishResult.code != 0) {
						mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, 2));
					} else {
						CatfishMessageObject cmo = CatfishMessageObject.obtain();
						cmo.data = catfishResult.data;
						Runnable runn = new FriendAliasCategoryExecutor.WriteCategoryToDB(mService, cmo, mIfclient);
						mService.postToDBHandler(runn);
					}
					break;
				case ACTION_TYPE_GET_CATEGORY_LIST:
					Log.d(TAG,"Write to DB ACTION_TYPE_GET_CATEGORY_LIST");
					if (catfishResult.code != 0) {
						mService.postToMainHandler(new CUIObjectResponse(mIfclient, null, 2));
					} else {
						CatfishMessageObject cmo = CatfishMessageObject.obtain();
						cmo.data = catfishResult.data;
						Runnable runn = new FriendAliasCategoryExecutor.WriteCategoryListToDB(mService, cmo, mIfclient);
						mService.postToDBHandler(runn);
					}
					break;
				default:
					return;
			}
			
		} else if (catfishResult.hasSomeError()) {
			Log.d(TAG,"----SOME ERROR--- :" + mActionType + " " + catfishResult.code);
			
			// Each get action sets its restored flag even on error, so restore is marked done and
			// not waited on.
			switch ( mActionType ) {
			case ACTION_TYPE_SAVE_DELETE_ALIAS:
				// Code 2 on insert means the alias already exists, so a new executor is posted to
				// redo the request as an update with the same message.
				if (catfishResult.code == 2) {
					Log.d(TAG,"Insert Alreay Exist, trying to Update");
					
					FriendAliasCategoryExecutor fracNew = new FriendAliasCategoryExecutor(
							mService, CatfishService.getRegistrationServer(), mIfclient, mMsg,
							FriendAliasCategoryExecutor.ACTION_TYPE_UPDATE_ALIAS);
					
					mService.postToServiceHandler(fracNew, 1);
				}
				break;
			case ACTION_TYPE_GET_ALIAS: {
				SharedPreferences.Editor editor = BraderaBackupHelper.getBackupStatusPreferences().edit();
				editor.putInt(BraderaBackupHelper.PREFS_ALIAS_LIST_RESTORED, 1).commit();
				break;
			}
			case ACTION_TYPE_GET_CATEGORY:
			case ACTION_TYPE_GET_CATEGORY_LIST: {
				SharedPreferences.Editor editor = BraderaBackupHelper.getBackupStatusPreferences().edit();
				editor.putInt(BraderaBackupHelper.PREFS_CATEGORYC_STATUS_RESTORED, 1).commit();
				break;
			}
			default:
				return;
			}
		} else if (catfishResult.hasNotFound()) {
			// Not-found replies are only logged; nothing is retried or written.
			Log.d(TAG,"----NOTFOUND insert data with CODE---");
		} else if (catfishResult.hasFailure()){
			Log.d(TAG,"----FAIL---");
			
			// Example: after the first failure mTries goes 0 to 1 and this same object is
			// rescheduled; once mTries is 21 the failure is only logged.
			if (mTries <= MAX_TRIES){
				++mTries;
				// retry against the registration server
				mServer = CatfishService.getRegistrationServer();
				mService.scheduleRunnableToService(this, 0);
			}
		} else {//should not fall to this case
			Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");
		}
		
		// Reached only when the inner switches break rather than return, so non-get successes and
		// errors on unlisted actions skip this call.
		catfishResult.cleaningup();
	}

	@Override
	public void dropRunnable() {
	}

	@Override
	public long getAge() {
		return mLiveAge;
	}
	
	public void setRestAPI(CatfishRESTAPI api){
		 mCatfishRestAPI = api;
	}

/**
 * Runs on the DB handler: stores all restored aliases at once, marks the alias list restored and
 * sends response 0 to the client.
 */
static class WriteAliasToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public WriteAliasToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteAliasToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        fls.SetBulkAlias(cmo);
        cmo.clear();
        FriendAliasCategoryExecutor.getBackupStatusPreferences().edit().putInt(BraderaBackupHelper.PREFS_ALIAS_LIST_RESTORED, 1).commit();
        this.mService.postToMainHandler(new CUIObjectResponse(this.mIfclient, null, 0));
    }
}

/**
 * Runs on the DB handler: adds each friend to the category its stored value points to, after the
 * categories themselves were inserted by WriteCategoryToDB.
 */
static class WriteCategoryListToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public WriteCategoryListToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteCategoryListToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        for (CatfishMessageObject cfloop : cmo) {
            String recipientValue = cfloop.data;
            String key = cfloop.recipient;
            // The friend's current local alias is stored along with the membership.
            String alias = fls.getFriendAlias(key);
            // the stored value is the category's idHelper, mapped to its category id below
            int idHelper = Integer.parseInt(recipientValue);
            // Negative values are logged and skipped; for example value "3" maps through
            // idCategoryFromIdHelper(3) to a local category id, while "-1" adds nothing.
            if (idHelper >= 0) {
                int catID = fls.idCategoryFromIdHelper(idHelper);
                Log.d(FriendAliasCategoryExecutor.TAG, " Write:" + catID + " " + alias + " " + key);
                fls.addToCategory(catID, key, alias);
            } else {
                Log.d(FriendAliasCategoryExecutor.TAG, "!!! ERROR Write:" + idHelper + " " + alias + " " + key);
            }
        }
        cmo.clear();
        FriendAliasCategoryExecutor.getBackupStatusPreferences().edit().putInt(BraderaBackupHelper.PREFS_CATEGORYC_STATUS_RESTORED, 1).commit();
        this.mService.postToMainHandler(new CUIObjectResponse(this.mIfclient, null, 0));
    }
}

/**
 * Runs on the DB handler: inserts restored categories, then chains the category-list get so
 * memberships are resolved against categories that now exist.
 */
static class WriteCategoryToDB implements Runnable {
    private CatfishService mService = null;
    private CatfishMessageObject mMsg = null;
    private ICatfishClientInterface mIfclient = null;

    public WriteCategoryToDB(CatfishService cfService, CatfishMessageObject msg, ICatfishClientInterface ifclient) {
        this.mMsg = msg;
        this.mService = cfService;
        this.mIfclient = ifclient;
    }

    @Override // java.lang.Runnable
    public void run() {
        Log.d(FriendAliasCategoryExecutor.TAG, String.valueOf(FriendAliasCategoryExecutor.TAG) + ", WriteCategoryToDB:" + this.mMsg.data);
        FriendListDataStorage fls = new FriendListDataStorage(this.mService);
        List<CatfishMessageObject> cmo = FriendAliasCategoryExecutor.jsonToMessageObjectBuilder(this.mMsg.data);
        fls.insertBulkCategory(cmo);
        cmo.clear();
        // Action 8 is ACTION_TYPE_GET_CATEGORY_LIST, which never reads the message, so null is
        // accepted; the category restore flag is set later by WriteCategoryListToDB or by the
        // error path.
        FriendAliasCategoryExecutor runn = new FriendAliasCategoryExecutor(this.mService, CatfishService.getRegistrationServer(), this.mIfclient, null, 8);
        this.mService.postToServiceHandler(runn, 1);
    }
}}
