package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$chatDialog$AddFriendClick implements View.OnClickListener {
    final ChatGroupConvActivity.chatDialog chatDialog;
    final DialogFragment dialog;

    ChatGroupConvActivity$chatDialog$AddFriendClick(ChatGroupConvActivity.chatDialog chatDialog, DialogFragment dialog) {
        this.chatDialog = chatDialog;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Adds the dialog's user by id with true, unlike the contact-name button, which passes
        // false.
        this.chatDialog.chatActivity.addFriend(this.chatDialog.mUser.getId(), true);
        this.dialog.dismiss();
    }
}
