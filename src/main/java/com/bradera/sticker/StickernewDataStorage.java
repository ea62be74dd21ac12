/*
 * Keeps installed sticker packages and their individual stickers in a local SQLite database with
 * two tables: one row per package and one row per sticker, linked by the stickerpackageid column.
 * All instances share one static DatabaseHelper, created by the first constructor call with that
 * call's Context. getDB fetches the writable database through it on every query or write. Writers
 * wrap their inserts in a transaction that is marked successful only when no exception reaches the
 * catch, so a failure anywhere in a batch rolls back all of its rows. Query methods return open
 * cursors that the caller must close.
 */
package com.bradera.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.bradera.util.Log;

import java.util.List;

public class StickernewDataStorage {
	private static final String TAG = "StickernewDataStorage";

	/**
	 * Holds the same column name as STICKERPACKAGEID: the package table is written through this
	 * constant and the sticker table through the other, so both tables use one column name.
	 */
	public static final String STICKERPACKAGE = "stickerpackageid";
	
	public static final String STICKER_TABLE_NAME = "stickertable";
	public static final String STICKERNUMBER = "stickeridnumber";
	public static final String STICKERID = "stickerid";
	public static final String STICKERPACKAGEID = "stickerpackageid";
	public static final String STICKERSENDID = "sendid";
	public static final String STICKERRECVID = "recvId";
	public static final String STICKERTOKEN = "token";
	public static final String STICKERITEMLINK = "stickeritemlink";

	
	public static final String INSTALLED_PACKAGE_TABLE_NAME = "installed_stickerpackage";
	public static final String STICKERNAME = "stickername";
	public static final String STICKERDESC = "stickerdesc";
	public static final String STICKERTYPE = "type";
    public static final String STICKEREXT = "extfile";
    public static final String STICKERVERSION = "version";
    public static final String STICKERCOUNT = "stickercount";
    public static final String STICKERLINK = "stickerlink";
    public static final String STICKERPRICE = "stickerprice";
    public static final String STICKERCREATEDAT = "createat";
    public static final String STICKERPUBID = "publisherid";
    public static final String STICKERPIC = "storeimage";
    public static final String STICKERPUBNAME = "stickerpublishername";
    
    
    
    /**
     * Static, so one helper and one database file serve every instance; the Context from the first
     * constructor call is the one it keeps.
     */
    private static DatabaseHelper mDBHelper = null;
    private Context mContext;
   
    /**
     * Holds whichever database object the most recent getDB call returned, shared by all
     * instances.
     */
    private static SQLiteDatabase mStickerDataStorageDB = null;

    public static final String INSTALLED_PACKAGE_KEY_IDX = "stickerpackage_idx";
    public static final String STICKER_KEY_IDX = "sticker_idx";
    public static final String STICKER_PACKAGEID_KEY_IDX = "sticker_packageid_idx";
    
    
	public StickernewDataStorage(Context context)
	{
		this.mContext = context;
		if(mDBHelper == null )
		{
		Log.d(TAG, "Create new DB Helper");
		mDBHelper = new DatabaseHelper(context);
		}
		
	}
	
	/**
	 * Goes through getWritableDatabase on every call; the first open creates the tables via
	 * onCreate, and later calls return the helper's already open database.
	 */
	public SQLiteDatabase getDB() {
		mStickerDataStorageDB = mDBHelper.getWritableDatabase();
		return mStickerDataStorageDB;
	}
	
	   /**
	     * Get Installed Sticker Package
	     */
	    public Cursor getAllStickerPackage() {
	    	
	    	SQLiteDatabase db = getDB();
	    	
	        Log.d(TAG, "arman masuk getAllStickerPackage");
	        // No selection, so every installed package is returned, ordered by createat ascending,
	        // which puts the oldest first.
	        final Cursor c = db.query(INSTALLED_PACKAGE_TABLE_NAME, null, null, null, null, null, STICKERCREATEDAT );
	        return c;
	    }
	    
