package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for text sent to a non-friend. Success reloads data without setting the delivery-status
 * flag.
 */
class ChatConvListFragment$8$1 implements Callback {
    final ChatConvListFragment$8 this$1;

    ChatConvListFragment$8$1(ChatConvListFragment$8 chatConvListFragment8) {
        this.this$1 = chatConvListFragment8;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Nic Message");
        this.this$1.this$0.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Nic Message");
    }
}
