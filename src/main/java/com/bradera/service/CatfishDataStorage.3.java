package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import com.bradera.util.Log;

import java.io.File;

/**
 * Local database storage for chat conversations, messages and recent updates.
 */
public class CatfishDataStorage {
	private Context mContext;

	/**
	 * Deletes the conversation "pin:owner" plus every message owned by owner. Returns the number
	 * of rows removed, or 0 with no database.
	 */
	public int deleteAllConversations(String pin, String owner ){
		SQLiteDatabase db = getDB();
		String convkey = pin + ":" + owner;

		if (db == null)
			return 0;
		return db.delete("messages", "convkey = ? OR objownerpin= ?", new String[]{convkey, String.valueOf(owner)});
	}

	/**
	 * Empties recentupdates. Returns false only when there is no database.
	 */
	public boolean deleteAllRecentUpdates(){
		SQLiteDatabase db = getDB();
		if(db == null)
			return false;
		db.delete("recentupdates", null, null);
		return true;
	}

	/**
	 * An official entry for the recipient is removed first. A failure there is only logged, and
	 * the messages are deleted anyway.
	 */
	public boolean deleteChatConversation(CatfishMessageObject cfo)
	{

		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		if(friendListDataStorage.isOfficialExists(cfo.recipient))
		{
			if(!friendListDataStorage.deleteOfficial(cfo.recipient)){
				Log.d("CatfishDataStorage", "fail to delete official: "+ cfo.recipient);
			}else {
				Log.d("CatfishDataStorage", "official: "+ cfo.recipient+":deleted");
			}
		}
		return deleteChatConversation(cfo.conversation_key);
	}

	/**
	 * Returns true once the existence check and database lookup pass, even if the delete removes
	 * no rows.
	 */
	public boolean deleteChatConversation(String convkey)
	{
		Log.d("CatfishDataStorage","TO DELETE CHAT: convkey="+convkey);

		if (!isChatConversationExists(convkey))
			return false;

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		int result = db.delete("messages", "convkey = ?", new String[]{String.valueOf(convkey)});
		Log.d("CatfishDataStorage","DELETE CHAT: convkey="+convkey+", "+result+  " DELETED" );
		return true;
	}

