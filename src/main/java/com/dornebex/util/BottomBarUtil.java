/*
 * Turns drawable names into R.drawable resource ids by reflection, for emoji category lists and
 * emoji header icons. Each public method maps one name array through getDrawableId in order, so
 * list index i holds the id for name i. A name that has no matching field yields 0 and a log
 * entry, not an exception, so callers may receive 0 entries. The Context arguments are not read by
 * any method here.
 */
package com.dornebex.util;

import android.content.Context;

import com.bradera.R;
import com.bradera.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BottomBarUtil {
	/**
	 * Reads the public static int field with the given name; getInt(null) works because the field
	 * is static. A missing name or any other reflection error leaves the result at 0.
	 */
	private static int getDrawableId(String drawableName) {
		int backgroundDrawableId = 0;
		try {
			Class res = R.drawable.class;
			Field field = res.getField(drawableName);
			backgroundDrawableId = field.getInt(null);
		} catch (Exception e) {
			Log.e("MyTag", "Failure to get drawable id.", e);
		}
		return backgroundDrawableId;
	}

	/**
	 * A raw List whose elements are Integer ids, in the order of EmojiData.emoticon_id.
	 */
	public static List getEmoticon(Context context) {
		List<Integer> newList = new ArrayList<Integer>();

		for (int i = 0; i < EmojiData.emoticon_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoticon_id[i]));
		}
		return newList;
	}

	public static List getEmoticonSmile(Context context) {
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < EmojiData.emoji_smile_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoji_smile_id[i]));
		}
		return newList;
	}

	public static List getEmoticonNature(Context context) {
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < EmojiData.emoji_nature_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoji_nature_id[i]));
		}
		return newList;
	}

	public static List getEmoticonCity(Context context) {
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < EmojiData.emoji_city_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoji_city_id[i]));
		}
		return newList;
	}

	public static List getEmoticonSymbol(Context context) {
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < EmojiData.emoji_symbol_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoji_symbol_id[i]));
		}
		return newList;
	}

	public static List getEmoticonTools(Context context) {
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < EmojiData.emoji_tools_id.length; i++) {
			newList.add(getDrawableId(EmojiData.emoji_tools_id[i]));
		}
		return newList;
	}

	public static List getHeaderEmoticonIconOn(Context context) {
		// Tab order is recents, smile, tools, nature, city, symbol; the Off list below uses the
		// same order, so index i pairs the on and off icons of one tab.
		String[] headerIcons = { "ic_recents_on", "ic_smile_on", "ic_tools_on", "ic_nature_on", "ic_city_on",
				"ic_symbol_on" };

		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < headerIcons.length; i++) {
			newList.add(getDrawableId(headerIcons[i]));
		}
		return newList;
	}

	public static List getHeaderEmoticonIconOff(Context context) {
		String[] headerIcons = { "ic_recents_off", "ic_smile_off", "ic_tools_off", "ic_nature_off", "ic_city_off",
				"ic_symbol_off" };
		List<Integer> newList = new ArrayList<Integer>();
		for (int i = 0; i < headerIcons.length; i++) {
			newList.add(getDrawableId(headerIcons[i]));
		}
		return newList;
	}

}
