package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for an attachment send. The success log reads mFilePathToSend when the callback fires,
 * not when the send began.
 */
class ChatConvListFragment$8$5 implements Callback {
    final ChatConvListFragment$8 this$1;

    ChatConvListFragment$8$5(ChatConvListFragment$8 chatConvListFragment8) {
        this.this$1 = chatConvListFragment8;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Attached Message:" + this.this$1.this$0.mFilePathToSend);
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Message!");
    }
}
