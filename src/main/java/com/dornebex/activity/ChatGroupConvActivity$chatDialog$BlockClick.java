package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$chatDialog$BlockClick implements View.OnClickListener {
    final ChatGroupConvActivity.chatDialog chatDialog;
    final DialogFragment dialog;

    ChatGroupConvActivity$chatDialog$BlockClick(ChatGroupConvActivity.chatDialog chatDialog, DialogFragment dialog) {
        this.chatDialog = chatDialog;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Blocks the dialog's user by id, then closes the dialog.
        this.chatDialog.chatActivity.blockFriend(this.chatDialog.mUser.getId());
        this.dialog.dismiss();
    }
}
