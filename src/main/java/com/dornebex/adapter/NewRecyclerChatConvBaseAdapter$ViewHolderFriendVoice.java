/*
 * Wraps the row view for another sender's PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message with a
 * voice path but no data or image path.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend voice item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendVoice extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendVoice(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
