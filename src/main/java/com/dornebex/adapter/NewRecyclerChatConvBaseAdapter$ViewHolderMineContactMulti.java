/*
 * Wraps the row view inflated for the user's own PERSONCONTACT message whose user list has more
 * than one entry, keeping a reference to its adapter.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own multi-contact item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineContactMulti extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineContactMulti(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
