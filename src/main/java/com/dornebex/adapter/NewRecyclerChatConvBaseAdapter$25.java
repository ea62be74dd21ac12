package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own fizzlink item
class NewRecyclerChatConvBaseAdapter$25 extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    /**
     * Built only for VTMINE_FIZZLINK_TYPE, an own fizzlink message; holds only the adapter.
     */
    NewRecyclerChatConvBaseAdapter$25(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
