/*
 * Remembers the last emoticon tab the user selected by saving its page index under
 * last_tab_emoticon in the given preferences; the scroll callbacks do nothing.
 */
package com.dornebex.view;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

class EmoPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private final ChatsBottomBarView owner;
	private final SharedPreferences pref;
	
	EmoPageChangeListener(ChatsBottomBarView owner, SharedPreferences pref) {
		this.owner = owner;
		this.pref = pref;
	}

	public void onPageScrollStateChanged(int arg0) {}

	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	public void onPageSelected(int arg0) {
		// commit writes synchronously, so each page selection waits until the preference is
		// stored.
		this.pref.edit().putInt("last_tab_emoticon", arg0).commit();
	}

}
