package com.bradera.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

/**
 * The app's own preferences. They live in the application's default preferences, where the
 * settings screens and the notification counters read the same keys (for example
 * "chatNotificationCount" is written here and read through PreferenceManager).
 */
public class CatfishPreferences implements SharedPreferences {

	/** "cfid_loginstate" from which the account is registered (5, 6 and 100 follow it). */
	private static final int LOGINSTATE_REGISTERED = 5;

	private final SharedPreferences mPrefs;

	public CatfishPreferences(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
				? context.getApplicationContext() : context);
	}

	/**
	 * True once the stored login state says this device holds a registered account, so the
	 * service can be started for it.
	 */
	public boolean isCfprefAlreadyToGo() {
		return mPrefs.getInt("cfid_loginstate", 0) >= LOGINSTATE_REGISTERED;
	}

	@Override
	public Map<String, ?> getAll() {
		return mPrefs.getAll();
	}

	@Override
	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		return mPrefs.getStringSet(key, defValues);
	}

	@Override
	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return mPrefs.getFloat(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	@Override
	public boolean contains(String key) {
		return mPrefs.contains(key);
	}

	@Override
	public Editor edit() {
		return mPrefs.edit();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		mPrefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
