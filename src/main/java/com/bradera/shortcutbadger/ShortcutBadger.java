package com.bradera.shortcutbadger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bradera.shortcutbadger.util.BroadcastHelper;
import com.bradera.util.Log;

/**
 * Puts the unread count on the app's launcher icon with the badge broadcast that launchers listen
 * for. Launchers without badge support simply do not receive it.
 */
public final class ShortcutBadger {
    private static final String TAG = "ShortcutBadger";

    private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
    private static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
    private static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

    private ShortcutBadger() {
    }

    /** Sets the badge to count (0 removes it); false when no launcher takes the badge. */
    public static boolean applyCount(Context context, int count) {
        try {
            ComponentName component = getLauncherComponent(context);
            if (component == null) {
                throw new ShortcutBadgeException("No launcher activity for " + context.getPackageName());
            }
            Intent intent = new Intent(INTENT_ACTION);
            intent.putExtra(INTENT_EXTRA_BADGE_COUNT, count);
            intent.putExtra(INTENT_EXTRA_PACKAGENAME, component.getPackageName());
            intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, component.getClassName());
            if (!BroadcastHelper.canResolveBroadcast(context, intent)) {
                throw new ShortcutBadgeException("No receiver for " + INTENT_ACTION);
            }
            context.sendBroadcast(intent);
            return true;
        } catch (ShortcutBadgeException e) {
            Log.d(TAG, "Unable to execute badge: " + e.getMessage());
            return false;
        }
    }

    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    /**
     * The badge that goes with a notification: the launchers this class speaks to take the count
     * from the broadcast, so the notification itself is shown as usual by its poster.
     */
    public static void applyNotification(Context context, Notification notification, int count) {
        applyCount(context, count);
    }

    private static ComponentName getLauncherComponent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
