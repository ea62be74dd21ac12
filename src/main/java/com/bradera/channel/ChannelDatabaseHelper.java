/*
 * Creates and opens the channel database file for ChannelDataStorage, building the table and its
 * index from that class's name constants when the file is first created.
 */
package com.bradera.channel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

class ChannelDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file.
     */
    private static final String DATABASE_NAME = "catfishchannel.db";

    /**
     * Database version.
     */
    private static final int DATABASE_VERSION = 1;


    /**
     * Creates an instance of the database helper.
     *
     * @param context the Context within which to work
     */
    public ChannelDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("ChannelDataStorage", "create database");
    }


    /**
     * The UNIQUE constraint on np is what makes the conflict-ignoring inserts in
     * ChannelDataStorage return -1 for an already stored channel, so those methods fall back to
     * updating. Integer columns default to 0 when an insert omits them, and IF NOT EXISTS makes a
     * repeated call harmless.
     */
    private void buildChannelTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChannelDataStorage.CHANNEL_TABLE_NAME + "("
                + "_id INTEGER PRIMARY KEY, "
                + ChannelDataStorage.FIELD_NICPROFILE + " VARCHAR(10) UNIQUE, "
                + ChannelDataStorage.FIELD_USERNAMEPROFILE + " VARCHAR(255), "
                + ChannelDataStorage.FIELD_OBJSEQ + " INTEGER NOT NULL DEFAULT 0, "
                + ChannelDataStorage.FIELD_NAME + " VARCHAR(255), "
                + ChannelDataStorage.FIELD_STATUSPROFILE + " TEXT, "
                + ChannelDataStorage.FIELD_NUM_OF_MEMBER + " INTEGER NOT NULL DEFAULT 0, "
                + ChannelDataStorage.FIELD_CATEGORY + " VARCHAR(255), "
                + ChannelDataStorage.FIELD_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + ChannelDataStorage.FIELD_PRICESUBS + " INTEGER NOT NULL DEFAULT 0, "
                + ChannelDataStorage.FIELD_PAYMENTTYPE + " INTEGER NOT NULL DEFAULT 0 "
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ChannelDataStorage.NICPROFILE_INDEX+" ON "
                + ChannelDataStorage.CHANNEL_TABLE_NAME+"("+ChannelDataStorage.FIELD_NICPROFILE+");");

    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        buildChannelTable(db);
    }


    /**
     * Only logs. With DATABASE_VERSION at 1, edits to buildChannelTable reach only newly created
     * database files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("ChannelDataStorage", "~~~ Upgrade EXplore DB from version: " + oldVersion + " to version: " + newVersion);
    }

}
