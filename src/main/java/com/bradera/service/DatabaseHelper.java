/*
 * Every table has its own build method, and each one uses CREATE ... IF NOT EXISTS. onCreate calls
 * all of them for a new file, and onUpgrade reuses several of them for tables that appeared in
 * later versions. onUpgrade brings older columns up to date with ALTER TABLE steps that run in
 * ascending version order. Some steps also have a lower bound on oldVersion. That bound skips
 * databases where an earlier step in the same upgrade has just built the table with the column
 * already in it.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

/**
 * Opens bradera_friendlist.db and builds or migrates its tables. Every column added to a build
 * method must also get a matching step in onUpgrade, or databases upgraded from older versions
 * will lack it.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "bradera_friendlist.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
	 * the stored value as oldVersion. Any schema change raises it and adds a block at the end of
	 * onUpgrade for the previous value; for example, raising it to 30 needs an oldVersion <= 29
	 * step.
	 */
	private static final int DATABASE_VERSION = 29;

	private Context mContext = null;

	/**
	 * Only records the name and version. SQLiteOpenHelper opens the file lazily, so onCreate or
	 * onUpgrade runs on the first getWritableDatabase or getReadableDatabase call, not here.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
		mContext = context;
	}

	/**
	 * Called only from onCreate, so older databases get later friendlist columns only through the
	 * ALTER TABLE steps in onUpgrade. The UNIQUE constraint allows at most one row per friendpin.
	 */
	private void buildFriendListTable(SQLiteDatabase db) {
		Log.d(FriendListDataStorage.TAG, "buildFriendListTable");
		db.execSQL("CREATE TABLE IF NOT EXISTS friendlist(_id INTEGER PRIMARY KEY,"
				+ "friendpin VARCHAR(10),"
				+ "friendname VARCHAR(255),"
				+ "friendalias VARCHAR(255),"
				+ "usealias INTEGER NOT NULL DEFAULT 0,"
				+ "status TEXT,"
				+ "statusseq INTEGER NOT NULL DEFAULT 0,"
				+ "photoavailable INTEGER NOT NULL DEFAULT 0,"
				+ "photofilename TEXT,"
				+ "haveunread INTEGER NOT NULL DEFAULT 0,"
				+ "hvunreadstatcomm INTEGER NOT NULL DEFAULT 0,"
				+ "lastactivity INTEGER NOT NULL DEFAULT 0,"
				+ "activitycount INTEGER NOT NULL DEFAULT 0,"
				+ "ignorepool VARCHAR(1),"
				+ "follow INTEGER NOT NULL DEFAULT 0,"
				+ "likestatus INTEGER NOT NULL DEFAULT 0,"
				+ "melikethis INTEGER NOT NULL DEFAULT 0,"
				+ "useractivity TEXT,"
				+ "useractivity_timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "lastchatactivity INTEGER NOT NULL DEFAULT 0,"
				+ "laststatusupdate INTEGER NOT NULL DEFAULT 0,"
				+ "statusupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "photoupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "unreadcount INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessage VARCHAR(255),"
				+ "lastmsgsequence INTEGER NOT NULL DEFAULT 0,"
				+ "lastfilepath VARCHAR(255),"
				+ "lastdeliverystatus INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessagetype INTEGER NOT NULL DEFAULT 0,"
				+ "lastattachmentfilesize INTEGER NOT NULL DEFAULT 0,"
				+ "isblacklist INTEGER NOT NULL DEFAULT 0,"
				+ "nic_username VARCHAR(20),"
				+ "friend_on_activity INTEGER NOT NULL DEFAULT 0,"				
				+ "last_chat_draft TEXT,"
				+ "UNIQUE (friendpin));");

		// The descending index lets SQLite return rows newest lastactivity first without a
		// separate sort step.
		db.execSQL("CREATE INDEX IF NOT EXISTS last_activity_idx ON friendlist(lastactivity DESC);");
		db.execSQL("CREATE INDEX IF NOT EXISTS friendname_idx ON friendlist(friendname);");

		// SQLite can use this composite index only for lookups that constrain its leading column
		// haveunread, optionally followed by the next columns in order, and not for lastactivity
		// alone.
		db.execSQL("CREATE INDEX IF NOT EXISTS friendlistrequest_idx ON "
				+ "friendlist(haveunread, activitycount, lastactivity, hvunreadstatcomm);");		
	}

	/**
	 * A groupfriend_contact row refers to a group_contact row by holding its _id in
	 * groupcontactid. No foreign key is declared, so SQLite neither checks nor cascades that link.
	 */
	private void buildGroupContactTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS group_contact (_id INTEGER PRIMARY KEY,"
				+ "groupcontactname VARCHAR(20),"
				+ "groupfriendcount INTEGER NOT NULL DEFAULT 0,"
				+ "_id_helper INTEGER NOT NULL DEFAULT 0);");

		db.execSQL("CREATE TABLE IF NOT EXISTS groupfriend_contact (_id INTEGER PRIMARY KEY,"
				+ "groupcontactid INTEGER NOT NULL DEFAULT 0,"
				+ "friendpin VARCHAR(10),"
				+ "friendname VARCHAR(255));");

		db.execSQL("CREATE INDEX IF NOT EXISTS categorychild_idx ON groupfriend_contact(groupcontactid DESC);");

	}

	/**
	 * Counts every row in friendlist and writes the total into groupfriendcount of the
	 * group_contact row whose _id is 1; for example, 37 friends give groupfriendcount 37. If that
	 * row does not exist, the update matches nothing and the count is not stored.
	 */
	private void refreshCategoryFizz(SQLiteDatabase db) {
		Cursor c = db.query(
				"friendlist", 
				null,
				null, 
				null,
				null, 
				null, 
				null);
		int count = c.getCount();
		ContentValues cv = new ContentValues();
		cv.put("groupfriendcount", count);
		db.update("group_contact", // table
				cv,
				"_id ='1'",
				null);

	}

	/**
	 * The UNIQUE constraint allows at most one row per senderpin. nic_username is part of this
	 * build, which is why the nic_username step in onUpgrade skips databases that got this table
	 * at the first step.
	 */
	private void buildRequestFriendTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS requestfriend (_id INTEGER PRIMARY KEY,"
				+ "senderpin VARCHAR(10),"
				+ "sendername VARCHAR(255),"
				+ "messagetype INTEGER NOT NULL DEFAULT 0,"
				+ "timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "sequence INTEGER NOT NULL DEFAULT 0,"
				+ "message TEXT,"
				+ "nic_username VARCHAR(20),"
				+ "UNIQUE (senderpin));");
	}

	/**
	 * Like requestfriend, this table is built with nic_username and holds at most one row per
	 * recipient.
	 */
	private void buildPendingRequestTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS pendingreq (_id INTEGER PRIMARY KEY,"
				+ "recipient VARCHAR(10),"
				+ "recipientname VARCHAR(255),"				
				+ "messagetype INTEGER NOT NULL DEFAULT 0,"
				+ "timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "message TEXT,"
				+ "nic_username VARCHAR(20),"
				+ "UNIQUE (recipient));");
	}

	/**
	 * Has the same columns as friendlist plus friendids, which is the UNIQUE key here instead of
	 * friendpin; friendpin and friendname are TEXT. onUpgrade never alters this table. It drops
	 * the table and calls this method again, so those upgrades discard existing rows.
	 */
	private void buildFriendBcastListTable(SQLiteDatabase db) {
		Log.d(FriendListDataStorage.TAG, "buildFriendBcastListTable");
		db.execSQL("CREATE TABLE IF NOT EXISTS friendbcastlist(_id INTEGER PRIMARY KEY,"
				+ "friendids VARCHAR(255),"
				+ "friendpin TEXT,"
				+ "friendname TEXT,"
				+ "friendalias VARCHAR(255),"
				+ "usealias INTEGER NOT NULL DEFAULT 0,"
				+ "status TEXT,"
				+ "statusseq INTEGER NOT NULL DEFAULT 0,"
				+ "photoavailable INTEGER NOT NULL DEFAULT 0,"
				+ "photofilename TEXT,"
				+ "haveunread INTEGER NOT NULL DEFAULT 0,"
				+ "hvunreadstatcomm INTEGER NOT NULL DEFAULT 0,"
				+ "lastactivity INTEGER NOT NULL DEFAULT 0,"
				+ "activitycount INTEGER NOT NULL DEFAULT 0,"
				+ "ignorepool VARCHAR(1),"
				+ "follow INTEGER NOT NULL DEFAULT 0,"
				+ "likestatus INTEGER NOT NULL DEFAULT 0,"
				+ "melikethis INTEGER NOT NULL DEFAULT 0,"
				+ "useractivity TEXT,"
				+ "useractivity_timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "lastchatactivity INTEGER NOT NULL DEFAULT 0,"
				+ "laststatusupdate INTEGER NOT NULL DEFAULT 0,"
				+ "statusupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "photoupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "unreadcount INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessage VARCHAR(255),"
				+ "lastmsgsequence INTEGER NOT NULL DEFAULT 0,"
				+ "lastfilepath VARCHAR(255),"
				+ "lastdeliverystatus INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessagetype INTEGER NOT NULL DEFAULT 0,"
				+ "lastattachmentfilesize INTEGER NOT NULL DEFAULT 0,"
				+ "isblacklist INTEGER NOT NULL DEFAULT 0,"
				+ "nic_username VARCHAR(20),"
				+ "friend_on_activity INTEGER NOT NULL DEFAULT 0,"				
				+ "last_chat_draft TEXT,"
				+ "UNIQUE (friendids));");

		db.execSQL("CREATE INDEX IF NOT EXISTS last_activity_idx ON friendbcastlist(lastactivity DESC);");
		db.execSQL("CREATE INDEX IF NOT EXISTS friendname_idx ON friendbcastlist(friendname);");

		db.execSQL("CREATE INDEX IF NOT EXISTS friendlistrequest_idx ON "
				+ "friendbcastlist(haveunread, activitycount, lastactivity, hvunreadstatcomm);");		
	}
	
	private void buildUserProfileTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS user_profile (_id INTEGER PRIMARY KEY,"
				+ "userpin VARCHAR(10),"
				+ "userprofile TEXT,"
				+ "usersetfriendprofile TEXT"
				+ ");");
	}

	private boolean addFirstOfficial(SQLiteDatabase db) {
		// No default official entry is inserted.
		return true;
	}

	/**
	 * Like friendlist, plus allmessages and firstmessageseq. nic_username is 40 wide, and the last
	 * three friendlist columns are absent. Upgrades from version 8 or below build this table
	 * whole, which is why the officiallist ALTER steps require oldVersion above 8.
	 */
	private void buildOfficialTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS officiallist(_id INTEGER PRIMARY KEY,"
				+ "friendpin VARCHAR(10),"
				+ "friendname VARCHAR(255),"
				+ "friendalias VARCHAR(255),"
				+ "usealias INTEGER NOT NULL DEFAULT 0,"
				+ "status TEXT,"
				+ "statusseq INTEGER NOT NULL DEFAULT 0,"
				+ "allmessages INTEGER NOT NULL DEFAULT 0,"				
				+ "firstmessageseq INTEGER NOT NULL DEFAULT 0,"				
				+ "photoavailable INTEGER NOT NULL DEFAULT 0,"
				+ "photofilename TEXT,"
				+ "haveunread INTEGER NOT NULL DEFAULT 0,"
				+ "hvunreadstatcomm INTEGER NOT NULL DEFAULT 0,"
				+ "lastactivity INTEGER NOT NULL DEFAULT 0,"
				+ "activitycount INTEGER NOT NULL DEFAULT 0,"
				+ "ignorepool VARCHAR(1),"
				+ "follow INTEGER NOT NULL DEFAULT 0,"
				+ "likestatus INTEGER NOT NULL DEFAULT 0,"
				+ "melikethis INTEGER NOT NULL DEFAULT 0,"
				+ "useractivity TEXT,"
				+ "useractivity_timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "lastchatactivity INTEGER NOT NULL DEFAULT 0,"
				+ "laststatusupdate INTEGER NOT NULL DEFAULT 0,"
				+ "statusupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "photoupdatemark INTEGER NOT NULL DEFAULT 0,"
				+ "unreadcount INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessage VARCHAR(255),"
				+ "lastmsgsequence INTEGER NOT NULL DEFAULT 0,"
				+ "lastfilepath VARCHAR(255),"
				+ "lastdeliverystatus INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessagetype INTEGER NOT NULL DEFAULT 0,"
				+ "isblacklist INTEGER NOT NULL DEFAULT 0,"				
				+ "nic_username VARCHAR(40),"
				+ "UNIQUE (friendpin));");

		db.execSQL("CREATE INDEX IF NOT EXISTS last_activity_idx ON officiallist(lastactivity DESC);");
		db.execSQL("CREATE INDEX IF NOT EXISTS friendname_idx ON officiallist(friendname);");
	
		db.execSQL("CREATE INDEX IF NOT EXISTS friendlistrequest_idx ON "
				+ "officiallist(haveunread, activitycount, lastactivity, hvunreadstatcomm);");		
	}
	
	/**
	 * Built whole for upgrades from version 12 or below, so every later externalcontact ALTER step
	 * requires oldVersion above 12. The UNIQUE constraint allows at most one row per recipient.
	 */
	private void addExternalContactTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS externalcontact (_id INTEGER PRIMARY KEY,"
				+ "recipient VARCHAR(255),"
				+ "recipientname VARCHAR(255),"				
				+ "userpin VARCHAR(10),"
				+ "type INTEGER NOT NULL DEFAULT 0,"
				+ "status INTEGER NOT NULL DEFAULT 0,"
				+ "statusseq INTEGER NOT NULL DEFAULT 0,"
				+ "useractivity TEXT,"
				+ "useractivity_timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "add_timestamp INTEGER NOT NULL DEFAULT 0,"
				+ "profiletag TEXT,"
				+ "email VARCHAR(255),"
				+ "nic_username VARCHAR(20),"				
				+ "isblacklist INTEGER NOT NULL DEFAULT 0,"
				+ "lastmessage TEXT,"
				+ "lastmsgsequence INTEGER NOT NULL DEFAULT 0,"
				+ "lastdeliverystatus INTEGER NOT NULL DEFAULT 0,"				
				+ "unreadcount INTEGER NOT NULL DEFAULT 0,"
				+ "last_chat_draft TEXT,"
				+ "contact_name TEXT,"
				+ "sub_type INTEGER NOT NULL DEFAULT 0,"
				+ "UNIQUE (recipient));");
		
	}	

	/**
	 * Runs only when the file has no schema yet. It builds every table at the current schema and
	 * inserts no rows, so no onUpgrade step runs for a fresh install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(FriendListDataStorage.TAG, "oncreate");
		buildFriendListTable(db);
		buildGroupContactTable(db);
		buildRequestFriendTable(db);
		buildPendingRequestTable(db);
		buildUserProfileTable(db);
		buildOfficialTable(db);
		buildFriendBcastListTable(db);
		addFirstOfficial(db);
		addExternalContactTable(db);
	}

	/**
	 * The steps are separate ifs rather than else-ifs, so a database runs every step whose bound
	 * its oldVersion meets, oldest first. For example, oldVersion 10 recounts the group, adds
	 * friendlist.nic_username, builds externalcontact whole, adds nic_username to requestfriend
	 * and pendingreq, and continues from there. Its externalcontact ALTER steps are skipped by
	 * their oldVersion > 12 guard.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(FriendListDataStorage.TAG, "~~~ Upgrade Friendlist DB from version: " + oldVersion + " to version: " + newVersion);
		if (oldVersion <= 1) {
			buildRequestFriendTable(db);
			buildPendingRequestTable(db);
			buildUserProfileTable(db);
		}
		if (oldVersion <= 2) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN statusupdatemark INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE friendlist ADD COLUMN photoupdatemark INTEGER NOT NULL DEFAULT 0;");			
		}
		if (oldVersion <= 4) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN unreadcount INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastmessage VARCHAR(255);");			
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastdeliverystatus INTEGER NOT NULL DEFAULT 0;");			
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastmessagetype INTEGER NOT NULL DEFAULT 0;");			
		}
		if (oldVersion <= 5) {			
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastfilepath VARCHAR(255);");			
		}
		if (oldVersion <= 6) {			
			db.execSQL("ALTER TABLE friendlist ADD COLUMN isblacklist INTEGER NOT NULL DEFAULT 0;");			
		}		
		if (oldVersion <= 8) {
			Log.d(FriendListDataStorage.TAG, "create table official");
			buildOfficialTable(db);
			addFirstOfficial(db);
		}
		if (oldVersion <= 9) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastmsgsequence INTEGER NOT NULL DEFAULT 0;");			
			// Only exactly 9 needs this. Below 9, the step above has just built officiallist with
			// lastmsgsequence already in it.
			if (oldVersion == 9) {
				db.execSQL("ALTER TABLE officiallist ADD COLUMN lastmsgsequence INTEGER NOT NULL DEFAULT 0;");			
			}			
		}
		if (oldVersion <= 10) {
			refreshCategoryFizz(db);						
		}
		if (oldVersion <= 11) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN nic_username VARCHAR(20);");			
		}
		
		if (oldVersion <= 12) {
			addExternalContactTable(db);
		}
		
		// The lower bound skips databases whose requestfriend and pendingreq were built at the
		// first step with nic_username. SQLite rejects adding a column that already exists, and
		// execSQL then throws.
		if (oldVersion > 1 && oldVersion <= 13) {
			db.execSQL("ALTER TABLE requestfriend ADD COLUMN nic_username VARCHAR(20);");			
			db.execSQL("ALTER TABLE pendingreq ADD COLUMN nic_username VARCHAR(20);");
		}
		
		if (oldVersion <= 14) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN last_chat_draft TEXT;");
		}
		
		if (oldVersion > 12 && oldVersion <= 15) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN statusseq INTEGER NOT NULL DEFAULT 0;");	
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN profiletag TEXT;");
		}

		if (oldVersion > 12 && oldVersion <= 16) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN useractivity TEXT;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN useractivity_timestamp INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN add_timestamp INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion > 12 && oldVersion <= 17) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN isblacklist INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN lastmessage TEXT;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN lastmsgsequence INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN lastdeliverystatus INTEGER NOT NULL DEFAULT 0;");
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN unreadcount INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion > 12 && oldVersion <= 18) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN last_chat_draft TEXT;");
		}
		if (oldVersion > 12 && oldVersion <= 19) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN contact_name TEXT;");
		}
		if (oldVersion <= 20) {
			db.execSQL("ALTER TABLE group_contact ADD COLUMN _id_helper INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion <= 21) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN lastattachmentfilesize INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion <= 22) {
			db.execSQL("ALTER TABLE friendlist ADD COLUMN friend_on_activity INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion > 12 && oldVersion <= 23) {
			db.execSQL("ALTER TABLE externalcontact ADD COLUMN sub_type INTEGER NOT NULL DEFAULT 0;");
		}
		if (oldVersion <= 24) {
			// For oldVersion up to 24, the two steps below drop and rebuild this table again, so
			// the result is an empty table at the current schema.
			buildFriendBcastListTable(db);
		}
		if (oldVersion <= 25) {
			// recreate the broadcast list table
			db.execSQL("DROP TABLE IF EXISTS 'friendbcastlist'");
			buildFriendBcastListTable(db);
		}
		if (oldVersion <= 26) {
			// recreate the broadcast list table
			db.execSQL("DROP TABLE IF EXISTS 'friendbcastlist'");
			buildFriendBcastListTable(db);
		}
		if (oldVersion > 8 && oldVersion <= 27) {
			// Databases whose officiallist came from the version-8 step already have nic_username
			// at width 40, so the guard above 8 skips them.
			db.execSQL("ALTER TABLE officiallist ADD COLUMN nic_username VARCHAR(40);");
		}

		if (oldVersion > 8 && oldVersion <= 28) {
			// The same guard skips tables built whole at the version-8 step, which already hold
			// both columns.
			db.execSQL("ALTER TABLE officiallist ADD COLUMN allmessages INTEGER NOT NULL DEFAULT 0;");			
			db.execSQL("ALTER TABLE officiallist ADD COLUMN firstmessageseq INTEGER NOT NULL DEFAULT 0;");			
		}
	}
}
