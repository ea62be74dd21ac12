package com.bradera.base;

import java.util.List;

public interface Callback$FetchGroupMessagesWithLimitCallback extends Callback {
    /**
     * Same raw List signature as the unlimited group messages callback.
     */
    void onData(List _messages);
}
