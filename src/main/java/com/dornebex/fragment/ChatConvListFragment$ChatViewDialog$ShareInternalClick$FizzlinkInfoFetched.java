/*
 * Callback for getFizzlinkInfo in ShareInternalClick. It builds the text to forward and opens
 * SendsToActivity with it for a non-channel message.
 */
package com.dornebex.fragment;

import android.content.Intent;

import com.dornebex.activity.SendsToActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.Callback;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;

class ChatConvListFragment$ChatViewDialog$ShareInternalClick$FizzlinkInfoFetched implements Callback.FizzlinkInfo {
        final ChatConvListFragment$ChatViewDialog$ShareInternalClick listener;

        ChatConvListFragment$ChatViewDialog$ShareInternalClick$FizzlinkInfoFetched(ChatConvListFragment$ChatViewDialog$ShareInternalClick clickListener) {
            this.listener = clickListener;
        }

        public void onData(String dataname, String datapath, int datasize, String[] datainfo) {
            Log.d(ChatConvListFragment.TAG, "dataname: " + dataname);
            Log.d(ChatConvListFragment.TAG, "datapath: " + datapath);
            Log.d(ChatConvListFragment.TAG, "datasize: " + datasize);
            Log.d(ChatConvListFragment.TAG, "datainfo: " + datainfo.toString());
            String text;
            // A message that is already a fizzlink is forwarded with its own text. Any other
            // message is turned into fizzlink JSON from the fetched name, path, size and info.
            if (Fizzlink.isMessageFizzlink(this.listener.chatViewDialog.mMsg)) {
                Log.d(ChatConvListFragment.TAG, "msg is fizzlink");
                text = this.listener.chatViewDialog.mMsg.getText();
            } else {
                Log.d(ChatConvListFragment.TAG, "msg is not fizzlink");
                text = Fizzlink.createFizzlinkJSONMsg(this.listener.chatViewDialog.mMsg, dataname, datapath, datasize, datainfo);
            }
            Log.d(ChatConvListFragment.TAG, "!!!!!!!!! groupConvList, share_to_friend Fizzlink message is:" + this.listener.chatViewDialog.mMsg.getSlink() + " "
                    + text);
            // Uses identity 51 and its own extra keys, slink and slinkuri, not the channel path's
            // isofficial and slink_uri.
            Intent intent = new Intent(this.listener.chatViewDialog.fragment.getActivity(), SendsToActivity.class);
            intent.putExtra("page", AlbusModelObject.PAGE_SHARE_FIZZLINK);
            intent.putExtra("identity", 51);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("slink", true);
            intent.putExtra("slinkuri", this.listener.chatViewDialog.mMsg.getSlink());
            intent.putExtra("id", this.listener.chatViewDialog.mMsg.getSender().getId());
            this.listener.chatViewDialog.fragment.startActivity(intent);
        }

        /**
         * Failure is silent: no send screen opens and nothing is shown.
         */
        public void onError() {
        }

        @Override
        public void onSuccess() {
        }
    }
