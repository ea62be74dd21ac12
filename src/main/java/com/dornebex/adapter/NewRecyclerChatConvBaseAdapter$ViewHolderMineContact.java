/*
 * Wraps the row view inflated for the user's own PERSONCONTACT message whose user list has at most
 * one entry, keeping a reference to its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own contact card item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineContact extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineContact(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
