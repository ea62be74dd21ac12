/*
 * Stores a messaging client's friend list in SQLite, along with friend requests, outgoing pending
 * requests, official accounts, broadcast lists, external (phone) contacts, user profiles and
 * contact categories. Methods get the shared writable database from getDB and build selections by
 * concatenating values into quoted SQL. Read methods either return a Cursor for the caller to
 * close or read one column and close their own cursor. Write methods report success from insert
 * ids or affected-row counts. Categories span two tables: group_contact rows carry a stored member
 * count, and groupfriend_contact has one row per (category, friend pin); after most membership
 * changes refreshCategoryFizz resets the count of category _id 1 to the number of friendlist rows.
 * The activitycount column is raised by chats and profile updates and lowered by the decay
 * methods, which leave rows above 300 untouched.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Instances hold only a context and a PoolDataStorage slot. The helper and handle are static, so
 * every instance in the process writes through the same database connection.
 */
public class FriendListDataStorage {

	static final String TAG = FriendListDataStorage.class.getSimpleName();
	
	/**
	 * Used for resources, toasts, preferences, broadcasts and to construct PoolDataStorage and
	 * CatfishDataStorage; unlike the static helper, each instance keeps the context it was built
	 * with.
	 */
	private Context mContext;
	/**
	 * Replaced with a new PoolDataStorage each time updateFriendName runs; no other method in this
	 * class reads it.
	 */
	private PoolDataStorage pds = null;
	/**
	 * Static and created by the first constructor call with that call's context, so later
	 * instances reuse it whatever context they pass.
	 */
	private static DatabaseHelper mDBHelper = null;
	/**
	 * Overwritten on every getDB call; it holds the handle most recently returned by the helper.
	 */
	private static SQLiteDatabase mCatfishDataStorageDB = null;

	public static final String DATABASE_NAME = "bradera_friendlist.db";
	/**
	 * refreshContactCategory opens the same preference file by its literal name when it clears
	 * REBUILD_CATEGORY.
	 */
	public static final String PREFERENCE_NAME = "com.bradera.preference";

	/** User Profile */
	public static final String USER_PROFILE_TABLE_NAME="user_profile";
	/**
	 * Key column of user_profile, and also the key of externalcontact rows, where the same column
	 * name identifies the contact.
	 */
	public static final String USERPIN="userpin";
	/**
	 * Holds the profile text: data_json in storeProfile and setProfile, the message body in
	 * updateFriendDataProfile.
	 */
	public static final String USERPROFILE="userprofile";
	/**
	 * Written only by the ManualByUser methods, so a profile the user set by hand sits beside the
	 * one in USERPROFILE instead of replacing it.
	 */
	public static final String USERSET_FRIENDPROFILE="usersetfriendprofile";
	/**
	 * updateFriendUserActivity writes this and USERACTIVITY_TIMESTAMP into friendlist rows, keyed
	 * by friendpin.
	 */
	public static final String USERACTIVITY="useractivity";
	public static final String USERACTIVITY_TIMESTAMP="useractivity_timestamp";

	/** Friend List*/
	public static final String FRIENDLIST_TABLE_NAME="friendlist";
	/**
	 * Friend key in friendlist, officiallist and groupfriend_contact; in friendbcastlist the same
	 * column holds a comma-separated list of member pins.
	 */
	public static final String FRIENDPIN="friendpin";
	/**
	 * Integer flag written by setFriendOnActivity and not read by any method in this class.
	 */
	public static final String FRIEND_ON_ACTIVITY="friend_on_activity";
	public static final String FRIENDNAME="friendname"; //name from inbox
	public static final String FRIENDALIAS="friendalias"; // name from edit
	public static final String NIC_USERNAME="nic_username";
	public static final String USEALIAS="usealias";//0=friendname alias, 1=friendalias
	/**
	 * Millisecond timestamp; option 1 of the friend list sorts on it, and updateActivityCountAll
	 * decays rows whose value is at least a day old.
	 */
	public static final String LASTACTIVITY="lastactivity";
	public static final String STATUS="status";
	/**
	 * Sequence of the friend's current status; like counts are matched on (friendpin, statusseq),
	 * so a new status sequence no longer matches likes stored against the old one.
	 */
	public static final String STATUSSEQ="statusseq";
	/**
	 * Message sequence of the last message; in externalcontact, recheckActiveChatOutOfDate
	 * compares it directly with a millisecond cutoff.
	 */
	public static final String LASTMESSAGESEQ="lastmsgsequence";
	public static final String LASTMESSAGE="lastmessage";
	/**
	 * Set by updateLastStatusChange only while the friend has no chat activity; it is the third
	 * sort key of friend-list option 0.
	 */
	public static final String LASTSTATUSUPDATE="laststatusupdate";
	/**
	 * A value above 0 lists the row as an active chat (getActiveChat, getBroadcastChat,
	 * getOfficials(true)); writing 0 removes it from those lists.
	 */
	public static final String LASTCHATACTIVITY="lastchatactivity";
	/**
	 * Stored as the text "1" by setFollow and "0" by setUnfollow.
	 */
	public static final String FOLLOW="follow";
	/**
	 * Rows with 1 are returned, up to 10 at a time, by getFriendListNeedStatusUpdate;
	 * setUpdateAllFriendMark sets it on every friend.
	 */
	public static final String STATUSUPDATEMARK="statusupdatemark";
	public static final String LASTFILEPATH="lastfilepath";
	public static final String UNREADCOUNT="unreadcount"; // statistik message received unread
	public static final String ALL_MESSAGES_COUNT="allmessages";
	/**
	 * Score used for ranking; 300 is the line above which the decay methods leave a row alone,
	 * getActiveFriendChat lists rows above 200, and updateActivityCount treats 99 as a request to
	 * set 50.
	 */
	public static final String ACTIVITYCOUNT="activitycount";
	public static final String HAVEUNREAD = "haveunread";//message yang belum dibaca
	/**
	 * Flag set by setUnReadStatCommStatus and cleared per friend or for all friends;
	 * getActiveFriendChat lists rows where it is above 0.
	 */
	public static final String HAVEUNREADSTATCOMM="hvunreadstatcomm";
	/**
	 * Toggled between 0 and 1 by updateStatusLike when the caller passes thename, and reset to 0
	 * by updateFriendStatus.
	 */
	public static final String MELIKETHIS="melikethis";
	public static final String LIKESTATUS="likestatus";//luaran like dari objek
	public static final String PHOTOAVAILABLE="photoavailable";
	public static final String PHOTOUPDATEMARK="photoupdatemark"; // update photo
	public static final String PHOTOFILENAME="photofilename";
	/**
	 * One row per broadcast conversation, keyed by BROADCASTID, with members in FRIENDPIN joined
	 * by "," and their names in FRIENDNAME joined by ", ".
	 */
	public static final String FRIENDBCASTLIST_TABLE_NAME="friendbcastlist";
	/**
	 * Written with ALL_MESSAGES_COUNT onto officiallist rows by setOfficialMessagesCount.
	 */
	public static final String FIRST_MESSAGE_SEQ			= "firstmessageseq";
	public static final String SLINK = "slink";
	public static final String PROFILETAG = "profiletag";
	/**
	 * Holds a CatfishRESTAPI.MessageType ordinal; setLastMessageStatus skips updates when it
	 * equals GENERAL_PURPOSE_MESSAGE.
	 */
	public static final String LASTMESSAGETYPE = "lastmessagetype";
	public static final String LASTATTACHMENTFILESIZE	= "lastattachmentfilesize";

	/**
	 * Holds a MessageDeliveryStatus ordinal; UNDEFINED marks rows with no tracked outgoing
	 * message, and the reset methods write it.
	 */
	public static final String LASTDELIVERYSTATUS = "lastdeliverystatus";

	public static final String IGNOREPOOL	= "ignorepool";
	/**
	 * Kept on friendlist rows for friends and on externalcontact rows for other contacts;
	 * getChatDraft and setChatDraft try the friend table first.
	 */
	public static final String LAST_CHAT_DRAFT = "last_chat_draft";
	public static final String ISBLACKLIST	= "isblacklist";	// 0=normal, 1=blacklist
	/**
	 * Insert time of an externalcontact row; the external list queries sort newest first on it.
	 */
	public static final String ADD_TIMESTAMP	= "add_timestamp";
	public static final String COUNTFLAG		= "countflag";
	/**
	 * An empty or null value puts an external contact into getExternalFriendListOnlyYouMayKnow; a
	 * non-empty value puts it into getExternalFriendListNoYouMayKnow.
	 */
	public static final String CONTACT_NAME	= "contact_name";

	public static final String REPO			= "repo";
	
	/**
	 * Column of friendbcastlist that holds the conversation key each broadcast row is looked up
	 * by.
	 */
	public static final String BROADCASTID="friendids";

	/** Friend Request*/
	public static final String REQUESTFRIEND_TABLE_NAME="requestfriend";
	/**
	 * Key of requestfriend; isFriendRequestExists keeps at most one request per sender pin.
	 */
	public static final String SENDERPIN="senderpin";
	public static final String SENDERNAME="sendername";
	public static final String TIMESTAMP="timestamp"; // datetime request, milisecond
	public static final String MESSAGETYPE="messagetype"; // message type catfish rest api
	/**
	 * Copied from the incoming message's sequence when the request is stored.
	 */
	public static final String SEQUENCE="sequence";

	/** Pending Request*/
	public static final String PENDINGREQUEST_TABLE_NAME="pendingreq";
	/**
	 * Target pin of a pending request; in externalcontact the same column holds the phone id that
	 * isExternalFriendExistsWithPhoneId searches.
	 */
	public static final String RECIPIENT="recipient";
	/**
	 * Display name of a pending request target or of an external contact.
	 */
	public static final String RECIPIENTNAME="recipientname";

	public static final String CODE="code";
	/**
	 * Source of an externalcontact row, one of the CONTACT_* values; setBlocklistPhoneContact
	 * switches it to CONTACT_BLOCKED.
	 */
	public static final String TYPE="type";
	public static final String FRIENDNAME_IDX = "friendname_idx";
	public static final String CATEGORY_CHILD_IDX = "categorychild_idx";
	public static final String LASTACTIVITY_IDX = "last_activity_idx";
	public static final String FRIENDLISTREQUEST_IDX="friendlistrequest_idx";
	/**
	 * One of the EXT_CONTACT_SUB_* values, stored per external contact.
	 */
	public static final String SUB_TYPE="sub_type";
	public static final String MESSAGE="message";
	public static final String ACTIVECHAT_IDX = "activechat_idx";

	/** Official List*/
	public static final String OFFICIAL_TABLE_NAME=	"officiallist";
	
	/**Feed Table*/
	public static final String FILENAME = "filename";
	
	/**Feed and Group*/
	public static final String OBJCOMMENTCOUNT = "objcommentcount";
	public static final String EMAIL	= "email";
	/**
	 * Preference key that refreshContactCategory removes after a successful rebuild.
	 */
	public static final String REBUILD_CATEGORY		= "rebuild_category";

	/**
	 * Id supplied from outside when insertBulkCategory adds a category; idCategoryFromIdHelper
	 * maps it back to the category's _id.
	 */
	public static final String ID_HELPER	= "_id_helper";

	/**
	 * Contacts outside the friend list, keyed by USERPIN, carrying their own last message, unread
	 * count and draft.
	 */
	public static final String EXTERNAL_CONTACT_TABLE_NAME			= "externalcontact";
	/** Group Contact List*/	
	public static final String GROUPFRIENDCOUNT="groupfriendcount";
	
	public static final String GROUPCONTACTNAME="groupcontactname";
	/**
	 * On groupfriend_contact rows, the _id of the owning group_contact row; 1 is the category that
	 * refreshCategoryFizz keeps in step with the friend list.
	 */
	public static final String GROUPCONTACTID="groupcontactid";
	

	/** Tabel group contact*/
	public static final String GROUP_CONTACT_TABEL_NAME="group_contact";
	/**
	 * Membership rows: one per category and friend pin, with FRIENDNAME copied from the friend's
	 * alias or name for display.
	 */
	public static final String GROUP_CHILD_CONTACT_TABEL_NAME = "groupfriend_contact";

	/**
	 * Values for SUB_TYPE; getExternalFriendSubType returns FRIEND_INVITATION when no row is
	 * found, and the bulk storeExternalFriendList writes UNDEFINED.
	 */
	public static final int EXT_CONTACT_SUB_UNDEFINED				= 0;
	public static final int EXT_CONTACT_SUB_FRIEND_INVITATION		= 1;
	public static final int EXT_CONTACT_SUB_INVITATION_AFTER_CHAT	= 2;

	// type phone contact
	public static final int CONTACT_UNDEFINED	= 0;
	/**
	 * Values for TYPE on externalcontact rows; the external list queries filter on one of them.
	 */
	public static final int CONTACT_FACEBOOK	= 1;
	public static final int CONTACT_GOOGLE		= 2;
	public static final int CONTACT_PHONE		= 3;
	public static final int CONTACT_BLOCKED		= 4;

	/**
	 * Only the first construction creates the helper, so the database opens with the first context
	 * given; mContext is still set per instance.
	 */
	public FriendListDataStorage(Context context) {
		if (mDBHelper == null) {
			Log.d(TAG, "Create new DB Helper");

			/* Storage Structure Aggregator */
			mDBHelper = new DatabaseHelper(context);
		}

		mContext = context;
	}

	/**
	 * Reads the delivery-status ordinal of the friend's last message; a missing row gives 0, as
	 * does a null column.
	 */
	private int getLastMessageStatus(final String pin)
	{
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return 0;

		int status_total = 0;

		String sqlstmt = "SELECT " +LASTDELIVERYSTATUS+ " FROM "
				+FRIENDLIST_TABLE_NAME+ " WHERE "+FRIENDPIN+ " = '"+ pin + "';";

		Cursor theCursor = theDB.rawQuery(sqlstmt, null);
		if (theCursor.moveToFirst() != false) {
			status_total = theCursor.getInt(theCursor.getColumnIndex(LASTDELIVERYSTATUS));

			theCursor.close();
		}

		return status_total;
	}

	/**
	 * Reads the message-type ordinal of the friend's last message; 0 when the friend has no row.
	 */
	private int getLastMessageType(String pin)
	{
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return 0;

		int status_total = 0;

		String sqlstmt = "SELECT "+LASTMESSAGETYPE+ " FROM "
				+FRIENDLIST_TABLE_NAME+ " WHERE "+FRIENDPIN+ " = '"+ pin + "';";

		Cursor theCursor = theDB.rawQuery(sqlstmt, null);
		if (theCursor.moveToFirst() != false) {
			status_total = theCursor.getInt(theCursor.getColumnIndex(LASTMESSAGETYPE));

			theCursor.close();
		}

		return status_total;
	}

	/**
	 * Fetches the writable handle on every call and stores it in the static field. Any exception
	 * is logged and ends the process with System.exit(0); the null return follows that call.
	 */
	public SQLiteDatabase getDB() {
		try {
			mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.e(TAG, "FATAL ERROR IN DB: " + e.toString());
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

	/**
	 * Sets FRIENDALIAS and turns USEALIAS on for each message's recipient pin, using the message's
	 * data field as the alias.
	 */
	public void SetBulkAlias(List<CatfishMessageObject> msg_notif){
		SQLiteDatabase theDB;
		long nres = 0;

		String alias=null;
		String pin=null;

		if ((theDB = this.getDB()) == null) return;

		int size_list = msg_notif.size();
		// All updates share one transaction: an exception skips setTransactionSuccessful, so
		// endTransaction rolls back every alias in the batch. A pin with no friend row updates 0
		// rows and is only logged.
		theDB.beginTransaction();
		try
		{
			for (int i=0; i < size_list; i++){

				alias=msg_notif.get(i).data;
				pin=msg_notif.get(i).recipient;


				ContentValues insertValues = new ContentValues();
				insertValues.put(FRIENDALIAS, alias);
				insertValues.put(USEALIAS, 1);
				nres = theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN +" ='"+pin+"'", null);
				Log.d(TAG, "SetBulkAlias:"+pin+" "+alias+" "+nres);
			}

			theDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			theDB.endTransaction();
		}

	}

	/**
	 * Adds members to an existing broadcast row found by conversation_key, skipping pins already
	 * present, and returns the rows updated (0 when no row matches).
	 */
	public long addBroadcastMember(CatfishMessageObject catfishMsg)
	{
		SQLiteDatabase db;
		long nres = 0;
		if ((db = this.getDB()) == null) 	return 0;


		String selectQuery = BROADCASTID + " = '"+ catfishMsg.conversation_key+"'";
		Cursor cursor = db.query(FRIENDBCASTLIST_TABLE_NAME, null, selectQuery, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			String ids = cursor.getString(cursor.getColumnIndex(FRIENDPIN));
			String names = cursor.getString(cursor.getColumnIndex(FRIENDNAME));
			Log.d(TAG , "---------------- ids:"+ ids+" ## add: "+catfishMsg.userpin);
			Log.d(TAG , "---------------- names:"+ names+" ## add: "+catfishMsg.username);
			// Pins are split on "," and names on ", ", matching how the lists are joined back
			// below, so the name list must follow the same order and length as the pin list.
			List<String> sb = new ArrayList<String>(Arrays.asList(ids.split(",")));
			List<String> sa = new ArrayList<String>(Arrays.asList(catfishMsg.userpin.split(",")));
			List<String> sn = new ArrayList<String>(Arrays.asList(catfishMsg.username.split(", ")));
			final List<String> common = new ArrayList<String>();
			final List<String> commonn = new ArrayList<String>();

			int i = 0;
			// Pairs each incoming pin with the name at the same index. Example: stored "A,B",
			// incoming pins "B,C" and names "Bob, Cid" collect B and Bob as already present.
			for (String sax : sa) {
				if (sb.contains(sax)) {
					Log.d(TAG,"i: " + i);
					common.add(sax);
					commonn.add(sn.get(i));
				}
				i++;
			}

			// Removes the already-present pins and names, leaving only new members: in the
			// example, sa becomes [C] and sn becomes [Cid].
			for(int x=0;x<common.size();x++){ // filter list
				sa.remove(common.get(x));
				sn.remove(commonn.get(x));
			}

			String newfriendpin = TextUtils.join(",", sa);
			String newfriendname = TextUtils.join(", ", sn);

			// Appends to the stored lists: "A,B" and "Ann, Bob" become "A,B,C" and "Ann, Bob,
			// Cid".
			String nfriendid = ids + "," + newfriendpin;
			String nfriendnm = names + ", " + newfriendname;
			Log.d(TAG , "---------------- ids:"+ nfriendid+" ## add: "+newfriendpin);
			Log.d(TAG , "---------------- names:"+ nfriendnm+" ## add: "+newfriendname);

			cursor.close();
			//update to DB
			ContentValues insertValues = new ContentValues();
			insertValues.put(FRIENDPIN, nfriendid);
			insertValues.put(FRIENDNAME, nfriendnm);
			nres = db.update(FRIENDBCASTLIST_TABLE_NAME, insertValues, selectQuery, null);

			Log.d(TAG,"nres: "+ nres);

		}

		return nres;
	}

	/**
	 * Inserts the built-in official account row with the current time as both activity stamps, so
	 * getOfficials(true) lists it immediately.
	 */
	public boolean addFirstOfficial()
	{
		SQLiteDatabase theDB;
		if ((theDB = this.getDB()) == null) 	return false;


		ContentValues values = new ContentValues();
		ContentValues insertValues = new ContentValues();
		insertValues.put(FRIENDPIN, "6C3AA8342C");
		insertValues.put(LASTACTIVITY, System.currentTimeMillis());
		insertValues.put(LASTCHATACTIVITY, System.currentTimeMillis());
		insertValues.put(FRIENDNAME, CatfishService.OFFICIAL_NAME);
		insertValues.put(LASTMESSAGE, CatfishService.OFFICIAL_MESSAGE);
		// Enum ordinals are stored, so the order of MessageDeliveryStatus and MessageType
		// constants must stay fixed for stored rows to keep their meaning.
		insertValues.put(LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.RECEIVED.ordinal());
		insertValues.put(LASTMESSAGETYPE, CatfishRESTAPI.MessageType.MESSAGE.ordinal());
		if(theDB.insert(OFFICIAL_TABLE_NAME, null, insertValues) != -1){
			return true;
		}
		else{
			return false;
		}

	}

	/**
	 * Writes a category in one of three ways: adoninject inserts with popUpID stored as ID_HELPER;
	 * otherwise benew false renames the category whose _id is popUpID, and benew true inserts a
	 * plain new category.
	 */
	public boolean addNewContactCategory(String groupname, boolean benew, String popUpID, boolean adoninject)
	{
		//--------------------------------------------------------------------
		long nres = 0;
		String rtbname = GROUP_CONTACT_TABEL_NAME;
		//--------------------------------------------------------------------

		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();
		values.put(GROUPCONTACTNAME, groupname);

		if (adoninject) {
			values.put(ID_HELPER, popUpID);
			nres = theDB.insert(rtbname, null, values);
		}
		else{
			if (!benew) {
				String strSelection = "_id ='" + popUpID + "'";
				nres = theDB.update(rtbname, values, strSelection, null);
			} else {
				nres = theDB.insert(rtbname, null, values);
			}

		}
		values.clear();

		Log.d(TAG, ">>> addNewContactCategory"+groupname+" "+benew+" "+popUpID+" "+adoninject);

		// insert returns the new row id (or -1) and update returns the rows changed, so any value
		// above 0 means the write took effect.
		return (nres > 0);
	}
	
	/**
	 * add new friend to Fizz category
	 * param @catfishMsg
	 */
	public boolean addNewFriend(CatfishMessageObject catfishMsg) {
		
		// check if sender is not friend
		boolean isSenderFriend = isSenderAFriend(catfishMsg);
		// Adds the sender as a friend, and also to category 1 when categories exist; returns false
		// if the sender is already a friend.
		if (isSenderFriend        ) {
			return false;
		}
		
		SQLiteDatabase theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) return false;
		
		ContentValues values = new ContentValues();
		//---- if the categories exist ---------------------------------
		if (!isGroupFriendTabelEmpty()){
			//---- increase the Fizz category count and insert the new friend into it --
			Cursor cursor = theDB.query(GROUP_CONTACT_TABEL_NAME, null, null,null, null, null, null);
			// The query has no order, so the count is read from whichever category row comes
			// first, then written as count + 1 onto _id 1.
			cursor.moveToFirst();
			int jumlah = cursor.getInt(cursor.getColumnIndex(GROUPFRIENDCOUNT));
			cursor.close();
			values.put(GROUPFRIENDCOUNT, jumlah + 1); 
			// This increment is later replaced by refreshCategoryFizz, which sets _id 1 to the
			// friendlist row count: with 10 friends before, it ends at 11.
			theDB.update(GROUP_CONTACT_TABEL_NAME, values, "_id = 1", null);
			values.clear();
			values.put(GROUPCONTACTID, 1 );
			values.put(FRIENDPIN, catfishMsg.senderpin);
			theDB.insert(GROUP_CHILD_CONTACT_TABEL_NAME,null,values);
			values.clear();
		}
		//---- add to the friend list -------------------------------------
		values = new ContentValues();
		values.put(FRIENDPIN, catfishMsg.senderpin);
		values.put(LASTACTIVITY, catfishMsg.rcvtimestamp);
		// Only the pin and LASTACTIVITY are stored; the name and alias columns stay empty until a
		// profile or name update fills them.
		nres = theDB.insert(FRIENDLIST_TABLE_NAME, null, values);
		
		// Runs after the friendlist insert so the recount of category 1 includes the new friend.
		refreshCategoryFizz() ;
		
		return (nres != -1);
	}

