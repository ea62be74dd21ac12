package com.bradera.base;

public interface Callback$FetchLongObjectCallback extends Callback {
    /**
     * Boxed Long, so the id parameter can be null.
     */
    void onData(Long id);
}
