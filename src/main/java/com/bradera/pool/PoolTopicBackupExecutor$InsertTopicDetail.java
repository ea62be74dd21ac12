package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the DB handler. It stores one topic fetched from the server, then fetches its delivery
 * state.
 */
class PoolTopicBackupExecutor$InsertTopicDetail implements Runnable {
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public PoolTopicBackupExecutor$InsertTopicDetail(
            CatfishService paramCatfishService, CatfishMessageObject paramCatfishMessageObject)
    {
        this.mMsg = paramCatfishMessageObject;
        this.mService = paramCatfishService;
    }

    @Override
    public void run()
    {

        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start insert detail:"
                + this.mMsg.userpin + " " + this.mMsg.data);
        PoolDataStorage storage = new PoolDataStorage(this.mService);

        CatfishMessageObject localPoolObject = null;
        JSONObject localJSONObject = null;
        try
        {
            localJSONObject = new JSONObject(this.mMsg.data);
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
            // Unparseable data is dropped with no retry and no second log line.
            return;
        }

        localPoolObject = PoolTopicBackupExecutor.getCMOData(localJSONObject);
        if (storage.storeSingleTopic(localPoolObject) == true)
        {

            // Action 7 reads the dotted-key backup entry from the registration server as the
            // current user. There is no client, so results only go to the DB.
            String poolserver = CatfishService.getRegistrationServer();
            this.mService
                    .postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                            poolserver, null, CatfishService.getUserPIN(),
                            localPoolObject.topic_key, localPoolObject, 7));
            return;
        }
        // A failed store posts nothing further.
        Log.e("PoolTopicBackupExecutor", "~~~~~~ FAIL insert detail:" + this.mMsg.topic_key);
    }
}
