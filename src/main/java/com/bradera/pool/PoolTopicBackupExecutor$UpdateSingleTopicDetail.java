package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like InsertTopicDetail, but it updates an existing topic row instead of inserting one.
 */
class PoolTopicBackupExecutor$UpdateSingleTopicDetail
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public PoolTopicBackupExecutor$UpdateSingleTopicDetail(
            CatfishService paramCatfishService, CatfishMessageObject paramCatfishMessageObject)
    {
        this.mMsg = paramCatfishMessageObject;
        this.mService = paramCatfishService;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor",
                "PoolTopicBackupExecutor, Pool Start insert detail:"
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
            return;
        }

        localPoolObject = PoolTopicBackupExecutor.getCMOData(localJSONObject);
        // getCMOData does not read a delivery status, so the pending state set by the caller must
        // be copied over before the update.
        localPoolObject.deliverystatus = this.mMsg.deliverystatus;

        if (storage.updateSingleTopic(localPoolObject) == true)
        {

            String poolserver = CatfishService.getRegistrationServer();

            // The delivery state fetched next, action 7, may replace this pending status.
            this.mService
                    .postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                            poolserver, null, CatfishService.getUserPIN(),
                            localPoolObject.topic_key, localPoolObject, 7));

            return;
        }
        Log.e("PoolTopicBackupExecutor", "~~~~~~ FAIL insert detail:" + this.mMsg.topic_key);
    }
}
