package com.bradera.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MimeTypes {
	
	private Map mMimeTypes = new HashMap();
	
	public MimeTypes() {
	}
	
	public String getMimeType(String filename) {
		String extension = FileUtils.getExtension(filename);
		String mimetype = "*/*";
		if (extension.length() > 0) {
			// substring(1) drops the extension's first character before the platform lookup, so an
			// empty extension skips that lookup entirely.
			mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
			if (mimetype != null)
				return mimetype;			
		}
		extension = extension.toLowerCase(Locale.US);
		mimetype = (String) mMimeTypes.get(extension);		
		if (mimetype == null)
			mimetype = "*/*";
		return mimetype;		
	}
	
	public void put(String extension, String mimeType) {
		mimeType = mimeType.toLowerCase(Locale.US);
		mMimeTypes.put(extension, mimeType);
	}
}