	    /**
	     * Get Sticker Items
	     */
	    public Cursor getStickerItems(String packageid) {
	    	
	    	SQLiteDatabase db = getDB();
	    	
	        // Rows for one package, sorted by sticker number; an unknown package id yields an
	        // empty cursor. String.valueOf turns a null id into the text null, which is then
	        // matched literally.
	        final Cursor c = db.query(STICKER_TABLE_NAME, null, STICKERPACKAGEID + " = ? ", new String[] { String.valueOf(packageid) }, null, null, STICKERNUMBER);
	        return c;
	    }
	    
	    /**
	     * Get Sticker Path
	     */
	    public Cursor getStickerPath(String recvId) {
	    	
	    	SQLiteDatabase db = getDB();
	    	
	        // Matches on the recvId column with no ordering, so the cursor may hold several rows
	        // in database order.
	        final Cursor c = db.query(STICKER_TABLE_NAME, null, STICKERRECVID + " = ? ", new String[] { String.valueOf(recvId) }, null, null, null);
	        return c;
	    }
	    
	    /**
	     * storeStickerPackage() Stores Sticker Package from Store to sqlite
	     */
	    public void storeStickerPackage(StickerStoreItem msg ) {
	    	
	    	final SQLiteDatabase db = getDB();
	        
	        db.beginTransaction(); // define new transaction on current database db
	        try {
	            
	            final ContentValues cv = new ContentValues();
	                        
	            cv.put(STICKERPACKAGE, msg.getStickerId());
	            cv.put(STICKERNAME, msg.getStickerName());
	            cv.put(STICKERDESC, msg.getStickerDesc());
	            cv.put(STICKERTYPE, msg.getType());
	            cv.put(STICKEREXT, msg.getExtfile());
	            cv.put(STICKERVERSION, msg.getVersion());
	            cv.put(STICKERCOUNT, msg.getStickerCount());
	            cv.put(STICKERLINK, msg.getStickerLink());
	            cv.put(STICKERPRICE, msg.getStickerPrice());
	            cv.put(STICKERCREATEDAT, msg.getCreateAt());
	            cv.put(STICKERPUBID, msg.getPublisherId());
	            cv.put(STICKERPIC, msg.getPhotoUrl());
	            cv.put(STICKERPUBNAME, msg.getStickerPublisherName());
	            
	            // insert returns the new row id, or -1 on error. Because stickerpackageid is
	            // UNIQUE, storing a package that is already present returns -1, which is only
	            // logged, and the transaction still commits.
	            if( db.insert(INSTALLED_PACKAGE_TABLE_NAME, null, cv) > 0)
	            {
	              Log.d(TAG, "arman INSERT WITH  STICKERPACKAGEID=" + msg.getStickerId() + ": SUCCESS!!!");
	            }
	            else
	            	Log.d(TAG, "INSERT WITH  STICKERPACKAGEID=" + msg.getStickerId() + ": FAIL!!!");
	            cv.clear();
	            
	            db.setTransactionSuccessful(); // set transaction status as successful
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            db.endTransaction(); // end the transaction. Note: transaction roll backs if not marked as
	                                 // successful.
	            
	        }
		}
	    
