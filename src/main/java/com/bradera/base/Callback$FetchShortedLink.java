package com.bradera.base;

/**
 * Delivers the shortened text as a single String.
 */
public interface Callback$FetchShortedLink extends Callback {
    void onData(String shortedMessage);
}
