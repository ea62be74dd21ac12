package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.pool.PoolDataStorage;
import com.bradera.setting.CatfishPreferences;
import com.bradera.util.Log;

import java.io.File;

public class CatfishDataStorage {

	private Context mContext;

	/**
	 * Writes one recentupdates row for a friend or own status, comment, like, name or photo
	 * message. Stored action codes are UpdateRecent ordinals, so reordering that enum changes
	 * their meaning. Any other type returns false with the table untouched.
	 */
	public boolean addRecentupdates(CatfishMessageObject msgObject) {
		if (msgObject.senderpin == null) {
			Log.e("CatfishDataStorage", "addRecentupdates: invalid senderpin: null");
			return false;
		}
		
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}
		
		FriendListDataStorage mFriendListStorage = new FriendListDataStorage(mContext);
		
		long friend_status_seq = mFriendListStorage.getFriendStatusSequence(msgObject.senderpin);
		String friend_status = mFriendListStorage.getFriendStatus(msgObject.senderpin);
		String sender = msgObject.senderpin;
		String recipient = msgObject.recipient;
		
		Log.d("CatfishDataStorage", "senderpin : " + msgObject.senderpin
				+ " recipient :" + msgObject.recipient + " object owner : "
				+ msgObject.object_owner + " message type : "
				+ msgObject.messagetype);

		boolean ismine;
		String senderName;
		String recipientName;
		// Only a message both sent and received by the user counts as the user's own, and its
		// names stay empty.
		if (msgObject.senderpin.equals(CatfishService.getUserPIN())
				&& msgObject.recipient.equals(CatfishService.getUserPIN())) {
			senderName = "";
			recipientName = "";
			ismine = true;
		} else {
			senderName = mFriendListStorage.getFriendName(sender);
			recipientName = mFriendListStorage.getFriendName(recipient);
			ismine = false;
		}
		
		int likecount = 0;
		int status_count = 0;
		int user_like = 0;
		int user_comment = 0;
		int new_comment = 0;
		int new_like = 0;

		String action = "";
		String recipientStatus = null;
		String mainMessage = "";

		int recactioncode = 0;

		long rcvtimestamp = msgObject.rcvtimestamp;

		ContentValues values = new ContentValues();

