package com.bradera.util;

import java.util.regex.Pattern;

/**
 * The patterns CFLinkify and the link preview find links with: the platform's web and e-mail
 * patterns, and the app's own ones for phone numbers, nic ids, @usernames and geo locations.
 */
public class Patterns {
	public static final Pattern WEB_URL = android.util.Patterns.WEB_URL;

	public static final Pattern EMAIL_ADDRESS = android.util.Patterns.EMAIL_ADDRESS;

	/** A phone number, with or without one of the prefixes tel:, telp: or tlp: before it. */
	public static final Pattern PHONE = Pattern.compile(
			"(?i:(?:tel|telp|tlp):)?\\+?[0-9](?:[0-9\\- ]{5,18}[0-9])");

	/** A phone number alone: an optional '+' and 7 to 15 digits. */
	public static final Pattern PHONEONLY = Pattern.compile("\\+?[0-9]{7,15}");

	/** A nic id written as nic:id. */
	public static final Pattern NIC = Pattern.compile("(?i:nic:)[A-Za-z0-9_]+");

	/** A username written as @name: letters, digits and '_' (the characters a username may hold). */
	public static final Pattern USERNAME = Pattern.compile("(?<![A-Za-z0-9_@])@[A-Za-z0-9_]{3,}");

	/** A location written as geo:latitude,longitude. */
	public static final Pattern LOCATION = Pattern.compile(
			"(?i:geo:)-?[0-9]{1,3}(?:\\.[0-9]+)?,-?[0-9]{1,3}(?:\\.[0-9]+)?");
}
