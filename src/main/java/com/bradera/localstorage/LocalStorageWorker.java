/*
 * Sets the storage root on external storage and passes runnables to the service's local-storage
 * worker, either at once or after a delay in milliseconds. The read and write runnables open their
 * files as root/key. FileOutputStream cannot create a missing parent directory, so init must
 * create the root before any write.
 */
package com.bradera.localstorage;

import android.os.Environment;

import com.bradera.service.CatfishService;

import java.io.File;

/**
 * <p>
 * Title: LocalStorageWorker
 * </p>
 * <p>
 * Description: Posts local storage writing/reading jobs to the service's worker
 * </p>
 */
public class LocalStorageWorker {

    public final static boolean USE_DATABASE_FILE_STORAGE = false;

    public static final String FILESTORAGE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.bradera/storage/";

    protected static CatfishService getCatfishService() {
        return CatfishService.getServiceInstance();
    }

    public static void init() {
        if (!new File(FILESTORAGE_ROOT_PATH).exists()) {
            new File(FILESTORAGE_ROOT_PATH).mkdirs();
        }
    }

    public static void postRunnable(Runnable runnable) {
        getCatfishService().postToLocalStorageWorker(runnable);
    }

    public static void postRunnable(Runnable runnable, long delayMillis) {
        getCatfishService().postDelayedToLocalStorageWorker(runnable, delayMillis);
    }
}
