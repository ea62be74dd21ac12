package com.bradera.base;

/**
 * Told by ClientInterface when the device's network connection changes.
 */
public interface IBraderaNetwork {
    void onNetworkHasChange();
}
