package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$chatDialog$UnblockClick implements View.OnClickListener {
    final ChatGroupConvActivity.chatDialog chatDialog;
    final DialogFragment dialog;

    ChatGroupConvActivity$chatDialog$UnblockClick(ChatGroupConvActivity.chatDialog chatDialog, DialogFragment dialog) {
        this.chatDialog = chatDialog;
        this.dialog = dialog;
    }

    /**
     * Unblocks the dialog's user by id, then closes the dialog.
     */
    public void onClick(View v) {
        this.chatDialog.chatActivity.unblockFriend(this.chatDialog.mUser.getId());
        this.dialog.dismiss();
    }
}
