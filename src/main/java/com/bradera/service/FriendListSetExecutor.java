/*
 * Reads every stored friend PIN and joins them into one comma-separated string. If the string is
 * not empty, it posts a SetFriendList task to the service to upload it. The server, user PIN and
 * list are static fields that SetFriendList reads directly when it runs, so constructing another
 * executor overwrites them for any task still pending.
 */
package com.bradera.service;

import android.database.Cursor;

import com.bradera.util.Log;

public class FriendListSetExecutor implements Runnable{

	private static final String TAG = "FriendListSetExecutor";

	public volatile CatfishService mService = null;
	public ICatfishClientInterface mIfClient = null;

	public CatfishRESTAPI catfishRestAPI = null;

	public static String mServer = null;
	public static String mUserpin = null;

	public static String mFriendlist = null;

	public FriendListSetExecutor(ICatfishClientInterface ifClient, CatfishService service,
			String server, String userPin) {
		mIfClient = ifClient;
		mService = service;		
		mServer = server;
		mUserpin = userPin;
	}

	public void run() {
		FriendListDataStorage friendListStorage = new FriendListDataStorage(mService);		
		Cursor findResult = friendListStorage.getFriendPINs();

		int columnPIN = findResult.getColumnIndex("friendpin");
		int totalItem = findResult.getCount();
		mFriendlist = "";
		findResult.moveToFirst();
		// Puts a comma before each PIN after the first; for example, rows A1, B2, C3 give
		// A1,B2,C3. An empty cursor leaves the empty string, and the task is then dropped.
		for (int i=0; i<totalItem; i++) {
			if (i>0) {
				mFriendlist += "," + findResult.getString(columnPIN);
			} else {
				mFriendlist += findResult.getString(columnPIN);
			}
			findResult.moveToNext();
		}       	

		if (mFriendlist.length() > 0) {
			Log.d(TAG, "FRIENDLIST SET: List is built: Post to service to send");
			mService.postRunnableToService(new SetFriendList(this));

		} else {
			Log.e(TAG, "FRIENDLIST SET: NO FRIEND PINS FOUND: DROP !!!");
		}	
		mFriendlist = null;
		findResult.close();
	}
}
