package com.bradera.base;

public interface Callback$IsGroupMute extends Callback {
    /**
     * Result arrives through onGroupMute as a primitive boolean, not onData.
     */
    void onGroupMute(boolean mute);
}
