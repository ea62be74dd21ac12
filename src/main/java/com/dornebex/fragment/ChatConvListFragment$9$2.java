package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a voice attachment. Unlike the other send callbacks here, success also closes the
 * panel and resets attached data, so both remain as they are on error.
 */
class ChatConvListFragment$9$2 implements Callback {
    final ChatConvListFragment$9 this$1;

    ChatConvListFragment$9$2(ChatConvListFragment$9 chatConvListFragment9) {
        this.this$1 = chatConvListFragment9;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Attached Voice Message");
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
        this.this$1.this$0.mBottomBar.closeAttachAndEmoPanel();
        this.this$1.this$0.setAttachedData(1, "");
        if (this.this$1.this$0.getActivity() != null) {
            ((BraderaMainApp) this.this$1.this$0.getActivity().getApplication()).TrackEvent(5, 1, 4, this.this$1.this$0.mUser.getId());
        }
    }

    public void onError() {
        Log.d(ChatConvListFragment.TAG, "Error Send Attached Voice Message!");
    }
}
