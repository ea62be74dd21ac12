/*
 * Fetches data storage info for a user and sender pair from the server and hands the result to the
 * database thread. setRestAPI must supply the REST client before run, since run uses
 * catfishRestAPI directly. run makes one request and branches on the result. Success builds a
 * CatfishMessageObject and posts a CUIDBSaveDataStorageInfo for the view type; not found only
 * logs; failure retargets the server host and requeues this same instance; any other outcome is
 * logged as a parameter error.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUIDBSaveDataStorageInfo;
import com.bradera.util.Log;

public class GetDataStorageInfoExecutor implements IDropableRunnable,Runnable {
    public static final String TAG = "GetDataStorageInfoExecutor";	

	public CatfishService mService				= null; 
	private String mSvr							= null;
	private ICatfishClientInterface mIfclient	= null;
	private ICatfishUIBinder mIBinder			= null;
	/**
	 * Never assigned in this class, so getAge reports 0.
	 */
	private long mLiveAge						= 0;
	/**
	 * Counter bumped by incraseScheduleNum; it carries over between attempts because a retry
	 * requeues this same object.
	 */
	public int mScheduleNum						= 0;
    private final String mUserpin;
    private final String mSenderpin;
    private final long mSequence;
    private final int mViewType;
    private CatfishRESTAPI catfishRestAPI;

	public GetDataStorageInfoExecutor(ICatfishUIBinder binder,
									  CatfishService service, 
									  String svr,
									  ICatfishClientInterface ifclient,
									  String userpin,
									  String senderpin,
									  long sequence,
									  int viewType) {
		this.mService		= service;
		this.mSvr			= svr;
		this.mUserpin		= userpin;
		this.mSenderpin		= senderpin;
		this.mIfclient		= ifclient;		
		this.mIBinder		= binder;
		this.mSequence		= sequence;
		this.mViewType		= viewType;
	}
	
	@Override
	public void dropRunnable() {
		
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
        Log.d(TAG,"----- getUserDataStorageInfoExecutor -----");
		CatfishRESTAPI.CatfishResult res = catfishRestAPI.getDataStorageInfo(mSvr, 
									     					  mUserpin, 
									     					  mSenderpin,
									     					  mSequence);
		if(res.hasSuccess()) {								     
		    Log.d(TAG,"----GET USER DATA PROFILE---"+res.data_json+" "+res.toString());

			Log.e(TAG,"Saving data profile to db, friendpin:"+res.userpin+" data:"+res.data_json);
			// Post
			CatfishMessageObject msgobject = new CatfishMessageObject();				
			// Only the returned size and this request's own sequence go into the message; the JSON
			// body logged above is not stored.
			msgobject.datasize 			= res.datasize;
			msgobject.sequence 			= mSequence;
			
			mService.postToDBHandler(new CUIDBSaveDataStorageInfo(msgobject,mViewType));
			
		} else if(res.hasNotFound()) {
            Log.d(TAG,"----GET DATA STORAGE: "+res.userpin+" NOT FOUND ----");
		} else if(res.hasFailure()){
			// Re-reads the host before requeueing so the retry goes to the current server rather
			// than the one this executor was built with.
			mSvr = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this);			
		} else {
			Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");			
		}	
		// Runs on every branch, the requeue included, because a retry issues a fresh request.
		res.cleaningup();
	}
	

}