	public boolean addNewFriendRequest(CatfishMessageObject catfishMsg) {
		
		// Keeps one request per sender pin: a second request from the same pin returns false and
		// is not stored.
		if (isFriendRequestExists(catfishMsg)) return false;

		SQLiteDatabase theDB;
		long nres = 0;

		if ((theDB = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();

		values.put(SENDERPIN, catfishMsg.senderpin);

		// The message type is stored as its ordinal; updateNewFriendRequest may replace it later
		// with another type id.
		values.put(MESSAGETYPE, catfishMsg.messagetype.ordinal());
		values.put(TIMESTAMP, catfishMsg.rcvtimestamp);
		values.put(SEQUENCE, catfishMsg.sequence);
		values.put(MESSAGE, catfishMsg.message);

		nres = theDB.insert(REQUESTFRIEND_TABLE_NAME, null, values);

		return (nres != -1);
	}
	
	/**
	 * add new official to Fizz official list
	 * 
	 * 
	 */
	public boolean addNewOfficial(String friendpin, String officialName, boolean addWithActivity) {
		
		// Inserts an official account with name and pin; only when addWithActivity is true are
		// both activity stamps set to now, which makes it appear in getOfficials(true).
		SQLiteDatabase theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) return false;
		
		ContentValues values = new ContentValues();
		ContentValues insertValues = new ContentValues();

		insertValues.put(FRIENDPIN, friendpin);
		insertValues.put(FRIENDNAME, officialName);
		
		if (addWithActivity )
			insertValues.put(LASTACTIVITY, System.currentTimeMillis());
		
		if (addWithActivity )
			insertValues.put(LASTCHATACTIVITY, System.currentTimeMillis());
		
		nres = theDB.insert(OFFICIAL_TABLE_NAME, null, insertValues);

		return (nres != -1);
	}
	
	public boolean addPendingRequest(CatfishMessageObject catfishMsg) {
		
		// Records an outgoing request to catfishMsg.recipient once; a duplicate recipient returns
		// false.
		if (isPendingReqExists(catfishMsg))	return false;
		
		SQLiteDatabase theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) return false;
		
		ContentValues values = new ContentValues();
		
		values.put(RECIPIENT, catfishMsg.recipient);
		
		values.put(MESSAGETYPE, catfishMsg.messagetype.ordinal());
		// The stored timestamp is the local insert time, not a time carried by the message.
		values.put(TIMESTAMP, System.currentTimeMillis());
		values.put(MESSAGE, catfishMsg.message);
		
		nres = theDB.insert(PENDINGREQUEST_TABLE_NAME, null, values);
		
		values.clear();
		
		return (nres != -1);
	}

	public boolean addRecipientAsNewFriend(CatfishMessageObject catfishMsg) {

		// check if recipient is not friend
		if (isRecipientAFriend(catfishMsg)) {
			return false;
		}

		// Adds the message recipient as a friend with name, alias, status and status sequence from
		// the message, plus category bookkeeping like addNewFriend.
		SQLiteDatabase theDB;
		long nres = 0;

		if ((theDB = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();
		//---- if the categories exist ---------------------------------
		if (!isGroupFriendTabelEmpty()){
			//---- increase the Fizz category count and insert the new friend into it --
			Cursor cursor = theDB.query(GROUP_CONTACT_TABEL_NAME, null, null,null, null, null, null);
			cursor.moveToFirst();
			int jumlah = cursor.getInt(cursor.getColumnIndex(GROUPFRIENDCOUNT));
			cursor.close();
			values.put(GROUPFRIENDCOUNT, jumlah + 1);
			theDB.update(GROUP_CONTACT_TABEL_NAME, values, "_id = 1", null);
			values.clear();
			values.put(GROUPCONTACTID, 1 );
			values.put(FRIENDPIN, catfishMsg.recipient);
			Log.d(TAG, "@@@@@@@@@@ username"+catfishMsg.username);
			if(catfishMsg.username != null)
				values.put(FRIENDNAME, catfishMsg.username);
			theDB.insert(GROUP_CHILD_CONTACT_TABEL_NAME,null,values);
		}
		//---- add to the friend list -------------------------------------
		values.clear();
		values = new ContentValues();
		values.put(FRIENDPIN, catfishMsg.recipient);
		values.put(LASTACTIVITY, catfishMsg.rcvtimestamp);
		values.put(STATUSSEQ, catfishMsg.object_sequence); // sequence for last status

		// Only when categories exist does the new friend start at 300, the top of the range the
		// decay methods act on.
		if (!isGroupFriendTabelEmpty())
			values.put(ACTIVITYCOUNT, 300);

		// Name and alias both start as the username, so the friend shows that name until the user
		// sets an alias.
		if(catfishMsg.username != null) {
			values.put(FRIENDNAME, catfishMsg.username);
			values.put(FRIENDALIAS, catfishMsg.username);
		}

		if(catfishMsg.userstatus != null)
			values.put(STATUS, catfishMsg.userstatus);

		nres = theDB.insert(FRIENDLIST_TABLE_NAME, null, values);

		refreshCategoryFizz() ;

		return (nres != -1);
	}
	
	/**
	 * Adds a friend to a category and raises that category's stored count by one; returns false
	 * without writing if the pair already exists.
	 */
	public boolean addToCategory(int idCategory,String idfriendPin, String friendName)
	{
		SQLiteDatabase theDB;
		if ((theDB = this.getDB()) == null) 	return false;

		// The category id is compared as a quoted string, which SQLite converts for an integer
		// column.
		String sqlstmt = "friendpin"+" = '"+idfriendPin+"' AND "+GROUPCONTACTID+" ='"+idCategory+"'";

		Cursor cursor = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, sqlstmt, null, null, null, null);

		if (cursor.getCount() != 0) {
			cursor.close();
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(GROUPCONTACTID, idCategory);
		values.put(FRIENDPIN, idfriendPin);
		values.put(FRIENDNAME, friendName);
		theDB.insert(GROUP_CHILD_CONTACT_TABEL_NAME,null,values);
		values.clear();

		// Reads the stored count after the member insert and writes count + 1; a category with 4
		// members stored goes to 5.
		Cursor sCursor = theDB.query(GROUP_CONTACT_TABEL_NAME, null, "_id = '"+ idCategory + "'", null, null, null, null);
		sCursor.moveToFirst();
		int jumlah = sCursor.getInt(sCursor.getColumnIndex(GROUPFRIENDCOUNT));
		int jumlahfinal = jumlah + 1;
		values.put(GROUPFRIENDCOUNT, jumlahfinal);
		theDB.update(GROUP_CONTACT_TABEL_NAME, values, "_id ='" + idCategory + "'", null);


		cursor.close();
		sCursor.close();

		// When idCategory is 1, this recount replaces the increment above with the friendlist row
		// count.
		refreshCategoryFizz() ;

		return true;
	}

	/**
	 * Raises the unread count by one in both friendlist and officiallist; a pin found in only one
	 * table updates just that row.
	 */
	public void addUnreadMessage(String pin) {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) return;

		// The increment runs inside SQL, so no value is read and written back in Java.
		String sqlstmt = "UPDATE "+FRIENDLIST_TABLE_NAME+" SET "+UNREADCOUNT+" = "+UNREADCOUNT+" + 1 WHERE "+FRIENDPIN+"='"+pin+"'";
		theDB.execSQL(sqlstmt);

		sqlstmt = "UPDATE "+OFFICIAL_TABLE_NAME+" SET "+UNREADCOUNT+" = "+UNREADCOUNT+" + 1 WHERE "+FRIENDPIN+"='"+pin+"'";
		theDB.execSQL(sqlstmt);
	}
	
	/**
	 * Builds the first category from scratch: one category named from the "fizz" string resource
	 * whose count is the friendlist row count, with every friend as a member.
	 */
	public boolean createFizzGroupContact()
	{
		SQLiteDatabase theDB;
		long nres = 0;
		if ((theDB = this.getDB()) == null) 	return false;

		//get all fizz ID 
		Cursor cursor = theDB.query(FRIENDLIST_TABLE_NAME, null, null,null, null, null, null);
		
		ContentValues values = new ContentValues();

		//---- add the Fizz category to the table and insert all friends into it --
		int resID = mContext.getResources().getIdentifier("fizz", "string", "com.bradera");
		values.put(GROUPCONTACTNAME, mContext.getString(resID));
		// Members are written with category id 1 below, so this relies on the category just
		// inserted receiving _id 1.
		values.put(GROUPFRIENDCOUNT, cursor.getCount());

		theDB.insert(GROUP_CONTACT_TABEL_NAME, null, values);
		values.clear();
		//delete for avoiding duplicate
		theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME, null, null);

		// Pins already inserted in this run; a friend pin seen twice is inserted once.
		List<String> fArray = new ArrayList<String>();
	
		theDB.beginTransaction();
		boolean isFailToAdd = false;
		try
		{

			// Each friend row becomes a member of category 1, with its alias as the display name.
			for (int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				int iFriendAliasColIdx = cursor.getColumnIndex(FRIENDALIAS); // get alias position
				int iFriendPinColIdx = cursor.getColumnIndex(FRIENDPIN); // get pin position
				values = new ContentValues();
				values.put(GROUPCONTACTID, 1 );
				values.put(FRIENDPIN, cursor.getString(iFriendPinColIdx));
				values.put(FRIENDNAME, cursor.getString(iFriendAliasColIdx));
				Log.d(TAG, "-- name: "+cursor.getString(iFriendAliasColIdx));
				nres=0;
				// nres stays 0 for a pin skipped as a duplicate, so that case is logged with the
				// insert failures below.
				if (!fArray.contains(cursor.getString(iFriendPinColIdx))){
					nres = theDB.insert(GROUP_CHILD_CONTACT_TABEL_NAME, null, values);
				}
				// An insert returning -1 (or a skipped duplicate) is logged and not remembered in
				// fArray.
				if (nres <= 0)
				{
					Log.d(TAG, "Failed to add friend "+cursor.getString(iFriendPinColIdx)+" to category");
				}
				else{
					fArray.add(cursor.getString(iFriendPinColIdx));
				}
			}

			theDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isFailToAdd= true;
		}
		finally
		{
			theDB.endTransaction();
		}

		// On an exception the member inserts roll back, and every category row is deleted so the
		// table does not keep a category without members.
		if (isFailToAdd){
			// creating the category failed, remove the categories created
			theDB.delete(GROUP_CONTACT_TABEL_NAME, null, null);
			Toast.makeText(mContext, "Fail to create Contact Category, Try Againt",  Toast.LENGTH_SHORT).show();
		}
		
		values.clear();
		cursor.close();
		fArray.clear(); 
		
		// The result does not report whether the category was created; a failure is shown only
		// through the toast.
		return true;
	}
	
	/**
	 * Lowers the activity score by 25 for friends with no unread messages and a positive score,
	 * but only where the score is 300 or less.
	 */
	public boolean decreaseAllCountActivity(){
		//---------------------------------------------------------------------
		SQLiteDatabase theDB;
		long nres = 0;
		if ((theDB = getDB()) == null) 	return false;

		// HAVEUNREAD is compared numerically; rows with a NULL flag or count do not match.
		String sqlstmt = "haveunread <= 0"+" AND "+ACTIVITYCOUNT+" > 0" ;
		Cursor cursor = theDB.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null, null, null, null);

