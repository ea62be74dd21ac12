package com.bradera.base;

public interface Callback$FetchSubscriptionCallback extends Callback {
    /**
     * Same String onData signature as the subscribed channel callback.
     */
    void onData(String channelId);
}
