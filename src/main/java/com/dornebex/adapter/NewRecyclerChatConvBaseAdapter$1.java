package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend contact card item
class NewRecyclerChatConvBaseAdapter$1 extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    /**
     * Built for VTFRIEND_CONTACT_TYPE and its SHOWMORE type; holds only the adapter.
     */
    NewRecyclerChatConvBaseAdapter$1(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
