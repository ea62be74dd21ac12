/*
 * Wraps the row view for the user's own PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message with an
 * image path but no data path, keeping its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own photo item
class NewRecyclerChatConvBaseAdapter$ViewHolderMinePhoto extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMinePhoto(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

}
