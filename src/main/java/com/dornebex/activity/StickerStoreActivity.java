package com.dornebex.activity;

import android.support.v4.app.Fragment;

import com.dornebex.fragment.StickerNewStoreFragment;
import com.dornebex.R;

/**
 * Sticker store: the packages the server offers, each opening its detail page.
 */
public class StickerStoreActivity extends StickerActivity {

	@Override
	protected int getTitleRes() {
		return R.string.sticker_store;
	}

	@Override
	protected Fragment newFragment() {
		return StickerNewStoreFragment.newInstance(getIntent().getExtras());
	}
}
