/*
 * Stores event dialogs, two size-capped link preview caches and call history in one SQLite
 * database. All instances share one static open helper and one cached database handle. Every
 * public method first gets a writable handle through getDB, which ends the process if the database
 * cannot be opened. Link cache rows are keyed by the SHA-1 of the link URL, and the oldest row is
 * evicted when a table reaches its cap. Event dialogs become visible to the list queries only
 * after markEventReadyToShow sets their status to 1.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.bradera.crypto.CryptoV2;
import com.bradera.model.EventDialogModel;
import com.bradera.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class CatfishGeneralStorage {
	
	/**
	 * The nested helper also logs under this tag.
	 */
	static final String TAG = CatfishGeneralStorage.class.getSimpleName();
	
	public static final String DATABASE_NAME = "bradera_generalstorage.db";
	
	public static final String EVENT_DIALOG_TABLE_NAME = "eventdialoglist";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_TITLE = "event_title";
	public static final String EVENT_DESCRIPTION = "event_description";
	public static final String EVENT_FOOTER = "event_footer";
	public static final String EVENT_VERSION = "event_version";
	public static final String EVENT_SLINK_DATA = "event_slink";
	public static final String EVENT_STATUS = "event_status";
	public static final String EVENT_DIALOG_BASE_COLOR = "event_dialog_color";
	public static final String EVENT_DIALOG_CLOSEABLE = "event_dialog_closable";
	public static final String EVENT_DIALOG_USE_CLOSE_BUTTON = "event_use_close_button";
	public static final String EVENT_DIALOG_BUTTON_ACTION = "event_dialog_button";
	public static final String EVENT_DIALOG_PICTURE_PATH = "event_dialog_pic_path";

	public static final String LINK_PREVIEW_CACHE_TABLE_NAME = "linkpreviewcache";
	public static final String WRITE_LINK_PREVIEW_CACHE_TABLE_NAME = "writelinkpreviewcache";
	public static final String LINK_URI_ID = "link_uri_id";
	public static final String LINK_IMAGE_PREVIEW_THUMBURI = "link_image_thumb_uri";
	public static final String LINK_TITLE = "link_title";
	public static final String LINK_DESCRIPTION = "link_description";
	public static final String LINK_URL = "link_url";
	public static final String LINK_FULL_ORIGIN_URL = "link_full_origin_url";
	public static final String LINK_AUTHOR = "link_author";


	public static final String CALL_HISTORY_TABLE_NAME = "callhistory";
	public static final String CALL_ID = "call_id";
	public static final String CALL_NAME = "call_name";
	public static final String CALL_FRIEND_STATUS = "call_friend_status";
	public static final String CALL_TYPE = "call_type";
	public static final String CALL_TIMESTAMP = "call_timestamp";
	public static final String CALL_LATEST_TIMESTAMP = "call_latest_timestamp";
	public static final String CALL_ROOT_TIMESTAMP = "call_root_timestamp";
	public static final String CALL_COUNT_TRY = "call_count_try";
	public static final String CALL_DURATION = "call_duration";
	public static final String CALL_URI = "call_uri";
	public static final String CALL_STATUS = "call_status";
	
	
	/**
	 * This is static, so it is built from the first context passed to the constructor. Later
	 * instances reuse it and ignore their own context for database access.
	 */
	private static DatabaseHelper mDBHelper = null ;
	
	/**
	 * Each save removes at most one row, and only when the count has reached this cap. A full
	 * table of 50 rows therefore goes to 49 and back to 50 after the insert.
	 */
	private static int MAX_LINK_PREVIEW_CACHE_ENTRIES = 50;
	private static int MAX_WRITE_LINK_PREVIEW_CACHE_ENTRIES = 100;
	/**
	 * The cache table is chosen by comparing the caller's flag to this public mutable value. While
	 * it is true, passing true selects the write cache. If it were set to false, passing false
	 * would select the write cache instead.
	 */
	public static boolean USE_WRITE_LINK_CACHE = true;
	
	private Context mContext = null;
	
	/**
	 * Only the first construction in the process creates the helper. mContext is kept per instance
	 * for friend lookups.
	 */
	public CatfishGeneralStorage(Context context)
	{
		if(mDBHelper == null)
		{
			Log.d(TAG, "Create new DB Helper");
			mDBHelper = new DatabaseHelper(context);
		}
		mContext = context;
	}
	
	/**
	 * This field is overwritten on every getDB call, so it only ever holds the most recent handle.
	 */
	private static SQLiteDatabase mCatfishDataStorageDB = null;
	/**
	 * Both catch branches end the process with System.exit, so callers get either a usable handle
	 * or no return at all.
	 */
	public SQLiteDatabase getDB()
	{
		try
		{
			mCatfishDataStorageDB = mDBHelper.getWritableDatabase();

		}
		catch (SQLiteException e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR IN DB: "+e.toString()); 
			System.exit(0);
			return null;
			} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR IN DB: "+e.toString()); 
			System.exit(0);
			return null;
		}		

		return mCatfishDataStorageDB;
	}
	
	
	/**
	 * Inserted events default to status 0, and the list queries only return status 1. An event
	 * therefore stays hidden until this runs. Event ids are unique, so at most one row changes,
	 * and true means that row was found.
	 */
	public boolean markEventReadyToShow(EventDialogModel event)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		ContentValues values = new ContentValues();
		values.put(EVENT_STATUS, 1);
        int update = storage.update(EVENT_DIALOG_TABLE_NAME,
        		values,EVENT_ID+"=?",new String[]{String.valueOf(event.getID())});
		Log.d(TAG, ">>> markEventReadyToShow:"+event.getID()+" "+update);
        if(update > 0)
        	result = true ;

		return result ;
	}
	
	/**
	 * Returns false both when the delete fails and when the table was already empty.
	 */
	public boolean deleteAllHistoryCall()
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		int delete = storage.delete(CALL_HISTORY_TABLE_NAME, null, null);
		Log.d(TAG, "@@@ deleteAllHistoryCall:"+delete);
        if(delete > 0)
        	result = true ;

		return result ;
	}
	
	/**
	 * Call timestamps are unique in the schema, so this removes at most one row. The number is
	 * concatenated directly into the where clause.
	 */
	public boolean deleteSingleHistoryCall(long timestamp)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		int delete = storage.delete(CALL_HISTORY_TABLE_NAME, "call_timestamp=="+timestamp, null);
		Log.d(TAG, "@@@ deleteAllHistoryCall:"+delete+" "+timestamp);
        if(delete > 0)
        	result = true ;

		return result ;
	}
	
	/**
	 * Removes every call row for that user pin, not just the latest.
	 */
	public boolean deleteSingleUserHistoryCall(String userpin)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		int delete = storage.delete(CALL_HISTORY_TABLE_NAME, CALL_ID+"=?", new String[]{String.valueOf(userpin)});
		Log.d(TAG, "@@@ deleteSingleUserHistoryCall:"+delete+" "+userpin);
        if(delete > 0)
        	result = true ;

		return result ;
	}
	
	/**
	 * Matches events of any status, including ones not yet marked ready.
	 */
	public boolean isEventExists(String id)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;

		Log.d(TAG, "isEventExists:"+id);
		
		Cursor cursor = storage.rawQuery("SELECT "+EVENT_ID+" FROM "+EVENT_DIALOG_TABLE_NAME+" WHERE "+EVENT_ID+" = ?;", new String[]{String.valueOf(id)});
		
		if(cursor.getCount() > 0)
			result = true ;
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Both the id and the version text must match, so a stored event with another version returns
	 * false.
	 */
	public boolean isEventWithVersionExists(String id, String version)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;

		Log.d(TAG, "isEventWithVersionExists:"+id+" "+version);
		
		Cursor cursor = storage.rawQuery("SELECT "+EVENT_ID+" FROM "+EVENT_DIALOG_TABLE_NAME+" WHERE "+EVENT_ID+" = ? AND "+EVENT_VERSION+" = ?;", new String[]{String.valueOf(id), String.valueOf(version)});
		
		if(cursor.getCount() > 0)
			result = true ;
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Returns only events marked ready with status 1. The caller owns the cursor and must close
	 * it. A null return is possible only if getDB returns null.
	 */
	public Cursor getAllEvent()
	{
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return null;

		Cursor cursor = storage.query(EVENT_DIALOG_TABLE_NAME,
				null, EVENT_STATUS + " == " + "1", 
				null, null, null, null);
		
		return cursor;
	}
	
	/**
	 * Adds a version filter to the ready-event query. The caller closes the cursor.
	 */
	public Cursor getEventAtVersion(String version)
	{
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return null;

		Cursor cursor = storage.query(EVENT_DIALOG_TABLE_NAME,
				null, EVENT_STATUS + " == " + "1" + " AND "+EVENT_VERSION+" = ?", 
				new String[]{String.valueOf(version)}, null, null, null);
		
		return cursor;
	}
	
	/**
	 * Status is not written, so the new row starts at 0 and stays hidden until it is marked ready.
	 * Event ids are unique, so inserting an id that already exists fails, insert returns -1, and
	 * the method returns false.
	 */
	public boolean storeSingleEvent(EventDialogModel event)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;

		Log.d(TAG, "storeSingleEvent:"+event.getID());

		ContentValues values = new ContentValues();
		 values.put(EVENT_ID, event.getID());
		 values.put(EVENT_TITLE, event.getTitle());
		 values.put(EVENT_DESCRIPTION, event.getDescription());
		 values.put(EVENT_FOOTER, event.getFooter());
		 values.put(EVENT_VERSION, event.getVersion());
		 values.put(EVENT_SLINK_DATA, event.getSlink());
		 values.put(EVENT_DIALOG_BASE_COLOR, event.getColorBase());
		 values.put(EVENT_DIALOG_CLOSEABLE, event.isCancelable());
		 values.put(EVENT_DIALOG_USE_CLOSE_BUTTON, event.useCloseButton());
		 values.put(EVENT_DIALOG_BUTTON_ACTION, event.getActionButtonText());
		 values.put(EVENT_DIALOG_PICTURE_PATH, event.getPicturePath());
		 
		 long insert = storage.insert(EVENT_DIALOG_TABLE_NAME, null, values);
		if(insert > 0)
		{
			Log.d(TAG, "Insert with ID:"+event.getID());
		}
		else
		{
			Log.d(TAG, "Insert with ID:"+event.getID()+" FAIL!!!");
		}
			
		values.clear();
		if(insert > 0)
			result = true ;
		
		return result ;

	}
	
	/**
	 * dropSingleEvent removes only closeable events. For a stored event that is not closeable,
	 * nothing is deleted, the insert then hits the unique id, and the method returns false with
	 * the old row left in place.
	 */
	public boolean storeSingleEventReplaceExisting(EventDialogModel event)
	{
		dropSingleEvent(event.getID());
		
		return storeSingleEvent(event);
		
	}
	
	/**
	 * Evicts first, then inserts. If the URL is already cached, the unique key makes the insert
	 * fail and the method returns false, even though a row may already have been evicted.
	 */
	public boolean saveNewLinkPreviewCache(CatfishMessageObject data, boolean isWriteCache)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		String cache_table_str = LINK_PREVIEW_CACHE_TABLE_NAME;
		if(isWriteCache == USE_WRITE_LINK_CACHE)
			cache_table_str = WRITE_LINK_PREVIEW_CACHE_TABLE_NAME;
		
		// Rows are read in ascending _id order so that the first row is the one inserted earliest.
		Cursor query = storage.query(cache_table_str,
				null, null, 
				null, null, null, "_id ASC");
		
		int max_cache_entries = MAX_LINK_PREVIEW_CACHE_ENTRIES;
		if(isWriteCache == USE_WRITE_LINK_CACHE)
			max_cache_entries = MAX_WRITE_LINK_PREVIEW_CACHE_ENTRIES;
		
		// With the write cache at 100 rows, the row with the smallest _id is deleted by its key.
		// The new insert then brings the count back to 100.
		if(query.getCount() >= max_cache_entries)
		{
			//Delete the lower ID
			query.moveToFirst();
			String uri_id = query.getString(query.getColumnIndex(LINK_URI_ID));
			Log.d(TAG, "Trying delete URL cache:"+uri_id);
			String delete_where_clause = LINK_URI_ID+" =?";
			storage.delete(cache_table_str, delete_where_clause, new String[]{String.valueOf(uri_id)});
		}
		query.close();
		
		String str_to_store_ref = data.first_url;
		Log.d(TAG, "saveNewLinkPreviewCache with URI ID(OLD):"+data.first_url);
		// If hashing throws, the raw URL becomes the key. The lookup methods use the same
		// fallback, so keys still match.
		try {
			str_to_store_ref = CryptoV2.SHA1(data.first_url);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "saveNewLinkPreviewCache with URI ID(HASH):"+str_to_store_ref);

		ContentValues values = new ContentValues();
		values.put(LINK_URI_ID, str_to_store_ref);
		values.put(LINK_TITLE, data.title);
		values.put(LINK_DESCRIPTION, data.desc);
		values.put(LINK_IMAGE_PREVIEW_THUMBURI, data.imagethumb_uri);
		values.put(LINK_URL, data.data);
		values.put(LINK_FULL_ORIGIN_URL, data.first_url);
		values.put(LINK_AUTHOR, data.author);
		 
		long insert = storage.insert(cache_table_str, null, values);
		if(insert > 0)
		{
			Log.d(TAG, "Insert with URI ID:"+cache_table_str+" "+data.first_url);
		}
		else
		{
			Log.d(TAG, "FAILED!!! Insert with URI ID:"+cache_table_str+" "+data.first_url);
		}
			
		values.clear();
		if(insert > 0)
			result = true ;
		
		return result ;
		
	}
	
	/**
	 * Derives the key the same way saveNewLinkPreviewCache does, so a lookup finds rows saved for
	 * the same URL. The caller closes the cursor.
	 */
	public Cursor getLinkPreviewCacheCursor(String uri, boolean writeCache)
	{
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return null;
		
		String cache_table_str = LINK_PREVIEW_CACHE_TABLE_NAME;
		if(writeCache == USE_WRITE_LINK_CACHE)
			cache_table_str = WRITE_LINK_PREVIEW_CACHE_TABLE_NAME;
		
		String str_to_store_ref = uri;
		Log.d(TAG, "getLinkPreviewCacheCursor with URI ID(OLD):"+uri);
		try {
			str_to_store_ref = CryptoV2.SHA1(uri);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getLinkPreviewCacheCursor with URI ID(HASH):"+str_to_store_ref);
		
		Cursor cursor = storage.query(cache_table_str,
				null, LINK_URI_ID + " =?" , 
				new String[]{String.valueOf(str_to_store_ref)}, null, null, null);

		return cursor;
	}
	
	/**
	 * On a hit, copies the first row's fields into data_out, including first_url, which is
	 * replaced by the stored full origin URL. Rows from before schema version 6 have no value in
	 * that column, so first_url can become null. On a miss, data_out is untouched and false is
	 * returned.
	 */
	public boolean getLinkPreviewCache(CatfishMessageObject data_out, boolean writeCache)
	{
		boolean result = false;
		
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		String cache_table_str = LINK_PREVIEW_CACHE_TABLE_NAME;
		if(writeCache == USE_WRITE_LINK_CACHE)
			cache_table_str = WRITE_LINK_PREVIEW_CACHE_TABLE_NAME;
		
		String str_to_store_ref = data_out.first_url;
		Log.d(TAG, "getLinkPreviewCache with URI ID(OLD):"+data_out.first_url);
		try {
			str_to_store_ref = CryptoV2.SHA1(data_out.first_url);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getLinkPreviewCache with URI ID(HASH):"+str_to_store_ref);
		
		Cursor cursor = storage.query(cache_table_str,
				null, LINK_URI_ID + " =?" , 
				new String[]{String.valueOf(str_to_store_ref)}, null, null, null);
		
		if(cursor.getCount() > 0)
		{
			Log.d(TAG, "getLinkPreviewCache Found Data:"+data_out.first_url);
			cursor.moveToFirst() ;
			data_out.title = cursor.getString(cursor.getColumnIndex(LINK_TITLE));
			data_out.desc = cursor.getString(cursor.getColumnIndex(LINK_DESCRIPTION));
			data_out.imagethumb_uri = cursor.getString(cursor.getColumnIndex(LINK_IMAGE_PREVIEW_THUMBURI));
			data_out.data = cursor.getString(cursor.getColumnIndex(LINK_URL));
			data_out.first_url = cursor.getString(cursor.getColumnIndex(LINK_FULL_ORIGIN_URL));
			data_out.author = cursor.getString(cursor.getColumnIndex(LINK_AUTHOR));
			
			result = true ;
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Checks existence only and reads no columns. The cursor is closed here.
	 */
	public boolean isLinkPreviewExist(String uri, boolean writeCache)
	{
		SQLiteDatabase storage = this.getDB();
		boolean result = false;
		
		if(storage == null)
			return result;
		
		String cache_table_str = LINK_PREVIEW_CACHE_TABLE_NAME;
		if(writeCache == USE_WRITE_LINK_CACHE)
			cache_table_str = WRITE_LINK_PREVIEW_CACHE_TABLE_NAME;
		
		String str_to_store_ref = uri;
		Log.d(TAG, "isLinkPreviewExist with URI ID(OLD):"+str_to_store_ref);
		
		try {
			str_to_store_ref = CryptoV2.SHA1(uri);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "isLinkPreviewExist with URI ID(HASH):"+str_to_store_ref);
		
		Cursor cursor = storage.query(cache_table_str,
				null, LINK_URI_ID + " =?" , 
				new String[]{String.valueOf(str_to_store_ref)}, null, null, null);
		
		if(cursor.getCount() > 0)
			result = true ;

		cursor.close();
		
		return result;
		
	}
	
	/**
	 * Returns false both when the id is absent and when the event is not closeable.
	 */
	public boolean dropSingleEvent(String id)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		//Only dump the dialog that can be closable only
		int delete = storage.delete(EVENT_DIALOG_TABLE_NAME, 
				EVENT_ID+
				"=? AND "+EVENT_DIALOG_CLOSEABLE+" != "+0
				, new String[]{String.valueOf(id)});
		Log.d(TAG, "dropSingleEvent:"+id+" "+delete);
        if(delete > 0)
        	result = true ;

		return result ;
	}
	
	/**
	 * Only inserts a new row. The friend's alias and status are copied in at this point. Call
	 * timestamps are unique, so a second event with the same timestamp is rejected and false is
	 * returned.
	 */
	public boolean callInsertUpdateNewCallEvent(CatfishMessageObject data)
	{
		boolean result = false ;
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return false;
		
		Log.d(TAG, "callInsertUpdateNewCallEvent:"+data.recipient+" "+data.senderpin+" "+data.datatype);
		
		FriendListDataStorage storage_friend = new FriendListDataStorage(mContext);
		String friend_pin = data.recipient;
		// If the recipient is this user, the other party is the sender. For example, recipient
		// equal to the user's own pin and senderpin "X" files the call under "X".
		if(data.recipient.equals(CatfishService.getUserPIN()) == true)
			friend_pin = data.senderpin;
		
		String friend_name = storage_friend.getFriendAlias(friend_pin);
		String friend_status = storage_friend.getFriendStatus(friend_pin);
		
		ContentValues values = new ContentValues();
		values.put(CALL_ID, friend_pin);
		values.put(CALL_NAME, friend_name);
		values.put(CALL_FRIEND_STATUS, friend_status);
		values.put(CALL_TYPE, data.datatype);
		values.put(CALL_TIMESTAMP, data.timestamp);
		// The data_sequence field is what gets stored as the call duration.
		values.put(CALL_DURATION, data.data_sequence);
		values.put(CALL_TYPE, data.datatype);
		 
		long insert = storage.insert(CALL_HISTORY_TABLE_NAME, null, values);
		if(insert > 0)
		{
			Log.d(TAG, "Insert with ID:"+data.recipient+" "+data.datatype);
		}
		else
		{
			Log.d(TAG, "Insert with ID:"+data.recipient+" "+data.datatype+" FAIL!!!");
		}
			
		values.clear();
		if(insert > 0)
			result = true ;
		
		return result ;
	}
	
	/**
	 * Inserts never set the status, so every inserted row keeps the default 0 and appears here,
	 * newest timestamp first. The caller closes the cursor.
	 */
	public Cursor getHistoryCall()
	{
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return null;

		Cursor cursor = storage.query(CALL_HISTORY_TABLE_NAME,
				null, CALL_STATUS + " == " + "0", 
				null, null, null, CALL_TIMESTAMP + " DESC");
		
		return cursor;
	}
	
	/**
	 * Returns the same list as getHistoryCall, restricted to one pin. The caller closes the
	 * cursor.
	 */
	public Cursor getHistoryCallFromUser(String friend_pin)
	{
		SQLiteDatabase storage = this.getDB();
		
		if(storage == null)
			return null;

		Cursor cursor = storage.query(CALL_HISTORY_TABLE_NAME,
				null, CALL_STATUS + " == " + "0"+" AND "+CALL_ID+"=?", 
				new String[]{String.valueOf(friend_pin)}, null, null, CALL_TIMESTAMP + " DESC");
		
		return cursor;
	}
	
	/**
	 * Creates the schema on a fresh install and migrates older installs. The open helper runs the
	 * callbacks below when the database is first opened for writing.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = CatfishGeneralStorage.DATABASE_NAME;
		/**
		 * onUpgrade runs whenever a stored database is older than this, and its branches are keyed
		 * on the old version.
		 */
		private static final int DATABASE_VERSION = 6;
		private Context mContext = null;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

			mContext = context;
		}

		/**
		 * Event ids are unique, which is why a repeated store fails instead of duplicating a row.
		 * Status, closeable and close-button columns default to 0.
		 */
		private void buildEventListTable(SQLiteDatabase db)
		{
			 db.execSQL("CREATE TABLE IF NOT EXISTS "
			 		+CatfishGeneralStorage.EVENT_DIALOG_TABLE_NAME
			 		+"("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ CatfishGeneralStorage.EVENT_ID +" TEXT,"
					+ CatfishGeneralStorage.EVENT_TITLE +" TEXT,"
					+ CatfishGeneralStorage.EVENT_DESCRIPTION +" TEXT,"
					+ CatfishGeneralStorage.EVENT_FOOTER +" TEXT,"
					+ CatfishGeneralStorage.EVENT_VERSION +" VARCHAR(10),"
					+ CatfishGeneralStorage.EVENT_SLINK_DATA +" VARCHAR(255),"
					+ CatfishGeneralStorage.EVENT_STATUS +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.EVENT_DIALOG_BASE_COLOR +" VARCHAR(10),"
					+ CatfishGeneralStorage.EVENT_DIALOG_CLOSEABLE +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.EVENT_DIALOG_USE_CLOSE_BUTTON +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.EVENT_DIALOG_BUTTON_ACTION +" VARCHAR(50),"
					+ CatfishGeneralStorage.EVENT_DIALOG_PICTURE_PATH +" VARCHAR(255),"
					+ "UNIQUE ("+CatfishGeneralStorage.EVENT_ID+")"
					+ ");");
		}
		
		/**
		 * The SHA-1 key is unique, so each URL has at most one row. _id follows insertion order,
		 * which the eviction relies on.
		 */
		private void buildLinkPreviewCacheTable(SQLiteDatabase db)
		{
			 db.execSQL("CREATE TABLE IF NOT EXISTS "
			 		+CatfishGeneralStorage.LINK_PREVIEW_CACHE_TABLE_NAME
			 		+"("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ CatfishGeneralStorage.LINK_URI_ID +" TEXT,"
					+ CatfishGeneralStorage.LINK_TITLE +" TEXT,"
					+ CatfishGeneralStorage.LINK_DESCRIPTION +" TEXT,"
					+ CatfishGeneralStorage.LINK_IMAGE_PREVIEW_THUMBURI +" TEXT,"
					+ CatfishGeneralStorage.LINK_URL +" TEXT,"
					+ CatfishGeneralStorage.LINK_FULL_ORIGIN_URL +" TEXT,"
					+ CatfishGeneralStorage.LINK_AUTHOR +" TEXT,"
					+ "UNIQUE ("+CatfishGeneralStorage.LINK_URI_ID+")"
					+ ");");
		}
		
		/**
		 * The schema is identical to the read cache. Only the table name and its cap differ.
		 */
		private void buildWriteLinkPreviewCacheTable(SQLiteDatabase db)
		{
			 //Writable link preview cache
			 db.execSQL("CREATE TABLE IF NOT EXISTS "
			 		+CatfishGeneralStorage.WRITE_LINK_PREVIEW_CACHE_TABLE_NAME
			 		+"("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ CatfishGeneralStorage.LINK_URI_ID +" TEXT,"
					+ CatfishGeneralStorage.LINK_TITLE +" TEXT,"
					+ CatfishGeneralStorage.LINK_DESCRIPTION +" TEXT,"
					+ CatfishGeneralStorage.LINK_IMAGE_PREVIEW_THUMBURI +" TEXT,"
					+ CatfishGeneralStorage.LINK_URL +" TEXT,"
					+ CatfishGeneralStorage.LINK_FULL_ORIGIN_URL +" TEXT,"
					+ CatfishGeneralStorage.LINK_AUTHOR +" TEXT,"
					+ "UNIQUE ("+CatfishGeneralStorage.LINK_URI_ID+")"
					+ ");");
		}
		
		/**
		 * The timestamp is unique, so it identifies a single call for single-row deletes.
		 */
		private void buildCallHistoryTable(SQLiteDatabase db)
		{
			 db.execSQL("CREATE TABLE IF NOT EXISTS "
			 		+CatfishGeneralStorage.CALL_HISTORY_TABLE_NAME
			 		+"("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ CatfishGeneralStorage.CALL_ID +" VARCHAR(10),"
					+ CatfishGeneralStorage.CALL_NAME +" TEXT,"
					+ CatfishGeneralStorage.CALL_FRIEND_STATUS +" TEXT,"
					+ CatfishGeneralStorage.CALL_TYPE +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_TIMESTAMP +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_LATEST_TIMESTAMP +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_ROOT_TIMESTAMP +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_COUNT_TRY +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_DURATION +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_STATUS +" INTEGER NOT NULL DEFAULT 0,"
					+ CatfishGeneralStorage.CALL_URI +" TEXT,"
					+ "UNIQUE ("+CatfishGeneralStorage.CALL_TIMESTAMP+")"
					+ ");");
		}

		/**
		 * A fresh install builds all four tables at the current schema, so none of the upgrade
		 * steps are needed.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.d(CatfishGeneralStorage.TAG, "~~~ onCreate:" + DATABASE_NAME);

			buildEventListTable(db);
			buildLinkPreviewCacheTable(db);
			buildWriteLinkPreviewCacheTable(db);
			buildCallHistoryTable(db);
			
		}

		/**
		 * An upgrade from version 4 runs both branches: call history is dropped and rebuilt,
		 * losing its rows, and both caches gain the origin URL column. An upgrade from version 5
		 * runs only the column additions.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.d(CatfishGeneralStorage.TAG, "~~~ Upgrade CatfishGeneralStorage DB from version: " + oldVersion
					+ " to version: " + newVersion);

			// The rebuild discards all existing call history rows rather than migrating them.
			if(oldVersion < 5)
			{
				db.execSQL("DROP TABLE IF EXISTS "+CatfishGeneralStorage.CALL_HISTORY_TABLE_NAME);
				buildCallHistoryTable(db);
			}
			
			// Rows already in the caches get no value in the new column.
			if(oldVersion <= 5)
			{
				//Add full origin URL to link block cache
				db.execSQL("ALTER TABLE " + CatfishGeneralStorage.LINK_PREVIEW_CACHE_TABLE_NAME + " ADD COLUMN "
						+ CatfishGeneralStorage.LINK_FULL_ORIGIN_URL + " TEXT;");
						
				db.execSQL("ALTER TABLE " + CatfishGeneralStorage.WRITE_LINK_PREVIEW_CACHE_TABLE_NAME + " ADD COLUMN "
						+ CatfishGeneralStorage.LINK_FULL_ORIGIN_URL + " TEXT;");
			}
			

		}

	}
	
}
