/*
 * Records a crash report when installed as a thread's uncaught exception handler, then passes the
 * exception on to the handler that was the default when this object was built. The report is a
 * header with the service version, the metadata version name and the local time, followed by the
 * option string and the stack trace. It is written to a file in the stacktrace media directory,
 * but only while external storage is mounted.
 */
package com.bradera.service;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Time;

import com.bradera.media.StorageDir;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CatfishUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CatfishUncaughtExceptionHandler";

    private String mStacktraceFile = null;
    private String mOptString = null;
    /**
     * Read when the object is constructed, so installing this object as the default afterwards
     * does not change what it chains to.
     */
    private Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

    public CatfishUncaughtExceptionHandler(String optionString) {
        mOptString = optionString;
        // A null option string stays null and shows up as "null" in the report. An empty one is
        // replaced by device name, OS release and "false".
        if ((null != mOptString) && (mOptString.isEmpty()))
            mOptString = getDeviceName() + " " + android.os.Build.VERSION.RELEASE + " " + false + "\n\n";

        // A bare file name, resolved later inside the stacktrace media directory.
        mStacktraceFile = "bradera.stacktrace";
    }

    public CatfishUncaughtExceptionHandler(String filepath, String optionString) {
        mOptString = optionString;
        if ((null != mOptString) && (mOptString.isEmpty()))
            mOptString = getDeviceName() + " " + android.os.Build.VERSION.RELEASE + " " + false + "\n\n";

        mStacktraceFile = filepath;
    }

    /**
     * @return human-readable device name
     */
    private static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // With manufacturer "abc" and model "Z1" the result is "Abc Z1". If the model already
        // starts with the manufacturer, only the model is kept.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        return status.equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    private static String capitalize(String s) {
        // Null or empty input gives "", which avoids charAt failing.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "CATCH exception: " + e.toString());

        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr);
        e.printStackTrace(pw);

        String bradera_version_code_name = "";
        try {
            ApplicationInfo ai = CatfishService.getServiceInstance().getPackageManager().getApplicationInfo(CatfishService.getServiceInstance().getPackageName(), PackageManager.GET_META_DATA);
            // If the key is absent, getString returns null and the header shows "null".
            bradera_version_code_name = ai.metaData.getString("bradera_version_code_name");
        } catch (PackageManager.NameNotFoundException e1) {
            // Do nothing
        }

        String stacktrace = wr.toString();
        long now = System.currentTimeMillis();
        Time t2 = new Time();
        t2.set(now);
        String time = ">>>> happen @:" + CatfishService.getCatfishVersion() + " " + bradera_version_code_name + " " + t2.format("%H:%M:%S, %d %b %Y") + "\n\n";

        // The report order is header line, option string, then stack trace.
        String filecontent = time + mOptString + stacktrace;

        // close writers
        pw.close();

        // When storage is not mounted, the report is dropped but the exception is still chained.
        if (true == isSDCARDMounted()) {
            File dir = new File(StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_STACKTRACE));

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, mStacktraceFile);

            FileOutputStream fos;

            try {
                // FileOutputStream truncates any existing file, so only the latest crash is kept.
                fos = new FileOutputStream(file);
                fos.write(filecontent.getBytes());
                fos.close();
            } catch (IOException e2) {
                // A write failure is only logged, so chaining to the default handler still
                // happens.
                Log.e(TAG, "FAIL write stacktrace to file: " + e2.getMessage());
            }
        }

        //chain up to the default handler
        defaultUEH.uncaughtException(t, e);
        t.getThreadGroup().destroy();
    }

}
