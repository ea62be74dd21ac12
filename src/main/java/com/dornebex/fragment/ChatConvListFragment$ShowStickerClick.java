/*
 * Click handler that opens the sticker panel and hides the sticker notice. It also saves
 * "sticker_new" as false so the notice stays off.
 */
package com.dornebex.fragment;

import android.view.View;

class ChatConvListFragment$ShowStickerClick implements View.OnClickListener
{
    final ChatConvListFragment fragment;

    ChatConvListFragment$ShowStickerClick(ChatConvListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        this.fragment.mBottomBar.showSticker();
        this.fragment.mLlSticker.setVisibility(View.GONE);
        this.fragment.mPref.edit().putBoolean("sticker_new", false).commit();
        this.fragment.mIsStickerFirstPreview = false;
    }
}
