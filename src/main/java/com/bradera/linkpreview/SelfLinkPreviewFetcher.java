/*
 * Fetches a page's preview data and routes the result. A hard failure (-1) is dropped. A page not
 * yet available (-2) is rescheduled to the service until the retry count reaches MAX_TRIES. Any
 * other status hands the filled message to UpdateCacheDB on the database thread. The age, retry
 * count and drop hook serve the IDropableRunnable contract used by the service scheduler.
 */
package com.bradera.linkpreview;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

public class SelfLinkPreviewFetcher implements IDropableRunnable, Runnable {
	
	public static final String TAG = SelfLinkPreviewFetcher.class.getSimpleName();
	
	private static int MAX_TRIES = 10;
	
	/**
	 * These fields are package-private so that UpdateCacheDB can read the service, the client and
	 * the message.
	 */
	CatfishService mService = null;
	ICatfishClientInterface mIfclient = null;
	private long mLiveAge = 0; // creation time of this runnable
	/**
	 * run compares this count to MAX_TRIES but never raises it; it grows only through
	 * incraseScheduleNum.
	 */
	private int mScheduleNum = 0;
	
	CatfishMessageObject mMessage = null;
	
	public SelfLinkPreviewFetcher( CatfishService service, ICatfishClientInterface ifclient, CatfishMessageObject msg ) {
		mService = service;
		mIfclient = ifclient;
		mMessage = msg;
		mLiveAge = System.currentTimeMillis();
		Log.d(TAG, "FETCH:" + mMessage.first_url );
	}
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {}
	@Override
	public void dropRunnable() {
		Log.d( TAG, "SelfLinkPreviewFetcher ERROR!!!!, Tries:" + mScheduleNum + ": DROP" );
	}
	
	/**
	 * Return the time this runnable was created.
	 */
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
		mScheduleNum++;
	}
	
	@Override
	public void run(){
		int fetchRes;
		
		if ( LinkViewUtils.useHTTPGet( mMessage.first_url ) ) {
			//fetching with http get
			fetchRes = LinkViewUtils.fetchDataUsingHttpGet(mMessage);	
		} else {
			fetchRes = LinkViewUtils.fetchDataUsingJSOUP(mMessage);
		}
		
		
		if ( fetchRes == -1 ) {
			Log.d( TAG, "SelfLinkPreviewFetcher ERROR!!!!: DROP" );
		} else if ( fetchRes == -2 ){
			//page not available, retry later
			if ( mScheduleNum >= MAX_TRIES ) {
				Log.d( TAG, "SelfLinkPreviewFetcher ERROR!!!!, Tries:" + mScheduleNum + ": DROP" );
				return;
			}
			Log.d( TAG, "SelfLinkPreviewFetcher ERROR!!!!, Tries:" + mScheduleNum );
			mService.scheduleRunnableToService(this, 1);
		} else {
			//Correct data fetched
			mService.postRunnableToDbThread(new UpdateCacheDB(this)); 
		}
	}
}
