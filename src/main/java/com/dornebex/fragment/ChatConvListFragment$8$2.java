package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a plain text send. Success sets the delivery-status flag, then reloads.
 */
class ChatConvListFragment$8$2 implements Callback {
    final ChatConvListFragment$8 this$1;

    ChatConvListFragment$8$2(ChatConvListFragment$8 chatConvListFragment8) {
        this.this$1 = chatConvListFragment8;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Plain chatSendMessage");
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Plain Message");
    }
}
