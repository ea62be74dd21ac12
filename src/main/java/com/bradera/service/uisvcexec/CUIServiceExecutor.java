/*
 * Runs one queued server operation for the UI: the constructor records which operation (op), the
 * target host (svr), the message data (msg) and the UI client, and run() switches on op to make
 * the matching CatfishRESTAPI call. Each result is handled in one of three ways: a response
 * executor goes to the main handler, database work goes to the DB handler, or the executor
 * reschedules itself through the service after svr is set back to the service's server host. Some
 * operations chain by changing op and re-posting this same object. setRestAPI must be called
 * before run() reaches a REST case. dropExecution reports a drop for two operations. The nested
 * RestoreFriendDatabaseResponse saves a restored friend list and bases its retries on this
 * executor's schedule count.
 */
package com.bradera.service.uisvcexec;

import android.database.sqlite.SQLiteDatabase;

import com.bradera.backup.LocalBackup;
import com.bradera.backup.RestoreProcess;
import com.bradera.backup.RestoreProgressManager;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.pool.PoolDataUploadExecutor.PoolDataType;
import com.bradera.pool.PoolTopicBackupExecutor;
import com.bradera.service.CatfishClientInterface;
import com.bradera.service.CatfishMessageObject;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.RegistrationState;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.CatfishUIBinder.ServiceERRORCode;
import com.bradera.service.CatfishUIBinder.ServiceOP;
import com.bradera.service.FriendListUpdateExecutor;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.NicUsernameExecutor;
import com.bradera.service.PinManager;
import com.bradera.service.PinManager.PinServiceOperation;
import com.bradera.service.uidbexec.CUIDBStreamThumbUpdate;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uidbexec.CUIMessageDeliveryStatusUpdater;
import com.bradera.service.uiresponse.CUIEmailResendActivation;
import com.bradera.service.uiresponse.CUIEmailregisterResponse;
import com.bradera.service.uiresponse.CUIGenericResponse;
import com.bradera.service.uiresponse.CUIGetUserPFIInfoResponse;
import com.bradera.service.uiresponse.CUINicProfileResponse;
import com.bradera.service.uiresponse.CUIPingResponse;
import com.bradera.service.uiresponse.CUIRegisterPhoneResponse;
import com.bradera.service.uiresponse.CUIRequestFriendSent;
import com.bradera.service.uiresponse.CUIResetPasswordActivation;
import com.bradera.service.uiresponse.CUIResetPasswordResponse;
import com.bradera.service.uiresponse.CUIResponseErrorExecutor;
import com.bradera.service.uiresponse.CUIResponseExecutor;
import com.bradera.service.uiresponse.CUIUserEmailActivation;
import com.bradera.svcpersistent.CommonPersistentExecutorBase;
import com.bradera.svcpersistent.PersistSQLExecutorBase;
import com.bradera.util.Log;
import com.bradera.util.ValueConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both Runnable and IDropableRunnable, so one object is queued, run again after each
 * reschedule, and can be dropped; getCatfishService and deleteTaskState are not declared here and
 * come from the inherited base.
 */
public class CUIServiceExecutor extends CommonPersistentExecutorBase implements IDropableRunnable, Runnable {
	
	static final String TAG = "CUIServiceExecutor";
	
	/**
	 * Host passed to most REST calls; any failure branch that resets it replaces it with
	 * CatfishService.getServerHost() before rescheduling, so a retry goes to that host.
	 */
	private String svr = null;
	/**
	 * Selects the branch in run() and in dropExecution; the accept and request-friend flows
	 * overwrite it to chain into a follow-up operation on the same object.
	 */
	private ServiceOP op = ServiceOP.SERVICEOP_UNKNOWN;
	
	/**
	 * Never null after construction, because every constructor puts in a new
	 * CatfishClientInterface when none is given; isFinish() on it gates most UI responses.
	 */
	ICatfishClientInterface ifclient = null;
	CatfishMessageObject msg = null;
	/**
	 * Creation time in milliseconds, returned by both getLiveAge and getAge; refreshAge sets it
	 * again when the object is reused for a chained operation.
	 */
	private long liveAge = 0L;
	
	//SET BY THE SERVICE THROUGH setRestAPI
	private CatfishRESTAPI catfishRestAPI = null;
	
	/**
	 * Count of scheduling attempts, increased through incraseScheduleNum, cleared by refreshAge,
	 * and compared against ValueConstant.MAX_SCHEDULING in
	 * RestoreFriendDatabaseResponse.rescheduleSQL.
	 */
	public int scheduleNum = 0; 
	
	private ICatfishUIBinder mIBinder;
	
	/**
	 * Leaves svr null, so it fits callers whose operation does not read svr or that rely on a
	 * later failure branch to fill it in.
	 */
	public CUIServiceExecutor(ICatfishUIBinder iBinder, ICatfishClientInterface ifc, CatfishMessageObject m, ServiceOP op) {
		this.ifclient = ifc;
		this.msg = m;
		this.op = op;
		this.mIBinder = iBinder;
		this.liveAge = System.currentTimeMillis();
		if(ifclient == null) {
			ifclient = new CatfishClientInterface();
		}
	}
	
	/**
	 * Full form: host, message and operation are all set, and liveAge starts at construction time.
	 */
	public CUIServiceExecutor(ICatfishUIBinder iBinder, ICatfishClientInterface ifc, String svr, CatfishMessageObject m, ServiceOP op) {
		this.ifclient = ifc;
		this.svr = svr;
		this.msg = m;
		this.op = op;
		this.mIBinder = iBinder;
		this.liveAge = System.currentTimeMillis();
		if(ifclient == null) {
			ifclient = new CatfishClientInterface();
		}
	}
	

