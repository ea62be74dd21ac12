package com.bradera.service;

import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * Tells the server, one sender at a time from the front of the list, that messages were delivered.
 */
public class CatfishServiceExecutor$SendDeliveredSignal implements IDropableRunnable, Runnable {
	private static final String TAG = "SendDeliveredSignal";
	
	private ArrayList senderlist = null;
	private CatfishRESTAPI catfishRestAPI = null;
	private String mServer = null;
	private String userpin = null;
	private CatfishService mService = null;
	private long mAge = 0;
	public int scheduleNum = 0;

	
	/* mengirim delivered signal */
	/* constructor, paramaternya berupa _server, userpin*/
	public
	CatfishServiceExecutor$SendDeliveredSignal(CatfishService svc, String _server, String _userpin, ArrayList list){
		this.senderlist = list;
		mServer = _server;
		this.userpin = _userpin;
		mService = svc;
		mAge = System.currentTimeMillis();
	}

	private void cleaningup(){
		senderlist = null;
		mServer = null;
		userpin = null;
		mService = null;
		
	}

	@Override
	public void run() {
		// An entry is removed only after the server confirms it. On the first failure, that entry
		// and the rest are rescheduled on a new host. For example, with 3 senders and a failure on
		// the second, one is removed and two are rescheduled.
		while (senderlist.size()>0){
			CatfishServiceExecutor$MessageSender sender = (CatfishServiceExecutor$MessageSender)senderlist.get(0);
			CatfishRESTAPI$CatfishResult catfishRes = catfishRestAPI.notifyMessageDelivered(mServer, userpin, sender.senderpin, sender.sequence);
			if (catfishRes.hasSuccess()){
				
				

			}else{
				Log.d(TAG, "FAIL TO SEND DELIVERED SIGNAL: BREAK");
				break;
			}
			senderlist.remove(0);
		}
		if (senderlist.size()>0){
			Log.d(TAG, "PENDING JOB: RESCHEDULE");
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this,0);
			return;
		}else{
			Log.d(TAG, "JOBS DONE.");
		}
		
		senderlist.clear();
		// This nulls the list and service, so the job must not run again after it finishes or is
		// dropped.
		cleaningup();
		
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		catfishRestAPI=restapi;
		
	}

	@Override
	public void dropRunnable() {
		senderlist.clear();
		cleaningup();

	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum++;

	}

}
