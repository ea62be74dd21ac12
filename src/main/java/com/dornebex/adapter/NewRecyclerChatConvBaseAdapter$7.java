package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend photo item
class NewRecyclerChatConvBaseAdapter$7 extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    /**
     * Built for VTFRIEND_PHOTO_TYPE and its SHOWMORE type; holds only the adapter.
     */
    NewRecyclerChatConvBaseAdapter$7(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