	public boolean deleteChatConversationAllOutofDate(long currentMilisecond)
	{
		Log.d("CatfishDataStorage","deleteChatConversationAllOutofDate TO DELETE CHAT: out of date");

		SQLiteDatabase db = getDB();
		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int dataOutOfDateValue = -1;
		boolean todelete = false;
		long deleteTimesValue = 0L;

		if (db == null)
			return false;
		try {
			// A value stored under a non-int type is removed, and the value stays -1, so nothing
			// is purged on this run.
			dataOutOfDateValue = prefs.getInt("dataOutOfDate", -1);
		} catch (ClassCastException ce) {
			prefs.edit().remove("dataOutOfDate").commit();
			Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove" );
		}
		// Preference values 1 to 4 pick the retention period. Any other value, including a missing
		// one, deletes nothing but still returns true.
		switch(dataOutOfDateValue){
			case 1:
				deleteTimesValue = currentMilisecond - 259200000L;
				todelete = true;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO TO DELETE CHAT: 3 days");
				break;
			case 2:
				deleteTimesValue = currentMilisecond - 604800000L;
				todelete = true;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: 7 days");
				break;
			case 3:
				deleteTimesValue = currentMilisecond - 1296000000L;
				todelete = true;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: 15 days");
				break;
			case 4:
				// 2592000000 ms is 30 days (30 × 86400000). It exceeds the int maximum of
				// 2147483647, so the L suffix is required. The other cases are 3, 7 and 15 days.
				deleteTimesValue = currentMilisecond - 2592000000L;
				todelete = true;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: 30 days");
				break;
			default:
				todelete = false;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: nothing");
				break;
		}
		// Both deletes run while this log message is built, messages first and then recent
		// updates. Removing or trimming the log call would drop the purge. The cutoff is
		// inclusive.
		if(todelete){
			Log.d("CatfishDataStorage","deleteChatConversationAllOutofDate DELETE CHAT: " +
							"timestamp <= " + deleteTimesValue+
							", "+db.delete("messages", "timestamp <= " + deleteTimesValue, null)+
							" "+db.delete("recentupdates", "rectimestamp <= " + deleteTimesValue, null)+
							" DELETED" +
							" , Current timemilis: "+ System.currentTimeMillis()
			);
			// This must run after the purge. For each active friend, if the chat conversation
			// "userPIN:friendpin" or the status comment conversation "sc:friendpin:statusseq" has
			// no rows left, that friend's activity or unread state is reset.
			Cursor cFriendList = friendListDataStorage.getActiveFriendChat();

			// Any exception is caught here and skips setTransactionSuccessful, so endTransaction
			// rolls back the writes made on this database inside the loop.
			db.beginTransaction();

			try{
				boolean cursornotempty = cFriendList.moveToFirst();
				while(cursornotempty){
					String friendNic  = cFriendList.getString(cFriendList.getColumnIndex("friendpin"));
					//chat CONVERSATION
					Cursor cFriendChatConv = getChatConversation(CatfishService.getUserPIN()+":"+friendNic);

					if( cFriendChatConv != null ){
						if(!cFriendChatConv.moveToFirst()){
							Log.d("CatfishDataStorage","friend with nic "+friendNic+" have no conversation chat, update activity count and unread mesage");
							friendListDataStorage.resetChatActivity(friendNic);
						}
					}
					cFriendChatConv.close();
					//Status Comment CONVERSATION
					long friendStatus = cFriendList.getLong(cFriendList.getColumnIndex("statusseq"));
					Cursor cFriendStatCommConv = getChatConversation("sc:"+friendNic+":"+friendStatus);
					if( cFriendStatCommConv != null ){
						if(!cFriendStatCommConv.moveToFirst()){
							Log.d("CatfishDataStorage","friend with nic "+friendNic+" have no conversation on status comment, update status unread mesage");
							friendListDataStorage.updateFriendStatCommRead(friendNic);
						}
					}
					cFriendStatCommConv.close();
					cursornotempty = cFriendList.moveToNext();
				}
				db.setTransactionSuccessful();
			}catch (Exception e){e.printStackTrace();}
			finally{db.endTransaction();
			}
			cFriendList.close();
		}
		return true;
	}
	public boolean deleteChatConversationAlls(final long currentMilisecond, String type){
		Log.d("CatfishDataStorage","TO DELETE CHAT: out of date");

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		String where;
		// Any type other than "chat" deletes status comment conversations and marks every friend's
		// comments read. Keys starting with "scl" also match 'sc%'. SQLite LIKE ignores ASCII case
		// here. type must not be null.
		if(type.equals("chat")){
			where= " not like 'sc%'";
		}else{
			where= " like 'sc%'";
			//update all friends comment stat read
			friendListDataStorage.updateAllFriendStatCommRead();
		}
		int result = db.delete("messages", "timestamp <= '"+currentMilisecond +"' AND convkey" +where, null);
		Log.d("CatfishDataStorage","DELETE ALL CHAT: " +
						"timestamp <= " + currentMilisecond+
						", "+result+  " DELETED" +
						" , Current timemilis: "+ System.currentTimeMillis()
		);
		return true;
	}

