/*
 * Delivers a channel list to a client through onObjectResponse with code 16 and third argument 1.
 * A null client is skipped without error.
 */
package com.bradera.channel;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

import java.util.List;

public class SuccessResponseAllChannel implements Runnable {

    private ICatfishClientInterface mClient = null;
    private List mObject = null;

    public SuccessResponseAllChannel(ICatfishClientInterface client, List object) {

        mClient = client;
        mObject = object;

    }

    public void run() {
        Log.d(ChannelExecutor.TAG, "All Channel jalan = " + mObject);
        if(mClient != null){
            mClient.onObjectResponse(16, mObject, 1);
        }
    }
}
