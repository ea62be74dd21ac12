/*
 * Runs Facebook link, unlink, status and contact-sync requests as queued jobs and reports each
 * outcome back to a client. The static helpers build an instance with one FacebookConnectCase and
 * post it to the service handler. When that handler calls run(), it sends the matching request
 * through mCatfishRestApi and posts a SuccessResponse or FailedResponse to the main handler. Email
 * sync instead posts a CUISyncContactExecutor to the DB handler for each useful batch.
 * mCatfishRestApi starts null and is set only by setRestAPI, so it must be set before run()
 * executes. Both response constructors write the shared static mParsingMode.
 */
package com.bradera.contact;

import com.bradera.model.SyncObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUISyncContactExecutor;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacebookConnect implements IDropableRunnable, Runnable {
	
	public static final int SYNC_WITH_EMAIL = 1;
	public static final int SYNC_WITH_FACEBOOK = 0;
	
	static String TAG = "FacebookConnect";
	/**
	 * Static, so it is shared by every instance. Each SuccessResponse or FailedResponse
	 * constructor overwrites it, and it keeps the mode of the last one built.
	 */
	static FacebookConnect.ParsingMode mParsingMode;
	/**
	 * Set by every constructor that takes a case, for this instance only. run() reads it when it
	 * executes.
	 */
	private FacebookConnect.FacebookConnectCase mOperation;
	private String mFbId = null;
	private String mFbToken = null;
	private String mEmail = null;
	private String mUserKey = null;
	private String mSession = null;
	private String mNic = null;
	private List listString = null;
	/**
	 * Uses CatfishService.SERVER_TEST when it is non-null, otherwise a fixed host, and always
	 * appends port 8080. Every REST call in run() receives this string as its server argument.
	 */
	private String mServer = (CatfishService.SERVER_TEST != null ? CatfishService.SERVER_TEST : "api.messenger.example") + ":8080";
	/**
	 * Holds the latest REST result. cleaningup() is called on it only after a success has been
	 * posted or queued.
	 */
	private CatfishRESTAPI.CatfishResult result = null;
	private CatfishRESTAPI mCatfishRestApi = null;
	private CatfishService mService = null;
	private CatfishPreferences mCatfishPref = null;
	private ICatfishClientInterface mClient = null;
	/**
	 * Set only by the four-string constructor, to the wall-clock time of construction. Every other
	 * constructor leaves it at 0, and getAge() returns it unchanged.
	 */
	private long mAge;
	
	/**
	 * Changed only by incraseScheduleNum(), which adds one per call; it starts at 0.
	 */
	public int scheduleNum = 0;
	public void incraseScheduleNum(){
		scheduleNum++;
	}
	public int getScheduleNum(){
		return scheduleNum;
	}
	
	private int getEnumInt(){
		return 10;
	}
	
	public String getSession(){
		return mSession;
	}
	public String getNic(){
		return mNic;
	}
	public List getFriendsFbId(){
		return listString;
	}
	
	public String getFbId(){
		return mFbId;
	}
	
	public String getFbToken(){
		return mFbToken;
	}
	
	public String getUserKey(){
		return mUserKey;
	}
	
	public String getEmail(){
		return mEmail;
	}
	
	public FacebookConnect() {
	}
	
	/**
	 * Used by isConnected() for IS_FACEBOOK_CONNECTED, which needs only nic and session.
	 */
	public FacebookConnect(CatfishService aService, ICatfishClientInterface aClient,
			 FacebookConnect.FacebookConnectCase aOperation, String nic, String session) {
		
		mService = aService;
		mClient = aClient;
		mSession = session;
		mNic = nic;
		mOperation = aOperation;
	}
	
	/**
	 * Used by linkFacebook() and unlinkFacebook(). run() makes the request only if all four
	 * strings and the client are non-null.
	 */
	public FacebookConnect(CatfishService aService, ICatfishClientInterface aClient,
			 FacebookConnect.FacebookConnectCase aOperation, String fbId, String fbToken, String aUserKey, String aEmail) {
		
		mService = aService;
		mClient = aClient;
		mFbId = fbId;
		mFbToken = fbToken;
		mUserKey = aUserKey;
		mEmail = aEmail;
		mOperation = aOperation;
	}
	
	/**
	 * Used by SyncFacebook() and syncContactWithEmail(). The list is stored by reference as
	 * listString and read in run().
	 */
	public FacebookConnect(CatfishService aService, ICatfishClientInterface aClient,
			 FacebookConnect.FacebookConnectCase aOperation, String nic, String session, List fpFbId) {
		
		mService = aService;
		mClient = aClient;
		mSession =session;
		mNic = nic;
		mOperation = aOperation;
		listString = fpFbId;
	}
	
	/**
	 * Sets no service, client or case, so the case is left unset.
	 */
	public FacebookConnect(String fbId, String fbToken, String aUserKey, String aEmail) {
		
		mFbId = fbId;
		mFbToken =fbToken;
		mEmail =aEmail;
		mUserKey =aUserKey;
		
		mAge=System.currentTimeMillis();
		
	}
	public FacebookConnect(String nic, String session, List fpFbId) {
		
		mNic = nic;
		mSession = session;
		listString = fpFbId;
	}
	
	public FacebookConnect(String nic, String session) {
		
		mNic = nic;
		mSession = session;
	}
	
	
	public void setRestAPI (CatfishRESTAPI aCatfishRestApi){
		mCatfishRestApi = aCatfishRestApi;
	}

	public void dropRunnable() {
	}
	
 	public long getAge() {
 		return mAge;
 	}

	/**
	 * Dispatches on mOperation; every request runs synchronously on the calling thread.
	 */
	public void run() {
		
		
		switch (mOperation) {

		case CONNECT_FACEBOOK:
			// If any of the four strings or the client is null, run() returns without making a
			// request or posting any response.
			if (mFbId!=null&&mFbToken!=null&&mEmail!=null
					&&mUserKey!=null&&mClient!=null){
				
				result = mCatfishRestApi.facebookConnect(mServer, mEmail, mUserKey, mFbId, mFbToken);
				
				// On failure a FailedResponse is posted to the client.
				if (result.hasSuccess()){
					Log.d(TAG, "FacebookConnect");
					// DEFAULT mode with no payload makes SuccessResponse.run() call onSuccess().
					mService.postToMainHandler(new FacebookConnect.SuccessResponse(mClient, FacebookConnect.ParsingMode.DEFAULT, null, null));
					result.cleaningup();
				}else{	//gagal
					mService.postToMainHandler(new FacebookConnect.FailedResponse(mClient, FacebookConnect.ParsingMode.DEFAULT, null));
				}
			}else
				return;
			break;
			
		case DISCONNECT_FACEBOOK:
			if (mFbId!=null&&mFbToken!=null&&mEmail!=null
					&&mUserKey!=null&&mClient!=null){
				
				result = mCatfishRestApi.facebookDisconnect(mServer, mEmail, mUserKey, mFbId, mFbToken);
				
				if (result.hasSuccess()){
					Log.d(TAG, "FacebookDisconnect ");
					mService.postToMainHandler(new FacebookConnect.SuccessResponse(mClient, FacebookConnect.ParsingMode.DEFAULT, null, null));
					result.cleaningup();
				}else{	//gagal
					mService.postToMainHandler(new FacebookConnect.FailedResponse(mClient, FacebookConnect.ParsingMode.DEFAULT, null));
				}
			}else
				return;
			
			break;
		case SYNC_FACEBOOK:
			// This case makes no null checks; listString goes to the API as the ids to sync.
			result = mCatfishRestApi.syncFacebook(mServer, mNic, mSession, listString);
			if (result.hasSuccess()){
				Log.d(TAG, "Facebook Sync jalan");
				for(int i=0;i<result.listSync.size();i++){
        			Log.d(TAG, "FacebookObject jalan "+result.listSync.get(i).getId()+" "+result.listSync.get(i).getNic());
        		}
				// The synced list is the payload, and FETCH_SYNC_FACEBOOK makes SuccessResponse
				// hand it to onObjectResponse with type 3.
				mService.postToMainHandler(new FacebookConnect.SuccessResponse(mClient, FacebookConnect.ParsingMode.FETCH_SYNC_FACEBOOK,  result.listSync, null));
				result.cleaningup();
			}else{	//gagal
				mService.postToMainHandler(new FacebookConnect.FailedResponse(mClient, FacebookConnect.ParsingMode.FETCH_SYNC_FACEBOOK, null));
				}
			
			break;
		case IS_FACEBOOK_CONNECTED:
			result = mCatfishRestApi.isFacebookConnected(mServer, mNic, mSession);
			if (result.hasSuccess()){
				// A code of 0 reports connected as true and 1 reports false. Any other code posts
				// nothing, yet the success log below still runs.
				int temp = result.code;
				switch (temp){
				case 0:
					mService.postToMainHandler(new FacebookConnect.SuccessResponse(mClient, FacebookConnect.ParsingMode.FETCH_CONNECTED,  null, true));
					result.cleaningup();
					break;
				case 1:
					Log.d(TAG, "masuk sini");
					mService.postToMainHandler(new FacebookConnect.SuccessResponse(mClient, FacebookConnect.ParsingMode.FETCH_CONNECTED,  null, false));
					result.cleaningup();
					break;
				}
        		Log.d(TAG, "Success Connected");
				
			}else{	//gagal
				mService.postToMainHandler(new FacebookConnect.FailedResponse(mClient, FacebookConnect.ParsingMode.FETCH_CONNECTED, null));
				}
			break;
			
		case SYNC_CONTACT_EMAIL:
			Log.d(TAG, listString.toString());
			// Sends emails in batches. The first request fires when a is 10, after 11 emails are
			// added, and later ones every 10 more. With 25 emails, batches are 11 (a=10), 10
			// (a=20) and the last 4. An empty list sends nothing.
			int a=0;
			List list = new ArrayList();
			for(Iterator k=listString.iterator();k.hasNext();){
				list.add((String)k.next());
				
				if(a>0&&a%10==0){
					result = mCatfishRestApi.syncContactEmail(mServer, mNic, mSession, list);
					// A batch is handed to the DB handler only when the call succeeded and
					// returned rows. Otherwise nothing is posted for it and the loop goes on.
					if (result.hasSuccess()&&result.listSync.size()>0){
						Log.d(TAG, "sampe dapet result");
	        			mService.postToDBHandler(new CUISyncContactExecutor(mClient, result.listSync));
	        			result.cleaningup();
					}
					// Cleared whatever the outcome, so the next batch starts empty. This also
					// stops the final-flush check below from resending a batch just sent when it
					// held the last email.
					list.clear();
				}
				// send the remaining emails once the last one has been added
				if (!k.hasNext()&&!list.isEmpty()){
					result = mCatfishRestApi.syncContactEmail(mServer, mNic, mSession, list);
					if (result.hasSuccess()&&result.listSync.size()>0){
						Log.d(TAG, "sampe dapet result");
	        			mService.postToDBHandler(new CUISyncContactExecutor(mClient, result.listSync));
	        			result.cleaningup();
					}
				}
				a++;
			}
			break;
		}
	}
	public static void unlinkFacebook(CatfishService aService, ICatfishClientInterface aClient,
			String fbId,String fbToken, String aUserKey, String aEmail){
		aService.postToServiceHandler(new FacebookConnect(aService, aClient, 
				FacebookConnect.FacebookConnectCase.DISCONNECT_FACEBOOK,fbId,fbToken,aUserKey,aEmail));
	}
	
	public static void linkFacebook(CatfishService aService, ICatfishClientInterface aClient,
			String fbId,String fbToken, String aUserKey, String aEmail){
		aService.postToServiceHandler(new FacebookConnect(aService, aClient, 
				FacebookConnect.FacebookConnectCase.CONNECT_FACEBOOK,fbId,fbToken,aUserKey,aEmail));
	}
	
	/**
	 * Takes session before nic but passes them to the constructor as nic, session, matching that
	 * constructor's order.
	 */
	public static void SyncFacebook(CatfishService aService, ICatfishClientInterface aClient,
			String session, String nic, List fpFbId){
		FacebookConnect fb = new FacebookConnect(aService, aClient, 
				FacebookConnect.FacebookConnectCase.SYNC_FACEBOOK,nic,session,fpFbId);
		Log.d(TAG, "SyncFacebook");
		aService.postToServiceHandler(fb);
	}
	
	public static void isConnected (CatfishService aService, ICatfishClientInterface aClient,
			String nic, String session){
		aService.postToServiceHandler(new FacebookConnect(aService, aClient, 
				FacebookConnect.FacebookConnectCase.IS_FACEBOOK_CONNECTED, nic,session));
	}
	
	public static void syncContactWithEmail(CatfishService aService, ICatfishClientInterface aClient,
			String nic, String session, List listEmail){
		aService.postToServiceHandler(new FacebookConnect(aService, aClient, 
				FacebookConnect.FacebookConnectCase.SYNC_CONTACT_EMAIL, nic, session, listEmail));
	}


/**
 * Selects which request FacebookConnect.run() makes; the value is kept in a field.
 */
public enum FacebookConnectCase {
	CONNECT_FACEBOOK,
	DISCONNECT_FACEBOOK,
	SYNC_FACEBOOK,
	IS_FACEBOOK_CONNECTED,
	SYNC_CONTACT_EMAIL
	
}

/**
 * Runnable posted to the main handler to report a failed request. Only the client is kept; the
 * mode is written solely to the static mParsingMode, and the object argument is not stored.
 */
public static class FailedResponse implements Runnable {
	
private ICatfishClientInterface mClient = null;
	
	public FailedResponse(ICatfishClientInterface i, FacebookConnect.ParsingMode mode, Object object){
		mClient = i;
		FacebookConnect.mParsingMode = mode;
	}

	public void run() {
		// onError() is called only while the client is not finished.
		if (mClient != null)
			if (!mClient.isFinish()){
				mClient.onError();
			}
	}
}

/**
 * Chooses which client callback SuccessResponse.run() makes.
 */
enum ParsingMode {
	DEFAULT,
	FETCH_SYNC_FACEBOOK,
	FETCH_SYNC_EMAIL,
	FETCH_CONNECTED,
}

/**
 * Runnable posted to the main handler to report a success. It stores its own mode and payload so
 * that run() does not depend on the shared static.
 */
public static class SuccessResponse implements Runnable{
	private ICatfishClientInterface mClient = null;
	private ArrayList mObject = null;
	private Boolean connected = null;
	private FacebookConnect.ParsingMode mMode = null;
	
	public SuccessResponse(ICatfishClientInterface i, FacebookConnect.ParsingMode mode, ArrayList object, Boolean connected){
		mClient = i;
		// Also kept with this response, so run() acts on this response's own mode.
		FacebookConnect.mParsingMode = mode;
		mMode = mode;
		mObject = object;
		this.connected = connected;
	}

	public void run() {
        if (mClient != null){
        	if (!mClient.isFinish()){
        		// DEFAULT calls onSuccess(). The two sync modes pass the list to onObjectResponse
        		// with type 3 or 4. FETCH_CONNECTED passes the Boolean to onData().
        		switch (mMode){
        		case DEFAULT:
	        		mClient.onSuccess();
	        		break;
        		case FETCH_SYNC_FACEBOOK:
        			mClient.onObjectResponse(3, mObject, 1);
        			break;
        		case FETCH_SYNC_EMAIL:
        			Log.d(FacebookConnect.TAG, "sampe success response");
        			mClient.onObjectResponse(4, mObject, 1);
    				break;
        		case FETCH_CONNECTED:
        			mClient.onData(connected);
        			break;
        		}
        	}
        }
	}
	
}}
