package com.dornebex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/**
 * Looks up the sticker image once when the holder is created, so rebinding reuses that view
 * instead of searching the layout again.
 */
public class RecyclerStickerGridAdapter$StickerItemHolder extends RecyclerView.ViewHolder
{
    final RecyclerStickerGridAdapter adapter;
    private ImageView iv_ic_sticker;

    public RecyclerStickerGridAdapter$StickerItemHolder(RecyclerStickerGridAdapter adp, View itemView)
    {
        super(itemView);
        adapter = adp;
        iv_ic_sticker = (ImageView) itemView.findViewById(R.id.imgSticker);
    }

    public ImageView getIv_ic_sticker() {
        return iv_ic_sticker;
    }

}
