package com.bradera.base;

import java.util.List;

public interface Callback$PrivateFetchChannelMessagesCallback extends Callback {
    /**
     * Delivers a raw message List plus an int status.
     */
    void onData(List _messages, int _status);
}
