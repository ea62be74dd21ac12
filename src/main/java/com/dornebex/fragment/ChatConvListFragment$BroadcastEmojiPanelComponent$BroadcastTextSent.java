package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a broadcast text send.
 */
class ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastTextSent implements Callback {
    final ChatConvListFragment$BroadcastEmojiPanelComponent sendListener;

    ChatConvListFragment$BroadcastEmojiPanelComponent$BroadcastTextSent(ChatConvListFragment$BroadcastEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "send broadcast message success");
        // The delivery-status flag is set before the reload, so the reload already sees it.
        this.sendListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.sendListener.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "send broadcast message error");
    }
}
