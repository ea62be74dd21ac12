package com.bradera.base;

import java.util.List;

public interface Callback$FetchGroupMessagesCallback extends Callback {
    /**
     * Raw List of messages; element type is not fixed here.
     */
    void onData(List _messages);
}
