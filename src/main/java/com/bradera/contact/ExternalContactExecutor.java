/*
 * Runs one step of a contact-sync or lookup exchange with a registration server, chosen by the
 * action code given at construction. run dispatches to one private step method. Each step calls
 * the REST API set through setRestAPI, then does one of three things: posts a new executor with
 * the next action to the service handler, posts a response for the client to the main handler, or
 * reschedules itself when the call fails. The hash-stamp check chains to get-data or insert-data,
 * insert-data chains back to the check, and get-data stores rows through the DB handler and may
 * chain to commit. The same CatfishMessageObject is handed to every successor, so a field written
 * in one step, such as commitcode, is read by the next.
 */
package com.bradera.contact;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

/**
 * One schedulable unit of work. The drop, age and schedule-count methods let the service's queue
 * manage it, and run performs the step.
 */
public class ExternalContactExecutor
implements IDropableRunnable, Runnable {

	public  static final String TAG = ExternalContactExecutor.class.getSimpleName();

	/**
	 * Values for mAction; run selects the step method by these codes.
	 */
	public static final int ACTION_TYPE_SYNC_CHECK_HASH_STAMP		= 0;
	public static final int ACTION_TYPE_SYNC_GET_DATA				= 1;
	public static final int ACTION_TYPE_SYNC_INSERT_DATA			= 2;
	public static final int ACTION_TYPE_SYNC_COMMIT_DATA			= 3;
	public static final int ACTION_TYPE_GET_INFO_WITH_PHONE		= 4;
	public static final int ACTION_TYPE_SYNC_GET_PROFILE			= 5;

	public static final int ACTION_TYPE_UNKNOWN = -1;

	/**
	 * Compared against result.hashstatus in the hash-stamp check.
	 */
	public static final int HASH_DATA_UNKNOWN 		= 0;
	public static final int HASH_DATA_VALID 		= 1;
	public static final int HASH_DATA_INVALID 		= 2;
	public static final int HASH_DATA_NULL 			= 3;

	public static final int COMMIT_CODE_UNKNOWN		= 0;
	public static final int COMMIT_CODE_VALID		= 1;
	public static final int COMMIT_CODE_INVALID		= 2;

	/**
	 * Compared against result.datastatus in the hash-stamp check.
	 */
	public static final int SYNCHRONIZE_DATA_UNKNOWN	= 0;
	public static final int SYNCHRONIZE_DATA_FOUND		= 1;
	public static final int SYNCHRONIZE_DATA_NOTFOUND	= 2;
	public static final int SYNCHRONIZE_DATA_NULL		= 3;
	public static final int SYNCHRONIZE_DATA_MAX		= 4;

	/**
	 * Compared against result.code; the phone lookup also uses SYNCHRONIZE_RETURN_NOT_REGISTER.
	 */
	public static final int SYNCHRONIZE_SERVICE_SUCCESS			= 0;
	public static final int SYNCHRONIZE_SERVICE_GENERALERROR	= 1;
	public static final int SYNCHRONIZE_SERVICE_NOTFOUND		= 2;
	public static final int SYNCHRONIZE_SERVICE_INVALIDCONTEXT	= 3;
	public static final int SYNCHRONIZE_SERVICE_INVALIDPARAMS	= 4;
	public static final int SYNCHRONIZE_SERVICE_DBERROR			= 5;
	public static final int SYNCHRONIZE_SERVICE_MEMORYALLOCERROR= 6;
	public static final int SYNCHRONIZE_RETURN_AUTHENTICATION_ERROR= 7;
	public static final int SYNCHRONIZE_RETURN_FOUND			= 8;	
	public static final int SYNCHRONIZE_RETURN_NOT_REGISTER		=9;
	public static final int SYNCHRONIZE_SERVICE_MAX 					= 10;

	public static final int HASH_DATA_MAX = 4;
	public static final int COMMIT_CODE_MAX = 3;

	private CatfishService mService				= null;
	private ICatfishClientInterface mClient		= null;
	private ICatfishUIBinder mBinder			= null;
	private CatfishMessageObject mMsg			= null;
	
	/**
	 * Read only by the profile step. The sync steps fetch the registration server on each call and
	 * pass that value to their successors.
	 */
	private String mServer						= null;
	private CatfishRESTAPI mRestAPI				= null;

	private long mAge							= 0;
	/**
	 * Raised by incraseScheduleNum and reported by getScheduleNum.
	 */
	private int mScheduleNum					= 0;
	/**
	 * Starts at ACTION_TYPE_UNKNOWN until the constructor sets it; run ignores unknown codes.
	 */
	private int mAction				= -1;

	public ExternalContactExecutor(
			final ICatfishClientInterface client,
			final ICatfishUIBinder binder,
			final CatfishService service,
			final String server,
			final CatfishMessageObject msg, 
			int action ) {
		// References are stored as given, so successors built from these fields share the same
		// message, client and binder.
		mClient  = client;
		mBinder  = binder;
		mMsg     = msg;
		mService = service;
		mServer  = server;
		mAction  = action;

		Log.d( TAG, "~~~~~ ExternalContactExecutor:" + mAction );
	}

	/**
	 * Example decisions. With code 0, hashstatus 1 and datastatus 1, it chains get-data. With code
	 * 0, hashstatus 1 and datastatus 2, backoperation 101 always chains get-data; other
	 * backoperations chain it only while the local DB is not yet synced, and otherwise reply true.
	 * With code 1 and backoperation 100 or 101, hashstatus 2 or 3 plus datastatus 2 chains
	 * insert-data. With backoperation 103, hashstatus 2 chains insert-data. For 100, 101 and 103,
	 * any other combination posts nothing.
	 */
	private void do_check_hash_stamp () {
		Log.d( TAG, "do_check_hash_stamp" );

		String server = CatfishService.getRegistrationServer();
		CatfishResult result = mRestAPI.syncCheckHashStamp(
				server,
				CatfishService.getUserPIN(),
				mMsg.hash );

		if( result.hasSuccess() ){
			Log.d( TAG, "do_check_hash_stamp: code: " + result.code +
					" " + mMsg.backoperation + 
					" " + result.datastatus +
					" " + result.hashstatus );

			switch( result.code ) {
			case SYNCHRONIZE_SERVICE_SUCCESS:
				if( result.hashstatus == HASH_DATA_VALID &&
				result.datastatus == SYNCHRONIZE_DATA_FOUND ) {
					//to get server data and store into client db and commit back
					Log.d(TAG, ">>>>>>>>>>> PLAN, GET DATA USUAL" );
					mService.postToServiceHandler( new ExternalContactExecutor(
							mClient, mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_GET_DATA ), 1 );
				}
				else if( result.hashstatus == HASH_DATA_VALID &&
						result.datastatus == SYNCHRONIZE_DATA_NOTFOUND ) {
					//plan for getting data after login
					Log.d( TAG, ">>>>>>>>>>> PLAN, GET DATA AFTER LOGIN" );
					if( mMsg.backoperation == 101 ) {
						mService.postToServiceHandler( new ExternalContactExecutor( mClient, mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_GET_DATA ), 1 );
					} else {
						if( !ExternalContactManager.getDBSyncedStatus() ){
							mService.postToServiceHandler( new ExternalContactExecutor( mClient, mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_GET_DATA ), 1 );
						} else {
							Log.d( TAG, ">>>>>>>>>>> Local DB Has Synced" );
							mService.postToMainHandler(
								new CUISimpleResponse( mClient, true ) );
						}
					}
				}
				else {
					//synced, notify upper layer success
					mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
				}
				break;
			case SYNCHRONIZE_SERVICE_GENERALERROR:
				switch( mMsg.backoperation ) { 
				case 100:
				case 101:
					if( (result.hashstatus == HASH_DATA_INVALID||
							result.hashstatus == HASH_DATA_NULL ) &&
							result.datastatus == SYNCHRONIZE_DATA_NOTFOUND ) {
						Log.d( TAG, ">>>>>>>>>>> PLAN, INSERT DATA" );
						mService.postToServiceHandler( 
							new ExternalContactExecutor( mClient, mBinder, mService, server, mMsg,
									ACTION_TYPE_SYNC_INSERT_DATA ), 1 );
					}
					break;
				case 103:
					if( result.hashstatus == HASH_DATA_INVALID ) {
						Log.d( TAG, ">>>>>>>>>>> PLAN, TO ADD CHANGES" );
						mService.postToServiceHandler( new ExternalContactExecutor(
									mClient, mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_INSERT_DATA ), 1 );
					}
					break;
				// With code 1 and any other backoperation, the client gets a true response and the
				// exchange stops.
				default:
					mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
					break;
				}
				break;
			// Any other result code is logged as a retry, but nothing is rescheduled; the client
			// still gets a true response.
			default:
				Log.d( TAG, "do_check_hash_stamp ERROR, RETRY" );
				mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
				break;
			}
		}
		else if( 	result.hasFailure() ) {
			Log.d( TAG, "FAIL do_check_hash_stamp to " + server + ": RESCHEDULE" );
			// Requeues this same instance, so the retry keeps its action and shared message.
			mService.scheduleRunnableToService( this );
		}

		// Cleanup runs on every path, including the one where the result reports neither success
		// nor failure and nothing is posted.
		result.cleaningup();
	}

	/**
	 * Sends the commit code that get-data stored in the shared message. On success it returns
	 * without posting any response. On failure it reschedules and still falls through to post a
	 * true response. The same response is posted when the result is neither success nor failure.
	 */
	private void do_commit_data() {
		Log.d( TAG, "do_commit_data" );

		String server = CatfishService.getRegistrationServer();
		CatfishResult result = mRestAPI.syncCommitData(
				server,
				CatfishService.getUserPIN(),
				mMsg.commitcode );

		if( result.hasSuccess() ) {
			Log.d( TAG, "do_commit_data: code: " + result.code +
					" " + mMsg.hash +
					" " + mMsg.commitcode +
					" " + mMsg.backoperation );

			int retcode = result.code;
			
			result.cleaningup();
			return;
		}
		else if( 	result.hasFailure() ) {
			Log.d( TAG, "FAIL do_commit_data to " + server + ": RESCHEDULE" );
			mService.scheduleRunnableToService( this );
		}
		
		result.cleaningup();
		Log.d( TAG, "do_commit_data FAIL CODE:" + result.code );
		mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
	}

	/**
	 * Looks up an account by mMsg.phoneNumber. Code 0 replies with the returned user PIN in an
	 * object response carrying -1. Any other code replies false. A failure reschedules without a
	 * reply, and a result that is neither success nor failure gets no reply.
	 */
	private void do_get_account_info_with_phone() {
		Log.d( TAG, "do_get_account_info_with_phone" );

		String server = CatfishService.getRegistrationServer();
		CatfishResult result = mRestAPI.getAccountInfoWithPhone(
				server,
				mMsg.phoneNumber );

		if( result.hasSuccess() ) {
			Log.d( TAG, "do_get_account_info_with_phone: code: " + result.code +
					" " + mMsg.phoneNumber );

			switch( result.code ) {
			case SYNCHRONIZE_SERVICE_SUCCESS:
				mService.postToMainHandler(
						new CUIObjectResponse( mClient, result.userpin, -1 ) );
				break;
			case SYNCHRONIZE_RETURN_NOT_REGISTER: //not register
			case SYNCHRONIZE_SERVICE_GENERALERROR: //general
			default:
				//send to main handler with error
				mService.postToMainHandler(
							new CUISimpleResponse( mClient, false ) );
			break;
			}
			
			result.cleaningup();
			return;
		}
		else if( 	result.hasFailure() ) {
			Log.d( TAG, "FAIL do_get_account_info_with_phone to " + server + ": RESCHEDULE" );
			mService.scheduleRunnableToService( this );
		}

		result.cleaningup();
	}

	/**
	 * On code 0 the returned data goes to the DB handler for storage, and a commit may follow.
	 * Other success codes post nothing.
	 */
	private void do_get_data() {
		Log.d( TAG, "do_get_data" );

		String server = CatfishService.getRegistrationServer();
		CatfishResult result = mRestAPI.syncGetData(
				server,
				CatfishService.getUserPIN(),
				mMsg.hash );

		if( result.hasSuccess() ) {
			Log.d( TAG, "do_get_data: code: " + result.code +
					" " + mMsg.hash  +
					" " + mMsg.backoperation );

			switch( result.code ) {
			case SYNCHRONIZE_SERVICE_SUCCESS:
				Log.d( TAG, ">>>>>>>>>>> PLAN, COMMIT DATA:" + result.codecommit );
				Log.d( TAG, "do_get_data:" + result.data );
				mService.postToDBHandler(
						new ExternalContactManager.StorePhoneContactEntry(
								mBinder, mClient, mService, result.data ) );

				// Only a positive commit value triggers a commit. For example, codecommit 5 is
				// written into the shared message, and the commit step then sends 5; a value of 0
				// ends the exchange after storage.
				if( result.codecommit > 0 ) {
					mMsg.commitcode = result.codecommit;
					mService.postToServiceHandler( new ExternalContactExecutor( mClient,
							mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_COMMIT_DATA ), 1 );
				}
				break;
			default:
				break;
			}
			
			result.cleaningup();
			return;
		}
		else if( 	result.hasFailure() ) {
			// A failure both reschedules and, by falling through, posts a true response. The same
			// response follows a result that is neither success nor failure.
			Log.d( TAG, "FAIL do_get_data to " + server + ": RESCHEDULE" );
			mService.scheduleRunnableToService( this );
		}

		result.cleaningup();
		Log.d( TAG, "do_get_data EMPTY DATA" );
		mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
	}
	
	/**
	 * Unlike the sync steps, this one talks to mServer and asks for the profile of mMsg.recipient
	 * on behalf of the current user PIN.
	 */
	private void do_get_user_profile() {
		String clientpin 	= CatfishService.getUserPIN();
		String friendpin	= mMsg.recipient;
		Log.d( TAG, "do_get_user_profile:" + friendpin + ") profile" );

		CatfishResult result = mRestAPI.getUserProfileInfo( mServer, clientpin, friendpin );
		if( result.hasSuccess() ) {
			if( result.photoavailable ) {
				Log.d( TAG, "----Photo Available: Get The Photo" );
				// Post to queue to download the file
				mService.postToServiceHandler(
						new PPFDownloadExecutor( mService, mServer, clientpin, friendpin, true ), 2 );
			} else
				Log.d( TAG, "Friend (" + friendpin + "): No Photo Available" );

			// A fresh message carries the profile to the DB handler, leaving the shared mMsg
			// untouched.
			CatfishMessageObject message = CatfishMessageObject.obtain();
			message.recipient = friendpin;
			message.object_sequence = result.object_sequence;
			// Null and empty usernames both end the same way: no DB update, and the message is
			// recycled.
			if( result.username != null ){
				if( result.username.length() > 0 ) {
					message.username = result.username;
					message.userstatus = result.userstatus;					
					Log.d( TAG, "Friend: " + friendpin + " : Post to update profile DB" );
					mService.postToDBHandler(
							new CUIDatabaseRequestExecutor( mBinder, mClient, message,
									DatabaseRequestOP.UPDATE_PHONECONTACT_PROFILE ) );
					// Returns before recycle because the DB request now holds the message.
					return;
				} else {
					Log.d( TAG, "Friend: " + friendpin + " : Username is zero length" );
				}
			} else {
				Log.d( TAG, "Friend: " + friendpin + " : Username is NULL" );
			}
			Log.d( TAG, "Friend: " + friendpin + " : NOT AVAILABLE" );
			// Recycled here because no request took the message.
			message.recycle();
			return;
		}
		else if( result.hasNotFound() ) {
			Log.e( TAG, "Please Check, Server tell that Photo is not FOUND" );
			result.cleaningup();
			return;
		}
		else if( result.hasFailure() ){
			Log.d( TAG, "----GET FRIEND PROFILE:" + friendpin + " FAIL: Reschedule!!!---" );
			// Switches to the general server host before retrying, so this and any later retry of
			// this instance use that host.
			mServer = CatfishService.getServerHost();
			result.cleaningup();
			mService.scheduleRunnableToService( this );
			return;
		}
		else if( result.hasSuccess() ) {
			return;
		}

		// Reached when the result is neither success, not-found nor failure: the request is
		// dropped without a retry.
		Log.d( TAG, "----GET FRIEND PROFILE:" + friendpin + " ERROR: DROP---" );
		result.cleaningup();
	}

	/**
	 * Uploads the shared message's hash, data and large_data.
	 */
	private void do_insert_data() {
		Log.d( TAG, "do_insert_data" );

		String server = CatfishService.getRegistrationServer();
		CatfishResult result = mRestAPI.syncInsertData(
				server,
				CatfishService.getUserPIN(),
				mMsg.hash,
				mMsg.data,
				mMsg.large_data
				);

		if( result.hasSuccess() ) {
			Log.d( TAG, "do_insert_data: code: " + result.code +
					" " + mMsg.hash  +
					" " + mMsg.backoperation );

			switch( result.code ) {
			// After a successful insert, the hash stamp is checked again to decide the next step.
			case SYNCHRONIZE_SERVICE_SUCCESS:
				Log.d( TAG, ">>>>>>>>>>> PLAN, CHECK STAMP AGAIN" );
				mService.postToServiceHandler( new ExternalContactExecutor(
						mClient, mBinder, mService, server, mMsg, ACTION_TYPE_SYNC_CHECK_HASH_STAMP ), 1 );
				break;
			// Other codes end the exchange with no reply to the client.
			default:
				Log.d( TAG, "FAIL do_insert_data to " + server + ": END" );
				break;
			}
			
			result.cleaningup();
			return;
		}
		else if( 	result.hasFailure() ) {
			// A failure both reschedules and, by falling through, posts a true response. The same
			// response follows a result that is neither success nor failure.
			Log.d( TAG, "FAIL do_insert_data to " + server + ": RESCHEDULE" );
			mService.scheduleRunnableToService( this );
		}
		
		result.cleaningup();
		Log.d( TAG, "do_insert_data FAIL CODE:" + result.code );
		mService.postToMainHandler( new CUISimpleResponse( mClient, true ) );
	}

	@Override
	public void run(){
		// Every step dereferences mRestAPI, so setRestAPI must be called before run.
		switch( mAction ) {
		case ACTION_TYPE_SYNC_CHECK_HASH_STAMP:
			do_check_hash_stamp();
			break;
		case ACTION_TYPE_SYNC_INSERT_DATA:
			do_insert_data();
			break;
		case ACTION_TYPE_SYNC_COMMIT_DATA:
			do_commit_data();
			break;
		case ACTION_TYPE_SYNC_GET_DATA:
			do_get_data();
			break;
		case ACTION_TYPE_GET_INFO_WITH_PHONE:
			do_get_account_info_with_phone();
			break;
		case ACTION_TYPE_SYNC_GET_PROFILE:
			do_get_user_profile();
			break;
		default:
			break;
		}
	}

	@Override
	public void setRestAPI( CatfishRESTAPI rest ) {
		mRestAPI = rest;
	}

	/**
	 * Only logs the drop; the client receives no response for a dropped step.
	 */
	@Override
	public void dropRunnable() {
		Log.d( TAG, "dropRunnable DROP: ACTION:" + mAction );
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum += 1;
	}

}
