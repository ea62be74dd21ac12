/*
 * Fetches the stored conversation for the message's conversation key and passes the resulting
 * cursor, still open, to the client as a database response. The data store is built fresh on each
 * run from the running service, and no client-state check is made before posting.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBGetObjectConvExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = "CUIDBGetObjectConvExecutor";

    public CUIDBGetObjectConvExecutor(
            ICatfishClientInterface ifclient,
            CatfishMessageObject message) {
        super(null, ifclient, message,CatfishUIBinder.DatabaseRequestOP.UNKNOWN);
    }

    @Override
    public void run() {
        CatfishService catfishService = getCatfishService();
        CatfishDataStorage catfishDataStorage = new CatfishDataStorage(catfishService);
        Log.d(TAG, "----GET OBJ CONVERSATION: " + mMessage.conversation_key+"---");
        Cursor cursor = catfishDataStorage.getObjectConversation(mMessage);
        // The cursor is not closed here: it travels inside the response under this action string,
        // so whoever consumes the response must close it.
        postResponse(new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_OBJCOMM_CONVERSATION_KEY", cursor));
        Log.d(TAG, "----GET OBJ CONVERSATION: Post Cursor to Client---");
    }
}
