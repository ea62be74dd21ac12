package com.dornebex.activity;

import android.support.v4.app.Fragment;

import com.dornebex.fragment.StickerDetailViewerFragment;
import com.dornebex.R;

/**
 * Details of one sticker package (the "StickerStoreItem" extra): preview, download and install.
 */
public class StickerDetailViewerActivity extends StickerActivity {

	@Override
	protected int getTitleRes() {
		return R.string.sticker_info;
	}

	@Override
	protected Fragment newFragment() {
		return StickerDetailViewerFragment.newInstance(getIntent().getExtras());
	}
}
