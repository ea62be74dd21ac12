package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$ClearUserChatCallback implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$ClearUserChatCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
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
