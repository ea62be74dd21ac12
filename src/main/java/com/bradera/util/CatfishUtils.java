package com.bradera.util;

/**
 * Names shared between screens.
 */
public class CatfishUtils {
	/** Intent extra holding the User whose chat page is opened. */
	public static final String CHATPAGE_USER = "chatpage_user";
}
