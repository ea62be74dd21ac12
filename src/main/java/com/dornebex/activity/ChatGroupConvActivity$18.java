package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$18 implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$18(ChatGroupConvActivity this$0) {
        this.chatActivity = this$0;
    }

    /**
     * On success, clears messages in mGroupFrag. Errors are ignored.
     */
    public void onSuccess() {
        this.chatActivity.mGroupFrag.emptyMessages();
    }

    public void onError() {
    }
}
