/*
 * Checks whether the user's friend list, group list and own profile were fully restored, and
 * repairs what is missing. The manager is a Runnable whose action type picks the job: the periodic
 * check consults the shared EventHelper timers and the one-time preference flags, then launches
 * repair runnables. Network work runs as inner executors on the service handler, while database
 * scans and writes are posted to the DB handler. The group-list fix is two-stage:
 * PoolBackupCountCheckExecutor fetches the server's data count and posts a new manager carrying
 * that count in its message.
 */
package com.bradera.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.format.Time;

import com.bradera.pool.PoolDataStorage;
import com.bradera.pool.PoolTopicBackupExecutor;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.IDropableRunnable;
import com.bradera.service.uidbexec.CUIDatabaseRequestExecutor;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each instance performs exactly one action, chosen by mActionType when run executes; the launch
 * helpers create further runnables rather than doing the work inline.
 */
public class UncompleteDataHandlerManager extends BraderaBackupHelper implements Runnable {
	private CatfishService mService = null;
	private ICatfishClientInterface mIfclient = null;
	private ICatfishUIBinder mIbinder = null;
	private int mActionType = -1;
	private CatfishMessageObject mMessage = null;
	private static EventHelper mEventHelper;
	static final public String TAG = UncompleteDataHandlerManager.class.getSimpleName();
	static final public int ACTION_TYPE_CHECK_UNCOMPLETE_DATA = 0;
	static final public int ACTION_TYPE_FIX_FRIENDLIST_NULL = 1;
	static final public int ACTION_TYPE_FIX_GROUPLIST_EMPTY = 2;
	static final public int ACTION_TYPE_CHECK_EMPTY_PROFILE = 3;
	static final public int ACTION_TYPE_UNKNOWN = -1;
	
	/**
	 * msg is read only by the FIX_GROUPLIST_EMPTY action, which needs its datasize; the other
	 * action types are created with null.
	 */
	public UncompleteDataHandlerManager(ICatfishUIBinder lbinder, CatfishService service, ICatfishClientInterface ifclient, CatfishMessageObject msg, int action) {
		mIbinder = lbinder;
		mService = service;
		mMessage = msg;
		mIfclient = ifclient;
		mActionType = action;
		Log.d(TAG, TAG + ": " + mActionType);
	}

	/**
	 * Lazily created and shared by all managers, so the thresholds live in one object across runs;
	 * the timestamps themselves live in preferences.
	 */
	private static EventHelper getEventHelperInstance() {
		if ( mEventHelper == null ) {
			mEventHelper = new EventHelper();
		}
		return mEventHelper;
	}
	
	/**
	 * Reads the last-fired time for timer ind under the key TAG_ind; the default of 0 makes the
	 * elapsed time huge, so a timer that never fired is always due.
	 */
	static long getLastchekTime(int ind) {
		SharedPreferences prefs = 
			CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man", Context.MODE_PRIVATE);
		String tag = "" + TAG + "_" + ind;
		long ret = prefs.getLong(tag, 0);
		
		return ret;
	}
	
	/**
	 * Uses commit so the new timestamp is written synchronously before the callback starts repair
	 * work.
	 */
	static void saveLastchekTime(long millisec, int ind) {
		SharedPreferences prefs = 
			CatfishService.getServiceInstance().getSharedPreferences("prefs_event_check_man", Context.MODE_PRIVATE);
		String tag = "" + TAG + "_" + ind;
		prefs.edit().putLong(tag, millisec).commit();
	}
	
	public void launchFixEmptyProfileRunnable() {
		EmptyProfileExecutor fixnull = 
			new EmptyProfileExecutor(mIbinder, mService, mIfclient);

		mService.postToServiceHandler(fixnull);
	}
	
	public void launchFixGroupListEmptyRunnable() {
		PoolBackupCountCheckExecutor fixnull = 
			new PoolBackupCountCheckExecutor(mIbinder, mService, mIfclient);

		mService.postToServiceHandler(fixnull);		
	}
	
	/**
	 * Unlike the two network fixes, this posts a new manager to the DB handler, because the
	 * null-name check scans the local friend table.
	 */
	public void launchFixNullFriendListRunnable() {
		UncompleteDataHandlerManager fixnull = 
			new UncompleteDataHandlerManager(mIbinder, mService, mIfclient, null, ACTION_TYPE_FIX_FRIENDLIST_NULL);

		mService.postToDBHandler(fixnull);
	}

	/**
	 * Throttles the repair checks: each timer fires only once its configured interval has passed
	 * since its last recorded firing.
	 */
	public static class EventHelper {
		/**
		 * COUNT is not a timer; its ordinal (2) sizes the threshold array and bounds the loops.
		 */
		public enum CheckSequence {
			CHECK_10_MINUTE,
			CHECK_4_MINUTE,
			COUNT
		}

