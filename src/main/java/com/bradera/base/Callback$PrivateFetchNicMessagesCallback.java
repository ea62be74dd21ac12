package com.bradera.base;

import java.util.List;

public interface Callback$PrivateFetchNicMessagesCallback extends Callback {
    /**
     * Raw List of messages; receivers cast the elements.
     */
    void onData(List _messages);
}