		Log.d("CatfishDataStorage", "addRecentupdates : " + msgObject.messagetype);
		switch (msgObject.messagetype) {
		case STATUSUPDT: {
			Log.d("CatfishDataStorage", "STATUSUPDT: userpin: " + msgObject.userpin
					+ ", senderpin: " + msgObject.senderpin + ", recipient: "
					+ msgObject.recipient + ", objowner: "
					+ msgObject.object_owner + ", objseq: "
					+ msgObject.object_sequence);
			/**
			 * delete if any action for that object
			 */

			String sWhere;

			// Status rows are keyed by the sender, so the sender's earlier status row is replaced.
			recipient = msgObject.senderpin;
			sWhere = "recrecipient = ? AND recactioncode = "
					+ CatfishService.UpdateRecent.STATUSUPDT.ordinal();
			db.delete("recentupdates", sWhere, new String[] { String.valueOf(recipient) });

			action = msgObject.message;
			recactioncode = CatfishService.UpdateRecent.STATUSUPDT.ordinal();
			recipientStatus = msgObject.message;
			recipientName = senderName;
			mainMessage = friend_status;
			break;
		}
		case STATUSCOMMENT: {
			Log.d("CatfishDataStorage","STATUSCOMMENT: userpin: " + msgObject.userpin + ", senderpin: "+ msgObject.senderpin + ", recipient: " +msgObject.recipient
					+ ", objowner: " + msgObject.object_owner+ ", objseq: " + msgObject.object_sequence);

			/**
			 * delete if any action for that object
			 */

			String sWhere;
			// Comment rows are keyed by the status owner and replace both friend and own status
			// rows for that owner.
			recipient = msgObject.object_owner;

			user_like = isMeLike(recipient);

			sWhere = "recrecipient = " + DatabaseUtils.sqlEscapeString(String.valueOf(recipient))
					+ " AND (recactioncode = "
					+ CatfishService.UpdateRecent.STATUSUPDT.ordinal() + " OR recactioncode = "
					+ CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal() + ")";
			// The link preview is saved into values before the delete, because the delete removes
			// the row it is read from; the same values are then used by the insert below.
			saveAvailableLinkPreviewRecentUpdates(db, values, sWhere);
			db.delete("recentupdates", sWhere, null);

			if (msgObject.is_userComment)
				user_comment = 1;
			else
				user_comment = 0;
			// new_comment is always the inverse of user_comment.
			new_comment = msgObject.is_userComment ? 0 : 1;
			likecount = mFriendListStorage.getLIkeCount(msgObject);
			status_count = getStatusCount(msgObject.conversation_key);
			// The user's own comment adds one to the stored count, so 3 stored comments are
			// written as 4.
			status_count += (user_comment == 1) ? 1 : 0;
			Log.d("CatfishDataStorage", "status count : " + status_count + " friend name :"
					+ senderName + " sender pin : " + msgObject.object_owner);
			friend_status_seq = msgObject.object_sequence;

			senderName = mFriendListStorage.getFriendName(msgObject.senderpin);
			if (msgObject.object_owner.equals(CatfishService.getUserPIN())) {
				CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
				recipientName = catfishPreferences.getString("username", "");
				recipientStatus = catfishPreferences.getString("userstatus", "");
			} else {
				recipientName = mFriendListStorage
						.getFriendName(msgObject.object_owner);
				recipientStatus = mFriendListStorage.getFriendStatus(msgObject.object_owner);
			}
			action = mContext.getResources().getString(mContext.getResources().getIdentifier(
					"rac_friend_statusupdate", "string", "com.bradera"));
			recactioncode = CatfishService.UpdateRecent.STATUSUPDT.ordinal();
			mainMessage = msgObject.message;
			new_like = 0;
			break;
		}
		case STATUSLIKE: {
			/**
			 * delete if any status update for that object
			 */

			String sWhere;
			likecount = mFriendListStorage.getLIkeCount(msgObject);

			if (ismine) {
				Log.d("CatfishDataStorage", "STATUSLIKE ismine");
				sWhere = "recactioncode = " + CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal();
				saveAvailableLinkPreviewRecentUpdates(db, values, sWhere);
				// When no SELFSTATUSUPDT row was removed, the user's own STATUSUPDT row, matched
				// by recuserpin, is removed instead.
				if (db.delete("recentupdates", sWhere, null) <= 0) {
					Log.d("CatfishDataStorage", "STATUSLIKE not success first:" + sWhere);
					sWhere = "recactioncode = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal()
							+ " AND recuserpin = " + "'"
							+ CatfishService.getUserPIN() + "'";
					saveAvailableLinkPreviewRecentUpdates(db, values, sWhere);
					if (db.delete("recentupdates", sWhere, null) <= 0)
						Log.d("CatfishDataStorage", "STATUSLIKE not success second:" + sWhere);
				}

				CatfishPreferences commonPrefs = CatfishService.getCatfishPreferences();
				recipientStatus = commonPrefs.getString("userstatus", "");
				action = recipientStatus;
				recactioncode = CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal();
				friend_status_seq = commonPrefs.getLong("userstatus_seq", 0L);

				if (msgObject.is_userLike == 1)
					likecount++;
				else
					likecount--;
				user_like = 0;
			} else {
				Log.d("CatfishDataStorage", "STATUSLIKE notmine");
				recactioncode = CatfishService.UpdateRecent.STATUSUPDT.ordinal();
				recipientStatus = mFriendListStorage.getFriendStatus(msgObject.recipient);
				action = mContext.getResources().getString(mContext.getResources().getIdentifier(
						"rac_friend_statusupdate", "string", "com.bradera"));
				friend_status_seq = mFriendListStorage.getFriendStatusSequence(msgObject.recipient);

				// is_userLike 1 adds a like by the user, 2 removes it, and any other value removes
				// one like while keeping the user's stored like flag.
				if (msgObject.is_userLike == 1) {
					likecount++;
					user_like = 1;
				} else if (msgObject.is_userLike == 2) {
					user_like = 0;
					likecount--;
				} else {
					user_like = isMeLike(recipient);
					likecount--;
				}

				sWhere = "recrecipient = " + DatabaseUtils.sqlEscapeString(String.valueOf(recipient))
						+ " AND recactioncode = "
						+ CatfishService.UpdateRecent.STATUSUPDT.ordinal();
				saveAvailableLinkPreviewRecentUpdates(db, values, sWhere);
				db.delete("recentupdates", sWhere, null);
			}

			user_comment = isMeComment(msgObject.object_sequence);
			// Only a count of exactly -1 is clamped back to 0, so a stored count of 0 minus one
			// like is written as 0.
			likecount = (likecount == -1) ? 0 : likecount;
			// new_like is 1 only when this is not the user's own like and message parses above
			// zero; a non-numeric message throws NumberFormatException here.
			new_like = (msgObject.is_userLike != 1
					&& Integer.parseInt(msgObject.message) > 0) ? 1 : 0;

			// String.replace swaps every "sl" in the key for "sc", so a like key such as "sl_x"
			// reads the comment count stored under "sc_x".
			String conv_key = msgObject.conversation_key.replace("sl", "sc");
			status_count = getStatusCount(conv_key);
			Log.d("CatfishDataStorage", "like conversation key : " + conv_key
					+ "status count : " + status_count + " "
					+ friend_status_seq);
			senderName = msgObject.username;
			mainMessage = msgObject.message;
			new_comment = 0;

			break;
		}
		case USERNAMEUPDT: {
			sender = msgObject.senderpin;
			action = msgObject.message;
			recipient = msgObject.senderpin;
			recipientName = msgObject.message;
			senderName = msgObject.username;
			recipientStatus = friend_status;
			recactioncode = CatfishService.UpdateRecent.USERNAMEUPDT.ordinal();
			mainMessage = msgObject.message;
			/**
			 * delete the recent update with the same action before add it
			 */
			deleteRecentUpdateBySenderPin(db, msgObject.senderpin, recactioncode);
			break;
		}
		case PHOTOUPDT: {
			recactioncode = CatfishService.UpdateRecent.PHOTOUPDT.ordinal();
			recipientStatus = msgObject.senderpin;
			action = "";
			if (!ismine) {
				Log.d("CatfishDataStorage",
						"addRecentupdates PHOTOUPDT Friend: "
								+ msgObject.rcvtimestamp + " "
								+ msgObject.sequence);
				// Only a friend's photo update takes the message sequence; the user's own keeps
				// the sequence read from the friend list.
				friend_status_seq = msgObject.sequence;
			}

			/**
			 * delete the recent update with the same action before add it
			 */
			deleteRecentUpdateBySenderPin(db, msgObject.senderpin, recactioncode);
			recipient = sender;
			recipientName = senderName;
			mainMessage = friend_status;
			break;
		}
		default:
			return false;
		}// end swith

