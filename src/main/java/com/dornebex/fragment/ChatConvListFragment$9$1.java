package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;

/**
 * Send callback. Success reloads data, then tracks an event, which needs an attached activity
 * because getActivity() is null once detached.
 */
class ChatConvListFragment$9$1 implements Callback {
    final ChatConvListFragment$9 this$1;

    ChatConvListFragment$9$1(ChatConvListFragment$9 chatConvListFragment9) {
        this.this$1 = chatConvListFragment9;
    }

    public void onSuccess() {
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
        if (this.this$1.this$0.getActivity() != null) {
            ((BraderaMainApp) this.this$1.this$0.getActivity().getApplication()).TrackEvent(5, 1, 5, this.this$1.this$0.mUser.getId());
        }
    }

    public void onError() {
    }
}