		theDB.beginTransaction();
		try
		{
			for (boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext()) {
				int count = cursor.getInt(cursor.getColumnIndex(ACTIVITYCOUNT));
				String fId = cursor.getString(cursor.getColumnIndex(FRIENDPIN));
				// Example: 300 becomes 275 and 10 becomes -15; a row at 310 is left as it is.
				if (count <= 300){
					ContentValues insertValues = new ContentValues();
					insertValues.put(ACTIVITYCOUNT, (count-25));

					nres =  theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + " ='" + fId + "'", null);

				}
			}
			theDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			theDB.endTransaction();
		}

		cursor.close();

		//---------------------------------------------------------------------
		return true;
	}

	/**
	 * Deletes every friend request and returns how many rows were removed.
	 */
	public int deleteAllFriendRequest(){
		int nres = 0;

		SQLiteDatabase theDB;

		if ((theDB = getDB()) == null) return nres;

		nres = theDB.delete(REQUESTFRIEND_TABLE_NAME, null, null);

		return nres;
	}

	/**
	 * delete beroadcast list
	 *
	 * param @bcastmsg:BroadcastID
	 */
	public boolean deleteBcastConversation(final String bcastmsg)
	{
		// Removes the broadcast row for a conversation key; the result is true even when no row
		// matched.
		Log.d(TAG, "TO DELETE CHAT: convkey="+ bcastmsg);

		SQLiteDatabase db;
		if ((db = this.getDB()) == null) return false;

		String selectQuery = BROADCASTID + " = '"+ bcastmsg+"'";
		int nres = db.delete(FRIENDBCASTLIST_TABLE_NAME, selectQuery, null);
		Log.d(TAG, "DELETE BCASTCHAT: convkey="+ bcastmsg +", "+String.valueOf(nres)+" DELETED");
		return true;
	}

	/**
	 * Deletes a category, inside one transaction, after moving its members: a friend who belongs
	 * only to this category goes to category 1, and a friend in other categories just loses this
	 * membership.
	 */
	public boolean deleteCategory(int idCategory)
	{
		SQLiteDatabase theDB;
		if ((theDB = getDB()) == null) 	return false;
		long nres = 0;
		theDB.beginTransaction();

		try
		{
			// The category id is compared as quoted text, which SQLite converts for the integer
			// column.
			Cursor cur = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, GROUPCONTACTID +" ='"+idCategory+"'", null, null, null, null);
			int Rows = cur.getCount();
			if (Rows>0) { // ada usernya
				int toposition = 0;
				while (toposition < Rows) {
					cur.moveToPosition(toposition);
					String friendpin = cur.getString(cur.getColumnIndex(FRIENDPIN));

					Cursor xcur = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, FRIENDPIN+" ='"+friendpin+"'", null, null, null, null);
					// Counts the friend's memberships across all categories; one row means this
					// category is the friend's only category.
					if (xcur.getCount()<=1) {
						Log.d(TAG, "pin single:" + friendpin);
						ContentValues updateVal = new ContentValues();
						updateVal.put(GROUPCONTACTID, 1); // auto masuk ke kategori fizz
						theDB.update(GROUP_CHILD_CONTACT_TABEL_NAME, updateVal, FRIENDPIN + " = '" + friendpin + "'", null);
					} else {
						Log.d(TAG, "pin double:" + friendpin);
						// The friend stays in its other categories, so only this category's
						// membership row is removed.
						theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME, FRIENDPIN + " ='" + friendpin + "' AND " + GROUPCONTACTID + " ='" + idCategory + "'", null);
					}
					xcur.close();
					toposition += 1 ;
				
				}
			}
			//delete category
			nres = theDB.delete(GROUP_CONTACT_TABEL_NAME, "_id ='"+idCategory+"'", null);
			cur.close();
			theDB.setTransactionSuccessful();
 		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			theDB.endTransaction();
		}
		// True when the category row itself was deleted and no exception rolled the transaction
		// back.
		return nres > 0;
	}

	/**
	 * Removes every externalcontact row for the user pin.
	 */
	public boolean deleteExternalFriendList(String userpin)
	{
		long nres = 0;

		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) return false;

		String strSelection = USERPIN + "='" + userpin + "'";

		nres = theDB.delete(EXTERNAL_CONTACT_TABLE_NAME, strSelection, null);

		return (nres != -1);
	}

	/**
	 * Removes a friend from each category they belong to, one category at a time, through
	 * deleteFriendFromCategory so each category's stored count drops by one.
	 */
	public void deleteFriendCategory(String pin){

		SQLiteDatabase db = getDB();
		String strSelection;
		Cursor cur;


		strSelection = FRIENDPIN + " = '" + pin + "'";

		cur = db.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, strSelection, null, null, null, null);

		try
		{
			// The cursor was read before the deletes, so removing rows in the loop does not change
			// which memberships it visits.
			while(cur.moveToNext())
			{
				int catpos = cur.getInt(cur.getColumnIndex(GROUPCONTACTID));
				deleteFriendFromCategory(catpos,pin);
			}


		} finally {
			cur.close();
		}

	}

	/**
	 * delete friend member
	 *
	 * param @idFriend:row id of the category member
	 * return the category id of the removed member
	 */
	public int deleteFriendFromCategory(int idFriend) {

		// Removes one membership row by its _id and lowers its category's stored count; returns
		// the category id. The row must exist, as the reads assume moveToFirst succeeded.
		SQLiteDatabase theDB = getDB();

		Log.d(TAG, "id tabel"+idFriend);
		Cursor cp = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, "_id ='"+idFriend+"'", null, null, null, null);
		// Category and pin are read before the delete, because after it the row is gone.
		cp.moveToFirst();
		int catid = cp.getInt(cp.getColumnIndex(GROUPCONTACTID));
		String friendpin = cp.getString(cp.getColumnIndex(FRIENDPIN));
		// delete kontent child
		theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME, "_id ='"+idFriend+"'", null);

		// update number of fiends in the table, tabel group
		ContentValues cv = new ContentValues();
		Cursor ca = theDB.query(GROUP_CONTACT_TABEL_NAME, null, "_id = '"+ catid + "'", null, null, null, null);
		ca.moveToFirst();
		int jumlah = ca.getInt(ca.getColumnIndex(GROUPFRIENDCOUNT));
		// The stored count drops by one: a category showing 6 members will show 5.
		int jumlahfinal = jumlah - 1;
		cv.put(GROUPFRIENDCOUNT, jumlahfinal);
		theDB.update(GROUP_CONTACT_TABEL_NAME, cv, "_id ='" + catid + "'", null);
		cv.clear();

		ca.close();
		cp.close();

		refreshCategoryFizz() ;

		return catid;
	}

	/**
	 * Removes a friend from one category by pin and category id, lowers that category's stored
	 * count by one, and returns the category id it was given.
	 */
	public int deleteFriendFromCategory(int idCategory,String idfriendPin ) {
		SQLiteDatabase theDB;
		if ((theDB = getDB()) == null) 	return 0;


		// Both the pin and the category id must match, so other memberships of the same friend
		// stay.
		theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME,FRIENDPIN+" ='"+idfriendPin+"' AND "+GROUPCONTACTID+" ='"+idCategory+"'", null);

		ContentValues cv = new ContentValues();
		Cursor ca = theDB.query(GROUP_CONTACT_TABEL_NAME, null, "_id = '"+ idCategory + "'", null, null, null, null);
		ca.moveToFirst();
		int jumlah = ca.getInt(ca.getColumnIndex(GROUPFRIENDCOUNT));
		int jumlahfinal = jumlah - 1;
		cv.put(GROUPFRIENDCOUNT, jumlahfinal);
		theDB.update(GROUP_CONTACT_TABEL_NAME, cv, "_id ='" + idCategory + "'", null);
		cv.clear();
		ca.close();

		refreshCategoryFizz() ;

		return idCategory;
	}

	/**
	 * Removes the request from catfishMsg.senderpin and returns the number of rows deleted.
	 */
	public int deleteFriendRequest(CatfishMessageObject catfishMsg) {
		int nres = 0;
		
		SQLiteDatabase theDB;
		
		if ((theDB = getDB()) == null) return nres;
		
		String whereClause = SENDERPIN + "='" + catfishMsg.senderpin + "'";
		nres = theDB.delete(REQUESTFRIEND_TABLE_NAME, whereClause, null);
		Log.d(TAG, "~~~ deleteFriendRequest:"+whereClause+" "+nres);
		
		return nres;
	}
	
	/**
	 * Removes an official account by pin; the result is true unless delete returns -1.
	 */
	public boolean deleteOfficial(String pin) {

		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) return false;

		// SQLite column names are case-insensitive, so FRIENDPIN here matches the friendpin
		// column.
		long nres = theDB.delete(OFFICIAL_TABLE_NAME, "FRIENDPIN = \"" + pin + "\"",
				null);

		if (nres == -1) {
			Log.d(TAG, "FAIL TO DELETE OFFICIAL: " + pin);
			return false;
		} else {
			Log.d(TAG, "OFFICIAL: " + pin +": DELETED" );
		}
		return true;
	}
	
	/**
	 * Removes the pending request addressed to catfishMsg.recipient and returns the rows deleted.
	 */
	public int deletePendingRequest(CatfishMessageObject catfishMsg) {
		int nres = 0;
		
		SQLiteDatabase theDB;
		
		if ((theDB = getDB()) == null) return nres;
		
		String whereClause = RECIPIENT + "='" + catfishMsg.recipient + "'";
		nres = theDB.delete(PENDINGREQUEST_TABLE_NAME, whereClause, null);
		Log.d(TAG, "~~~ deletePendingRequest:"+whereClause+" "+nres);
		
		return nres;
	}

	/**
	 * Removes the recipient from the friend list: category counts, memberships, the friendlist row
	 * and, except for the user's own pin, the profile row, all in one transaction.
	 */
	public boolean deleteRecipientFromFriend( CatfishMessageObject catfishMsg) {

		boolean check = isRecipientAFriend(catfishMsg);

		if (!check) {
			Log.d(TAG, "DELETE -RECIPIENT "+ catfishMsg.recipient+ " NOT FRIEND");
			return false;
		}

		SQLiteDatabase theDB;

		if ((theDB = getDB()) == null) return false;

		theDB.beginTransaction();
		try
		{
			// Each membership lowers its category's stored count by one before the member rows are
			// deleted.
			Cursor sCursor = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME,null, FRIENDPIN +" = '"+ catfishMsg.recipient+"'",null,null,null,null);
			int nlen = sCursor.getCount();
			if (nlen>0) {
				for (int i = 0; i < nlen; i++) {
					sCursor.moveToPosition(i);
					int idxGroupContactId = sCursor.getColumnIndex(GROUPCONTACTID);
					int idGroup = sCursor.getInt(idxGroupContactId);

					Cursor pCursor = theDB.query(GROUP_CONTACT_TABEL_NAME,null, "_id = "+ idGroup ,null,null,null,null);
					pCursor.moveToFirst();

					ContentValues cv = new ContentValues();
					//substract the number of item in each category
					int col_idx = pCursor.getColumnIndex(GROUPFRIENDCOUNT);
					// The count is changed only when the category row exists and has the count
					// column.
					if (pCursor.getCount() > 0 && col_idx >= 0) {
						int countnya  = pCursor.getInt(pCursor.getColumnIndex(GROUPFRIENDCOUNT));
						Log.d(TAG, "countnya :" + countnya);
						cv.put(GROUPFRIENDCOUNT, countnya - 1);
						theDB.update(GROUP_CONTACT_TABEL_NAME, cv, "_id = " + idGroup, null);
					}
					cv.clear();
					pCursor.close();


				}
			}
			sCursor.close();

			// delete friend from category
			theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME, FRIENDPIN +" ='"+ catfishMsg.recipient+"'", null);

			// The delete matches the recipient exactly as given, while isRecipientAFriend also
			// matched an uppercased pin or lowercased nic username.
			int nres = theDB.delete(FRIENDLIST_TABLE_NAME, "FRIENDPIN = \""
					+ catfishMsg.recipient + "\"", null);

			if (nres <= 0) {
				Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE "
						+ catfishMsg.recipient);
			}
			// keep our own profile
			String senderPin = CatfishService.getUserPIN();
			if (senderPin.compareTo(catfishMsg.recipient) != 0) {
				nres = theDB.delete(USER_PROFILE_TABLE_NAME, USERPIN + " = '"
						+ catfishMsg.recipient + "'", null);

				if (nres <= 0) {
					Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE "
							+ catfishMsg.recipient + " USER PROFILE");
				}
			}
			// Runs inside the transaction on the same connection, so the recount of category 1
			// already excludes the deleted friend.
			refreshCategoryFizz() ;

			theDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			theDB.endTransaction();
		}

		// Once the friend check passes the result is true, even if the transaction was rolled
		// back.
		return true;
	}

	/**
	 * Removes the sender from the friend list: lowers each category count, deletes memberships,
	 * the friendlist row and the sender's profile row in one transaction.
	 */
	public boolean deleteSenderFromFriend(CatfishMessageObject catfishMsg) {

		// check if sender is a friend
		boolean check = isSenderAFriend(catfishMsg);

		if (!check)		{
			return false;
		}

		SQLiteDatabase theDB;
		long nres = 0;

		if ((theDB = this.getDB()) == null) return false;

		theDB.beginTransaction();
		try
		{
			// ------------------------------------------
			// handle group
			Cursor sCursor = theDB.query(GROUP_CHILD_CONTACT_TABEL_NAME,null, FRIENDPIN +" = '"+ catfishMsg.senderpin+"'",null,null,null,null);
			// Every category the sender belongs to loses one from its stored count.
			int nlen = sCursor.getCount();

			for (int i=0;i<nlen;i++)
			{
				sCursor.moveToPosition(i);
				int idxGroupContactId = sCursor.getColumnIndex(GROUPCONTACTID);
				int idGroup = sCursor.getInt(idxGroupContactId);

				Cursor pCursor = theDB.query(GROUP_CONTACT_TABEL_NAME,null, "_id = "+ idGroup ,null,null,null,null);
				pCursor.moveToFirst();

				ContentValues cv = new ContentValues();
				//substract the number of item in each category
				int countnya  = pCursor.getInt(pCursor.getColumnIndex(GROUPFRIENDCOUNT));
				Log.d(TAG, "countnya :"+ countnya);
				cv.put(GROUPFRIENDCOUNT,countnya-1);
				theDB.update(GROUP_CONTACT_TABEL_NAME, cv, "_id = "+idGroup, null);
				cv.clear();

				pCursor.close();

			}
			sCursor.close();// close here
			// Member rows are deleted only after the count loop, which still needs them.
			theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME, FRIENDPIN +" ='"+ catfishMsg.senderpin+"'", null);


			// ------------------------------------------
			nres = theDB.delete(FRIENDLIST_TABLE_NAME,
					"FRIENDPIN = \""+catfishMsg.senderpin+"\"",
					null);

			if (nres<=0)
				Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE "+catfishMsg.senderpin);
			
			// Unlike deleteRecipientFromFriend, the profile row is removed with no check for the
			// user's own pin.
			nres = theDB.delete(USER_PROFILE_TABLE_NAME,
					USERPIN+" = '"+catfishMsg.senderpin+"'",
					null);

			if (nres<=0)
				Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE "+catfishMsg.recipient+" USER PROFILE");

			theDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			theDB.endTransaction();
		}

		// The recount runs after the transaction has ended, so it sees whatever state was
		// committed.
		refreshCategoryFizz() ;

		return true;
	}

	/**
	 * Removes any pending request whose target is the sender's pin, for example once that person
	 * has answered.
	 */
	public int deleteSenderFromPendingRequest(CatfishMessageObject catfishMsg) {
		int nres = 0;

		SQLiteDatabase theDB;

		if ((theDB = getDB()) == null) return nres;

		nres = theDB.delete(PENDINGREQUEST_TABLE_NAME, RECIPIENT+"='"+catfishMsg.senderpin+"'", null);

		return nres;
	}

	
	/**
	 * get all active chat conversation
	 * 
	 */ 
	public Cursor getActiveChat() {
		// Friends with chat activity, most recent chat first.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null)	return null;
		return theDB.query(FRIENDLIST_TABLE_NAME, null, LASTCHATACTIVITY+" > 0", null, null, null, LASTCHATACTIVITY+" DESC", null);
	}

	public Cursor getActiveFriendChat() {
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null)	return null;
		// Friends with an activity score above 200 or either unread flag set, in the table's own
		// order.
		return theDB.query(FRIENDLIST_TABLE_NAME, null, ACTIVITYCOUNT+" > 200 OR "+HAVEUNREAD+" > 0 OR "+HAVEUNREADSTATCOMM+" > 0 ", null, null, null, null);
	}

	/**
	 * External contacts with a tracked delivery status, newest message sequence first.
	 */
	public Cursor getActivePhoneContactNicMessage()
	{
		SQLiteDatabase		theDB;

		if ( null == ( theDB = this.getDB() ))	return null;

		String theSQLStmt = LASTDELIVERYSTATUS + " != " + CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal();

		return theDB.query( EXTERNAL_CONTACT_TABLE_NAME, null, theSQLStmt, null, null, null, LASTMESSAGESEQ+ " DESC" );
	}
	
	/**
	 * All friends sorted by alias without regard to case.
	 */
	public Cursor getAllContacts() {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return null;
		
		return theDB.query(FRIENDLIST_TABLE_NAME, null, null, null, null, null, "UPPER("+FRIENDALIAS+")");
	}
	
	public Cursor getAllFriendAlias(){
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return null;
		
		// The != '' test also leaves out NULL aliases, since a comparison with NULL is not true in
		// SQL.
		String query = "SELECT " + FRIENDPIN + ", " + FRIENDALIAS +
				" FROM " + FRIENDLIST_TABLE_NAME + 
				" WHERE "+FRIENDALIAS+" != '';";
		return theDB.rawQuery(query, null);
	}
	
	public Cursor getAllFriendName(){
		SQLiteDatabase theDB;
		if ((theDB = this.getDB()) == null) 	return null;
		String query = "SELECT " + FRIENDNAME +
				" FROM " + FRIENDLIST_TABLE_NAME +";";
		
		return theDB.rawQuery(query, null);
	}
	
	/**
	 * Every stored friend request, unfiltered and unsorted.
	 */
	public Cursor getAllFriendRequest() {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null)	return null;
		
		return theDB.query(REQUESTFRIEND_TABLE_NAME, null, null, null, null, null, null);
	}
	
	public Cursor getAllFriends() {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return null;
		
		SharedPreferences myPref = CatfishService.getCatfishPreferences();
		int optlist = myPref.getInt("list_friendlist", 0);

		// Non-blacklisted friends sorted by name ignoring case; the preference value read above
		// does not change this order.
		return theDB.query(FRIENDLIST_TABLE_NAME, null, ISBLACKLIST+"=0", null, null, null, FRIENDNAME+" COLLATE NOCASE");
	}

	/**
	 * All friends including blacklisted ones, by name ignoring case, with no row limit.
	 */
	public Cursor getAllFriendsCategoryWHLimit() {
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return null;

		return theDB.query(FRIENDLIST_TABLE_NAME, null, null, null, null, null, FRIENDNAME+" COLLATE NOCASE ASC");
	}


	/**
	 * get all non-blacklisted friends, ordered by the "list_friendlist" preference
	 * and limited by the "limitFriendList" preference
	 */
	@SuppressWarnings("deprecation")
	public Cursor getAllFriendsForFriendlist() {
		// Non-blacklisted friends, sorted by the "list_friendlist" preference and limited by the
		// "limitFriendList" preference.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return null;
		
		String strOrder;
		SharedPreferences myPref = CatfishService.getCatfishPreferences();		
		int optlist = myPref.getInt("list_friendlist", 0);
		
		/* 0 unread message, latest activity in chat, latest friend status */
		if (optlist == 0) {
			// Option 0 puts friends with unread messages first, then sorts by latest chat, then by
			// latest status update.
			strOrder = HAVEUNREAD+" DESC, "+LASTCHATACTIVITY+" DESC, "+LASTSTATUSUPDATE+" DESC";
		}
		/* 1 latest activity with the friend */
		else{
			strOrder = LASTACTIVITY+" DESC";
		}
		
		Context context = mContext;
		SharedPreferences sharedPreferences = 
				PreferenceManager.getDefaultSharedPreferences(context);
		// "1", "2" and "3" map to 50, 100 and 150 rows; any other value, including the default
		// "4", leaves the list unlimited.
		String limit = sharedPreferences.getString("limitFriendList", "4");
		if (limit.equals("1")){
			strOrder = strOrder + " LIMIT 50";
		}
		else if (limit.equals("2")){
			strOrder = strOrder + " LIMIT 100";
		}
		else if (limit.equals("3")){
			strOrder = strOrder + " LIMIT 150";
		}
		// query places orderBy after ORDER BY, so the appended LIMIT clause ends the statement.
		Cursor cursor = theDB.query(FRIENDLIST_TABLE_NAME, null, ISBLACKLIST+"=0", null, null, null, strOrder);
		return cursor;
	}

	/**
	 * Every friend row in table order, with no filter or limit.
	 */
	public Cursor getAllFriendsWHLimit() {
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return null;

		return theDB.query(FRIENDLIST_TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Every pending request, unfiltered.
	 */
	public Cursor getAllPendingRequest() {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null)	return null;
		
		return theDB.query(PENDINGREQUEST_TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Removes one member from a broadcast whose key contains conversation_key, writing back the
	 * shortened lists; returns rows updated.
	 */
	public long getBroadcastByID(CatfishMessageObject catfishMsg)
	{
		SQLiteDatabase db;
		long nres = 0;
		if ((db = this.getDB()) == null) 	return 0;


		// LIKE with % on both sides matches any broadcast key that contains the conversation key,
		// and the update below uses the same selection.
		String selectQuery = BROADCASTID + " LIKE '%"+ catfishMsg.conversation_key+"%'";
		Cursor cursor = db.query(FRIENDBCASTLIST_TABLE_NAME, null, selectQuery, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			String ids = cursor.getString(cursor.getColumnIndex(FRIENDPIN));
			String names = cursor.getString(cursor.getColumnIndex(FRIENDNAME));
			Log.d(TAG , "---------------- ids:"+ ids+" ## remove: "+catfishMsg.userpin);
			Log.d(TAG , "---------------- names:"+ names+" ## remove: "+catfishMsg.username);
			List<String> sb = new ArrayList<String>(Arrays.asList(ids.split(",")));
			List<String> sn = new ArrayList<String>(Arrays.asList(names.split(", ")));
			// Removes the first exact matching entry from each list: pins "A,B,C" without "B"
			// become "A,C", and names lose the matching username.
			sb.remove(catfishMsg.userpin);
			sn.remove(catfishMsg.username);

			String fpin = TextUtils.join(",", sb);
			String fname = TextUtils.join(", ", sn);
			Log.d(TAG , "================= newids:"+ fpin);
			Log.d(TAG , "================= newnames:"+ fname);

			cursor.close();
			//update to DB
			ContentValues insertValues = new ContentValues();
			insertValues.put(FRIENDPIN, fpin);
			insertValues.put(FRIENDNAME, fname);
			nres = db.update(FRIENDBCASTLIST_TABLE_NAME, insertValues, selectQuery, null);

			Log.d(TAG,"nres: "+ nres);

		}

		return nres;
	}

		/**
		 * Broadcast conversations with chat activity, newest first.
		 */
		public Cursor getBroadcastChat()
		{
			SQLiteDatabase db;
			if ((db = this.getDB()) == null) 	return null;
			return db.query(FRIENDBCASTLIST_TABLE_NAME, null, LASTCHATACTIVITY+" > 0", null, null, null, LASTCHATACTIVITY+" DESC", null);
		}

		/**
		 * get id by category name
		 *
		 * param @GroupContactName
		 * return @res containing category id
		 */
		public String getCategoryIdFromName(String GroupContactName)
		{
			// Looks up a category _id by its name; a category with that name must exist, as the
			// read assumes moveToFirst succeeded.
			SQLiteDatabase sq = getDB();
			String res = null;
			// Doubling each quote keeps the name inside the SQL string literal: it's becomes
			// it''s.
			String safeName = GroupContactName == null ? null : GroupContactName.replace("'", "''");
			Cursor cursor = sq.query(GROUP_CONTACT_TABEL_NAME, null, GROUPCONTACTNAME + "='"+ safeName+ "'", null, null, null, null);
			cursor.moveToFirst();
			res = cursor.getString(cursor.getColumnIndex("_id"));
			cursor.close();
			return res;
		}

		/**
		 * Returns the saved draft from the friend row, or from the external contact row if the pin
		 * is not a friend; "" when neither has a row, null only without a database.
		 */
		public String getChatDraft(final String pin)
		{
			SQLiteDatabase		theDB;
			Cursor				theCursor = null;
			String				theChatDraft = "";

			if ( null == ( theDB = this.getDB() ))	return null;

			// Friend rows take priority, matching the order setChatDraft writes in.
			if ( this.isPinAFriend( pin ))
				theCursor = theDB.query( FRIENDLIST_TABLE_NAME, null, FRIENDPIN + " = '" + pin + "'", null, null, null, null );
			else if ( this.isExternalFriendExists( pin ))
				theCursor = theDB.query( EXTERNAL_CONTACT_TABLE_NAME, null, USERPIN + " = '" + pin + "'", null, null, null, null );

			if ( theCursor != null )
			{
				if ( theCursor.moveToFirst() != false )
				{
					theChatDraft = theCursor.getString( theCursor.getColumnIndex( LAST_CHAT_DRAFT ));
					theCursor.close();
				}
			}

			Log.d( TAG, "getChatDraft:" + theChatDraft );
			return theChatDraft;
		}

		/**
		 * Returns pin and name for the friends whose pins are given, with the selection built as
		 * an OR chain.
		 */
		public Cursor getContactInfoList( String [] pins )
		{
			SQLiteDatabase			theDB;

			if ( null == ( theDB = this.getDB() ))	return null;

			String [] theColumns = {FRIENDPIN,FRIENDNAME};
			String theSelections = "";


			int nIdx = 0;
			// Example: pins A and B give "(friendpin = 'A') OR (friendpin = 'B')". An empty array
			// gives an empty selection, which query treats as no WHERE, so every friend is
			// returned.
			for ( String thePIN : pins )
			{
				if ( nIdx == 0 )	theSelections = theSelections + "(" + FRIENDPIN + " = '" + thePIN + "')";
				else theSelections = theSelections + " OR (" + FRIENDPIN + " = '" + thePIN + "')";
				nIdx++;
			}

			Log.d( TAG, "SELECTIONS = " + theSelections );
			return theDB.query( FRIENDLIST_TABLE_NAME, theColumns, theSelections, null, null, null, null );
		}

		/**
		 * get friends whose alias contains q, ordered by alias
		 *
		 *
		 */
		public Cursor getContactsLike( String q ) {
			// Friends whose alias contains q anywhere, sorted by alias without regard to case.
			SQLiteDatabase theDB;

			if ((theDB = getDB()) == null) 	return null;
			// Quotes are doubled so q stays inside the LIKE literal; % and _ in q still act as
			// wildcards.
			q = q.replace("'", "''"); // to secure SQL injection
			return theDB.query(FRIENDLIST_TABLE_NAME, null,  FRIENDALIAS + " LIKE '%"+q+"%'", null, null, null, "UPPER("+FRIENDALIAS+")");

		}

		/**
		 * Display name of an external contact, or "" when no row matches.
		 */
		public String getExternalContactName(final String userpin)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			Cursor thecursor = db.query(EXTERNAL_CONTACT_TABLE_NAME, null, USERPIN+" = '"+userpin+"'", null, null, null, null);

			String recipientname="";

			if (thecursor.moveToFirst() != false) {
				recipientname = thecursor.getString(thecursor.getColumnIndex(RECIPIENTNAME));
				thecursor.close();
			}

			Log.d(TAG,"getExternalContactName:" + recipientname+" "+userpin);
			return recipientname;
		}

		/**
		 * Cursor over the external contact rows for the user pin.
		 */
		public Cursor getExternalFriend(final String userpin)
		{
			SQLiteDatabase		theDB;

			if ((theDB = this.getDB()) == null) 	return null;

			return theDB.query( EXTERNAL_CONTACT_TABLE_NAME, null, USERPIN+" = '"+userpin+"'", null, null, null, null );
		}

		/**
		 * External contacts of one source type, not blacklisted.
		 */
		public Cursor getExternalFriendList(int type)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			// (contact_name IS NULL) sorts as 0 or 1, so rows with a contact name come first, each
			// group newest first.
			return db.query(EXTERNAL_CONTACT_TABLE_NAME, null, TYPE+" = '"+type+"' AND "+ISBLACKLIST+" != 1", null, null, null, "("+CONTACT_NAME + " IS NULL), "+ADD_TIMESTAMP+" DESC");
		}

	/**
	 * Like getExternalFriendList, but only rows with a non-empty contact name; != '' also leaves
	 * out NULL names.
	 */
	public Cursor getExternalFriendListNoYouMayKnow(int type)
	{
		SQLiteDatabase db;

		if ((db = this.getDB()) == null) 	return null;

		return db.query(EXTERNAL_CONTACT_TABLE_NAME, null, TYPE+" = '"+type+"' AND "+ISBLACKLIST+" != 1 AND "+CONTACT_NAME +" != ''", null, null, null, "("+CONTACT_NAME + " IS NULL), "+ADD_TIMESTAMP+" DESC");
	}

	/**
	 * The complement in contact name: external contacts of the type whose contact name is empty or
	 * NULL, with a known recipient name first.
	 */
	public Cursor getExternalFriendListOnlyYouMayKnow(int type)
	{
		SQLiteDatabase db;

		if ((db = this.getDB()) == null) 	return null;

		return db.query(EXTERNAL_CONTACT_TABLE_NAME, null, TYPE+" = '"+type+"' AND "+ISBLACKLIST+" != 1 AND ("+CONTACT_NAME +" = '' OR "+CONTACT_NAME +" is null)", null, null, null, "("+RECIPIENTNAME + " IS NULL), "+ADD_TIMESTAMP+" DESC");
	}

	/**
	 * Reads an external contact's sub type; a missing row leaves the default
	 * EXT_CONTACT_SUB_FRIEND_INVITATION.
	 */
	public int getExternalFriendSubType(final String userpin)
	{
		SQLiteDatabase		theDB;
		int nSubType = EXT_CONTACT_SUB_FRIEND_INVITATION;

		if ((theDB = this.getDB()) == null) 	return nSubType;

		Cursor theCursor = theDB.query(EXTERNAL_CONTACT_TABLE_NAME, null, USERPIN+" = '"+userpin+"'", null, null, null, null);
		if ( theCursor != null )
		{
			if ( theCursor.moveToFirst() != false )
			{
				nSubType = theCursor.getInt(theCursor.getColumnIndex(SUB_TYPE));
				theCursor.close();
			}
		}

		Log.d(TAG, ">>> getExternalFriendSubType:" + userpin + " " + nSubType);

		return nSubType;
	}


		/**
		 * Cursor over the friendlist row for one pin, possibly empty.
		 */
		public Cursor getFriend(String pin)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			return db.query(FRIENDLIST_TABLE_NAME, null, FRIENDPIN+"='"+pin+"'", null, null, null, null);
		}


	/**
	 * get friend alias, falls back to friend name
	 *
	 * param @fpin:friend id
	 */
	public String getFriendAlias(String fpin)
	{
		// Returns the alias, falling back to the friend name when the alias is NULL; returns null
		// when there is no friend row.
		SQLiteDatabase sq = getDB();
		if (sq == null) return null;

		final String query = "SELECT " + FRIENDALIAS +
				" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+FRIENDPIN+" = '"+ fpin + "';";

		Cursor theCursor = sq.rawQuery(query, null);
		if (theCursor.moveToFirst() != false) {
			theCursor.moveToFirst();
			final String name = theCursor.getString(theCursor.getColumnIndex(FRIENDALIAS));
			theCursor.close();

			// An empty alias is returned as it is; only NULL falls back to the name.
			return name != null ? name : getFriendName(fpin);
		}
		else{
			theCursor.close();
			// With no row for the pin, this second lookup of the same pin also finds none, so the
			// method returns null.
			final String query2 = "SELECT " + FRIENDNAME +
					" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+FRIENDPIN+" = '"+ fpin + "';";
			Cursor theCursor2 = sq.rawQuery(query2, null);
			if (theCursor2.moveToFirst() != false) {
				theCursor2.moveToFirst();
				final String name2 = theCursor2.getString(theCursor2.getColumnIndex(FRIENDNAME));
				theCursor2.close();

				return name2;

			}
			else
			{
				theCursor2.close();
				return null;
			}
		}
	}

		/**
		 * Counts the friendlist rows by reading a full cursor of them.
		 */
		public int getFriendCount()
		{
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) 	return 0;

			Cursor theCursor = theDB.query(FRIENDLIST_TABLE_NAME, null, null, null, null, null, null);

			int retInt = theCursor.getCount();
			theCursor.close();

			return retInt;
		}

		/**
		 * At most 10 friends marked for a photo update, so callers work through them in batches.
		 */
		public Cursor getFriendListNeedPhotoUpdate() {
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) 	return null;

			return theDB.query(FRIENDLIST_TABLE_NAME, null, PHOTOUPDATEMARK+" = 1", null, null, null, null, "10");
		}

		/**
		 * At most 10 friends marked for a status update per call.
		 */
		public Cursor getFriendListNeedStatusUpdate() {
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) 	return null;

			return theDB.query(FRIENDLIST_TABLE_NAME, null, STATUSUPDATEMARK+" = 1", null, null, null, null, "10");
		}

	
	/**
	 * get friendname
	 *
	 * param @fpin:friend pin
	 */
	public String getFriendName(String fpin)
	{
		// Friend name for a pin, or null when the pin has no row.
		SQLiteDatabase sq = this.getDB();
		if (sq == null) return null;
		
		String query = "SELECT " + FRIENDNAME +
				" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+FRIENDPIN+" = '"+ fpin + "';";

		Cursor theCursor = sq.rawQuery(query, null);
		if (theCursor.moveToFirst() != false) {
			theCursor.moveToFirst();
			final String name = theCursor.getString(theCursor.getColumnIndex(FRIENDNAME));

			theCursor.close();

			return name;
		}
		else{
			theCursor.close();
			return null;
		}

	}

		/**
		 * Nic username stored for a friend, or null when there is no row.
		 */
		public String getFriendNicUserName( final String theUserPIN )
		{
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) 	return null;

			String theNICUserName = null;

			String theStmt = "SELECT " + NIC_USERNAME + " FROM " + FRIENDLIST_TABLE_NAME + " WHERE " + FRIENDPIN + " = '" + theUserPIN + "';";

			Cursor theCursor = theDB.rawQuery(theStmt, null);
			if (theCursor.moveToFirst() != false) {

				theNICUserName = theCursor.getString(theCursor.getColumnIndex(NIC_USERNAME));

				theCursor.close();
			}

			return theNICUserName;
		}

		/**
		 * Friends with no membership in any category other than 1, including friends with no
		 * membership at all.
		 */
		public Cursor getFriendNotOnCategory()
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			String theStmt = "SELECT * FROM friendlist WHERE " +
					FRIENDLIST_TABLE_NAME + "." + FRIENDPIN + " NOT IN (SELECT " +
					GROUP_CHILD_CONTACT_TABEL_NAME + "." + FRIENDPIN + " FROM " +
					GROUP_CHILD_CONTACT_TABEL_NAME + " WHERE groupcontactid!=1" + " )";

			Cursor cursor = db.rawQuery(theStmt, null);
			return cursor;
		}

		/**
		 * Cursor with only the pin column of every friend.
		 */
		public Cursor getFriendPINs()
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			String sqlstmt = "SELECT " + FRIENDPIN + " FROM "
					+ FRIENDLIST_TABLE_NAME + ";";
			Cursor c = db.rawQuery(sqlstmt, null);
			return c;
		}

	/**
	 * get friendstatus
	 *
	 * param @fpin:friend pin
	 */
	public String getFriendStatus(String fpin) {
		
		// Current status text of a friend, or null when there is no row.
		SQLiteDatabase sq = this.getDB();
		if (sq == null) return null;
		
		final String query = "SELECT " + STATUS +
				" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+FRIENDPIN+" = '"+ fpin + "';";

		Cursor theCursor = sq.rawQuery(query, null);
		if (theCursor.moveToFirst() != false) {
			theCursor.moveToFirst();
			final String name = theCursor.getString(theCursor.getColumnIndex(STATUS));
			theCursor.close();
			
			return name;
		}
		else{
			theCursor.close();
			return null;
		}
	} // get status

	/**
	 * Status sequence of a friend; 0 when there is no row.
	 */
	public long getFriendStatusSequence(String fpin)
	{
		SQLiteDatabase sq = this.getDB();
		long nseq = 0;

		if (sq == null) 	return nseq;

		final String query = "SELECT " + STATUSSEQ +
				" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+FRIENDPIN+" = '"+ fpin + "';";

		Cursor theCursor = sq.rawQuery(query, null);

		if (theCursor.moveToFirst() != false)
		{
			nseq = theCursor.getLong(theCursor.getColumnIndex(STATUSSEQ));
		}
		theCursor.close();

		return nseq;
	}

	/**
	 * With bget, every category; otherwise the members of idCategory sorted by display name
	 * ignoring case.
	 */
	public Cursor getGroupContact(boolean bget,String idCategory ){

		SQLiteDatabase sq;

		sq = getDB();
		if (sq == null) return null;
		Cursor cursor = null;
		if (bget){

			cursor = sq.query(GROUP_CONTACT_TABEL_NAME,null,null,null,null,null,null);

		}else{
			Log.d(TAG, "idnya:"+idCategory);
			// idCategory goes into the SQL unquoted, so it must be a number in text form.
			String sqlstmt = GROUPCONTACTID+" = "+idCategory;
			cursor = sq.query(GROUP_CHILD_CONTACT_TABEL_NAME,null,sqlstmt,null,null,null,FRIENDNAME+" COLLATE NOCASE ASC ");

		}
		return cursor;

	}

	/**
	 * Members of category id whose display name contains q, sorted by name ignoring case.
	 */
	public Cursor getGroupContactLike(String id, String q){
		SQLiteDatabase sq;

		sq = getDB();
		if (sq == null) return null;

		Cursor cursor = null;
		Log.d(TAG, "idnya:"+id+" and like:"+q+"@");
		// Quotes are doubled so q stays inside the LIKE literal; id is inserted unquoted and must
		// be numeric.
		String safeQ = q == null ? null : q.replace("'", "''");
		String sqlstmt = GROUPCONTACTID+" = "+id+" AND "+FRIENDNAME+" LIKE '%"+safeQ+"%'";
		cursor = sq.query(GROUP_CHILD_CONTACT_TABEL_NAME,null,sqlstmt,null,null,null,FRIENDNAME+" COLLATE NOCASE ASC ");

		return cursor;
	}

	/**
	 * Stored like count for the recipient's status, matched on both pin and status sequence.
	 */
	public int getLIkeCount(CatfishMessageObject catfishMsg){

		SQLiteDatabase db;
		if ((db = getDB()) == null) 	return 0;

		Cursor cursor = null;
		int likelal = 0;
		// If the friend's status has moved on to another sequence, no row matches and 0 is
		// returned.
		String sSql ="SELECT "+LIKESTATUS+" FROM "+FRIENDLIST_TABLE_NAME+" WHERE "+FRIENDPIN+" ='"+catfishMsg.recipient+"' AND "+STATUSSEQ+" ='"+catfishMsg.object_sequence+"'";
		cursor = db.rawQuery(sSql, null);
		if (cursor.moveToFirst() !=false) {
			cursor.moveToFirst();
			likelal = cursor.getInt(cursor.getColumnIndex(LIKESTATUS));
		}
		cursor.close();
		return likelal;
	}

	/**
	 * Last chat activity of a friend, or 0 when there is no row or no activity.
	 */
	public long getLastChatActivity( String pin )
		{
			SQLiteDatabase		theDB;

			if ((theDB = getDB()) == null) 	return 0;

			long lastChatActivity = 0;
			Cursor cursor = theDB.query( FRIENDLIST_TABLE_NAME, null, FRIENDPIN + "='" + pin + "'", null, null, null, null );
			if ( cursor.moveToFirst() != false )
			{
				lastChatActivity = cursor.getLong( cursor.getColumnIndex( LASTCHATACTIVITY ));

			}
			return lastChatActivity;
		}

		/**
		 * Highest membership-row _id; at least one member row must exist, as the read assumes
		 * moveToFirst succeeded.
		 */
		public int getLastGroupId()
		{
				SQLiteDatabase sq = getDB();
				int result = 0;

		Cursor cursor = sq.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, null, null, null, null, "_id DESC", "1");
		cursor.moveToFirst();
		result = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();

		return result;
	}

	/**
	 * Finds a broadcast whose key contains ids and returns a cursor over the friend rows of its
	 * members.
	 */
	public Cursor getMultiFriend(String ids)
	{
		SQLiteDatabase theDB;
		if ((theDB = this.getDB()) == null) 	return null;
		Cursor theCursor = theDB.query(FRIENDBCASTLIST_TABLE_NAME, null, BROADCASTID+" LIKE '%"+ids+"%'", null, null, null, null);
		if ( theCursor.moveToFirst() != false )
		{
			String id  = theCursor.getString(theCursor.getColumnIndex(FRIENDPIN));
			theCursor.close();

			String b = "";
			// Builds an IN list from the member pins: "A,B,C" gives "('A', 'B', 'C')", and a
			// single "A" gives "('A')".
			String[] parts = id.split(",");
			if (parts.length > 1) {
				for (int i=0; i<parts.length;i++) {
					if (i == 0)
						b += "('" + parts[i] + "', ";
					else if (i == parts.length - 1)
						b += "'" + parts[i] + "')";
					else
						b += "'" + parts[i] + "', ";

				}
			}else
				b = "('"+parts[0]+"')";

			theCursor = theDB.query(FRIENDLIST_TABLE_NAME, null, FRIENDPIN+" IN "+b, null, null, null, null);
		}
		// When no broadcast matches, the returned cursor is the empty broadcast-table cursor.
		return theCursor;
	}

	/**
	 * get profile
	 *
	 * param @catfishMsg
	 */
	public Cursor getMyProfile(CatfishMessageObject catfishMsg)
	{
		// Cursor over the profile row for catfishMsg.userpin.
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return null;

		return theDB.query(USER_PROFILE_TABLE_NAME, null, USERPIN + " = '" + catfishMsg.userpin + "'", null, null, null, null);
	}

	/**
	 * Cursor over the official row for a pin, possibly empty.
	 */
	public Cursor getOfficial( String theOfficialPIN )
	{
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return null;

		Cursor theCursor = theDB.query(OFFICIAL_TABLE_NAME, null, FRIENDPIN + " = '" + theOfficialPIN + "'", null, null, null, null);

		return theCursor;
	}

	/**
	 * Name of an official account, or null when there is no row.
	 */
	public String  getOfficialName(String friendpin){
		SQLiteDatabase sq;

		sq = getDB();
		if (sq == null) return null;
		Cursor cursor = null;

		String sqlstmt = FRIENDPIN +" = '" +friendpin+"'";

		cursor = sq.query(OFFICIAL_TABLE_NAME,null,sqlstmt,null,null,null,null);
		String friendName = null;
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			friendName = cursor.getString(cursor.getColumnIndex(FRIENDNAME));
			cursor.close();
		}

		return friendName;

	}

		/**
		 * Nic username of an official account, or null when there is no row.
		 */
		public String getOfficialUserName( final String theUserPIN )
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return null;

			String theNICUserName = null;

			String theStmt = "SELECT " + NIC_USERNAME + " FROM " + OFFICIAL_TABLE_NAME + " WHERE " + FRIENDPIN + " = '" + theUserPIN + "';";

			Cursor theCursor = db.rawQuery(theStmt, null);
			if (theCursor.moveToFirst() != false) {

				theNICUserName = theCursor.getString(theCursor.getColumnIndex(NIC_USERNAME));

				theCursor.close();
			}

			return theNICUserName;
		}


	/**
	 * get officials ordered by last chat activity
	 *
	 * param @bget:true = only officials with chat activity
	 */
	public Cursor getOfficials(boolean bget) {
		// Officials sorted by last chat activity, newest first.
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return null;

		// With bget false the selection is null, so every official is returned.
		return theDB.query(OFFICIAL_TABLE_NAME, null,  bget ? LASTCHATACTIVITY+" > 0" : null, null, null, null, LASTCHATACTIVITY+" DESC", null);
	}

		/**
		 * External contacts with unread messages, newest message sequence first.
		 */
		public Cursor getUnreadPhoneContactNicMessage()
		{
			SQLiteDatabase		theDB;

			if ( null == ( theDB = this.getDB() ))	return null;

			return theDB.query( EXTERNAL_CONTACT_TABLE_NAME, null, UNREADCOUNT + " > 0", null, null, null, LASTMESSAGESEQ +" DESC" );
		}


		/**
		 * get user category contact by pin
		 *
		 * param fpin : friend id
		 */
		public Cursor getUserCategories(String fpin )
		{
			// Cursor over every category membership row of one friend pin.
			SQLiteDatabase sq = getDB();

			if (sq == null) return null;

			Cursor cursor = null;

			cursor = sq.query(GROUP_CHILD_CONTACT_TABEL_NAME,null,FRIENDPIN+" ='"+ fpin+ "'",null,null,null,null);


			return cursor;
		}

	/**
	 * Maps a nic username back to the friend pin; null when no friend has it.
	 */
	public String getUserNameNic(String nicname)
	{
		SQLiteDatabase sq;
		String res = null;
		if ((sq = this.getDB()) == null) 	return res;
		String query = "SELECT " + FRIENDPIN +
				" FROM " + FRIENDLIST_TABLE_NAME + " WHERE "+NIC_USERNAME+" = '"+ nicname + "';";

		Cursor theCursor = sq.rawQuery(query, null);
		if (theCursor.moveToFirst() != false) {
			res = theCursor.getString(theCursor.getColumnIndex(FRIENDPIN));
			theCursor.close();

		}
		return res;
	}


		/**
		 * Maps an ID_HELPER value to the category _id; 0 when none matches.
		 */
		public int idCategoryFromIdHelper(int idHelper)
		{
			SQLiteDatabase db;
			int idCegory = 0;

			if ((db = this.getDB()) == null)
				return idCegory;

			String sqlstmt = "SELECT _id FROM "+GROUP_CONTACT_TABEL_NAME+" WHERE "+ID_HELPER+"='"+idHelper+"';";
			Cursor theCursor = db.rawQuery(sqlstmt, null);
			if (theCursor != null && theCursor.moveToFirst()!= false)

				if (theCursor.getColumnIndex("_id") >= 0) {
					idCegory =  theCursor.getInt(theCursor.getColumnIndex("_id"));
					theCursor.close();
				}



			return idCegory;
		}

	/**
	 * Inserts one category per message, taking the name from data and the helper id from
	 * recipient.
	 */
	public void insertBulkCategory(List<CatfishMessageObject> msg_notif)
	{
		SQLiteDatabase sq;
		sq = getDB();
		if (sq == null) return;


		int size_list = msg_notif.size();
		sq.beginTransaction();
		try
		{
			for (int i=0; i < size_list; i++){
				// addNewContactCategory gets its handle through getDB from the same helper, so its
				// inserts run inside this transaction and commit or roll back together.
				addNewContactCategory(msg_notif.get(i).data,true, msg_notif.get(i).recipient, true);
			}

			sq.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			sq.endTransaction();
		}

	}

	/**
	 * True when a broadcast row exists for the key; null or empty keys return false without a
	 * query.
	 */
	public boolean isConvkeyBroadcast(String convkey)
	{
		SQLiteDatabase db;
		if ((db = this.getDB()) == null) return false;
		if (convkey == null || convkey.equals("")){
			return false;
		}
		String sqlstmt = "SELECT "+FRIENDPIN+" FROM "+FRIENDBCASTLIST_TABLE_NAME+" WHERE "+BROADCASTID+" = '"+convkey+"';";

		Cursor theCursor = db.rawQuery(sqlstmt, null);

		if (theCursor.moveToFirst() != false) {

			theCursor.close();
			return true;
		}
		else{
			theCursor.close();
			return false;
		}

	}

	/**
	 * check if a profile exists for the userpin
	 *
	 * param @catfishMsg
	 */
	public boolean isDataExist(CatfishMessageObject catfishMsg)
	{

		// True when a profile row exists for catfishMsg.userpin.
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return false;

		Cursor theCursor = theDB.query(USER_PROFILE_TABLE_NAME, null, USERPIN + " = '" + catfishMsg.userpin + "'", null, null, null, null);

		boolean retCursor = theCursor.moveToFirst();

		theCursor.close();

		return (retCursor);
	}

	/**
	 * check if userpin exist or not
	 *
	 * param userpin ,catfish user's pin
	 */
	public boolean isDataProfileMissing(String userpin)
	{

		// The inverse test for a user pin: true when no profile row exists; also false when no
		// database handle is available.
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) 	return false;

		Cursor theCursor = theDB.query(USER_PROFILE_TABLE_NAME, null, USERPIN + " ='" + userpin + "'", null, null, null, null);

		if (theCursor.moveToFirst()) {
			Log.d(TAG, "Our data profile is exist");
			theCursor.close();
			return false;
		} else {
			Log.d(TAG, "Our data profile is not exist");
			theCursor.close();
			return true;
		}

	}

		/**
		 * True when an external contact row exists for the user pin.
		 */
		public boolean isExternalFriendExists(String userpin)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return false;

			Cursor cursor = db.query(EXTERNAL_CONTACT_TABLE_NAME, null, USERPIN + " = '" + userpin +"'", null, null, null, null);

			boolean retCursor = cursor.moveToFirst();

			cursor.close();

			return (retCursor);
		}

		/**
		 * Looks up external contacts by the phone id stored in the RECIPIENT column.
		 */
		public boolean isExternalFriendExistsWithPhoneId(String phoneId)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return false;

			Cursor cursor = db.query(EXTERNAL_CONTACT_TABLE_NAME, null, RECIPIENT + " = '" + phoneId +"'", null, null, null, null);

			boolean retCursor = cursor.moveToFirst();

			cursor.close();

			return (retCursor);
		}

	/**
	 * check if friend request exist
	 *
	 * param @catfishMsg
	 */
	public boolean isFriendRequestExists(CatfishMessageObject catfishMsg) {
		
		// True when a friend request from the sender pin is already stored.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return false;

		boolean theRetCursor = false;

		String sqlstmt = "SELECT "+SENDERPIN+" FROM "+REQUESTFRIEND_TABLE_NAME+" WHERE "+SENDERPIN+" = '"+ catfishMsg.senderpin + "';";

		Cursor theCursor = theDB.rawQuery(sqlstmt, null);
		if (theCursor.moveToFirst() != false) {
			theRetCursor = true;
		}
		theCursor.close();

		return theRetCursor;
	}

