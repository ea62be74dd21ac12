/*
 * Looks up a friend by pin and posts the raw cursor under the friend key. m_Extra chooses among
 * the regular, external and multi-friend queries. A null pin posts an error response carrying -1
 * instead of querying, and the cursors on the success paths are handed over without being closed
 * here.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetFriendExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetFriendExecutor";
    private String mFriendPin = null;
    /**
     * Selects the query in run: EXTRA_FRIEND, the default for the two-argument constructor, reads
     * getFriend; EXTRA_SUGGEST reads getExternalFriend; EXTRA_MULTI_FRIEND reads getMultiFriend.
     */
    private int m_Extra = EXTRA_FRIEND;
    public static final int EXTRA_FRIEND = 1;
    public static final int EXTRA_SUGGEST = 2;
    public static final int EXTRA_MULTI_FRIEND = 3;

    public CUIDBGetFriendExecutor(ICatfishClientInterface ifClient, String friendpin) {
        super(ifClient);
        mFriendPin = friendpin;
    }

    public CUIDBGetFriendExecutor(ICatfishClientInterface ifClient, String friendpin, int extra) {
        super(ifClient);
        mFriendPin = friendpin;
        m_Extra = extra;
    }

    @Override
    public void run() {
        Cursor cursor;
        CUIDatabaseResponse response;
        // A null pin never reaches storage; the error response carries the null pin and -1, where
        // the success paths pass 0.
        if (mFriendPin == null) {
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_FRIEND_ERROR_KEY", null, mFriendPin, -1, true);
            postResponse(response);
            return;
        }
        FriendListDataStorage fds = new FriendListDataStorage(getCatfishService());
        if (m_Extra == EXTRA_FRIEND){
            cursor = fds.getFriend(mFriendPin);
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_FRIEND_KEY", cursor, mFriendPin, 0, true);
        }
        else if(m_Extra == EXTRA_SUGGEST){
           cursor = fds.getExternalFriend(mFriendPin);
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_FRIEND_KEY", cursor, mFriendPin, 0, true);
        }
        else if(m_Extra == EXTRA_MULTI_FRIEND){
           cursor = fds.getMultiFriend(mFriendPin);
            // Uses the same key as the other lookups, but passes false as the last flag instead of
            // true.
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_FRIEND_KEY", cursor, mFriendPin, 0, false);
        }
        else {
            // Any other extra value, for example 4, returns without posting, so the client gets no
            // response.
            return;
        }
        postResponse(response);
    }
}