		/* Get the name/status */
		String temp = recipient;
		
		// An alias replaces the name; null, empty and the literal text "null" skip the lookup.
		if (temp != null && !temp.isEmpty() && !temp.equals("null")) {
			String aliasName = mFriendListStorage.getFriendAlias(temp);
			if (aliasName != null && !aliasName.isEmpty())
				recipientName = aliasName;
		}

		values.put("recuserpin", sender);
		values.put("recusername", senderName);
		
		// recrecipient is left out of the row when recipient is null.
		if(recipient != null)
			values.put("recrecipient", recipient);
		
		values.put("recrecipientname", recipientName);
		values.put("recaction", action);
		values.put("recactioncode", recactioncode);
		values.put("recstatus", recipientStatus);

		values.put("rectimestamp", rcvtimestamp);

		values.put("reclikecount", likecount);
		Log.d("CatfishDataStorage", "comment count : " + status_count);
		values.put("recstatcount", status_count);
		values.put("recisuserlike", user_like);
		values.put("recisusercomment", user_comment);
		values.put("recmessage", mainMessage);
		values.put("recstatusseq", friend_status_seq);
		values.put("recnewcomment", new_comment);
		values.put("recnewlike", new_like);

		long nRow = db.insert("recentupdates", null, values);
		Log.d("CatfishDataStorage", "end addRecentupdates : " + nRow + " " + recactioncode + " "
				+ rcvtimestamp);

		// insert returns -1 on failure, so any non-positive id is reported as false.
		if (nRow <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces the row for this user and action code. Returns false when the friend name is
	 * unknown. recstatusseq takes the timestamp. A delete that matches nothing is only logged.
	 */
	public boolean addRecentupdates(String user_pin, int actioncode,
									String action, long timestamp) {
		FriendListDataStorage mFriendListStorage = new FriendListDataStorage(mContext);
		String username = mFriendListStorage.getFriendName(user_pin);
		if (username == null) {
			return false;
		}
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}
		String sWhere = "recuserpin = ? AND recactioncode = " + actioncode;
		long nCount = db.delete("recentupdates", sWhere, new String[] { String.valueOf(user_pin) });

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE  recentupdate");
		}
		ContentValues values = new ContentValues();
		values.put("recrecipient", user_pin);
		values.put("recrecipientname", username);
		values.put("recuserpin", user_pin);
		values.put("recusername", username);
		values.put("recaction", action);
		values.put("recactioncode", actioncode);
		values.put("rectimestamp", timestamp);
		values.put("recstatusseq", timestamp);

		long nRow = db.insert("recentupdates", null, values);

		Log.d("CatfishDataStorage", "---DATASTORAGE: insert" + (nRow > 0));

