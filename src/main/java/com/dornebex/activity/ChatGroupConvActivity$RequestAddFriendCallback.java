package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatGroupConvActivity$RequestAddFriendCallback implements Callback {
    final ChatGroupConvActivity chatActivity;
    final boolean fromTextMode;

    ChatGroupConvActivity$RequestAddFriendCallback(ChatGroupConvActivity activity, boolean z) {
        this.chatActivity = activity;
        this.fromTextMode = z;
    }

    @Override
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "Error add friend");
    }

    @Override
    public void onSuccess() {
        AlbusUtils.setToastView(this.chatActivity, this.chatActivity.getString(2131624342));
        // fromTextMode only changes logging. The success toast shows either way.
        if (this.fromTextMode) {
            Log.d(ChatGroupConvActivity.TAG, "addFriend from Text Mode");
        }
    }
}
