// Stand-in for the obfuscated analytics entry point of Google Play services analytics, which no
// registry serves under these names. A plain tracking service that sends nothing anywhere: it
// hands out one tracker per configuration resource.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class h {
    private static h sInstance;
    private final Map<Integer, ag> mTrackers = new HashMap<Integer, ag>();

    private h() {
    }

    /** The analytics instance of the app. */
    public static synchronized h a(Context context) {
        if (sInstance == null) {
            sInstance = new h();
        }
        return sInstance;
    }

    /** The tracker configured by the given XML resource. */
    public synchronized ag a(int configResId) {
        ag tracker = mTrackers.get(configResId);
        if (tracker == null) {
            tracker = new ag();
            mTrackers.put(configResId, tracker);
        }
        return tracker;
    }
}
