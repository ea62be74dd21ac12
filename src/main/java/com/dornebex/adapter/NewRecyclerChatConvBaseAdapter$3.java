package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend ping item
class NewRecyclerChatConvBaseAdapter$3 extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    /**
     * Built for VTFRIEND_PING_TYPE and its SHOWMORE type; holds only the adapter.
     */
    NewRecyclerChatConvBaseAdapter$3(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
