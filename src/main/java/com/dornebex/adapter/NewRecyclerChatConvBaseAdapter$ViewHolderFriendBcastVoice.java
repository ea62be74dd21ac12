/*
 * Wraps the row view for another sender's BCASTVOICE message, or a PHOTOSEND_WCOMMENT or
 * DATASEND_WCOMMENT message with no file path, plain or show-more.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend broadcast voice item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendBcastVoice extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendBcastVoice(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
