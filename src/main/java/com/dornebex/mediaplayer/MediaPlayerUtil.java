/*
 * Derives a display file name for a Uri. For content Uris it reads the display-name column of the
 * first row returned by the content resolver, and it falls back to the last path segment otherwise
 * or when that lookup yields null.
 */
package com.dornebex.mediaplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class MediaPlayerUtil {
	
	public static String getFileName(Context ctx, Uri uri) {
		String result = null;
	    if (uri.getScheme().equals("content")) {
	        Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
	        try {
	            if (cursor != null && cursor.moveToFirst()) {
	                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }
	    if (result == null) {
	        result = uri.getPath();
	        // For example, the path /storage/clip.mp4 gives clip.mp4, while a path with no slash
	        // is returned whole.
	        int cut = result.lastIndexOf('/');
	        if (cut != -1) {
	            result = result.substring(cut + 1);
	        }
	    }
	    return result;
	}

}
