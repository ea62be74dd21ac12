/*
 * Refreshes one friend's data from the server in steps chosen by UpdateFriendAction, with each run
 * doing one step and handing later work to other handlers. STATUS fetches profile info and writes
 * name and status to the database. It then queues a new PROFILE executor for the same friend and
 * clears the status update mark, whatever the fetch returned. PHOTO hands the download to
 * PPFDownloadExecutor and clears the photo update mark. PROFILE fetches the data profile and saves
 * it, and when mLastUpdatePerStep is set it also queues UPDATE_STATUS_FRIENDS. A failed REST call
 * requeues this same object with a fresh server host.
 */
package com.bradera.service.uisvcexec;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.util.Log;

public class UpdateFriendExecutor implements IDropableRunnable, Runnable 
{
	public static final String TAG = UpdateFriendExecutor.class.getSimpleName();
	
	public CatfishService mService = null;
	private String mSvr = null;
	private String mUserpin;
	private String mFriendpin;
	private ICatfishClientInterface mIfclient = null;
	private ICatfishUIBinder mIBinder = null;
	/**
	 * Nothing in this class assigns it, so getAge() reports 0.
	 */
	private long mLiveAge = 0; 
	/**
	 * Incremented by incraseScheduleNum and read through getScheduleNum; run() itself never looks
	 * at it.
	 */
	public int mScheduleNum = 0;
	private CatfishRESTAPI catfishRestAPI;
	private UpdateFriendExecutor.UpdateFriendAction mUpdateAction = null;
	/**
	 * Passed on to the PROFILE executor created by STATUS and to PPFDownloadExecutor; in a PROFILE
	 * run it adds the final UPDATE_STATUS_FRIENDS request.
	 */
	private boolean mLastUpdatePerStep = false;
	
	public UpdateFriendExecutor(ICatfishUIBinder theBinder, CatfishService service, String svr, ICatfishClientInterface ifclient, String userpin, String friendpin, UpdateFriendExecutor.UpdateFriendAction action, boolean lastupdate_perstep)
	{
		mService = service;
		mSvr = svr;
		mUserpin = userpin;
		mFriendpin = friendpin;
		mIfclient = ifclient;
		mIBinder = theBinder;
		mUpdateAction = action;
		mLastUpdatePerStep = lastupdate_perstep;
	}
	
	/**
	 * Empty: no cleanup runs when the scheduler drops this executor.
	 */
	@Override
	public void dropRunnable() 
	{
		
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) 
	{
		// Must be set before run(), which calls catfishRestAPI directly in the STATUS and PROFILE
		// steps.
		catfishRestAPI = api;
	}

	@Override
	public long getAge() 
	{
		return mLiveAge;
	}

	@Override
	public int getScheduleNum() 
	{
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum++;
	}
	
