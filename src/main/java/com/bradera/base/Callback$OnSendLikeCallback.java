package com.bradera.base;

public interface Callback$OnSendLikeCallback extends Callback {
    /**
     * Delivers an int count after a like is sent.
     */
    void onData(int count);
}
