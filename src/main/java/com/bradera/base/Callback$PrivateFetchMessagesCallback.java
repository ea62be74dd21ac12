package com.bradera.base;

import java.util.List;

public interface Callback$PrivateFetchMessagesCallback extends Callback {
    /**
     * Same signature as the channel messages callback: raw List and status.
     */
    void onData(List _messages, int _status);
}
