package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a plain text send. Success sets the delivery-status flag, then reloads.
 */
class ChatConvListFragment$ChatEmojiPanelComponent$PlainTextSent implements Callback {
    final ChatConvListFragment$ChatEmojiPanelComponent sendListener;

    ChatConvListFragment$ChatEmojiPanelComponent$PlainTextSent(ChatConvListFragment$ChatEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Plain chatSendMessage");
        this.sendListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.sendListener.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Plain Message");
    }
}
