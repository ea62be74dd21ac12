/*
 * Delivers a channel cursor to a client on whichever thread runs it; NotifyGetChannelFromDB posts
 * it to the main handler. The client converts the cursor into its own result object and receives
 * that object under the request key.
 */
package com.bradera.channel;

import android.database.Cursor;

import com.bradera.service.CatfishUIBinder;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class ChannelDatabaseRespone implements Runnable
{
    final ChannelExecutor executor;

    private String uniqueKey = null;
    private ICatfishClientInterface ifselfclient = null;
    private Cursor ifcursor = null;


    public ChannelDatabaseRespone(ChannelExecutor channelExecutor, ICatfishClientInterface ifclient, String key, Cursor c){
        executor = channelExecutor;
        uniqueKey = key;
        ifselfclient = ifclient;
        ifcursor = c;
    }

    /**
     * The cursor is closed after the callback in every case, including when the client is null or
     * finished, so the client must not keep it past transfromDBCursor.
     */
    public void run(){
        if(ifselfclient != null){
            if(!ifselfclient.isFinish()){
                Log.d(ChannelExecutor.TAG, "----ChannelDatabaseRespone: Invoke Client callback: "+uniqueKey+"---");
                Object msg = ifselfclient.transfromDBCursor(CatfishUIBinder.DatabaseRequestOP.GET_ALL_CHANNEL, ifcursor, 0);
                ifselfclient.onDatabaseResponse(uniqueKey, msg, 0);
            }
        }
        if(ifcursor != null)
            ifcursor.close();
    }

}
