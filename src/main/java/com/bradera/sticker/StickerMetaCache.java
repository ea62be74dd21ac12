/*
 * Keeps parsed sticker metadata in an in-memory LRU map keyed by string. One cache instance
 * survives activity recreation because it is stored in a RetainFragment. findOrCreateCache reuses
 * the fragment's stored object when it is a StickerMetaCache, and otherwise builds and stores a
 * new one. The map's capacity is counted in sticker frames, not bytes. When the params disable the
 * memory cache, getMetadata returns null and every other call does nothing.
 */
package com.bradera.sticker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import com.bradera.util.Log;
import com.bradera.util.RetainFragment;

public class StickerMetaCache implements RetainFragment.ObjectFinalizer {
	private static final String TAG = "StickerMetaCache";

	// Default memory cache size
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; 

	// Default disk cache size
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;

	private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;

	private MetaLruCache mMemoryCache;

	public static StickerMetaCache findOrCreateCache(
			final FragmentActivity activity, final StickerMetaCacheParams cacheParams) {
		RetainFragment mRetainFragment = RetainFragment.findOrCreateRetainFragment(activity.getSupportFragmentManager());
		
		StickerMetaCache metaCache = null;
		// A retained object of another type throws ClassCastException here, and a new cache
		// replaces it below.
		try {
			metaCache = (StickerMetaCache) mRetainFragment.getObject();
		} catch (ClassCastException e) {
			metaCache = null;
		}
		
		if(metaCache == null) {
			Log.d(TAG, "Sticker Meta Cache NOT FOUND !!!: CREATE NEW");
			metaCache = new StickerMetaCache(activity, cacheParams);
			mRetainFragment.setObject(metaCache);
		} else {
			Log.d(TAG, "Sticker Meta Cache FOUND !!!: REUSE");
		}
		
		return metaCache;
	}
	
	public static StickerMetaCache findOrCreateCache(
			final FragmentActivity activity, final String uniqueName) {
		return findOrCreateCache(activity, new StickerMetaCacheParams(uniqueName));
	}
	
	public StickerMetaCache(Context context, StickerMetaCacheParams _cacheParams) {
		init(context, _cacheParams);
	}
	
	public StickerMetaCache(Context context, String _cacheName) {
		StickerMetaCacheParams _cacheParams = new StickerMetaCacheParams(_cacheName);
		init(context, _cacheParams);
	}
	
	private void init(Context context, StickerMetaCacheParams _cacheParams) {
		if (_cacheParams.memoryCacheEnabled) {
			mMemoryCache = new MetaLruCache(this, _cacheParams.memCacheSize);
		}
	}

	public void clearCaches() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}
	
	/**
	 * Get the cached StickerMessageObject for the key, or null if none.
	 */
	public synchronized StickerMessageObject getMetadata(String data) {
		if (mMemoryCache != null) {
			return mMemoryCache.get(data);
		}
		
		return null;
	}

	/* RetainFragment.ObjectFinalizer callback
	 */
	@Override
    public void onObjectDestroyed() {
    }

	/**
	 * Add a StickerMessageObject to the memory cache if the key is not cached yet.
	 */
	public synchronized void putMetadata(String data, StickerMessageObject metaObj) {
		if(data == null || metaObj == null)
			return;
		
		// Add to memory cache
		if (mMemoryCache != null && mMemoryCache.get(data) == null) {
			try {
				mMemoryCache.put(data, metaObj);
			} catch (Exception e) {
				mMemoryCache.evictAll();
			}
		}
	}
	
	public void removeCache(String key) {
		if (mMemoryCache != null) {
			mMemoryCache.remove(key);
		}
	}

	/* LruCache sized by sticker frame count */
	static class MetaLruCache extends LruCache<String, StickerMessageObject> {
	    final StickerMetaCache cache;

		public MetaLruCache(StickerMetaCache cache, int maxSize) {
			super(maxSize);
			this.cache = cache;
		}

		/**
		 * Each entry counts as its frame count, at least one
		 */
		@Override
		protected int sizeOf(String key, StickerMessageObject stickerFile) {
			// Example: under the default maximum of 5,242,880 units, an entry with 12 frames takes
			// 12 units and one with 0 or negative frames takes 1. Eviction therefore starts only
			// when the frames held add up past that maximum.
			return stickerFile.stickerFrameCount <= 0 ? 1 : stickerFile.stickerFrameCount;
		}
	}

	/**
	 * Sticker Meta Cache parameters 
	 */
	public static class StickerMetaCacheParams {
		public String uniqueName;
		/**
		 * Passed to MetaLruCache as its maximum size, so under sizeOf this number counts frames,
		 * not bytes.
		 */
		public int memCacheSize = 1024 * 1024 * 5;
		public boolean memoryCacheEnabled = true;
		
		public StickerMetaCacheParams(String _cacheName) {
			uniqueName = _cacheName;
		}
	}
}