	    /**
	     * storeStickerResource() Stores a sticker resource entry to sqlite
	     */
	    public void storeStickerResource(StickerDataInstall msg) {

			final SQLiteDatabase db = getDB();
	        
	        db.beginTransaction(); // define new transaction on current database db
	        try {
	            
	            final ContentValues cv = new ContentValues();
	                        
	            cv.put(STICKERID, msg.getStickerId());
	            // package id is the sticker id without its trailing _N or _NN suffix
	            String sticker = msg.getStickerId();
	            // Worked example: "pkg01_3" has '_' at length - 2, giving the package "pkg01".
	            // "pkg01_12" fails that test but has '_' at length - 3, and also gives "pkg01".
	            // When neither pattern matches, no package id is put and the column stays null. An
	            // id shorter than three characters without '_' second to last, or a null id,
	            // throws here; the catch then skips setTransactionSuccessful, so nothing is
	            // written.
	            if(sticker.charAt((sticker.length() - 2)) == '_')
	            {
	            	sticker = msg.getStickerId().substring(0, sticker.length() - 2);
	             
	            	cv.put(STICKERPACKAGEID, sticker);
	            }
	            else if((sticker.charAt((sticker.length() - 3))) == '_')
	            {
	            	sticker = msg.getStickerId().substring(0, sticker.length() - 3);
	            	cv.put(STICKERPACKAGEID, sticker);
	            }
	            
	            cv.put(STICKERSENDID, msg.getSendId() );
	            cv.put(STICKERRECVID, msg.getRecvId() );
	            cv.put(STICKERTOKEN, msg.getToken() );
	            cv.put(STICKERNUMBER, msg.getStickerIdNumber());
	            cv.put(STICKERITEMLINK, msg.getStickerLink());
	            
	            // Plain insert, so a sticker id already in the UNIQUE column returns -1 and is
	            // only logged, whereas storeStickerWithSendId replaces the old row.
	            if( db.insert(STICKER_TABLE_NAME, null, cv) <= 0)
	            	Log.d(TAG, "INSERT WITH  STICKERPACKAGEID=" + msg.getStickerId() + ": FAIL!!!");
	            cv.clear();
	            
	            db.setTransactionSuccessful(); // set transaction status as successful
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            db.endTransaction(); // end the transaction. Note: transaction roll backs if not marked as
	                                 // successful.
	            
	        }
		}

	 	/**
	 	 * Writes the whole list in one transaction. Each element must be a StickerDataInstall; a
	 	 * cast failure or any other exception rolls back every row of the batch. An empty list
	 	 * commits with no rows.
	 	 */
	 	public void storeStickerWithSendId(List stickerObject) {

			final SQLiteDatabase db = getDB();
	        
	        db.beginTransaction(); // define new transaction on current database db
	        
	        try {
	        	ContentValues cv;
	        	String sticker;
	        	for(int i = 0; i< stickerObject.size(); i++)
	        	{
	        		StickerDataInstall msg = (StickerDataInstall) stickerObject.get(i);
	        	   cv = new ContentValues();
		            cv.put(STICKERID, msg.getStickerId());
		            // package id is the sticker id without its trailing _N or _NN suffix
		            sticker = msg.getStickerId();
		            if(sticker.charAt((sticker.length() - 2)) == '_')
		            {
		            	sticker = msg.getStickerId().substring(0, sticker.length() - 2);
		             
		            	cv.put(STICKERPACKAGEID, sticker);
		            }
		            else if((sticker.charAt((sticker.length() - 3))) == '_')
		            {
		            	sticker = msg.getStickerId().substring(0, sticker.length() - 3);
		            	cv.put(STICKERPACKAGEID, sticker);
		            }
		            
		            cv.put(STICKERSENDID, msg.getSendId() );
		            cv.put(STICKERRECVID, msg.getRecvId() );
		            cv.put(STICKERTOKEN, msg.getToken() );
		            cv.put(STICKERNUMBER, msg.getStickerIdNumber());
		            cv.put(STICKERITEMLINK, msg.getStickerLink());
		            
		            // CONFLICT_REPLACE deletes the existing row with the same stickerid before
		            // inserting, so a re-sent sticker overwrites the older send, receive, token
		            // and link values.
		            if( db.insertWithOnConflict(STICKER_TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE) <= 0)
		            	Log.d(TAG, "INSERT WITH  STICKERPACKAGEID=" + msg.getStickerId() + ": FAIL!!!");
		            cv.clear();
	        	}
	            db.setTransactionSuccessful(); // set transaction status as successful
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            db.endTransaction(); // end the transaction. Note: transaction roll backs if not marked as
	                                 // successful.
	            
	        }

	} 
	    
	/**
	 * Creates the schema when the database file is first made, and is shared by every
	 * StickernewDataStorage instance through the static field.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

	    // constants ////////////////////////////////////////////////////////////////
	    // Database Info
	    private static final String DATABASE_NAME = "catfiznewsticker.db";
	    /**
	     * onCreate runs only when the database file is first created, so edits to the build
	     * methods reach only newly created databases.
	     */
	    private static final int    DATABASE_VERSION = 1;

