/*
 * Delivers a string result to a client through onObjectResponse with code 18 and third argument 1.
 */
package com.bradera.channel;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class SuccessSubscription implements Runnable {

    private ICatfishClientInterface mClient = null;
    private String mObject = null;

    public SuccessSubscription(ICatfishClientInterface client, String object) {

        mClient = client;
        mObject = object;

    }

    public void run() {
        Log.d(ChannelExecutor.TAG, "Subscribed proses jalan = " + mObject);
        // There is no null check here, so the client passed to the constructor must not be null.
        mClient.onObjectResponse(18, mObject, 1);

    }
}
