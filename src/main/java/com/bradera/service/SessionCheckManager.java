/*
 * Drives the user-session rotation as runnables posted to the service. A regular-check instance
 * asks a shared timer helper whether five minutes have passed. If so, it posts either a
 * new-session request or a retry of an unfinished commit. A new-session instance asks the server
 * for a session and, on success, posts a commit instance carrying it. The commit instance records
 * that session in preferences before contacting the server and clears the record only when the
 * server accepts it, then installs it as the user session and notifies the client.
 */
package com.bradera.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.bradera.service.uiresponse.CUIObjectResponse;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionCheckManager implements IDropableRunnable, Runnable {

	// --------------------------- ACTUAL ACTION --------------------------- 	
	public static final int ACTION_REGULAR_CHECK   	   = 0;
	public static final int ACTION_TYPE_UNKNOWN       = -1; 
	public static final int ACTION_TYPE_NEW_SESSION    = 1;
	public static final int ACTION_TYPE_COMMIT_SESSION = 2; 
	public static final int ACTION_TYPE_RETRY_COMMIT_PROCESS  = 3;

	// --------------------------- ERROR ACTION --------------------------- 	 
	private static final int RESPONSE_SESSION_VALID = 1;
	public static final String SESSION_ERROR = "SESSION_ERROR";	
	
	// --------------------------- COMMIT ACTION STATUS --------------------------- 
	private static final int COMMIT_STEP_PROGRESS = 0; // parameter set to commit process
	/**
	 * DONE is also the default when no stored value exists, so a fresh start requests a new
	 * session rather than retrying a commit.
	 */
	private static final int COMMIT_STEP_DONE     = 1;
	private static final String COMMIT_SESSION_PROGRESS = "commit_session_progress";
	
	private static final String COMMIT_SESSION = "commit_session_key";
	/**
	 * Returns the session whose commit is pending, or null when nothing is stored or preferences
	 * are unavailable. Being static synchronized, it locks the class object, the same lock
	 * setCommitSession takes explicitly.
	 */
	static synchronized String getCommitSession(){
		CatfishPreferences pref = CatfishService.getCatfishPreferences();
		if(pref != null) {
			return pref.getString(SessionCheckManager.COMMIT_SESSION, null);
		}
		else return null;
	}
		
	/**
	 * A non-null session marks the commit as in progress and null marks it done, so the stored
	 * session and the step flag change together under the class lock.
	 */
	private static void setCommitSession(String commit_session){
		synchronized (SessionCheckManager.class) {
			CatfishPreferences pref = CatfishService.getCatfishPreferences();
			if(pref != null) {
				pref.edit().putString(COMMIT_SESSION, commit_session).commit();
				if(commit_session == null) {
					pref.edit().putInt(COMMIT_SESSION_PROGRESS, COMMIT_STEP_DONE).commit();
				}
				else {
					pref.edit().putInt(COMMIT_SESSION_PROGRESS, COMMIT_STEP_PROGRESS).commit();
				}
			}
		}
	}
	
	static synchronized int getCommitStep(){
		CatfishPreferences pref = CatfishService.getCatfishPreferences();
		if(pref == null) {
			return COMMIT_STEP_DONE;
		}
		else return pref.getInt(SessionCheckManager.COMMIT_SESSION_PROGRESS, SessionCheckManager.COMMIT_STEP_DONE);
	}
	

	// -------------------------- MAX TRIES HELPERS --------------------------
	private static final int MAX_TRIES = 10;



	// --------------------------- VARIABLES ---------------------------
	CatfishService  mService       = null; 
	private String  mServer       = null;
	ICatfishClientInterface mIfclient = null;
	
	private int mActionType = ACTION_TYPE_UNKNOWN;

	private String mNewSession    = null;
	private long   mLiveAge       = 0;
	private int    mScheduleNum   = 0;
	/**
	 * Counts server-error retries; it survives reschedules because the same object is posted
	 * again.
	 */
	private int    mTries         = 0;

	
	/**
	 * Session read from the service at the start of each non-regular run and sent as the base when
	 * asking for a new one.
	 */
	private String mCurrentSession = null;

	public static final String TAG = SessionCheckManager.class.getSimpleName();
    /**
     * One helper shared by every instance, created on the first regular check; its constructor
     * seeds missing check times.
     */
    private static EventHelper mEventHelper = null;
    private static EventHelper getEventHelperInstance(){
    	if(mEventHelper == null) mEventHelper = new EventHelper();
    	return mEventHelper;
    }
    
	/**
	 * Injected through setRestAPI; non-regular actions use it in run without a null check, so it
	 * must be set before the runnable executes.
	 */
	private CatfishRESTAPI mCatfishRestAPI;
	// --------------------------- METHODS --------------------------- 
	public SessionCheckManager(CatfishService srv,  String server, ICatfishClientInterface ifclient, String session,  int actiontyp){

		mService  = srv;
		mServer   = server;
		mIfclient = ifclient;
		mActionType = actiontyp;
		mNewSession = session;
		Log.d(TAG, TAG + ":" + mActionType + " " + session);
		
	}
	
	// Avoid call it frecuently 
	static void saveLastchekTime(long lastchecktime, int action) {

		SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man", Context.MODE_PRIVATE);
		// The key joins the tag and the sequence index, e.g. index 0 gives SessionCheckManager_0.
		prefs.edit().putLong(TAG + "_" + action, lastchecktime).commit();
	}
	
	static long getLastchekTime(int action) {
		SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man", Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, which the EventHelper constructor treats as unset.
		return prefs.getLong(TAG + "_" + action, 0);
	}
	
	private void doValidCheck(CatfishRESTAPI.CatfishResult rslt) {

		switch (mActionType) {

		case ACTION_TYPE_NEW_SESSION:
			Log.d(TAG, "doValidCheck:" + mCurrentSession + " " + rslt.code + " " + rslt.session  + " " + rslt.newsession);

			// A valid code alone is not enough; an empty new session is also reported to the
			// client as SESSION_ERROR.
			if (rslt.code == RESPONSE_SESSION_VALID && !rslt.newsession.isEmpty() ) {			
				// The commit runs as a separate runnable with the session the server returned,
				// aimed at the current registration server rather than mServer.
				mService.postToServiceHandler(new SessionCheckManager(mService, CatfishService.getRegistrationServer(), mIfclient, rslt.newsession, SessionCheckManager.ACTION_TYPE_COMMIT_SESSION), 1);
			}
			
			else {
				Log.d(TAG, "**** FAIL get new Session ****");
				mService.postToMainHandler(new CUIObjectResponse(mIfclient , SESSION_ERROR, -1));
			}
			break;

		case ACTION_TYPE_COMMIT_SESSION:
			// If we here, New session is ok
		case ACTION_TYPE_RETRY_COMMIT_PROCESS:
			Log.d(TAG, "doValidCheck:" + mNewSession + " " + rslt.code + " " + rslt.newsession);

			// Only an accepted commit switches the user session and clears the pending record. On
			// any other code the record stays in progress, and the next five-minute check retries
			// it.
			if (rslt.code == RESPONSE_SESSION_VALID) {
				mService.setUserSession(mNewSession);
				setCommitSession(null);
				
				mService.postToMainHandler(new CUIObjectResponse(mIfclient , mNewSession, -1));
			}
			else {
				Log.d(TAG, "**** FAIL commit Session ****");
			}
			break;

		default:
			Log.d(TAG, "!!!!!!!!!!!!!!!!!!! doValidCheck Action undefined");
			break;
		}
	}
	
	@Override
	public void run(){
		
		// Installs a listener that captures this instance's service and client, then lets the
		// helper decide whether to fire; the method returns without touching the session.
		if(mActionType == ACTION_REGULAR_CHECK) {
			getEventHelperInstance().setOnEventCheck(new EventHelper.OnEventCheck() {
				
				@Override
				public void onEventRequestNewSession() {
					// The commit flag picks the branch. Done means request a fresh session; in
					// progress means an earlier commit never completed.
					boolean needToCreateSession = (getCommitStep() == COMMIT_STEP_DONE);
					if(needToCreateSession) {
						Log.d(TAG, "___ onEventRequestNewSession");	
						mService.postToServiceHandler(new SessionCheckManager(mService, CatfishService.getRegistrationServer(), mIfclient, null, ACTION_TYPE_NEW_SESSION), 1);
					}
					else {
						String commit_session = getCommitSession();	
						Log.d(TAG, "___ onEventRetryCommitProcess, with:" + commit_session);
						// A progress flag without a stored session leaves nothing to retry, so
						// this path only logs.
						if(commit_session != null) {
							mService.postToServiceHandler(new SessionCheckManager(mService, CatfishService.getRegistrationServer(), mIfclient, commit_session, ACTION_TYPE_RETRY_COMMIT_PROCESS), 1);
						}
						else {
							Log.d(TAG, "___ onEventRetryCommitProcess, FAILED: commit_session EMPTY!");
						}	
					}
				}
			});
			getEventHelperInstance().doCheckEvent();
			return;
		}
		
		Log.d(TAG, "___ Start Action Now: " + mActionType);
		
		mCurrentSession = CatfishService.getUserSession();
		
		// With no current session there is nothing to rotate from, so the action ends before any
		// server call.
		if(mCurrentSession.isEmpty()) 
            return;
		
		String pin = CatfishService.getUserPIN();		

		CatfishRESTAPI.CatfishResult rslt;
		switch (mActionType) {
			case ACTION_TYPE_NEW_SESSION:
				Log.d(TAG, "ACTION_TYPE_NEW_SESSION from:" + mCurrentSession);
				
				rslt = mCatfishRestAPI.sessionGetOne(mServer, pin, mCurrentSession, "7F8C");
				break;
				
			case ACTION_TYPE_COMMIT_SESSION:
			case ACTION_TYPE_RETRY_COMMIT_PROCESS:
				
				Log.d(TAG, "ACTION_TYPE_COMMIT_SESSION(OR RETRY) with:" + mNewSession);

				// Recorded before the network call so that a failed or interrupted commit is found
				// and retried by the next regular check.
				setCommitSession(mNewSession);                   // Flagging we want to commit the session

				rslt = mCatfishRestAPI.sessionCommit(mServer, pin, mNewSession, "7F8C");
				break;
				
			default:
				Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");
				return ;
		}
		
		// A null result ends the run with no retry and no cleanup call.
		if(rslt == null) {
			Log.d(TAG, "ERROR!!!!!");
			return;
		}
		
		if (rslt.hasSuccess()){
			doValidCheck(rslt);
		}

		// ######## SOME ERROR FROM SERVER, RETRY UP TO MAX_TRIES
		else if(rslt.hasSomeError()) {
			Log.d(TAG, "----SOMEERROR insert data with CODE---:" + mTries);
			// Because the check comes before the increment, mTries goes from 0 through 10, so
			// server errors can reschedule this run up to 11 times before it stops.
			if(mTries <= MAX_TRIES){
				mTries++;

				// The server is re-read before each retry, so a retry picks up any newer
				// registration server setting.
				mServer = CatfishService.getRegistrationServer();
				mService.scheduleRunnableToService(this, 0);
			}
		}

		else if(rslt.hasNotFound()) {
			Log.d(TAG, "----NOTFOUND insert data with CODE---");
		}
		
		// ######## SOMETHING WRONG WITH OUR PARAMETER(DESIGN)	
		else if (!rslt.hasFailure()) {		
			Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
		}
		
		
		// ######## FAIL DELIVERED, RESCHEDULE
		else {
			Log.d(TAG, "----FAIL---");
			
			// Failures reschedule with no retry limit, unlike the server-error branch above.
			mServer = CatfishService.getRegistrationServer();
			mService.scheduleRunnableToService(this, 0); 
		}
		rslt.cleaningup();
	}

	@Override
	public void incraseScheduleNum() {
		this.mScheduleNum++;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public long getAge() {
		return mLiveAge;
	}

	@Override
	public void setRestAPI(CatfishRESTAPI catfishrest) {
		this.mCatfishRestAPI = catfishrest;
	}

	@Override
	public void dropRunnable() {
		
	}

	/**
	 * Keeps per-sequence last-check times in preferences and fires its listener when a sequence's
	 * interval has elapsed. Only CHECK_5_MINUTE exists, so the array holds one entry.
	 */
	public static class EventHelper {

		public enum CheckSequence {
			CHECK_5_MINUTE,
			COUNT
		}

		public interface OnEventCheck {
			public void onEventRequestNewSession();
		}

		// Seconds that must pass for each check sequence, indexed by CheckSequence ordinal
		private long[] mSecToCompare = null;
		private OnEventCheck mOnEventCheck = null;
		
		public EventHelper() {
			// COUNT's ordinal equals the number of real sequences, here 1.
			mSecToCompare = new long[CheckSequence.COUNT.ordinal()];
			for(int i = 0 ; i < CheckSequence.COUNT.ordinal() ; i++)
				
				if(SessionCheckManager.getLastchekTime(i) <= 0) {
					Log.d(SessionCheckManager.TAG, "######## Masih kosong isi dengan:" + i + " " + System.currentTimeMillis());
					// Seeding with the current time means the first request fires only five
					// minutes after first construction, not immediately.
					SessionCheckManager.saveLastchekTime(System.currentTimeMillis(), i);
				}

			mSecToCompare[CheckSequence.CHECK_5_MINUTE.ordinal()]   = 5 * 60;
		}


		/* Checks each sequence against its last check time and
		 * fires the listener when the 5 minute sequence has passed
		 */
		public void doCheckEvent(){
			SimpleDateFormat curFormater = new SimpleDateFormat("HHmmss");  
			Date dateObj = new Date();  

			// Compared against stored times in milliseconds; the HHmmss string is used only for
			// logging.
			long curSession = System.currentTimeMillis();
			String curTime = curFormater.format(dateObj);  
			Log.d(SessionCheckManager.TAG, "doCheckEvent Session:" + curSession + " " + curTime);

			for(int i = 0 ; i < CheckSequence.COUNT.ordinal() ; i++) {
				Time checkTime = new Time();
				long lastCheckTime = SessionCheckManager.getLastchekTime(i);
				
				checkTime.set(lastCheckTime);

				Log.d(SessionCheckManager.TAG, "Check time:" + i + ", " +
								checkTime.format("%H:%M:%S"));
				

				// do check if lapsed time > passed time (second), current session to check= %1000 (second)
				if((curSession - lastCheckTime) / 1000 > mSecToCompare[i]) {
					// The elapsed time is truncated to whole seconds and must exceed the limit.
					// 300999 ms gives 300 and does not fire; 301000 ms gives 301 and fires.
					Log.d(SessionCheckManager.TAG, "passed:" + i + ", update seq");

					// The time is stored before the listener runs, so the next check waits another
					// full interval regardless of what the listener does.
					SessionCheckManager.saveLastchekTime(curSession, i);
					
					// need to run session manager to request new session
					// when sequence reach 5 minutes
					if(i == CheckSequence.CHECK_5_MINUTE.ordinal()) {
						// The listener must be set before this point; run sets it before each call
						// to doCheckEvent.
						mOnEventCheck.onEventRequestNewSession();
						return;
					}
				}
			}
		}
		
		public void setOnEventCheck(OnEventCheck event) {
			this.mOnEventCheck = event;
		}
	}

}
