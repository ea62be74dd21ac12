package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class ChatGroupConvActivity$UnblockFriendCallback implements Callback {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$UnblockFriendCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Both outcomes show a toast, each with its own message.
     */
    public void onSuccess() {
        AlbusUtils.setToastView(this.chatActivity, this.chatActivity.getString(2131625077));
    }

    public void onError() {
        AlbusUtils.setToastView(this.chatActivity, this.chatActivity.getString(2131625076));
    }
}
