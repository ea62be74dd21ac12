package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$10 implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$10(ChatGroupConvActivity this$0) {
        this.chatActivity = this$0;
    }

    /**
     * Mute outcome goes to muteHandle: false on error, true on success.
     */
    public void onError() {
        this.chatActivity.muteHandle(false);
    }

    public void onSuccess() {
        this.chatActivity.muteHandle(true);
    }
}
