/*
 * Delivers a string result to a client through onObjectResponse with code 17 and third argument 1.
 * A null client is skipped without error.
 */
package com.bradera.channel;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class SuccessResponseSubsChannel implements Runnable {

    private ICatfishClientInterface mClient = null;
    private String mObject = null;

    public SuccessResponseSubsChannel(ICatfishClientInterface client, String object) {

        mClient = client;
        mObject = object;

    }

    public void run() {
        Log.d(ChannelExecutor.TAG, "Subscribed Channel jalan = " + mObject);
        if(mClient != null){
            mClient.onObjectResponse(17, mObject, 1);
        }
    }
}
