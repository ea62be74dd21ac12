package com.bradera.pool;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.util.List;

/**
 * Runs on the DB handler. It expands the restore-all array into one group-detail fetch per topic.
 */
class PoolTopicBackupExecutor$UpdateTopicList
        implements Runnable
{
    private CatfishService mService = null;
    private final CatfishMessageObject mMsg;

    public PoolTopicBackupExecutor$UpdateTopicList(CatfishService paramCatfishService,
            CatfishMessageObject paramCatfishMessageObject)
    {
        this.mMsg = paramCatfishMessageObject;
        this.mService = paramCatfishService;
    }

    @Override
    public void run()
    {
        Log.d("PoolTopicBackupExecutor", "PoolTopicBackupExecutor, Pool Start insert:"
                + this.mMsg.userpin + " " + this.mMsg.data);

        List msglist = PoolTopicBackupExecutor
                .jsonToMessageObjectbuilder(this.mMsg.data);

        // An empty or unparseable array queues nothing.
        if ((msglist == null) || (msglist.size() <= 0))
            return;

        for (Object i : msglist)
        {
            CatfishMessageObject msg = (CatfishMessageObject) i;
            // getCMOData has already turned dots into colons, so the part before the first colon
            // is the owner. The fetch is made with the owner as the user pin.
            String owner = msg.topic_key.split(":")[0];
            Log.d("PoolTopicBackupExecutor", "Start get from:" + msg.topic_key + " " + owner);

            this.mService.postToServiceHandler(new PoolTopicBackupExecutor(this.mService,
                    CatfishService.getRegistrationServer(), null, owner,
                    msg.topic_key, msg, PoolTopicBackupExecutor.ACTION_TYPE_GET_GROUP_DETAIL));

        }
    }
}
