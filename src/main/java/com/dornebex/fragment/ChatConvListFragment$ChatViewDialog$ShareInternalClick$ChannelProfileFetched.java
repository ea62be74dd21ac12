/*
 * Callback for the channel profile fetch in ShareInternalClick. On data, it opens SendsToActivity
 * to forward the channel message inside the app.
 */
package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.share.ShareExternal;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.Callback;
import com.bradera.model.Channel;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ShareInternalClick$ChannelProfileFetched implements Callback.FetchProfileChannelCallback
    {
        final ChatConvListFragment$ChatViewDialog$ShareInternalClick listener;

        ChatConvListFragment$ChatViewDialog$ShareInternalClick$ChannelProfileFetched(ChatConvListFragment$ChatViewDialog$ShareInternalClick clickListener) {
            this.listener = clickListener;
        }

        public void onData(Channel channel) {
            Log.d(ChatConvListFragment.TAG, "******* onData getChannelProfile:" + channel.getUserNameProfile());
            // These extras mirror the direct branch in ShareInternalClick.onClick, so keep the two
            // in step when changing either. The text is built from mUser's nickname; the fetched
            // profile name is only logged.
            Intent intent = new Intent(this.listener.chatViewDialog.fragment.getActivity(), SendsToActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
            intent.putExtra("identity", 73);
            intent.putExtra("isofficial", true);
            intent.putExtra("sequence", this.listener.chatViewDialog.mMsg.getSequence());
            intent.putExtra("slink_uri", this.listener.chatViewDialog.mMsg.getSlink());
            intent.putExtra("id", this.listener.chatViewDialog.mMsg.getSender().getId());
            intent.putExtra(Intent.EXTRA_TEXT, ShareExternal.buildChannelMessageShareExternal(this.listener.context, this.listener.chatViewDialog.mMsg, this.listener.chatViewDialog.fragment.mUser.getNicName(), false));
            this.listener.chatViewDialog.fragment.startActivity(intent);
        }

        public void onError() {
            // Errors and plain success only log, so no send screen opens unless onData runs.
            Log.d(ChatConvListFragment.TAG, "******* onError");
        }

        @Override
        public void onSuccess() {
            Log.d(ChatConvListFragment.TAG, "******* onSuccess");
        }
    }
