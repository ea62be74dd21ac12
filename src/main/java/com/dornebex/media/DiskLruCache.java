package com.dornebex.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the caches keep their files.
 */
public class DiskLruCache {

    /**
     * The cache folder of the app on external storage while it is mounted, else the internal one,
     * with uniqueName below it.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base.getPath() + File.separator + uniqueName);
    }
}
