/*
 * Queries the like list for a conversation key and has the client convert it into an object, which
 * is then posted. The cursor stays inside this method.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;

public class CUIDBGetUserLikeListExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetUserLikeListExecutor";

    public CUIDBGetUserLikeListExecutor(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message,CatfishUIBinder.DatabaseRequestOP.GET_USER_LIKE_LIST);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();

        CatfishDataStorage catfishDataStorage = new CatfishDataStorage(catfishService);

        Cursor cursor = catfishDataStorage.getResponseLikeList(mMessage.conversation_key);
        Object dbObj;
        // Conversion and posting are skipped when the client is missing or finished, but the query
        // has already run by then.
        if(mIfclient!=null && !mIfclient.isFinish() ) {
            dbObj = mIfclient.transfromDBCursor(mOperation, cursor, 0);
            postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.USER_LIKE_LIST", dbObj));
        }

        // The cursor is closed in every case, because only the converted object leaves this
        // method.
        if(cursor != null)
            cursor.close();
    }
}
