/*
 * Shows a list of strings in a RecyclerView, inflating one item_list_view row per entry, wrapping
 * it in an ItemViewHolder and setting the string at that position as the row text when bound.
 */
package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import com.dornebex.R;

public class RecyclerAdapter extends RecyclerView.Adapter {
    private List mItemList;

    public RecyclerAdapter(List itemList) {
        this.mItemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return (null != mItemList ? mItemList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Each element must be a String; any other type fails this cast.
        String item = (String) mItemList.get(position);
        itemHolder.tvItem.setText(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_view, parent, false);

        return new ItemViewHolder(this, view);
    }
}
