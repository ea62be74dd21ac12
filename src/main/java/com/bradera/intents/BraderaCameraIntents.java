/*
 * Holds the camera app's package and editor activity names, and checks whether that package is
 * installed and whether a file name has an extension the editor accepts.
 */
package com.bradera.intents;

import android.content.Context;
import android.content.pm.PackageManager;

public class BraderaCameraIntents {
	public static final String PACKAGE_NAME = "com.bradera.camera";
	public static final String EDITOR_INTENT = PACKAGE_NAME + ".PhotoEditorActivity";
	public static final String NO_FEEDBACK_EDITOR_INTENT = "com.niltava.javana.photo.PhotoEditorActivity";
	
	public static boolean isBraderaCameraInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		
		try {
			pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
	    } 
		catch (PackageManager.NameNotFoundException e) {
	    	return false;
	    }
		return true;
	}
	
	/**
	 * Only these six exact suffixes match, so mixed case such as .Jpg is rejected, and a null
	 * filename throws NullPointerException.
	 */
	public static boolean isPhotoEditorSupported(String filename) {
		return filename.endsWith(".jpg") ||
				filename.endsWith(".png") ||
				filename.endsWith(".JPG") ||
				filename.endsWith(".PNG") ||
				filename.endsWith(".jpeg") ||
				filename.endsWith(".JPEG");
	}
}
