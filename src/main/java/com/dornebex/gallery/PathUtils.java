package com.dornebex.gallery;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bradera.util.MediaFilePath;

/**
 * The file path behind a content Uri picked from the gallery or the camera.
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        return MediaFilePath.getPath((Activity) context, uri);
    }
}
