package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChannelTopListCheck$TopChannelMessageCheck implements Callback.FetchLongObjectCallback {
    final ChatConvListFragment$ChannelTopListCheck topListCallback;

    ChatConvListFragment$ChannelTopListCheck$TopChannelMessageCheck(ChatConvListFragment$ChannelTopListCheck topListCallback) {
        this.topListCallback = topListCallback;
    }

    /**
     * Stores the sequence returned by the channel check. A nonzero value keeps
     * ChatConvListFragment$ChannelTopListCheck from issuing that check again.
     */
    public void onData(Long sequence) {
        this.topListCallback.fragment.mTopChannelLock = sequence.longValue();
        Log.d(ChatConvListFragment.TAG, ">> checkTopList checkMessageAtTopChannel onData:" + sequence + " " + this.topListCallback.fragment.mTopChannelLock);
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
