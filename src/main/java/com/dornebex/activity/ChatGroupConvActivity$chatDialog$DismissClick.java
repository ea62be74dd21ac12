package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$chatDialog$DismissClick implements View.OnClickListener {
    final ChatGroupConvActivity.chatDialog chatDialog;
    final DialogFragment dialog;

    ChatGroupConvActivity$chatDialog$DismissClick(ChatGroupConvActivity.chatDialog chatDialog, DialogFragment dialog) {
        this.chatDialog = chatDialog;
        this.dialog = dialog;
    }

    /**
     * Closes the dialog and does nothing else.
     */
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
