/*
 * Inserts or refreshes an official entry through FriendListDataStorage from a channel's nic, full
 * name and user id when run, without any client callback.
 */
package com.bradera.channel;

import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class ProcessProfileToDB implements Runnable{
    final ChannelExecutor executor;

    private ICatfishClientInterface mIfclient = null;
    private CatfishService mService = null;
    private String mNic = null;
    private String mName = null;
    private String mUserName = null;

    public ProcessProfileToDB(ChannelExecutor channelExecutor, CatfishService service, ICatfishClientInterface ifclient, String nic, String fullname, String userid){
        executor = channelExecutor;
        mService = service;
        mIfclient = ifclient;
        mNic = nic;
        mName = fullname;
        mUserName = userid;

    }

    public void run() {
        Log.d(ChannelExecutor.TAG, "ProcessProfileToDB: "+mNic+", NAME: "+mName+", "+mUserName);
        FriendListDataStorage db = new FriendListDataStorage(mService);
        // A new entry is created from nic and name only. The user id is written only when the
        // entry already exists and its name is being updated.
        if(!db.isOfficialExists(mNic)){
            db.addNewOfficial(mNic, mName, false);
            Log.d(ChannelExecutor.TAG, "ProcessProfileToDB ADD NEW OFFICIAL ID: "+mNic+", NAME: "+mName+", "+mUserName );
        }else{
            db.updateOfficialName(mNic, mName, mUserName);
        }
    }

}
