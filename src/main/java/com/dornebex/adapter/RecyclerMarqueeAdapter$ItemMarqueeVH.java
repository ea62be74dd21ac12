package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds the single image of one marquee item.
 */
public class RecyclerMarqueeAdapter$ItemMarqueeVH extends RecyclerView.ViewHolder {
    public ImageView picture;

    public RecyclerMarqueeAdapter$ItemMarqueeVH(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, because RecyclerView adds the item view itself.
        super(inflater.inflate(R.layout.item_view_marquee, container, false));
        picture = (ImageView) itemView.findViewById(R.id.imagePhoto);
    }
}
