/*
 * Reads all non-protected channels through ChannelDataStorage and posts the resulting cursor,
 * wrapped in a ChannelDatabaseRespone, to the service's main handler.
 */
package com.bradera.channel;

import android.database.Cursor;

import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class NotifyGetChannelFromDB implements Runnable{
    final ChannelExecutor executor;

    private ICatfishClientInterface mIfclient = null;
    private CatfishService mService = null;

    public NotifyGetChannelFromDB(ChannelExecutor channelexecutor, CatfishService service, ICatfishClientInterface ifclient){
        executor = channelexecutor;
        mService = service;
        mIfclient = ifclient;
    }
    @Override
    public void run() {
        Log.d(ChannelExecutor.TAG, ChannelExecutor.TAG + ", Channel Start getAllChannel ");
        ChannelDataStorage msgds = new ChannelDataStorage(mService);
        // The cursor is handed to ChannelDatabaseRespone, which closes it after the callback. The
        // fixed key string is what the client receives in onDatabaseResponse.
        Cursor cr = msgds.getAllChannel();
        if(mIfclient != null){
            Runnable resp = new ChannelDatabaseRespone(executor, mIfclient, "com.bradera.channel.db.CHANNEL", cr);
            mService.postToMainHandler(resp);
        }
    }

}
