/*
 * Records a message count and first sequence number for an official entry through
 * FriendListDataStorage when run. Unlike the response runnables, it makes no client callback.
 */
package com.bradera.channel;

import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class ProcessChannelMessageCountToDB implements Runnable{
    final ChannelExecutor executor;

    private ICatfishClientInterface mIfclient = null;
    private CatfishService mService = null;
    private String mNic = null;
    private long mMessageCount = 0;
    private long mFirstSequence = 0;

    public ProcessChannelMessageCountToDB(ChannelExecutor channelExecutor, CatfishService service, ICatfishClientInterface ifclient, String nic, long messagecount, long firstseq){
        executor = channelExecutor;
        mService = service;
        mIfclient = ifclient;
        mNic = nic;
        mMessageCount = messagecount;
        mFirstSequence = firstseq;


    }

    public void run(){
        Log.d(ChannelExecutor.TAG, "ProcessChannelMessageCountToDB: "+mNic+", "+mMessageCount+", "+mFirstSequence);
        FriendListDataStorage db = new FriendListDataStorage(mService);

        // A zero in either value skips the write. For example, count 5 with first sequence 0 only
        // logs, while count 5 with first sequence 120 is passed to setOfficialMessagesCount.
        if(mMessageCount == 0 || mFirstSequence == 0){
            Log.d(ChannelExecutor.TAG, "... ProcessChannelMessageCountToDB DATA is ZERO!" );
        }else{
            long ret = 0;
            ret = db.setOfficialMessagesCount(mNic, mMessageCount, mFirstSequence, false);
            // Only a positive return value is logged; any other result passes silently.
            if(ret > 0){
                Log.d(ChannelExecutor.TAG, "... ProcessChannelMessageCountToDB SUCESS!" );
            }
        }
    }

}
