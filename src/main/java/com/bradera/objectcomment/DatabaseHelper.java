/*
 * Creates the SQLite database file that ObjectCommentDataStorage uses, with a list table and a
 * message table that both carry an object key. SQLiteOpenHelper calls onCreate when the file has
 * no schema yet, on the first getWritableDatabase call, and onCreate builds the list table, then
 * the message table and its index. Column names come from ObjectCommentDataStorage's constants, so
 * renaming one there changes the schema created here.
 */
package com.bradera.objectcomment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens bradera_objectcomment.db and creates both tables on first open.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on an existing file
	 * instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "bradera_objectcomment.db";
	private Context mContext = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	private void buildObjectCommentListTable(SQLiteDatabase db) {
		// Every INTEGER column except _id is NOT NULL and defaults to 0. The UNIQUE constraint on
		// timestamp rejects a second row with the same timestamp value, so two list entries cannot
		// share one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ObjectCommentDataStorage.OBJECTCOMMENT_LIST_TABLE_NAME + " (" + "_id"
				+ " INTEGER PRIMARY KEY," + ObjectCommentDataStorage.OBJECTKEY + " VARCHAR(23)," + ObjectCommentDataStorage.OBJECTOWNER + " VARCHAR(10),"
				+ ObjectCommentDataStorage.OBJECTSEQUENCE + " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.MESSAGECOUNT + " INTEGER NOT NULL DEFAULT 0,"
				+ ObjectCommentDataStorage.RDCOUNTER + " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.OBJECTTYPE + " INTEGER NOT NULL DEFAULT 0,"
				+ ObjectCommentDataStorage.CONVKEY + " VARCHAR(21)," + ObjectCommentDataStorage.DATAPATH + " TEXT," + ObjectCommentDataStorage.CONTEXT + " INTEGER NOT NULL DEFAULT 0,"
				+ ObjectCommentDataStorage.MESSAGE + " TEXT," + ObjectCommentDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
				+ ObjectCommentDataStorage.LEAVE + " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.UNREAD + " INTEGER NOT NULL DEFAULT 0," + "UNIQUE ("
				+ ObjectCommentDataStorage.TIMESTAMP + "));");
	}

	private void buildObjectCommentMessageTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ObjectCommentDataStorage.OBJECTCOMMENT_MESSAGE_TABLE_NAME + " (" + "_id" + " INTEGER PRIMARY KEY,"
				+ ObjectCommentDataStorage.OBJECTKEY + " VARCHAR(23)," + ObjectCommentDataStorage.OBJECTOWNER + " VARCHAR(10)," + ObjectCommentDataStorage.OBJECTSEQUENCE
				+ " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.SENDERPIN + " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.SEQUENCE
				+ " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.MESSAGE + " INTEGER NOT NULL DEFAULT 0," + ObjectCommentDataStorage.CONVKEY
				+ " VARCHAR(21)," + ObjectCommentDataStorage.RDCOUNTER + " TEXT," + ObjectCommentDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0,"
				+ "UNIQUE (" + ObjectCommentDataStorage.TIMESTAMP + "));");

		// Indexes objkey because getObjectCommentMessage filters this table by it.
		db.execSQL("CREATE INDEX IF NOT EXISTS " + ObjectCommentDataStorage.OBJECTKEY_IDX + " ON " + ObjectCommentDataStorage.OBJECTCOMMENT_MESSAGE_TABLE_NAME + "("
				+ ObjectCommentDataStorage.OBJECTKEY + ");");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both builders use IF NOT EXISTS, so running them against tables that already exist does
		// nothing.
		buildObjectCommentListTable(db);
		buildObjectCommentMessageTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
