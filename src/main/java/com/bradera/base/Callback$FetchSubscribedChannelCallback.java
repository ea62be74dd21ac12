package com.bradera.base;

public interface Callback$FetchSubscribedChannelCallback extends Callback {
    /**
     * Same String onData signature as the generic string callback.
     */
    void onData(String channelId);
}
