/*
 * Creates and versions the SQLite file behind the pool data. onCreate builds four tables
 * (topic_list, like_list, friend_list and discuss_list) with their indexes through the build
 * methods. onUpgrade brings an older file forward by adding columns to the existing tables. A
 * fresh install and an upgraded one end with the same columns only while each column in a build
 * method has a matching ALTER TABLE block keyed to the version before it appeared. Two
 * copy-and-rebuild routines read every row of discuss_list or topic_list into memory, drop the
 * table, recreate it through its build method and insert the rows again.
 */
package com.bradera.pool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * The platform calls onCreate or onUpgrade the first time a readable or writable database is
 * requested. It wraps each call in a transaction, so a failing statement rolls everything back and
 * the stored version stays unchanged.
 */
class PoolDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Compared with the version stored in the file. When this is higher, onUpgrade runs with the
	 * stored value as oldVersion. Adding a column means raising this number and adding a block
	 * keyed to the old number. onDowngrade is not overridden, so a file with a higher stored
	 * version makes the helper's default handling throw.
	 */
	private static final int DATABASE_VERSION = 43;
	
	/**
	 * Changing the name makes the helper create a new, empty file through onCreate instead of
	 * upgrading the existing one.
	 */
	private static final String DATABASE_NAME = "catfishpool.db";
	
	/**
	 * A null cursor factory gives the default cursors. Nothing is opened here; the file is created
	 * or upgraded only when a database is first requested.
	 */
	public PoolDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d("PoolDataStorage", "create database");
	}
	
	/**
	 * Keeps the data while rebuilding discuss_list. Every row is copied into a list of
	 * ContentValues, the cursor is closed, and the old indexes and table are dropped.
	 * buildDiscussTable then recreates them and the cached rows are inserted again. Only the
	 * columns read below carry over; others, such as datatype or the link fields, take their
	 * default or NULL. _id is not copied, so rows get fresh ids. The whole table is held in memory
	 * at once.
	 */
	private void buildAndMigrateDiscussTable(SQLiteDatabase poolDB){
		// Null columns select every column, so the indexes looked up below follow whatever schema
		// the old table has.
		final Cursor cursorOldTopicDb = poolDB.query("discuss_list", null, null, null, null, null, null);
		final ArrayList<ContentValues> cache = new ArrayList<ContentValues>();
		final int rowCount = cursorOldTopicDb.getCount();
		cursorOldTopicDb.moveToFirst();
		// getColumnIndex returns -1 for a column the old table lacks. The check on each row then
		// leaves that column out of the insert instead of failing.
		final int SENDERPIN_COL = cursorOldTopicDb.getColumnIndex("senderpin");
		final int SENDERNAME_COL = cursorOldTopicDb.getColumnIndex("sendername");
		final int TIMESTAMP_COL = cursorOldTopicDb.getColumnIndex("timestamp");
		final int TOPIC_KEY_COL = cursorOldTopicDb.getColumnIndex("topic_key");
    	final int MESSAGE_COL = cursorOldTopicDb.getColumnIndex("message");
    	final int DELIVERYSTATUS_COL = cursorOldTopicDb.getColumnIndex("deliverystatus");
    	final int SEQUENCE_COL = cursorOldTopicDb.getColumnIndex("sequence");
    	final int IMAGETHUMBURI_COL = cursorOldTopicDb.getColumnIndex("imagethumburi");
    	final int IMAGEPATH_COL = cursorOldTopicDb.getColumnIndex("imagepath");
    	final int VOICEFILEPATH_COL = cursorOldTopicDb.getColumnIndex("voicefilepath");
    	final int DATAFILEPATH_COL = cursorOldTopicDb.getColumnIndex("datafilepath");
    	final int OBJECTSEQUENCE_COL = cursorOldTopicDb.getColumnIndex("objectsequence");
    	final int OBJOWNERPIN_COL = cursorOldTopicDb.getColumnIndex("objownerpin");
    	final int MESSAGETYPE_COL = cursorOldTopicDb.getColumnIndex("messagetype");
    	final int LIKECOUNT_COL = cursorOldTopicDb.getColumnIndex("likecount");
    	final int AREULIKE_COL = cursorOldTopicDb.getColumnIndex("areulike");
    	final int SLINK_COL = cursorOldTopicDb.getColumnIndex("slink");
    	final int OBJCOMMCOUNT_COL = cursorOldTopicDb.getColumnIndex("objcommcount");
    	final int STICKERPLAYED_COL = cursorOldTopicDb.getColumnIndex("stickerplayed");
    	final int STICKERSIZEWIDTH_COL = cursorOldTopicDb.getColumnIndex("stickersizewidth");
    	final int STICKERSIZEHEIGHT_COL = cursorOldTopicDb.getColumnIndex("stickersizeheight");
		ContentValues cv;
		// Rows are read by absolute position, so the earlier moveToFirst does not change which
		// rows are visited. An empty table gives rowCount 0, and both this loop and the reinsert
		// do nothing.
		for(int i=0;i<rowCount;i++){
			cursorOldTopicDb.moveToPosition(i);
			cv = new ContentValues();
			if(SENDERPIN_COL >= 0) cv.put("senderpin", cursorOldTopicDb.getString(SENDERPIN_COL));
			if(SENDERNAME_COL >= 0) cv.put("sendername", cursorOldTopicDb.getString(SENDERNAME_COL));
			// Timestamp and sequence values are read with getLong, so values beyond the int range
			// keep all 64 bits.
			if(TIMESTAMP_COL >= 0) cv.put("timestamp", cursorOldTopicDb.getLong(TIMESTAMP_COL));
			if(TOPIC_KEY_COL >= 0) cv.put("topic_key", cursorOldTopicDb.getString(TOPIC_KEY_COL));
			if(MESSAGE_COL >= 0) cv.put("message", cursorOldTopicDb.getString(MESSAGE_COL));
	    	if(DELIVERYSTATUS_COL >= 0) cv.put("deliverystatus", cursorOldTopicDb.getInt(DELIVERYSTATUS_COL));
	    	if(SEQUENCE_COL >= 0) cv.put("sequence", cursorOldTopicDb.getLong(SEQUENCE_COL));
	    	if(IMAGETHUMBURI_COL >= 0) cv.put("imagethumburi", cursorOldTopicDb.getString(IMAGETHUMBURI_COL));
	    	if(IMAGEPATH_COL >= 0) cv.put("imagepath", cursorOldTopicDb.getString(IMAGEPATH_COL));
	    	if(VOICEFILEPATH_COL >= 0) cv.put("voicefilepath", cursorOldTopicDb.getString(VOICEFILEPATH_COL));
	    	if(DATAFILEPATH_COL >= 0) cv.put("datafilepath", cursorOldTopicDb.getString(DATAFILEPATH_COL));
	    	if(OBJECTSEQUENCE_COL >= 0) cv.put("objectsequence", cursorOldTopicDb.getLong(OBJECTSEQUENCE_COL));
	    	if(OBJOWNERPIN_COL >= 0) cv.put("objownerpin", cursorOldTopicDb.getString(OBJOWNERPIN_COL));
	    	if(MESSAGETYPE_COL >= 0) cv.put("messagetype", cursorOldTopicDb.getInt(MESSAGETYPE_COL));
	    	if(LIKECOUNT_COL >= 0) cv.put("likecount", cursorOldTopicDb.getInt(LIKECOUNT_COL));
	    	if(AREULIKE_COL >= 0) cv.put("areulike", cursorOldTopicDb.getInt(AREULIKE_COL));
	    	if(SLINK_COL >= 0) cv.put("slink", cursorOldTopicDb.getInt(SLINK_COL));
	    	if(OBJCOMMCOUNT_COL >= 0) cv.put("objcommcount", cursorOldTopicDb.getInt(OBJCOMMCOUNT_COL));
	    	if(STICKERPLAYED_COL >= 0) cv.put("stickerplayed", cursorOldTopicDb.getInt(STICKERPLAYED_COL));
	    	if(STICKERSIZEWIDTH_COL >= 0) cv.put("stickersizewidth", cursorOldTopicDb.getInt(STICKERSIZEWIDTH_COL));
	    	if(STICKERSIZEHEIGHT_COL >= 0) cv.put("stickersizeheight", cursorOldTopicDb.getInt(STICKERSIZEHEIGHT_COL));
			cache.add(cv);
		}
	
		// Closed before the drop, since every row it held is already in cache.
		cursorOldTopicDb.close();
		
		// IF EXISTS keeps each drop from failing when the index is absent. DROP TABLE would also
		// remove the indexes with the table.
		poolDB.execSQL("DROP INDEX IF EXISTS topic_key_idx_message");
		poolDB.execSQL("DROP INDEX IF EXISTS topic_key_sq_idx_message");
		
		poolDB.execSQL("DROP TABLE IF EXISTS discuss_list");
		com.bradera.util.Log.d("PoolDataStorage", "CREATING NEW TOPIC DB");
		// Recreating through buildDiscussTable gives the migrated table the same UNIQUE
		// (timestamp) constraint and indexes as a fresh install.
		buildDiscussTable(poolDB);
		final int cacheLength = cache.size();
		for(int i = 0; i < cacheLength; i++){
			// insert reports a failed row by returning -1 rather than throwing. A cached row whose
			// timestamp repeats an earlier one breaks UNIQUE (timestamp), is not written, and the
			// loop carries on.
			poolDB.insert("discuss_list", null, cache.get(i));
		}
		com.bradera.util.Log.d("PoolDataStorage", "Updating Discuss List is Success");
	}
	
	/**
	 * Applies the same copy, drop, rebuild and reinsert sequence to topic_list. Columns not read
	 * here, such as lastmessage, grouptype or last_chat_draft, come back with their defaults or
	 * NULL. unreadmessagecount falls back to -1 when the old table lacks it.
	 */
	private void buildAndMigrateTopicTable(SQLiteDatabase poolDB){
		final Cursor cursorOldTopicDb = poolDB.query("topic_list", null, null, null, null, null, null);
		final ArrayList<ContentValues> cache = new ArrayList<ContentValues>();
		final int rowCount = cursorOldTopicDb.getCount();
		cursorOldTopicDb.moveToFirst();
		final int SENDERPIN_COL = cursorOldTopicDb.getColumnIndex("senderpin");
		final int HV_UNREAD_ITEM_COL = cursorOldTopicDb.getColumnIndex("hvunreaditem");
		final int SENDERNAME_COL = cursorOldTopicDb.getColumnIndex("sendername");
		final int TIMESTAMP_COL = cursorOldTopicDb.getColumnIndex("timestamp");
		final int TOPIC_KEY_COL = cursorOldTopicDb.getColumnIndex("topic_key");
		final int SHARETYPE_COL = cursorOldTopicDb.getColumnIndex("sharetype");
	    final int MESSAGE_COL = cursorOldTopicDb.getColumnIndex("message");
	    final int DELIVERYSTATUS_COL = cursorOldTopicDb.getColumnIndex("deliverystatus");
	    final int SEQUENCE_COL = cursorOldTopicDb.getColumnIndex("sequence");
	    final int IMAGETHUMBURI_COL = cursorOldTopicDb.getColumnIndex("imagethumburi");
	    final int IMAGEPATH_COL = cursorOldTopicDb.getColumnIndex("imagepath");
	    final int RD_COUNTER_COL = cursorOldTopicDb.getColumnIndex("rdcounter");
	    final int VOICEFILEPATH_COL = cursorOldTopicDb.getColumnIndex("voicefilepath");
	    final int DATAFILEPATH_COL = cursorOldTopicDb.getColumnIndex("datafilepath");
	    final int TITLE_COL = cursorOldTopicDb.getColumnIndex("title");
	    final int DISCUSSCOUNT_COL = cursorOldTopicDb.getColumnIndex("discusscount");
	    final int MEMBERSCOUNT_COL = cursorOldTopicDb.getColumnIndex("memberscount");
	    final int LASTACTIVITY_COL = cursorOldTopicDb.getColumnIndex("lastactivity");
	    final int INVITORPIN_COL = cursorOldTopicDb.getColumnIndex("invitorpin");
	    final int INVITORNAME_COL = cursorOldTopicDb.getColumnIndex("invitorname");
	    final int LIKECOUNT_COL = cursorOldTopicDb.getColumnIndex("likecount");
	    final int AREULIKE_COL = cursorOldTopicDb.getColumnIndex("areulike");
	    final int MUTE_COL = cursorOldTopicDb.getColumnIndex("mute");
	    final int LASTREADTS_COL = cursorOldTopicDb.getColumnIndex("lastreadts");
	    final int LASTREADPOS_COL = cursorOldTopicDb.getColumnIndex("lastreadposition");
	    final int UNREADMSGCOUNT_COL = cursorOldTopicDb.getColumnIndex("unreadmessagecount");
	    final int IMG_OBJ_COL = cursorOldTopicDb.getColumnIndex("img_obj");
		ContentValues cv;
		for(int i=0;i<rowCount;i++){
			cursorOldTopicDb.moveToPosition(i);
			cv = new ContentValues();
			if(SENDERPIN_COL >= 0) cv.put("senderpin", cursorOldTopicDb.getString(SENDERPIN_COL));
			if(HV_UNREAD_ITEM_COL >= 0) cv.put("hvunreaditem", cursorOldTopicDb.getInt(HV_UNREAD_ITEM_COL));
			if(SENDERNAME_COL >= 0) cv.put("sendername", cursorOldTopicDb.getString(SENDERNAME_COL));
			if(TIMESTAMP_COL >= 0) cv.put("timestamp", cursorOldTopicDb.getLong(TIMESTAMP_COL));
			if(TOPIC_KEY_COL >= 0) cv.put("topic_key", cursorOldTopicDb.getString(TOPIC_KEY_COL));
			if(SHARETYPE_COL >= 0) cv.put("sharetype", cursorOldTopicDb.getInt(SHARETYPE_COL));
		    if(MESSAGE_COL >= 0) cv.put("message", cursorOldTopicDb.getString(MESSAGE_COL));
		    if(DELIVERYSTATUS_COL >= 0) cv.put("deliverystatus", cursorOldTopicDb.getInt(DELIVERYSTATUS_COL));
		    if(SEQUENCE_COL >= 0) cv.put("sequence", cursorOldTopicDb.getLong(SEQUENCE_COL));
		    if(IMAGETHUMBURI_COL >= 0) cv.put("imagethumburi", cursorOldTopicDb.getString(IMAGETHUMBURI_COL));
		    if(IMAGEPATH_COL >= 0) cv.put("imagepath", cursorOldTopicDb.getString(IMAGEPATH_COL));
		    if(RD_COUNTER_COL >= 0) cv.put("rdcounter", cursorOldTopicDb.getInt(RD_COUNTER_COL));
		    if(VOICEFILEPATH_COL >= 0) cv.put("voicefilepath", cursorOldTopicDb.getString(VOICEFILEPATH_COL));
		    if(DATAFILEPATH_COL >= 0) cv.put("datafilepath", cursorOldTopicDb.getString(DATAFILEPATH_COL));
		    if(TITLE_COL >= 0) cv.put("title", cursorOldTopicDb.getString(TITLE_COL));
		    if(DISCUSSCOUNT_COL >= 0) cv.put("discusscount", cursorOldTopicDb.getInt(DISCUSSCOUNT_COL));
		    if(MEMBERSCOUNT_COL >= 0) cv.put("memberscount", cursorOldTopicDb.getInt(MEMBERSCOUNT_COL));
		    if(LASTACTIVITY_COL >= 0) cv.put("lastactivity", cursorOldTopicDb.getLong(LASTACTIVITY_COL));
		    if(INVITORPIN_COL >= 0) cv.put("invitorpin", cursorOldTopicDb.getString(INVITORPIN_COL));
		    if(INVITORNAME_COL >= 0) cv.put("invitorname", cursorOldTopicDb.getString(INVITORNAME_COL));
		    if(LIKECOUNT_COL >= 0) cv.put("likecount", cursorOldTopicDb.getInt(LIKECOUNT_COL));
		    if(AREULIKE_COL >= 0) cv.put("areulike", cursorOldTopicDb.getInt(AREULIKE_COL));
		    if(MUTE_COL >= 0) cv.put("mute", cursorOldTopicDb.getInt(MUTE_COL));
		    if(LASTREADTS_COL >= 0) cv.put("lastreadts", cursorOldTopicDb.getInt(LASTREADTS_COL));
		    if(LASTREADPOS_COL >= 0) cv.put("lastreadposition", cursorOldTopicDb.getInt(LASTREADPOS_COL));
		    if(UNREADMSGCOUNT_COL >= 0) cv.put("unreadmessagecount", cursorOldTopicDb.getInt(UNREADMSGCOUNT_COL));
		    if(IMG_OBJ_COL >= 0) cv.put("img_obj", cursorOldTopicDb.getLong(IMG_OBJ_COL));
			cache.add(cv);
		}
	
		cursorOldTopicDb.close();
		com.bradera.util.Log.d("PoolDataStorage", "DROPING OLD TOPIC DB");
		// The table goes first here. IF EXISTS keeps the index drop from failing if that index no
		// longer exists.
		poolDB.execSQL("DROP TABLE IF EXISTS topic_list");
		com.bradera.util.Log.d("PoolDataStorage", "DROPING OLD TOPIC INDEXES");
		poolDB.execSQL("DROP INDEX IF EXISTS topic_key_idx_friend");
		com.bradera.util.Log.d("PoolDataStorage", "CREATING NEW TOPIC DB");
		// The new table has UNIQUE (topic_key), so a cached row repeating an earlier topic_key
		// makes insert return -1 and is skipped.
		buildTopicTable(poolDB);
		int cacheLength = cache.size();
		for(int i = 0; i < cacheLength; i++){
			poolDB.insert("topic_list", null, cache.get(i));
		}
		com.bradera.util.Log.d("PoolDataStorage", "Updating Topic List is Success");
	}
	
	/**
	 * IF NOT EXISTS makes this a no-op on a file that already has the table. Calling it again
	 * therefore neither fails nor adds missing columns; those come from onUpgrade.
	 */
	private void buildDiscussTable(SQLiteDatabase poolDB){
		// UNIQUE (timestamp) lets no two messages share a timestamp value, whatever their
		// topic_key. SQLite treats VARCHAR(n) as TEXT affinity and does not enforce the length.
		poolDB.execSQL("CREATE TABLE IF NOT EXISTS discuss_list(" +
				"_id INTEGER PRIMARY KEY, " +
    			"senderpin VARCHAR(10), " +
    			"sendername VARCHAR(255), " +
    			"senderoriginname VARCHAR(255), " +
    	    	"timestamp INTEGER NOT NULL DEFAULT 0, " +
    	    	"topic_key VARCHAR(21), " +
    	    	"message TEXT, " +
    	    	"messagetype INTEGER NOT NULL DEFAULT 0," +
    	    	"datatype INTEGER NOT NULL DEFAULT 0," +
    	    	"deliverystatus INTEGER NOT NULL DEFAULT 0, " +
    	    	"sequence INTEGER NOT NULL DEFAULT 0, " +
    	    	"imagethumburi TEXT, " +
    	    	"imagepath TEXT, " +
    	    	"voicefilepath TEXT, " +
    	    	"datafilepath TEXT, " +
    	    	"objectsequence INTEGER NOT NULL DEFAULT 0, " +
    	    	"objownerpin VARCHAR(10)," +
    	    	"likecount INTEGER NOT NULL DEFAULT 0, " +
    	    	"areulike INTEGER NOT NULL DEFAULT 0, " +
    	    	"slink TEXT, " +
    	    	"stickerplayed INTEGER NOT NULL DEFAULT 0," +
    	    	"stickersizewidth INTEGER NOT NULL DEFAULT 0," +
    	    	"stickersizeheight INTEGER NOT NULL DEFAULT 0," +
    			"objcommcount INTEGER NOT NULL DEFAULT 0," +
    	    	"streamthumbnail INTEGER NOT NULL DEFAULT 0," +
    	    	"fizzlinkdatasize INTEGER NOT NULL DEFAULT 0," +
    	    	"fizzlinkfilename TEXT," +
    	    	"fizzlinkfilepath TEXT," +
    	    	"fizzlinksendername TEXT," +
    	    	"fizzlinksenderpin TEXT," +
    	    	"fizzlinkdesc TEXT," +
    			"fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0," +
    			"fizzlinkdatatype INTEGER NOT NULL DEFAULT 0," +
    			"quotesendernic VARCHAR(10)," +
    			"quotesendername VARCHAR(255)," +
    			"quotemessage TEXT," +
    			"attachmentfilesize INTEGER NOT NULL DEFAULT 0," +
		    	"attachmentwidth INTEGER NOT NULL DEFAULT 0," +
		    	"attachmentheight INTEGER NOT NULL DEFAULT 0," +
				"link_uri_id TEXT," +
				"link_title TEXT," +
				"link_description TEXT," +
				"link_image_thumb_uri TEXT," +
				"link_url TEXT," +
				"link_full_origin_url TEXT," +
				"link_author TEXT," +
				"UNIQUE (timestamp)" +
    			");");
		poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_idx_message ON " +
    			"discuss_list(topic_key);");
		// Ordered topic_key then sequence, so one index can both filter by topic and return rows
		// in sequence order without a separate sort.
		poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_sq_idx_message ON " +
    			"discuss_list(topic_key," + 
    				"sequence);");
    }
	
	/**
	 * There is no UNIQUE constraint, so repeated friendpin or topic_key values are all accepted.
	 */
	private void buildFriendListTable(SQLiteDatabase poolDB){
    	poolDB.execSQL("CREATE TABLE IF NOT EXISTS friend_list(" +
    			"_id INTEGER PRIMARY KEY, " +
    			"friendpin VARCHAR(10), " +
    			"friendname VARCHAR(255), " +
    			"topic_key VARCHAR(21), " +
    			"friendalias VARCHAR(255), " +
    			"usealias INTEGER NOT NULL DEFAULT 0, " +
    			"status TEXT, " +
    			"statusseq INTEGER NOT NULL DEFAULT 0, " +
    			"photoavailable INTEGER NOT NULL DEFAULT 0, " +
    			"lastactivity INTEGER NOT NULL DEFAULT 0, " +
    			"photofilename TEXT, " +
				"administrator INTEGER NOT NULL DEFAULT 0, " +
			   	"moderator INTEGER NOT NULL DEFAULT 0" +
    	    	");");
    	poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_idx_friend ON " +
    			"friend_list(topic_key);");
    }
    
    /**
     * UNIQUE (topic_key) allows one row per topic. unreadmessagecount defaults to -1, so a row
     * inserted without it differs from one with zero unread. LONG gives lastmessagetimestamp
     * NUMERIC affinity, and CHAR(1) gives mute TEXT affinity.
     */
    private void buildTopicTable(SQLiteDatabase poolDB){
    	poolDB.execSQL("CREATE TABLE IF NOT EXISTS topic_list(" +
    			"_id INTEGER PRIMARY KEY, " +
    			"senderpin VARCHAR(10), " +
    			"hvunreaditem INTEGER NOT NULL DEFAULT 0, " +
    			"sendername VARCHAR(255), " +
    			"timestamp INTEGER NOT NULL DEFAULT 0, " +
    			"topic_key VARCHAR(21), " +
    			"sharetype INTEGER NOT NULL DEFAULT 0, " +
    			"message TEXT, " +
    			"deliverystatus INTEGER NOT NULL DEFAULT 0, " +
    	    	"sequence INTEGER NOT NULL DEFAULT 0, " +
    	    	"img_obj INTEGER NOT NULL DEFAULT 0, " +
    	    	"imagethumburi TEXT, " +
    	    	"imagepath TEXT, " +
    	    	"rdcounter INTEGER NOT NULL DEFAULT 0, " +
    	    	"voicefilepath TEXT, " +
    	    	"datafilepath TEXT, " +
    	    	"title TEXT, " +
    	    	"mute CHAR(1), " +
				"discusscount INTEGER NOT NULL DEFAULT 0," +
				"lastactivity INTEGER NOT NULL DEFAULT 0," +
				"memberscount INTEGER NOT NULL DEFAULT 0," +
				"invitorpin VARCHAR(10), " +
				"invitorname VARCHAR(255), " +
				"likecount INTEGER NOT NULL DEFAULT 0, " +
				"areulike INTEGER NOT NULL DEFAULT 0, " +
				"lastreadts INTEGER NOT NULL DEFAULT 0, " +
				"lastreadposition INTEGER NOT NULL DEFAULT 0, " +
				"unreadmessagecount INTEGER NOT NULL DEFAULT -1, " +
				"lastmessage VARCHAR(255)," +
				"lastdeliverystatus INTEGER NOT NULL DEFAULT 0," +
				"lastmessagetype INTEGER NOT NULL DEFAULT 0," +
				"lastmessagesendername VARCHAR(255)," +
				"lastmessagesenderpin VARCHAR(10), " +
				"lastmessagetimestamp LONG NOT NULL DEFAULT 0, " +
				"lastmessagedatapath TEXT, " +
				"deletedpool INTEGER NOT NULL DEFAULT 0, " +
				"grouptype INTEGER NOT NULL DEFAULT 0, " +
				"last_chat_draft TEXT, " +
				"UNIQUE (topic_key)" +
    			");");
    	poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_idx_friend ON " +
    			"topic_list(topic_key);");
    }
    
    /**
     * Follows discuss_list: unique on timestamp alone, with one index on topic_key and one on
     * topic_key and sequence. SQLite index names are shared across the whole database, so these
     * names differ from the message table's.
     */
    private void buildLikeListTable(SQLiteDatabase poolDB){
    	poolDB.execSQL("CREATE TABLE IF NOT EXISTS like_list(" +
				"_id INTEGER PRIMARY KEY, " +
		    	"deliverystatus INTEGER NOT NULL DEFAULT 0, " +
		    	"objectsequence INTEGER NOT NULL DEFAULT 0, " +
		    	"objownerpin VARCHAR(10), " +
		    	"senderpin VARCHAR(10), " +
		    	"sendername VARCHAR(255), " +
		    	"topic_key VARCHAR(21), " +
		    	"timestamp INTEGER NOT NULL DEFAULT 0, " +
		    	"sequence INTEGER NOT NULL DEFAULT 0, " +
		    	"UNIQUE (timestamp)" +
				");");
    	poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_idx_like ON " +
	    			"like_list(topic_key);");
    	poolDB.execSQL("CREATE INDEX IF NOT EXISTS topic_key_sq_idx_like ON " +
    			"like_list(topic_key," + 
    				"sequence);");
	}

	/**
	 * Runs only when the file has no stored version. The schema is defined once in the build
	 * methods, which the migrate routines reuse for two tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase poolDB) {
		buildTopicTable(poolDB);
		buildLikeListTable(poolDB);
		buildFriendListTable(poolDB);
		buildDiscussTable(poolDB);
		Log.e("PoolDataStorage", "create database");
	}

	/**
	 * Every block whose threshold is at least oldVersion runs, so an old file passes through all
	 * later steps. No two blocks add the same column, so their order makes no difference. For
	 * example, oldVersion 38 runs the <= 39, 38, 40, 41 and 42 blocks. That adds six link columns,
	 * senderoriginname and link_full_origin_url to discuss_list, and last_chat_draft and img_obj
	 * to topic_list.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase poolDB, int oldVersion, int newVersion) {
		Log.d("PoolDataStorage", "~~~ Upgrade Pool DB from version: " + oldVersion + " to version: " + newVersion);

		// ADD COLUMN throws if the column already exists, so each threshold must match exactly the
		// versions that lacked it. A throw aborts the upgrade transaction.
		if (oldVersion <= 39){
			//link preview columns
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_uri_id TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_title TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_description TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_image_thumb_uri TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_url TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_author TEXT;");
		}

		if(oldVersion <= 38){
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN last_chat_draft TEXT;");
		}

		if(oldVersion <= 37){
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastmessagedatapath TEXT;");
			// SQLite accepts a NOT NULL column in ADD COLUMN only with a non-NULL default. That is
			// why these columns carry DEFAULT 0, which existing rows then read.
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN grouptype INTEGER NOT NULL DEFAULT 0;");
			poolDB.execSQL("ALTER TABLE friend_list"
					+ " ADD COLUMN administrator INTEGER NOT NULL DEFAULT 0;");
			poolDB.execSQL("ALTER TABLE friend_list"
					+ " ADD COLUMN moderator INTEGER NOT NULL DEFAULT 0;");
		}

		if(oldVersion <= 36){
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN datatype INTEGER NOT NULL DEFAULT 0;");
		}

		if(oldVersion <= 29){
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastmessagesendername VARCHAR(255);");
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastmessagesenderpin VARCHAR(10);");
		}

		// A file at version 26 also runs the <= 27 and <= 28 blocks below. They add different
		// columns, so it reaches the same schema as the numeric order would.
		if(oldVersion <= 26) {
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastmessage VARCHAR(255);");
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastdeliverystatus INTEGER NOT NULL DEFAULT 0;");
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN lastmessagetype INTEGER NOT NULL DEFAULT 0;");
		}

		if(oldVersion <= 27){
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN deletedpool INTEGER NOT NULL DEFAULT 0;");
		}
		
		if(oldVersion <= 28){
			poolDB.execSQL("ALTER TABLE topic_list"
	    			+ " ADD COLUMN lastmessagetimestamp LONG NOT NULL DEFAULT 0;");
		}
		
		// INT here and INTEGER in buildDiscussTable both give INTEGER affinity, so upgraded and
		// fresh tables store the column alike.
		if(oldVersion <= 30){
			poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN streamthumbnail INT NOT NULL DEFAULT 0;");
		}
		
		if(oldVersion <= 31){
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN fizzlinkfilename TEXT ;");
	    	poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN fizzlinkdatasize INTEGER NOT NULL DEFAULT 0 ;");
	    	poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN fizzlinkfilepath TEXT ;");
	    	poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN fizzlinksendername TEXT ;");
	    	poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN fizzlinkdesc TEXT ;");
	    	poolDB.execSQL("ALTER TABLE discuss_list"
	    			+ " ADD COLUMN fizzlinkdatatype INTEGER NOT NULL DEFAULT 0 ;");
		}
		
		if(oldVersion <= 32){
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
		}
		
		if(oldVersion <= 33){
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN fizzlinksenderpin TEXT ;");
		}
		
		if(oldVersion <= 34){
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN quotesendernic VARCHAR(10);");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN quotesendername VARCHAR(255);");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN quotemessage TEXT;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");
		}
		
		if(oldVersion <= 40){
			poolDB.execSQL("ALTER TABLE topic_list"
					+ " ADD COLUMN img_obj INTEGER NOT NULL DEFAULT 0;");
		}

		if (oldVersion <= 41) {
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN senderoriginname VARCHAR(255);");
		}

		// A file at version 42 reaches 43 through this block alone.
		if (oldVersion <= 42) {
			poolDB.execSQL("ALTER TABLE discuss_list"
					+ " ADD COLUMN link_full_origin_url TEXT;");
		}
	}

}
