package com.dornebex.fragment;

import com.dornebex.mainapp.BraderaMainApp;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Callback for a sticker send. The tracking call needs an attached activity, because getActivity()
 * returns null once the fragment is detached.
 */
class ChatConvListFragment$8$4 implements Callback {
    final ChatConvListFragment$8 this$1;

    ChatConvListFragment$8$4(ChatConvListFragment$8 chatConvListFragment8) {
        this.this$1 = chatConvListFragment8;
    }

    public void onSuccess() {
        Log.d(ChatConvListFragment.TAG, "Success Send Sticker sendStickerMsg");
        this.this$1.this$0.mIsDeliveryStatusUpdateChat = true;
        this.this$1.this$0.getAllData(false, false);
        if (this.this$1.this$0.getActivity() != null) {
            ((BraderaMainApp) this.this$1.this$0.getActivity().getApplication()).TrackEvent(5, 1, 2, this.this$1.this$0.mUser.getId());
        }
    }

    public void onError() {
    }
}
