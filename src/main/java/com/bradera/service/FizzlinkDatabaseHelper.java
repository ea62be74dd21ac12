/*
 * Creates and upgrades the SQLite file behind FizzlinkDataStorage at schema version 3. A fresh
 * database builds both tables with every column. An upgrade adds only the columns missing from
 * older versions: a version-1 file gets both ALTER statements and a version-2 file gets only the
 * upload datasize column. Both tables have an integer _ID key and a UNIQUE timestamp, which
 * FizzlinkDataStorage relies on when it deletes the oldest download row by timestamp.
 */
package com.bradera.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.bradera.util.Log;

/**
 * Creates and migrates bradera_fizzlink.db, which holds the download and upload tables.
 */
class FizzlinkDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored older version.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "bradera_fizzlink.db";

	private Context mContext = null;
	
	public FizzlinkDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		buildFizzDownloadTable(db);
		buildFizzUploadTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// The steps are separate ifs, not else-if, so each older version runs every step it is
		// missing.
		if (oldVersion <= 1){
			db.execSQL("ALTER TABLE "+ FizzlinkDataStorage.FIZZLINK_DOWNLOAD_TABLE_NAME+
					" ADD COLUMN "+FizzlinkDataStorage.SENDERPIN+" TEXT;");
		}
		if (oldVersion <= 2){
			db.execSQL("ALTER TABLE "+ FizzlinkDataStorage.FIZZLINK_UPLOAD_TABLE_NAME+
					" ADD COLUMN "+FizzlinkDataStorage.DATASIZE+"  INTEGER NOT NULL DEFAULT 0;");
		}
	}
	
	
	private void rebuildFizzDownloadTable(SQLiteDatabase db, int oldVersion, int newVersion){
		Log.d("FizzlinkDataStorage","DROPING OLD IGNORED_NIC_TABLE_NAME DB");
		db.execSQL("DROP TABLE IF EXISTS "+FizzlinkDataStorage.FIZZLINK_DOWNLOAD_TABLE_NAME);
		Log.d("FizzlinkDataStorage","CREATING NEW IGNORED_NIC_TABLE_NAME DB");
		buildFizzDownloadTable(db);
	}
	
	private void buildFizzDownloadTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append( FizzlinkDataStorage.FIZZLINK_DOWNLOAD_TABLE_NAME);
		sb.append(" (");
		sb.append(BaseColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(FizzlinkDataStorage.SLINK+" TEXT,");
		sb.append(FizzlinkDataStorage.DATAFILEPATH+" TEXT,");
		// onCreate already includes senderpin, so a new database never needs the ALTER statements.
		sb.append(FizzlinkDataStorage.DATASIZE+" INTEGER NOT NULL DEFAULT 0,");
		sb.append(FizzlinkDataStorage.FILENAME + " TEXT,");
		sb.append(FizzlinkDataStorage.SENDERNAME + " VARCHAR(255),");
		sb.append(FizzlinkDataStorage.SENDERPIN + " TEXT,");
		sb.append(FizzlinkDataStorage.DESCRIPTION +" TEXT,");
		sb.append(FizzlinkDataStorage.DATATYPE+" INTEGER NOT NULL DEFAULT 0,");
		sb.append(FizzlinkDataStorage.TIMESTAMP+" INTEGER NOT NULL DEFAULT 0,");
		sb.append(FizzlinkDataStorage.IMAGETHUMB_URI+" TEXT,");
		// Rejects a second download row with the same timestamp, which makes delete-by-timestamp
		// remove exactly one row.
		sb.append("UNIQUE ("+FizzlinkDataStorage.TIMESTAMP+")");
		sb.append(");");
		
		String sql = sb.toString();
		
		db.execSQL(sql);
	}
	
	private void buildFizzUploadTable(SQLiteDatabase db){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append( FizzlinkDataStorage.FIZZLINK_UPLOAD_TABLE_NAME);
		sb.append(" (");
		sb.append(BaseColumns._ID);
		sb.append(" INTEGER PRIMARY KEY,");
		sb.append(FizzlinkDataStorage.SLINK+" TEXT,");
		sb.append(FizzlinkDataStorage.DATAFILEPATH+" TEXT,");
		sb.append(FizzlinkDataStorage.OBJECTSEQUENCE+" INTEGER NOT NULL DEFAULT 0,");
		sb.append(FizzlinkDataStorage.MESSAGE + " TEXT,");
		sb.append(FizzlinkDataStorage.IMAGETHUMB_URI+" TEXT,");
		sb.append(FizzlinkDataStorage.TIMESTAMP+" INTEGER NOT NULL DEFAULT 0,");
		sb.append(FizzlinkDataStorage.DATASIZE+" INTEGER NOT NULL DEFAULT 0,");
		// The same uniqueness applies to uploads, so inserts that share a timestamp fail.
		sb.append("UNIQUE ("+FizzlinkDataStorage.TIMESTAMP+")");
		sb.append(");");
		
		String sql = sb.toString();
		db.execSQL(sql);
	}
}
