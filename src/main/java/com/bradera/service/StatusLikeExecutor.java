/*
 * Records the user's like or unlike on a status, updates the local counts and then broadcasts it
 * to the friend list. run builds a STATUSLIKE message, drops a repeated positive like and adds a
 * recent-update row. It then takes one of two paths: for the user's own current status it keeps a
 * like total in preferences, and for a friend's status it updates through FriendListDataStorage.
 * When the message is stored, a BcastCommentToFriendList task sends it using the executor's fields
 * and reports resultCount. Otherwise run reports resultCount itself, unless the client is
 * finished.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class StatusLikeExecutor implements Runnable {
	// CLASS member variables
	private static final String TAG = "StatusLikeExecutor";
	// ====================================================================
	// OUTSIDE OBJECTS
	ICatfishClientInterface mClientInterface = null;
	volatile CatfishService mService = null;
	String mUsername;
	String mUserpin;
	String mServer;
	String mFriendpin;
	int mCount;
	long mObjectSequence;
	private String mConvKey; // the locally used conversation key sl:<friendpin>:<object_sequence>
	long mSequence;
	private long mRcvTimestamp;
	int resultCount;
	// constructor
	
	public StatusLikeExecutor(ICatfishClientInterface clientInterface, CatfishService service, String server,
			String friendpin, long object_sequence, int count) {
		mClientInterface = clientInterface;
		mFriendpin = friendpin;
		mObjectSequence = object_sequence;
		mCount = count;
		mServer = server;
		mService = service;
		mUserpin = CatfishService.getUserPIN();
		mConvKey = "sl:" + mFriendpin + ":" + mObjectSequence;
		// The same monotonic sequence serves as both the message sequence and its receive
		// timestamp.
		mSequence = CatfishRESTAPI.uniqueMonotonicSequence();
		
		mRcvTimestamp = mSequence;
	}
	
	public void run() {
		CatfishDataStorage dataStorage = new CatfishDataStorage(mService);
		FriendListDataStorage friendListStorage = new FriendListDataStorage(mService);
		CatfishPreferences catfishPreferences;
		CatfishMessageObject mo = new CatfishMessageObject();
		catfishPreferences = CatfishService.getCatfishPreferences();

		mUsername = catfishPreferences.getString("username", null);

		mo.userpin = mUserpin;
		mo.username = mUsername;
		mo.recipient = mFriendpin;
		mo.messagetype = CatfishRESTAPI.MessageType.STATUSLIKE;
		mo.rcvtimestamp = mRcvTimestamp;
		mo.conversation_key = mConvKey;
		mo.message = Integer.toString(mCount);
		mo.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.DELIVERED;
		mo.sequence = mSequence;
		mo.object_sequence = mObjectSequence;
		mo.object_owner = mFriendpin;
		
		// Duplication Check
		Log.d(TAG, "Check: mCount="+String.valueOf(mCount));
		// A like already stored under this conversation key is ignored when the count is positive;
		// a zero or negative count passes, so an unlike can still be recorded.
		if (dataStorage.isUserMessageForStatusLikeExists(mUserpin, mConvKey, null) == true && mCount > 0 ) {
			Log.e(TAG, "User send like more than once: IGNORE!!!");
			mo.cleaningup();
				return;
		}
		mo.senderpin = mFriendpin;
		mo.messagetype = CatfishRESTAPI.MessageType.STATUSLIKE;
		// A count of 1 marks the row with is_userLike 1; any other count, such as -1, marks it 2.
		if (Integer.parseInt(mo.message)==1){
			mo.is_userLike = 1;
			dataStorage.addRecentupdates(mo);
			Log.d(TAG,"add recipient with 1");
		}else{
			mo.is_userLike = 2;
			Log.d(TAG,"add recipient with -1");
			dataStorage.addRecentupdates(mo);
		}

		Log.d(TAG, "jumlah like : " + friendListStorage.getLIkeCount(mo));
		
		long userstatusSequence = catfishPreferences.getLong(
				"userstatus_seq", 0);
		
		// The own-status path applies only to the status whose sequence matches the saved
		// userstatus_seq; a like on an older own status goes down the friend path.
		if (mo.object_owner != null && (mo.object_owner.compareTo(mUserpin) == 0)
				&&  mo.object_sequence == userstatusSequence) {
			Log.d(TAG, "STATUSLIKE: USER STATUS");
			
			// like on the user's own status
			Log.d(TAG, "nilai like di pref"+catfishPreferences.getInt("likestatus", 0));
			int likestatus = 0;
			Cursor likeCursor = dataStorage.getResponseLikeList(mConvKey);
			// Example: 3 rows in the like list and a message of 1 give 4; 0 rows and -1 give -1,
			// which is clamped to 0.
			likestatus = likeCursor.getCount() + Integer.parseInt(mo.message);
			likeCursor.close();
			if (likestatus < 0){ likestatus = 0;}
			Log.d(TAG, "nilai like ditambah message"+likestatus);
			catfishPreferences.edit().putInt("likestatus", likestatus).commit();
			if (dataStorage.storeUserMessageForStatusLike(mo, mConvKey) == true) {
				// on success, send it out
				mService.postToServiceHandler(new BcastCommentToFriendList(this), 1);
				
				 resultCount = friendListStorage.getLIkeCount(mo);
				 Log.d(TAG, "success - storeUserMessageForStatusLike:"+resultCount);
				return;
			} else {
				// When the store fails, the saved total is lowered by one and the message is
				// negated, so a count of 1 becomes -1 before the count is read again.
				catfishPreferences.edit().putInt("likestatus", likestatus-1).commit();
				mo.message = Integer.toString(mCount*-1);
				 resultCount = friendListStorage.getLIkeCount(mo);
				 Log.d(TAG, "failed - storeUserMessageForStatusLike:"+resultCount);
				if (mClientInterface.isFinish() == true) {
					return;
				}
			}

		} else {
			Log.d(TAG, "STATUSLIKE: FRIEND STATUS");
			
			// like on a friend's status
			if (friendListStorage.updateStatusLike(mo, true)) {
				if (dataStorage.storeUserMessageForStatusLike(mo, mConvKey) == true) {
					// on success, send it out
					mService.postToServiceHandler(new BcastCommentToFriendList(this), 1);
					
					 resultCount = friendListStorage.getLIkeCount(mo);
					return;
				} else {
					mo.message = Integer.toString(mCount*-1);
					friendListStorage.updateStatusLike(mo, true);
					 resultCount = friendListStorage.getLIkeCount(mo);
					
					if (mClientInterface.isFinish() == true) {
						return;
					}
				}
			} else {
				Log.e(TAG, "SEND STATUS COMMENT: Write to DB FAIL: DROP !!!");
				
				 resultCount = friendListStorage.getLIkeCount(mo);
				
				if (mClientInterface.isFinish() == true) {
					return ;
				}
			}
		}
		
		// Reached only when storing failed and the client is not finished; successful stores
		// report from the broadcast task instead.
		mClientInterface.onStatusLikeResult(resultCount);
	}	

	/**
	 * Sends the like to the server through the client given by setRestAPI; on failure the same
	 * instance is rescheduled.
	 */
	static class BcastCommentToFriendList implements IDropableRunnable, Runnable {
		private long mAge;
		
		private CatfishRESTAPI catfishRestAPI = null;
		public int scheduleNum = 0;
		
		final StatusLikeExecutor executor;
		
		BcastCommentToFriendList(StatusLikeExecutor executor) {
			this.executor = executor;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}
		
		@Override
		public void dropRunnable() {
			Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP BY SERVICE !!!");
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
			++scheduleNum;
		}

		@Override
		public void run() {
			// The friend pin is passed both as recipient and as object owner, with the count as
			// the message text.
			CatfishRESTAPI.CatfishResult result = catfishRestAPI.friendlistBcast(executor.mServer, executor.mUserpin, executor.mUsername,
					CatfishRESTAPI.MessageType.STATUSLIKE.ordinal(), executor.mFriendpin, Integer.toString(executor.mCount), executor.mSequence, executor.mObjectSequence, executor.mFriendpin);

			if (result.hasSuccess()) {
				Log.d(TAG,"sukses gan ");
				if (executor.mClientInterface.isFinish() == false) {
					Log.d(TAG, "result like count :"+ executor.resultCount);
					executor.mClientInterface.onStatusLikeResult(executor.resultCount);
				}
			} else if (result.hasFailure()) {
				// A failure retries later on a newly fetched server host without telling the
				// client; any other non-success drops the send but still reports resultCount.
				executor.mServer = CatfishService.getServerHost();
				executor.mService.scheduleRunnableToService(this, 1);
			} else {
				Log.e(TAG, "SEND STATUS COMMENT: SEND ERROR: DROP !!!");
				
				if (executor.mClientInterface.isFinish() == false) {
					executor.mClientInterface.onStatusLikeResult(executor.resultCount);
				}
			}
			
			result.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			this.catfishRestAPI = restAPI;
		}
	}
}
