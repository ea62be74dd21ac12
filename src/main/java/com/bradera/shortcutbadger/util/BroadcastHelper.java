/*
 * Reports whether at least one installed broadcast receiver matches an intent, by asking the
 * package manager with no query flags.
 */
package com.bradera.shortcutbadger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Helper class to check broadcast intents
 */

public class BroadcastHelper {

	public static boolean canResolveBroadcast(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);

		// A null or empty receiver list gives false.
		return receivers != null && receivers.size() > 0;
	}

}
