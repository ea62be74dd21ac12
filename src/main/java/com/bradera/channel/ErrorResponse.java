/*
 * Runnable that tells a client an operation failed by calling its onError when run.
 */
package com.bradera.channel;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class ErrorResponse implements Runnable{

    private ICatfishClientInterface mClient = null;

    public ErrorResponse(ICatfishClientInterface err) {
        mClient = err;

    }

    @Override
    public void run() {
        Log.d(ChannelExecutor.TAG, "error jalan = ");
        // There is no null check here, unlike most of the success runnables, so the client passed
        // in must not be null.
        mClient.onError();

    }
}
