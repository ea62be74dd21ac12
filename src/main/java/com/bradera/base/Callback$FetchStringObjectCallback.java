package com.bradera.base;

// fetch string
public interface Callback$FetchStringObjectCallback extends Callback {
    /**
     * Delivers one String; the parameter is named channelId.
     */
    void onData(String channelId);
}
