package com.bradera.util;

/**
 * Helpers for the values of the model objects.
 */
public class Models {

	/** An address with its leading '+' removed ("+628123" gives "628123"). */
	public static String replacePlus(String address) {
		if (address == null) {
			return null;
		}
		return address.replace("+", "");
	}
}
