package com.dornebex.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatGroupConvActivity$chatDialog$LaunchFizzlinkClick implements View.OnClickListener {
    final ChatGroupConvActivity.chatDialog chatDialog;
    final DialogFragment dialog;

    ChatGroupConvActivity$chatDialog$LaunchFizzlinkClick(ChatGroupConvActivity.chatDialog chatDialog, DialogFragment dialog) {
        this.chatDialog = chatDialog;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Dismisses first, then launches the Fizzlink activity for the dialog's mFilePath.
        this.dialog.dismiss();
        this.chatDialog.chatActivity.launchFizzlinkActivity(this.chatDialog.mFilePath);
    }
}
