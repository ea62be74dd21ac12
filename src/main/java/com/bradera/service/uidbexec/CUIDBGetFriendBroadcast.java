/*
 * Reads broadcast chats through FriendListDataStorage and has the client convert them as
 * GET_ALL_BROADCAST_CHAT. It closes the cursor, then posts the result. It returns before any query
 * when the client is missing or finished.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

/**
 * Posts broadcast chats under the same "com.bradera.db.FRIENDLIST" key as the full friend list.
 */
public class CUIDBGetFriendBroadcast extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetActiveChatExecutor";
    private String mFriendPin = null;
    public CUIDBGetFriendBroadcast(ICatfishClientInterface ifClient) {
        super(ifClient);
    }
    public CUIDBGetFriendBroadcast(ICatfishClientInterface ifClient, String friendpin) {
        super(ifClient);
        mFriendPin = friendpin;
    }
    @Override
    public void run() {
        if (mIfclient == null) return;
        if (mIfclient.isFinish()) return;
        FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
        Cursor cursor = fds.getBroadcastChat();
        // The last argument here is 5, where the all-friends executor passes 0; the value goes to
        // transfromDBCursor unchanged.
        Object returnObj = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_BROADCAST_CHAT, cursor, 5);
        // The cursor is closed after the conversion and before the response is built and posted.
        if (cursor != null) {
            cursor.close();
        }
        CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDLIST", returnObj);
        postResponse(response);
    }
}