		if (nRow <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only one pool description row exists overall, whatever the topic. recuserpin holds the topic
	 * key and recusername the pool title.
	 */
	public boolean addRecentupdatesPoolDesc(CatfishMessageObject msgObject) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		CatfishService.getCatfishPreferences().getString("username", "");
		String sWhere = "recactioncode = " + CatfishService.UpdateRecent.POOLDESCUPDT.ordinal();

		long nCount = db.delete("recentupdates", sWhere, null);

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE "
					+ msgObject.senderpin + " recentupdate");
		}

		PoolDataStorage poolDataStorage = new PoolDataStorage(mContext);
		String title = poolDataStorage.getTitle(msgObject.topic_key);

		ContentValues values = new ContentValues();

		values.put("recuserpin", msgObject.topic_key);
		values.put("recusername", title);
		values.put("recaction", msgObject.message);
		values.put("recactioncode", CatfishService.UpdateRecent.POOLDESCUPDT.ordinal());
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());

		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Keeps a single pool photo row, with the image path stored in recaction.
	 */
	public boolean addRecentupdatesPoolPhoto(CatfishMessageObject msgObject) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		CatfishService.getCatfishPreferences().getString("username", "");
		String sWhere = "recactioncode = " + CatfishService.UpdateRecent.POOLPHOTOUPDT.ordinal();

		long nCount = db.delete("recentupdates", sWhere, null);

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE "
					+ msgObject.senderpin + " recentupdate");
		}

		PoolDataStorage poolDataStorage = new PoolDataStorage(mContext);
		String title = poolDataStorage.getTitle(msgObject.topic_key);

		ContentValues values = new ContentValues();

		values.put("recuserpin", msgObject.topic_key);
		values.put("recusername", title);
		values.put("recaction", msgObject.image_path);
		values.put("recactioncode", CatfishService.UpdateRecent.POOLPHOTOUPDT.ordinal());
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());

		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Keeps a single pool title row, with the new title stored in recaction.
	 */
	public boolean addRecentupdatesPoolTitle(CatfishMessageObject msgObject) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		CatfishService.getCatfishPreferences().getString("username", "");
		String sWhere = "recactioncode = " + CatfishService.UpdateRecent.POOLTITLEUPDT.ordinal();

		long nCount = db.delete("recentupdates", sWhere, null);

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE "
					+ msgObject.senderpin + " recentupdate");
		}

		PoolDataStorage poolDataStorage = new PoolDataStorage(mContext);
		String title = poolDataStorage.getTitle(msgObject.topic_key);

		ContentValues values = new ContentValues();

		values.put("recuserpin", msgObject.topic_key);
		values.put("recusername", title);
		values.put("recaction", msgObject.message);
		values.put("recactioncode", CatfishService.UpdateRecent.POOLTITLEUPDT.ordinal());
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());

		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * recusername and recaction carry the old name and recrecipientname the new one from message.
	 */
	public boolean addRecentupdatesSelfName(CatfishMessageObject msgObject) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		String old_name = msgObject.old_username;
		String sWhere = "recactioncode = "
				+ CatfishService.UpdateRecent.SELFUSERNAMEUPDT.ordinal();

		long nCount = db.delete("recentupdates", sWhere, null);

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE "
					+ msgObject.senderpin + " recentupdate");
		}

		ContentValues values = new ContentValues();

		values.put("recuserpin", msgObject.senderpin);
		values.put("recusername", old_name);
		values.put("recrecipient", msgObject.senderpin);
		values.put("recrecipientname", msgObject.message);
		values.put("recaction", old_name);
		values.put("recactioncode", CatfishService.UpdateRecent.SELFUSERNAMEUPDT.ordinal());
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());
		values.put("recstatusseq", CatfishRESTAPI.uniqueMonotonicSequence());
		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Keeps a single own photo row, named from the stored username.
	 */
	public boolean addRecentupdatesSelfPhoto() {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		String sWhere = "recactioncode = "
				+ CatfishService.UpdateRecent.SELFPHOTOUPDT.ordinal();

		long nCount = db.delete("recentupdates", sWhere, null);

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE  recentupdate");
		}

		CatfishPreferences commonPrefs = CatfishService.getCatfishPreferences();
		String myOwnUsername = commonPrefs.getString("username", "");

		ContentValues values = new ContentValues();

		values.put("recuserpin", CatfishService.getUserPIN());
		values.put("recrecipient", CatfishService.getUserPIN());
		values.put("recrecipientname", myOwnUsername);
		values.put("recusername", myOwnUsername);
		values.put("recaction", "");
		values.put("recactioncode", CatfishService.UpdateRecent.SELFPHOTOUPDT.ordinal());
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());
		values.put("recstatusseq", CatfishRESTAPI.uniqueMonotonicSequence());
		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Replaces both friend and own status rows for userpin; the message sequence serves as both
	 * timestamp and status sequence.
	 */
	public boolean addRecentupdatesSelfStatus(CatfishMessageObject msgObject) {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}

		CatfishPreferences commonPrefs = CatfishService.getCatfishPreferences();
		String myOwnUsername = commonPrefs.getString("username", "");
		String sWhere = "recrecipient = ? AND (recactioncode = "
				+ CatfishService.UpdateRecent.STATUSUPDT.ordinal()
				+ " OR recactioncode = " + CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal() + ")";
		long nCount = db.delete("recentupdates", sWhere, new String[] { String.valueOf(msgObject.userpin) });

		if (nCount <= 0) {
			Log.e("CatfishDataStorage", "---DATASTORAGE: FAIL TO DELETE "
					+ msgObject.senderpin + " recentupdate");
		}

		Log.d("CatfishDataStorage", "SelfStatus:" + msgObject.sequence + " " + msgObject.message);
		ContentValues values = new ContentValues();

		values.put("recrecipient", msgObject.userpin);
		values.put("recrecipientname", myOwnUsername);

		values.put("recuserpin", msgObject.userpin);
		values.put("recusername", myOwnUsername);

		values.put("recuserpin", msgObject.userpin);
		values.put("recusername", myOwnUsername);
		values.put("recaction", msgObject.message);
		values.put("recstatus", msgObject.message);
		values.put("recactioncode", CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal());
		values.put("rectimestamp", msgObject.sequence);
		values.put("recstatusseq", msgObject.sequence);
		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Does nothing when no database is available.
	 */
	public void beginTransaction() {
		SQLiteDatabase db = getDB();
		if (db != null) {
			db.beginTransaction();
		}
	}

	/**
	 * Returns 0 when the database is missing or no earlier message exists.
	 */
	public long checkMessageAtTop(String conversationKey, long limitId,
								  boolean isGroup) {
		long lastMsgId = 0;
		String query, sOrderBy;
		SQLiteDatabase db = getDB();
		if (db == null) {
			return lastMsgId;
		}
		if (isGroup) {
			query = "convkey = ? AND sequence<" + limitId;
			sOrderBy = "sequence DESC";
		} else {
			query = "convkey = ? AND timestamp<" + limitId;
			sOrderBy = "_id";
		}

		Cursor messagesCursor = db.query("messages", null, query,
				new String[] { String.valueOf(conversationKey) }, null, null, sOrderBy);
		if (messagesCursor != null && messagesCursor.getCount() > 0) {
			messagesCursor.moveToLast();
			// With groups the rows run by sequence DESC, so the last row is the lowest sequence
			// below limitId; for example sequences 40, 70 and 90 under a limit of 100 give 40.
			// Otherwise the last row is the highest _id with timestamp below limitId.
			lastMsgId = messagesCursor.getLong(messagesCursor
					.getColumnIndex("sequence"));
			messagesCursor.close();

			Log.d("CatfishDataStorage", "... checkMessageAtTop found: " + lastMsgId + " " + isGroup);
		} else {
			Log.d("CatfishDataStorage", "... checkMessageAtTop : " + conversationKey + " "
					+ limitId + ", already AT-TOP " + isGroup);
		}
		return lastMsgId;
	}

	/**
	 * Trims the nic_profile cache by one row per call, and only once it holds 10 or more rows.
	 * With 12 rows one call leaves 11. Returns true only if a row was deleted.
	 */
	public boolean checkNDeleteNicProfileCache() {
		SQLiteDatabase db = getDB();
		if (db == null) {
			return false;
		}
		String sWhere = null;
		Cursor mCursor = db.query("nic_profile", null, sWhere, null, null, null, "timestamp ASC");
		int retRowCount =0;
		//no of objects more than 10. set the limit to 10 nics
		if(mCursor.getCount() >= 10) {

			mCursor.moveToFirst();
			String nic = mCursor.getString(mCursor.getColumnIndex("nic"));
			// The oldest profile's photo file goes together with its row.
			File delTagImgFile = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, nic);
			if(delTagImgFile != null) {
				delTagImgFile.delete();
			}
			// Every row sharing the oldest timestamp matches, so more than one row can be removed.
			sWhere="timestamp = '"+mCursor.getInt(mCursor.getColumnIndex("timestamp"))+"'";
			retRowCount = db.delete("nic_profile", sWhere, null);
		}
		if(retRowCount > 0)
			return true;
		return false;
	}

}
