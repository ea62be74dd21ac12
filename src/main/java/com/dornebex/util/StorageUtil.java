/*
 * Builds the app's data directory path and creates that folder on demand. The path is a fixed
 * folder under external storage when that storage is mounted writable, and otherwise under the
 * device data directory.
 */
package com.dornebex.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtil {

    private static final String TAG = StorageUtil.class.getSimpleName();

    private static final String PACKAGE_NAME = "com.bradera";

    private static final String DATA_DIR = "/Android/data/" + PACKAGE_NAME + "/";

    private StorageUtil() {

    }
    /**
     * The storage state is checked on each call, so the chosen root can differ between calls if
     * the state changes.
     */
    private static String getRootPath() {
        File rootPath;
        if (isExternalStorageWritable()) {
            rootPath = Environment.getExternalStorageDirectory();
        } else {
            rootPath = Environment.getDataDirectory();
        }
        return rootPath.getAbsolutePath();
    }

    /**
     * Read-only mounted media counts as readable here, unlike in the writable check below.
     */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * Returns true only when this call made the directory; an existing directory and a failed
     * mkdirs both give false.
     */
    public static boolean createDataDirectory(){
        String dataFileDirectoryPath  = getDataDirectoryPath();
        File dataDir = new File(dataFileDirectoryPath);
        boolean dataDirCreated = false;
        if (!dataDir.exists()) {
            dataDirCreated = dataDir.mkdirs();
        }

        return dataDirCreated;
    }

    public static String getDataDirectoryPath(){
        return getRootPath() + DATA_DIR;
    }

}
