/*
 * Callback for the channel profile fetch in ShareExternalClick. It runs when the channel's
 * nickname was not known locally, and shares the message as plain text under the fetched profile
 * name.
 */
package com.dornebex.fragment;

import com.dornebex.share.ShareExternal;
import com.bradera.base.Callback;
import com.bradera.model.Channel;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ShareExternalClick$ChannelProfileFetched implements Callback.FetchProfileChannelCallback {
        final ChatConvListFragment$ChatViewDialog$ShareExternalClick listener;

        ChatConvListFragment$ChatViewDialog$ShareExternalClick$ChannelProfileFetched(ChatConvListFragment$ChatViewDialog$ShareExternalClick clickListener) {
            this.listener = clickListener;
        }

        public void onData(Channel channel) {
            Log.d(ChatConvListFragment.TAG, "******* onData getChannelProfile:" + channel.getUserNameProfile());
            // Sharing happens only here. onError and onSuccess just log, so a failed fetch ends
            // with nothing shared.
            ShareExternal.shareExternalPlainText(ShareExternal.buildChannelMessageShareExternal(this.listener.context, this.listener.chatViewDialog.mMsg, channel.getUserNameProfile(), true), this.listener.chatViewDialog.fragment.getActivity());
        }

        public void onError() {
            Log.d(ChatConvListFragment.TAG, "******* onError");
        }

        @Override
        public void onSuccess() {
            Log.d(ChatConvListFragment.TAG, "******* onSuccess");
        }
    }
