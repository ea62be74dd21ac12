/*
 * Keeps lists of media folders in a local SQLite database with two tables of the same layout, one
 * for all folders and one for folders that were opened. The helper sits in a static field, so
 * every instance shares the database built from the first context passed in. Every query, insert
 * and delete goes through getDB, which opens a writable handle and ends the process if that fails.
 * Callers must close the cursors they get back. Rows are keyed by directory, which is unique
 * within each table.
 */
package com.bradera.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

// database untuk menyimpan informasi path media
public class CatfishMediaStorage {
	static final String TAG="CatfishMediaStorage";

	public static final String DATABASE_NAME="bradera_mediastorage.db";
	/**
	 * Static and reassigned on every getDB call, so it holds whichever handle was last returned to
	 * any instance.
	 */
	private static SQLiteDatabase mCatfishDataStorageDB;
	private Context mContext;
	/**
	 * Created once, by the first constructor call; later contexts do not replace it.
	 */
	private static DatabaseHelper mDBHelper;
	
	// table name, digunakan untuk menyimpan daftar folder media
	public static final String MEDIA_FOLDER_TABLE_NAME="mediafolder";
	// table name, digunakan untuk menyimpan daftar folder media yang dibuka
	public static final String OPEN_MEDIA_FOLDER_TABLE_NAME="openmediafolder";
	
	// folder root name, digunakan untuk membedakan antara default storage dan external_storage
	public static final String MEDIA_ROOT="media_root";
	
	// folder name, untuk menentukan direktori name
	public static final String MEDIA_DIRECTORY="media_directory";
	
	// shortname dari jenis media
	public static final String MEDIA_NAME="media_name";
	
	// directory type (0: root, 1: open, ...)
	public static final String MEDIA_TYPE="media_type";
	
	public static final String MEDIA_CAPTION="media_caption";
	public static final String MEDIA_EXTRA1="media_extra1";	
	public static final String MEDIA_EXTRA2="media_extra2";	
	public static final String MEDIA_EXTRA3="media_extra3";
	
	/**
	 * Values meant for MEDIA_TYPE. The store methods never set that column, so inserted rows keep
	 * its default of 0.
	 */
	public static final int TYPE_FOLDER_ROOT=0;
	public static final int TYPE_FOLDER_OPEN=1;
	
	
	
	public CatfishMediaStorage(Context context) {
		if (mDBHelper==null) {
			Log.d(TAG, "Create new DB Helper");
			mDBHelper=new DatabaseHelper(context);
		}
		mContext=context;
	}

	/**
	 * Opens or reuses the writable database through the shared helper. Any exception, including a
	 * failed table create, is logged and followed by System.exit(0), so the null returns are
	 * reached only if exit does not end the process; each caller still checks for null.
	 */
	public SQLiteDatabase getDB()
	{
		try
		{
			mCatfishDataStorageDB=mDBHelper.getWritableDatabase();
		}
		catch(SQLiteException e0)
		{
			e0.printStackTrace();
			Log.e(TAG,"FATAL ERROR IN DB: "+e0.toString());
			System.exit(0);
			return null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			Log.e(TAG,"FATAL ERROR IN DB: "+ex.toString());
			System.exit(0);
			return null;
		}
		return mCatfishDataStorageDB;
	}
	
	/**
	 * Returns every row and column of the folder table with no ordering clause; the caller owns
	 * the cursor and must close it.
	 */
	public Cursor getAllFolderList() {
		
		SQLiteDatabase db=getDB();
		if (db==null)
			return null;
		
		return db.query(MEDIA_FOLDER_TABLE_NAME, null, null,
				null, null, null, null);
		
	}
	
	
	/**
	 * Filters the opened-folder table by exact match on the root column. String.valueOf turns a
	 * null root into the text "null", so a null argument matches only rows stored with that
	 * literal.
	 */
	public Cursor getOpenFolderList(String root) {
		
		SQLiteDatabase db=getDB();
		if (db==null)
			return null;
		
		String selection=MEDIA_ROOT+"=?"; 
		return db.query(OPEN_MEDIA_FOLDER_TABLE_NAME, null, selection,
				new String[] { String.valueOf(root) }, null, null, null);
		
	}
	
	
	
	public Cursor getAllOpenFolderList() {
		
		SQLiteDatabase db=getDB();
		if (db==null)
			return null;
		
		return db.query(OPEN_MEDIA_FOLDER_TABLE_NAME, null, null,
				null, null, null, null);
		
	}
	
	
	/**
	 * Inserts one row into the folder table. directoryCaption goes into the MEDIA_NAME column and
	 * MEDIA_CAPTION stays null. Because the directory column is unique, storing a directory that
	 * is already present makes insert fail, and this method returns false.
	 */
	public boolean storeFolderList(String mediaRoot,String directoryName,String directoryCaption) {
		SQLiteDatabase db=getDB();
		if (db==null)
			return false;
		boolean ret=false;
		Log.d(TAG,"storeFolderList:"+mediaRoot+" "+directoryName+" "+directoryCaption);
		ContentValues cv=new ContentValues();
		cv.put(MEDIA_ROOT, mediaRoot);
		cv.put(MEDIA_DIRECTORY, directoryName);
		cv.put(MEDIA_NAME, directoryCaption);
		// insert returns the new row id, or -1 on error or conflict, so id>0 is the success test.
		long id=db.insert(MEDIA_FOLDER_TABLE_NAME, null, cv);
		if (id>0)
			Log.d(TAG,"Insert with ID:"+mediaRoot+" "+directoryName);
		else
			Log.d(TAG,"Insert with ID:"+mediaRoot+" "+directoryName+" FAIL!!!");
		cv.clear();
		
		if (id>0)
			ret=true;
		return ret;
	}
	
	
	
	
	
