/*
 * Builds the built-in Tirta theme once, in a static initializer, and returns that single shared
 * ThemePackage from get, in the same way as DefaultPackage. Its id "thmtrt" is the literal
 * ThemeManager.loadTheme matches; if the two differed, a saved Tirta id would go to the storage
 * read instead. Compared with the default, it uses different primary and accent colors and a
 * "custom" launch screen with its own logo.
 */
package com.dornebex.themes.packages;

import com.dornebex.themes.elements.CoreElement;
import com.dornebex.themes.elements.HomeElement;
import com.dornebex.themes.elements.LaunchScreenElement;
import com.bradera.util.Log;

public class TirtaPackage
{
	private static final String TAG = TirtaPackage.class.getSimpleName();

	/**
	 * Must stay above the static block, since static initializers run in textual order.
	 */
	private static ThemePackage themePackage = new ThemePackage();

	public static ThemePackage get()
	{	return themePackage;	}

	private TirtaPackage()
	{	}

	static
	{
		themePackage.setThemeId("thmtrt");
		themePackage.setThemeName("Tirta");
		themePackage.setThemeType("type_include");

		setCoreElement();
		setLaunchScreenElement();
		setHomeElement();
	}

	private static void setCoreElement()
	{
		Log.d(TAG, "-- setCoreElement() --");
		CoreElement coreElement = new CoreElement();
		coreElement.setCoreType("light");
		coreElement.setColorPrimary("#ff0e7ed4");
		coreElement.setColorPrimaryDark("#ff0b65aa");
		coreElement.setColorPrimaryAlternative("#fffafafa");
		coreElement.setColorPrimaryDarkAlternative("#ffd0d0d0");
		coreElement.setColorAccent("#fff5a816");
		coreElement.setColorAccentAlternative("#ff558bea");
		coreElement.setColorWindowBackground("#fffafafa");
		coreElement.setColorTextPrimary("#de000000");
		coreElement.setColorTextSecondary("#fffafafa");
		coreElement.setColorEdittextText("#de000000");
		// Same RGB as the accent "#fff5a816" but with alpha 0x8a, 138 of 255, about 54% opaque.
		coreElement.setColorEdittextHighlightText("#8af5a816");
		coreElement.setColorEdittextHintText("#8a000000");

		themePackage.setCore(coreElement);
	}

	private static void setHomeElement()
	{
		Log.d(TAG, "-- setHomeElement() --");
		HomeElement homeElement = new HomeElement();
		// Bitmaps are stored as drawable resource ids in string form
		homeElement.setTabUpdatesBitmapSelected(String.valueOf(2131233314));
		homeElement.setTabUpdatesBitmapUnselected(String.valueOf(2131233315));
		homeElement.setTabChatsBitmapSelected(String.valueOf(2131233310));
		homeElement.setTabChatsBitmapUnselected(String.valueOf(2131233311));
		homeElement.setTabGroupsBitmapSelected(String.valueOf(2131233312));
		// Only six tab bitmaps are set here; the friends-tab pair stays as the blank HomeElement
		// holds it.
		homeElement.setTabGroupsBitmapUnselected(String.valueOf(2131233313));
		homeElement.setTabIndicatorColor("#fffafafa");
		homeElement.setNotificationBackgroundColor("#fff5a816");
		homeElement.setNotificationTextColor("#fffafafa");
		homeElement.setProfileDialogBackground("#fffafafa");
		homeElement.setSearchTextColor("#fffafafa");
		homeElement.setSearchTextHighlightColor("#8af5a816");
		homeElement.setSearchTextHintColor("#8afafafa");
		homeElement.setSearchTextColorAlternative("#75000000");
		homeElement.setSearchTextHighlightColorAlternative("#8af5a816");
		homeElement.setSearchTextHintColorAlternative("#75000000");

		themePackage.setHome(homeElement);
	}

	private static void setLaunchScreenElement()
	{
		Log.d(TAG, "-- setLaunchScreenElement() --");
		LaunchScreenElement launchScreenElement = new LaunchScreenElement();
		launchScreenElement.setLaunchType("custom");
		launchScreenElement.setBitmap(String.valueOf(2131233308));
		// The "custom" launch type carries both a bitmap id and a separate logo id, where the
		// default's "branded" type leaves the logo empty.
		launchScreenElement.setlogo(String.valueOf(2131233309));
		launchScreenElement.setBackgroundColor("#ffd3e2ed");

		themePackage.setLaunchScreen(launchScreenElement);
	}
}
