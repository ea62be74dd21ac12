package com.dornebex.activity;

import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * Only logs the download result. Neither outcome changes activity state.
 */
class ChatGroupConvActivity$19 implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$19(ChatGroupConvActivity this$0) {
        this.chatActivity = this$0;
    }

    @Override
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "onError() downloadConferenceFile");
    }

    @Override
    public void onSuccess() {
        Log.d(ChatGroupConvActivity.TAG, "onSuccess() downloadConferenceFile");
    }
}
