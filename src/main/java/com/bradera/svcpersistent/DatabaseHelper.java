/*
 * Defines the SQLite schema for the task persistence database and lets the platform's
 * SQLiteOpenHelper create or reset it. On first open, onCreate builds the six tables. When the
 * stored version is lower than the one below, onUpgrade drops and recreates all six, so no rows
 * survive. Table and column names come from TaskDataStorage constants, so the schema and the
 * queries there share one set of names.
 */
package com.bradera.svcpersistent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "svcpersistence.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which empties
     * every table; a stored version higher than this goes to onDowngrade, which this class does
     * not override.
     */
    private static final int DATABASE_VERSION = 15;
    private Context mContext = null;
	
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }
    
    public void buildAgeTable(SQLiteDatabase db)
	{
		// The UNIQUE clause names the column by literal text rather than by the TIMESTAMP
		// constant, so renaming that constant would break this statement.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.AGE_TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY," 
				+ TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0," 
				+ "UNIQUE (timestamp)"
				+ ");");		
	}
    
    public void buildCommonMessageTable(SQLiteDatabase db)
    {
    	 // UNIQUE (entitykey) makes a second insert with the same key fail, which is why
    	 // TaskDataStorage updates by key before it inserts; the literal name must match the
    	 // ENTITY_KEY constant.
    	 db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.COMMONMESSAGE_TABLE_NAME + " ("
		        + "_id INTEGER PRIMARY KEY,"
		        + TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.MESSAGETYPE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.MESSAGECONTEXT + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.RECIPIENT + " VARCHAR(10),"
		        + TaskDataStorage.ADDITIONAL_DATA + " TEXT,"
		        + TaskDataStorage.ENTITY_KEY + " VARCHAR(250),"
		        + "UNIQUE (entitykey)"			
				+ ");");
    }
    
    public void buildDataStorageDownloadTable(SQLiteDatabase db)
    {
    	 db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.DATASTORAGEDOWNLOAD_TABLE_NAME + " ("
		        + "_id INTEGER PRIMARY KEY,"
		        + TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.FILE_PATH + " TEXT,"
		        + TaskDataStorage.STREAMTYPE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.DATA_SIZE + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.ADDITIONAL_DATA + " TEXT,"
		        + TaskDataStorage.ENTITY_KEY + " VARCHAR(250),"
		        + "UNIQUE (entitykey)"			
				+ ");");
    }
    
    public void buildDataStorageUploadTable(SQLiteDatabase db)
    {
    	 db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.DATASTORAGEUPLOAD_TABLE_NAME + " ("
		        + "_id INTEGER PRIMARY KEY,"
		        + TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.FILE_PATH + " TEXT,"
		        + TaskDataStorage.STREAMTYPE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.DATA_SIZE + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.STARTBYTE + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.ADDITIONAL_DATA + " TEXT,"
		        + TaskDataStorage.ENTITY_KEY + " VARCHAR(250),"
		        + "UNIQUE (entitykey)"			
				+ ");");
    }
    
	public void buildP2PDownloadTable(SQLiteDatabase db){
		// This table has no ADDITIONAL_DATA column but stores a sender pin and channel id instead.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.P2PDOWNLOAD_TABLE_NAME + " ("
		        + "_id INTEGER PRIMARY KEY,"
		        + TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.FILE_PATH + " TEXT,"
		        + TaskDataStorage.STREAMTYPE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.CHANNELID + " VARCHAR(250),"
		        + TaskDataStorage.SENDERPIN + " VARCHAR(10),"
		        + TaskDataStorage.DATA_SIZE + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.ENTITY_KEY + " VARCHAR(250),"
		        + "UNIQUE (entitykey)"			
				+ ");");
						
	}
	public void buildP2PUploadTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskDataStorage.P2PUPLOAD_TABLE_NAME + " ("
		        + "_id INTEGER PRIMARY KEY,"
		        + TaskDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.FILE_PATH + " TEXT,"
		        + TaskDataStorage.STARTBYTE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.ENDBYTE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.STREAMTYPE + " INTEGER NOT NULL DEFAULT 0,"
		        + TaskDataStorage.CHANNELID + " VARCHAR(250),"
		        + TaskDataStorage.RECIPIENT + " VARCHAR(10),"
		        + TaskDataStorage.DATA_SIZE + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.CHUNKOFFSET + " INTEGER NOT NULL DEFAULT 0, "
		        + TaskDataStorage.ADDITIONAL_DATA + " TEXT,"
		        + TaskDataStorage.ENTITY_KEY + " VARCHAR(250)," 
		        + "UNIQUE (entitykey)"			
				+ ");");
						
	}
	

	/**
	 * SQLiteOpenHelper calls this only for a database file that has no version yet; IF NOT EXISTS
	 * leaves any existing table untouched.
	 */
	public void onCreate(SQLiteDatabase db) {
		buildAgeTable(db);		
		buildP2PUploadTable(db);
		buildP2PDownloadTable(db);
		buildDataStorageDownloadTable(db);
		buildDataStorageUploadTable(db);
		buildCommonMessageTable(db);		
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change discards all stored tasks
		rebuildAllTables(db);
		
		// The versions are only logged, and the rebuild ignores them, so an upgrade from 14 to 15
		// and one from 1 to 15 both end with the same empty tables.
		Log.d("TaskDataStorage", "Upgrade DB from version: " + oldVersion + " to version: "
				+ newVersion + " Finish");
	}
	
	/**
	 * Uses DROP IF EXISTS, so a missing table is not an error, then recreates the tables in
	 * onCreate's order. A new table must be added to onCreate, to the drop list and to the build
	 * list here. If it is not dropped here, IF NOT EXISTS keeps its old schema; if it is not built
	 * here, it is missing after an upgrade.
	 */
	public void rebuildAllTables(SQLiteDatabase db)
	{
		Log.d("TaskDataStorage", "DROPING AGE TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.AGE_TABLE_NAME);
		
		Log.d("TaskDataStorage", "DROPING P2P UPLOAD TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.P2PUPLOAD_TABLE_NAME);

		Log.d("TaskDataStorage", "DROPING P2P DOWNLOAD TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.P2PDOWNLOAD_TABLE_NAME);
		
		Log.d("TaskDataStorage", "DROPING DATASTORAGE DOWNLOAD TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.DATASTORAGEDOWNLOAD_TABLE_NAME);

		Log.d("TaskDataStorage", "DROPING DATASTORAGE UPLOAD TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.DATASTORAGEUPLOAD_TABLE_NAME);
		
		
		Log.d("TaskDataStorage", "DROPING COMMON MESSAGE TABLE DB");
		db.execSQL("DROP TABLE IF EXISTS " + TaskDataStorage.COMMONMESSAGE_TABLE_NAME);
				
		buildAgeTable(db);		
		buildP2PUploadTable(db);
		buildP2PDownloadTable(db);
		buildDataStorageDownloadTable(db);
		buildDataStorageUploadTable(db);
		buildCommonMessageTable(db);
	}
}
