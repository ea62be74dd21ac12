package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Views are looked up again in each onBindViewHolder call. The holder keeps only its owning
 * adapter.
 */
public class RecyclerStickerDetailAdapter$Holder extends RecyclerView.ViewHolder {
    final RecyclerStickerDetailAdapter adapter;

    public RecyclerStickerDetailAdapter$Holder(RecyclerStickerDetailAdapter adp, View itemView) {
        super(itemView);
        adapter = adp;
    }
}