	/**
	 * Same as storeFolderList but for the opened-folder table. That table has its own uniqueness
	 * on directory, so one directory can appear once in each table.
	 */
	public boolean storeOpenFolderList(String mediaRoot,String directoryName,String directoryCaption) {
		SQLiteDatabase db=getDB();
		if (db==null)
			return false;
		boolean ret=false;
		Log.d(TAG,"storeOpenFolderList:"+mediaRoot+" "+directoryName+" "+directoryCaption);
		ContentValues cv=new ContentValues();
		cv.put(MEDIA_ROOT, mediaRoot);
		cv.put(MEDIA_DIRECTORY, directoryName);
		cv.put(MEDIA_NAME, directoryCaption);
		long id=db.insert(OPEN_MEDIA_FOLDER_TABLE_NAME, null, cv);
		if (id>0)
			Log.d(TAG,"Insert with ID:"+mediaRoot+" "+directoryName);
		else
			Log.d(TAG,"Insert with ID:"+mediaRoot+" "+directoryName+" FAIL!!!");
		cv.clear();
		
		if (id>0)
			ret=true;
		return ret;
	}
	
	
	
	
	
	// We just truncate all table of this db
	public boolean deleteAllMediaList() {
		SQLiteDatabase db=getDB();
		if (db==null)
			return false;
		
		boolean ret=false;
		int deletedRow=db.delete(MEDIA_FOLDER_TABLE_NAME, null, null);
		
		Log.d(TAG,"@@@ deleteAllHistoryCall:"+MEDIA_FOLDER_TABLE_NAME+" "+deletedRow);
		
		int deletedOpenRow=db.delete(OPEN_MEDIA_FOLDER_TABLE_NAME, null, null);
		
		Log.d(TAG,"@@@ deleteAllHistoryCall:"+OPEN_MEDIA_FOLDER_TABLE_NAME+" "+deletedOpenRow);
		
		
		if (deletedRow>0 || deletedOpenRow>0) {
			ret=true;
		}
		return ret;
	}
	
	
	/**
	 * Builds both tables the first time the database file is created at version 1, and is shared
	 * statically by every storage instance.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION=1;
		private static final String DATABASE_NAME=CatfishMediaStorage.DATABASE_NAME;

		private Context mContext = null;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(CatfishMediaStorage.TAG,"~~~ onCreate:"+DATABASE_NAME);	
			buildMediaFolderTableName(db);
			buildOpenMediaFolderTableName(db);
		}

		/**
		 * Only logs, so raising DATABASE_VERSION leaves existing tables and rows untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
			Log.d(CatfishMediaStorage.TAG,"~~~ Upgrade CatfishGeneralStorage DB from version: "+oldVersion+" to version: "+newVersion);
		}

		
		private void buildMediaFolderTableName(SQLiteDatabase db)
		{
			// IF NOT EXISTS lets this statement run on a database that already has the table
			// without error. The UNIQUE clause on the directory column is what makes a repeated
			// store return false.
			String sb="CREATE TABLE IF NOT EXISTS "+CatfishMediaStorage.MEDIA_FOLDER_TABLE_NAME+"("
					+"_id INTEGER PRIMARY KEY,"
					+CatfishMediaStorage.MEDIA_NAME+ " TEXT,"
					+CatfishMediaStorage.MEDIA_CAPTION+ " TEXT,"
					+CatfishMediaStorage.MEDIA_ROOT+ " TEXT,"
					+CatfishMediaStorage.MEDIA_DIRECTORY+ " TEXT,"
					+CatfishMediaStorage.MEDIA_TYPE + " INTEGER NOT NULL DEFAULT 0,"	// 0: folder, 1: Open
					+CatfishMediaStorage.MEDIA_EXTRA1 + " TEXT,"
					+CatfishMediaStorage.MEDIA_EXTRA2 + " TEXT,"
					+CatfishMediaStorage.MEDIA_EXTRA3 + " TEXT,"
					+"UNIQUE ("+CatfishMediaStorage.MEDIA_DIRECTORY+")"+
					");";
			
			db.execSQL(sb);
		}

		
		private void buildOpenMediaFolderTableName(SQLiteDatabase db)
		{
			String sb="CREATE TABLE IF NOT EXISTS "+CatfishMediaStorage.OPEN_MEDIA_FOLDER_TABLE_NAME+"("
					+"_id INTEGER PRIMARY KEY,"
					+CatfishMediaStorage.MEDIA_NAME+ " TEXT,"
					+CatfishMediaStorage.MEDIA_CAPTION+ " TEXT,"
					+CatfishMediaStorage.MEDIA_ROOT+ " TEXT,"
					+CatfishMediaStorage.MEDIA_DIRECTORY+ " TEXT,"
					+CatfishMediaStorage.MEDIA_TYPE + " INTEGER NOT NULL DEFAULT 0,"	// 0: folder, 1: Open
					+CatfishMediaStorage.MEDIA_EXTRA1 + " TEXT,"
					+CatfishMediaStorage.MEDIA_EXTRA2 + " TEXT,"
					+CatfishMediaStorage.MEDIA_EXTRA3 + " TEXT,"
					+"UNIQUE ("+CatfishMediaStorage.MEDIA_DIRECTORY+")"+
					");";
			
			db.execSQL(sb);
		}
		
		
	}

}
