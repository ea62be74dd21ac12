/*
 * Receives the outcome of a send: success logs and asks the emoji panel's fragment to reload its
 * data, while an error only logs.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$ChatEmojiPanelComponent$NicTextSent implements Callback {
    final ChatConvListFragment$ChatEmojiPanelComponent sendListener;

    ChatConvListFragment$ChatEmojiPanelComponent$NicTextSent(ChatConvListFragment$ChatEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Nic Message");
        // Requires the panel's fragment field to be set by the time this callback fires.
        this.sendListener.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Nic Message");
    }
}