	/**
	 * Leaves msg null; the ping case reads only svr, and the message-based conference cases check
	 * for null and post a MESSAGENULL error.
	 */
	public CUIServiceExecutor(ICatfishUIBinder iBinder, ICatfishClientInterface ifc, String svr, ServiceOP op) {
		this.svr = svr;
		this.op = op;
		this.ifclient = ifc;
		this.mIBinder = iBinder;
		this.liveAge = System.currentTimeMillis();
		if(ifclient == null) {
			ifclient = new CatfishClientInterface();
		}
	}
	
	/**
	 * All UI callbacks go through the service's main handler, so response executors run on that
	 * thread and not on the thread doing the REST call.
	 */
	final void postResponse(CUIResponseExecutor respon) {
		getCatfishService().postToMainHandler(respon);
	}
	
	/**
	 * Writes the new status into the message before posting, so the
	 * CUIMessageDeliveryStatusUpdater carries that status when it runs on the DB handler.
	 */
	private void postUpdateDeliveryStatus(ICatfishUIBinder iBinder, ICatfishClientInterface iClient, CatfishMessageObject m, MessageDeliveryStatus status) {
		m.deliverystatus = status;
		getCatfishService().postToDBHandler(new CUIMessageDeliveryStatusUpdater(iBinder, iClient, m));
	}
	
