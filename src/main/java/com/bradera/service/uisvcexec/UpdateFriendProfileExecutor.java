/*
 * Fetches one friend's profile info and stores it. On success it signals RestoreProgressManager,
 * queues a photo download when the server reports a photo, and posts the username and status to
 * the database. That write needs a non-empty username. Failure requeues this same object with a
 * fresh server host, while not-found and other errors only log and release the result.
 */
package com.bradera.service.uisvcexec;

import com.bradera.backup.RestoreProgressManager;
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

public class UpdateFriendProfileExecutor implements IDropableRunnable, Runnable 
{
	public static final String TAG = "UpdateFriendProfileExecutor";
	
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
	public int mScheduleNum = 0;
	private CatfishRESTAPI catfishRestAPI;
	
	public UpdateFriendProfileExecutor(ICatfishUIBinder theBinder, CatfishService service, String svr, ICatfishClientInterface ifclient, String userpin, String friendpin)
	{
		mService = service;
		mSvr = svr;
		mUserpin = userpin;
		mFriendpin = friendpin;
		mIfclient = ifclient;
		mIBinder = theBinder;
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
		// Must be set before run(), which calls catfishRestAPI directly.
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
		CatfishRESTAPI.CatfishResult result = catfishRestAPI.getUserProfileInfo(mSvr, mUserpin, mFriendpin);
		if (result.hasSuccess() == true)
		{
			Log.d(TAG,">>> ^^ RESTORE getUserProfileInfo: " + mFriendpin);
			// Progress is signalled on every successful fetch, before the username check, so a
			// friend whose name is then rejected still counts.
			RestoreProgressManager.IncrementAndSignal();
			// Friend Photo
			if (result.photoavailable == true)
			{
				Log.d(TAG, "----Photo Available: Get The Photo");
				/* The photo download is handed to the PPFDownloadExecutor. */
				mService.postToServiceHandler(new PPFDownloadExecutor(mService, mSvr, mUserpin, mFriendpin, true), 2);
			}
			else
				Log.d(TAG, "Friend (" + mFriendpin + "): No Photo Available");

			// The object from obtain() either goes to the database request or is recycled below
			// when the username is rejected.
			CatfishMessageObject profileDB = CatfishMessageObject.obtain();
			profileDB.recipient = mFriendpin;
			profileDB.object_sequence = result.object_sequence;
			if (result.username != null) 
			{
				if (result.username.length() > 0) 
				{
					profileDB.username = result.username;
					profileDB.userstatus = result.userstatus;

					Log.d(TAG, "Friend: " + mFriendpin + " : Post to update profile DB");
					this.mService.postToDBHandler(new CUIDatabaseRequestExecutor(mIBinder, mIfclient, profileDB, CatfishUIBinder.DatabaseRequestOP.UPDATE_FRIENDPROFILE));
					// The return skips the rejection logging and the recycle that follow.
					return;
				}
				else
				{
					/* We handle it as an issue, drop the result.*/
					Log.d(TAG, "Friend: " + mFriendpin + " : Username is zero length");
				}
			}
			else
			{
				/* We handle it as an issue, drop the result.*/
				Log.d(TAG, "Friend: " + mFriendpin + " : Username is NULL");
			}
			Log.d(TAG, "Friend: " + mFriendpin + " : NOT AVAILABLE");
			// Example: an empty username logs "zero length" and "NOT AVAILABLE" and recycles
			// profileDB with no DB write, while the progress signal and any queued photo download
			// stay in effect.
			profileDB.recycle();
		}
		else if (result.hasNotFound() == true)
		{
			Log.e(TAG, "Please Check, Server tell that Photo is not FOUND");
			result.cleaningup();
		}
		else if (result.hasFailure() == true)
		{
			Log.d(TAG, "----GET FRIEND PROFILE:" + mFriendpin + " FAIL: Reschedule!!!---");
			mSvr = mService.getServerHost();
			/* Reschedule with a fresh server host */
			result.cleaningup();
			// The same instance is requeued, so the new host in mSvr carries into the retry.
			mService.scheduleRunnableToService(this);
		}
		else if (result.hasSuccess() == false)
		{
			Log.d(TAG, "----GET FRIEND PROFILE:" + mFriendpin + " ERROR: DROP---");
			result.cleaningup();
		}
	}
}
