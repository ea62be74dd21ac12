package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

class ChatConvListFragment$ChatViewDialog$RecordVideoClick implements View.OnClickListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    final DialogFragment dialog;

    ChatConvListFragment$ChatViewDialog$RecordVideoClick(ChatConvListFragment.ChatViewDialog paramChatViewDialog, DialogFragment paramDialogFragment) {
        this.chatViewDialog = paramChatViewDialog;
        this.dialog = paramDialogFragment;
    }

    public void onClick(View view) {
        Intent localIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        // The host activity must be a ChatGroupConvActivity, or the cast throws. If no app handles
        // video capture, nothing starts and the dialog stays open.
        if (localIntent.resolveActivity(((ChatGroupConvActivity) this.chatViewDialog.fragment.getActivity()).getPackageManager()) != null) {
            // The duration limit is in seconds: 120 stops recording after two minutes. The result
            // arrives under code 6.
            localIntent.putExtra("android.intent.extra.durationLimit", 120);
            this.chatViewDialog.fragment.startActivityForResult(localIntent, 6);
            this.dialog.dismiss();
            return;
        }
    }
}
