package com.bradera.base;

public interface Callback$GetCountCallback extends Callback {
    /**
     * Delivers a primitive int count, so it is never null.
     */
    void onData(int count);
}
