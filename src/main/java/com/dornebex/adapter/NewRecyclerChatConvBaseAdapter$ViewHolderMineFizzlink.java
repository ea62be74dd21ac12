/*
 * Wraps the row view inflated for a SHARE_SLINK message whose sender id equals the user PIN, and
 * keeps a reference to the adapter that created it.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Own fizzlink item
class NewRecyclerChatConvBaseAdapter$ViewHolderMineFizzlink extends RecyclerView.ViewHolder {

    final NewRecyclerChatConvBaseAdapter adapter;

    NewRecyclerChatConvBaseAdapter$ViewHolderMineFizzlink(NewRecyclerChatConvBaseAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
