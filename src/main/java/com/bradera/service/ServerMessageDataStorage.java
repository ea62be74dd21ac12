/*
 * Keeps message objects as rows of the servermessage table in servermessage.db. Every instance
 * shares one static helper, created by the first constructor call with that call's context, and
 * one static database handle. Each read or write goes through getDB, which fetches the writable
 * database and ends the process if that throws. storeServerMessage turns a CatfishMessageObject
 * into one row, and getServerMessage returns every row, newest timestamp first.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

public class ServerMessageDataStorage
{	
	private static final String TAG = "ServerMessageDataStorage";
	
	
	public static final String SERVERMESSAGE_TABLE_NAME = "servermessage";
	
	
	public static final String COUNT = "count";
	
	/**
	 * SENDERPIN and SENDERNAME match the literals in buildServerMessageTable, so renaming either
	 * means changing both.
	 */
	public static final String SENDERPIN = "senderpin";
	public static final String SENDERNAME = "sendername";
	public static final String RECIPIENT = "recipient";
	public static final String MESSAGETYPE = "messagetype";
	public static final String TIMESTAMP = "timestamp";
	public static final String MESSAGE = "message";
	public static final String DELIVERYSTATUS = "deliverystatus";
	public static final String SEQUENCE = "sequence";


	public static final String IMAGETHUMB_URI = "imagethumburi";
	public static final String IMAGEPATH = "imagepath";
	public static final String VOICEFILEPATH = "voicefilepath";
	public static final String DATAFILEPATH = "datafilepath";
	public static final String OBJECTSEQUENCE = "objectsequence";
	public static final String OBJECTOWNERPIN = "objownerpin";
	public static final String SLINK = "slink";
	public static final String OBJCOMMENTCOUNT = "objcommentcount";
	public static final String USERACTIVITY = "useractivity";
	public static final String STICKERPLAYED = "stickerplayed";
	public static final String STICKERSIZEHEIGHT = "stickersheight";
	public static final String STICKERSIZEWIDTH = "stickerswidth";

	private Context mContext;
	
	/**
	 * Shared by all instances; getDB overwrites the handle on each call, and the helper is created
	 * only once.
	 */
	static private SQLiteDatabase mCatfishDataStorageDB;
	static private DatabaseHelper mDBHelper;
	
	/**
	 * SQLiteOpenHelper opens the database once and hands back the same open one afterwards. Any
	 * exception ends the process through System.exit(0), so no caller receives a failed open.
	 */
	public SQLiteDatabase getDB()
	{
		try
		{
			mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
		}
		catch(SQLiteException ex)
		{
			ex.printStackTrace();
			
			Log.e(TAG, "FATAL ERROR IN DB: " + ex.toString());
			
			/* Got fatal exception, database access is not possible,
			 * force the program to quit */
			System.exit(0);
			return null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			Log.e(TAG, "FATAL ERROR IN DB: " + ex.toString());
			
			/* Got fatal exception, database access is not possible,
			 * force the program to quit */
			System.exit(0);
			return null;
		}
		
		return mCatfishDataStorageDB;
	}
	
	public ServerMessageDataStorage(Context context)
	{
		// Later contexts do not replace the helper; they are only kept in mContext.
		if ( mDBHelper == null )
		{
			Log.d(TAG, "Create new DB Helper");
			
			mDBHelper = new DatabaseHelper(context);
		}

		mContext = context;
	}
	
	/* Opens the server message database */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * SQLiteOpenHelper calls onUpgrade only when this is higher than the version stored in the
		 * file.
		 */
		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "servermessage.db";

		@Override
		public void onCreate(SQLiteDatabase db)
		{
		}		

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
		
		/**
		 * Numeric columns are NOT NULL DEFAULT 0 and text columns are nullable; UNIQUE(timestamp)
		 * allows only one row per timestamp.
		 */
		private void buildServerMessageTable(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS servermessage (_id INTEGER PRIMARY KEY," 
					+ "senderpin" + " VARCHAR(10)," + "sendername" + " VARCHAR(255),"
					+ RECIPIENT + " VARCHAR(10)," + MESSAGETYPE + " INTEGER NOT NULL DEFAULT 0," 
					+ TIMESTAMP + " INTEGER NOT NULL DEFAULT 0," 
					+ MESSAGE + " TEXT," + DELIVERYSTATUS + " INTEGER NOT NULL DEFAULT 0," 
					+ SEQUENCE + " INTEGER NOT NULL DEFAULT 0," 
					+ IMAGETHUMB_URI + " TEXT," + IMAGEPATH + " TEXT,"
					+ VOICEFILEPATH + " TEXT," + DATAFILEPATH + " TEXT,"
					+ OBJECTSEQUENCE + " INTEGER NOT NULL DEFAULT 0," 
					+ OBJECTOWNERPIN + " VARCHAR(10)," + SLINK + " TEXT,"
							+ OBJCOMMENTCOUNT + " INTEGER NOT NULL DEFAULT 0," 
					+ STICKERPLAYED + " INTEGER NOT NULL DEFAULT 0," + STICKERSIZEHEIGHT + " INTEGER NOT NULL DEFAULT 0,"
					+ STICKERSIZEWIDTH + " INTEGER NOT NULL DEFAULT 0,"+"UNIQUE ("+TIMESTAMP+")"+");");
		}

		private Context mContext = null;
		
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			
			mContext = context;
		}
	}
	
	/** Get all server messages, newest first */
	public Cursor getServerMessage()
	{
		SQLiteDatabase db = getDB();
		if ( db == null )
		{
			return null;
		}
		// No selection is given, so every row is returned; the caller owns the cursor and must
		// close it.
		String order = TIMESTAMP + " DESC";
		Cursor result = db.query(SERVERMESSAGE_TABLE_NAME, 
				null, null, null,null, null, order);
		
		return result;
	}
	
	
	/**
	 * Only non-null and non-zero fields are put, so a zero rcvtimestamp or sequence leaves that
	 * column to its declared default; the sticker and comment-count columns are never set here.
	 */
	public void storeServerMessage(CatfishMessageObject msgobj)
	{
		SQLiteDatabase db = getDB();
		if ( db == null )
			return;
		
		ContentValues values = new ContentValues();
		if ( msgobj.senderpin != null )
			values.put(SENDERPIN, msgobj.senderpin);
		if ( msgobj.sendername != null )
			values.put(SENDERNAME, msgobj.sendername);
		if ( msgobj.recipient != null )
			values.put(RECIPIENT, msgobj.recipient);
		if ( msgobj.messagetype != null )
			values.put(MESSAGETYPE, msgobj.messagetype.ordinal());
		if ( msgobj.rcvtimestamp != 0 )
			values.put(TIMESTAMP, msgobj.rcvtimestamp);
		if ( msgobj.message != null )
			values.put(MESSAGE, msgobj.message);
		if ( msgobj.deliverystatus != null )
			values.put(DELIVERYSTATUS, msgobj.deliverystatus.ordinal());
		if ( msgobj.sequence != 0 )
			values.put(SEQUENCE, msgobj.sequence);
		
	
		if ( msgobj.imagethumb_uri != null )
			values.put(IMAGETHUMB_URI, msgobj.imagethumb_uri);
		if ( msgobj.image_path != null )
			values.put(IMAGEPATH, msgobj.image_path);
		if ( msgobj.voicefilepath != null )
			values.put(VOICEFILEPATH, msgobj.voicefilepath);
		if ( msgobj.datafile_path != null )
			values.put(DATAFILEPATH, msgobj.datafile_path);
		if ( msgobj.object_sequence != 0 )
			values.put(OBJECTSEQUENCE,msgobj.object_sequence);
		if ( msgobj.object_owner != null )
			values.put(OBJECTOWNERPIN, msgobj.object_owner);
		if ( msgobj.slink != null )
			values.put(SLINK, msgobj.slink);
	
		
		// A constraint conflict such as a repeated timestamp makes insert return -1 rather than
		// throw, and with a null nullColumnHack an object with no fields set inserts no row.
		db.insert(SERVERMESSAGE_TABLE_NAME, null, values);
	}
}
