package com.bradera.base;

import java.util.List;

public interface Callback$privateFetchChatsCallback extends Callback {
    /**
     * Raw List of chats; receivers cast the elements.
     */
    void onData(List _chats);
}
