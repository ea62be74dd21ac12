/*
 * Tells the server that the message with the owner's sequence was delivered, using the owner's
 * server, user pin and sender pin; setRestAPI must be called before run().
 */
package com.bradera.service;

import com.bradera.util.Log;

class SendDeliveredNotificationToSender implements IDropableRunnable, Runnable 
{
	private static final String TAG = "P2PDownloadExecutor";
	final P2PDownloadExecutor owner;
	private long mAge;
	public long getAge() { return mAge; }
	
	private CatfishRESTAPI mCatfishRestAPI;
	public int scheduleNum;

	SendDeliveredNotificationToSender(P2PDownloadExecutor o)
	{
		owner = o;

		mAge = System.currentTimeMillis();
		mCatfishRestAPI = null;
		scheduleNum = 0;
	}
	
	public int getScheduleNum() { return scheduleNum; }
	public void incraseScheduleNum() { scheduleNum++; }
	public void dropRunnable() { }	

	@Override
	public void run() 
	{
		CatfishRESTAPI.CatfishResult resp = this.mCatfishRestAPI.notifyMessageDelivered(owner.mServer, owner.mUserpin, owner.mSenderpin,
			owner.mSequence);
									
		// A failure refreshes the server host and reschedules this runnable; any other result that
		// is not success is dropped without retry.
		if(resp.hasFailure())
		{
			Log.d(TAG, "P2P Notification Message to Sender: FAIL !!!: Re schedule");
			owner.mServer = CatfishService.getServerHost();
			this.owner.mService.scheduleRunnableToService(this, P2PDownloadExecutor.MSG_SERVICE_GET_FILE_P2P);
		}
		else if(!resp.hasSuccess())
		{	
			Log.d(TAG, "P2P Notification Message to Sender: ERROR: DROP");
		}		
	}

	public void setRestAPI(CatfishRESTAPI rest)
	{
		this.mCatfishRestAPI = rest;
	}	
}
