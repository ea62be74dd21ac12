package com.bradera.base;

import java.util.List;

// chat fetch messages
public interface Callback$FetchSingleMessageCallback extends Callback {
    /**
     * Raw List of messages; receivers cast the elements.
     */
    void onData(List _messages);
}
