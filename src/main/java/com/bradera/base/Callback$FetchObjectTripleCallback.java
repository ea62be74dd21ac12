package com.bradera.base;

public interface Callback$FetchObjectTripleCallback extends Callback {
    /**
     * Three untyped results; receivers cast each and rely on order.
     */
    void onData(Object object, Object second, Object third);
}
