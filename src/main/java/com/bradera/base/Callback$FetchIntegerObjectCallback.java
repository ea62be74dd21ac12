package com.bradera.base;

public interface Callback$FetchIntegerObjectCallback extends Callback {
    /**
     * Boxed Integer, so the id parameter can be null.
     */
    void onData(Integer id);
}
