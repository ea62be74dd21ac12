package com.dornebex.activity;

import android.support.v4.app.Fragment;

import com.dornebex.fragment.StickerNewStoreFragment;
import com.dornebex.R;

/**
 * Sticker store opened from the chat bar with the installed packages under "BUNDLE"; the caller
 * refreshes its stickers on return (request 211).
 */
public class StickerNewStoreActivity extends StickerActivity {

	@Override
	protected int getTitleRes() {
		return R.string.sticker_store;
	}

	@Override
	protected Fragment newFragment() {
		return StickerNewStoreFragment.newInstance(getIntent().getBundleExtra("BUNDLE"));
	}
}
