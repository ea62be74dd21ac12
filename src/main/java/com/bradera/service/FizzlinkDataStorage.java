/*
 * Stores fizzlink records in two SQLite tables: a download table of received fizzlinks, capped by
 * deleting the oldest row, and an upload table of the user's own fizzlinks, looked up by slink or
 * object sequence. All instances share one static FizzlinkDatabaseHelper created by the first
 * constructor call. Each query or write method first calls getDB, which reopens the writable
 * database and ends the process on error. Methods that return a Cursor leave it open for the
 * caller. saveToMyFizzlink copies a download row into the upload table, and
 * storeFizzlinkDownloadData trims the cache before it inserts.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FizzlinkDataStorage {

	private Context mContext;
	private static final String TAG = "FizzlinkDataStorage";
	/**
	 * Row limit used by checkNDeleteChace: with 20 rows present, the oldest is deleted before the
	 * next insert, so the table returns to 20 rows after that insert.
	 */
	public static final int FIZZLINK_MAX_CHACE = 20;
	public static final String FIZZLINK_DOWNLOAD_TABLE_NAME = "fizzlink_download";
	
	public static final String FIZZLINK_UPLOAD_TABLE_NAME = "fizzlink_upload";
	
	public static final String SLINK = "slink";//fizzlink[download,upload]
	public static final String DATAFILEPATH = "datafilepath";//fizzlink[download,upload]
	public static final String TIMESTAMP = "timestamp";//fizzlink[download,upload]
	public static final String MESSAGE = "message";//fizzlink data message content [upload]
	public static final String DATATYPE = "datatype";//fizzlink_download
	public static final String FILENAME = "filename";//fizzlink_download
	public static final String SENDERNAME = "sendername";//fizzlink_download
	public static final String SENDERPIN = "senderpin";//fizzlink_download
	public static final String DESCRIPTION = "description";//fizzlink_download
	public static final String IMAGETHUMB_URI = "imagethumburi";//fizzlink[download,upload]
	public static final String OBJECTSEQUENCE = "objectsequence";//fizzlink[upload]
	public static final String DATASIZE = "datasize";//fizzlink[download, upload]
	
	//save to my fizzlink
	public static final int SAVE_TO_MY_FIZZLINK_ALREADY_EXIST = 2;
	/**
	 * Result codes of saveToMyFizzlink. GENERAL_ERROR covers a missing database or an unreadable
	 * first row, ERROR covers a failed insert, and SLINK_NOT_FOUND means no download row has that
	 * slink.
	 */
	public static final int SAVE_TO_MY_FIZZLINK_ERROR = 0;
	public static final int SAVE_TO_MY_FIZZLINK_GENERAL_ERROR = -1;
	public static final int SAVE_TO_MY_FIZZLINK_SUCCESS = 1;
	public static final int SAVE_TO_MY_FIZZLINK_SLINK_NOT_FOUND = 3;
	
	/**
	 * Static, so every instance shares one helper and the last opened database handle.
	 */
	private static FizzlinkDatabaseHelper mDBHelper = null;
	private static SQLiteDatabase mCatfishDataStorageDB = null;
	
	/**
	 * Used only by storeFizzlinkUploadMessage, where the UTF-8 decoding of these bytes is replaced
	 * by a double quote in the slink.
	 */
	private static final byte [] quoteCharSubs = new byte[] { (byte)0xEE, (byte)0xAA, (byte)0xAA };//UTF-8 "U+EAAA"
	
	public FizzlinkDataStorage(Context context){

		// Only the first constructor's context builds the helper; later contexts are stored in
		// mContext only.
		if (mDBHelper == null){
			Log.d(TAG,"Create new DB Helper"); 
			mDBHelper = new FizzlinkDatabaseHelper(context);
		}
		mContext = context;
	}
	
	/**
	 * Deletes upload rows that match both the object sequence and the slink. It then returns an
	 * unsorted cursor over the whole upload table, whether or not any row was deleted.
	 */
	public Cursor deleteSingleFizzlink(long objectsequence, String slink){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		if (db.delete(FIZZLINK_UPLOAD_TABLE_NAME, OBJECTSEQUENCE+"='"+
				objectsequence+"' AND "+SLINK+"=?", new String[]{ String.valueOf(slink) })>0){
			Log.d(TAG,"DELETE FIZZLINK for objsequence "+objectsequence+" " + slink +" SUCCESS");
		}
				
		return db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, null, null, null, null, null);
	}
	
	/**
	 * Calls getWritableDatabase on every use and stores the result in the shared static field; any
	 * exception is logged and ends the process through System.exit(0).
	 */
	public SQLiteDatabase getDB(){
		try{
			mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
			return mCatfishDataStorageDB;
		}catch(SQLiteException e){
			e.printStackTrace();
			Log.e(TAG,"FATAL ERROR IN DB: "+e.toString());
			System.exit(0);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"FATAL ERROR IN DB: "+e.toString());
			System.exit(0);
		}
		return null;
	}
	
	/**
	 * Returns a cursor over the upload table, newest timestamp first.
	 */
	public Cursor getAllUploadedFizzlinkList(){
		SQLiteDatabase db = getDB();
		String orderby = TIMESTAMP+" "+"DESC";
		if (db == null)
			return null;
		
		return db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, null, null, null, null, orderby);
	}
	
	public Cursor getFizzlinkDownloadData(String slink){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		return db.query(FIZZLINK_DOWNLOAD_TABLE_NAME, null, SLINK+"=?", new String[]{ String.valueOf(slink) }, null, null, null);
	}
	
	public String getAllSlinkFizzlinkList(){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		String slinkList = "";
		Cursor c = db.rawQuery("SELECT "+SLINK+" FROM "+ FIZZLINK_UPLOAD_TABLE_NAME+";", null);
		int slinkIndex = c.getColumnIndex(SLINK);
		// The do-while is the body of this if, so an empty table skips the loop and returns "".
		// Rows a and b give "a,b,", with a trailing comma.
		if (c.moveToFirst())

		do{
			slinkList = slinkList + c.getString(slinkIndex)+",";
		} while (c.moveToNext());
		c.close();
		
		return slinkList;
	}
	
	/**
	 * Returns slinks from the upload table as a raw List of strings in table order, or an empty
	 * list when there are no rows.
	 */
	public List getAllSlinkList(){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		List slinkList = new ArrayList();
		Cursor c = db.rawQuery("SELECT "+SLINK+" FROM "+ FIZZLINK_UPLOAD_TABLE_NAME+";", null);
		int slinkIndex = c.getColumnIndex(SLINK);
		
		// The first row is read after moveToFirst, and moveToNext then continues from that row. On
		// an empty cursor both calls return false.
		if (c.moveToFirst() == true)
			slinkList.add(c.getString(slinkIndex));
		while(c.moveToNext()){
			slinkList.add(c.getString(slinkIndex));
		}
		
		c.close();
		
		return slinkList;
	}
	
	/**
	 * Returns the slink of the first upload row with this object sequence, or "" when there is no
	 * row or no database.
	 */
	public String getSlinkFizzlink(long objectSequence){
		SQLiteDatabase db = getDB();
		if (db == null)
			return "";
		
		Cursor c = db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, OBJECTSEQUENCE+" = "
					+objectSequence, null, null, null, null);
		String slink="";
		if (c.getCount()>0){
			c.moveToFirst();
			slink = c.getString(c.getColumnIndex(SLINK));
		}
		
		return slink;
	}
	
	/**
	 * Returns an open cursor over upload rows with this object sequence; the sequence is compared
	 * as a quoted string.
	 */
	public Cursor getSingleFizzlinkUpload(long objectsequence){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		return db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, OBJECTSEQUENCE+" ='"
				+objectsequence+"'", null, null, null, null);
	}
	
	/**
	 * Returns an open cursor over upload rows with this slink, passed as a bound argument.
	 */
	public Cursor getSingleFizzlinkUpload(String slink){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		return db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, SLINK+" =?",
				new String[]{ String.valueOf(slink) }, null, null, null);
	}
	
	/**
	 * Returns the data file path of the first upload row with this slink, or null when there is no
	 * such row.
	 */
	public String getPathUploadedFizzlink(String slink){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		
		String path=null;
		Cursor c = db.query(FIZZLINK_UPLOAD_TABLE_NAME, null, SLINK+" =?",
				new String[]{ String.valueOf(slink) }, null, null, null);
		if (c != null && c.getCount()>0){
			c.moveToFirst();
			path = c.getString(c.getColumnIndex(DATAFILEPATH));
			c.close();	
		}
		return path;
	}
	
	public boolean storeFizzlinkDownloadData(CatfishMessageObject msgobj){
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		
		ContentValues cv = new ContentValues();
			
		cv.put(SLINK, msgobj.slink);
		cv.put(DATAFILEPATH, msgobj.datafile_path);
		cv.put(DATASIZE, msgobj.datasize);
		cv.put(FILENAME, msgobj.filename);
		cv.put(SENDERNAME, msgobj.sendername);
		cv.put(SENDERPIN, msgobj.senderpin);
		// For a fizzlink the user sent to themselves, the path of the matching upload row replaces
		// the received path, if an upload row exists.
		if (msgobj.senderpin.equals(CatfishService.getUserPIN())){
			String pathDatafileUpload= getPathUploadedFizzlink(msgobj.slink);
			if (pathDatafileUpload != null)
				cv.put(DATAFILEPATH, pathDatafileUpload);
		}
		
		cv.put(DESCRIPTION, msgobj.desc);
		cv.put(DATATYPE, msgobj.datatype);
		cv.put(TIMESTAMP, msgobj.rcvtimestamp);
		
		// Trims the cache before the insert, so the new row is never the one removed as oldest.
		checkNDeleteChace();
		// Because timestamp is UNIQUE in this table, a second message with the same rcvtimestamp
		// fails to insert. insert then returns -1 and this method returns false.
		long res = db.insert(FIZZLINK_DOWNLOAD_TABLE_NAME, null, cv);
		if (res <= 0)
			Log.e(TAG,"storeFizzlink download info : SLINK: " + msgobj.slink + ": FAIL");
		
		return res>0;
	}
	
	//keeps the download cache below FIZZLINK_MAX_CHACE entries by deleting the oldest one
	public boolean checkNDeleteChace(){
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		
		int count=0;
		String orderby = TIMESTAMP+" "+"ASC";
		Cursor c = db.query(FIZZLINK_DOWNLOAD_TABLE_NAME, null, null, null, null, null, orderby);
		// Rows are sorted oldest first, so the first row is the oldest. Deleting by its timestamp
		// removes only that row because timestamp is unique, and its thumbnail file is deleted
		// first.
		if (c.getCount() >= FIZZLINK_MAX_CHACE){
			c.moveToFirst();
			String thumbfile = c.getString(c.getColumnIndex(IMAGETHUMB_URI));
			deletethumb(thumbfile);
			long timestamp = c.getLong(c.getColumnIndex(TIMESTAMP));
			count = db.delete(FIZZLINK_DOWNLOAD_TABLE_NAME, TIMESTAMP+" = '"+timestamp+"'", null);
		}
		return count>0;
	}
	
	/**
	 * Returns true only when an existing file is deleted; a null path, a missing file or an
	 * exception gives false.
	 */
	private boolean deletethumb (String thumfile){
		try{
			if (thumfile != null){
				File thum = new File(thumfile);
				if (thum.exists()){
					boolean res = thum.delete();
					Log.d(TAG,"deleted fizzlink thumb file:" + thumfile);
					return res;
				}
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Sets the thumbnail URI on every download row with this slink and returns true if at least
	 * one row changed.
	 */
	public boolean updateFizzlinkDownloadData(String slink, String thumburi){
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		
		
		ContentValues cv = new ContentValues();
		cv.put(IMAGETHUMB_URI, thumburi);
		int res = db.update(FIZZLINK_DOWNLOAD_TABLE_NAME, cv, SLINK+"=?", new String[]{ String.valueOf(slink) });
		
		return res>0;
	}
	
public int saveToMyFizzlink(String slink){
		
		Log.d("ALDO", "IN SAVE TO MY FIZZLINK");
		
		SQLiteDatabase db = getDB();
		if (db == null)
			return SAVE_TO_MY_FIZZLINK_GENERAL_ERROR;
		
		// The database was checked above, so this cursor is non-null.
		Cursor cursor = getFizzlinkDownloadData(slink);
		
		if (cursor.getCount() > 0) {
			
			// A fresh cursor sits before the first row, so moveToNext moves it to row one.
			if (!cursor.moveToNext())
				return SAVE_TO_MY_FIZZLINK_GENERAL_ERROR;
				
			Cursor cursor2 = getSingleFizzlinkUpload(slink);
				
			// A fizzlink already in the upload table is not copied again.
			if (cursor2.getCount() > 0) {
				
				Log.d("ALDO", "FIZZLINK ALREADY EXIST");
				cursor2.close();
				return SAVE_TO_MY_FIZZLINK_ALREADY_EXIST;
			}
			
			int slink_column = cursor.getColumnIndex(SLINK);
			int data_file_path_column = cursor.getColumnIndex(DATAFILEPATH);
			int datasize_column = cursor.getColumnIndex(DATASIZE);
			int imagethumburi_column = cursor.getColumnIndex(IMAGETHUMB_URI);
			int timestamp_column = cursor.getColumnIndex(TIMESTAMP);
			int description_column = cursor.getColumnIndex(DESCRIPTION);
		
			cursor.getString(slink_column);
			String data_file_path = cursor.getString(data_file_path_column);
			int datasize = cursor.getInt(datasize_column);
			// the download table has no object sequence, its timestamp is used instead
			long downloaded_fizzlink_objectsequence = cursor.getLong(timestamp_column);
			// The upload row gets the current time, not the download time; saving two fizzlinks in
			// the same millisecond hits the UNIQUE timestamp and fails the insert.
			long timestamp = System.currentTimeMillis();
			String thumb_uri = cursor.getString(imagethumburi_column);
			String description = cursor.getString(description_column);
			
			//Description with slink
			String desc = Utils.getSlinkFromJson(description, "desc");			
			
			ContentValues values = new ContentValues();
			values.put(SLINK, slink);
			values.put(DATAFILEPATH, data_file_path);
			values.put(DATASIZE, datasize);
			values.put(TIMESTAMP, timestamp);
			values.put(IMAGETHUMB_URI, thumb_uri);
			values.put(OBJECTSEQUENCE, downloaded_fizzlink_objectsequence);
			
			// When Utils.getSlinkFromJson finds no "desc" value, the whole description text is
			// stored as the message.
			if (desc==null)			
				values.put(MESSAGE, description);
			else
				values.put(MESSAGE, desc);
			
			long saved = db.insert(FIZZLINK_UPLOAD_TABLE_NAME, null, values);
			
			cursor.close();
			
			if (saved > 0) {
				Log.d("ALDO", "SAVE TO FIZZLINK COMPLETED");
				return SAVE_TO_MY_FIZZLINK_SUCCESS;
			} else {
				Log.d("ALDO", "SAVE TO FIZZLINK FAILED");
				return SAVE_TO_MY_FIZZLINK_ERROR;
			}
		} 
		Log.d("ALDO", "FIZZLINK WITH SLINK NOT FOUND");
		return SAVE_TO_MY_FIZZLINK_SLINK_NOT_FOUND;
	}
	
	/**
	 * Returns true when any download row has this slink.
	 */
	public boolean isSlinkAvailableInDownloadedFizzlink(String slink){
		
		Log.d("ALDO", "IN SEARCH FOR DOWNLOADED FIZZLINK");
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		
		Cursor cursor = db.query(FIZZLINK_DOWNLOAD_TABLE_NAME, null, SLINK+" = ?", new String[]{ String.valueOf(slink) }, null, null, null);
	
		if (cursor.getCount() > 0) {
			Log.d("ALDO", "SLINK AVAILABLE");
			cursor.close();
			return true;
		}
		cursor.close();
		Log.d("ALDO", "SLINK NOT FOUND");
		return false;
	}
	
	/********************************* FOR WORKING WITH UPLOADED FIZZLINK FROM ME  *******************************/
	
	public boolean updateUploadFizzlinkStatus(CatfishMessageObject msgobj){
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		long res;
		String logmsg;
		ContentValues cv = new ContentValues();
		if (msgobj.slink!=null)
			cv.put(SLINK, msgobj.slink);
		// A DROP status stores 1 in the slink column. This replaces any slink put just above,
		// because a later put on the same key overwrites it.
		if (msgobj.deliverystatus == CatfishRESTAPI.MessageDeliveryStatus.DROP)
				cv.put(SLINK, 1);//mark drop with slink =1
		
		res = db.update(FIZZLINK_UPLOAD_TABLE_NAME, cv, OBJECTSEQUENCE +" = "+msgobj.object_sequence, null);
	
		logmsg = "UPDATE UPLOAD FIZZLINK with objectsequence"+ msgobj.object_sequence+((res>0)?" SUCCESS":" FAIL");
		Log.d(TAG, logmsg);
		// Returns true whenever the database opened; the update count only changes the log line.
		return true;
	}
	
	public boolean storeFizzlinkUploadMessage(CatfishMessageObject cfobj){
		
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		
		ContentValues cv = new ContentValues();

		String sl=null;
		
		try{
			// The slink is restored before the duplicate check and the insert, so both use the
			// same value.
			sl = cfobj.slink.replace(new String(quoteCharSubs,"UTF-8"), "\"");
		}catch(UnsupportedEncodingException e){
			sl = cfobj.slink;
		}
		
		Cursor cur = getSingleFizzlinkUpload(sl);
		// An existing slink stops the insert and returns false.
		if (cur != null && cur.getCount()>0){
			cur.close();
			Log.d(TAG, "INSERT upload slink: FAIL (already Exists)!!!:" + sl);
			return false;
		}
		cur.close();
		
		cv.put(MESSAGE, cfobj.message);
		cv.put(OBJECTSEQUENCE, cfobj.object_sequence);
		cv.put(TIMESTAMP, cfobj.rcvtimestamp);
		cv.put(DATAFILEPATH, cfobj.datafile_path);
		cv.put(DATASIZE, cfobj.datasize);
		cv.put(SLINK, sl);

		
		// A failed insert is only logged, and the method still returns true.
		long res = db.insert(FIZZLINK_UPLOAD_TABLE_NAME, null, cv);
		if (res <= 0)
			Log.d(TAG, "INSERT upload slink: FAIL!!!");
		cv.clear();
		Log.d(TAG,"Message STORED");
		return true;
	}
	
}
