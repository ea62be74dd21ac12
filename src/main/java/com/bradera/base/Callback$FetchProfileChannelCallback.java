package com.bradera.base;

import com.bradera.model.Channel;

public interface Callback$FetchProfileChannelCallback extends Callback {
    /**
     * Delivers one Channel object through onData.
     */
    void onData(Channel _channel);
}
