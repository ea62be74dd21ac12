// Stand-in for the obfuscated event hit builder of Google Play services analytics, which no
// registry serves under these names: category, action and label of an event, built into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class m {
    private final Map<String, String> mParams = new HashMap<String, String>();

    public m() {
        mParams.put("&t", "event");
    }

    /** The event category. */
    public m a(String category) {
        mParams.put("&ec", category);
        return this;
    }

    /** The event action. */
    public m b(String action) {
        mParams.put("&ea", action);
        return this;
    }

    /** The event label. */
    public m c(String label) {
        mParams.put("&el", label);
        return this;
    }

    /** The hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(mParams);
    }
}
