/*
 * Downloads a friend's data profile and hands it to the database thread as a SAVE_DATA_PROFILE
 * request. The two constructors differ only in the accept-friend flag, which the six-argument form
 * leaves false. The flag travels in the message object to the save request. run needs setRestAPI
 * to have been called first, then makes one getUserDataProfile call and branches. Success posts
 * the profile; not found logs; failure retargets the server host and requeues this instance;
 * anything else is logged as a parameter error.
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

public class GetUserDataProfileExecutor implements IDropableRunnable,Runnable {
    public static final String TAG = "GetUserDataProfileExecutor";

	public CatfishService mService				= null; 
	private String mSvr							= null;
	private ICatfishClientInterface mIfclient	= null;
	private ICatfishUIBinder mIBinder			= null;
	private long mLiveAge						= 0;
	public int mScheduleNum						= 0;
	/**
	 * Copied into is_acceptFriend of the saved message. It stays false unless the seven-argument
	 * constructor sets it.
	 */
	private boolean mIAcceptFriend				= false;
    private final String mUserpin;
    private final String mFriendpin;
    private CatfishRESTAPI catfishRestAPI;

	public GetUserDataProfileExecutor(ICatfishUIBinder binder,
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
	
	/**
	 * Sets the same fields as the six-argument constructor, plus the flag stored in
	 * mIAcceptFriend.
	 */
	public GetUserDataProfileExecutor(ICatfishUIBinder binder,
			  CatfishService service, 
			  String svr,
			  ICatfishClientInterface ifclient,
			  String userpin,
			  String friendpin,
			  boolean iacceptFriend) {
			this.mService		= service;
			this.mSvr			= svr;
			this.mUserpin		= userpin;
			this.mFriendpin		= friendpin;
			this.mIfclient		= ifclient;		
			this.mIBinder		= binder;
			this.mIAcceptFriend	= iacceptFriend;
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
        Log.d(TAG,"----- getUserDataProfileExecutor -----");
		CatfishRESTAPI.CatfishResult res = catfishRestAPI.getUserDataProfile(mSvr,
									     					  mUserpin, 
									     					  mFriendpin);
		if(res.hasSuccess()) {								     
            Log.d(TAG,"----GET USER DATA PROFILE---"+res.data_json+" "+res.toString());

			Log.e(TAG,"Saving data profile to db, friendpin:"+res.userpin+" data:"+res.data_json);
			// Post
			CatfishMessageObject msgobject = new CatfishMessageObject();				
			// The sender pin comes from the response, and no user pin is set on this message,
			// unlike the activity download.
			msgobject.senderpin 		= res.userpin;
			msgobject.rcvtimestamp		= res.timestamp;
			msgobject.message			= res.data_json;
			msgobject.is_acceptFriend   = mIAcceptFriend;

			mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, 
																	mIfclient,
																	msgobject,
																	CatfishUIBinder.DatabaseRequestOP.SAVE_DATA_PROFILE));
		} else if(res.hasNotFound()) {
            Log.d(TAG,"----GET USER DATA PROFILE: "+res.userpin+" NOT FOUND ----");
		} else if(res.hasFailure()){
			// Refreshes the host so the requeued retry goes to the current server rather than the
			// one given at construction.
			mSvr = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this);			
		} else {
			Log.e(TAG,"Please Check, Server tell that something wrong in our parameter");			
		}	
		// Cleanup runs on every branch, the requeue included.
		res.cleaningup();
	}
	

}
