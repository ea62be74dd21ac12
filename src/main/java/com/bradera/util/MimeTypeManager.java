/*
 * Keeps one process-wide table that maps file extensions to MIME types. The table is built from
 * the XML resource named "mimeTypes" the first time getInstance runs. Both getMimeType and put
 * work on that shared static table. The constructor is private, so any instance comes from
 * getInstance, which loads the table before returning.
 */
package com.bradera.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeManager {
	private static final String TAG = "MimeTypeManager";

	private static MimeTypeManager instance;
	private static MimeTypes mMimeTypes;


	private MimeTypeManager() {
	}

	public static synchronized MimeTypeManager getInstance(Context _context) {
		if (instance == null) {
			instance = new MimeTypeManager();
	
			// The table is static, so only the Context passed to the first getInstance call is
			// used for loading. Later contexts are ignored.
			if (mMimeTypes == null) {
		        getMimeTypes(_context);
			}
		}
		else {
			Log.d(TAG, "instance exist");
		}
		return instance;
	}

	private static void getMimeTypes(Context _context) {
   		MimeTypeParser mimeTypeParser = new MimeTypeParser();
		int resId = Utils.getApplicationResources(_context, "mimeTypes");
		XmlResourceParser myxml = _context.getResources().getXml(resId);

		// The parser's checked XML and IO exceptions are logged and rethrown as unchecked
		// RuntimeException, so getInstance callers need no try block.
		try {
			mMimeTypes = mimeTypeParser.fromXmlResource(myxml);
	   	} catch (XmlPullParserException exc) {
	   		Log.e(TAG, "PreselectedChannelsActivity: XmlPullParserException", exc);
	       	throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
	   	} catch (IOException e) {
	   		Log.e(TAG, "PreselectedChannelsActivity: IOException", e);
	       	throw new RuntimeException("PreselectedChannelsActivity: IOException");
	   	}
	}

	public String getMimeType(String extension) {
		return mMimeTypes.getMimeType(extension);
	}
	/**
	 * The change goes into the shared table, so every later getMimeType call from any caller sees
	 * it.
	 */
	public void put(String extension, String mimetype) {
		mMimeTypes.put(extension, mimetype);
	}
}
