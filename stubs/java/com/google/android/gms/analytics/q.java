// Stand-in for the obfuscated screen view hit builder of Google Play services analytics, which no
// registry serves under these names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class q {
    /** The screen view hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
