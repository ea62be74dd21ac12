/*
 * Callback for sending an attached message. On success it logs mFilePathToSend, sets
 * mIsDeliveryStatusUpdateChat and reloads through getAllData(false, false). On error it only logs.
 */
package com.dornebex.fragment;

import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatConvListFragment$AttachedMessageSent implements Callback {
    final ChatConvListFragment fragment;

    ChatConvListFragment$AttachedMessageSent(ChatConvListFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Attached Message:" + this.fragment.mFilePathToSend);
        this.fragment.mIsDeliveryStatusUpdateChat = true;
        this.fragment.getAllData(false, false);
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Message!");
    }
}
