/*
 * Click handler for forwarding the dialog's message to other chats in the app. It always opens
 * SendsToActivity, either directly or from an asynchronous callback. Channel messages need the
 * channel nickname, which may be fetched first. Other messages first fetch fizzlink info for the
 * slink, and FizzlinkInfoFetched then builds the text.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.share.ShareExternal;
import com.dornebex.util.AlbusModelObject;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ShareInternalClick implements View.OnClickListener {
    final Context context;

    final DialogFragment dialog;

    final ChatConvListFragment.ChatViewDialog chatViewDialog;

    ChatConvListFragment$ChatViewDialog$ShareInternalClick(ChatConvListFragment.ChatViewDialog chatViewDialog, DialogFragment dialog, Context context) {
        this.chatViewDialog = chatViewDialog;
        this.dialog = dialog;
        this.context = context;
    }

    public void onClick(View v) {
        // Dismissed before any branch, so the dialog closes even while a fetch is pending.
        dialog.dismiss();
        if (this.chatViewDialog.fragment.mIsOfficial) {
            Log.d(ChatConvListFragment.TAG, "share_internal channel:" + this.chatViewDialog.fragment.mUser.getNicName());
            // Without a nickname, the profile fetch takes over, and ChannelProfileFetched.onData
            // opens the same screen.
            if (this.chatViewDialog.fragment.mUser.getNicName() == null || this.chatViewDialog.fragment.mUser.getNicName().isEmpty()) {
                this.chatViewDialog.fragment.mBradera.getChannelProfile(this.chatViewDialog.fragment.mUser.getId(), new ChatConvListFragment$ChatViewDialog$ShareInternalClick$ChannelProfileFetched(this));
                return;
            }
            Intent intent = new Intent(this.chatViewDialog.fragment.getActivity(), SendsToActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
            intent.putExtra("identity", 73);
            intent.putExtra("isofficial", true);
            intent.putExtra("sequence", this.chatViewDialog.mMsg.getSequence());
            intent.putExtra("slink_uri", this.chatViewDialog.mMsg.getSlink());
            intent.putExtra("id", this.chatViewDialog.mMsg.getSender().getId());
            intent.putExtra(Intent.EXTRA_TEXT, ShareExternal.buildChannelMessageShareExternal(this.context, this.chatViewDialog.mMsg, this.chatViewDialog.fragment.mUser.getNicName(), false));
            this.chatViewDialog.fragment.startActivity(intent);
            return;
        }
        // The non-channel path never opens the screen here; it waits for
        // FizzlinkInfoFetched.onData.
        this.chatViewDialog.fragment.mBradera.getFizzlinkInfo(new ChatConvListFragment$ChatViewDialog$ShareInternalClick$FizzlinkInfoFetched(this), this.chatViewDialog.mMsg.getSlink());
    }
}
