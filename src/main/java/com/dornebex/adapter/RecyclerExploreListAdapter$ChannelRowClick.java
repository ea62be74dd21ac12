/*
 * Handles a tap on an explore channel row and picks one of two targets by the subscription flag
 * the adapter passes in. A channel from the all-channels section, flag 0, gets the profile dialog
 * with the same Bundle keys the photo click uses. A subscribed channel starts
 * ChatGroupConvActivity on the chat page, with the channel's NIC profile as the friend id and the
 * channel marked official.
 */
package com.dornebex.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.util.AlbusModelObject;
import com.bradera.model.Channel;

class RecyclerExploreListAdapter$ChannelRowClick implements View.OnClickListener {
    final RecyclerExploreListAdapter adapter;
    final int subcChannelSelect;
    final Channel channelSelect;

    RecyclerExploreListAdapter$ChannelRowClick(RecyclerExploreListAdapter adapter, int subcChannelSelect, Channel channelSelect) {
        this.adapter = adapter;
        this.subcChannelSelect = subcChannelSelect;
        this.channelSelect = channelSelect;
    }

    @Override
    public void onClick(View v) {
        // Any nonzero flag takes the chat branch; the adapter passes only 0 or 1.
        if (subcChannelSelect == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("ch_nic", channelSelect.getNicProfile());
            bundle.putString("ch_id", channelSelect.getUserNameProfile());
            bundle.putString("ch_nama", channelSelect.getName());
            bundle.putString("ch_deskripsi", channelSelect.getStatusProfile());
            bundle.putInt("ch_subscribed", subcChannelSelect);
            bundle.putInt("ch_tipe", channelSelect.getType());
            ChannelProfileDialog dialog = ChannelProfileDialog.newInstance(bundle);
            // This branch needs the adapter's context to be a FragmentActivity; the chat branch
            // works with any Context.
            dialog.show(((FragmentActivity) adapter.mContext).getSupportFragmentManager(), "CHANNEL");
        } else {
            Intent it = new Intent(adapter.mContext, ChatGroupConvActivity.class);
            it.putExtra("page", AlbusModelObject.PAGE_CHAT);
            it.putExtra("friendid", channelSelect.getNicProfile());
            it.putExtra("isofficial", true);
            it.putExtra("name", channelSelect.getName());
            it.putExtra("status", channelSelect.getStatusProfile());
            it.putExtra("ch_tipe", channelSelect.getType());
            adapter.mContext.startActivity(it);
        }
    }
}
