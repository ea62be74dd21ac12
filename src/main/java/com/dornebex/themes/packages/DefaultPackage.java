/*
 * Builds the built-in default theme once, in a static initializer that runs on first use of the
 * class, and get hands out that single ThemePackage on every call. Its empty id is the value
 * ThemeManager.loadTheme treats as the default, and its type is "type_include". Each set method
 * replaces one of the blank elements the ThemePackage constructor created. Because every get
 * returns the same object, a caller that changes the returned package changes it for every later
 * get.
 */
package com.dornebex.themes.packages;

import com.dornebex.themes.elements.CoreElement;
import com.dornebex.themes.elements.HomeElement;
import com.dornebex.themes.elements.LaunchScreenElement;
import com.bradera.util.Log;

public class DefaultPackage
{
	private static final String TAG = DefaultPackage.class.getSimpleName();

	/**
	 * Initialized before the static block runs because static initializers execute in textual
	 * order; placed below the block, the block would call setThemeId on null.
	 */
	private static ThemePackage themePackage = new ThemePackage();

	public static ThemePackage get()
	{	return themePackage;	}

	private DefaultPackage()
	{	}

	static
	{
		themePackage.setThemeId("");
		themePackage.setThemeName("Default");
		themePackage.setThemeType("type_include");

		setCoreElement();
		setLaunchScreenElement();
		// The order of these three calls does not matter, since each puts under its own key.
		setHomeElement();
	}

	private static void setCoreElement()
	{
		Log.d(TAG, "-- setCoreElement() --");
		CoreElement coreElement = new CoreElement();
		coreElement.setCoreType("light");
		// Colors are #AARRGGBB strings; for example "#de000000" is black with alpha 0xde, 222 of
		// 255, about 87% opaque.
		coreElement.setColorPrimary("#ffdc443a");
		coreElement.setColorPrimaryDark("#ffb0362e");
		coreElement.setColorPrimaryAlternative("#fffafafa");
		coreElement.setColorPrimaryDarkAlternative("#ffd0d0d0");
		coreElement.setColorAccent("#ff4986e7");
		coreElement.setColorAccentAlternative("#ff558bea");
		coreElement.setColorWindowBackground("#fffafafa");
		coreElement.setColorTextPrimary("#de000000");
		coreElement.setColorTextSecondary("#fffafafa");
		coreElement.setColorEdittextText("#de000000");
		coreElement.setColorEdittextHighlightText("#8a4986e7");
		coreElement.setColorEdittextHintText("#8a000000");

		themePackage.setCore(coreElement);
	}

	private static void setHomeElement()
	{
		Log.d(TAG, "-- setHomeElement() --");
		HomeElement homeElement = new HomeElement();
		// Bitmaps are stored as drawable resource ids in string form
		homeElement.setTabUpdatesBitmapSelected(String.valueOf(2131232235));
		homeElement.setTabUpdatesBitmapUnselected(String.valueOf(2131232236));
		homeElement.setTabChatsBitmapSelected(String.valueOf(2131232229));
		homeElement.setTabChatsBitmapUnselected(String.valueOf(2131232230));
		homeElement.setTabGroupsBitmapSelected(String.valueOf(2131232233));
		homeElement.setTabGroupsBitmapUnselected(String.valueOf(2131232234));
		homeElement.setTabFriendsBitmapSelected(String.valueOf(2131232231));
		homeElement.setTabFriendsBitmapUnselected(String.valueOf(2131232232));
		homeElement.setTabIndicatorColor("#fffafafa");
		homeElement.setNotificationBackgroundColor("#ff4986e7");
		homeElement.setNotificationTextColor("#fffafafa");
		homeElement.setProfileDialogBackground("#fffafafa");
		homeElement.setSearchTextColor("#fffafafa");
		homeElement.setSearchTextHighlightColor("#8a4986e7");
		homeElement.setSearchTextHintColor("#8afafafa");
		homeElement.setSearchTextColorAlternative("#75000000");
		homeElement.setSearchTextHighlightColorAlternative("#8a4986e7");
		homeElement.setSearchTextHintColorAlternative("#75000000");

		themePackage.setHome(homeElement);
	}

	private static void setLaunchScreenElement()
	{
		Log.d(TAG, "-- setLaunchScreenElement() --");
		LaunchScreenElement launchScreenElement = new LaunchScreenElement();
		launchScreenElement.setLaunchType("branded");
		launchScreenElement.setBitmap(String.valueOf(2131232218));
		// An empty logo goes with the "branded" type here, while TirtaPackage's "custom" type sets
		// a logo id.
		launchScreenElement.setlogo("");
		launchScreenElement.setBackgroundColor("#fffafafa");

		themePackage.setLaunchScreen(launchScreenElement);
	}
}
