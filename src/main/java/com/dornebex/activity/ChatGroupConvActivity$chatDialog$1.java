package com.dornebex.activity;

import com.dornebex.dialog.AlbusDialog;

class ChatGroupConvActivity$chatDialog$1 implements AlbusDialog.OnAddButtonListener {
    final ChatGroupConvActivity.chatDialog chatDialog;

    ChatGroupConvActivity$chatDialog$1(ChatGroupConvActivity.chatDialog chatDialog) {
        this.chatDialog = chatDialog;
    }

    /**
     * Adds the given contact name as a friend, passing false.
     */
    public void onAddButtonClicked(String contactName) {
        this.chatDialog.chatActivity.addFriend(contactName, false);
    }
}
