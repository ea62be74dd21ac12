/*
 * Wraps the row view inflated for a BCASTMESSAGE message whose sender id equals the user PIN, and
 * keeps a reference to the adapter that created it.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own broadcast message item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastMessage extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineBcastMessage(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
