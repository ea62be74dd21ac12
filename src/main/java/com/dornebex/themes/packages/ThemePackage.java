/*
 * Holds one theme: an id, a name and a type, plus three Element objects stored in a map under the
 * keys "core", "launch_screen" and "home". The constructor puts a blank element under each key,
 * and the setters only replace entries, so all three keys are present from construction on. toJson
 * writes each element's item map as a flat object inside a "root" wrapper. fromJson reads that
 * wrapper back through the JSONObject setters, which build new elements from fixed key names,
 * while the typed setters used by the built-in packages store an element as given.
 */
package com.dornebex.themes.packages;

import com.dornebex.themes.elements.CoreElement;
import com.dornebex.themes.elements.Element;
import com.dornebex.themes.elements.HomeElement;
import com.dornebex.themes.elements.LaunchScreenElement;
import com.bradera.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePackage
{
	public static final String TAG = ThemePackage.class.getSimpleName();

	public static final String ROOT = "root";
	public static final String THEME_ID = "theme_id";
	public static final String THEME_NAME = "theme_name";
	public static final String THEME_TYPE = "theme_type";
	public static final String TYPE_INCLUDE = "type_include";
	public static final String TYPE_DOWNLOAD = "type_download";
	
	/**
	 * Raw map from key string to Element; get and the typed getters cast on the way out, so only
	 * an Element of the matching subclass may go under each key.
	 */
	private HashMap elements = new HashMap();

	private String themeId;
	private String themeName;
	private String themeType;

	/**
	 * Blank elements go in first so that every key exists before any setter or getter runs.
	 */
	public ThemePackage()
	{
		initCore();
		initLaunchScreen();
		initHome();
	}

	private boolean contains(String type)
	{
		Log.d(TAG, "-- contains() --");
		return elements.containsKey(type);
	}

	private Element get(String type)
	{
		Log.d(TAG, "-- get() --");
		return (Element) elements.get(type);
	}

	private void initCore()
	{	set("core", new CoreElement());	}

	private void initHome()
	{	set("home", new HomeElement());	}

	private void initLaunchScreen()
	{	set("launch_screen", new LaunchScreenElement());	}

	private void set(String type, Element element)
	{
		Log.d(TAG, "-- set() --");
		elements.put(type, element);
	}

	/**
	 * Copies every entry of the element's getItems map into a new JSONObject, using the item keys
	 * as JSON keys, so the element's item names decide this part of the layout.
	 */
	private JSONObject toJsonObject(String type) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();

		Iterator it = get(type).getItems().entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry pair = (Map.Entry)it.next();
			jsonObject.put((String)pair.getKey(), pair.getValue());
			it.remove();
		}

		return jsonObject;
	}

	/**
	 * Expects the layout toJson writes:
	 * {"root":{"theme_id":..,"theme_name":..,"theme_type":..,"core":{..},"launch_screen":{..},"home":{..}}}.
	 * Malformed text throws from the JSONObject constructor. A missing key inside root also
	 * throws, and the package keeps the values it had before the call.
	 */
	public void fromJson(String json) throws JSONException
	{
		// Malformed text throws here, before any field is saved or changed, so nothing needs
		// restoring.
		JSONObject jsonObject = new JSONObject(json), theme;
		// A copy, not the same reference: set puts into the live map in place, so only a separate
		// map still holds the old Element objects once setCore has run.
		HashMap previousElements = new HashMap(elements);
		String previousId = this.themeId, previousName = this.themeName, previousType = this.themeType;

		try
		{
			theme = jsonObject.getJSONObject(ROOT);
			this.themeId = theme.getString(THEME_ID);
			this.themeName = theme.getString(THEME_NAME);
			this.themeType = theme.getString(THEME_TYPE);

			JSONObject core;
			JSONObject launchScreen;
			JSONObject home;

			core = theme.getJSONObject("core");
			launchScreen = theme.getJSONObject("launch_screen");
			home = theme.getJSONObject("home");

			// Id, name and type are already replaced at this point, and core may be swapped
			// before a later element fails; the catch puts the previous values back.
			setCore(core);
			setLaunchScreen(launchScreen);
			setHome(home);
		}
		catch (JSONException e)
		{
			elements = previousElements;
			this.themeId = previousId;
			this.themeName = previousName;
			this.themeType = previousType;
			// Rethrown after the restore so the caller still learns that the text was rejected.
			throw e;
		}
	}

	/**
	 * Yields null only when the key is absent, which the constructor prevents; a null stored
	 * through setCore(null) would also come back as null.
	 */
	public CoreElement getCore()
	{	return contains("core") ? (CoreElement)get("core") : null;	}

	public HomeElement getHome()
	{	return contains("home") ? (HomeElement)get("home") : null;	}

	public LaunchScreenElement getLaunchScreen()
	{	return contains("launch_screen") ? (LaunchScreenElement)get("launch_screen") : null;	}

	public String getThemeId()
	{	return this.themeId;	}

	public String getThemeName()
	{	return this.themeName;	}

	public String getThemeType()
	{	return this.themeType;	}

	public void setCore(CoreElement core)
	{	set("core", core);	}

	public void setCore(JSONObject core) throws JSONException
	{
		CoreElement element = new CoreElement();

		// Each getString throws on a missing key before setCore is reached, so a half-filled
		// element is never stored, and fromJson then restores the rest.
		element.setCoreType(core.getString("core_type"));
		element.setColorPrimary(core.getString("color_primary"));
		element.setColorPrimaryDark(core.getString("color_primary_dark"));
		element.setColorPrimaryAlternative(core.getString("color_primary_alternative"));
		element.setColorPrimaryDarkAlternative(core.getString("color_primary_dark_alternative"));
		element.setColorAccent(core.getString("color_accent"));
		element.setColorAccentAlternative(core.getString("color_accent_alternative"));
		element.setColorWindowBackground(core.getString("color_window_background"));
		element.setColorTextPrimary(core.getString("color_text_primary"));
		element.setColorTextSecondary(core.getString("color_text_secondary"));
		element.setColorEdittextText(core.getString("color_edittext_text"));
		element.setColorEdittextHighlightText(core.getString("color_edittext_hightlight_text"));
		element.setColorEdittextHintText(core.getString("color_edittext_hint_text"));

		setCore(element);
	}

	public void setHome(HomeElement home)
	{	set("home", home);	}

	public void setHome(JSONObject home) throws JSONException
	{
		HomeElement element = new HomeElement();

		element.setTabUpdatesBitmapSelected(home.getString("tab_updates_bitmap_selected"));
		element.setTabUpdatesBitmapUnselected(home.getString("tab_updates_bitmap_unselected"));
		element.setTabChatsBitmapSelected(home.getString("tab_chats_bitmap_selected"));
		element.setTabChatsBitmapUnselected(home.getString("tab_chats_bitmap_unselected"));
		element.setTabGroupsBitmapSelected(home.getString("tab_groups_bitmap_selected"));
		element.setTabGroupsBitmapUnselected(home.getString("tab_groups_bitmap_unselected"));
		// The friends tab bitmaps may be absent (the Tirta package sets none) and then read as null.
		element.setTabFriendsBitmapSelected(home.optString("tab_friends_bitmap_selected", null));
		element.setTabFriendsBitmapUnselected(home.optString("tab_friends_bitmap_unselected", null));
		element.setTabIndicatorColor(home.getString("tab_indicator_color"));
		element.setNotificationBackgroundColor(home.getString("notification_background_color"));
		element.setNotificationTextColor(home.getString("notification_text_color"));
		element.setProfileDialogBackground(home.getString("profile_dialog_background"));
		element.setSearchTextColor(home.getString("search_text_color"));
		element.setSearchTextHighlightColor(home.getString("search_text_highlight_color"));
		element.setSearchTextHintColor(home.getString("search_text_hint_color"));
		element.setSearchTextColorAlternative(home.getString("search_text_color_alternative"));
		element.setSearchTextHighlightColorAlternative(home.getString("search_text_highlight_color_alternative"));
		element.setSearchTextHintColorAlternative(home.getString("search_text_hint_color_alternative"));

		setHome(element);
	}

	public void setLaunchScreen(LaunchScreenElement launchScreen)
	{	set("launch_screen", launchScreen);	}

	public void setLaunchScreen(JSONObject launchScreen) throws JSONException
	{
		LaunchScreenElement element = new LaunchScreenElement();

		element.setLaunchType(launchScreen.getString("launch_type"));
		element.setBitmap(launchScreen.getString("bitmap"));
		// Required like the other three keys, so an empty logo, as in the default package, must be
		// written as "" rather than left out.
		element.setlogo(launchScreen.getString("logo"));
		element.setBackgroundColor(launchScreen.getString("background_color"));

		setLaunchScreen(element);
	}

	public void setThemeId(String themeId)
	{	this.themeId = themeId;	}

	public void setThemeName(String themeName)
	{	this.themeName = themeName;	}

	public void setThemeType(String themeType)
	{	this.themeType = themeType;	}

	public String toJson()
	{
		JSONObject mainObject = new JSONObject();
		JSONObject themeInfoObject = new JSONObject();

		try
		{
			// Android's JSONObject.put drops the key when given null, so a package whose id, name
			// or type was never set writes text that fromJson rejects, since fromJson reads all
			// three with getString.
			themeInfoObject.put(THEME_ID, this.themeId);
			themeInfoObject.put(THEME_NAME, this.themeName);
			themeInfoObject.put(THEME_TYPE, this.themeType);
			themeInfoObject.put("core", toJsonObject("core"));
			themeInfoObject.put("launch_screen", toJsonObject("launch_screen"));
			themeInfoObject.put("home", toJsonObject("home"));

			mainObject.put(ROOT, themeInfoObject);
			return mainObject.toString();
		}
		catch (JSONException e)
		{
			// Any failure while building yields null instead of a partial string, so callers must
			// check for null.
			return null;
		}
	}
}
