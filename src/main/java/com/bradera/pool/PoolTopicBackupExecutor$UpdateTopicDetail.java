package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

/**
 * Runs on the DB handler. It writes only the delivery status for mMsg.topic_key; mMsg carries no
 * topic JSON.
 */
class PoolTopicBackupExecutor$UpdateTopicDetail
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public PoolTopicBackupExecutor$UpdateTopicDetail(CatfishService paramCatfishService,
            CatfishMessageObject paramCatfishMessageObject)
    {
        this.mMsg = paramCatfishMessageObject;
        this.mService = paramCatfishService;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start update delivery:"
                + this.mMsg.topic_key);
        PoolDataStorage storage = new PoolDataStorage(this.mService);
        storage.updateSingleTopicContent(this.mMsg);
    }
}
