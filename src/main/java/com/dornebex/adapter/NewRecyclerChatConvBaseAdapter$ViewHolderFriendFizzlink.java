/*
 * Wraps the row view inflated for another sender's SHARE_SLINK message, in plain or show-more
 * form, and keeps a reference to the adapter that created it.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend fizzlink item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendFizzlink extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendFizzlink(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
