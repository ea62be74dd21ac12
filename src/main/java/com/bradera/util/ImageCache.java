package com.bradera.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the bitmaps an ImageWorker or the sticker loader decoded, sized to an eighth of
 * the heap and counted in bytes.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache =
			new LruCache<String, Bitmap>(Math.max(1, Utils.getMaxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	public void clearCaches() {
		mMemoryCache.evictAll();
	}
}
