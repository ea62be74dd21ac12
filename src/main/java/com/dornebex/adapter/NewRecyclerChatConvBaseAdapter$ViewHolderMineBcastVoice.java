/*
 * Wraps the row view for the user's own BCASTVOICE message, or own PHOTOSEND_WCOMMENT or
 * DATASEND_WCOMMENT message with no file path, keeping its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own broadcast voice item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastVoice extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastVoice(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