/**
	 * Check if Group Friend tabelempty
	 *
	 * return boolean empty or not
	 */
	public boolean isGroupFriendTabelEmpty() {
		// True when no category rows exist; callers use this to decide whether category
		// bookkeeping and activity defaults apply.
		SQLiteDatabase sq;

		sq = getDB();

		// Without a database this reports "not empty", so callers still attempt the category path.
		if (sq == null) return false;

		Cursor mCursor = sq.query(GROUP_CONTACT_TABEL_NAME, null, null, null, null, null, null);

		if (mCursor.moveToFirst() == false) {
			mCursor.close();
			return true;
		} else {
			mCursor.close();
			return false;
		}
	}

	/**
	 * True when the friend's HAVEUNREAD flag is non-zero.
	 */
	public boolean isHasUnreadMessages( final String thePin )
		{
			SQLiteDatabase		theDB;

			if ((theDB = this.getDB()) == null) 	return false;

			boolean bRet = false;

			// Unquoted names are case-insensitive in SQLite, so HAVEUNREAD matches the haveunread
			// column; a NULL flag does not match.
			String theSQLStmt = "SELECT " + FRIENDPIN + " FROM " + FRIENDLIST_TABLE_NAME + " WHERE " + FRIENDPIN + " = '" + thePin + "' AND HAVEUNREAD != 0;";

			Cursor theCursor = theDB.rawQuery(theSQLStmt, null);
			bRet = theCursor.moveToFirst();
			theCursor.close();

			return bRet;
		}

		/**
		 * True when an official row exists for the pin.
		 */
		public boolean isOfficialExists(String officialPin)
		{
			SQLiteDatabase db;
			if ((db = this.getDB()) == null) return false;
			String sqlstmt = "SELECT "+FRIENDPIN+" FROM "+OFFICIAL_TABLE_NAME+" WHERE "+FRIENDPIN+" = '"+officialPin+"';";
			Cursor theCursor = db.rawQuery(sqlstmt, null);
			boolean retCursor = theCursor.moveToFirst();
			theCursor.close();
			return (retCursor);
		}

	/**
	 * check if request sent exist to a friend
	 *
	 * param @catfishMsg
	 */
	public boolean isPendingReqExists(CatfishMessageObject catfishMsg) {
		
		// True when a request has been sent to catfishMsg.recipient.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return false;
		
		String sqlstmt = "SELECT "+RECIPIENT+" FROM "+PENDINGREQUEST_TABLE_NAME+ " WHERE "+RECIPIENT+" = '"+catfishMsg.recipient+"';";
		
		Cursor theCursor = theDB.rawQuery(sqlstmt, null);
		boolean retCursor = theCursor.moveToFirst();
		theCursor.close();
			
		return (retCursor);
	}

		/**
		 * True when the pin has a friend row; null or empty pins return false.
		 */
		public boolean isPinAFriend(final String thePin)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) return false;

			if (thePin == null || thePin.equals("")) return false;

			String sqlstmt = "SELECT " + FRIENDPIN + " FROM " + FRIENDLIST_TABLE_NAME + " WHERE " + FRIENDPIN + " = '" + thePin + "';";

			Cursor theCursor = db.rawQuery(sqlstmt, null);

			boolean retCursor = theCursor.moveToFirst();

			theCursor.close();

			return (retCursor);
		}

	/**
	 * check if recipient is a friend, by pin or nic user name
	 *
	 * param @catfishMsg
	 */
	public boolean isRecipientAFriend(CatfishMessageObject catfishMsg) {

		// Matches the recipient either as a pin or as a nic username.
		SQLiteDatabase db;
		if ((db = this.getDB()) == null) return false;


		// Pins are compared in uppercase and nic usernames in lowercase with Locale.US, so "ab12"
		// matches pin "AB12" or nic "ab12" on any device locale.
		String sqlstmt = "SELECT " + FRIENDPIN + " FROM " + FRIENDLIST_TABLE_NAME + " WHERE " + FRIENDPIN + " = '" + catfishMsg.recipient.toUpperCase(Locale.US) + "' OR "+NIC_USERNAME+" = '"+catfishMsg.recipient.toLowerCase(Locale.US)+"';";

		Cursor theCursor = db.rawQuery(sqlstmt, null);
		boolean retCursor = theCursor.moveToFirst();
		theCursor.close();

		return (retCursor);
	}

	/**
	 * True when the sender pin has a friend row.
	 */
	public boolean isSenderAFriend(CatfishMessageObject catfishMsg) {
		
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return false;
		
		String sqlstmt = "SELECT "+FRIENDPIN+" FROM "+FRIENDLIST_TABLE_NAME+" WHERE "+FRIENDPIN+" = '"+ catfishMsg.senderpin + "';";
		
		Cursor theCursor = theDB.rawQuery(sqlstmt, null);
		boolean retCursor = theCursor.moveToFirst();
		theCursor.close();
			
		return (retCursor);
	}
	
	/**
	 * True when a request was sent to the sender, that is, the sender is a pending recipient.
	 */
	public boolean isSenderInPendingReq( CatfishMessageObject catfishMsg ) {
		
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) 	return false;
		
		String theSQLStmt = "SELECT "+RECIPIENT+" FROM "+PENDINGREQUEST_TABLE_NAME+" WHERE "+RECIPIENT+" = '"+ catfishMsg.senderpin + "';";
		
		Cursor theCursor = theDB.rawQuery(theSQLStmt, null);
		boolean retCursor = theCursor.moveToFirst();
		theCursor.close();
			
		return (retCursor);
	}

	/**
	 * Returns the friend cursor itself; the caller checks whether it has rows and must close it.
	 */
	public Cursor isThisOurFriend(String othersPin)
	{
		SQLiteDatabase db;

		if ((db = getDB()) == null) return null;

		Cursor theCursor = db.query(FRIENDLIST_TABLE_NAME, null, FRIENDPIN+" ='"+ othersPin+ "'", null, null, null, null); // check is this pin is a friend or not

		return theCursor;
	}

	/**
	 * True when USEALIAS is above 0; a missing row counts as not using an alias.
	 */
	public boolean isUseAlias(String fpin )
		{
			SQLiteDatabase db = getDB();

			if (db == null) return false;

			Cursor theCursor = db.query(FRIENDLIST_TABLE_NAME, null, FRIENDPIN + "='" + fpin + "'", null, null, null, null );
			int nRetUseAlias = 0;

			if (theCursor.moveToFirst() != false)
			{
				nRetUseAlias = theCursor.getInt( theCursor.getColumnIndex( USEALIAS ) );
			}

			theCursor.close();

			return ( nRetUseAlias > 0 ? true : false );
		}

	/**
	 * move friend member to another category
	 *
	 * param @newCategoryId:newCategoryId table(exm:1) NOT DB ID
	 * param @oleCategoryId:replaced by the friend's current category
	 * param @idfriendPin:friend pin
	 * return the old category id, or -99 if the friend is already in the new category
	 */
	public int moveToCategory(int newCategoryId,int oleCategoryId,String idfriendPin ) {
		// The friend must have at least one membership row; the first one found decides the old
		// category, whatever the caller passed.
		SQLiteDatabase db;
		if ((db = this.getDB()) == null) 	return 0;

		// get old category from pin
		Cursor cp = db.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, FRIENDPIN+" = '"+idfriendPin+ "' ", null, null, null, null);
		cp.moveToFirst();
		// With several memberships, only the first row's category is used as the source of the
		// move.
		oleCategoryId = cp.getInt(cp.getColumnIndex(GROUPCONTACTID));
		// check if already in array or not, to avoid duplicate
		Cursor cfound = db.query(GROUP_CHILD_CONTACT_TABEL_NAME, null, FRIENDPIN+" ='"+idfriendPin+"' AND "+GROUPCONTACTID+" ='"+newCategoryId+"'", null, null, null, null);

		// -99 tells the caller nothing moved because the friend was already in the target
		// category.
		if (cfound.getCount() != 0) {
			// if this friend already in, then we return something to notifiy this state
			oleCategoryId = -99;
		} else {

			ContentValues cv = new ContentValues();
			//---Update nCount GROUP----
			Cursor ca2 = db.rawQuery("SELECT COUNT(*) num FROM " + GROUP_CHILD_CONTACT_TABEL_NAME + " WHERE " + GROUPCONTACTID + " ='" + oleCategoryId + "'", null);
			ca2.moveToFirst();
			int countnya2 = ca2.getInt(ca2.getColumnIndex("num"));
			Log.d(TAG, "Jumlah child pada id:" + oleCategoryId + " sebelum dikurangi =" + countnya2+" SELECT COUNT(*) FROM " + GROUP_CHILD_CONTACT_TABEL_NAME + " WHERE " + GROUPCONTACTID + " ='" + oleCategoryId + "'");
			cv.put(GROUPFRIENDCOUNT, countnya2 - 1);
			db.update(GROUP_CONTACT_TABEL_NAME, cv, "_id ='" + oleCategoryId + "'", null);
			cv.clear();

			cv.put(GROUPCONTACTID, newCategoryId);
			// Moves the membership row itself, so the friend keeps one row and changes category.
			db.update(GROUP_CHILD_CONTACT_TABEL_NAME, cv, FRIENDPIN + " = '" + idfriendPin + "' AND " + GROUPCONTACTID + " ='" + oleCategoryId + "'", null);
			cv.clear();

			ca2.close();
			// The target is recounted after the move, so a category with 2 members stores 3.
			Cursor ca3 = db.rawQuery("SELECT COUNT(*) num FROM " + GROUP_CHILD_CONTACT_TABEL_NAME + " WHERE " + GROUPCONTACTID + " ='" + newCategoryId + "'", null);
			ca3.moveToFirst();
			int countnya3 = ca3.getInt(ca3.getColumnIndex("num"));
			Log.d(TAG, "Jumlah child pada id:" + newCategoryId + " setelah move =" + countnya3);
			cv.put(GROUPFRIENDCOUNT, countnya3);
			db.update(GROUP_CONTACT_TABEL_NAME, cv, "_id ='" + newCategoryId + "'", null);
			cv.clear();
			ca3.close();
			cp.close();

		}

		cfound.close();

		// Runs in both branches, so category 1 is resynced even when nothing moved.
		refreshCategoryFizz() ;

		return oleCategoryId;
	}
	
	
	/**
	 * clear chat activity older than the "dataOutOfDate" preference
	 *  
	 * param @curTs:current timestamp
	 */
	public void recheckActiveChatOutOfDate( long curTs ) {
		// Clears chat activity for friends and external contacts older than the "dataOutOfDate"
		// preference.
		SQLiteDatabase db;
		
		if ((db = getDB()) == null) return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		long chatDeleteTs = 0;
		boolean bDel = false;
		try {
			// Preference values 1 to 4 select 3, 7, 15 or 30 days back from curTs; -1 or any other
			// value clears nothing. Example: 3 days is 259,200,000 ms.
			switch (prefs.getInt("dataOutOfDate", -1)) {
				case 1: //3 days
					chatDeleteTs = curTs - 3*24*60*60*1000;
					Log.d(TAG, "recheckActiveChatOutOfDate TO DELETE CHAT: 3 days");
					bDel = true;
				break;
				case 2: // 7 days
					chatDeleteTs = curTs - 7*24*60*60*1000;
					Log.d(TAG, "recheckActiveChatOutOfDate DELETE CHAT: 7 days");
					bDel = true;					
				break;
				case 3: // 15 days
					chatDeleteTs = curTs - 15*24*60*60*1000;
					Log.d(TAG, "recheckActiveChatOutOfDate DELETE CHAT: 15 days");
					bDel = true;					
				break;
				case 4: // 30 days
					// 30 days is 2,592,000,000 ms, which is more than int can hold
					// (2,147,483,647), so this product is computed as long.
					chatDeleteTs = curTs - 30L*24*60*60*1000;
					Log.d(TAG, "recheckActiveChatOutOfDate DELETE CHAT: 30 days");
					bDel = true;
				break;
				default:
					Log.d(TAG, "recheckActiveChatOutOfDate : nothing");
				break;
			}
		} catch (ClassCastException e) {
			// A non-integer stored under the key throws ClassCastException; the key is then
			// removed and nothing is cleared this run.
			prefs.edit().remove("dataOutOfDate").commit();
			Log.e(TAG, "Invalid Type: dataOutOfDate. integer expected.: remove");			
		}
		
		// All resets run in one transaction, and the nested updates share its connection.
		if (bDel) {
			db.beginTransaction();
			try
			{
				String sqlstmt;
				Cursor ca;
				Log.d(TAG, "recheckActiveChatOutOfDate : try execute: FRIENDLIST_TABLE_NAME");
				sqlstmt = LASTCHATACTIVITY+" <= "+chatDeleteTs;
				ca = db.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null,null,null,null);
				for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
					String pin  = ca.getString(ca.getColumnIndex(FRIENDPIN));
					Log.d(TAG, "recheckActiveChatOutOfDate : try execute:" + pin);
					// Point 99 makes updateActivityCount store 50 without reading the current
					// score.
					updateActivityCount(pin, 99);
					// Timestamp 0 with ignoreQueue also resets the matching external contact's
					// delivery status to UNDEFINED.
					updateLastChatActivity( pin, 0, true );
				}
				Log.d(TAG, "recheckActiveChatOutOfDate : try execute: EXTERNAL_CONTACT_TABLE_NAME");
				ca.close();
				// External contacts have no chat-activity column, so their last message sequence
				// is compared with the cutoff instead.
				sqlstmt = LASTMESSAGESEQ+" <= "+chatDeleteTs;
				ca = db.query(EXTERNAL_CONTACT_TABLE_NAME, null, sqlstmt, null,null,null,null);
				for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
					String pin  = ca.getString(ca.getColumnIndex(USERPIN));
					Log.d(TAG, "recheckActiveChatOutOfDate : try execute:" + pin);
					updateActivityCount(pin, 99);
					updateLastChatActivity( pin, 0, true );
				}				
				ca.close();
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.endTransaction();			
			}
		}

	}
	
	
	/**
	 * reduce activitycount of a friend below 300 by the given points
	 *  
	 * param @friendpin
	 * param @reduced:points to subtract
	 */
	public boolean reduceActivityCount(String friendpin, int reduced) {
		// Lowers a friend's activity score by a given amount, only when the current score is below
		// 300; returns whether a row changed.
		SQLiteDatabase db;
		long nres = 0;
		
		if ((db = getDB()) == null) return false;		
					
		String sqlstmt = FRIENDPIN+" = '"+friendpin+"'";
		Log.d(TAG, "reduce ACTIVITY point:"+reduced);
		Cursor ca = db.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null,null,null,null);
		if (ca.moveToFirst()) {
			int count  = ca.getInt(ca.getColumnIndex(ACTIVITYCOUNT));
			//..if value less 300 let's play
			Log.d(TAG, "reduce ACTIVITY Count:"+count);
			// Example: a score of 200 reduced by 50 is stored as 150; a score of 300 or more is
			// left unchanged.
			if (count < 300 ) {
				reduced = count - reduced;
				
				ContentValues insertValues = new ContentValues();
				Log.d(TAG, "reduced ACTIVITY Count:"+reduced);
				insertValues.put(ACTIVITYCOUNT, reduced);
				nres += db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN +"='"+friendpin+"'", null);	
			}
		}
		Log.d(TAG, "reduce ACTIVITY point finish");
		ca.close();
		
		return (nres>0);
	}

	/**
	 * reduce unread message by 1
	 *  
	 * param @pin:friendpin
	 * param @remove:false=leave @haveunread, true=set @haveunread to 0
	 */
	public void reduceUnreadMessage(String pin, boolean remove) {
		// Lowers the unread count by one in both friend and official tables; with remove, the
		// HAVEUNREAD flag is cleared first.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) return;
		
		String theSQLStmt;
		// Only the flag depends on remove; the count is decremented either way.
		if (remove) {
			ContentValues theValues = new ContentValues();

			theValues.put(HAVEUNREAD, 0);

			theDB.update(FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN +"='"+pin+"'", null);
		}

		// The decrement runs in SQL, like the increment in addUnreadMessage.
		theSQLStmt = "UPDATE "+FRIENDLIST_TABLE_NAME+" SET "+UNREADCOUNT+" = "+UNREADCOUNT+" - 1 WHERE "+FRIENDPIN+"='"+pin+"'";
		theDB.execSQL(theSQLStmt);

		theSQLStmt = "UPDATE "+OFFICIAL_TABLE_NAME+" SET "+UNREADCOUNT+" = "+UNREADCOUNT+" - 1 WHERE "+FRIENDPIN+"='"+pin+"'";
		theDB.execSQL(theSQLStmt);
	}
	
	/**
	 * Rebuilds category membership from the friend list in four ordered steps inside one
	 * transaction; the result is true even when the rebuild failed.
	 */
	public boolean refreshContactCategory(){
		SQLiteDatabase theDB;
		boolean tresult = true; // true for Success
		
		if ((theDB = this.getDB()) == null) return false;

		theDB.beginTransaction();
		try
		{
			String sqlstmt;
			String queryzz;
			Cursor ca;
			ContentValues cv = new ContentValues();
			//1. delete item who not have parent friendlist
			queryzz = "select friendlist.friendpin from friendlist LEFT OUTER JOIN groupfriend_contact on groupfriend_contact.friendpin = friendlist.friendpin";
			// The subquery starts from friendlist, so it yields every friend pin; member rows for
			// pins no longer in the friend list are deleted.
			sqlstmt = FRIENDPIN+" not in ("+queryzz+")";
			theDB.delete(GROUP_CHILD_CONTACT_TABEL_NAME,sqlstmt,null);

			//2. add friends who are not in any category to the Fizz category
			queryzz="select 1,"+FRIENDPIN+","+FRIENDALIAS+" from "+FRIENDLIST_TABLE_NAME+" where "+FRIENDPIN+" not in (select friendlist.friendpin from groupfriend_contact LEFT OUTER JOIN friendlist on groupfriend_contact.friendpin=friendlist.friendpin)";
			// Finds friends with no membership in any category and puts each into category 1. Step
			// 1 has to come first: orphan rows would add NULL to this NOT IN list, and a NULL
			// there makes the test match nothing.
			ca = theDB.rawQuery(queryzz, null);
			int iFriendPinColIdx = ca.getColumnIndex(FRIENDPIN); // get pin position
			int iFriendAliasColIdx = ca.getColumnIndex(FRIENDALIAS); // get alias position
			int sumzz = ca.getCount();
			for (int i=0;i<sumzz;i++)
			{
				ca.moveToPosition(i);
				Log.d(TAG, "insert new record:"+FRIENDPIN);
				// Only the category and pin are set here; step 3 fills in the display name.
				cv.put(GROUPCONTACTID, 1 );
				cv.put(FRIENDPIN, ca.getString(iFriendPinColIdx));
				theDB.insert(GROUP_CHILD_CONTACT_TABEL_NAME, null, cv);
				cv.clear();
			}
			ca.close();

			//3. copy the friend alias to the category members
			ca = theDB.query(FRIENDLIST_TABLE_NAME, null, null,null, null, null, null);
			// Copies each friend's alias into every membership row of that friend as the display
			// name.
			iFriendPinColIdx = ca.getColumnIndex(FRIENDPIN); // get pin position
			iFriendAliasColIdx = ca.getColumnIndex(FRIENDALIAS); // get alias position
			sumzz = ca.getCount();
			for (int i = 0; i < sumzz; i++) {
				ca.moveToPosition(i);
				cv.put(FRIENDNAME,ca.getString(iFriendAliasColIdx));
				theDB.update(GROUP_CHILD_CONTACT_TABEL_NAME,cv, FRIENDPIN+" = '"+ca.getString(iFriendPinColIdx)+"'",null);
				cv.clear();
			}
			ca.close();

			//4. update parent item nCount
			queryzz = "SELECT "+GROUPCONTACTID+", count("+FRIENDPIN+") jumlah FROM "+GROUP_CHILD_CONTACT_TABEL_NAME+" group by "+GROUPCONTACTID;

			// Recounts members per category and writes each count; a category with no members does
			// not appear in GROUP BY, so its stored count is left unchanged.
			ca = theDB.rawQuery(queryzz,null);
			int iJumlahColIdx = ca.getColumnIndex("jumlah"); // get count position
			int iCategoryColIdx = ca.getColumnIndex(GROUPCONTACTID); // get category position

			sumzz = ca.getCount();
			for (int i = 0; i < sumzz; i++) {
				ca.moveToPosition(i);
				cv.put(GROUPFRIENDCOUNT,ca.getInt(iJumlahColIdx));
				theDB.update(GROUP_CONTACT_TABEL_NAME, cv, " _id = "+ca.getInt(iCategoryColIdx) ,null);
				cv.clear();
			}
			ca.close();

			theDB.setTransactionSuccessful();


			// Still inside the transaction, so the category 1 recount is committed with the rest.
			refreshCategoryFizz() ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tresult = false;
		}
		finally
		{
			theDB.endTransaction();			
		}
		
		// On success the REBUILD_CATEGORY flag is removed and a toast confirms it; on failure the
		// flag stays.
		if (tresult) {
			SharedPreferences sp = mContext.getSharedPreferences("com.bradera.preference", Context.MODE_PRIVATE);
            sp.edit().remove(REBUILD_CATEGORY).commit();
			
			int resAlart = mContext.getResources().getIdentifier("rebuild_alert_finish", "string", "com.bradera");
			Toast.makeText(mContext, resAlart, Toast.LENGTH_LONG).show();
		}
		else{
			Log.d(TAG, "--REBUILD CONTACT CATEGORI FAIL--");
		}
		return true;
	}
	
	/**
	 * Sets the friend's activity score to 100 and clears the unread flag.
	 */
	public boolean resetChatActivity(String friendpin){
	    SQLiteDatabase theDB;
	    
	    if ((theDB = this.getDB()) == null) return false;
	    
	    ContentValues insertValues = new ContentValues();
	    insertValues.put(ACTIVITYCOUNT, 100);
	    insertValues.put(HAVEUNREAD, 0);
	    theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN  +" ='"+friendpin+"'", null);
		return true;
	}
	
	/**
	 * Sets an external contact's unread count to 0.
	 */
	public void resetMessagePhoneContactUnreadCount(String userpin)
	{
		Log.d(TAG, ">>> resetMessagePhoneContactUnreadCount:" + userpin);

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return;

		String sqlstmt = "UPDATE "+EXTERNAL_CONTACT_TABLE_NAME+" SET "+UNREADCOUNT+" = 0 WHERE "+USERPIN+"='"+userpin+"'";
		db.execSQL(sqlstmt);
	}

	/**
	 * Clears an external contact's last message, sequence and unread count and sets its delivery
	 * status to UNDEFINED.
	 */
	public boolean resetNicMessagePhoneContact(String userpin)
	{
		Log.d(TAG, ">>> resetNicMessagePhoneContact:" + userpin);

		boolean		bRet = false;
		SQLiteDatabase db;

		if ((db = this.getDB()) == null) 	return bRet;

		ContentValues values = new ContentValues();

		values.put( LASTMESSAGE, "" );
		values.put( LASTMESSAGESEQ, 0 );
		values.put( UNREADCOUNT, 0 );
		values.put( LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal());

		int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, values, USERPIN + "='" + userpin + "'", null );

		return ( nres > 0 );
	}

	/**
	 * Sets the unread count to 0 in both friend and official tables for the pin.
	 */
	public void resetUnreadMessage(String pin) {
		
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) return;

		ContentValues values = new ContentValues();
		
		values.put( UNREADCOUNT, 0);
		
		int nres = theDB.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN + "='"
				+ pin + "'", null);

		int nresOfficial = theDB.update(OFFICIAL_TABLE_NAME, values, FRIENDPIN + "='"
				+ pin + "'", null);

		Log.d(TAG,"... resetUnreadMessage: "+ nres+" "+nresOfficial);
	}

	/**
	 * Records the last message of a broadcast by conversation key and returns the rows updated.
	 */
	public int setBcastLastMessage(String conv_key, long msgseq, String message, int deliverystatus, int messagetype, String filepath, long fsize) {
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) return 0;

		ContentValues theValues = new ContentValues();

		theValues.put(LASTMESSAGESEQ, msgseq);
		theValues.put(LASTMESSAGE, message);
		theValues.put(LASTDELIVERYSTATUS, deliverystatus);
		theValues.put(LASTMESSAGETYPE, messagetype);
		theValues.put(LASTFILEPATH, filepath);
		theValues.put(LASTATTACHMENTFILESIZE, fsize);

		String theLastMsgPin = conv_key;
		int nres = theDB.update(FRIENDBCASTLIST_TABLE_NAME, theValues, BROADCASTID + "='" + theLastMsgPin + "'", null);

		Log.d(TAG, ">>> setBcastLastMessage:" + theLastMsgPin + " " + msgseq + " " + message + " " + nres);
		return nres;
	}

		/**
		 * Sets or clears the blacklist flag in both friendlist and externalcontact, using the pin
		 * as the external contact's user pin.
		 */
		public void setBlackList(String friendPin, boolean blacklist)
		{
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) return;

			ContentValues insertValues = new ContentValues();
			insertValues.put(ISBLACKLIST, (blacklist==true ? 1 : 0));

			int nRet = theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + friendPin + "'", null);
			Log.d(TAG, ">> setBlackList for FRIENDLIST_TABLE_NAME:" + nRet + " " + friendPin);

			// Blacklisted external contacts are excluded by the external list queries that test
			// ISBLACKLIST != 1.
			nRet = theDB.update(EXTERNAL_CONTACT_TABLE_NAME, insertValues, USERPIN + "='" + friendPin + "'", null);
			Log.d(TAG, ">> setBlackList for EXTERNAL_CONTACT_TABLE_NAME:" + nRet + " " + friendPin);
		}

		/**
		 * Changes the external contact's TYPE to CONTACT_BLOCKED, which removes it from
		 * type-filtered lists for other sources.
		 */
		public boolean setBlocklistPhoneContact(final String userPin)
		{
			Log.d(TAG, ">>> setBlocklistPhoneContact:" + userPin);

			boolean		bRet = false;

			SQLiteDatabase db;

			if ((db = this.getDB()) == null) return bRet;

			ContentValues values = new ContentValues();

			values.put( TYPE, CONTACT_BLOCKED );

			int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, values, USERPIN + "='" + userPin + "'", null );

			bRet = ( nres > 0 ) ? true : false;

			return bRet;
		}

		/**
		 * Saves a draft on the friend row, or on the external contact row when the pin is not a
		 * friend; false when neither exists.
		 */
		public boolean setChatDraft(String pin, String draft)
		{
			SQLiteDatabase		theDB;
			int					nRet = 0;

			if ( null == ( theDB = this.getDB() ))	return false;

			ContentValues theValues = new ContentValues();

			theValues.put( LAST_CHAT_DRAFT, draft );

			if ( this.isPinAFriend( pin ))
				nRet = theDB.update( FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='" + pin + "'", null );
			else if ( this.isExternalFriendExists( pin ))
				nRet = theDB.update( EXTERNAL_CONTACT_TABLE_NAME, theValues, USERPIN + "='" + pin + "'", null );

			Log.d( TAG, "setChatDraft:" + pin + " " + draft + " " + nRet );

			return ( nRet > 0 );
		}


	/**
	 * mark the friend chat as inactive
	 *
	 * param @pin
	 */
	public void setChatInactive(String pin)
	{
		// Sets the friend's last chat activity to 0, which drops the friend from getActiveChat.
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null) return;

		ContentValues insertValues = new ContentValues();
		insertValues.put(LASTCHATACTIVITY, 0);

		theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN+"='"+pin+"'", null);
	}

	/**
	 * Resets the display name to the friend's own name: copies FRIENDNAME into membership rows and
	 * into FRIENDALIAS, and clears USEALIAS.
	 */
	public boolean setChildNameWithoutAlias( final String thePin )
	{
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null)	return false;

		Cursor theCursor = theDB.query( FRIENDLIST_TABLE_NAME, null, FRIENDPIN + " = '" + thePin + "'", null, null, null, null );
		int nIdx = theCursor.getColumnIndex( FRIENDNAME );
		// A friend row must exist, as the reads assume moveToFirst succeeded.
		theCursor.moveToFirst();

		ContentValues theValues = new ContentValues();

		theValues.put( FRIENDNAME, theCursor.getString( nIdx ));

		theDB.update( GROUP_CHILD_CONTACT_TABEL_NAME, theValues, FRIENDPIN + "='" + thePin + "'", null );

		theValues.clear();

		// The alias is overwritten with the name, so isUseAlias reports false afterwards.
		theValues.put( FRIENDALIAS, theCursor.getString( nIdx ));
		theValues.put( USEALIAS, 0 );
		theDB.update( FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='" + thePin + "'", null );

		return true;
	}

	/**
	 * Marks the friend as followed; true when a row was updated.
	 */
	public boolean setFollow( final String thePin )
	{
		boolean		bRet = false;
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null)	return bRet;

		ContentValues insertValues = new ContentValues();
		insertValues.put( FOLLOW, "1" );

		int nRet = theDB.update( FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + thePin + "'", null );

		bRet = ( nRet > 0 ) ? true : false;

		return bRet;
	}
	
	/**
	 * set alias for friend
	 *
	 * param @fpin:friend id
	 * param @Alias:friend alias
	 * param @usealias:1 use alias, 0 don't use it
	 */
	public boolean setFriendAlias(String fpin, String Alias, int usealias) {
		
		// Stores an alias and the use-alias flag, then updates the display name on the friend's
		// membership rows.
		SQLiteDatabase theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) return false;

		ContentValues insertValues = new ContentValues();
		
		insertValues.put(FRIENDALIAS, Alias);
		insertValues.put(USEALIAS, usealias);
		nres = theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN+"='"+fpin+"'", null);

		insertValues.clear();
		// With usealias above 0, membership rows show the new alias.
		if  (usealias > 0){
			insertValues.put(FRIENDNAME, Alias);
			theDB.update(GROUP_CHILD_CONTACT_TABEL_NAME, insertValues, FRIENDPIN+"='"+fpin+"'", null);
		}else{
			// Otherwise the alias just written is replaced by the friend's own name, and
			// membership rows show that name.
			setChildNameWithoutAlias(fpin);
		}


		return (nres>0);
	}
	
	/**
	 * update last activity for friend
	 *
	 * param @pin:friendpin
	 * param @timestamp:time last activity, 0 leaves it unchanged
	 */
	public boolean setFriendLastActivity(String pin, long timestamp) {
		// An empty conversation key sends the update to the friend row.
		return setFriendLastActivity(pin, "", "", timestamp);
	}
	
	public boolean setFriendLastActivity( String pin, String friendname, String conv_key, long timestamp)	{
		
		SQLiteDatabase db;
		long nres = 0;
		
		if ((db = this.getDB()) == null) return false;
		
		ContentValues insertValues = new ContentValues();

		// A timestamp of 0 writes nothing and returns false.
		if (timestamp != 0) {
			insertValues.put(LASTACTIVITY, timestamp);


			if(conv_key != null && !conv_key.equals("")) { // check if broadcast message
				Log.d(TAG, "setFriendLastActivity --- send broadcast");
				Cursor ca;
				String sqlstmt = BROADCASTID+"='"+conv_key+"'";

				ca = db.query(FRIENDBCASTLIST_TABLE_NAME, null, sqlstmt, null, null, null, null);

				// The first activity for a broadcast key creates its row with the member pins and
				// names; later calls only move LASTACTIVITY.
				if (!ca.moveToFirst()){
					insertValues.put(FRIENDPIN, pin);
					insertValues.put(FRIENDNAME, friendname);

					insertValues.put(BROADCASTID, conv_key);
					Log.d(TAG, "setFriendLastActivity --- insert new");
					Log.d(TAG, "rcpient name:"+friendname);

					try {
						// insertOrThrow throws SQLException on a failed insert; it is caught and
						// logged, leaving nres at 0.
						nres = (int)db.insertOrThrow(FRIENDBCASTLIST_TABLE_NAME, null, insertValues);
						Log.d(TAG,"nres:"+nres);
					}catch (SQLException e){
						Log.d(TAG,"e:" + e.getMessage());
					}

				}
				else{

					Log.d(TAG, "setFriendLastActivity --- update lastactivity: "+conv_key);
					Log.d(TAG, "rcpient name exist:"+friendname);

					nres = db.update(FRIENDBCASTLIST_TABLE_NAME, insertValues, sqlstmt, null);
				}


			}
			else{
				// Non-broadcast activity updates the friend row identified by pin.
				nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + pin + "'", null);
			}
		}
		
		return (nres>0);
	}

	/**
	 * Writes a nic username into the table named by theDestination, which must be one of four
	 * table-name constants; any other value writes nothing and returns false.
	 */
	public boolean setFriendNameNic(final String theDestination, final String thePIN, final String theNICUserName)
	{
		SQLiteDatabase theDB;
		long nRet = 0;

		if ((theDB = this.getDB()) == null) return false;

		Log.d(TAG, "setFriendNameNic Untuk:"+theDestination);

		ContentValues insertValues = new ContentValues();
		if (theDestination.equals(FRIENDLIST_TABLE_NAME))
		{
			// A missing nic username counts as "", so storing "" over NULL is treated as no
			// change.
			String theCurrentNICUserName = getFriendNicUserName(thePIN);

			if (theCurrentNICUserName == null)
			{
				theCurrentNICUserName = "";
			}

			// When the value is unchanged nothing is written and the result is false.
			if (theCurrentNICUserName.equals(theNICUserName))
			{
				Log.d(TAG, "setFriendNameNic !PROCEED");
			}
			else
			{
				insertValues.put(NIC_USERNAME, theNICUserName);
				nRet = theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN+"='"+thePIN+"'", null);
			}
		}
		else if (theDestination.equals(REQUESTFRIEND_TABLE_NAME))
		{
			insertValues.put(NIC_USERNAME, theNICUserName);
			nRet = theDB.update(REQUESTFRIEND_TABLE_NAME, insertValues, SENDERPIN+"='"+thePIN+"'", null);
		}
		else if (theDestination.equals(PENDINGREQUEST_TABLE_NAME))
		{
			insertValues.put(NIC_USERNAME, theNICUserName);
			nRet = theDB.update(PENDINGREQUEST_TABLE_NAME, insertValues, RECIPIENT+"='"+thePIN+"'", null);
		}
		else if (theDestination.equals(EXTERNAL_CONTACT_TABLE_NAME))
		{
			insertValues.put(NIC_USERNAME, theNICUserName);
			nRet = theDB.update(EXTERNAL_CONTACT_TABLE_NAME, insertValues, USERPIN+"='"+thePIN+"'", null);
		}

		Log.d(TAG, "setFriendNameNic:"+thePIN+" "+theNICUserName+" "+nRet);

		return (nRet>0);
	}

		/**
		 * Stores the friend's on-activity flag; true when a row was updated.
		 */
		public boolean setFriendOnActivity( final int nOnActivity, final String pin )
		{
			SQLiteDatabase db;
			long nres = 0;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues insertValues = new ContentValues();

			insertValues.put(FRIEND_ON_ACTIVITY, nOnActivity);

			nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + pin + "'", null);

			Log.d(TAG, ">>> setFriendOnActivity:" + nOnActivity + " " + pin + " " + nres);

			return (nres>0);
		}

	/**
	 * update last message for friend
	 *
	 * param @pin:friendpin
	 * param @msgseq:message sequence
	 * param @message:last message
	 */
	public int setLastMessage(String pin, long msgseq, String message, int deliverystatus, int messagetype, String filepath, long fsize)
	{
		// Records the last message of a friend, including delivery status, type, file path and
		// size; returns the rows updated.
		SQLiteDatabase db;
		
		if ((db = this.getDB()) == null) return 0;
		
		ContentValues insertValues = new ContentValues();

		insertValues.put(LASTMESSAGESEQ, msgseq);
		insertValues.put(LASTMESSAGE, message);
		insertValues.put(LASTDELIVERYSTATUS, deliverystatus);
		insertValues.put(LASTMESSAGETYPE,messagetype);
		insertValues.put(LASTFILEPATH, filepath);
		insertValues.put(LASTATTACHMENTFILESIZE, fsize);
		
		int nres;
		nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN
				+ "='" + pin + "'", null);
		
		Log.d(TAG, ">>> setLastMessage:"+pin+" "+msgseq+" "+message+" "+nres);
		return nres;
	}
	/**
	 * Passes a null conversation key, so the update goes to the friend row.
	 */
	public void setLastMessage(boolean want_deliver, String pin,  long msgseq, String msg, int deliverystatus, int messagetype, String filepath) {
		setLastMessage(want_deliver, pin, null, msgseq, msg, deliverystatus, messagetype, filepath);
	}
	
	/**
	 * Records a last message with a derived delivery status, on the broadcast row when conv_key is
	 * set or on the friend row otherwise.
	 */
	public void setLastMessage(boolean want_deliver, String pin, String conv_key, long msgseq, String msg, int deliverystatus, int messagetype, String filepath) {
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) return;
		
		ContentValues theValues = new ContentValues();

		theValues.put(LASTMESSAGESEQ, msgseq);
		theValues.put(LASTMESSAGE, msg);

		// Outgoing messages start as QUEUEING; others get UNDEFINED, which setLastMessageStatus
		// later treats as nothing to update.
		if (want_deliver)
			theValues.put(LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.QUEUEING.ordinal());
		else
			theValues.put(LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal());
		
		theValues.put(LASTMESSAGETYPE,messagetype);
		theValues.put(LASTFILEPATH, filepath);
		
		String theLastMsgPin = "";
		// A non-empty conversation key targets the broadcast row; the attachment size column is
		// not written by this overload.
		if(conv_key != null && !conv_key.equals("")) { // update to broadcast table
			theLastMsgPin = conv_key;
			theDB.update(FRIENDBCASTLIST_TABLE_NAME, theValues, BROADCASTID + "='" + theLastMsgPin + "'", null);
		}
		else{
			theLastMsgPin = pin;
			theDB.update(FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='" + theLastMsgPin + "'", null);
		}
	}
		
	/**
	 * Records the last message of each recipient in one transaction; an exception rolls back every
	 * update in the batch.
	 */
	public void setLastMessage(boolean want_deliver, CatfishMessageObject [] catfishMsgList)
	{
		SQLiteDatabase db = getDB();

		if (db == null) return;

		db.beginTransaction();
		try
		{
			for (CatfishMessageObject catfishMsg : catfishMsgList)
			{
				ContentValues values = new ContentValues();

				values.put( LASTMESSAGESEQ, catfishMsg.sequence );
				values.put( LASTMESSAGE, catfishMsg.message );

				if (want_deliver)
				{
					values.put( LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.QUEUEING.ordinal());
				}
				else
				{
					values.put( LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal());
				}

				values.put(LASTMESSAGETYPE, catfishMsg.messagetype.ordinal());

				String theFilePath = "";

				// The file path comes from the first non-empty of data file and voice file,
				// falling back to image_path even when that is null.
				if (( catfishMsg.datafile_path != null ) && ( !catfishMsg.datafile_path.equals( "" )))
					theFilePath = catfishMsg.datafile_path;
				else if (( catfishMsg.voicefilepath != null ) && ( !catfishMsg.voicefilepath.equals( "" )))
					theFilePath = catfishMsg.voicefilepath;
				else
					theFilePath = catfishMsg.image_path;

				values.put( LASTFILEPATH, theFilePath );

				db.update( FRIENDLIST_TABLE_NAME, values, FRIENDPIN + "='" + catfishMsg.recipient + "'", null );
			}

			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Records an official's last message and returns the rows updated; the stored delivery status
	 * is UNDEFINED.
	 */
	public int setLastMessageOfficial(String fpin, long msgseq, String msg, int deliverystatus, int messagetype, String filepath)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return 0;

			ContentValues insertValues = new ContentValues();

			insertValues.put(LASTMESSAGESEQ, msgseq);
			insertValues.put(LASTMESSAGE, msg);
			insertValues.put(LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal());
			insertValues.put(LASTMESSAGETYPE, messagetype);
			insertValues.put(LASTFILEPATH, filepath);

			int nres;
			nres = db.update(OFFICIAL_TABLE_NAME, insertValues, FRIENDPIN	+ "='" + fpin + "'", null);

			Log.d(TAG, ">>> setLastMessage:" + fpin + " " + msgseq + " " + nres);

			return nres;
		}

		/**
		 * Sets only the delivery status of an official's last message.
		 */
		public void setLastMessageOfficialStatus( final String theOffPin, final int theStatus )
		{
			SQLiteDatabase		theDB;

			if ((theDB = this.getDB()) == null) 	return;

			ContentValues theValues = new ContentValues();

			theValues.put(LASTDELIVERYSTATUS, theStatus);

			String theLastMsgPin = theOffPin;
			int nres = theDB.update(OFFICIAL_TABLE_NAME, theValues, FRIENDPIN + "='" + theLastMsgPin + "'", null);

			Log.d(TAG, ">>> setLastMessageOfficialStatus:" + theLastMsgPin + " " + theStatus + " " + nres);
		}


	/**
	 * With active false nothing is written.
	 */
	public void setLastMessageStatus(boolean active, String friendpin, int deliverystatus)
	{
		SQLiteDatabase db;
		
		if ((db = this.getDB()) == null) return;
		
		if ( active )
		{
			int nCurStatus = getLastMessageStatus( friendpin );
			int nLastMsgType = getLastMessageType( friendpin );

			// Skips the write when no outgoing status is tracked (UNDEFINED) or when the last
			// message was a GENERAL_PURPOSE_MESSAGE, so those rows keep their status.
			if (( nCurStatus == CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal())
					|| ( nLastMsgType == CatfishRESTAPI.MessageType.GENERAL_PURPOSE_MESSAGE.ordinal()))
			{
				Log.d(TAG, ">>> setLastMessageStatus NO UPDATED!");
				return;
			}

			ContentValues insertValues = new ContentValues();

			insertValues.put(LASTDELIVERYSTATUS, deliverystatus);

			int nres;
			nres = db.update(FRIENDLIST_TABLE_NAME, insertValues,	FRIENDPIN + "='" + friendpin + "'", null);
			
			Log.d(TAG, ">>> setLastMessageStatus:"+friendpin+" "+deliverystatus+" "+nres);
		}
	}

		/**
		 * Sets an official's last chat activity to 0, removing it from getOfficials(true).
		 */
		public void setOfficialInactive(String fpin)
		{
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) return;

			ContentValues insertValues = new ContentValues();
			insertValues.put(LASTCHATACTIVITY, 0);


			db.update(OFFICIAL_TABLE_NAME, insertValues, FRIENDPIN+"='"+fpin+"'", null);

		}

		/**
		 * update messages count for official
		 *
		 * param @fpin              :official pin
		 * param @theMessagesCount  :all messages for official
		 * param @firstMsgSeq       :first message for official
		 */
		public int setOfficialMessagesCount( final String fpin, long theMessagesCount, long firstMsgSeq, boolean append )
		{
			// Stores the official's total message count and first message sequence; returns the
			// rows updated.
			SQLiteDatabase theDB;

			if ((theDB = this.getDB()) == null) 	return 0;

			ContentValues insertValues = new ContentValues();

			insertValues.put(ALL_MESSAGES_COUNT, theMessagesCount);
			insertValues.put(FIRST_MESSAGE_SEQ, firstMsgSeq);

			int nres;

			nres = theDB.update(OFFICIAL_TABLE_NAME, insertValues, FRIENDPIN + "='" + fpin + "'", null);
			Log.d(TAG, ">>> setOfficialMessagesCount:" + fpin + " " + theMessagesCount + " " + nres);

			return nres;
		}


	/**
	 * update profile
	 *
	 * param @catfishMsg :catfish message object
	 */
	public boolean setProfile(CatfishMessageObject catfishMsg)
	{
		// Replaces the profile text for an existing row only; with no row it returns false, and
		// storeProfile is the method that inserts.
		SQLiteDatabase theDB;
		long nres = 0;

		if ((theDB = this.getDB()) == null) 	return false;

		ContentValues values = new ContentValues();

		values.put(USERPROFILE, catfishMsg.data_json);

		nres = theDB.update(USER_PROFILE_TABLE_NAME, values, USERPIN + "='" + catfishMsg.userpin + "'", null);

		return (nres > 0);
	}

		/**
		 * Updates the hand-set profile of an existing row; false when the user pin has no row.
		 */
		public boolean setProfileManualByUser(CatfishMessageObject catfishMsgObj)
		{
			SQLiteDatabase db;
			long nres = 0;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues values = new ContentValues();
			values.put(USERSET_FRIENDPROFILE, catfishMsgObj.data_json);

			nres = db.update(USER_PROFILE_TABLE_NAME, values, USERPIN + "='" + catfishMsgObj.userpin + "'", null);

			return (nres > 0);
		}



	/** set read or not
	 * 
	 * param @fpin:frendpin
	 * param @unread:0=read 1=unread
	 *
	 */
	
	public boolean setUnReadMessageStatus(String fpin, int unread, long timestamp) {

		// Sets the unread flag in both friend and official tables, optionally moving LASTACTIVITY,
		// then adjusts the unread count.
		SQLiteDatabase db = this.getDB();
		long nres = 0;

		if (db == null) return false;

		ContentValues insertValues = new ContentValues();
		insertValues.put(HAVEUNREAD, unread);

		if (timestamp!=0)
			insertValues.put(LASTACTIVITY, timestamp);

		nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + fpin + "'", null);

		Log.d(TAG, "setUnReadMessageStatus UNREAD FRIEND:" + nres);

		// The two update counts are added, so the result is true if either table had the pin.
		nres += db.update(OFFICIAL_TABLE_NAME, insertValues, FRIENDPIN + "='"+ fpin + "'", null);
		
		Log.d(TAG, "setUnReadMessageStatus UNREAD OFFICIAL:" + nres);

		// Marking read sets the unread count to 0; marking unread adds one.
		if (unread == 0)
			resetUnreadMessage(fpin);
		else
			addUnreadMessage(fpin);
		
		return (nres > 0);
	}
    
    /**
	 * set unread status comment flag for a friend
	 *  
	 * param @fpin:friendpin
	 * param @unread:0=read 1=unread
	 */
	public boolean setUnReadStatCommStatus(String fpin, int unread, long timestamp) {
		// Sets the status-comment unread flag, optionally moves LASTACTIVITY, and lowers the
		// activity score.
		SQLiteDatabase theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) 	return false;

		ContentValues insertValues = new ContentValues();
		insertValues.put(HAVEUNREADSTATCOMM, unread);
		Log.d(TAG,"setUnReadStatCommStatus");
		if (timestamp!=0) 	{
			insertValues.put(LASTACTIVITY, timestamp);
		}
		
		nres = theDB.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN+"='"+fpin+"'", null);
		
		// Lowers the score by 50 when it is below 300; a score of 120 becomes 70.
		reduceActivityCount(fpin, 50);
		
		return (nres>0);
	}
    
	/**
	 * unfollow a friend
	 *  
	 * param @thePin
	 */
	public boolean setUnfollow( final String thePin )
	{
		// Marks the friend as not followed; true when a row was updated.
		boolean		bRet = false;
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null)	return bRet;

		ContentValues insertValues = new ContentValues();
		insertValues.put( FOLLOW, "0" );
		
		int nRet = theDB.update( FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='"+thePin+"'", null );

		bRet = ( nRet > 0 ) ? true : false;

		return bRet;
	}
	
	/**
	 * Marks every friend for both a status and a photo refresh; the batch getters then return them
	 * 10 at a time.
	 */
	public void setUpdateAllFriendMark() {

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return;
		
		ContentValues values = new ContentValues();
		values.put(STATUSUPDATEMARK, 1);
		values.put(PHOTOUPDATEMARK, 1);
		
		db.update(FRIENDLIST_TABLE_NAME, values, null, null);
	}
	
	/**
	 * Sets the photo refresh mark of one friend.
	 */
	public void setUpdatePhotoMark(String pin, int mark) {

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return;

		ContentValues values = new ContentValues();
		values.put(PHOTOUPDATEMARK, mark);
		
		db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN
				+ " = '" + pin + "'", null);
	}
	
	/**
	 * Sets the status refresh mark of one friend.
	 */
	public void setUpdateStatusMark(String pin, int mark) {

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return;

		ContentValues values = new ContentValues();
		values.put(STATUSUPDATEMARK, mark);
		
		db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN
				+ " = '" + pin + "'", null);
	}

	/**
	 * store an external contact
	 *
	 * param @catfishMsg:catfish message object
	 * param @bReset:delete the existing record first
	 */
	public boolean storeExternalFriendList( final int theSource, final int theSubType, final CatfishMessageObject catfishMsg, boolean bReset )
	{
		// Inserts an external contact with the given source type and sub type; returns whether the
		// insert produced a row id above 0.
		SQLiteDatabase		db;
		long				nres;

		if ((db = this.getDB()) == null) 	return false;

		nres = 0;

		// With bReset, any earlier rows for the user pin are deleted first, leaving one row per
		// contact.
		if ( bReset )
		{
			String theSQLStmt = USERPIN + "='" + catfishMsg.userpin + "'";

			nres = db.delete( EXTERNAL_CONTACT_TABLE_NAME, theSQLStmt, null );

			if (nres > 0)
				Log.d(TAG, "FAIL TO DELETE PHONE CONTACT: " + catfishMsg.userpin);
			else
				Log.d(TAG, "SUCCESS DELETE PHONE CONTACT: " + catfishMsg.userpin);
		}

		ContentValues insertValues = new ContentValues();
		insertValues.put(RECIPIENT, catfishMsg.recipient);

		insertValues.put(RECIPIENTNAME, catfishMsg.recipientname);
		insertValues.put(USERPIN, catfishMsg.userpin);
		insertValues.put(TYPE, theSource);
		insertValues.put(SUB_TYPE, theSubType);
		insertValues.put(STATUS, catfishMsg.status);
		insertValues.put(ADD_TIMESTAMP, System.currentTimeMillis());
		insertValues.put(EMAIL, catfishMsg.email);
		insertValues.put(CONTACT_NAME, catfishMsg.dataName);

		// ADD_TIMESTAMP is the insert time, so a reset contact moves to the top of the
		// newest-first lists.
		nres = db.insert( EXTERNAL_CONTACT_TABLE_NAME, null, insertValues );

		String theLogOut = "INSERT EXT FRIEND WITH FRIENDPIN="+catfishMsg.recipient+" "+catfishMsg.userpin;

		if (nres > 0) theLogOut = theLogOut + " " + catfishMsg.dataName;
		else theLogOut =  theLogOut + ": FAIL!!!";

		Log.d( TAG, theLogOut );

		insertValues.clear();

		return (nres>0);
	}
	
	/**
	 * Stores a list of contacts in one transaction, each with sub type 0 and reset on; the list
	 * must hold CatfishMessageObject items.
	 */
	public boolean storeExternalFriendList( final int theSource, final ArrayList mNonFriendList)
	{
		SQLiteDatabase		theDB = this.getDB();

		int nSize = mNonFriendList.size();
		theDB.beginTransaction();
		try
		{
			for (int nLoop = 0; nLoop < nSize; nLoop++)
			{
				CatfishMessageObject catfishMsg = (CatfishMessageObject) mNonFriendList.get(nLoop);

				// Inner calls fetch the same shared handle, so their deletes and inserts join this
				// transaction; there is no catch, so an exception rolls back and propagates.
				storeExternalFriendList( theSource, 0, catfishMsg, true );
			}

			theDB.setTransactionSuccessful();
		}
		finally
		{
			theDB.endTransaction();
		}

		Log.d(TAG, "External Friend STORED");

		return true;
	}

	/**
	 * store user profile
	 *  
	 * param @catfishMsg:catfish message object
	 */
	public boolean storeProfile(CatfishMessageObject catfishMsg)
	{
		// Inserts a new profile row; an insert failure returns false, and setProfile is used for
		// later changes.
		SQLiteDatabase db;
		long nres = 0;
		
		if ((db = this.getDB()) == null) 	return false;
				
		ContentValues values = new ContentValues();
		
		values.put(USERPIN, catfishMsg.userpin);
		values.put(USERPROFILE, catfishMsg.data_json);
		
		nres = db.insert(USER_PROFILE_TABLE_NAME, null, values);
		
		if (nres <= 0)
			Log.e(TAG, "stored profile: " + catfishMsg.data_json);
		
		return (nres > 0);
	}

		/**
		 * Inserts a profile row holding only the hand-set profile text.
		 */
		public boolean storeProfileManualByUser(CatfishMessageObject catfishMsgObj)
		{
			SQLiteDatabase db;
			long nres = 0;

			if ((db = this.getDB()) == null) return false;

			ContentValues values = new ContentValues();
			values.put(USERPIN, catfishMsgObj.userpin);
			values.put(USERSET_FRIENDPROFILE, catfishMsgObj.data_json);

			nres = db.insert(USER_PROFILE_TABLE_NAME, null, values);

			if (nres <= 0)
				Log.e(TAG, "stored profile: " + catfishMsgObj.data_json);

			return (nres > 0);
		}


	/**
	 * update activitycount of a friend or broadcast
	 *  
	 * param @pin:friendpin, comma separated for broadcast
	 * param @point:new activity count, 99 sets it to 50
	 */
	public boolean updateActivityCount(String pin, int point) {
		// With no conversation key, this form targets the friend row for a single pin.
		return updateActivityCount(pin, null, point);
	}
	
	/**
	 * Sets the activity score of a friend, or of a broadcast when pin lists several
	 * comma-separated pins.
	 */
	public boolean updateActivityCount(String pin, String conv_key, int point) {
		SQLiteDatabase db;
		long nres = 0;
		
		if ((db = this.getDB()) == null) return false;
		
		Log.d(TAG,"friendpin:"+pin+" point:"+point);
		// More than one part after splitting on "," means a broadcast, found by conv_key instead
		// of by pin.
		String[] parts = pin.split(",");
		
		// 99 is a request to store 50 without reading the current score. Any point of 300 or more
		// is written as given.
		if (point == 99)
			point = 50;
		else if (point < 300) {

			String sqlstmt;
			Cursor ca;

			if (parts.length>1) {
				sqlstmt = BROADCASTID + " = '"+ conv_key + "'";
				ca = db.query(FRIENDBCASTLIST_TABLE_NAME, null, sqlstmt, null, null, null, null);
			}
			else{
				sqlstmt = FRIENDPIN + " = '" + pin + "'";
				ca = db.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null, null, null, null);
			}
			
			if (ca.moveToFirst()){
				int count = ca.getInt(ca.getColumnIndex(ACTIVITYCOUNT));
				Log.d(TAG,"count :"+count);
				// A stored score above 300 is kept: stored 350 with point 200 stays 350, while
				// stored 250 with point 200 becomes 200.
				if (count > 300) // to avoid low activity
					point = count;
			}
			Log.d(TAG,"count point:"+point);
			ca.close();

		}
		
		ContentValues insertValues = new ContentValues();
		insertValues.put(ACTIVITYCOUNT, point);
    
		// The write goes to the same table the read used, chosen by how many pins were passed.
		if (parts.length>1) {
			nres = db.update(FRIENDBCASTLIST_TABLE_NAME, insertValues, BROADCASTID+"='"+conv_key+"'", null);
		}
		else{
			nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='"+ pin + "'", null);
    	}

		Log.d(TAG, "updateActivityCount:" + pin + " nres:" + nres);

		return (nres > 0);
	}
	
	/**
	 * reduce by 25% the activitycount of friends inactive for a day
	 *  
	 * param @time_before_decrease:current timestamp
	 */
	public boolean updateActivityCountAll(long time_before_decrease) {
		// Cuts the activity score by a quarter for friends whose last activity is a day or more
		// before the given time; only scores of 300 or less change.
		SQLiteDatabase db;
		long nres = 0;
		
		if ((db = this.getDB()) == null) return false;
		
		String sqlstmt;
		Cursor ca;
		// One day is 86,400,000 ms, so the cutoff is time_before_decrease minus that.
		sqlstmt = LASTACTIVITY+" <= '"+(time_before_decrease - (1*24*3600*1000))+"'";
		ca = db.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null,null,null,null);

		ContentValues insertValues = new ContentValues();
		db.beginTransaction();
		try
		{
			for (boolean cont = ca.moveToFirst(); cont; cont = ca.moveToNext()) {
				int count = ca.getInt(ca.getColumnIndex(ACTIVITYCOUNT));
				if (count <= 300) // to avoid low activity
				{
					// Integer division: 200 becomes 200 - 50 = 150, and 3 stays 3 because 3/4 is
					// 0.
					int  reduced = count -  (count/4) ; //reduce by 25%
					String pin  = ca.getString(ca.getColumnIndex(FRIENDPIN));
					insertValues.put(ACTIVITYCOUNT, reduced);
					nres = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + pin + "'", null);
					insertValues.clear();
				}
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();			
		}
		
		if (nres > 0) {
			Log.d(TAG,"---ActivityCount Out of date, decrease 25%---");
		}
		
		ca.close();
		
		return (nres > 0);
	}

	/**
	 * reset HAVEUNREADSTATCOMM for all friends
	 */
	public boolean updateAllFriendStatCommRead() {
		// Clears the status-comment unread flag for every friend.
		SQLiteDatabase db;
		
		if ((db = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();
		values.put(HAVEUNREADSTATCOMM, 0);
		db.update(FRIENDLIST_TABLE_NAME, values, null, null);
		
		return true;
	}
	
	/**
	 * reset HAVEUNREADSTATCOMM and LIKESTATUS for all friends
	 */
	public boolean updateAllFriendStatCommUnread() {
		// Clears the status-comment unread flag and the like count for every friend.
		SQLiteDatabase db;
		
		if ((db = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();
		values.put(HAVEUNREADSTATCOMM, 0);
		values.put(LIKESTATUS, 0);
		db.update(FRIENDLIST_TABLE_NAME, values, null, null);
		
		return true;
	}
        
	/**
	 * mark a pending request as invalid
	 *  
	 * param @catfishMsg
	 */
	public boolean updateDropPendingRequest(CatfishMessageObject catfishMsg) {
		// Keeps the pending request but marks its message type as INVALID_REQUEST.
		SQLiteDatabase theDB;
		
		if ((theDB = this.getDB()) == null) return false;
		
		ContentValues values = new ContentValues();
		
		values.put(MESSAGETYPE, CatfishRESTAPI.MessageType.INVALID_REQUEST.ordinal());
		
		int nret = theDB.update(PENDINGREQUEST_TABLE_NAME, values, RECIPIENT + "='"
				+ catfishMsg.recipient + "'", null);
		
		return (nret > 0);
	}

		/**
		 * Sets the phone id of an external contact.
		 */
		public boolean updateExternalContactPhone(final String userPin, final String phoneId )
		{
			Log.d(TAG, ">>> updatePhoneContactProfile:" + userPin);

			boolean		bRet = false;
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return bRet;

			ContentValues values = new ContentValues();

			values.put( RECIPIENT, phoneId );

			int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, values, USERPIN + "='" + userPin + "'", null );

			bRet = ( nres > 0 ) ? true : false;

			return bRet;
		}

		/**
		 * Sets the phone id and contact name of an external contact; a non-empty name moves it out
		 * of the "you may know" list.
		 */
		public boolean updateExternalContactPhone(final String userPin, final String phoneId, final String dataName)
		{
			Log.d(TAG, ">>> updatePhoneContactProfile:" + userPin);

			boolean		bRet = false;
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return bRet;

			ContentValues values = new ContentValues();

			values.put( RECIPIENT, phoneId );
			values.put( CONTACT_NAME, dataName );

			int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, values, USERPIN + "='" + userPin + "'", null );

			bRet = ( nres > 0 ) ? true : false;

			return bRet;
		}

		/**
		 * Sets the sub type of an external contact; true when a row was updated.
		 */
		public boolean updateExternalFriendSubType(final String userPin, final int theSubType )
		{
			SQLiteDatabase		theDB;
			long nRet = 0;

			if ((theDB = this.getDB()) == null) 	return false;

			ContentValues theValues = new ContentValues();

			theValues.put( SUB_TYPE, theSubType );

			nRet = theDB.update( EXTERNAL_CONTACT_TABLE_NAME, theValues, USERPIN + "='" + userPin + "'", null );

			Log.d(TAG, ">>> updateExternalFriendSubType:" + userPin + " " + theSubType );

			return ( nRet > 0 );
		}

		public boolean updateFriendDataProfile( CatfishMessageObject catfishMsg )
		{
			// check if sender is not friend
			FriendListDataStorage fds = new FriendListDataStorage(mContext);
			// A separate instance is used for the check; it shares the static helper, so it reads
			// the same database.
			boolean check = fds.isSenderAFriend(catfishMsg);
			// our own profile is stored too
			String senderpin = CatfishService.getUserPIN();

			// Profiles are stored for friends and for the user's own pin; anyone else is refused.
			if (!check && senderpin.compareTo(catfishMsg.senderpin) != 0) {
				return false;
			}

			SQLiteDatabase db;
			long nres = 0;

			if ((db = this.getDB()) == null) 	return false;

			Cursor cursor = null;

			String sqlstmt = "userpin='" + catfishMsg.senderpin + "'";
			cursor = db.query(USER_PROFILE_TABLE_NAME, null, sqlstmt, null, null, null, null);

			ContentValues values = new ContentValues();

			values.put(USERPROFILE, catfishMsg.message);

			// Inserts a profile row when none exists, otherwise replaces the profile text.
			if (!cursor.moveToFirst()) {
				values.put(USERPIN, catfishMsg.senderpin);
				nres = db.insert(USER_PROFILE_TABLE_NAME, null, values);
			} else {
				nres = db.update(USER_PROFILE_TABLE_NAME, values, USERPIN + "='" + catfishMsg.senderpin + "'", null);
			}
			cursor.close();

			return (nres > 0);

		}



	/**
	 * update userdata
	 *  
	 * param @catfishMsg
	 */
	public boolean updateFriendName(CatfishMessageObject catfishMsg) {
		// check if sender is not friend
		boolean check = isSenderAFriend(catfishMsg);

		// Updates a friend's own name, copying it into the alias and membership rows only when the
		// friend has no alias set.
		if (!check) {
			return false;
		}

		SQLiteDatabase theDB;
		long nres = 0;

		if ((theDB = this.getDB()) == null) return false;

		Cursor theCursor = theDB.query( FRIENDLIST_TABLE_NAME, null, FRIENDPIN + "='" + catfishMsg.senderpin + "'", null, null, null, null );

		int		nUseAlias;

		// The friend check above means the row exists, so moveToFirst succeeds here.
		theCursor.moveToFirst();
		nUseAlias = theCursor.getInt( theCursor.getColumnIndex( USEALIAS ));
		theCursor.close();

		ContentValues theValues = new ContentValues();

		theValues.put( FRIENDNAME, catfishMsg.message );

		// With an alias in use, the alias is kept and only FRIENDNAME changes.
		if ( nUseAlias <= 0 )
			theValues.put( FRIENDALIAS, catfishMsg.message );

		nres = theDB.update( FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='" + catfishMsg.senderpin + "'", null );

		// The same name change is passed on to PoolDataStorage.
		pds = new PoolDataStorage(mContext);
		pds.updateFriendName(catfishMsg);

		// Membership rows show the alias when one is used, so they take the new name only when
		// there is none.
		if ( nUseAlias <= 0 )
		{
			theValues.clear();
			theValues.put( FRIENDNAME, catfishMsg.message );
			theDB.update( GROUP_CHILD_CONTACT_TABEL_NAME, theValues, FRIENDPIN + "='" + catfishMsg.senderpin + "'", null );
		}

		return (nres > 0);

	}

	/**
	 * update friend profile
	 *
	 * param @catfishMsg
	 */
	public boolean updateFriendProfile(CatfishMessageObject catfishMsg) {

		// check if sender is not friend
		boolean check = isSenderAFriend(catfishMsg);

		// Updates name, status and status sequence from a profile message, keeping any user alias,
		// and raises a low activity score.
		if (!check)
			return false;

		Log.d(TAG, ">>> updateFriendProfile:"+catfishMsg.senderpin);

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return false;

		ContentValues values = new ContentValues();

		values.put(FRIENDNAME, catfishMsg.username);

		if (!isUseAlias(catfishMsg.senderpin)){ // no alias set, follow the friend name
			values.put(FRIENDALIAS, catfishMsg.username);

			// Without an alias, the alias follows the new name, and the boolean false is stored as
			// 0.
			values.put(USEALIAS, false);

			//------------------------------------
			ContentValues insertValue2 = new ContentValues();

			insertValue2.put(FRIENDNAME, catfishMsg.username);
			db.update(GROUP_CHILD_CONTACT_TABEL_NAME, insertValue2, FRIENDPIN+"='"+catfishMsg.senderpin+"'", null);

			insertValue2.clear();
			//--------------------------------------

		}
		
		Cursor c = db.query(FRIENDLIST_TABLE_NAME, null, FRIENDPIN + " = '" +  catfishMsg.senderpin + "'", null, null, null, null);
		int count = 150;

		if (c.moveToFirst()) {
			// The score is raised to at least 150: a stored 120 becomes 150, a stored 280 stays
			// 280.
			count  = c.getInt(c.getColumnIndex(ACTIVITYCOUNT));
			if (count <= 150) // to avoid low activity
				count = 150;
		}
		Log.d(TAG,"count point:"+count);
		c.close();

		values.put(STATUS, catfishMsg.userstatus);

		values.put(STATUSSEQ, catfishMsg.object_sequence);

		// The score is written only when categories exist.
		if (!isGroupFriendTabelEmpty())
			values.put(ACTIVITYCOUNT, count);
 
		int retVal = db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN	+ "='" + catfishMsg.senderpin + "'", null);

		return (retVal > 0);
	}

		/**
		 * Profile update where ignoreAlias true keeps the alias; otherwise alias and name both
		 * become the username. Membership rows are not changed here.
		 */
		public boolean updateFriendProfile( CatfishMessageObject catfishMsg, boolean ignoreAlias )
		{
			// check if sender is not friend
			boolean check = isSenderAFriend(catfishMsg);

			if (!check)
				return false;

			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues values = new ContentValues();

			values.put( FRIENDNAME, catfishMsg.username );

			// Without ignoreAlias, USEALIAS is stored as 0, so later updates keep following the
			// friend's name.
			if ( !ignoreAlias )
			{
				values.put( FRIENDALIAS, catfishMsg.username );

				values.put( USEALIAS, false );
			}

			values.put(STATUS, catfishMsg.userstatus);
			values.put(STATUSSEQ, catfishMsg.object_sequence);

			// When categories exist the score is set to 150, with no check of its current value.
			if (!isGroupFriendTabelEmpty())
				values.put( ACTIVITYCOUNT, 150 );

			int retVal = db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN	+ "='" + catfishMsg.senderpin + "'", null);

			return (retVal > 0);
		}

		/** reset unread status comment flag for a friend
		 *
		 * param @fpin:frendpin
		 *
		 */

		public boolean updateFriendStatCommRead(String fpin) {
			// Clears the status-comment unread flag of one friend.
			SQLiteDatabase db;

			if ((db = this.getDB()) == null) return false;

			ContentValues values = new ContentValues();
			values.put(HAVEUNREADSTATCOMM, 0);
			db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN +" ='"+fpin+"'", null);

			return true;
		}

	/**
	 * update status in userdataheader
	 *  
	 * param @catfishMsg
	 */

	public boolean updateFriendStatus(CatfishMessageObject catfishMsg) {

		// check if sender is not friend
		boolean check = isSenderAFriend(catfishMsg);

		// Stores a new status text and sequence for a friend and resets the like state.
		if (!check)
			return false;

		Log.d(TAG, ">>> updateFriendStatus:"+catfishMsg.senderpin);

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) return false;

		ContentValues insertValues = new ContentValues();

		insertValues.put(STATUS, catfishMsg.message);

		insertValues.put(STATUSSEQ, catfishMsg.object_sequence);

		// The like flags belong to the previous status, so both restart at 0 for the new one.
		insertValues.put(MELIKETHIS, 0); //reset like to false
		insertValues.put(LIKESTATUS, 0); //reset like count

		int res = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='"+ catfishMsg.senderpin + "'", null);

		return (res > 0);
	}

	/**
	 * Sets the status sequence only for a pin that is a friend.
	 */
	public boolean updateFriendStatusSeq( String friend_pin, long status_seq )
		{
			SQLiteDatabase		theDB;
			int					nRet;

			if ( !this.isPinAFriend( friend_pin ))	return false;

			if ( null == ( theDB = this.getDB() ) )	return false;

			ContentValues theValues = new ContentValues();

			theValues.put( STATUSSEQ, status_seq );

			nRet = theDB.update( FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='" + friend_pin + "'", null );

			return ( nRet > 0 );
		}

		/**
		 * Stores the friend's latest activity text with a timestamp that moves forward on each
		 * update.
		 */
		public boolean updateFriendUserActivity(CatfishMessageObject catfishMsg)
		{
			// check if sender is not friend
			boolean check = isSenderAFriend(catfishMsg);
			if (!check)
				return false;

			SQLiteDatabase db;
			long nres = 0;

			if ((db = this.getDB()) == null) 	return false;

			Cursor cursor = null;

			String sqlstmt = "friendpin='" + catfishMsg.senderpin + "'";
			cursor = db.query(FRIENDLIST_TABLE_NAME, null, sqlstmt, null, null, null, null);

			ContentValues values = new ContentValues();
			values.put(USERACTIVITY, catfishMsg.message);

			if (!cursor.moveToFirst()) {
				values.put(USERACTIVITY_TIMESTAMP, System.currentTimeMillis());
				nres = db.insert(FRIENDLIST_TABLE_NAME, null, values);
			} else {
				cursor.moveToFirst();
				long lastDate = cursor.getLong(cursor.getColumnIndex(USERACTIVITY_TIMESTAMP));
				long currentTime = System.currentTimeMillis();
				// If the stored stamp is not older than now, it is raised by 1: stored 1000 with
				// now 1000 becomes 1001, so each update keeps a distinct stamp.
				if (lastDate < currentTime) {
					values.put(USERACTIVITY_TIMESTAMP, currentTime);
				} else {
					values.put(USERACTIVITY_TIMESTAMP, lastDate + 1); // incase same tracker for same date and time
				}
				nres = db.update(FRIENDLIST_TABLE_NAME, values, "friendpin='" + catfishMsg.senderpin + "'", null);
			}
			cursor.close();

			return (nres > 0);

		}



		/**
		 * update last chat activity of a friend, broadcast and official
		 *
		 * param @ignoreQueue:with timestamp 0 also resets the external contact delivery status
		 */
		public boolean updateLastChatActivity(String pin, long timestamp) {
			// Single pin, no conversation key, and no external reset.
			return updateLastChatActivity(pin, null, timestamp, false);
		}

		/**
		 * ignoreQueue is passed on; with timestamp 0 it also resets the external contact's
		 * delivery status.
		 */
		public boolean updateLastChatActivity(String pin, long timestamp, boolean ignoreQueue) {
			return updateLastChatActivity(pin, null, timestamp, ignoreQueue);
		}

		/**
		 * The conversation key is used when pin lists several broadcast members.
		 */
		public boolean updateLastChatActivity(String pin, String convkey, long timestamp) {
			return updateLastChatActivity(pin, convkey, timestamp, false);
		}

		/**
		 * Writes the chat-activity timestamp to the friend or broadcast row and to the official
		 * row with the same pin.
		 */
		public boolean updateLastChatActivity( String pin, String convkey, long timestamp, boolean ignoreQueue )
		{
			SQLiteDatabase db;
			long nres1 = 0;
			long nres2 = 0;
			long nres3 = 0;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues insertValues = new ContentValues();
			insertValues.put(LASTCHATACTIVITY, timestamp);

			// More than one comma-separated pin means a broadcast, which is found by convkey.
			String[] parts = pin.split(",");

			if (parts.length>1) {
				nres1 = db.update(FRIENDBCASTLIST_TABLE_NAME, insertValues, BROADCASTID    +"='"+convkey+"'", null);
			}
			else{
				nres1 = db.update(FRIENDLIST_TABLE_NAME, insertValues, FRIENDPIN + "='" + pin + "'", null);
			}

			// The official table is updated by pin in every case, so the same pin may update both
			// a friend row and an official row.
			nres2 = db.update(OFFICIAL_TABLE_NAME, insertValues, FRIENDPIN	+ "='" + pin + "'", null);

			if ( ignoreQueue )
			{
				if ( timestamp == 0 )
				{
					ContentValues theValues = new ContentValues();

					theValues.put(LASTDELIVERYSTATUS, CatfishRESTAPI.MessageDeliveryStatus.UNDEFINED.ordinal());

					nres3 = db.update(EXTERNAL_CONTACT_TABLE_NAME, theValues, USERPIN + "='" + pin + "'", null);
				}
			}

			Log.d(TAG,"updateLastChatActivity:"+pin+", timestamp:"+timestamp+" "+nres1+" "+nres2+" "+nres3);

			// Only the official update decides the result; friend and broadcast updates are just
			// logged.
			return ( nres2 > 0 );
		}

	/**
	 * update the last message of an external contact and increase its unread count
	 *
	 * param @lastMsg
	 * param @theCommID:userpin
	 */
	public boolean updateLastMessagePhoneContact(final String lastMsg, final String theCommID, final long msgseq, final int deliverystatus)
	{
		// Records an external contact's last message and raises its unread count; true when the
		// row was updated.
		Log.d(TAG, ">>> updateLastMessagePhoneContact:" + theCommID + " " + lastMsg);

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) 	return false;

		//update unread count
		db.execSQL("UPDATE " + EXTERNAL_CONTACT_TABLE_NAME + " SET " + UNREADCOUNT + " = " + UNREADCOUNT + " + 1 WHERE " + USERPIN + "='" + theCommID + "'");

		// The unread count is raised in SQL before the message fields are written.
		ContentValues insertValues = new ContentValues();

		insertValues.put(LASTMESSAGE, lastMsg);
		insertValues.put(LASTMESSAGESEQ, msgseq);
		insertValues.put(LASTDELIVERYSTATUS, deliverystatus);

		int nres = db.update(EXTERNAL_CONTACT_TABLE_NAME, insertValues, USERPIN + "='" + theCommID + "'", null);

		return (nres > 0);
	}

		/**
		 * Sets only the delivery status of an external contact's last message.
		 */
		public boolean updateLastMessagePhoneContactDeliveryMessageStatus(final String userPIN, final int theDeliveryStatus)
		{
			Log.d(TAG, ">>> updateLastMessagePhoneContactDeliverMessageStatus:" + userPIN + " " + theDeliveryStatus);

			SQLiteDatabase		theDB;

			if ((theDB = this.getDB()) == null) 	return false;

			ContentValues theValues = new ContentValues();

			theValues.put( LASTDELIVERYSTATUS, theDeliveryStatus );

			int nRet = theDB.update( EXTERNAL_CONTACT_TABLE_NAME, theValues, USERPIN + "='" + userPIN + "'", null );

			return ( nRet > 0 );
		}
    
	/**
	 * Records a friend's last status change time.
	 */
	public boolean updateLastStatusChange( String theLastChangePin, long timestamp )
	{
		SQLiteDatabase		theDB;
		long nres = 0;
		
		if ((theDB = this.getDB()) == null) 	return false;
		
		ContentValues theValues = new ContentValues();

		// Writes only when the timestamp is non-zero and the friend has no chat activity;
		// getLastChatActivity also gives 0 for a missing row.
		if (( timestamp != 0 ) && ( getLastChatActivity( theLastChangePin ) == 0 ))
		{
			theValues.put( LASTSTATUSUPDATE, timestamp );

			int nRet = theDB.update( FRIENDLIST_TABLE_NAME, theValues, FRIENDPIN + "='"+theLastChangePin+"'", null);
			
			if ( nRet > 0 )
				nres = 1;
		}
		
		return (nres>0);
	}
	
	/**
	 * Sets the requester's name on a stored request and returns the rows updated.
	 */
	public int updateNewFriendRequest(String theReqPin, String theReqName, int nTypeID) {
		SQLiteDatabase		theDB;
		
		if ((theDB = this.getDB()) == null) 	return 0;
		
		ContentValues theValues = new ContentValues();

		theValues.put( SENDERNAME, theReqName );

		// A type id of 0 leaves the stored message type unchanged.
		if ( nTypeID != 0 )
			theValues.put( MESSAGETYPE, nTypeID );

		return theDB.update( REQUESTFRIEND_TABLE_NAME, theValues, SENDERPIN + "='"+theReqPin+"'", null );    	
	}

	/**
	 * Updates the name and nic username of an official; null or empty values leave that column as
	 * it is.
	 */
	public boolean updateOfficialName( final String pin, final String officialName, final String niknamw )
	{
		if (( officialName == null ) && ( niknamw == null ))
			return false;

		SQLiteDatabase db;

		if ((db = this.getDB()) == null) 	return false;

		ContentValues values = new ContentValues();

		// If both values are empty the ContentValues stay empty, and SQLiteDatabase.update rejects
		// empty values with IllegalArgumentException.
		if ( officialName != null )
		{
			if ( !officialName.isEmpty() )
				values.put( FRIENDNAME, officialName );
		}

		if ( niknamw != null )
		{
			if ( !niknamw.isEmpty() )
				values.put( NIC_USERNAME, niknamw );
		}

		int nRet = db.update( OFFICIAL_TABLE_NAME, values, FRIENDPIN + "='" + pin + "'", null );

		Log.d( TAG, "updateOfficialName:" + pin + ", " + officialName + ", " + niknamw );

		return ( nRet > 0 );
	}

	/**
	 * Sets the recipient name of a pending request from the message object.
	 */
	public boolean updatePendingRequest( final CatfishMessageObject catfishMsgObj )
		{
			SQLiteDatabase		theDB;

			if ((theDB = this.getDB()) == null) 	return false;

			ContentValues theValues = new ContentValues();

			theValues.put( RECIPIENTNAME, catfishMsgObj.recipientname );

			int nRet = theDB.update( PENDINGREQUEST_TABLE_NAME, theValues, RECIPIENT + "='" + catfishMsgObj.recipient + "'", null );

			return ( nRet > 0 );
		}

	/**
	 * Sets the recipient name of a pending request and, when nTypeID is non-zero, its message
	 * type.
	 */
	public boolean updatePendingRequest(String theReqPin, String theReqName, int nTypeID)
	{
		SQLiteDatabase		theDB;

		if ((theDB = this.getDB()) == null) 	return false;
		
		ContentValues theValues = new ContentValues();

		theValues.put( RECIPIENTNAME, theReqName );

		if ( nTypeID != 0 )
			theValues.put( MESSAGETYPE, nTypeID );

		int nRet = theDB.update( PENDINGREQUEST_TABLE_NAME, theValues, RECIPIENT + "='"+theReqPin+"'", null);
		
		return ( nRet > 0 );	
	}

		/**
		 * Updates name, status and status sequence of the external contact matching the sender
		 * pin.
		 */
		public boolean updatePhoneContactProfile(CatfishMessageObject catfishMsg)
		{
			Log.d(TAG, ">>> updatePhoneContactProfile:" + catfishMsg.senderpin);

			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues insertValues = new ContentValues();

			insertValues.put( RECIPIENTNAME, catfishMsg.username );
			insertValues.put( STATUS, catfishMsg.userstatus );
			insertValues.put( STATUSSEQ, catfishMsg.object_sequence );
			// The source type becomes CONTACT_PHONE, so the contact moves into the phone-type
			// lists.
			insertValues.put( TYPE, CONTACT_PHONE );

			int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, insertValues, USERPIN + "='" + catfishMsg.senderpin + "'", null );

			return ( nres > 0 );
		}

		/**
		 * Stores a profile tag on an external contact.
		 */
		public boolean updatePhoneContactProfileTag( final String profileTag, final String pin )
		{
			Log.d(TAG, ">>> updatePhoneContactProfileTag:" + profileTag);

			SQLiteDatabase db;

			if ((db = this.getDB()) == null) 	return false;

			ContentValues insertValues = new ContentValues();

			insertValues.put( PROFILETAG, profileTag );

			int nres = db.update( EXTERNAL_CONTACT_TABLE_NAME, insertValues, USERPIN + "='" + pin + "'", null );

			return ( nres > 0 );
		}


	/**
	 * Recomputes the like count of a friend's current status and optionally toggles the user's own
	 * like, then broadcasts the result.
	 */
	public boolean updateStatusLike(CatfishMessageObject catfishObjMsg,boolean thename) {

		SQLiteDatabase db;
		long nres = 0;

		if ((db = this.getDB()) == null)
			return false;
		CatfishDataStorage cds = new CatfishDataStorage(mContext);

		Cursor cursor = null;

		// Matches owner and status sequence, so likes for a status the friend has since replaced
		// find no row and nothing is written.
		String sqlstmt = "SELECT "+LIKESTATUS+","+MELIKETHIS+" FROM "+FRIENDLIST_TABLE_NAME+" WHERE "+FRIENDPIN
				+" ='"+catfishObjMsg.object_owner+"' AND "+STATUSSEQ+" ='"+catfishObjMsg.object_sequence+"'";
		cursor = db.rawQuery(sqlstmt, null);
		Log.d(TAG, "query get friend count : "+sqlstmt);

        if (cursor.moveToFirst()) {  //cek likestatus
			Log.d(TAG, "UPDATESTATUSLIKE: FOUND: UPDATING DB");
			cursor.moveToFirst();
			int idxLike = cursor.getInt(cursor.getColumnIndex(LIKESTATUS));
			int idxMEikethis = cursor.getInt(cursor.getColumnIndex(MELIKETHIS));
			Log.d(TAG, "UPDATESTATUSLIKE: COUNT="+String.valueOf(idxLike));

			Cursor x = cds.getResponseLikeList("sl:"+catfishObjMsg.object_owner+":"+catfishObjMsg.object_sequence);

			// The new count is the number of stored responses under "sl:<owner>:<sequence>" plus
			// the message parsed as an integer: 3 responses and "1" give 4. A non-numeric message
			// throws NumberFormatException.
			idxLike = x.getCount() + Integer.parseInt(catfishObjMsg.message);
			x.close();

			Log.d(TAG, "UPDATESTATUSLIKE: COUNT="+String.valueOf(idxLike)+": UPDATE");
			// With thename, the user's own like flips between 0 and 1; otherwise it keeps its
			// stored value.
			if (thename) {
				if (idxMEikethis == 0)
					idxMEikethis = 1;

				else
					idxMEikethis = 0;
			}

			ContentValues values = new ContentValues();
			values.put(LIKESTATUS, idxLike);
			values.put(MELIKETHIS, idxMEikethis);

			nres = db.update(FRIENDLIST_TABLE_NAME, values, FRIENDPIN	+ " ='" + catfishObjMsg.object_owner + "' AND "+STATUSSEQ
					+" ='"+catfishObjMsg.object_sequence+"'", null);
			// Listeners for this action receive the new count, the own-like flag and the owner
			// pin.
			Intent intent = new Intent("com.bradera.ui.STATUSLIKERESULT");
			intent.putExtra("likestatus", idxLike);
			intent.putExtra("melikethis", idxMEikethis);
			intent.putExtra("cek", "notme");
			intent.putExtra("pin", catfishObjMsg.object_owner);
			mContext.sendBroadcast(intent);


		} else {
			Log.d(TAG, "UPDATESTATUSLIKE: NOT FOUND");
		}

		cursor.close();

		return (nres > 0);
	}
	
	/**
	 * Keeps category 1's stored count equal to the total number of friends, whatever its member
	 * rows hold.
	 */
	private void refreshCategoryFizz(){
		SQLiteDatabase theDB;

		if ((theDB = this.getDB()) == null)	return;

		ContentValues theValues = new ContentValues();

		Cursor theCursor = theDB.query(FRIENDLIST_TABLE_NAME, null, null, null, null, null, null);
		// The count comes from a full friendlist cursor, so blacklisted friends are included.
		theValues.put(GROUPFRIENDCOUNT, theCursor.getCount());
		theCursor.close();
		theDB.update(GROUP_CONTACT_TABEL_NAME, theValues, "_id ='1'", null);
	}
}
