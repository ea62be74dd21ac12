/*
 * Drops a conference topic on the server and, when the drop result is neither success nor failure,
 * falls back to leaving it via the nested TryToLeave task. Both tasks need setRestAPI called
 * before run, since their REST client starts null and run would throw NullPointerException. On a
 * failure result each task refreshes the outer executor's server from CatfishService.getServerHost
 * and reschedules itself through the service with a second argument of 0. The leave step therefore
 * reads the same, possibly updated, server, userpin, owner and sequence.
 */
package com.bradera.pool;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

public class LeaveOrDropTopicExecutor implements IDropableRunnable, Runnable {
	private static final String TAG = "LeaveOrDropTopicExecutor";

	String mServer = null;
	String mUserpin = null;
	String mObjectOwner = null;
	long mObjectSequence = 0;
	
	private CatfishRESTAPI catfishRestAPI = null;

    CatfishService mService = null;
    
    /**
     * Creation time in milliseconds, returned by getAge.
     */
    private long mAge = 0;
    /**
     * Changes only through incraseScheduleNum, which this class never calls itself.
     */
    public int scheduleNum = 0;
    
	@Override
    public long getAge() {
		return mAge;
	}

	@Override
    public void dropRunnable() {
		
	}
	
	@Override
    public int getScheduleNum() {
    	return scheduleNum;
    }
    	
	@Override
    public void incraseScheduleNum() {
    	scheduleNum++;
    }
	
	public LeaveOrDropTopicExecutor(
    		CatfishService service,
            String server, String userpin, 
            String object_owner, long object_sequence) {		
		
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mObjectOwner = object_owner;
		mObjectSequence = object_sequence;
		mAge = System.currentTimeMillis();
	}	

	@Override
	public void run() {
		CatfishResult result = catfishRestAPI.conferenceDrop(
				mServer, mUserpin, mObjectOwner, mObjectSequence);
		
		if (result.hasSuccess()) {
			Log.d(TAG, "----DROP TOPIC: SUCCESS---");
		} 
		else if (result.hasFailure()) {
			// Failed, reschedule it
			mServer = CatfishService.getServerHost();
			// Rescheduling this same instance keeps its age and schedule count, so the retry uses
			// the refreshed mServer.
			Log.d(TAG, "----DROP TOPIC FAIL: Reschedule!!!---");
			mService.scheduleRunnableToService(this,0);
		}
		else {
			// step to leave
			TryToLeave tryToLeave = new TryToLeave(this);
			// TryToLeave holds this executor rather than copies of its fields, so its own retries
			// update mServer here.
			mService.postRunnableToService(tryToLeave);
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restAPI) {
		catfishRestAPI = restAPI;
	}	

	public static class TryToLeave implements IDropableRunnable, Runnable {
		/**
		 * Shared with the outer task; the leave call reads its server, userpin, owner and sequence
		 * fields.
		 */
		final LeaveOrDropTopicExecutor executor;
		
		private CatfishRESTAPI catfishRestAPI = null;

	    private long mAge = 0;
	    public int scheduleNum =0;

	    @Override
	    public long getAge() {
	            return mAge;
	    }

	    @Override
	    public void dropRunnable() {     
	    }
	    
	    @Override
	    public int getScheduleNum() {
	    	return scheduleNum;
	    }
	    
	    @Override
	    public void incraseScheduleNum() {
	    	scheduleNum++;
	    }
	    
		public TryToLeave(LeaveOrDropTopicExecutor executor) {
			super();
			this.executor = executor;
			// Age restarts at the leave task's creation, not the drop task's.
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			catfishRestAPI = restAPI;
		}

		@Override
		public void run() {
			CatfishResult result = catfishRestAPI.conferenceLeave(
					executor.mServer, executor.mUserpin, executor.mObjectOwner, executor.mObjectSequence);
			if (result.hasSuccess()) {
				Log.d(LeaveOrDropTopicExecutor.TAG, "----LEAVE TOPIC: SUCCESS---");
			} 
			else if (result.hasFailure()) {
				// Failed, reschedule it
				executor.mServer = CatfishService.getServerHost();
				Log.d(LeaveOrDropTopicExecutor.TAG, "----LEAVE TOPIC FAIL: Reschedule!!!---");
				executor.mService.scheduleRunnableToService(this, 0);
			}	
		}
	}
}
