package com.bradera.service;

import com.bradera.util.Log;

/**
 * This class handle notification onTyping to recipient
 *
 */
public class UserOnTypingExecutor implements IDropableRunnable, Runnable {
	
	private static final String TAG = "UserOnTypingExecutor";
	private String mNotifyRecipient = null;
	private CatfishService mService = null;
	private String mServer = null;
	private String mUserpin = null;
	private boolean mDone = false;
	
	private CatfishRESTAPI catfishRestAPI = null;

	private long mAge = 0; 
	public int scheduleNum = 0;

	/**
	 * Server and user pin are captured at construction; done selects the typing-done signal
	 * instead of typing.
	 */
	public UserOnTypingExecutor(CatfishService service, String notifyRecipient, boolean done) {
		mService = service;
		mNotifyRecipient = notifyRecipient;
		mDone = done;
		mUserpin = CatfishService.getUserPIN();
		mServer =  CatfishService.getCurrentServerHost();
		mAge = System.currentTimeMillis();
	}

	
	/**
	 * Called when dropping runnable from queue 
	 */
	@Override
	public void dropRunnable() {
		// Only logs; this job holds no lock or other resource.
		Log.e(TAG, "SEND ONTYPING SIGNAL: DROP BY SERVICE!!!");
	}
	
	
	/**
	 * Used to identify age of runnable
	 */
	@Override
	public long getAge()			{	return mAge;	}

	
	/**
	 * Used to get the number of schedule for this runnable
	 */
	@Override
	public int getScheduleNum() 	{	return scheduleNum;	}

	
	/**
	 * Used to increase the number of schedule for this runnable
	 */
	@Override
	public void incraseScheduleNum() 	{	++scheduleNum;	}

	
	/**
	 * run method to execute request
	 */
	@Override
	public void run() {

		CatfishRESTAPI.CatfishResult crs =  null;
		if (mDone == false)
			 crs = catfishRestAPI.notifyWriting(mServer, mUserpin, mNotifyRecipient);
		else 
			 crs = catfishRestAPI.notifyWritingDone(mServer, mUserpin, mNotifyRecipient);

		
		if (crs.hasSuccess()) {
			Log.d(TAG, "ONTYPING SIGNAL SENT");
		}
		else if (crs.hasFailure()) {
			Log.e(TAG, "FAIL TO SEND ONTYPING SIGNAL: RESCHEDULE.");
			// Each retry switches to the host from getServerHost.
			mServer =  CatfishService.getServerHost();
			mService.scheduleRunnableToService(this, 1);
			crs.cleaningup();
			return;
		}
		else {
			// Any other outcome is dropped without retry.
			Log.e(TAG, "FAIL TO SEND ONTYPING SIGNAL: DROP !!!");
			// FOR NOW NO EVENT NOTIFICATION HANDLING FOR THIS ACTION
		}
		
		crs.cleaningup();
		// Cleared only on terminal paths; the rescheduled path keeps the service because the retry
		// needs it.
		mService = null;
	}

	
	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	} 

}
