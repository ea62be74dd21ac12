/*
 * Reads official accounts from the friend-list store, either all of them or one chosen by id, and
 * turns the cursor into a client-side object before posting it. Which query runs depends only on
 * whether an id was given at construction.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetOfficials extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetActiveChatExecutor";
    /**
     * Null means the request is for every official, and a non-null id switches the request to a
     * single lookup.
     */
    private String mOfficialId = null;

    public CUIDBGetOfficials(
            ICatfishClientInterface ifclient) {
        super(ifclient);
    }

    public CUIDBGetOfficials(
            ICatfishClientInterface ifclient,
            String officialId
    ) {
        super(ifclient);
        mOfficialId = officialId;
    }

    @Override
    public void run() {
        // Exits before any database work when there is no client or it has already finished, so no
        // query runs and nothing is posted.
        if (mIfclient == null) return;
        if (mIfclient.isFinish())
            return;

        CatfishService catfishService = getCatfishService();
        FriendListDataStorage flStorage = new FriendListDataStorage(catfishService);

        if (mOfficialId == null) {
            // The client converts the cursor with mode 2, and the cursor is closed right after
            // conversion. This is safe because only the converted object, never the cursor, goes
            // into the response.
            Cursor cursor = flStorage.getOfficials(true);
            Object dbObj = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_OFFICIALS, cursor, 2);
            if (cursor != null)
                cursor.close();
            postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.FRIENDLIST", dbObj));
        } else {
            Cursor cursor = flStorage.getOfficial(mOfficialId);
            Object dbObj = mIfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_SINGLE_OFFICIAL, cursor, 2);
            if (cursor != null)
                cursor.close();
            // A single official is answered under the friend key, unlike the friend-list key used
            // for the full list.
            postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_FRIEND_KEY", dbObj));
        }
    }
}
