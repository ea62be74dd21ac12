/*
 * Removes a blocked entry taken from the message. On success it re-queries the block list and
 * posts the refreshed cursor to the client.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBRemoveBlacklistNic extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBRemoveBlacklistNic";

    public CUIDBRemoveBlacklistNic(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message,CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        CatfishDataStorage storage = new CatfishDataStorage(catfishService);

        // remove the nic and query the database for GET_BLACKLISTNIC
        if(storage.removeBlockedNic(mMessage)) {
            Cursor cursor = storage.getBlockedNicList();
            // The list cursor is passed on open, so the response consumer must close it.
            postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_BLACKLISTNIC", cursor));
        }
    }
}
