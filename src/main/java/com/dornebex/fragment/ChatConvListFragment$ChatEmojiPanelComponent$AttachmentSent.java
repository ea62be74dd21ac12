package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for an attachment send. The success log reads mFilePathToSend when the callback fires,
 * not when the send began.
 */
class ChatConvListFragment$ChatEmojiPanelComponent$AttachmentSent implements Callback {
    final ChatConvListFragment$ChatEmojiPanelComponent sendListener;

    ChatConvListFragment$ChatEmojiPanelComponent$AttachmentSent(ChatConvListFragment$ChatEmojiPanelComponent sendListener) {
        this.sendListener = sendListener;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Attached Message:" + this.sendListener.fragment.mFilePathToSend);
        this.sendListener.fragment.mIsDeliveryStatusUpdateChat = true;
        this.sendListener.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Message!");
    }
}
