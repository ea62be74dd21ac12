package com.dornebex.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import com.dornebex.media.DiskLruCache;
import com.dornebex.media.RetainFragment;

/**
 * This class holds a memory cache of long messages.
 */
public class LongMessageCache {
    private static final String TAG = "LongMessageCache";

    // Default memory cache size in bytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; // 5MB

    // Default disk cache size in bytes
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    // Constants to easily toggle various caches
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;

    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;

    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;

    /**
     * Null when the memory cache is disabled, so every method checks for null before using it.
     */
    private LruCache mMemoryCache = null;

    /**
     * Create a new LongMessageCache object using the specified parameters.
     *
     * @param cacheParams The cache parameters to use to initialize the cache
     */
    public LongMessageCache(Context context, LongMessageCacheParams cacheParams) {
        init(context, cacheParams);
    }


    public LongMessageCache(Context context, String uniqueName) {
        init(context, new LongMessageCacheParams(uniqueName));
    }

    /**
     * Find and return an existing LongMessageCache stored in a {@link RetainFragment}, if not found a new one is created using the supplied params and saved to a {@link RetainFragment}.
     *
     * @param activity FragmentActivity the calling Activity.
     * @param cacheParams The cache parameters to use if creating the LongMessageCache.
     * @return An existing or new LongMessageCache.
     */
    public static LongMessageCache findOrCreateCache(FragmentActivity activity, LongMessageCacheParams cacheParams) {
        // Search for, or create an instance of the non-UI RetainFragment to retain the LongMessageCache
        final RetainFragment mRetainFragment =
                RetainFragment.findOrCreateRetainFragment(activity.getSupportFragmentManager());

        // See if we already have a LongMessageCache stored in RetainFragment
        LongMessageCache cache = null;
        // A retained object of another type counts as no cache. It is then replaced below.
        try {
            cache = (LongMessageCache) mRetainFragment.getObject();
        } catch (ClassCastException ignored) {
        }

        // No existing LongMessageCache, create one and store it in the RetainFragment
        if (cache == null) {
            cache = new LongMessageCache(activity, cacheParams);
            mRetainFragment.setObject(cache);
        }

        return cache;
    }

    public static LongMessageCache findOrCreateCache(FragmentActivity activity, String uniqueName) {
        return findOrCreateCache(activity, new LongMessageCacheParams(uniqueName));
    }

    private void init(Context context, LongMessageCacheParams cacheParams) {
        // Resolve the disk cache directory
        DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueName);
        if (cacheParams.memoryCacheEnabled) {
            // The limit is measured in the units of sizeOf, which are bytes. The default is 5 *
            // 1024 * 1024 = 5,242,880.
            mMemoryCache = new LruCache<String, String>(cacheParams.memCacheSize) {
                /**
                 * Measure item size in bytes rather than number of entries
                 */
                @Override
                protected int sizeOf(String key, String value) {
                    // Counts encoded bytes in the platform default charset, not characters. In
                    // UTF-8, "héllo" counts as 6.
                    return value.getBytes().length;
                }
            };
        }
    }

    public void addMessageToCache(String key, String msg) {
        // Add to memory cache
        if (key == null) return;
        if (msg == null) return;
        // An existing entry is never overwritten. To change a message, call removeCache first.
        if (mMemoryCache != null && mMemoryCache.get(key) == null) {
            try {
                mMemoryCache.put(key, msg);
            } catch (Exception e){
                // when adding fails, clear all
                mMemoryCache.evictAll();
            }
        }
    }

    public void clearCaches() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Get from memory cache.
     *
     * @param data Unique identifier for which item to get
     * @return The message if found in cache, null otherwise
     */
    public String getMessageFromMemCache(String data) {
        if (mMemoryCache != null) {
            // LruCache rejects a null key with NullPointerException, so data must not be null.
            final String memMsg = (String)mMemoryCache.get(data);
            if (memMsg != null) {
                return memMsg;
            }
        }
        return null;
    }

    public void removeCache(String key) {
        if (mMemoryCache != null) {
            // A null key throws NullPointerException, as in get.
            mMemoryCache.remove(key);
        }
    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class LongMessageCacheParams {
        public String uniqueName;
        /**
         * Maximum size of the memory cache in bytes.
         */
        public int memCacheSize;
        public int diskCacheSize;
        public boolean memoryCacheEnabled;
        public boolean diskCacheEnabled;
        public boolean clearDiskCacheOnStart;

        /**
         * Fills every field from the class defaults. Only the name is given by the caller.
         */
        public LongMessageCacheParams(String uniqueName) {
            this.memCacheSize = DEFAULT_MEM_CACHE_SIZE;
            this.diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
            this.memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
            this.diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
            this.clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;
            this.uniqueName = uniqueName;
        }
    }
}
