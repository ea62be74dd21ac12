/*
 * Saves the index of the selected sticker tab under last_tab_sticker in the given preferences; the
 * scroll callbacks do nothing.
 */
package com.dornebex.view;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private final ChatsBottomBarView owner;
	private final SharedPreferences pref;
	
	StickerPageChangeListener(ChatsBottomBarView owner, SharedPreferences pref) {
		this.owner = owner;
		this.pref = pref;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Each selection overwrites the stored index, and commit waits until the write is done.
		this.pref.edit().putInt("last_tab_sticker", arg0).commit();
	}

}
