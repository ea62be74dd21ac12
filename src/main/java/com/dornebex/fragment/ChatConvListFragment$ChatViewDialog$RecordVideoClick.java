/*
 * Click handler for the dialog's record-video choice. It starts the system video camera and closes
 * the dialog only when a camera app resolves.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

class ChatConvListFragment$ChatViewDialog$RecordVideoClick implements View.OnClickListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    final DialogFragment dialog;

    ChatConvListFragment$ChatViewDialog$RecordVideoClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog) {
        this.chatViewDialog = chatViewDialog;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // If no app handles VIDEO_CAPTURE, nothing is launched and the dialog stays open.
        if (intent.resolveActivity(((ChatGroupConvActivity) this.chatViewDialog.fragment.getActivity()).getPackageManager()) != null) {
            // EXTRA_DURATION_LIMIT is in seconds, so recording is capped at 120 seconds. The
            // result returns under request 6.
            intent.putExtra("android.intent.extra.durationLimit", 120);
            this.chatViewDialog.fragment.startActivityForResult(intent, 6);
            this.dialog.dismiss();
            return;
        }
    }
}
