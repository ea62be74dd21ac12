/*
 * Keeps one app-wide current ThemePackage, chosen by a theme id saved under "theme_id" in the
 * default SharedPreferences. changeTheme saves an id, and loadTheme then reads it back and picks a
 * source. A failed storage read resets the saved id to empty and falls back to the default, so a
 * broken id is not tried again on the next load. getThemePackage returns whatever the last load
 * set.
 */
package com.dornebex.themes.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dornebex.themes.packages.DefaultPackage;
import com.dornebex.themes.packages.ThemePackage;
import com.dornebex.themes.packages.TirtaPackage;
import com.dornebex.themes.utils.ThemePacker;
import com.dornebex.util.StorageUtil;
import com.bradera.util.Log;

public class ThemeManager
{
	private static final String TAG = ThemeManager.class.getSimpleName();

	private static final String THEME_ID = "theme_id";

	/**
	 * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
	 * initialization runs only once, even when calls arrive concurrently.
	 */
	static class ThemeManagerHolder
	{
		static final ThemeManager INSTANCE = new ThemeManager();
	}

	public static ThemeManager getInstance()
	{	return ThemeManagerHolder.INSTANCE;	}

	/**
	 * For built-in themes this is the shared static instance from DefaultPackage or TirtaPackage,
	 * so any change made to it stays for later loads of that theme.
	 */
	private ThemePackage themePackage;
	private SharedPreferences sharedPreferences;

	ThemeManager()
	{
		Log.d(TAG, "-- ThemeManager() --");
		themePackage = new ThemePackage();
		sharedPreferences = null;
	}

	public void changeTheme(String themeId, Context context)
	{
		Log.d(TAG, "-- changeTheme() --");
		if (sharedPreferences == null)
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the loadTheme call below reads the new id back.
		sharedPreferences.edit().putString(THEME_ID, themeId).commit();

		loadTheme(context);
	}

	public ThemePackage getThemePackage()
	{	return this.themePackage;	}

	public boolean isDefaultTheme(Context context)
	{
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString(THEME_ID, "").equals("");
	}

	public void loadTheme(Context context)
	{
		Log.d(TAG, "-- loadTheme() --");

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String themeId = sharedPreferences.getString(THEME_ID, "");

		StorageUtil.createDataDirectory();
		ThemePacker.initThemeDirectory();

		// Empty id is the built-in default, "thmtrt" the built-in Tirta theme, anything else is read from storage
		if (themeId.equals(""))
			loadThemeDefault();
		else if (themeId.equals("thmtrt"))
			loadThemeTirta();
		else
			loadThemeFromStorage(themeId);
	}

	public void loadThemeDefault()
	{
		Log.d(TAG, "-- loadThemeDefault() --");
		themePackage = new ThemePackage();
		themePackage = DefaultPackage.get();
	}

	/**
	 * Uses the cached sharedPreferences with no null check, so it must run after loadTheme or
	 * changeTheme has set that field.
	 */
	public void loadThemeFromStorage(String themeId)
	{
		Log.d(TAG, "-- loadThemeFromStorage() --");

		themePackage = new ThemePackage();
		// On success the saved id is rewritten with the id the read put into the package.
		if (ThemePacker.readFromStorage(themeId, themePackage))
			sharedPreferences.edit().putString(THEME_ID, themePackage.getThemeId()).commit();
		else
		{
			// Reading failed: fall back to the default theme
			sharedPreferences.edit().putString(THEME_ID, "").commit();
			loadThemeDefault();
		}
	}

	public void loadThemeTirta()
	{
		Log.d(TAG, "-- loadThemeTirta() --");
		themePackage = new ThemePackage();
		themePackage = TirtaPackage.get();
	}
}
