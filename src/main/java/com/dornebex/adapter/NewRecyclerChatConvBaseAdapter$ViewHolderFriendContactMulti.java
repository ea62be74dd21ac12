/*
 * Wraps the row view inflated for another sender's PERSONCONTACT message whose user list has more
 * than one entry, plain or show-more, keeping its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend multi-contact item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendContactMulti extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendContactMulti(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
