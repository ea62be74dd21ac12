// Stand-in for the obfuscated analytics tracker of Google Play services analytics, which no
// registry serves under these names. It keeps the current screen name and the hits given to it
// in memory and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ag {
    private String mScreenName;
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    /** Sets the screen the following hits belong to. */
    public synchronized void b(String screenName) {
        mScreenName = screenName;
    }

    /** Records one hit (built by m or q) under the current screen. */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>(hit);
        if (mScreenName != null) {
            copy.put("&cd", mScreenName);
        }
        mHits.add(copy);
    }
}
