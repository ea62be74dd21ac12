/*
 * Resolves a content Uri to a file path in three steps: it asks FileUtils.getPath first, then cuts
 * a media segment out of the Uri path and looks up its thumbnail DATA column, and finally falls
 * back to the raw Uri path.
 */
package com.bradera.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaFilePath {

	public static String getPath(Activity activity, Uri uri) { 
		String uriPath = FileUtils.getPath(activity, uri);
		if (uriPath != null)
			return uriPath;
        String argUri = uri.getPath();
        {
			final String START_DELIM = "external/";
			final String END_DELIM = "/ACTUAL";
			int indexStart = argUri.indexOf(START_DELIM);
			int indexEnd = argUri.indexOf(END_DELIM);
			if (indexStart != -1 && indexEnd != -1) {
				// The substring keeps "external/" and drops "/ACTUAL", so a path like
				// "/x/external/images/media/5/ACTUAL" yields "external/images/media/5", which
				// becomes the new path under the "media" authority.
				String imageID = argUri.substring(indexStart, indexEnd);
				Uri.Builder builder = uri.buildUpon();
				builder.path(imageID);
				builder.authority("media");
				String[] projection = { MediaStore.Images.Thumbnails.DATA };
				Cursor cursor = activity.managedQuery(builder.build(), projection, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
					if (cursor.moveToFirst()) {
						String path = cursor.getString(columnIndex);
						if (path != null) {
							return path;
						}
					}
				}				
			}
		}
		// Reached when either delimiter is missing, the query returns no cursor or no rows, or the
		// DATA value is null.
		return uri.getPath();
	}
}
