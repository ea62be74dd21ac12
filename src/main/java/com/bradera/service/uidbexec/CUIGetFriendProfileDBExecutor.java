/*
 * Loads one friend's profile row from the friend list store and returns the cursor to the client
 * under a fixed key.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIGetFriendProfileDBExecutor extends CUIDatabaseExecutorBase {
	/**
	 * Only the four-argument constructor sets the pin; with the three-argument form, getFriend
	 * receives null.
	 */
	private String mFriendPin = null;
	public CUIGetFriendProfileDBExecutor(ICatfishUIBinder binder,
				ICatfishClientInterface client,
				CatfishUIBinder.DatabaseRequestOP op)
	{
		super(binder, client, op);
	}

	public CUIGetFriendProfileDBExecutor(ICatfishUIBinder binder,
			ICatfishClientInterface client, String referenceID,
			CatfishUIBinder.DatabaseRequestOP op) {
		super(binder, client, op);
		mFriendPin = referenceID;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		// Only GET_FRIEND_PROFILEINFO_DB is handled; any other operation posts nothing, so the
		// client gets no reply.
		switch (mOperation) {
		case GET_FRIEND_PROFILEINFO_DB:
			FriendListDataStorage ds = new FriendListDataStorage(
					CatfishService.getServiceInstance());
			String MessageString = "com.bradera.db.GET_FRIEND_PROFILEINFO_DB_KEY";
			cursor = ds.getFriend(mFriendPin);
			CUIDatabaseResponse responseFriendProfileInfoDB = new CUIDatabaseResponse(
					mIfclient, MessageString, cursor);
			postResponse(responseFriendProfileInfoDB);
			break;

		}
	
	}

}
