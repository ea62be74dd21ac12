package com.dornebex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

/**
 * This class holds a memory cache of bitmaps, shared by the image loaders of one screen.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    // Default memory cache size in bytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; // 5MB

    // Default disk cache size in bytes
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    // Constants to easily toggle various caches
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;

    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;

    /**
     * Null when the memory cache is disabled, so every method checks for null before using it.
     */
    private LruCache mMemoryCache = null;

    public ImageCache(Context context, ImageCacheParams cacheParams) {
        init(context, cacheParams);
    }

    /**
     * Find and return an existing ImageCache stored in a {@link RetainFragment}, if not found a new
     * one is created using the supplied params and saved to a {@link RetainFragment}, so that it
     * lives through a configuration change.
     */
    public static ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams cacheParams) {
        final RetainFragment mRetainFragment =
                RetainFragment.findOrCreateRetainFragment(activity.getSupportFragmentManager());

        ImageCache cache = null;
        // A retained object of another type counts as no cache. It is then replaced below.
        try {
            cache = (ImageCache) mRetainFragment.getObject();
        } catch (ClassCastException ignored) {
        }

        if (cache == null) {
            cache = new ImageCache(activity, cacheParams);
            mRetainFragment.setObject(cache);
        }

        return cache;
    }

    private void init(Context context, ImageCacheParams cacheParams) {
        // Resolve the disk cache directory
        DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueName);
        if (cacheParams.memoryCacheEnabled) {
            mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
                /**
                 * Measure item size in bytes rather than number of entries
                 */
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) return;
        // An existing entry is never overwritten. To change a bitmap, call removeCache first.
        if (mMemoryCache != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * The bitmap if found in the memory cache, null otherwise.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache != null && key != null) {
            return (Bitmap) mMemoryCache.get(key);
        }
        return null;
    }

    public void removeCache(String key) {
        if (mMemoryCache != null && key != null) {
            mMemoryCache.remove(key);
        }
    }

    public void clearCaches() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class ImageCacheParams {
        public String uniqueName;
        /**
         * Maximum size of the memory cache in bytes.
         */
        public int memCacheSize;
        public int diskCacheSize;
        public boolean memoryCacheEnabled;
        public boolean diskCacheEnabled;

        public ImageCacheParams(String uniqueName) {
            this.memCacheSize = DEFAULT_MEM_CACHE_SIZE;
            this.diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
            this.memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
            this.diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
            this.uniqueName = uniqueName;
        }
    }
}
