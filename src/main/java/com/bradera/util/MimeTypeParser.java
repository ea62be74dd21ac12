package com.bradera.util;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the mime type table from an XML resource of the form
 * {@code <MimeTypes><type extension=".png" mimetype="image/png"/>...</MimeTypes>}.
 */
public class MimeTypeParser {
	public static final String TAG_TYPE = "type";
	public static final String ATTR_EXTENSION = "extension";
	public static final String ATTR_MIMETYPE = "mimetype";

	public MimeTypes fromXmlResource(XmlResourceParser xpp) throws XmlPullParserException, IOException {
		MimeTypes mimeTypes = new MimeTypes();
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && TAG_TYPE.equals(xpp.getName())) {
				String extension = xpp.getAttributeValue(null, ATTR_EXTENSION);
				String mimetype = xpp.getAttributeValue(null, ATTR_MIMETYPE);
				if (extension != null && mimetype != null) {
					mimeTypes.put(extension, mimetype);
				}
			}
			eventType = xpp.next();
		}
		return mimeTypes;
	}
}
