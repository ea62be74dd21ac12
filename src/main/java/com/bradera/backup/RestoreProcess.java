package com.bradera.backup;

import android.database.sqlite.SQLiteDatabase;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.util.Log;

/**
 * Restores the friend list the server keeps for the user into the friend database.
 */
public class RestoreProcess {
	private static final String TAG = RestoreProcess.class.getSimpleName();

	/**
	 * Adds each friend of the server's list that the database does not hold yet and asks for that
	 * friend's profile. Runs on the database thread, which owns db.
	 */
	public static void saveFriendList(SQLiteDatabase db, CatfishRESTAPI.CatfishResult result, ICatfishUIBinder iBinder) {
		if (result == null || result.messages == null) return;
		FriendListDataStorage store = new FriendListDataStorage(CatfishService.getServiceInstance());
		int added = 0;
		for (CatfishMessageObject friend : result.messages) {
			if (store.isPinAFriend(friend.userpin)) continue;
			friend.senderpin = friend.userpin;
			store.addNewFriend(friend);
			iBinder.requestUpdateFriendProfile(null, CatfishService.getUserPIN(), friend.userpin);
			added++;
		}
		Log.d(TAG, "friend list restored: " + added + " of " + result.messages.size() + " added");
	}
}
