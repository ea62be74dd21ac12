package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class ChatGroupConvActivity$LeaveGroupCallback implements Callback.OnGroupDeleted {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$LeaveGroupCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Only the no-argument onSuccess acts. This overload and onError ignore the result.
     */
    public void onSuccess(String groupId) {
    }

    /**
     * Shows the confirmation toast, then calls backToHome(2).
     */
    public void onSuccess() {
        ChatGroupConvActivity chatGroupConvActivity = this.chatActivity;
        AlbusUtils.setToastView(chatGroupConvActivity, chatGroupConvActivity.getString(2131625165));
        this.chatActivity.backToHome(2);
    }

    public void onError() {
    }
}
