/*
 * Reads the friend rows through FriendListDataStorage, then has the client turn the cursor into a
 * result object with transfromDBCursor. It then closes the cursor and posts the object in a
 * CUIDatabaseResponse through the base class's postResponse. The withLimits flag chooses which
 * friend query fills the cursor.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

/**
 * Loads the friend list off the UI thread and posts it to the client under
 * "com.bradera.db.FRIENDLIST".
 */
public class CUIDBGetAllFriendExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetAllFriendExecutor";
    /**
     * Defaults to false, so an executor built with the one-argument constructor reads through
     * getAllFriends; true switches run to getAllFriendsForFriendlist.
     */
    private boolean mWithLimits = false;

    public CUIDBGetAllFriendExecutor(ICatfishClientInterface ifClient, boolean withLimits) {
        super(ifClient);
        mWithLimits = withLimits;
    }

    public CUIDBGetAllFriendExecutor(ICatfishClientInterface ifClient) {
        super(ifClient);
    }
    @Override
    public void run() {
        // With no client, or one that reports itself finished, run stops before any query, so
        // nothing is read or posted.
        if (mIfclient == null) return;
        if (mIfclient.isFinish()) return;
        FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
        Cursor cursor = null;
        if (mWithLimits) {
           cursor = fds.getAllFriendsForFriendlist();
        } else {
            cursor = fds.getAllFriends();
        }
        // The conversion runs while the cursor is still open, and the cursor is closed right after
        // it; 0 is passed to transfromDBCursor as given.
        Object returnObj = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_FRIENDLIST, cursor, 0);

        if (cursor != null) {
            cursor.close();
        }
        CUIDatabaseResponse response = new CUIDatabaseResponse(mIfclient,"com.bradera.db.FRIENDLIST",returnObj);
        postResponse(response);
    }
}
