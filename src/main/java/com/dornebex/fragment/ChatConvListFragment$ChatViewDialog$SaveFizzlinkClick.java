/*
 * Click handler that saves the dialog message's slink to the user's own fizzlinks through
 * SaveFizzlink, then closes the dialog.
 */
package com.dornebex.fragment;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.share.SaveFizzlink;

class ChatConvListFragment$ChatViewDialog$SaveFizzlinkClick implements View.OnClickListener {
    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    final DialogFragment dialog;

    ChatConvListFragment$ChatViewDialog$SaveFizzlinkClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog) {
        this.chatViewDialog = chatViewDialog;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        SaveFizzlink.toMyFizzlink(this.chatViewDialog.fragment.mBradera, this.chatViewDialog.mMsg.getSlink(), this.chatViewDialog.fragment.getActivity());
        this.dialog.dismiss();
    }
}
