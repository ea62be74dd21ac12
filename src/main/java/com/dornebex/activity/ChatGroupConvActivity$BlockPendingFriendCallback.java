package com.dornebex.activity;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.util.Log;

class ChatGroupConvActivity$BlockPendingFriendCallback implements Callback {
    final ChatGroupConvActivity chatActivity;
    final String friendid;

    ChatGroupConvActivity$BlockPendingFriendCallback(ChatGroupConvActivity activity, String str) {
        this.chatActivity = activity;
        this.friendid = str;
    }

    @Override
    public void onError() {
        Log.d(ChatGroupConvActivity.TAG, "error");
    }

    /**
     * Shows the toast, then deletes the conversation for friendid with a null callback, so that
     * result is not observed.
     */
    @Override
    public void onSuccess() {
        AlbusUtils.setToastView(this.chatActivity.getBaseContext(), this.chatActivity.getResources().getString(2131624061));
        this.chatActivity.mBradera.chatDeleteConversation(this.friendid, null);
    }
}