	/**
	 * Used before a chained operation is re-posted, so the follow-up starts with a zero schedule
	 * count and a fresh age instead of inheriting those of the first step.
	 */
	private void refreshAge() {
		this.scheduleNum = 0;
		this.liveAge = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// Most REST cases follow the same three-way split: hasSuccess finishes the work,
		// hasFailure resets svr and reschedules this object, and any other outcome is logged and
		// dropped.
		switch(op) {
		// Nothing is done for this operation; run() returns without posting anything.
		case SERVICEOP_REQUEST_MULTIPLEFRIENDPROFILE:
		break;
		case SERVICEOP_NOTIFYFRDS_NAMEUPDATE:
		{
			// Sends the user's pin and new name to the server; the result is used only to decide
			// between finishing, retrying and dropping.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.notifyFriendsNameUpdate(this.svr, this.msg.userpin, this.msg.username);
			
			if(result.hasSuccess()) {
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				// The host is refreshed before rescheduling, so the retry may use a different
				// server than the one that failed.
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				// The server answered without success or failure, so retrying would not help; the
				// request is discarded after the result is released.
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_NOTIFYFRDS_PROFILEUPDATE :
		{
			Log.e(TAG, "----NOTIFY FRIENDS USER PROFILE UPDATE----");
			// Sends msg.data_json as the profile payload together with the user's pin and name.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.notifyFriendsProfileUpdateEx(this.svr, 
							this.msg.userpin, this.msg.username, 
							this.msg.data_json);
			
			if(result.hasSuccess()) {
				Log.e(TAG, "----NOTIFY FRIENDS USER PROFILE UPDATE: SUCCESS---");
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_NOTIFYFRDS_USERACTIVITYUPDATE :
		{
			Log.e(TAG, "----NOTIFY FRIENDS USER ACTIVITY UPDATE----");
			// Same retry pattern as the profile update, with data_json carrying the activity
			// payload.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.notifyFriendsUserActivityUpdateEx(
					this.svr, 
					this.msg.userpin, 
					this.msg.username,
					this.msg.data_json);
			
			if(result.hasSuccess()) {
				Log.e(TAG, "----NOTIFY FRIENDS USER PROFILE UPDATE: SUCCESS---");
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_NOTIFYFRDS_STATUSUPDATE :
		{
			// msg.sequence goes along with the status text, so the server receives the status
			// together with its sequence value.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.notifyFriendsStatusUpdateEx(this.svr, this.msg.userpin, 
							this.msg.username, this.msg.userstatus, this.msg.sequence);
			if(result.hasSuccess()) {
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_UICLIENT_GETNICRECIPIENTNAME:
		{
			// Asks for the recipient's profile on behalf of senderpin; only the username from the
			// reply is used.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.senderpin, this.msg.recipient);
			
			if(result.hasSuccess()) {
				// Written into the shared msg before the DB executor is posted, because
				// UPDATE_RECIPIENTNAME_NICMSG reads the name from that same object.
				this.msg.recipientname = result.username;
				Log.d(TAG, "----get recipientname "+result.username);
				
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient,
								this.msg, DatabaseRequestOP.UPDATE_RECIPIENTNAME_NICMSG));
			}
			else if(result.hasFailure()){
				
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "REQUEST NIC RECIPIENT: ERROR: DROP REQUEST"+result.toString());
			}
		}
		break; //SERVICEOP_UICLIENT_GETNICRECIPIENTNAME
		// Same lookup as the NIC recipient case, but the name is stored with
		// UPDATE_RECIPIENTNAME_BLACKLISTNIC.
		case SERVICEOP_UICLIENT_GETBLACKLISTRECIPIENTNAME:
		{
			//only the username is taken from the profile info
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.getUserProfileInfo(this.svr, 
					this.msg.senderpin, this.msg.recipient);
			if(result.hasSuccess()) {

				this.msg.recipientname = result.username;
				Log.d(TAG,"----get recipientname "+result.username);
				Log.d(TAG,"sequence:"+this.msg.sequence);
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(mIBinder, ifclient, this.msg,
								DatabaseRequestOP.UPDATE_RECIPIENTNAME_BLACKLISTNIC));
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "REQUEST NIC RECIPIENT: ERROR: DROP REQUEST"+result.toString());
			}
			
		}
		break; //SERVICEOP_UICLIENT_GETBLACKLISTRECIPIENTNAME
		case SERVICEOP_DELETE_FRIEND :
		{
			// Removes the recipient from userpin's friends on the server; local state changes only
			// on success.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.deleteFriend(this.svr, this.msg.userpin, this.msg.recipient);
			if(result.hasSuccess()) {
				//refresh flist_timestamp in order to update the cache in my friends list
				long flist_timestamp = CatfishRESTAPI.uniqueMonotonicSequence();
				// commit() writes the new timestamp synchronously, so it is stored before the
				// friend-list update below is queued.
				getCatfishService().getCatfishPreferences().edit().putLong("flist_timestamp", flist_timestamp).commit();
				// Queues a friend-list refresh for userpin on the current server host, passing
				// null as the first argument.
				getCatfishService().postToServiceHandler(
						new FriendListUpdateExecutor(null,
							getCatfishService(), 
								getCatfishService().getCurrentServerHost(), this.msg.userpin));
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_UICLIENT_UPDATEREQUESTERPROFILE:
		{

			// The lookup is made with the device user's own pin as requester and msg.userpin as
			// the profile to fetch, since here userpin holds the person who asked for friendship.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, CatfishService.getUserPIN(), this.msg.userpin);
			
			if(result.hasSuccess()) {
				this.msg.username = result.username;
				getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, 
									this.msg, DatabaseRequestOP.UPDATE_FRIEND_REQUESTER_PROFILE));
			}
			else if (result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"GET USER PROFILE (REQUEST): ERROR: DROP");
			}
		}
		break;
		case SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN : 
		{
			// Fetches every friend pin of userpin as part of a restore.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.getFriendPin(this.svr, this.msg.userpin);
			
			if(result.hasSuccess()) {
				// The executor passes itself along, so a later rescheduleSQL can rerun this REST
				// call under its own schedule count.
				getCatfishService().postToDBHandler(
						new RestoreFriendDatabaseResponse(this, 
								this.mIBinder, this.ifclient, result));
				
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				Log.d(TAG, "----GET FRIENDLIST FAIL: Reschedule!!!---");
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.d(TAG, "----GET FRIENDLIST ERROR: DROP!!!---");
				Log.d(TAG, ">>> ^^ RESTORE SERVICEOP_UICLIENT_REQUEST_ALL_FRIENDPIN, FRIENDLIST DONE WITH 0 FRIEND");
				//Restore Done
				getCatfishService().signalProgressRestore(100, true);
				RestoreProgressManager.markStartRestoring(false);
			}
		}
		break;
		case SERVICEOP_UICLIENT_REQUESTFRIEND_GETPROFILE:
		{
			// First step of a friend request: fetch the target's profile to get its name.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.userpin, this.msg.recipient);
			if(result.hasSuccess()) {
				Log.d(TAG, "REQUEST FRIEND: GET FRIEND PROFILE: SUCCESS");
				this.msg.recipientname = result.username;
				// The pending request is stored with the fetched name before the request itself is
				// sent.
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.UPDATE_PENDINGREQ ));
				Log.d(TAG, "REQUEST FRIEND: SENDING FRIEND REQUEST");
				//send the friend request
				this.refreshAge();
				this.op = ServiceOP.SERVICEOP_UICLIENT_REQUESTFRIEND;
				getCatfishService().postToServiceHandler(this);
			}
			else if(result.hasFailure()){
				Log.d(TAG, "REQUEST FRIEND: GET FRIEND PROFILE: FAIL: RESCHEDULE");
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "REQUEST FRIEND: ERROR GET FRIEND PROFILE: DROP REQUEST");
				// If the profile cannot be fetched and the outcome is not a plain failure, the
				// pending request row is removed instead of being sent.
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.DROP_PENDINGREQ ));
			}
		}
		break;
		case SERVICEOP_UICLIENT_REQUESTFRIEND : 
		{
			// Sends the friend request with msg.message as the text.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.sendRequestFriend(this.svr, 
							this.msg.userpin, this.msg.recipient, this.msg.message);
			if(result.hasSuccess()) {
				Log.d(TAG, "REQUEST FRIEND: SENDING FRIEND REQUEST: SUCCESS");
				// The UI is notified only while its client interface is not finished, which avoids
				// a callback to a closed screen.
				if(this.ifclient.isFinish() == false) {
					postResponse(new CUIRequestFriendSent(this.ifclient, result));
				}
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				Log.d(TAG, "REQUEST FRIEND: SENDING FRIEND REQUEST: FAIL: RESCHEDULE");
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
				result.cleaningup();
			}
			else {
				Log.e(TAG, "----SEND REQUEST FRIEND ERROR: DROP---");
			}
		}
		break;
		case SERVICEOP_UICLIENT_ACCEPTFRIEND:
		{
			// Accepts the recipient's request; msg.sequence identifies the request being accepted.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.acceptFriend(this.svr, this.msg.userpin, this.msg.recipient, this.msg.sequence);
			if(result.hasSuccess()) {
				//continue with fetching the new friend's profile and photo
				this.refreshAge();
				this.op = ServiceOP.SERVICEOP_UICLIENT_ACCFRD_GETPHOTO;
				getCatfishService().postToServiceHandler(this);
				
				// Alongside the chained step, the new friend's activity and data profile are
				// fetched by separate executors on the service handler.
				getCatfishService().postToServiceHandler(
						new GetUserActivityExecutor(
								mIBinder,
								getCatfishService(), 
								CatfishService.getCurrentServerHost(), this.ifclient, this.msg.userpin, 
								this.msg.recipient
								));
				
				getCatfishService().postToServiceHandler(
						new GetUserDataProfileExecutor(mIBinder, 
								getCatfishService(), 
								getCatfishService().getCurrentServerHost(), 
								this.ifclient, 
								this.msg.userpin, 
								this.msg.recipient,
								true
								));
				
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				// Unlike most cases, the unexpected-outcome branch also reschedules, so an accept
				// is retried on both non-success branches.
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter: RESCHEDULE TILL DROP");
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
		}
		break;
		case SERVICEOP_UICLIENT_ADCLICK:
		{
			//tracking adclick
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.userpin, this.msg.recipient);
			
			if(result.hasSuccess() || result.hasNotFound()) {
				ifclient.isFinish();
			}
			else if (!result.hasFailure()) {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");
			}
			result.cleaningup();
		}
		break;
		case SERVICEOP_UICLIENT_GETPFIINFO:
		{
			// Fetches profile information for the recipient, and the boolean in the response tells
			// the UI whether it was found.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.userpin, this.msg.recipient);
			if(result.hasSuccess()) {
				if(this.ifclient.isFinish() == false) {
					this.postResponse(new CUIGetUserPFIInfoResponse(this.ifclient, result, true));
				}
			}
			else if(result.hasNotFound()) {
				// Not-found is answered to the UI with false instead of being retried or dropped.
				if(this.ifclient.isFinish() == false) {
					this.postResponse(new CUIGetUserPFIInfoResponse(this.ifclient, result, false));
				}
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
			}
			// The result is released on every path, including after a reschedule.
			result.cleaningup();
		}
		break; // SERVICEOP_UICLIENT_GETPFIINFO
		case SERVICEOP_UICLIENT_USER_ACTIVITY:
		{
			// Sends the user's activity JSON; success needs no further local work.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.setUserActivity(this.svr, 
					this.msg.userpin, this.msg.data_json);
						
			if(result.hasSuccess()) {
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "----UISETUSERSTATUS: ERROR: DROP----");
			}
		}
		break;
		case SERVICEOP_UICLIENT_SETUSERPROFILE:
		{
			// Sends the user's profile JSON; the same retry rules as the activity update apply.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.setUserProfile(this.svr, 
					this.msg.userpin, this.msg.data_json);
						
			if(result.hasSuccess()) {
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "----UISETUSERSTATUS: ERROR: DROP----");
			}
		}
		break;
		case SERVICEOP_UICLIENT_SETUSERSTATUS:
		{
			// Sends status text and sequence; on success the UI gets a generic response if its
			// client is still open.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.setUserStatus(this.svr, 
					this.msg.userpin, this.msg.message, this.msg.sequence);
						
			if(result.hasSuccess()) {
				if(this.ifclient.isFinish() == false) {
					postResponse(new CUIGenericResponse(this.ifclient, result));
				}
				result.cleaningup();
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "----UISETUSERSTATUS: ERROR: DROP----");
			}
		}
		break;
		case SERVICEOP_UICLIENT_SETUSERNAME: 
		{
			// Sends the new username from msg.message and answers the UI with a generic response
			// on success.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.setUserName(this.svr, this.msg.userpin, this.msg.message);
			
			if(result.hasSuccess()) {
				if(this.ifclient.isFinish() == false) 
				{
					this.postResponse(new CUIGenericResponse(this.ifclient, result));
				}
				result.cleaningup();
			}
			else if(result.hasFailure()) { 
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"----UISETUSERNAME: ERROR: DROP----");
			}
		}
			
		break;
		case SERVICEOP_UICLIENT_PINGSERVER:
		{
			// Reads only svr, and the UI receives the result whatever it is, so a failed ping is
			// reported to the UI, not retried.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.pingCatfishServer(this.svr);
			
			if(this.ifclient.isFinish() == false) {
				this.postResponse(new CUIPingResponse(this.ifclient, result));
			}
			result.cleaningup();
		}
		break;
		case SERVICEOP_UICLIENT_REGISTERPHONENUMBER:
		{
			// On success the UI response carries the phone number with the flag false; the failure
			// branch retries with a refreshed host.
			CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.registerPhoneNumber(this.svr, 
					this.msg.userpin, this.msg.phoneNumber);
		
			
			if(result.hasSuccess()) {
				if(this.ifclient.isFinish() == false) {
					this.postResponse(new CUIRegisterPhoneResponse(this.ifclient, result, this.msg.phoneNumber, false));
				}
			}
			else if (result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_UICLIENT_SEND_MESSAGE_CONV: {
			// Guards this and the other conference cases; a null message becomes a MESSAGENULL
			// error for the UI instead of a REST call.
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			
			CatfishRESTAPI.CatfishResult result;
			
			// Sticker messages use a separate API call that also needs a send id taken from the
			// message body.
			if (msg.messagetype == MessageType.STIKER_MESSAGE_POOL) {
				Log.d(TAG, "dana investigate Masuk sticker = " + this.msg.message);
				//a sticker message carries a JSON object with the send id and the message
				String message = null;
				String sendid = null;
				try {
					// msg.message is parsed as JSON with "sendid" and "message" keys; if parsing
					// fails, both stay null and the sticker call is still made with them.
					JSONObject object = new JSONObject(msg.message);
					sendid = object.getString("sendid");
					message = object.getString("message");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message type goes to the server as its enum ordinal, so reordering
				// MessageType would change the values sent.
				result = this.catfishRestAPI.conferenceSendMessageSticker(this.svr, 
						msg.userpin, msg.username, 
						msg.object_owner, msg.object_sequence, 
						msg.messagetype.ordinal(), message, msg.sequence, sendid);
			} else 	result = this.catfishRestAPI.conferenceSendMessage(this.svr, 
					msg.userpin, msg.username, 
					msg.object_owner, msg.object_sequence, 
					msg.messagetype.ordinal(), msg.message, msg.sequence);
			
			// On success the stored task state for this sequence is removed before the post is
			// marked sent, so the message is not submitted again.
			if(result.hasSuccess()) {
				
				//mark this thing as taskstate done
				this.deleteTaskState(String.valueOf(msg.sequence), false);
				
				//mark as sent so it is not submitted again
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.UPDATEPOOLSTATUSTOSENT));
			}
			else if (result.hasFailure()) {
				// The task state is kept on failure, so the rescheduled send still has it;
				// dropExecution removes it if the send is dropped.
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else if (result.hasInvalidTopic() || result.hasInvalidMemberTopic() || result.hasInvalidActionTopic()) {
				this.deleteTaskState(String.valueOf(msg.sequence), false);
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.DELETE_INVALID_TOPIC));
			}
			else {
				// Any other outcome clears the task state and marks the message DROP.
				this.deleteTaskState(String.valueOf(msg.sequence), false);
				this.postUpdateDeliveryStatus(this.mIBinder, this.ifclient, this.msg, MessageDeliveryStatus.DROP);
			}
		}
		break;
		case SERVICEOP_UICLIENT_CREATE_TOPIC_CONV:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}

			// With a non-empty image path, topic creation goes through the image upload executor,
			// which also receives msg and mIBinder; without one, the topic backup executor is
			// queued directly.
			if (msg.image_path != null && !msg.image_path.isEmpty()) {
				// The upload key joins userpin and sequence with a colon; for userpin "A1" and
				// sequence 42 it is "A1:42".
				getCatfishService().postToDBHandler(new PoolDataUploadExecutor(
						ifclient, 
						getCatfishService(), 
						getCatfishService().getCurrentServerHost(), 
						msg.userpin, 
						msg.username,
						msg.userpin + ":" + msg.sequence,
						msg.image_path,
						PoolDataType.TOPIC_IMAGE.ordinal(),
						 null,
						 msg,
						 mIBinder));
			} else {

				// The literal 1 is passed to PoolTopicBackupExecutor as given; the registration
				// server, not svr, is its host.
				getCatfishService().postToServiceHandler(new PoolTopicBackupExecutor(
						getCatfishService(),
						CatfishService.getRegistrationServer(),
						ifclient,
						CatfishService.getUserPIN(),
						msg.topic_key,
						msg,
						1,
						mIBinder));
			}

			// An attachment upload is queued on its own whenever datafile_path is set, whichever
			// of the two branches above was taken.
			if (msg.datafile_path != null) {
				getCatfishService().postToDBHandler(new PoolDataUploadExecutor(
						ifclient,
						getCatfishService(),
						getCatfishService().getCurrentServerHost(),
						msg.userpin,
						msg.username,
						msg.userpin + ":" + msg.sequence,
						msg.datafile_path,
						PoolDataType.TOPIC_ATTACH.ordinal(),
						null));
			}
		}
		break;
		case SERVICEOP_UICLIENT_CREATE_TOPIC_CONV_ONLY:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			// Creates the conference on the server directly with recipient, title, sequence and
			// message, without the upload or backup executors.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceCreate(this.svr, 
							this.msg.userpin, this.msg.username, this.msg.recipient, this.msg.title, this.msg.sequence
							,msg.message);
			// Success needs no local follow-up here.
			if(result.hasSuccess()) {
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				this.postUpdateDeliveryStatus(this.mIBinder, this.ifclient, this.msg, MessageDeliveryStatus.DROP);
			}
		}
		break;
		case SERVICEOP_UICLIENT_PROMOTE_FRIEND_IN_CONFRC:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			
			// The message type is always PERSONCONTACT, whatever msg.messagetype holds, so the
			// message is sent as a contact card.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceSendMessage(this.svr, 
							this.msg.userpin, this.msg.username, 
							this.msg.object_owner, this.msg.object_sequence, 
							MessageType.PERSONCONTACT.ordinal() , this.msg.message, this.msg.sequence);
			if(result.hasSuccess()) {
				//mark as sent so it is not submitted again
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.UPDATEPOOLSTATUSTOSENT));
			}
			else if (result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else if (result.hasInvalidTopic() || result.hasInvalidMemberTopic() || result.hasInvalidActionTopic()) {
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.DELETE_INVALID_TOPIC));
			}
			else {
				this.postUpdateDeliveryStatus(this.mIBinder, this.ifclient, this.msg, MessageDeliveryStatus.DROP);
			}
		}
		break;
		case SERVICEOP_UICLIENT_SEND_POOL_RESPONSE:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			
			// Sends with the message's own type; unlike the conversation send, success leaves
			// local status and task state untouched.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceSendMessage(this.svr, 
							this.msg.userpin, this.msg.username, 
							this.msg.object_owner, this.msg.object_sequence, 
							this.msg.messagetype.ordinal(), this.msg.message, this.msg.sequence);
			if(result.hasSuccess()) {
			}
			else if (result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else if (result.hasInvalidTopic() || result.hasInvalidMemberTopic() || result.hasInvalidActionTopic()) {
				getCatfishService().postToDBHandler(
						new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, this.msg, DatabaseRequestOP.DELETE_INVALID_TOPIC));
			}
			else {
				this.postUpdateDeliveryStatus(this.mIBinder, this.ifclient, this.msg, MessageDeliveryStatus.DROP);
			}
		}
		break;
		case SERVICEOP_UICLIENT_LEAVE_TOPIC_CONV:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceLeave(this.svr, 
							this.msg.userpin,this.msg.object_owner, 
							this.msg.object_sequence);
			
			// Only a failure reschedules; success and any other outcome end the operation without
			// local changes or a UI response.
			if(!result.hasSuccess() && result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
		}
		break;
		case SERVICEOP_UICLIENT_DEL_CONF_MEMBER:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceDeleteMember(this.svr, 
							this.msg.userpin,this.msg.object_owner, 
							this.msg.object_sequence,this.msg.senderpin);
			
			// Removes the member given in senderpin from the conference named by object_owner and
			// object_sequence; only a failure is retried.
			if(!result.hasSuccess() && result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
		}
		break;
		case SERVICEOP_UICLIENT_DROP_TOPIC_CONV:
		{
			if(this.msg == null) {
				getCatfishService().postToMainHandler(
						new CUIResponseErrorExecutor(ifclient, "NULL Message", ServiceERRORCode.MESSAGENULL));
				return;
			}
			
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.conferenceDrop(this.svr, 
							this.msg.userpin,this.msg.object_owner, 
							this.msg.object_sequence);
			
			// Same rule as leave and delete-member: only a failure is retried.
			if(!result.hasSuccess() && result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_REG_EXISTING:
		{
			// Registers an email account for an existing user with email, password and IMEI.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.registerEmailCobrand(this.svr,
							this.msg.email, this.msg.password, this.msg.imei);
			
			if(result.hasSuccess()) {
				// code 0 queues a PIN update with the current user pin; code 2 only logs; either
				// way the UI gets the response below.
				if(result.code == 0) 
				{
					Log.d(TAG, "----REGISTER PHONE NUMBER: SUCCESS---");
					getCatfishService().
						postToServiceHandler(new PinManager(
								getCatfishService(),
								PinServiceOperation.UPDATE_PIN,
								null,
								CatfishService.getUserPIN()
								));
				}
				else if(result.code == 2) //user already registered
				{
					Log.d(TAG, "----REGISTER PHONE NUMBER: ALREADY REGISTERED---");
				}
				// The registration response is posted for every successful result, whatever its
				// code, without checking whether the client has finished.
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIEmailregisterResponse(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				// These registration and email cases keep svr as it was when they reschedule, so
				// the retry goes to the same host.
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
			
		}
		break;
		case SERVICEOP_UICLIENT_UPDATE_NIC:
		{

			// Updates the NIC for the email account; success is only logged and the UI gets no
			// response.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.updateNicEmailRegister(this.svr,
							this.msg.email, 
							this.msg.password, this.msg.nic);
			
			if(result.hasSuccess()) {		
				Log.d(TAG, "----UPDATE NIC: SUCCESS---");
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
			
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_REG_COBRAND:
		{
			// Registration state is set and local backups are deleted before the server call, so
			// both happen even if registration then fails.
			CatfishService.setRegistrationState(RegistrationState.NEW_REGISTER);
			LocalBackup.removeAllBackupFile(getCatfishService());
			
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.registerEmailCobrand(this.svr,
							this.msg.email, this.msg.password, this.msg.imei);
			
			if(result.hasSuccess()) {
				Log.d(TAG, "----REGISTER PHONE NUMBER: SUCCESS---");
				if(result.code == 0) 
				{
					// A new PIN is generated only when the result code is 0; both pin arguments
					// are null here.
					getCatfishService().
						postToServiceHandler(new PinManager(
								getCatfishService(),
								PinServiceOperation.GENERATE_PIN,
								null,
								null
								));
				}
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIEmailregisterResponse(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
			
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_REG_EXCLUSIVE:
		{
			// Deletes local backups before registering, but unlike the cobrand case it does not
			// change the registration state.
			LocalBackup.removeAllBackupFile(getCatfishService());
			
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.registerEmailExclusive(this.svr,
							this.msg.email, this.msg.password, this.msg.imei);
			
			if(result.hasSuccess()) {
				Log.d(TAG, "----REGISTER PHONE NUMBER: SUCCESS---");
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIEmailregisterResponse(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
			
		}
		break;
		case SERVICEOP_UICLIENT_RESEND_ACTIVATION:
		{
			// Asks the server to resend the activation for email and password, then passes the
			// result to the UI.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.resendActivation(this.svr,
							this.msg.email, this.msg.password);
			
			if(result.hasSuccess()) {
				Log.d(TAG, "----REGISTER PHONE NUMBER: SUCCESS---");
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIEmailResendActivation(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
			
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_ACTIVATION:
		{
			// Activates the account with the code from msg.code.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.activateUserEmail(this.svr,
							this.msg.email, this.msg.code);
			
			if(result.hasSuccess()) {
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIUserEmailActivation(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD:
		{
			// Starts a password reset for msg.email.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.resetPassword(this.svr,
							this.msg.email);
			
			if(result.hasSuccess()) {
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIResetPasswordResponse(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		case SERVICEOP_UICLIENT_EMAIL_RESET_PASSWORD_ACTIVATION:
		{
			// Completes the reset with the new password and the emailed code.
			CatfishRESTAPI.CatfishResult result =
					this.catfishRestAPI.resetPasswordActivation(this.svr,
							this.msg.email,this.msg.password,
							this.msg.email_code);
			
			if(result.hasSuccess()) {
				ICatfishClientInterface ifc = this.ifclient;
				CUIResponseExecutor responseEx = new CUIResetPasswordActivation(ifc, result);
				postResponse(responseEx);
			}
			else if(result.hasFailure()) {
				result.cleaningup();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				Log.e(TAG,"Please Check, Server tell that something wrong in our parameter" );
				result.cleaningup();
			}
		}
		break;
		
		case SERVICEOP_UICLIENT_ACCFRD_GETPHOTO:
		{
			// Second step of accepting a friend: fetch the new friend's profile.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.userpin, this.msg.recipient);
			
			if(result.hasSuccess()) { 
				//SUCCESS DOWNLOADING PROFILE
				this.msg.username = result.username;
				this.msg.userstatus = result.userstatus;
				// Username, status and object_sequence are copied into msg so the
				// ACCEPT_FRIEND_COMMIT executor stores them.
				this.msg.object_sequence = result.object_sequence;
				if(result.photoavailable) {
					// The photo download is queued only when the profile says a photo exists, with
					// the extra argument 2 on the post.
					getCatfishService().postToServiceHandler(
							new PhotoDownloadExecutor(getCatfishService(), 
									this.svr, 
									this.msg.userpin, 
									this.msg.recipient, true) {
								// dropTerakhir is overridden with an empty body, so that hook does
								// nothing for this download.
								@Override
								protected void dropTerakhir() {
								}
							}
							,2);
				}
				getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, 
						this.msg, DatabaseRequestOP.ACCEPT_FRIEND_COMMIT));
			}
			else if(result.hasFailure()) {
				this.svr = CatfishService.getServerHost();
				
				getCatfishService().rescheduleUIBinderExecutor(this);
			}
			else {
				
				Log.e(TAG, "----ACCEPT FRIEND: Fail to get user profile: "+this.msg.recipient);
				// Even when the profile cannot be fetched, the accept is still committed locally,
				// with msg fields left as they were.
				getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, 
						this.msg, DatabaseRequestOP.ACCEPT_FRIEND_COMMIT));
				
			}
			result.cleaningup();
		}
		break;
		// Writing notifications and ad views are accepted but do nothing in this executor.
		case SERVICEOP_UICLIENT_NOTIFYWRITING:
		break;
		case SERVICEOP_UICLIENT_GETADVIEW:
		{
			break;
		}
		case SERVICEOP_UICLIENT_STREAM_GET_THUMBNAIL:
		{
			// The thumbnail is written to the file that CatfishPhotoStorage picks for this slink.
			File file = CatfishPhotoStorage.getDownloadThumbStream(
					getCatfishService(), this.msg.slink);
			CatfishService.getStreamingServer();
			// The download uses the streaming domain server, not svr.
			String streamingServer = CatfishService.getStreamingDomainServer();
			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				CatfishRESTAPI.CatfishResult result = this.catfishRestAPI.getStreamThumbnail(streamingServer, this.msg.slink, "DLFIZZAPP", outputStream);
				// The stream is closed before the result is checked, so the file is complete when
				// its path is stored.
				outputStream.close();
				if(result.hasSuccess()) {
					//update the database with the downloaded thumbnail
					Log.d(TAG, "STREAM_GET_THUMBNAIL: SUCCESS");
					// Flag 1 with the file path records a downloaded thumbnail; the error branch
					// posts flag 0 without a path.
					getCatfishService().postRunnableToDbThread(
							new CUIDBStreamThumbUpdate(this.ifclient, 
									this.msg.slink, 1,
									file.getAbsolutePath()));
				}
				else if(result.hasFailure()) {
					Log.d(TAG, "STREAM_GET_THUMBNAIL: FAIL: RESCHEDULE");
					this.svr = CatfishService.getServerHost();
					getCatfishService().rescheduleUIBinderExecutor(this);
				}
				else {
					Log.d(TAG, "STREAM_GET_THUMBNAIL: ERROR");
					getCatfishService().postRunnableToDbThread(
							new CUIDBStreamThumbUpdate(this.ifclient, this.msg.slink, 0));
				}	
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		break;
		case SERVICEOP_UNKNOWN:
		{
			// An operation left at its default value is refused with SERVICEUNKNOWN.
			getCatfishService().postToMainHandler(
					new CUIResponseErrorExecutor(ifclient, "NotAllowed", ServiceERRORCode.SERVICEUNKNOWN));
		}
		break;
		case SERVICEOP_NIC_PROFILE_DOWNLOAD: 
		{
			// Downloads a NIC profile and answers the UI with a numeric status: 1 after success, 3
			// on any other outcome.
			CatfishRESTAPI.CatfishResult result = 
					this.catfishRestAPI.getUserProfileInfo(this.svr, this.msg.userpin, this.msg.recipient);
			if(result.hasSuccess()) {
				//SUCCESS DOWNLOADING PROFILE
				this.msg.username = result.username;
				this.msg.userstatus = result.userstatus;
				this.msg.object_sequence = result.object_sequence;
				getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(this.mIBinder, this.ifclient, 
						this.msg, DatabaseRequestOP.STORE_NIC_PROFILE_CACHE));
				// Get Sender Name
				CatfishMessageObject object = CatfishMessageObject.obtain();
				object.userpin = msg.userpin;
				object.recipient = msg.recipient;
				getCatfishService().postToServiceHandler(
						new NicUsernameExecutor(getCatfishService(),
						CatfishService.getRegistrationServer(),
						ifclient,
						object, 1
						),1);
				
				// Code 1 is posted before the optional photo download is queued, so the UI does
				// not wait for the photo.
				postResponse(new CUINicProfileResponse(ifclient, msg, 1));
			
				if(result.photoavailable) {
					getCatfishService().postToServiceHandler(
							new PhotoDownloadExecutor(getCatfishService(), this.svr, 
									this.msg.userpin, 
									this.msg.recipient, true) {
								@Override
								protected void dropTerakhir() {
								}
								
							}
							, 2);
				}
			}
			else if(result.hasFailure()) {
					// Failures are not retried here; the UI receives code 3, the same as for any
					// other unsuccessful outcome.
					postResponse(new CUINicProfileResponse(this.ifclient, 
						this.msg, 3));

			}
			else {
				postResponse(new CUINicProfileResponse(this.ifclient, 
						this.msg, 3));

			}
			result.cleaningup();
		}
		break;
		default:
		{
			// Any op value without its own case is reported to the UI as SERVICEUNHANDLED.
			Log.e(TAG, "FATAL ERROR: Unhandled Service Operation");
			getCatfishService().postToMainHandler(
					new CUIResponseErrorExecutor(ifclient, "Service Unhandled", ServiceERRORCode.SERVICEUNHANDLED));
		}
		break;
		}
	}

	/**
	 * The IDropableRunnable hook; it only forwards to dropExecution.
	 */
	@Override
	public void dropRunnable() {
		this.dropExecution();
	}
	
	/**
	 * Only phone registration and conversation send have drop handling; every other operation is
	 * dropped without notice.
	 */
	public void dropExecution() {
		switch(op) {
			case SERVICEOP_UICLIENT_REGISTERPHONENUMBER:
			{
				if(ifclient.isFinish() == false) {
					CatfishMessageObject msg = this.msg;
					
					// A null result in the registration response tells the UI that registration
					// did not complete; it is posted only while the client is open.
					CUIResponseExecutor dropRegistration = new 
							CUIRegisterPhoneResponse(ifclient, null, msg.phoneNumber, false);
					
					
					this.postResponse(dropRegistration);
				}
			}
			break;
			case SERVICEOP_UICLIENT_SEND_MESSAGE_CONV:
				{
					// This clears the task state that the send's retry branch kept; the message is
					// marked failed, so its menu offers a resend (as a dropped chat message is).
					this.deleteTaskState(String.valueOf(msg.sequence), false);
					// The status is set on the shared message before the runnable is posted, so
					// the DB thread reads DROP when it writes the row.
					final CatfishMessageObject dropped = this.msg;
					dropped.deliverystatus = MessageDeliveryStatus.DROP;
					getCatfishService().postToDBHandler(new Runnable() {
						public void run() {
							new PoolDataStorage(getCatfishService()).updateDiscussStatusToSent(dropped);
						}
					});
				}
				break;
			default:
			break;
		}
	}
	
	//USED BY THE SERVICE 
	@Override
	public void setRestAPI(CatfishRESTAPI svr) {
		// The parameter is the REST client despite its name; the REST cases of run() call through
		// this field.
		this.catfishRestAPI = svr;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Aging Implementations
	///////////////////////////////////////////////////////////////////////////////////////////////
	public long getLiveAge() {
		// Returns the same value as getAge.
		return this.liveAge;
	}
	
	/**
	 * Read by RestoreFriendDatabaseResponse to decide between retrying and dropping.
	 */
	@Override
	public int getScheduleNum() {
		return this.scheduleNum;
	}
	
	/**
	 * Adds one scheduling attempt; refreshAge is the only place in this class that resets the
	 * count.
	 */
	@Override
	public void incraseScheduleNum() {
		scheduleNum++;
	}

	@Override
	public long getAge() {
		return liveAge;
	}
	
	/**
	 * No-op; this executor holds nothing that needs releasing.
	 */
	public void cleaningup(){}

	/**
	 * Runs on the DB handler after the friend-pin fetch succeeds and writes the restored friend
	 * list to SQLite.
	 */
	static final class RestoreFriendDatabaseResponse extends PersistSQLExecutorBase {
		private CatfishRESTAPI.CatfishResult userReponse = null;
		private CUIServiceExecutor svrExec = null;
		private ICatfishClientInterface client;
		private ICatfishUIBinder iBinder;
		
		/**
		 * Keeps the outer executor so that a database retry can reschedule the whole REST request.
		 */
		public RestoreFriendDatabaseResponse(CUIServiceExecutor svrExec,
													ICatfishUIBinder iBinder,
													ICatfishClientInterface ifc, 
													CatfishRESTAPI.CatfishResult result) {
			this.client = ifc;
			this.userReponse = result;
			this.svrExec = svrExec;
			this.iBinder = iBinder;
		}
		
		/**
		 * Saves the friend list from the REST result, then tells the UI it succeeded; returning
		 * true reports completion.
		 */
		@Override
		public boolean executeSQL(SQLiteDatabase db) {
			RestoreProcess.saveFriendList(db, userReponse, iBinder);
			CatfishService.getMe().postToMainHandler(
					new CUIGenericResponse(this.client,
							ValueConstant.SUCCESS_RESPONSE_TIME_ELAPSED));
			return true;
		}
		
		/**
		 * Tells the UI that the restore write was dropped, with CLIENT_REGISTERED_DROPPED.
		 */
		@Override
		public void dropSQL(SQLiteDatabase db) {
			CatfishService.getMe().postToMainHandler(
					new CUIResponseErrorExecutor(this.client, "ClientRegisteredDropped", ServiceERRORCode.CLIENT_REGISTERED_DROPPED));
		}
		
		/**
		 * At or above ValueConstant.MAX_SCHEDULING attempts it drops; below that it reschedules
		 * the outer executor, which fetches the friend pins again instead of just retrying the
		 * write. For example, with scheduleNum one below the limit it retries, and at the limit it
		 * drops.
		 */
		@Override
		public void rescheduleSQL(SQLiteDatabase db) {
			if(svrExec.getScheduleNum() >= ValueConstant.MAX_SCHEDULING) {
				this.dropSQL(db);
				return;
			}
			CatfishService.getMe().rescheduleUIBinderExecutor(svrExec);
		}
		
	}
}
