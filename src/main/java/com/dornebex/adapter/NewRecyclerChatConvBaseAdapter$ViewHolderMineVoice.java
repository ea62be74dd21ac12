/*
 * Wraps the row view for the user's own PHOTOSEND_WCOMMENT or DATASEND_WCOMMENT message with a
 * voice path but no data or image path.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own voice item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineVoice extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineVoice(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

}
