/*
 * Delivers a single fetched channel to a client through onObjectResponse with response code 20.
 */
package com.bradera.channel;

import com.bradera.model.Channel;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class SuccessGetChannelProfile  implements Runnable{

    private ICatfishClientInterface mClient;
    private Channel mObject;

    public SuccessGetChannelProfile(ICatfishClientInterface client, Channel object) {

        // Reading the name here means the channel passed in must not be null, even when the client
        // is null.
        Log.d(ChannelExecutor.TAG, "Channel Profile : " + object.getName());
        mClient = client;
        mObject = object;


    }

    public void run() {

        Log.d(ChannelExecutor.TAG, "Channel Profile is running : " + mObject.getName());
        if(mClient != null){
            mClient.onObjectResponse(20, mObject, 0);
        }
    }
}
