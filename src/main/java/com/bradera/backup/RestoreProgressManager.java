/*
 * Tracks restore progress as two persisted counters, items processed and items expected, in the
 * "progress_restore" preferences file, plus a restore flag kept in CatfishPreferences. Callers set
 * the expected total with setProcessCount and reset or set the processed count with
 * setNumberProcesssed. Each processed item then calls IncrementAndSignal, which bumps the
 * processed count and reports a percentage to the running CatfishService. That reporting happens
 * only while the flag read by getRestoredDataStatus is true.
 */
package com.bradera.backup;

import android.content.SharedPreferences;

import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

public class RestoreProgressManager extends BraderaBackupHelper {
    public static final String TAG = RestoreProgressManager.class.getSimpleName();
    private static String PREFS_FILE_NAME_PROGRESS_RESTORE = "progress_restore";
    private static String PREFS_RESTORE_NUMBER_PROCCESSED = "restore_data_number_processed";
    private static String PREFS_RESTORE_PROCESS_COUNT = "restore_data_process_count";
    private static String PREFS_RESTORE_PROCESSED = "restore_data_processed";

    /**
     * Yields 0 when the preferences object is null or no total has been stored yet.
     */
    public static long getProcessCount() {
        SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences(PREFS_FILE_NAME_PROGRESS_RESTORE, 0);
        if (prefs == null)
            return 0;
        return prefs.getLong(PREFS_RESTORE_PROCESS_COUNT, 0);
    }

    /**
     * With increment true, the value is written back with a synchronous commit before it is
     * returned, so the returned number matches what later reads see.
     */
    public static long getNumberProcesssed(boolean increment) {
        SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences(PREFS_FILE_NAME_PROGRESS_RESTORE, 0);
        if (prefs == null)
            return 0;
        long result = prefs.getLong(PREFS_RESTORE_NUMBER_PROCCESSED, 0);

        if (increment) {
            ++result;
            prefs.edit().putLong(PREFS_RESTORE_NUMBER_PROCCESSED, result).commit();
            Log.d(TAG, "..... " + PREFS_RESTORE_NUMBER_PROCCESSED + ": " + result);
        }
        return result;
    }

    public static void setNumberProcesssed(long count) {
        SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences(PREFS_FILE_NAME_PROGRESS_RESTORE, 0);
        if (prefs == null)
            return;
        prefs.edit().putLong(PREFS_RESTORE_NUMBER_PROCCESSED, count).commit();
    }

    /**
     * With increase true the count is added to the stored total, so a stored 5 plus 3 becomes 8;
     * otherwise the total is overwritten.
     */
    public static void setProcessCount(long count, boolean increase) {
        SharedPreferences prefs = CatfishService.getServiceInstance().getSharedPreferences(PREFS_FILE_NAME_PROGRESS_RESTORE, 0);
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = null;
        if (increase) {
            long result = prefs.getLong(PREFS_RESTORE_PROCESS_COUNT, 0);
            editor = prefs.edit().putLong(PREFS_RESTORE_PROCESS_COUNT, result + count);
        } else {
            editor = prefs.edit().putLong(PREFS_RESTORE_PROCESS_COUNT, count);
        }

        editor.commit();
    }

    /**
     * Defaults to true when the preferences object is null or the key is absent, so progress is
     * reported unless the flag was explicitly stored as false.
     */
    public static boolean getRestoredDataStatus() {
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();
        if (prefs == null)
            return true;
        return prefs.getBoolean(PREFS_RESTORE_PROCESSED, true);
    }

    public static void markStartRestoring(boolean restore) {
        CatfishPreferences prefs = CatfishService.getCatfishPreferences();
        if (prefs == null)
            return;
        prefs.edit().putBoolean(PREFS_RESTORE_PROCESSED, restore).commit();
    }


    public static void IncrementAndSignal() {
                if (RestoreProgressManager.getRestoredDataStatus()) {
                    long currentData = RestoreProgressManager.getNumberProcesssed(true);

                    long totalData = RestoreProgressManager.getProcessCount();

                    // Multiplying before dividing keeps integer precision, so 3 of 8 gives 300 / 8
                    // = 37; a zero total yields 0 instead of a division by zero.
                    int percentage = totalData > 0 ? (int) (currentData * 100 / totalData) : 0;
                    Log.d(TAG, ">>> ^^ RESTORE IncrementAndSignal:" + currentData + " " + totalData + " " + percentage);
                    CatfishService.getServiceInstance().signalProgressRestore(percentage, false);
                }
    }

}
