/*
 * Click handler for the dialog's take-photo choice. It points the camera at a fresh output URI
 * that is stored on the fragment, then closes the dialog.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

class ChatConvListFragment$ChatViewDialog$TakePhotoClick implements View.OnClickListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    final DialogFragment dialog;

    ChatConvListFragment$ChatViewDialog$TakePhotoClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog) {
        this.chatViewDialog = chatViewDialog;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The URI is stored before launch because the camera writes the image there. The fragment
        // can read it back from mFileUriHelper when request 4 returns.
        this.chatViewDialog.fragment.mFileUriHelper = this.chatViewDialog.fragment.getOutputMediaFileUri();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.chatViewDialog.fragment.mFileUriHelper);
        this.chatViewDialog.fragment.startActivityForResult(intent, 4);
        this.dialog.dismiss();
    }
}