		public interface OnEventCheck {
			void tryFetchAllFriendData();
			void tryFetchAllGroupData();
		}

		/**
		 * Thresholds in seconds, indexed by CheckSequence ordinal.
		 */
		private long[] mSecToCompare = null;
		private OnEventCheck mOnEventCheck = null;

		public EventHelper() {
			int size = CheckSequence.COUNT.ordinal();
			mSecToCompare = new long[size];
			
			for(int i = 0; i < size; i++) {
				
			}
			mSecToCompare[CheckSequence.CHECK_10_MINUTE.ordinal()] = 60 * 10; // 10 min
			mSecToCompare[CheckSequence.CHECK_4_MINUTE.ordinal()] = 60 * 4; // 4 min
		}

		public void setOnEventCheck(OnEventCheck onEventCheck) {
			mOnEventCheck = onEventCheck;
		}
		
		/**
		 * Walks the timers in enum order and fires at most one per call, because each branch
		 * breaks after its callback. With the friend timer last fired 700 s ago, 700 > 600, so it
		 * saves now and calls tryFetchAllFriendData; the group timer then waits for a later call
		 * even if it is also due. If the friend timer fired 300 s ago and the group timer 250 s
		 * ago, only the group one fires (250 > 240). The listener has no null check, so it must be
		 * set before this is called.
		 */
		public void doCheckEvent() {
			SimpleDateFormat fmt = new SimpleDateFormat("HHmmss");
			Date now = new Date();
			String time = fmt.format(now);
			long millisec = System.currentTimeMillis();

			Log.d(TAG, "doCheckEvent Uncomplete data:" + millisec  + " " + time);

			int size = CheckSequence.COUNT.ordinal();
			for(int i = 0; i < size; i++) {
				Time t = new Time();
				long lastchek = UncompleteDataHandlerManager.getLastchekTime(i);
				t.set(lastchek);

				Log.d(TAG, "Check time:" + i + ", " + t.format("%H:%M:%S"));
				// Integer division truncates to whole seconds, and the strict comparison means
				// exactly 600 s does not fire.
				long firered = (millisec - lastchek) / 1000;
				if ( firered > mSecToCompare[i] ) {
					Log.d(TAG, "passed:" + i + ", update seq");
					// The timestamp is saved before the callback, so a failing repair still waits
					// a full interval before retrying.
					UncompleteDataHandlerManager.saveLastchekTime(millisec, i);
					if ( i == CheckSequence.CHECK_10_MINUTE.ordinal() ) {
						mOnEventCheck.tryFetchAllFriendData();
						break;
					} else if ( i == CheckSequence.CHECK_4_MINUTE.ordinal() ) {
						mOnEventCheck.tryFetchAllGroupData();
						break;
					}
				}
			}
		}
	}

	/**
	 * class StoreUserProfileToDB
	 * store user profile to database
	 */
	private static class StoreUserProfileToDB implements Runnable {
		private CatfishService mService = null;
		private CatfishMessageObject mMsg = null;
		
		public StoreUserProfileToDB(CatfishService service, CatfishMessageObject msg) {
			mService = service;
			mMsg = msg;
		}
		
		@Override
		public void run() {
			// Writes only when both the sender PIN and the profile JSON are non-empty, but
			// recycles the message in every case, since this runnable owns the copy it was given.
			if ( mMsg.senderpin != null && mMsg.senderpin.length() > 0 &&
				 mMsg.message != null && mMsg.message.length() > 0 ) {
				FriendListDataStorage storage = new FriendListDataStorage(mService);
				storage.updateFriendDataProfile(mMsg);
			}
			mMsg.recycle();
		}
		
	}

	/**
	 * Fetches the user's own profile from the server, stores it locally and reports success or
	 * not-found to the client.
	 */
	private class EmptyProfileExecutor implements IDropableRunnable, Runnable {
		private long mLiveAge = 0;
		private int mScheduleNum = 0;
		private CatfishService mService = null;
		private String mServer = null;
		private ICatfishClientInterface mIfclient = null;
		private ICatfishUIBinder mIbinder = null;
		private CatfishRESTAPI mCatfishRestAPI;
		
