package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$21 implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$21(ChatGroupConvActivity this$0) {
        this.chatActivity = this$0;
    }

    /**
     * On success, calls backToHome(1). Errors are ignored.
     */
    public void onSuccess() {
        this.chatActivity.backToHome(1);
    }

    public void onError() {
    }
}
