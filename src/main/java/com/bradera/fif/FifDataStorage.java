/*
 * Gives callers a writable SQLite database named catfishfif.db through one helper shared by every
 * instance of the class. The first constructor call builds that helper from its context, and later
 * instances reuse it. getDB asks the helper for the writable connection on each call. onCreate
 * creates nothing; when the stored schema version is below 8, onUpgrade drops the ads and apps
 * tables and the index.
 */
package com.bradera.fif;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

public class FifDataStorage {
    private static final String TAG = "FifDataStorage";

    public static final String ADS_INDEX = "ads_index";

    public static final String ADS_TABLE_NAME = "ads_list";

    public static final String APPS_TABLE_NAME = "apps_list";

    public static final String APPS_INDEX = ADS_INDEX;

    public static final String APPS_TYPE_INDEX = ADS_INDEX;

    /**
     * Static, so the helper built from the first context passed in serves every later instance,
     * whatever context they bring.
     */
    private static FifDatabaseHelper mDBHelper = null;

    private static SQLiteDatabase mFifDataStorageDB;

    private SQLiteDatabase cfFifLocalDB;

    private Context mContext;
    
    public FifDataStorage(Context context) {
        mContext = context;
        if (mDBHelper == null) {
            Log.d(TAG, "Create new DB Helper");
            mDBHelper = new FifDatabaseHelper(context);
        }
    }


    public SQLiteDatabase getDB() {
        // getWritableDatabase opens the file on first use and runs onUpgrade when the version is
        // older; the static field is overwritten with each call's result.
        mFifDataStorageDB = mDBHelper.getWritableDatabase();
        return mFifDataStorageDB;
    }

    static class FifDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "catfishfif.db";

        private static final int DATABASE_VERSION = 8;

        public FifDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        private void dropAllFIFTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + FifDataStorage.ADS_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + FifDataStorage.APPS_TABLE_NAME);
            // Both index constants equal ads_index, so the next DROP INDEX finds nothing left, and
            // IF EXISTS keeps that from failing.
            db.execSQL("DROP INDEX IF EXISTS " + FifDataStorage.APPS_TYPE_INDEX);
            db.execSQL("DROP INDEX IF EXISTS " + FifDataStorage.APPS_INDEX);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop all existing table
            Log.d("FifDataStorage", "Upgrade Pool DB from version: " + String.valueOf(oldVersion) +  " to version: " + String.valueOf(newVersion));
            dropAllFIFTables(db);
        }
    }
}
