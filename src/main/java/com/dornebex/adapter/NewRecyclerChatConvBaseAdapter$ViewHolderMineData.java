/*
 * Wraps the row view for the user's own PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message that has a
 * data file path, keeping a reference to its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own data item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineData extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineData(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
