/*
 * Click handler for sharing the dialog's message outside the app. For an official channel, it
 * shares plain text built with the channel's name. If that name is not yet known, it first fetches
 * the channel profile asynchronously. For other chats, it shares the fizzlink's slink, or else the
 * message's file.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.share.ShareExternal;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ShareExternalClick implements View.OnClickListener {
    final Context context;

    final DialogFragment dialog;

    final ChatConvListFragment.ChatViewDialog chatViewDialog;


    ChatConvListFragment$ChatViewDialog$ShareExternalClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog, Context context) {
        this.chatViewDialog = chatViewDialog;
        this.dialog = dialog;
        this.context = context;
    }

    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even when sharing waits on the asynchronous
        // profile fetch.
        this.dialog.dismiss();
        if (this.chatViewDialog.fragment.mIsOfficial) {
            Log.d(ChatConvListFragment.TAG, "share_external Channel:" + this.chatViewDialog.fragment.mUser.getNicName());
            // A null or empty nickname means the name must be fetched, and the share continues in
            // ChannelProfileFetched.onData.
            if (this.chatViewDialog.fragment.mUser.getNicName() == null || this.chatViewDialog.fragment.mUser.getNicName().isEmpty()) {
                this.chatViewDialog.fragment.mBradera.getChannelProfile(this.chatViewDialog.fragment.mUser.getId(), new ChatConvListFragment$ChatViewDialog$ShareExternalClick$ChannelProfileFetched(this));
            } else {
                ShareExternal.shareExternalPlainText(ShareExternal.buildChannelMessageShareExternal(this.context, this.chatViewDialog.mMsg, this.chatViewDialog.fragment.mUser.getNicName(), true), this.chatViewDialog.fragment.getActivity());
            }
        } else {
            // shareType stays 0 when the message has no file path; otherwise it comes from the
            // path.
            int shareType = 0;
            String filePath = ShareExternal.getFilePathFromMessage(this.chatViewDialog.mMsg);
            if (filePath != null && !filePath.isEmpty()) {
                shareType = ShareExternal.getDataType(filePath);
            }
            // Fizzlink messages are shared by their slink. The computed file path and type are
            // ignored for them.
            if (this.chatViewDialog.isFizzlinkType(this.chatViewDialog.mMsg)) {
                ShareExternal.shareFizzlinkToExternal(this.chatViewDialog.mMsg.getSlink(), this.chatViewDialog.fragment.getActivity(), this.chatViewDialog.fragment.mBradera);
            } else {
                ShareExternal.shareExternal(shareType, filePath, this.chatViewDialog.fragment.getActivity());
            }
        }
    }
}
