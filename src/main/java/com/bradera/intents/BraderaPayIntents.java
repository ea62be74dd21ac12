/*
 * Names the pay app's package and its home action, and reports whether that package is installed
 * by asking PackageManager for its info.
 */
package com.bradera.intents;

import android.content.Context;
import android.content.pm.PackageManager;

public class BraderaPayIntents {
	public static final String PACKAGE_NAME = "com.bradera.pay";
	public static final String HOME_INTENT = "com.bradera.ui.EWALLET_HOME";
	public static final String VA_TO_VA_INTENT = "com.bradera.ui.EWALLET_HOME";
	
	public static boolean isBraderaPayInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		
		try {
			pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
	    } 
		catch (PackageManager.NameNotFoundException e) {
	    	return false;
	    }
		return true;
	}
}
