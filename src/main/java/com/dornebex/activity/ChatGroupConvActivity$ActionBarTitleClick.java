package com.dornebex.activity;

import android.view.View;

import com.dornebex.util.AlbusModelObject;

class ChatGroupConvActivity$ActionBarTitleClick implements View.OnClickListener {
    final ChatGroupConvActivity chatActivity;

    ChatGroupConvActivity$ActionBarTitleClick(ChatGroupConvActivity activity) {
        this.chatActivity = activity;
    }

    public void onClick(View v) {
        // Page fragment 1 opens the user's profile; any other value opens the group profile with
        // page 2.
        if (this.chatActivity.mPageFragment == AlbusModelObject.PAGE_CHAT) {
            this.chatActivity.gotoUserProfile(this.chatActivity.mUser);
        } else {
            this.chatActivity.gotoGroupProfile(this.chatActivity.mGroup, 2);
        }

    }
}
