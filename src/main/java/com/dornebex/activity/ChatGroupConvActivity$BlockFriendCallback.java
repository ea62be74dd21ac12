package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

/**
 * name appears only in the success log. Errors are only logged.
 */
class ChatGroupConvActivity$BlockFriendCallback implements Callback {
    final ChatGroupConvActivity chatActivity;
    final String name;

    ChatGroupConvActivity$BlockFriendCallback(ChatGroupConvActivity activity, String str) {
        this.chatActivity = activity;
        this.name = str;
    }

    @Override
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "error");
    }

    @Override
    public void onSuccess() {
        Log.d(ChatGroupConvActivity.TAG, "added to black list = " + this.name);
        AlbusUtils.setToastView(this.chatActivity, this.chatActivity.getString(2131624057));
    }
}
