package com.bradera.base;

import com.bradera.model.Channel;

import java.util.List;

/**
 * Delivers the channels as a typed List of Channel.
 */
public interface Callback$FetchAllChannelCallback extends Callback {
    void onData(List<Channel> channels);
}
