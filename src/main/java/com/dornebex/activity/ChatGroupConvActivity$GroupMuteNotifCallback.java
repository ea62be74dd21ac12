package com.dornebex.activity;

import com.bradera.base.Callback;

class ChatGroupConvActivity$GroupMuteNotifCallback implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$GroupMuteNotifCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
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
