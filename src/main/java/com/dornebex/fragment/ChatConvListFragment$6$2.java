package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a broadcast text send.
 */
class ChatConvListFragment$6$2 implements Callback {
    final ChatConvListFragment$6 this$1;

    ChatConvListFragment$6$2(ChatConvListFragment$6 chatConvListFragment6) {
        this.this$1 = chatConvListFragment6;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "send broadcast message success");
        // The delivery-status flag is set before the reload, so the reload already sees it.
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "send broadcast message error");
    }
}
