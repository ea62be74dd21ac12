package com.dornebex.fragment;

import com.bradera.base.Callback;

/**
 * Callback for a broadcast voice send; success and error both do nothing.
 */
class ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastVoiceSent implements Callback {
    final ChatConvListFragment$BroadcastEmojiPanelComponent sendListener;

    ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastVoiceSent(ChatConvListFragment$BroadcastEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
