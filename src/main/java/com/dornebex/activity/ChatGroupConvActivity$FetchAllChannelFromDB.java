package com.dornebex.activity;

import com.bradera.base.Callback;

import java.util.List;

/**
 * Channel fetch callback whose data, error and success paths all do nothing.
 */
class ChatGroupConvActivity$FetchAllChannelFromDB implements Callback.FetchAllChannelCallback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$FetchAllChannelFromDB(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    public void onData(List channelList) {
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
