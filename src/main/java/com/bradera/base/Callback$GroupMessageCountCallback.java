package com.bradera.base;

public interface Callback$GroupMessageCountCallback extends Callback {
    /**
     * Same int count signature as the generic count callback.
     */
    void onData(int count);
}
