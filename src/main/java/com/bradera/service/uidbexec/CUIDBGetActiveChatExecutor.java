/*
 * Loads the active chats, lets the client turn the cursor into its own object with
 * GET_ALL_ACTIVE_FRIENDLIST, closes the cursor and posts that object under the FRIENDLIST key.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetActiveChatExecutor extends CUIDatabaseExecutorBase {
	
	private static final String TAG = 
			"CUIDBGetActiveChatExecutor";

	public CUIDBGetActiveChatExecutor(ICatfishClientInterface ifclient) {
		super(ifclient);
	}

	@Override
	public void run() {
        // A missing or finishing client gets no query and no response.
        if (mIfclient == null) return;
        if (mIfclient.isFinish()) return;
 
        Cursor cursor;
 
        FriendListDataStorage messageStorage = new FriendListDataStorage(getCatfishService());
        cursor= messageStorage.getActiveChat();
        Object transformation = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_ACTIVE_FRIENDLIST, cursor, 1);

        // The cursor is closed right after the transformation, so the client must copy what it
        // needs inside transfromDBCursor.
        if (cursor != null)
            cursor.close();

        CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, 
        		"com.bradera.db.FRIENDLIST",
        		transformation);
        
        postResponse(response);
	}
}
