/*
 * Wraps the row view inflated for a LONG_MESSAGE message whose sender id equals the user PIN, and
 * keeps a reference to the adapter that created it.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own long message item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineLongMessage extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineLongMessage(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
