/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package com.bradera.shortcutbadger;

public class ShortcutBadgeException extends Exception {
	public ShortcutBadgeException(String message) {
		super(message);
	}
	public ShortcutBadgeException(String message, Exception e) {
		super(message, e);
	}
}
