package com.bradera.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Badger Interface
 */
public interface Badger {
	
	/**
     * Sends the default broadcast intent for changing the badge
     * number to all apps on the system.
     *
     * @param context Caller context
     * @param componentName App ComponentName
     * @param badgeCount Desired badge number
     */

	public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

	/**
	 * Provides the list of supported launchers for the specified Badger
	 */
	public List getSupportLaunchers();
    
}
