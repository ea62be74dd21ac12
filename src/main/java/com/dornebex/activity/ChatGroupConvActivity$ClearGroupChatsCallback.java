package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$ClearGroupChatsCallback implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$ClearGroupChatsCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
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
