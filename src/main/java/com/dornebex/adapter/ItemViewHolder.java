/*
 * Holds the single text view of one list row; RecyclerAdapter passes itself in when it creates the
 * holder and fills tvItem at bind time.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dornebex.R;

class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView tvItem;
    final RecyclerAdapter adapter;
    public ItemViewHolder(RecyclerAdapter a, View view) {
        super(view);
        this.adapter = a;
        this.tvItem = null;
        this.tvItem = (TextView) view.findViewById(R.id.text_view_item);
    }
}
