package com.dornebex.media;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps loaded from URLs, held softly so the system may take them back under memory pressure.
 * Workers put while the UI thread reads, so the map is synchronized.
 */
public class MemoryUrlCache {
    private Map mCache = Collections.synchronizedMap(new HashMap());

    /**
     * Null when the url was never put or its bitmap has been collected.
     */
    public Bitmap get(String url) {
        SoftReference ref = (SoftReference) mCache.get(url);
        return ref == null ? null : (Bitmap) ref.get();
    }

    public void put(String url, Bitmap bitmap) {
        mCache.put(url, new SoftReference(bitmap));
    }

    public void clear() {
        mCache.clear();
    }
}
