package com.bradera.base;

/**
 * Untyped single result; receivers must cast the Object.
 */
public interface Callback$FetchObjectCallback extends Callback{
    void onData(Object object);
}
