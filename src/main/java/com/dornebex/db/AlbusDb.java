package com.dornebex.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screens' own store of the signed-in user's data, kept in the "albus_db" preferences.
 * getUserData hands out the one cached copy; commitUserData writes it back.
 */
public class AlbusDb {

	private static final String PREFS = "albus_db";
	private static final String KEY_PHOTO_URL = "user_photo_url";

	private static AlbusDb sInstance = null;

	private final SharedPreferences mPrefs;
	private UserData mUserData = null;

	public static synchronized AlbusDb getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AlbusDb(context.getApplicationContext());
		}
		return sInstance;
	}

	private AlbusDb(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public synchronized UserData getUserData() {
		if (mUserData == null) {
			mUserData = new UserData();
			mUserData.photoUrl = mPrefs.getString(KEY_PHOTO_URL, null);
		}
		return mUserData;
	}

	public synchronized void commitUserData() {
		if (mUserData == null) return;
		mPrefs.edit().putString(KEY_PHOTO_URL, mUserData.photoUrl).commit();
	}

	/** The signed-in user's data: the name of the profile photo on the server. */
	public static class UserData {
		String photoUrl;

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}
}
