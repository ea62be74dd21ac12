package com.bradera.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import com.dornebex.media.DiskLruCache;

/**
 * String-keyed cache of Spannable messages. Only the in-memory LRU is built; the disk settings in
 * params are stored but not used here.
 */
public class SpannableMessageCache {

    private static final String TAG = "SpannableMessageCache";

    // Default memory cache size in bytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; // 5MB

    // Default disk cache size in bytes
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    // Default clear disk cache onStart option
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;

    // Default Memory Enable option
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;

    // Default Disk Cache option
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;

    // LRU cache
    private android.support.v4.util.LruCache mMemoryCache = null;

    public SpannableMessageCache(Context context, SpannableMessageCacheParams params) {
        init(context, params);
    }

    public SpannableMessageCache(Context context, String uniqueName) {
        init(context, new SpannableMessageCacheParams(uniqueName));
    }

    /**
     * The cache lives in a retained fragment, so it survives configuration changes. Params apply
     * only on the first call; later calls return the existing cache.
     */
    public static SpannableMessageCache findOrCreateCache(
            FragmentActivity activity, SpannableMessageCacheParams params) {

        // Search our retained cache fragment which holds the memory cache
        RetainFragment mRetainFragment = RetainFragment.findOrCreateRetainFragment(activity.getSupportFragmentManager());
        SpannableMessageCache cache = (SpannableMessageCache) mRetainFragment.getObject();
        // No cache found, so create one and attach it to the retained fragment for re-use on rotate
        if (cache == null) {
            cache = new SpannableMessageCache(activity, params);
            mRetainFragment.setObject(cache);
        }
        return cache;

    }

    public static SpannableMessageCache findOrCreateCache(FragmentActivity activity, String uniqueName) {
        return findOrCreateCache(activity, new SpannableMessageCacheParams(uniqueName));
    }

    private void init(Context context, SpannableMessageCacheParams params) {

        DiskLruCache.getDiskCacheDir(context, params.uniqueName);

        // ADDS IN-MEMORY CACHE.

        if (params.memoryCacheEnabled) {
            // When memoryCacheEnabled is false, mMemoryCache stays null and every method below
            // does nothing or returns null.
            mMemoryCache = new android.support.v4.util.LruCache<String, Spannable>(params.memCacheSize) {
                @Override
                protected int sizeOf(String key, Spannable value) {

                    // The cache size (actual size in ram occupied) will be measured in bytes,
                    // rather than number of items.

                    String stringMessage = value.toString();

                    byte[] bytes = stringMessage.getBytes();

                    return  bytes.length;
                }
            };
        }
    }

    public void addMessageToCache(String data, Spannable value) {

        if (data != null && value != null) {

            // Add to in-memory cache.
            if (mMemoryCache != null && mMemoryCache.get(data) == null) {
                 try {
                     mMemoryCache.put(data, value);
                 } catch (Exception e) {
                     // on failure, empty the cache
                     mMemoryCache.evictAll();
                 }
            }
        }
    }

    public void clearCaches() {
        if(mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Returns null when the key is absent or caching is off. A null key makes LruCache.get throw.
     */
    public Spannable getMessageFromMemCache(String data) {

        // Look up the memory cache.

        Spannable memSpannable = null;

        if( mMemoryCache != null) {
            memSpannable = (Spannable) mMemoryCache.get(data);
            if (memSpannable != null)
                return  memSpannable;
        }

        return null;
    }

    public void removeCache(String key) {

        if( mMemoryCache != null) {
            mMemoryCache.remove(key);
        }

    }

    public static class SpannableMessageCacheParams {

        /**
         * These defaults match the constants above.
         */
        public int memCacheSize = 1024 * 1024 * 5; // 5MB
        public int diskCacheSize = 1024 * 1024 * 10; // 10MB
        public String uniqueName;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public boolean clearDiskCacheOnStart = false;

        public SpannableMessageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }

    }
}