	@Override
	public void run() 
	{
		Log.d(TAG, "----GET FRIEND PROFILE: (" + mFriendpin + ") profile");

		if (mUpdateAction == UpdateFriendExecutor.UpdateFriendAction.STATUS)
		{
			CatfishRESTAPI.CatfishResult result = catfishRestAPI.getUserProfileInfo(mSvr, mUserpin, mFriendpin);
			if (result.hasSuccess() == true)
			{
				CatfishMessageObject profileDB = new CatfishMessageObject();
				
				profileDB.recipient = mFriendpin;
				profileDB.object_sequence = result.object_sequence;
				// Name, status and the DB update are handled only for a non-empty username; a null
				// or empty name skips that write, but the rest of the STATUS step still runs.
				if (result.username != null) {
					if (result.username.length() > 0) {
						profileDB.username = result.username;
						profileDB.userstatus = result.userstatus;

						Log.d(TAG, "Friend: " + mFriendpin + " : Post to update profile DB, username = " + profileDB.recipient);

						this.mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, profileDB, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIENDPROFILE));

						// When photoavailable is false, the photo mark for this friend is reset to
						// 0; when it is true, this step does not download anything.
						if (result.photoavailable == false) {
							// No photo available: reset the photo update mark.
							CatfishMessageObject updatemark = new CatfishMessageObject();
							updatemark.updatemark = 0;
							updatemark.userpin = mFriendpin;
							this.mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, updatemark, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_PHOTOUPDATE_MARK));
						}

					} else {
						Log.d(TAG, "Friend: " + mFriendpin + " : Username is zero length");
					}
				} else {
					Log.d(TAG, "Friend: " + mFriendpin + " : Username is NULL");
				}
				Log.d(TAG, "Friend: " + mFriendpin + " : NOT AVAILABLE");

            }
			else if (result.hasNotFound() == true)
			{
				Log.e(TAG, "Please Check, Server tell that Photo is not FOUND");
				result.cleaningup();
			}
			else if (result.hasFailure() == true)
			{
				Log.d(TAG, "----GET FRIEND PROFILE:" + mFriendpin + " FAIL: Reschedule!!!---");
				// mSvr is updated before both the reschedule and the PROFILE executor built below,
				// so both use the new host.
				mSvr = mService.getServerHost();
				/* Reschedule with a fresh server host */
				result.cleaningup();
				mService.scheduleRunnableToService(this);
			}
			else if (result.hasSuccess() == false)
			{
				Log.d(TAG, "----GET FRIEND PROFILE:" + mFriendpin + " ERROR: DROP---");
				result.cleaningup();
			}
			
			// Reached after every outcome of the status fetch, so the PROFILE step is queued, and
			// the status mark below cleared, even when the fetch failed and is being retried.
			mService.postToServiceHandler( new UpdateFriendExecutor(mIBinder, mService, mSvr, mIfclient, mUserpin, mFriendpin, 
																	UpdateFriendExecutor.UpdateFriendAction.PROFILE, mLastUpdatePerStep));

			CatfishMessageObject updatemark = new CatfishMessageObject();
			updatemark.updatemark = 0;
			updatemark.userpin = mFriendpin;
			mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, updatemark, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_STATUSUPDATE_MARK));
            // The return keeps a STATUS run from falling into the checks below.
            return;
		}

		if (mUpdateAction == UpdateFriendExecutor.UpdateFriendAction.PHOTO)
		{
			Log.d(TAG, "----Photo Available: Get The Photo");

			/* The photo download is handed to the PPFDownloadExecutor. */
			Log.d(TAG, "ppf download prepare to download");
			// The download is posted to the service handler with argument 2, and the photo mark
			// below is reset right after queuing, before the download has run.
			mService.postToServiceHandler(new PPFDownloadExecutor(mIfclient, mIBinder, mService, mSvr, mUserpin, mFriendpin, true, mLastUpdatePerStep), 2);
			
			CatfishMessageObject updatemark = new CatfishMessageObject();
			updatemark.updatemark = 0;
			updatemark.userpin = mFriendpin;
			mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, updatemark, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIEND_PHOTOUPDATE_MARK));
			return;
		}
		
		if (mUpdateAction == UpdateFriendExecutor.UpdateFriendAction.PROFILE)
		{
			CatfishRESTAPI.CatfishResult resultProfile = catfishRestAPI.getUserDataProfile(mSvr, mUserpin, mFriendpin);
			if (resultProfile.hasSuccess() == true)
			{
				Log.d(TAG, "----GET USER DATA PROFILE---" + resultProfile.data_json + " " + resultProfile.toString());
				Log.e(TAG, "Saving data profile to db, friendpin:" + resultProfile.userpin + " data:" + resultProfile.data_json);
				
				CatfishMessageObject profile = new CatfishMessageObject();
				// The saved record uses the userpin returned by the server as the sender, not
				// mFriendpin.
				profile.senderpin = resultProfile.userpin;
				profile.rcvtimestamp = resultProfile.timestamp;
				profile.message = resultProfile.data_json;
				
				this.mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, profile, CatfishUIBinder.DatabaseRequestOP.SAVE_DATA_PROFILE));		
			}
			else if (resultProfile.hasNotFound() == true)
			{
				Log.d(TAG, "----GET USER DATA PROFILE: " + resultProfile.userpin + " NOT FOUND ----");
			}
			else if (resultProfile.hasFailure() == true)
			{
				// Schedule it again.
				mSvr = mService.getServerHost();
				// The block at the end still runs after this reschedule, so with
				// mLastUpdatePerStep set, UPDATE_STATUS_FRIENDS is queued for the failed attempt
				// and again when a retry finishes.
				mService.scheduleRunnableToService(this);
			}
			else if (resultProfile.hasSuccess() == false)
			{
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
			}
			resultProfile.cleaningup();
		}

		// STATUS and PHOTO runs return earlier, so only PROFILE runs reach here; this request
		// carries no message object.
		if (mLastUpdatePerStep && mUpdateAction == UpdateFriendExecutor.UpdateFriendAction.PROFILE)
		{
			mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, CatfishUIBinder.DatabaseRequestOP.UPDATE_STATUS_FRIENDS));
		}
	}

/**
 * Steps of a friend refresh: STATUS chains into PROFILE, while PHOTO stands alone.
 */
public enum UpdateFriendAction 
{
	STATUS,
	PHOTO,
	PROFILE
}}
