package com.bradera.base;

public interface Callback$FetchObjectDoubleCallback extends Callback {
    /**
     * Two untyped results; receivers cast both and rely on order.
     */
    void onData(Object object, Object second);
}
