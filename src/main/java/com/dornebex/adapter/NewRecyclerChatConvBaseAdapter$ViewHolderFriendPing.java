/*
 * Wraps the row view inflated for another sender's PING message, in plain or show-more form, and
 * keeps a reference to the adapter that created it.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend ping item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendPing extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendPing(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
