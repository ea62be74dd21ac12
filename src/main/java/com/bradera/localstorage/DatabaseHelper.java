/*
 * Opens the chunk database for ChunkStorage and creates its two tables when the file is first
 * created. The name passed to SQLiteOpenHelper is a full path under external storage.
 * DATABASE_VERSION stays 1 and onUpgrade is empty, so schema changes here reach only newly created
 * databases.
 */
package com.bradera.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

class DatabaseHelper extends SQLiteOpenHelper {
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/data/com.bradera/";
	
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "chunk";


    public DatabaseHelper(Context context) {
        super(context, PATH + DATABASE_NAME , null, DATABASE_VERSION);
    }
  
    /** Create the chunk table and its index.
     */
    private void buildChunkTable ( SQLiteDatabase db ) {
    	// No unique rule covers dataid plus chunkindex; the dataid index serves ChunkStorage's
    	// lookups and deletes by id.
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + ChunkStorage.CHUNK_TABLE_NAME + "("
                + "_id INTEGER PRIMARY KEY, "
                + ChunkStorage.DATAID + " INTEGER, "
                + ChunkStorage.CHUNKINDEX + " INTEGER, "
                + ChunkStorage.CHUNKSIZE + " INTEGER, "
                + ChunkStorage.CHUNK + " BLOB );");
    	
    	//RE use the index!
    	db.execSQL("CREATE INDEX IF NOT EXISTS " + ChunkStorage.DATAID_KEY_IDX + " ON " +
        		ChunkStorage.CHUNK_TABLE_NAME + "(" + ChunkStorage.DATAID + ");");
    	
    }
    
    private void buildDataTable ( SQLiteDatabase db ) {
    	//Create the data table
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + ChunkStorage.DATA_TABLE_NAME + "("
                + ChunkStorage.DATAID + " INTEGER PRIMARY KEY, "
                + ChunkStorage.DATAKEY + " VARCHAR(25), "
                + ChunkStorage.DATASIZE + " INTEGER, "
                + ChunkStorage.TIMESTAMP + " INTEGER, UNIQUE (" + ChunkStorage.DATAKEY + "));");
    	
    	//RE use the index!
    	db.execSQL("CREATE INDEX IF NOT EXISTS " + ChunkStorage.DATAKEY_KEY_IDX + " ON " +
        		ChunkStorage.DATA_TABLE_NAME + "(" + ChunkStorage.DATAKEY + ");");
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Both builders use IF NOT EXISTS, so they do not fail when run against a file that
    	// already has the tables.
    	buildChunkTable(db);
    	buildDataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
