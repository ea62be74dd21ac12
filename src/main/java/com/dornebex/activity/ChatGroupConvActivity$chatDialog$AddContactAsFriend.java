package com.dornebex.activity;

import com.dornebex.dialog.AlbusDialog;

class ChatGroupConvActivity$chatDialog$AddContactAsFriend implements AlbusDialog.OnAddButtonListener {
    final ChatGroupConvActivity.chatDialog chatDialog;

    ChatGroupConvActivity$chatDialog$AddContactAsFriend(ChatGroupConvActivity.chatDialog chatDialog) {
        this.chatDialog = chatDialog;
    }

    /**
     * Adds the given contact name as a friend, passing false.
     */
    public void onAddButtonClicked(String contactName) {
        this.chatDialog.chatActivity.addFriend(contactName, false);
    }
}
