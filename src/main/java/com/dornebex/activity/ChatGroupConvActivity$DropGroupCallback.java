package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;

class ChatGroupConvActivity$DropGroupCallback implements Callback.OnGroupDeleted {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$DropGroupCallback(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Only the no-argument onSuccess acts. This overload and onError do nothing.
     */
    public void onSuccess(String groupId) {
    }

    /**
     * Same flow as the other group-removal callback: toast, then backToHome(2), with a different
     * message.
     */
    public void onSuccess() {
        ChatGroupConvActivity chatGroupConvActivity = this.chatActivity;
        AlbusUtils.setToastView(chatGroupConvActivity, chatGroupConvActivity.getString(2131625163));
        this.chatActivity.backToHome(2);
    }

    public void onError() {
    }
}
