package com.bradera.base;

import java.util.List;

// callback for get chats
public interface Callback$UserFetchBroadcastChatCallback extends Callback {
    /**
     * Raw List of chats; receivers cast the elements.
     */
    void onData(List _chats);
}
