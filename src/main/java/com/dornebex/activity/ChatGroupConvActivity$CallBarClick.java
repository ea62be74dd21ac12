package com.dornebex.activity;

import android.view.View;

/**
 * Click handler that starts a call through the activity's callFriend.
 */
class ChatGroupConvActivity$CallBarClick implements View.OnClickListener {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$CallBarClick(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    public void onClick(View v) {
        this.chatActivity.callFriend();
    }
}