		public EmptyProfileExecutor(
				ICatfishUIBinder l, 
				CatfishService service, 
				ICatfishClientInterface ifClient) {
			mIbinder = l;
			mService = service;
			mIfclient = ifClient;
			// Starts with the current server host; a failure switches to getServerHost before
			// retrying.
			mServer = CatfishService.getCurrentServerHost();
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI api) {
			mCatfishRestAPI = api;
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
		
		/**
		 * Uses the API passed in through setRestAPI, so that must be set before this runs.
		 */
		@Override
		public void run() {
			String pin = CatfishService.getUserPIN();
			Log.d(TAG, ">>> Check:" + pin);
			CatfishResult res = mCatfishRestAPI.getUserDataProfile(mServer, pin, pin);
			if ( res.hasSuccess() ) {
				SharedPreferences prefs = getUncompleteHandlerPreferences();
				// The fixed flag and the client reply come before the local write; the write
				// itself is handed to the DB handler.
				prefs.edit().putInt(PREFS_EMPTY_MY_PROFILE_FIXED, 1).commit(); 
				mService.postToMainHandler(new CUISimpleResponse(mIfclient, true));
				CatfishMessageObject msg = CatfishMessageObject.obtain();
				
				msg.senderpin = pin;
				msg.rcvtimestamp = res.timestamp; 
				msg.message = res.data_json;
				// A reference copy goes to the DB runnable, which recycles it there, so the local
				// message can be recycled right away.
				mService.postToDBHandler(new StoreUserProfileToDB(mService, msg.getRefCopy()));
				msg.recycle();		
			} else if ( res.hasNotFound() ) {
				mService.postToMainHandler(new CUISimpleResponse(mIfclient, false));
				Log.d(TAG, "----NOTFOUND insert data with CODE---");
			} else if ( res.hasFailure() ) {
				Log.d(TAG, "----FAIL---");
				mServer = CatfishService.getServerHost();
				// Reschedules this same object with no delay, keeping its schedule counter and the
				// switched server.
				mService.scheduleRunnableToService(this, 0);
			} else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
			}

			// Runs after every branch, including the retry, so each attempt releases its own
			// result.
			res.cleaningup();				
		}

		@Override
		public void dropRunnable() {
		}
	}
	
	/**
	 * Asks the registration server how many backed-up conference entries exist, then hands that
	 * count to a database-side check instead of comparing it here.
	 */
	private class PoolBackupCountCheckExecutor implements IDropableRunnable, Runnable {
		private long mLiveAge = 0;
		private int mScheduleNum = 0;
		private CatfishService mService = null;
		private String mServer = null;
		private ICatfishClientInterface mIfclient = null;
		private ICatfishUIBinder mIbinder = null;
		private CatfishRESTAPI mCatfishRestAPI;
		
		public PoolBackupCountCheckExecutor(
				ICatfishUIBinder l, 
				CatfishService service, 
				ICatfishClientInterface ifClient) {
			mIbinder = l;
			mService = service;
			mIfclient = ifClient;
			mServer = CatfishService.getRegistrationServer();
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI api) {
			mCatfishRestAPI = api;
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
		public void run() {
			Log.d(TAG, "----Trying get data count---");
			CatfishResult res = mCatfishRestAPI.storageGetDataCount("/v1.0/conference/datastorage_get_data_count", mServer, CatfishService.getUserPIN(), "backupconf");
			if ( res.hasSuccess() ) {
				Log.d(TAG, "----Success with data---:" + res.count);
				CatfishMessageObject msg = CatfishMessageObject.obtain();
				msg.datasize = res.count;
				// The count travels in the message's datasize to the FIX_GROUPLIST_EMPTY branch of
				// run.
				mService.postToDBHandler(
						new UncompleteDataHandlerManager(mIbinder, mService, mIfclient, msg, ACTION_TYPE_FIX_GROUPLIST_EMPTY));
			} else if ( res.hasNotFound() ) {
				Log.d(TAG, "----NOTFOUND insert data with CODE---");
			} else if ( res.hasFailure() ) {
				Log.d(TAG, "----FAIL---");
				mServer = CatfishService.getServerHost();
				mService.scheduleRunnableToService(this, 0);
			} else {
				Log.e(TAG, "Please Check, Server tell that something wrong in our parameter");
			}

			res.cleaningup();				
		}

		@Override
		public void dropRunnable() {
		}
	}
	
