/*
 * Keeps the server's copy of the user's friend PIN list in step with the local database. run()
 * fetches the server's friend-list info and compares its timestamp with the stored
 * "flist_timestamp" preference. Depending on the result, it adopts the server timestamp, retries
 * against another host, or posts buildFriendList to the database thread. buildFriendList joins the
 * stored PINs with commas and posts updateFriendList to the service thread. updateFriendList
 * uploads the list and, on success, records its own timestamp in the same preference. Both inner
 * tasks read the outer instance's mServer and mUserpin, so a host switch made by either retry path
 * is seen by the other.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class FriendListUpdateExecutor implements IDropableRunnable, Runnable {

	final static private String TAG = "FriendListUpdateExecutor";
	
	/**
	 * Declared volatile because the same reference is read by tasks that run on the database
	 * thread and on the service thread.
	 */
	volatile public CatfishService mService = null;
	public ICatfishClientInterface mIfClient = null;
	public CatfishRESTAPI catfishRestAPI = null;

	/**
	 * Creation time in milliseconds, reported through getAge().
	 */
	private long mAge = 0;
	/**
	 * Counts failed attempts against mMaxTries. With a limit of 3, the first two failures
	 * reschedule and the third ends the task, giving three attempts in all.
	 */
	public int mTries;
	public int mMaxTries;
	/**
	 * Bumped by incraseScheduleNum() and read through getScheduleNum(); nothing in this class
	 * interprets the value.
	 */
	public int scheduleNum = 0;

	/**
	 * Per instance, so each task and its pending updateFriendList runs keep their own server and
	 * pin.
	 */
	public String mUserpin;
	public String mServer;

	public FriendListUpdateExecutor(CatfishService service, String server,
			String userpin, int MaxTry) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mIfClient = null;
		mTries = 0;
		mMaxTries = MaxTry;
		mAge = System.currentTimeMillis();
	}

	public FriendListUpdateExecutor(CatfishService service, String server,
			String userpin) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mIfClient = null;
		mTries = 0;
		// When no limit is given, the limit defaults to 99 attempts.
		mMaxTries = 99;
		mAge = System.currentTimeMillis();
	}

	public FriendListUpdateExecutor(ICatfishClientInterface ifclient,
			CatfishService service, String server, String userpin) {
		mService = service;
		mServer = server;
		mUserpin = userpin;
		mIfClient = ifclient;
		mTries = 0;
		mMaxTries = 99;
		mAge = System.currentTimeMillis();
	}

	@Override
	public void dropRunnable() {

	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public void run() {

		// catfishRestAPI starts null, so setRestAPI must have been called before run().
		CatfishRESTAPI.CatfishResult result = catfishRestAPI.friendlistGetInfo(mServer,
				mUserpin);

		if (result.hasSuccess()) {
			Log.d(TAG, "FRIENDLIST UPDATE: Check timestamp");
			CatfishPreferences catfishPrefs = CatfishService
					.getCatfishPreferences();
			long prefTimestamp = catfishPrefs.getLong("flist_timestamp",
					(long) 0);

			// If the server is newer (stored 100, server 200), only the preference moves to 200
			// and nothing is uploaded. If the local value is newer (stored 200, server 100), or
			// the server reports 0 while 50 is stored, the list is rebuilt and sent. Equal values,
			// including both 0, do nothing.
			if (prefTimestamp < result.timestamp && result.timestamp != 0) {
				catfishPrefs.edit()
						.putLong("flist_timestamp", result.timestamp).commit();
			} else if (prefTimestamp != result.timestamp) {
				mService.postRunnableToDbThread(new buildFriendList());
			}

		} else if (result.hasFailure()){
			mTries++;

			if (mTries < mMaxTries) {
				// retrieve server from prefered server list
				mServer = CatfishService.getServerHost();
				// The preferred host is written before this same instance is rescheduled, so the
				// next attempt uses it. Once mTries reaches mMaxTries, the task just ends.
				mService.scheduleRunnableToService(this, 0);
			}

		} else {
			// When the result is neither success nor failure, the local list is rebuilt and
			// uploaded anyway.
			mService.postRunnableToDbThread(new buildFriendList());
		}

		result.cleaningup();
		return;
	}

	/**
	 * Runs on the database thread. It builds the comma-separated PIN list and hands the upload to
	 * the service thread.
	 */
	private class buildFriendList implements Runnable {

		private String mFriendList;

		buildFriendList() {

		}

		@Override
		public void run() {

			CatfishService catfishService = mService;

			FriendListDataStorage friendListDataStorage = new FriendListDataStorage(
					catfishService);
			Cursor mPin = friendListDataStorage.getFriendPINs();
			int index = mPin.getColumnIndex("friendpin");
			int numOfFriend = mPin.getCount();
			mFriendList = "";

			mPin.moveToFirst();
			// The comma goes before every entry but the first, so PINs a, b and c yield "a,b,c".
			for (int i = 0; i < numOfFriend; i++) {
				// add "," to seperate each pairs
				if (i > 0) {
					mFriendList += ",";
				}
				mFriendList += mPin.getString(index);
				mPin.moveToNext();
			}

			// With no rows the string stays empty, so nothing is uploaded and the stored timestamp
			// is left unchanged.
			if (mFriendList.length() > 0) {
				Log.d(TAG, "FRIENDLIST UPDATE: List is built: Post to service to send");
				mService.postRunnableToService(new updateFriendList(
						mFriendList, mMaxTries));
			} else {
				Log.e(TAG, "FRIENDLIST UPDATE: NO FRIEND PINS FOUND: DROP !!!");
				// friendlist timestamp update fail, do nothing
			}

			mFriendList = null;
			mPin.close();

		}
	}

	/**
	 * Upload task for the service thread. Its own catfishRestAPI starts null and must be supplied
	 * with setRestAPI before run().
	 */
	private class updateFriendList implements IDropableRunnable, Runnable {

		private int mTries;
		private String mFriendList;
		private long mAge;
		private long mTimeStamp;

		private int mMaxTries;

		private CatfishRESTAPI catfishRestAPI = null;

		public int scheduleNum = 0;

		public updateFriendList(String friendlist,int maxTries) {
			mAge = 0;
			mFriendList = friendlist;
			// Taken once at construction, so every retry resends the same value, and this value is
			// what gets stored on success.
			mTimeStamp = CatfishRESTAPI.uniqueMonotonicSequence();
			mTries = 0;
			mMaxTries = maxTries;
			mAge = System.currentTimeMillis();
		}

		@Override
		public void run() {

			CatfishRESTAPI.CatfishResult response = catfishRestAPI.friendlistSet(mServer,
					mUserpin, mTimeStamp, mFriendList);

			if (response.hasSuccess()) {
				Log.d(TAG, "FRIENDLIST UPDATE: Update timestamp to prefs");
				CatfishPreferences catfishPrefs = CatfishService
						.getCatfishPreferences();
				catfishPrefs.edit().putLong("flist_timestamp", mTimeStamp)
						.commit();
			} else {
				if (response.hasFailure()) {
					mTries++;
					// Uses the same retry scheme as the outer run(), but the new host is written
					// to the outer mServer, so later outer runs see it too.
					if (mTries < mMaxTries) {
						// retrieve server from prefered server list
						mServer = CatfishService.getServerHost();
						mService.scheduleRunnableToService(this, 0);
					}
				} else {
					// When the response is neither success nor failure, the upload is dropped
					// without a retry.
					Log.e(TAG, "FRIENDLIST UPDATE: Error when update friendlist: DROP !!!");
				}
			}

			response.cleaningup();
			return;
		}

		@Override
		public void dropRunnable() {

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
			scheduleNum += 1;

		}

		public void setRestAPI(CatfishRESTAPI api) {
			catfishRestAPI = api;
		}

	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;
	}

	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum += 1;
	}
}
