/*
 * Answers blacklist queries on a worker, with the operation chosen at construction deciding the
 * result. It posts either a yes/no check for the message or a cursor over the blocked entries.
 * Both paths build a CUIDatabaseResponse and hand it to postResponse.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetBlacklistNicExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetBlacklistNicExecutor";

    public CUIDBGetBlacklistNicExecutor(ICatfishClientInterface ifClient) {
        super(ifClient);
    }

    /**
     * Only this constructor supplies the operation and message that run switches on; the
     * one-argument form leaves them to the base class.
     */
    public CUIDBGetBlacklistNicExecutor(ICatfishUIBinder uiBinder, ICatfishClientInterface ifClient, CatfishMessageObject message, CatfishUIBinder.DatabaseRequestOP operation) {
        super(uiBinder, ifClient, message, operation);
    }

    @Override
    public void run() {
        CatfishDataStorage ds = new CatfishDataStorage(getCatfishService());
        CUIDatabaseResponse response;
        // Only CHECK_IS_NIC_BLACKLIST gets the boolean check against mMessage; every other
        // operation falls through to the blocked-list query.
        switch(mOperation) {
            case CHECK_IS_NIC_BLACKLIST:
                boolean ret = ds.isBlackListNic(mMessage);
                response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_IS_NIC_BLACKLIST", ret);
                break;
            default:
                // The cursor is posted as returned, with no transfromDBCursor conversion, and is
                // left open here.
                Cursor cursor = ds.getBlockedNicList();
                response = new CUIDatabaseResponse(mIfclient,"com.bradera.db.GET_BLACKLISTNIC",cursor);

        }

        postResponse(response);
    }
}