	public boolean deleteChatConversationResponse(String recipient, String prefix)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		// The prefix goes into LIKE, so any % or _ in it acts as a wildcard.
		int result = db.delete("messages", "recipient = ? AND convkey LIKE ?",
				new String[]{String.valueOf(recipient), prefix + "%"});
		Log.d("CatfishDataStorage","DELETE CHAT: convkey=  response"+ result+  " DELETED" );
		return true;
	}

	/**
	 * Removes recent updates with no usable owner pin (null, empty, or the literal text "null") or
	 * with a zero timestamp.
	 */
	public boolean deleteInvalidRecentUpdates()
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		int result = db.delete("recentupdates", "recuserpin IS NULL OR recuserpin = '' OR recuserpin" +
				" = \"null\""+"OR rectimestamp = 0", null);
		Log.d("CatfishDataStorage","deleteInvalidRecentUpdates: delete " +result +" records");
		return true;
	}

	public boolean deleteNicMessage(CatfishMessageObject cfo)
	{
		String convKey = cfo.conversation_key;
		Log.d("CatfishDataStorage","TO DELETE CHAT: convkey="+convKey);

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		// A null key deletes every message whose convkey starts with "nm".
		if (convKey == null) {
			db.delete("messages", "convkey like 'nm%'", null);
			Log.d("CatfishDataStorage","DELETE CHAT: ALL MESSAGE DELETED");
		} else {
			int result = db.delete("messages", "convkey = ?", new String[]{convKey});
			Log.d("CatfishDataStorage","DELETE CHAT: convkey="+convKey+", "+result+  " DELETED" );
		}

		return true;
	}

	public boolean deleteRecipientFromFriend(CatfishMessageObject catfishMessageObject){

		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		if(!friendListDataStorage.isRecipientAFriend(catfishMessageObject)){
			Log.d("CatfishDataStorage","DELETE -RECIPIENT "+catfishMessageObject.recipient+ " NOT FRIEND");
			return false;
		}
		// The friend entry is removed before the database is fetched, so a false return from the
		// null check does not mean the friend entry still exists.
		friendListDataStorage.deleteRecipientFromFriend(catfishMessageObject);
		SQLiteDatabase db = getDB();
		if ( db == null)
			return false;
		//DELETE MESSAGE PART
		db.beginTransaction();
		try
		{
			String convKey = catfishMessageObject.userpin+":"
					+catfishMessageObject.recipient;
			int result = db.delete("messages", "convkey = ?"+
							" OR objownerpin = ?"
					, new String[]{convKey, String.valueOf(catfishMessageObject.recipient)});
			if(result <= 0)
				Log.e("CatfishDataStorage","---DATASTORAGE: FAIL TO DELETE "+catfishMessageObject.recipient+" CONVERSATIONS");
			result = db.delete("recentupdates", "recrecipient = ?",
					new String[]{String.valueOf(catfishMessageObject.recipient)});
			if(result <= 0)
				Log.e("CatfishDataStorage","---DATASTORAGE: FAIL TO DELETE "+catfishMessageObject.recipient+ " RECENT UPDATES");
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
		return true;
	}

	public boolean deleteSenderFromFriend(CatfishMessageObject catfishMessageObject){

		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		if(!friendListDataStorage.isSenderAFriend(catfishMessageObject))
			return false;

		SQLiteDatabase db = getDB();
		if ( db == null)
			return false;

		// Unlike the recipient variant, the database is checked before the friend entry is
		// removed.
		friendListDataStorage.deleteSenderFromFriend(catfishMessageObject);
		//DELETE MESSAGE
		db.beginTransaction();
		try
		{
			String convKey = catfishMessageObject.userpin+":"
					+catfishMessageObject.senderpin;
			int result = db.delete("messages", "convkey = ?"+
							" OR objownerpin = ?"
					, new String[]{convKey, String.valueOf(catfishMessageObject.senderpin)});
			if(result <= 0)
				Log.e("CatfishDataStorage","---DATASTORAGE: FAIL TO DELETE "+catfishMessageObject.senderpin+" CONVERSATIONS");
			result = db.delete("recentupdates", "recrecipient = ?",
					new String[]{String.valueOf(catfishMessageObject.senderpin)});
			if(result <= 0)
				Log.e("CatfishDataStorage","---DATASTORAGE: FAIL TO DELETE "+catfishMessageObject.senderpin+" RECENT UPDATES");
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Always returns true when a database exists, even if no row matched.
	 */
	public boolean deleteSingleChat(CatfishMessageObject cfo){

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		int result = db.delete("messages", "convkey = ? AND sequence= "+cfo.sequence,
				new String[]{String.valueOf(cfo.conversation_key)});

		Log.d("CatfishDataStorage",(result <= 0)?"DELETE SINGLE CHAT:FAIL":"DELETE SINGLE CHAT:SUCCESS");
		return true;
	}

	public boolean deleteSingleNicMessage(CatfishMessageObject cfo)
	{
		String convKey = cfo.conversation_key;
		Log.d("CatfishDataStorage","TO DELETE NIC CHAT: convkey ="+convKey+cfo.sequence);

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		int result = db.delete("messages", "convkey = ? AND sequence= "+cfo.sequence,
				new String[]{String.valueOf(convKey)});
		// Unlike deleteSingleChat, this reports whether a row was actually removed.
		if (result > 0) {
			return true;
		}
		return false;
	}
	public boolean deleteUserMessageWConvKeyForResponse(CatfishMessageObject cfObj, String destinationpin){

		SQLiteDatabase db = getDB();

		if (db == null)
			return false;

		int result = 0;

		if (cfObj.conversation_key == null) {
			// With no key, the reaction conversation key is built as
			// "scl:owner:objectsequence:sender" and written back into the caller's object.
			cfObj.conversation_key = "scl:"+cfObj.object_owner+":"+cfObj.object_sequence+":"+cfObj.senderpin;
		}

		result = db.delete("messages", "convkey=? ", new String[]{cfObj.conversation_key});

		String sql = "SELECT count FROM messages WHERE senderpin = ?";
		// This chain and the dbfield chain below must stay in step. UNLIKE maps to count, FLAG to
		// countflag, PRET to countpret, and every other type to countfunny.
		if(cfObj.messagetype == CatfishRESTAPI.MessageType.UNLIKE)	{}
		else if(cfObj.messagetype == CatfishRESTAPI.MessageType.FLAG)	sql = "SELECT countflag FROM messages WHERE senderpin = ?";
		else if(cfObj.messagetype == CatfishRESTAPI.MessageType.PRET)	sql = "SELECT countpret FROM messages WHERE senderpin = ?";
		else sql = "SELECT countfunny FROM messages WHERE senderpin = ?";
		Cursor unlike = db.rawQuery(
				sql+" AND sequence="+cfObj.object_sequence
				, new String[]{String.valueOf(cfObj.object_owner)});

		String dbfield = "count";
		if(cfObj.messagetype == CatfishRESTAPI.MessageType.UNLIKE) dbfield = "count";
		else if(cfObj.messagetype == CatfishRESTAPI.MessageType.FLAG) dbfield = "countflag";
		else if(cfObj.messagetype == CatfishRESTAPI.MessageType.PRET) dbfield = "countpret";
		else dbfield = "countfunny";

		int cNum = unlike.getColumnIndex(dbfield);
		int curcount = 1;

		unlike.moveToFirst();
		curcount = unlike.getInt(cNum);

		unlike.close();

		ContentValues countState = new ContentValues();
		// The counter on the reacted-to message drops by one, e.g. 5 becomes 4. This happens even
		// when no reaction rows were deleted, since the return value reflects only that delete.
		countState.put(dbfield, (curcount-1));  // Update to this value
		db.update("messages", countState, "senderpin=? AND sequence='"+cfObj.object_sequence+"' ",
				new String[]{String.valueOf(cfObj.object_owner)});

		return (result > 0);
	}
	/**
	 * Returns true only when the file existed and was deleted. A null path or an exception gives
	 * false.
	 */
	public boolean deletethumb(String filepath) {

		boolean deleted = false;
		try
		{
			//delete the thumb file
			if(filepath != null)
			{
				File f = new File(filepath);
				if(f.exists())
				{
					deleted = f.delete();
					Log.d("CatfishDataStorage", "deleted fizzlink thumb file:"+filepath);
				}
			}
		}
		catch(Exception e)
		{
		}
		return deleted;
	}

	/**
	 * Closes a transaction begun elsewhere on the same database. It does nothing without a
	 * database.
	 */
	public void endTransaction()
	{
		SQLiteDatabase db = getDB();
		if (db != null) {
			db.endTransaction();
		}
	}
	public Cursor getAllMultimediaMessage()
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		// A message counts as multimedia if any one of the three file paths is set.
		String where = "imagepath not null or voicefilepath not null or datafilepath not null";
		return db.query(
				"messages"
				, null
				, where
				, null, null,
				null, null);
	}

	public Cursor getAllRecentUpdates()
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		return db.query("recentupdates", null, null, null, null, null, "rectimestamp DESC");
	}
	public Cursor getAllRecentUpdatesUpToId(CatfishMessageObject nicObject)
	{

		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		Cursor sCursor  =null;
		String id_field = nicObject.userpin;
		Log.d("CatfishDataStorage", "getAllRecentUpdatesUpToId - id:"+id_field);

		// The user's own updates are matched on recuserpin, and a friend's on recrecipient.
		if(id_field.equals(CatfishService.getUserPIN())){
			Log.d("CatfishDataStorage", "getAllRecentUpdatesUpToId - myupdate");
			sCursor = db.query("recentupdates", null,"recuserpin=?"
								,new String[]{id_field},null, null,"rectimestamp DESC");
		}else
		{
			Log.d("CatfishDataStorage", "getAllRecentUpdatesUpToId - friendupdate");
			sCursor = db.query("recentupdates", null,"recrecipient=?"
								,new String[]{id_field},null, null,"rectimestamp DESC");
		}
		int _id =0;
		int id = 0;
		if (sCursor.moveToFirst()) {
			_id = sCursor.getColumnIndex("_id");
			id = sCursor.getInt(_id);
		}
		Log.d("CatfishDataStorage", "id_field:"+id);
		if(sCursor != null)
			sCursor.close();
		// Returns every row whose _id is at least that of the newest matching row. For example, if
		// the newest match has _id 42, rows with _id >= 42 are returned. With no match, id stays 0
		// and all rows are returned.
		sCursor = db.query("recentupdates", null, "_id "+">="+id,null,null,
									null,"rectimestamp DESC");
		return sCursor;
	}

	public Cursor getAllRecentUpdatesWithLimit(int limit)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		return db.query("recentupdates", null, null, null, null, null, "rectimestamp DESC", ""+limit);
	}
	public Cursor getAllRecentUpdatesWithSpecificName(String name){
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;
		Log.d("CatfishDataStorage", "getAllRecentUpdatesWithSpecificName - name:"+name);
		return db.query("recentupdates", null, "recrecipientname LIKE ?", new String[]{"%"+name+"%"}, null, null, "rectimestamp DESC");
	}

	public Cursor getBlockedNicList()
	{
		SQLiteDatabase db = getDB();

		if (db == null) {
			return null;
		}

		return db.query("ignored_nic", null, null, null, null, null, "_id");
	}

	public Cursor getChannelMessageBottom(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		String timestamp = "";
		// A nonzero timestamp only switches the filter on. The bound used is sequencebottom, and
		// newer sequences are returned.
		if (cfo.timestamp != 0) {
			timestamp = " AND sequence>" + cfo.sequencebottom;
		}

		Log.d("CatfishDataStorage","... getChannelMessageBottom key: "+cfo.conversation_key+" sequence DESC "+timestamp);

		Cursor cursor = db.query("messages", null, "convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "sequence DESC");

		Log.d("CatfishDataStorage","... getChannelMessageBottom cCount: "+cursor.getCount());
		return cursor;
	}
	public Cursor getChannelMessageTop(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		String timestamp = "";
		// A nonzero timestamp switches on the filter for sequences older than cfo.sequence.
		if (cfo.timestamp != 0) {
			timestamp = " AND sequence<" + cfo.sequence;
		}

		Log.d("CatfishDataStorage","... getChannelMessageBottom key: "+cfo.conversation_key+" sequence DESC "+timestamp);

		Cursor cursor = db.query("messages", null, "convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "sequence DESC");

		Log.d("CatfishDataStorage","... getChannelMessageBottom cCount: "+cursor.getCount());
		return cursor;
	}
	public Cursor getChatConvLatestMsg(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		// is_getAllLatest makes the timestamp bound inclusive. Channels are ordered by sequence
		// and other conversations by _id. An empty limit means no limit.
		String timestamp = (cfo.is_getAllLatest)? " AND timestamp>=" + cfo.timestamp:" AND timestamp>" + cfo.timestamp;
		String order = (cfo.is_channel)?"sequence DESC":"_id DESC";

		Log.d("CatfishDataStorage","... getChatConvLatestMsg key: "+ cfo.conversation_key+" "+cfo.is_channel+" "+order);

		Cursor cursor = db.query("messages",null,"convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, order,"");
		return cursor;
	}
	public Cursor getChatConvSearchResult(CatfishMessageObject cfo){
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		String where = "message LIKE ? OR title LIKE ? OR source LIKE ?";
		String pattern = "%"+cfo.message+"%";
		String timestamp = " AND timestamp<" + cfo.timestamp;

		String sqlraw = "SELECT * FROM (SELECT timestamp,message,title,source FROM messages WHERE convkey = ?"+
									timestamp+ " ORDER BY _id DESC) WHERE "+where;
		Cursor c = db.rawQuery(sqlraw,
				new String[]{String.valueOf(cfo.conversation_key), pattern, pattern, pattern});

		// Returns null when nothing before cfo.timestamp matches.
		if(!c.moveToFirst())
			return null;
		int ts = c.getColumnIndex("timestamp");
		long lowestTimestamp = c.getLong(ts);
		c.close();

		timestamp = "";
		// The second query returns the whole slice of the conversation from the first matched
		// row's timestamp up to, but not including, cfo.timestamp. If either timestamp is not
		// positive, it returns the entire conversation.
		if (cfo.timestamp > 0 && lowestTimestamp > 0) {
			timestamp = " AND timestamp<" + cfo.timestamp+" AND "+
						"timestamp>=" + lowestTimestamp;
		}

		Cursor cursor = db.query("messages",null,"convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "_id DESC","");

		return cursor;
	}


	public Cursor getChatConvWithLimit(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		String timestamp = "";
		// A timestamp of 0 means no upper bound. The limit applies only when positive, and tags
		// match as a substring.
		if (cfo.timestamp != 0) {
			timestamp = " AND timestamp<" + cfo.timestamp;
		}
		String order = (cfo.is_channel)?"sequence DESC":"_id DESC";

		Log.d("CatfishDataStorage","... getChatConvWithLimitconv key: "+ cfo.conversation_key+" "+ cfo.tags+" "+cfo.is_channel+" "+order);
		String sLimit = (cfo.limit > 0)?""+cfo.limit:"";
		String selectarg = (cfo.tags != null)?"convkey = ? AND tags"
				+" LIKE ?" +timestamp
				:"convkey = ?"+timestamp;
		String[] selectargs = (cfo.tags != null)
				?new String[]{String.valueOf(cfo.conversation_key), "%"+cfo.tags+"%"}
				:new String[]{String.valueOf(cfo.conversation_key)};
		Cursor cursor = db.query("messages",null,selectarg
				, selectargs, null, null, order,sLimit);
		Log.d("CatfishDataStorage","... getChatConvWithLimit cCount: "+cursor.getCount());
		return cursor;
	}

}