	    private Context mContext = null;
	    // Constructor
	    public DatabaseHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        mContext = context;
	    }

	    /**
	     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so
	     * opening with a lower version keeps the existing tables.
	     */
	    @Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {     
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        buildInstalledStickerPackageTable(db);
	        buildStickerTable(db);
	    }

	    private void buildInstalledStickerPackageTable(SQLiteDatabase db) {
	        // UNIQUE on stickerpackageid allows one row per package. The NOT NULL DEFAULT 0
	        // columns get 0 when they are left out of the ContentValues.
	        db.execSQL("CREATE TABLE IF NOT EXISTS " + StickernewDataStorage.INSTALLED_PACKAGE_TABLE_NAME + 
	                "(" + 
	                BaseColumns._ID + " INTEGER PRIMARY KEY, " +
	                StickernewDataStorage.STICKERPACKAGE + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERNAME + " VARCHAR(255), " +
	                StickernewDataStorage.STICKERDESC + " TEXT, " +
	                StickernewDataStorage.STICKERTYPE + " VARCHAR(25), " +
	                StickernewDataStorage.STICKEREXT + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERVERSION + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERCOUNT + " INTEGER NOT NULL DEFAULT 0, " +
	                StickernewDataStorage.STICKERLINK + " TEXT, " +
	                StickernewDataStorage.STICKERPRICE + " REAL NOT NULL DEFAULT 0, " +
	                StickernewDataStorage.STICKERCREATEDAT  + " INTEGER NOT NULL DEFAULT 0, " +
	                StickernewDataStorage.STICKERPUBID + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERPIC + " TEXT, " +
	                StickernewDataStorage.STICKERPUBNAME + " VARCHAR(255), " +
	                "UNIQUE (" + StickernewDataStorage.STICKERPACKAGE + ")" +
	                ");");
	        db.execSQL("CREATE INDEX IF NOT EXISTS " + StickernewDataStorage.INSTALLED_PACKAGE_KEY_IDX + " ON " + StickernewDataStorage.INSTALLED_PACKAGE_TABLE_NAME + "(" + StickernewDataStorage.STICKERPACKAGE + ")" + ";");
	    }
	    
	    private void buildStickerTable(SQLiteDatabase db) {
	        // UNIQUE on stickerid allows one row per sticker. stickerpackageid has no constraint,
	        // so it may be null when the suffix rule finds no underscore.
	        db.execSQL("CREATE TABLE IF NOT EXISTS " + StickernewDataStorage.STICKER_TABLE_NAME + 
	                "(" + 
	                BaseColumns._ID + " INTEGER PRIMARY KEY, " +
	                StickernewDataStorage.STICKERID + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERPACKAGEID + " VARCHAR(25), " +
	                StickernewDataStorage.STICKERSENDID + " TEXT, " +
	                StickernewDataStorage.STICKERRECVID + " TEXT, " +
	                StickernewDataStorage.STICKERTOKEN + " TEXT, " +
	                StickernewDataStorage.STICKERNUMBER + " INTEGER NOT NULL DEFAULT 0, " +
	                StickernewDataStorage.STICKERITEMLINK + " TEXT, " +
	                "UNIQUE (" + StickernewDataStorage.STICKERID + ")" +
	                ");");
	        db.execSQL("CREATE INDEX IF NOT EXISTS " + StickernewDataStorage.STICKER_KEY_IDX + " ON " + StickernewDataStorage.STICKER_TABLE_NAME + "(" + StickernewDataStorage.STICKERID + ")" + ";");
	        // Indexes the column that getStickerItems filters on.
	        db.execSQL("CREATE INDEX IF NOT EXISTS " + StickernewDataStorage.STICKER_PACKAGEID_KEY_IDX + " ON " + StickernewDataStorage.STICKER_TABLE_NAME + "(" + StickernewDataStorage.STICKERPACKAGEID + ")" + ";");

	    }
	    
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    }
	}
	
}
