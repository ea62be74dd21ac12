package com.dornebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: whether they are granted, asking for them, and reading the answer in
 * onRequestPermissionsResult.
 */
public class MPermsManager {

    public static boolean isPermGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllPermsGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isPermGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPerm(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Asks only for those of the permissions not granted yet. */
    public static void requestPerms(Activity activity, String[] permissions, int requestCode) {
        java.util.List<String> missing = new java.util.ArrayList<String>();
        for (String permission : permissions) {
            if (!isPermGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /** True when every answer is a grant (and there is at least one). */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the answer for this one permission is a grant. */
    public static boolean verifyWithSpecificPermission(int[] grantResults, String[] permissions, String permission) {
        if (grantResults == null || permissions == null) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
