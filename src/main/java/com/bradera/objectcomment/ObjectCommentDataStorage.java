/*
 * Stores object comment lists and their messages in SQLite through one DatabaseHelper kept in a
 * static field, which the first constructor call creates. Each read or write first calls getDB,
 * which asks the helper for a writable database and ends the process if that throws. List rows are
 * inserted, then flagged by the leave and unread updaters matching on object key; message rows are
 * inserted singly and read back per object key. Both reads return cursors ordered newest timestamp
 * first, left open for the caller.
 */
package com.bradera.objectcomment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bradera.service.CatfishMessageObject;
import com.bradera.util.Log;

public class ObjectCommentDataStorage {
	private static final String TAG = "ObjectCommentDataStorage";

	private Context mContext = null;

	// /////////////// OBJECT COMMENT LIST
	public final static String OBJECTCOMMENT_LIST_TABLE_NAME = "objectcomment_list";

	public final static String OBJECTKEY = "objkey";
	public final static String OBJECTKEY_IDX = "objectkey_idx";

	public final static String OBJECTOWNER = "objowner";
	public final static String OBJECTSEQUENCE = "objsequence";
	public final static String MESSAGECOUNT = "msgcount";
	public final static String RDCOUNTER = "rdcounter";
	public final static String OBJECTTYPE = "objtype";
	public final static String CONVKEY = "convkey";
	public final static String DATAPATH = "datapath";
	public final static String CONTEXT = "context";
	public final static String MESSAGE = "message";
	public final static String TIMESTAMP = "timestamp";
	public final static String LEAVE = "leave";
	public final static String UNREAD = "unread";

	// /////////////// OBJECT COMMENT MESSAGE
	public final static String OBJECTCOMMENT_MESSAGE_TABLE_NAME = "objectcomment_message";
	public final static String SENDERPIN = "senderpin";
	public final static String SEQUENCE = "sequence";

	/**
	 * Static, so the Context given to the first constructor call is the one the helper keeps;
	 * later instances reuse that helper.
	 */
	private static DatabaseHelper mDBHelper = null;
	private static SQLiteDatabase mCatfishDataStorageDB = null;

	// *************************************************** //
	// public method to construct objects
	// *************************************************** //
	public ObjectCommentDataStorage(Context context) {
		if (mDBHelper == null) {
			Log.d(TAG, "Create new DB Helper");
			mDBHelper = new DatabaseHelper(context);
		}
		mContext = context;
	}

	// *********************************************************************************************************
	//
	// ObjectComment List
	//
	// *********************************************************************************************************

	public Cursor getAllObjectCommentList() {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return null;
		}

		// Null columns and selection return every column of every list row; ordering by timestamp
		// DESC puts the highest sequence first, since storeSingleObjectCommentList writes sequence
		// into timestamp.
		Cursor cursor = db.query(OBJECTCOMMENT_LIST_TABLE_NAME, null,
				null, null, null, null, TIMESTAMP + " DESC");
		return cursor;
	}

	public SQLiteDatabase getDB() {
		try {
			// getWritableDatabase opens the file, creating it and running DatabaseHelper.onCreate
			// on first use; the static field is reassigned on each call.
			mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR IN DB: " + e.toString());
			// An SQLiteException or any other exception here ends the process with status 0 rather
			// than returning to the caller.
			System.exit(0);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR IN DB: " + e.toString());
			System.exit(0);
			return null;
		}
		return mCatfishDataStorageDB;
	}

	public boolean storeSingleObjectCommentList(CatfishMessageObject objectCommentList) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(OBJECTKEY, String.valueOf(objectCommentList.objectKey));
		values.put(OBJECTOWNER, objectCommentList.object_owner);
		values.put(OBJECTSEQUENCE, objectCommentList.object_sequence);
		values.put(OBJECTTYPE, objectCommentList.objectCommentType);
		values.put(CONVKEY, objectCommentList.conversation_key);
		values.put(DATAPATH, objectCommentList.datafile_path);
		values.put(CONTEXT, objectCommentList.objectCommentContext);
		values.put(MESSAGE, objectCommentList.message);
		// The sequence fills the timestamp column; because that column is UNIQUE, storing a second
		// list with the same sequence makes insert return -1 and this method return false.
		values.put(TIMESTAMP, objectCommentList.sequence);

		// insert returns the new row id or -1 on failure, so any positive id counts as success.
		boolean bSuccess = db.insert(OBJECTCOMMENT_LIST_TABLE_NAME, null, values) > 0;

		return bSuccess;
	}

	public void updateObjectCommentListLeave(CatfishMessageObject objectCommentList, boolean leave) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(LEAVE, leave ? 1 : 0);

		// Every list row whose objkey equals the object key as a string is updated; zero matches
		// leaves the table unchanged without error.
		String whereClause = OBJECTKEY + " = ?";
		db.update(OBJECTCOMMENT_LIST_TABLE_NAME, values, whereClause,
				new String[] { String.valueOf(objectCommentList.objectKey) });
	}

	public void updateObjectCommentListUnread(CatfishMessageObject objectCommentList, boolean unread) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(UNREAD, unread ? 1 : 0);

		String whereClause = OBJECTKEY + " = ?";
		db.update(OBJECTCOMMENT_LIST_TABLE_NAME, values, whereClause,
				new String[] { String.valueOf(objectCommentList.objectKey) });
	}

	public Cursor getObjectCommentMessage(CatfishMessageObject objectCommentList) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return null;
		}
		// Returns only messages for this object key, a lookup served by the objkey index.
		Cursor cursor = db.query(OBJECTCOMMENT_MESSAGE_TABLE_NAME, null, OBJECTKEY + " = ?",
				new String[] { String.valueOf(objectCommentList.objectKey) }, null, null, TIMESTAMP + " DESC");
		return cursor;
	}

	public boolean storeSingleObjectCommentMessage(CatfishMessageObject objectCommentMessage) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(OBJECTKEY, String.valueOf(objectCommentMessage.objectKey));
		values.put(OBJECTOWNER, objectCommentMessage.object_owner);
		values.put(OBJECTSEQUENCE, objectCommentMessage.object_sequence);
		values.put(SENDERPIN, objectCommentMessage.senderpin);
		values.put(SEQUENCE, objectCommentMessage.sequence);
		values.put(MESSAGE, objectCommentMessage.message);
		values.put(CONVKEY, objectCommentMessage.conversation_key);
		values.put(RDCOUNTER, objectCommentMessage.rdcounter);
		// sequence goes into both the sequence and timestamp columns, so messages are ordered by
		// it when read back.
		values.put(TIMESTAMP, objectCommentMessage.sequence);

		db.insert(OBJECTCOMMENT_MESSAGE_TABLE_NAME, null, values);

		// Returns true whenever getDB returns a database, whether or not the row was inserted.
		return true;
	}

}
