package com.dornebex.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dornebex.dialog.ChannelProfileDialog;
import com.bradera.base.Callback;
import com.bradera.model.Channel;
import com.bradera.util.Log;

import java.util.List;

/**
 * Fetches channel details to open the profile dialog. retry holds the attempts left after this
 * one.
 */
class ChatGroupConvActivity$GetInfoChannelForProfile implements Callback.FetchAllChannelCallback {
    final ChatGroupConvActivity chatActivity;
    final int retry;
    final String selectedChannel;

    ChatGroupConvActivity$GetInfoChannelForProfile(ChatGroupConvActivity activity, int i, String str) {
        this.chatActivity = activity;
        this.retry = i;
        this.selectedChannel = str;
    }

    public void onSuccess() {
    }

    /**
     * Uses only the first channel. A null or empty list shows nothing.
     */
    public void onData(List listChannels) {
        Log.d(ChatGroupConvActivity.TAG, "Official :P");
        if (listChannels != null && listChannels.size() > 0) {
            Channel con = (Channel) listChannels.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("ch_nic", con.getNicProfile());
            bundle.putString("ch_nama", con.getName());
            bundle.putString("ch_deskripsi", con.getStatusProfile());
            // The subscribed flag comes from the activity, not from the fetched channel.
            bundle.putInt("ch_subscribed", this.chatActivity.checkSubcribed());
            bundle.putString("ch_id", con.getUserNameProfile());
            bundle.putInt("ch_tipe", con.getType());
            ChannelProfileDialog.newInstance(bundle).show(this.chatActivity.getSupportFragmentManager(), "CHANNEL");
        }
    }

    /**
     * Each failure re-requests with retry - 1, and the toast shows only at 0. For example, a
     * callback made with retry 2 re-requests with 1. 0 is Toast.LENGTH_SHORT.
     */
    public void onError() {
        if (this.retry == 0) {
            Toast.makeText(this.chatActivity, "Something Error, Please Check Your Internet Connection", 0).show();
        } else {
            this.chatActivity.getDataChannel(this.selectedChannel, this.retry-1);
        }
    }
}
