package com.dornebex.fragment;

import com.bradera.base.Callback;

/**
 * Callback for a broadcast voice send; success and error both do nothing.
 */
class ChatConvListFragment$6$1 implements Callback {
    final ChatConvListFragment$6 this$1;

    ChatConvListFragment$6$1(ChatConvListFragment$6 chatConvListFragment6) {
        this.this$1 = chatConvListFragment6;
    }

    public void onSuccess() {
    }

    public void onError() {
    }
}
