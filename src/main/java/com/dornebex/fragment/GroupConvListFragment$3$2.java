package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Send callback of the group bar (Sticker). Success reloads the conversation so the sent message
 * shows with its delivery state.
 */
class GroupConvListFragment$3$2 implements Callback {
    final GroupConvListFragment$3 this$1;

    GroupConvListFragment$3$2(GroupConvListFragment$3 this$1) {
        this.this$1 = this$1;
    }

    public void onSuccess() {
        Log.d(GroupConvListFragment.TAG, "Success Send Sticker GroupMessage");
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(true);
    }

    public void onError() {
        Log.d(GroupConvListFragment.TAG, "Error Send Sticker GroupMessage!");
    }
}
