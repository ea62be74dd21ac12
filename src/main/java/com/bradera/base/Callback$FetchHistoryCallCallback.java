package com.bradera.base;

import java.util.List;

public interface Callback$FetchHistoryCallCallback extends Callback {
    /**
     * Raw List parameter named _messages; receivers cast the elements.
     */
    void onData(List _messages);
}
