/*
 * Looks up a group topic by key in PoolDataStorage and posts the raw cursor under the group key.
 * With no key given, it posts an error response carrying -1 instead. Each run posts one response.
 */
package com.bradera.service.uidbexec;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

public class CUIDBGetGroupExecutor extends CUIDatabaseExecutorBase {
    private static final String TAG = CUIDBGetGroupExecutor.class.getSimpleName();
    private String mTopicKey = null;

    public CUIDBGetGroupExecutor(ICatfishClientInterface ifClient, String topic) {
        super(ifClient);
        mTopicKey = topic;
    }

    @Override
    public void run() {

        CUIDatabaseResponse response;
        // A null key skips storage entirely; the error response keeps the success response's
        // shape, with -1 in place of 0.
        if(mTopicKey==null)
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_GROUP_ERROR_KEY", null, mTopicKey ,-1, true);
        else {
            PoolDataStorage pds = new PoolDataStorage(getCatfishService());
            Cursor cursor = pds.getTopic(mTopicKey);
            // The row count is read for the log while the cursor is open, and the cursor is then
            // handed to the response without being closed.
            Log.d(TAG, "CUIDBGetGroupExecutor:"+mTopicKey+" "+ cursor.getCount());
            response = new CUIDatabaseResponse(mIfclient, "com.bradera.db.GET_GROUP_KEY", cursor, mTopicKey, 0, true);
        }
        postResponse(response);
    }
}
