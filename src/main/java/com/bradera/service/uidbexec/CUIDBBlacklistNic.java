/*
 * Stores the request as a blocked entry and, only when that succeeds, answers the client with a
 * refreshed list. The list is the pending friend requests when the request carries a username, and
 * the blocked list otherwise.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBBlacklistNic extends CUIDatabaseExecutorBase {

	private static final String TAG = "CUIDBBlacklistNic";

	public CUIDBBlacklistNic(ICatfishClientInterface ifclient, CatfishMessageObject message) {
		super(null, ifclient, message, CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
	}
	
	@Override
	public void run() {
		CatfishService dbService = getCatfishService();
		CatfishDataStorage catfishDB = new CatfishDataStorage(dbService);
		CatfishService dbService2 = getCatfishService();
		FriendListDataStorage friendDB = new FriendListDataStorage(dbService2);
		Log.d(TAG,"CUIDBBlacklistNic:" + mMessage.userpin);
		// If the store fails, nothing is posted to the client.
		if (catfishDB.storeBlockedNic(mMessage)) {
			CUIDatabaseResponse response;
			// A non-null username, even an empty one, selects the friend-request list under the
			// FRIENDREQLIST key.
			if (mMessage.username != null) {
				Cursor friendreqCursor = friendDB.getAllFriendRequest();
				ICatfishClientInterface ifc = mIfclient;
				CatfishService svc = getCatfishService();
				response = new CUIDatabaseResponse(ifc, "com.bradera.db.FRIENDREQLIST",friendreqCursor);
			} else {
				response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_BLACKLISTNIC",catfishDB.getBlockedNicList());
			}
				
			postResponse(response);
		}
	}
}
