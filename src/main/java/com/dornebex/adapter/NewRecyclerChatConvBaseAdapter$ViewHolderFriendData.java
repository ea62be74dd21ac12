/*
 * Wraps the row view for another sender's PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message that has
 * a data file path, plain or show-more, keeping its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend data item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendData extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendData(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
