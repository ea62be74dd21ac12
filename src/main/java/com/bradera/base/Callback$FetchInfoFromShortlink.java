package com.bradera.base;

public interface Callback$FetchInfoFromShortlink extends Callback {
    /**
     * Delivers a verifyCode string and a primitive int resType.
     */
    void onData(String verifyCode, int resType);
}
