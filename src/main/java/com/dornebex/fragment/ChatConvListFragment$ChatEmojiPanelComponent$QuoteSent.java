package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a quoted send. Success sets the delivery-status flag, then reloads.
 */
class ChatConvListFragment$ChatEmojiPanelComponent$QuoteSent implements Callback {
    final ChatConvListFragment$ChatEmojiPanelComponent sendListener;

    ChatConvListFragment$ChatEmojiPanelComponent$QuoteSent(ChatConvListFragment$ChatEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send chatSendQuote");
        this.sendListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.sendListener.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Message");
    }
}
