package com.bradera.base;

public interface Callback$PrivateFetchMessagesCountCallback extends Callback {
    /**
     * Delivers a primitive int count through onData.
     */
    void onData(int _count);
}
