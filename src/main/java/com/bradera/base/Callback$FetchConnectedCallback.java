package com.bradera.base;

/**
 * Boxed Boolean parameter, so onData can be handed null.
 */
public interface Callback$FetchConnectedCallback extends Callback {
    void onData(Boolean isConnected);
}
