/*
 * Opens a channel's profile dialog when the channel photo in an explore row is tapped. The adapter
 * creates one listener per bind, holding the channel and its subscription flag, which is 1 for a
 * subscribed row and 0 otherwise. onClick copies these into a Bundle and shows
 * ChannelProfileDialog under the tag "CHANNEL".
 */
package com.dornebex.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornebex.dialog.ChannelProfileDialog;
import com.bradera.model.Channel;

class RecyclerExploreListAdapter$ChannelPhotoClick implements View.OnClickListener {
    final RecyclerExploreListAdapter adapter;
    final Channel channelSelect;
    final int subcChannelSelect;

    RecyclerExploreListAdapter$ChannelPhotoClick(RecyclerExploreListAdapter adapter, Channel channelSelect, int subcChannelSelect) {
        this.adapter = adapter;
        this.channelSelect = channelSelect;
        this.subcChannelSelect = subcChannelSelect;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("ch_nic", channelSelect.getNicProfile());
        bundle.putString("ch_id", channelSelect.getUserNameProfile());
        bundle.putString("ch_nama", channelSelect.getName());
        bundle.putString("ch_deskripsi", channelSelect.getStatusProfile());
        bundle.putInt("ch_tipe", channelSelect.getType());
        bundle.putInt("ch_subscribed", subcChannelSelect);
        ChannelProfileDialog dialog = ChannelProfileDialog.newInstance(bundle);
        // The adapter's context must be a FragmentActivity for this cast to succeed.
        dialog.show(((FragmentActivity) adapter.mContext).getSupportFragmentManager(), "CHANNEL");
    }
}
