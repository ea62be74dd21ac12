/*
 * Fetches one friend's activity from the server and queues it for saving. After setRestAPI
 * supplies the client, run makes a single getUserActivity call. Success packs the user pin, the
 * responding pin, the timestamp and the JSON into a CatfishMessageObject and posts a
 * SAVE_DOWNLOADED_USER_ACTIVITY request to the DB handler. Failure retargets the server and
 * requeues this instance, and a not-found result is dropped without logging. Posting and
 * requeueing go through the global service instance, not the mService passed in.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

public class GetUserActivityExecutor implements IDropableRunnable,Runnable {
    public static final String TAG = "GetUserActivityExecutor";	

	public CatfishService mService				= null; 
	private String mSvr							= null;
	private ICatfishClientInterface mIfclient	= null;
	private ICatfishUIBinder mIBinder			= null;
	private long mLiveAge						= 0;
	public int mScheduleNum						= 0;
    private final String mUserpin;
    private final String mFriendpin;
    private CatfishRESTAPI catfishRestAPI;

	public GetUserActivityExecutor(ICatfishUIBinder binder,
								   CatfishService service, 
								   String svr,
								   ICatfishClientInterface ifclient,
								   String userpin,
								   String friendpin) {
		this.mService		= service;
		this.mSvr			= svr;
		this.mUserpin		= userpin;
		this.mFriendpin		= friendpin;
		this.mIfclient		= ifclient;		
		this.mIBinder		= binder;
	}
	
	@Override
	public void dropRunnable() {
		
	}
	/**
	 * Returns the static service instance. run uses this rather than mService for both posting and
	 * rescheduling.
	 */
	private CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}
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
	public void setRestAPI(CatfishRESTAPI restapi) {
		this.catfishRestAPI = restapi;
	}

	@Override
	public void run() {
        Log.d(TAG,"----GET USER ACTIVITY---");
		CatfishRESTAPI.CatfishResult res = catfishRestAPI.getUserActivity(mSvr,mUserpin,mFriendpin);
		if(res.hasSuccess()) {								     
			Log.e(TAG,"Saving useractivity to db, friendpin:"+res.userpin+" data:"+res.data_json);
			// Post
			CatfishMessageObject msgobject = new CatfishMessageObject();				
			msgobject.userpin 			= mUserpin;
			// The sender comes from the response, while the user pin is this request's own.
			msgobject.senderpin 		= res.userpin;
			msgobject.rcvtimestamp		= res.timestamp;
			msgobject.message			= res.data_json;

			this.getCatfishService().postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, 
																															mIfclient,
																															msgobject,
																															CatfishUIBinder.DatabaseRequestOP.SAVE_DOWNLOADED_USER_ACTIVITY));
			
		} else if(res.hasNotFound()) {
		} else if(res.hasFailure()){
			// The retry targets the current server host, and this same object goes back on the
			// queue with its counters intact.
			mSvr = CatfishService.getServerHost();
			this.getCatfishService().scheduleRunnableToService(this);			
		} else {
			Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");			
		}	
		// Cleanup happens on every branch, after any requeue, because a retry makes a new request.
		res.cleaningup();
	}
	

}
