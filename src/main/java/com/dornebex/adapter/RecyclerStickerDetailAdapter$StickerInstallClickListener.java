package com.dornebex.adapter;

import android.view.View;

/**
 * Called from the detail header's button: onInstallClick when the item is free, onBillingClick
 * otherwise.
 */
public interface RecyclerStickerDetailAdapter$StickerInstallClickListener {
    public void onInstallClick(View v);
    public void onBillingClick(View v);
}
