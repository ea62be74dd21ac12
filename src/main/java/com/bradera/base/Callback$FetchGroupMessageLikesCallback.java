package com.bradera.base;

import java.util.List;

public interface Callback$FetchGroupMessageLikesCallback extends Callback {
    /**
     * Raw List of message likes; element type is not fixed here.
     */
    void onData(List messageLikes);
}
