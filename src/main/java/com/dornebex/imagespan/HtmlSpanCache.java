/*
 * Converts HTML to Spanned text and keeps the results, by caller-supplied key, in one static LRU
 * cache of up to 500 entries. Both public methods take the same path: a null key skips the cache,
 * and otherwise the cache is read through a weak reference, rebuilt if missing, and checked for
 * the key. On a miss the HTML is parsed and stored. The two methods share one cache, so one key
 * used for both returns whichever Spanned was stored first.
 */
package com.dornebex.imagespan;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.Spanned;

import com.bradera.model.Message;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;

import java.lang.ref.WeakReference;

public class HtmlSpanCache {
	private static final String TAG = "HtmlSpanCache";
	
	/**
	 * Maximum number of HtmlSpannable Cache. 
	 */
	private final static int MAXIMUM_HTMLSPANNED_CACHE = 500;
	/**
	 * With the default sizeOf each entry counts as one, so the least recently used Spanned is
	 * evicted after 500. This field holds a strong reference to the instance the weak reference
	 * points at.
	 */
	private static LruCache mCache = new LruCache<String, Spanned>(
			MAXIMUM_HTMLSPANNED_CACHE);

	private static WeakReference mHtmlSpanCache = new WeakReference<LruCache>(
			mCache);

	/**
	 * A hit returns the cached Spanned without reading msg, trimQuote or context, so the key must
	 * stand for all of them.
	 */
	public static Spanned formattedQuotedBuilder(String key, Message msg, boolean trimQuote, Context context){
		if(key == null){
			Log.d(TAG, "*** QUOTE NULL KEY ***");
			return Html.fromHtml(QuoteUtils.formattedQuotedBuilder(msg, trimQuote, context).getQuoteMessage());
		}
		if (mHtmlSpanCache == null) {
			Log.d(TAG, "*** QUOTE LRU CREATE ***");
			// just make sure 
			LruCache newCache = new LruCache<String, Spanned>(MAXIMUM_HTMLSPANNED_CACHE);
			mHtmlSpanCache = new WeakReference<LruCache>(newCache);
		}

		// check if the object still alive.
		if (mHtmlSpanCache.get() == null) {
			Log.d(TAG, "*** QUOTE LRU RE-CREATE ***");
			LruCache newCache = new LruCache<String, Spanned>(MAXIMUM_HTMLSPANNED_CACHE);
			mHtmlSpanCache = new WeakReference<LruCache>(newCache);
		}

		LruCache _cache = (LruCache) mHtmlSpanCache.get();
		Spanned sp = (Spanned) _cache.get(key);

		if (sp != null) {
			Log.d(TAG, "-- QUOTE CACHE HIT: key=" + key + "---");
			return sp;
		} else {
			Log.d(TAG, "-- QUOTE CREATE: key=" + key + "---");
			sp = Html.fromHtml(QuoteUtils.formattedQuotedBuilder(msg, trimQuote, context).getQuoteMessage());
			if (key != null && sp != null) {
				try {
					_cache.put(key, sp);
				} catch (Exception e) { 
					// If put throws, every entry is cleared and the parsed sp is still returned,
					// uncached.
					_cache.evictAll();
				}
			}
			return sp;
		}
	}
	
	public static Spanned fromHtml(String key, String source) {

		if (key == null) { // if the key null, just don't cache anything
			return Html.fromHtml(source);
		}

		if (mHtmlSpanCache == null) {
			Log.d(TAG, "*** HTML LRU CREATE ***");
			// just make sure 
			LruCache newCache = new LruCache<String, Spanned>(MAXIMUM_HTMLSPANNED_CACHE);
			mHtmlSpanCache = new WeakReference<LruCache>(newCache);
		}

		// check if the object still alive.
		if (mHtmlSpanCache.get() == null) {
			Log.d(TAG, "*** HTML LRU RE-CREATE ***");
			LruCache newCache = new LruCache<String, Spanned>(MAXIMUM_HTMLSPANNED_CACHE);
			mHtmlSpanCache = new WeakReference<LruCache>(newCache);
		}

		LruCache _cache = (LruCache) mHtmlSpanCache.get();
		Spanned sp = (Spanned) _cache.get(key);

		if (sp != null) {
			Log.d(TAG, "-- CACHE HIT: key=" + key + "---");
			return sp;
		} else {
			Log.d(TAG, "-- CREATE: key=" + key + "---");
			sp = Html.fromHtml(source);
			if (key != null && sp != null) {
				try {
					_cache.put(key, sp);
				} catch (Exception e) { 
					// just take the easy shortcut, clear the whole cache
					_cache.evictAll();
				}
			}
			
			return sp;
		}
	}
}