	/**
	 * Dispatches on the action type; each branch returns or breaks, so one run performs one
	 * action.
	 */
	@Override
	public void run() {
		SharedPreferences prefs = getUncompleteHandlerPreferences();
		if ( mActionType == ACTION_TYPE_CHECK_EMPTY_PROFILE ) {
			launchFixEmptyProfileRunnable();
			return;
		}
		if ( mActionType == ACTION_TYPE_CHECK_UNCOMPLETE_DATA ) 
		{
			// The shared helper's listener is replaced on every periodic run so its callbacks
			// reach this instance's launch helpers.
			getEventHelperInstance().setOnEventCheck(new EventHelper.OnEventCheck() {
				
				@Override
				public void tryFetchAllFriendData() {
					Log.d(TAG, "___ tryFetchAllFriendData");
					if ( !isFriendListRestored() )
						launchFixNullFriendListRunnable();
					else
						Log.d(TAG, "___ tryFetchAllFriendData RESTORED");
				}
				
				@Override
				public void tryFetchAllGroupData() {
					Log.d(TAG, "___ tryFetchAllGroupData");
					if ( !isGroupListRestored() )
						launchFixGroupListEmptyRunnable();
					else
						Log.d(TAG, "___ tryFetchAllGroupData RESTORED");
				}
			});

			getEventHelperInstance().doCheckEvent();
			
			// Try only once, at the first start
			if ( 0 == prefs.getInt(PREFS_FIRST_TRY_FIX_NULL_FRIENDLIST, 0) ) {
				// The flag is set right after launching, whatever the repair's outcome, so the
				// first-start attempt never repeats.
				launchFixNullFriendListRunnable();
				prefs.edit().putInt(PREFS_FIRST_TRY_FIX_NULL_FRIENDLIST, 1).commit(); 
			}
			// Pending fix for empty grouplist
			if ( 0 == prefs.getInt(PREFS_FIRST_TRY_FIX_EMPTY_GROUPLIST, 0) ) {
				launchFixGroupListEmptyRunnable();
				prefs.edit().putInt(PREFS_FIRST_TRY_FIX_EMPTY_GROUPLIST, 1).commit(); 
			}
			return;
		}
		switch(mActionType) {
		case ACTION_TYPE_FIX_FRIENDLIST_NULL:
			// check null value from friendlist data.
			if ( 0 == prefs.getInt(PREFS_NULL_FRIENDLIST_FIXED, 0) ) {
				Log.d(TAG, "UNCOMPLETE: friendlist_null_safe 0 @ First");
				FriendListDataStorage fStorage = new FriendListDataStorage(mService);
				Cursor cursor = fStorage.getAllFriendName();
				int nullnum = 0;
				if ( cursor.moveToFirst() ) {
					do {
						String n = cursor.getString(cursor.getColumnIndex("friendname"));
						// A null and an empty name both count as missing.
						if ( n == null || n.isEmpty() ) {
							nullnum++;
						}
					} while(cursor.moveToNext());
				}
				cursor.close();
				
				Log.d(TAG, ">>> Uncomplete Data:" + nullnum + ", min match:" + BraderaBackupHelper.NUMBER_OF_NULL_FRIENDLIST_MIN);
				// For example, with a minimum of 3, two empty names mark the list fixed, while
				// three trigger UPDATE_ALL_FRIENDS.
				if ( nullnum < BraderaBackupHelper.NUMBER_OF_NULL_FRIENDLIST_MIN ) {
					// mark as fixed so this check is not repeated
					prefs.edit().putInt(PREFS_NULL_FRIENDLIST_FIXED, 1).commit();
					return;
				}
				mService.postToDBHandler(
						new CUIDatabaseRequestExecutor(
								mIbinder, 
								mIfclient, 
								CatfishUIBinder.DatabaseRequestOP.UPDATE_ALL_FRIENDS));
			} else {
				Log.d(TAG, "UNCOMPLETE: Everything in friendlist is All Right");
			}
			break;
		case ACTION_TYPE_FIX_GROUPLIST_EMPTY:
			// check empty value from grouplist data.
			if ( 0 == prefs.getInt(PREFS_EMPTY_GROUPLIST_FIXED, 0) ) {
				Log.d(TAG, "UNCOMPLETE: grouplist_empty_safe 0 @ First");
				PoolDataStorage pStorage = new PoolDataStorage(mService);
				int size = pStorage.getAllTopicCount();

				Log.d(TAG, ">>> Uncomplete Data:" + size + ", server size:" + mMessage.datasize);
				// Treated as fixed when the server holds nothing or local topics already exist.
				// Only a positive server count with zero local topics falls through to the
				// restore, e.g. server 5 and local 0. A negative server count also falls through.
				if ( (mMessage.datasize > 0 && size > 0) || mMessage.datasize == 0 ) {
					// mark as fixed so this check is not repeated
					prefs.edit().putInt(PREFS_EMPTY_GROUPLIST_FIXED, 1).commit();
					return;
				}
				// The PIN is set on the message and also passed separately to the backup executor.
				CatfishMessageObject msg = CatfishMessageObject.obtain();
				msg.userpin = CatfishService.getUserPIN();
				mService.postToServiceHandler(
					new PoolTopicBackupExecutor(
							mService, 
							CatfishService.getRegistrationServer(), 
							null,
							CatfishService.getUserPIN(), 
							null,
							msg, 
							8));
			} else {
				Log.d(TAG, "UNCOMPLETE: Everything in grouplist is All Right");
			}
			break;
		default:
			Log.d(TAG, "!!!!!!!!!!!!!!!!!!! Action undefined");
			break;
		}
	}
}
