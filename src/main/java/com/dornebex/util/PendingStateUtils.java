/*
 * Stores a pending action and its data as extras on the Activity's own Intent, so they can be read
 * back later from that Activity. The state is one of the PENDING_STATE constants. setPendingData
 * and getPendingData handle a string only for the photo and video states and ignore every other
 * state.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.Intent;

public class PendingStateUtils {

    public static final String EXTRA_PENDING_STATE = "PENDING_STATE";
    public static final String EXTRA_TAKE_PHOTO = "TAKE_PHOTO_URI";
    public static final String EXTRA_TAKE_VIDEO = "TAKE_VIDEO_URI";

    /**
     * At -1, NONE stays distinct from DELETE at 0 and acts as the default when no extra is set.
     */
    public static final int PENDING_STATE_NONE = -1;
    public static final int PENDING_STATE_DELETE = 0;
    public static final int PENDING_STATE_TAKE_PHOTO = 1;
    public static final int PENDING_STATE_TAKE_VIDEO = 2;

    public static void setPendingState(Activity activity, int state) {
        // This changes the extras of the Intent returned by getIntent; it does not deliver a new
        // intent.
        activity.getIntent().putExtra(EXTRA_PENDING_STATE, state);
    }

    public static int getPendingState(Activity activity) {
        return activity.getIntent().getIntExtra(
                EXTRA_PENDING_STATE, PendingStateUtils.PENDING_STATE_NONE);
    }

    /**
     * For the photo and video states, data must be a String or null, otherwise the cast throws
     * ClassCastException. Other states, including DELETE, store nothing.
     */
    public static void setPendingData(Activity activity, int state, Object data) {
        switch(state) {
            case PENDING_STATE_TAKE_PHOTO:
                activity.getIntent().putExtra(
                        EXTRA_TAKE_PHOTO, (String)data);
                break;
            case PENDING_STATE_TAKE_VIDEO:
                activity.getIntent().putExtra(
                        EXTRA_TAKE_VIDEO, (String)data);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for any other state, and null for photo or video when nothing was ever stored.
     */
    public static Object getPendingData(Activity activity, int state) {
        switch(state) {
            case PENDING_STATE_TAKE_PHOTO:
                return activity.getIntent().getStringExtra(
                        EXTRA_TAKE_PHOTO);
            case PENDING_STATE_TAKE_VIDEO:
                return activity.getIntent().getStringExtra(
                        EXTRA_TAKE_VIDEO);
            default:
                break;
        }

        return null;
    }

    public static void resetPendingState(Activity activity) {
        // Writes only when a state other than NONE is set.
        if(getPendingState(activity) != PENDING_STATE_NONE) {
            setPendingState(activity, PENDING_STATE_NONE);
        }
    }

    public static void resetPendingData(Activity activity) {
        // Stores empty strings instead of removing the extras, so getPendingData then returns ""
        // rather than null.
        activity.getIntent().putExtra(EXTRA_TAKE_PHOTO, "");
        activity.getIntent().putExtra(EXTRA_TAKE_VIDEO, "");
    }
}
