/*
 * Wraps the row view inflated for another sender's PERSONCONTACT message whose user list has at
 * most one entry, plain or show-more, keeping its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Friend contact card item
class NewRecyclerChatConvBaseAdapter$ViewHolderFriendContact extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderFriendContact(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
