/*
 * Work item that saves a list of channels through ChannelDataStorage, then posts a
 * SuccessResponseAllChannel to the service's main handler so the client is notified on that
 * thread.
 */
package com.bradera.channel;

import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.util.List;

class InsertChannelListToDB implements Runnable{

    private ICatfishClientInterface mIfclient = null;
    private CatfishService mService = null;
    private List mChList = null;

    public InsertChannelListToDB(CatfishService service, ICatfishClientInterface ifclient, List chlist){
        mChList = chlist;
        mService = service;
        mIfclient = ifclient;
    }
    @Override
    public void run() {


        Log.d(ChannelExecutor.TAG, ChannelExecutor.TAG + ", Channel Start insert :" + mChList.size() + " channels");
        ChannelDataStorage msgds = new ChannelDataStorage(mService);
        // The client receives the same list it supplied, not rows read back from the table. It is
        // notified even when individual rows failed, since storeChannelList only logs those. With
        // a null client the list is stored without any notification.
        msgds.storeChannelList(mChList);
        if(mIfclient != null){
            Runnable resp = new SuccessResponseAllChannel(mIfclient, mChList);
            mService.postToMainHandler(resp);
        }
    }
}
