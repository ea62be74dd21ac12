/*
 * Wraps the row view for another sender's PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message with an
 * image path but no data path, plain or show-more.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend photo item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendPhoto extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendPhoto(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
