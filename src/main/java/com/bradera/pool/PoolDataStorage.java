/*
 * Keeps the local SQLite store for group conversations in four tables. A topic table holds one
 * summary row per group, a discuss table holds each group's messages, a like table holds likes on
 * messages, and a friend table holds each group's members. Every method reaches the database
 * through getDB, which reuses one static helper shared by all instances, and builds its SQL from
 * the column-name constants. Writes that add or remove messages or members then recompute the
 * summary columns on the topic row: counts, last activity, last message and unread state. For that
 * reason those helper calls must run after the insert or delete they describe.
 */
package com.bradera.pool;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.bradera.crypto.CryptoV2;
import com.bradera.media.StorageDir;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.util.ExifRotateUtils;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolDataStorage {

    private static final String TAG = "PoolDataStorage";
    /**
     * Static, so every instance shares one helper. The first constructor creates it, and later
     * constructors keep it whatever Context they pass.
     */
    private static PoolDatabaseHelper mDBHelper;
    /**
     * Holds the database most recently returned by getDB. The methods below work on their own
     * local copy of it.
     */
    private static SQLiteDatabase mPoolDataStorageDB;

    /**
     * Column names for the four tables. Each table uses a subset of them. The same name, such as
     * TOPIC_KEY, SEQUENCE or SENDERPIN, appears in several tables, and rows in different tables
     * are linked by matching its value.
     */
    public static final String SENDERPIN = "senderpin";
    public static final String SENDERNAME = "sendername";
    public static final String TIMESTAMP = "timestamp";
    public static final String MESSAGETYPE = "messagetype";
    public static final String MESSAGE = "message";
    public static final String DELIVERYSTATUS = "deliverystatus";
    public static final String SEQUENCE = "sequence";
    public static final String FRIENDPIN = "friendpin";
    public static final String FRIENDNAME = "friendname";
    public static final String TOPIC_KEY = "topic_key";
    public static final String FRIENDALIAS = "friendalias";
    public static final String USEALIAS = "usealias";
    public static final String DISCUSSCOUNT = "discusscount";
    public static final String DATATYPE = "datatype";
    public static final String IMAGEPATH = "imagepath";
    public static final String AREULIKE = "areulike";
    public static final String LIKECOUNT = "likecount";
    public static final String OBJECTSEQUENCE = "objectsequence";
    public static final String OBJCOMMENTCOUNT = "objcommcount";
    public static final String OBJECTOWNERPIN = "objownerpin";
    public static final String MEMBERCOUNT = "memberscount";
    public static final String SENDERORIGINNAME = "senderoriginname";
    public static final String INVITORPIN = "invitorpin";
    public static final String INVITORNAME = "invitorname";
    public static final String TITLE = "title";
    /**
     * These last-message columns on a topic row form a summary that setLastMessage rewrites only
     * when a message with a newer receive timestamp arrives.
     */
    public static final String LASTMESSAGE = "lastmessage";
    public static final String LASTMESSAGESENDERNAME = "lastmessagesendername";
    public static final String LASTMESSAGESENDERPIN = "lastmessagesenderpin";
    public static final String LASTMESSAGETIMESTAMP = "lastmessagetimestamp";
    public static final String LASTDELIVERYSTATUS = "lastdeliverystatus";
    public static final String UNREADMESSAGECOUNT = "unreadmessagecount";
    public static final String LASTMESSAGETYPE = "lastmessagetype";
    public static final String LASTACTIVITY = "lastactivity";
    public static final String RDCOUNTER = "rdcounter";
    public static final String STATUS = "status";
    public static final String IMAGETHUMB_URI = "imagethumburi";
    public static final String DATAFILEPATH = "datafilepath";
    public static final String VOICEFILEPATH = "voicefilepath";
    public static final String STATUSSEQ = "statusseq";
    public static final String ADMINISTRATOR = "administrator";
    public static final String MODERATOR = "moderator";
    public static final String LASTDATAPATH = "lastmessagedatapath";
    public static final String PHOTOAVAILABLE = "photoavailable";
    public static final String PHOTOFILENAME = "photofilename";
    public static final String GROUPTYPE = "grouptype";
    public static final String TOPICTYPE = "sharetype";
    public static final String IMGSEQUENCE = "img_obj";
    public static final String SLINK = "slink";
    public static final String FIZZLINK_DATA_SIZE = "fizzlinkdatasize";
    public static final String FIZZLINK_FILE_NAME = "fizzlinkfilename";
    public static final String FIZZLINK_FILE_PATH = "fizzlinkfilepath";
    public static final String FIZZLINK_SENDER_PIN = "fizzlinksenderpin";
    public static final String FIZZLINK_SENDER_NAME = "fizzlinksendername";

    public static final String ATTACHMENT_FILE_SIZE = "attachmentfilesize";
    public static final String ATTACHMENT_WIDTH = "attachmentwidth";
    public static final String ATTACHMENT_HEIGHT = "attachmentheight";

    public static final String FIZZLINK_DESC = "fizzlinkdesc";
    public static final String FIZZLINK_DATA_TYPE = "fizzlinkdatatype";
    public static final String STREAMTHUMBNAILDOWNLOAD = "streamthumbnail";
    public static final String FIZZLINK_DOWNLOADED = "fizzlinkdownloaded";

    public static final String STICKERSIZEWIDTH = "stickersizewidth";
    public static final String STICKERSIZEHEIGHT = "stickersizeheight";

    public static final String STICKERPLAYED = "stickerplayed";
    public static final String MUTE = "mute";

    public static final String DELETED_POOL = "deletedpool";
    public static final String HAVEUNREADITEM = "hvunreaditem";
    public static final String LAST_CHAT_DRAFT = "last_chat_draft";

    public static final String QUOTE_SENDER_NAME = "quotesendername";
    public static final String QUOTE_SENDER_NIC = "quotesendernic";
    public static final String QUOTE_MESSAGE = "quotemessage";
    public static final String LASTREADPOSITION = "lastreadposition";
    public static final String LASTREADTIMESTAMP = "lastreadts";

    /**
     * Keys of the JSON object that the messageWithMetaInfoBuilder methods produce for a file
     * message.
     */
    public static final String META_INFO_FLAG_CHECK = "meta_flag_check";
    public static final String META_INFO_FILE_SIZE = "file_size";
    public static final String META_INFO_FILE_NAME = "file_name";
    public static final String META_INFOR_FILE_KIND = "file_kind";
    public static final String META_INFOR_TYPE = "type";
    public static final String META_INFO_CAPTION = "caption";
    public static final String META_INFO_EXIFROTATION = "exifr";

    public static final String TOPIC_KEY_INDEX_MESSAGE = "topic_key_idx_message";
    public static final String TOPIC_KEY_SEQUENCE_IDX_MESSAGE = "topic_key_sq_idx_message";
    public static final String TOPIC_KEY_INDEX_LIKE = "topic_key_idx_like";
    public static final String TOPIC_KEY_SEQUENCE_IDX_LIKE = "topic_key_sq_idx_like";
    public static final String TOPIC_KEY_INDEX_FRIEND = "topic_key_idx_friend";

    private SQLiteDatabase cfpoolLocalDB;
    /**
     * Table names used in every query. TOPIC_KEY is the column that ties rows in the like, friend
     * and discuss tables to their topic row.
     */
    public static final String TOPIC_TABLE_NAME = "topic_list";
    public static final String LIKE_TABLE_NAME = "like_list";
    public static final String FRIENDLIST_TABLE_NAME = "friend_list";
    public static final String DISCUSS_TABLE_NAME = "discuss_list";
    private Context mContext;

    /**
     * Keeps the Context for default shared preferences and for FriendListDataStorage lookups. The
     * helper is built only when none exists yet, so it stays bound to the first Context it
     * received.
     */
    public PoolDataStorage(Context _context) {
        mContext = _context;

        if (mDBHelper == null) {
            Log.d(TAG, "Create new DB Helper");
            mDBHelper = new PoolDatabaseHelper(_context);
        }
    }

    /**
     * Returns true when at least one topic row carries this key. The key is placed in the SQL text
     * between single quotes.
     */
    public boolean isTopicExists(String topic_key) {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + TOPIC_KEY + " FROM " + TOPIC_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topic_key + "';";
        Cursor cCount = db.rawQuery(selectQuery, null);
        boolean result = false;
        if (cCount.moveToFirst()) result = true;
        cCount.close();
        return result;
    }

    /**
     * The default order puts the most recently active topics first and breaks ties by the topic's
     * own timestamp, newest first.
     */
    public Cursor getAllTopic() {
        return getAllTopic(LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC");
    }

    /**
     * Lists topics that are neither pending nor ignored invitations, in the caller's ORDER BY
     * clause. It returns null only when getDB yields null, and the caller owns and must close the
     * cursor.
     */
    public Cursor getAllTopic(String order) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCPENDING.ordinal();
        selectCondition += " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        String sOrderBy = order;
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Returns the other half of getAllTopic: only topics whose delivery status marks a pending or
     * an ignored invitation, most recently active first.
     */
    public Cursor getPendingTopic() {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = DELIVERYSTATUS + " = " + MessageDeliveryStatus.CONFRCPENDING.ordinal();
        selectCondition += " OR " + DELIVERYSTATUS + " = " + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        String sOrderBy = LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC";
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    public Cursor getAllTopicWithInvitation() {
        return getAllTopicWithInvitation(LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC");
    }

    /**
     * Keeps pending invitations but drops ignored ones. A list built from it therefore shows
     * invitations still awaiting an answer next to accepted topics.
     */
    public Cursor getAllTopicWithInvitation(String order) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        String sOrderBy = order;
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Counts the same rows getAllTopic returns and closes the cursor itself. A null database
     * yields 0 rather than an error.
     */
    public int getAllTopicCount() {
        SQLiteDatabase db = getDB();

        if (db == null) return 0;

        String selectCondition = DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCPENDING.ordinal();
        selectCondition += " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        String sOrderBy = LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC";
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);
        int k = cCursor.getCount();
        cCursor.close();
        return k;
    }

    /**
     * Uses the same filter and order as the one-argument getAllTopic. The caller must close the
     * cursor.
     */
    public Cursor getAcceptedTopic() {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCPENDING.ordinal();
        selectCondition += " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        String sOrderBy = LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC";
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Works like getAcceptedTopic but also requires DISCUSSCOUNT above zero. Topics whose message
     * count, as kept by setDiscussCountToTopic, is zero are therefore left out.
     */
    public Cursor getAllActiveTopic() {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = DELIVERYSTATUS + "!=" + MessageDeliveryStatus.CONFRCPENDING.ordinal();
        selectCondition += " AND " + DELIVERYSTATUS + "!=" + MessageDeliveryStatus.CONFRCIGNORED.ordinal();
        selectCondition += " AND " + DISCUSSCOUNT + ">0";
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC");

        return cCursor;
    }

    /**
     * Returns every topic row with this key, so getTitle and similar readers take the first row of
     * this cursor.
     */
    public Cursor getTopic(String topic_key) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + topic_key + "'";
        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, selectCondition, null, null, null, LASTACTIVITY + " DESC" + ", " + TIMESTAMP + " DESC");

        return cCursor;
    }

    /**
     * Reads TITLE from the first matching topic row and returns null when no row matches. It calls
     * moveToFirst without a null check, so it relies on getDB returning a database.
     */
    public String getTitle(String topic_key) {
        Cursor cCursor = getTopic(topic_key);
        if (cCursor.moveToFirst()) {
            String title = cCursor.getString(cCursor.getColumnIndex(TITLE));
            cCursor.close();
            return title;
        }
        return null;
    }

    /**
     * Returns GROUPTYPE of the first matching row ordered by timestamp. It returns 0 both when the
     * database is missing and when no topic has the key, so 0 does not tell a missing topic apart
     * from a stored type 0.
     */
    public int getGroupType(String topic_key) {
        SQLiteDatabase db = getDB();

        if (db == null) return 0;

        Cursor cCursor = db.query(TOPIC_TABLE_NAME, null, TOPIC_KEY + " = '" + topic_key + "'", null, null, null, TIMESTAMP);
        if (!cCursor.moveToFirst()) {
            Log.e(TAG, "getGroupType:" + topic_key);
            return 0;
        }
        int groupType = cCursor.getInt(cCursor.getColumnIndex(GROUPTYPE));
        cCursor.close();
        return groupType;
    }

    /**
     * Selects IMAGEPATH only where it differs from the empty string. A NULL IMAGEPATH also fails
     * the != '' test in SQL, so a topic without an image gives an empty cursor.
     */
    public Cursor getImageFileInTopic(String topic_key) {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + IMAGEPATH + " FROM " + TOPIC_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topic_key + "'"
                + " AND " + IMAGEPATH + " != '';";
        Cursor cCount = db.rawQuery(selectQuery, null);
        return cCount;
    }

    /**
     * Reads the stored LASTMESSAGETIMESTAMP of the topic through a bound parameter. When no row
     * matches it returns 0, which setLastMessage treats as older than any positive timestamp.
     */
    private long getLastTimeStamp(String topicKey) {
        SQLiteDatabase db = getDB();
        if (db == null) return 0;

        String sResult = "lastmessagetimestamp";
        String sFromQuery = TOPIC_TABLE_NAME;

        Cursor cCursor = db.rawQuery("SELECT " + sResult + " FROM " + sFromQuery + " WHERE " + TOPIC_KEY + " = ?", new String[] { String.valueOf(topicKey) });

        long llong = 0;
        if (cCursor.moveToFirst()) {
            llong = cCursor.getLong(cCursor.getColumnIndex(LASTMESSAGETIMESTAMP));
            cCursor.close();
        } else {
            cCursor.close();
            return 0;
        }

        return llong;
    }

    /**
     * Returns every message of every topic, oldest first by TIMESTAMP, with no delivery-status
     * filter.
     */
    public Cursor getAllDiscuss() {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, null, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Returns one topic's messages, leaving out those still in the BCASTQUEUE state, oldest first.
     * getDiscussCount counts this same set, so queued messages never enter DISCUSSCOUNT or the
     * last-read position.
     */
    public Cursor getDiscuss(String topickey) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + topickey + "'"
                + " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.BCASTQUEUE.ordinal();

        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Finds audio and video messages in one conversation that have a share link. The result
     * carries only the columns a player needs to locate the file, ordered by insertion through
     * _id.
     */
    public Cursor getGroupMusicConversation(CatfishMessageObject _newMessage) {

        SQLiteDatabase db = getDB();

        if (db == null) return null;

        // These suffixes are matched against DATAFILEPATH and FIZZLINK_FILE_NAME. VOICEFILEPATH is
        // checked further down for .amr only.
        String[] extensions = {".mp3", ".m4a", ".wav", ".flac", ".wma", ".ogg", ".amr",".mp4",".flv",".mkv",".webm"};

        String searchString = null;
        // The first suffix opens the OR chain and each later one appends to it. With .mp3 and .m4a
        // the chain reads datafilepath LIKE '%.mp3' OR datafilepath LIKE '%.m4a'.
        for (int i = 0; i < extensions.length; i++) {
            if (i == 0) {
                searchString = DATAFILEPATH + " LIKE '%" + extensions[i] + "'";
            } else {
                searchString += " OR " + DATAFILEPATH + " LIKE '%" + extensions[i] + "'";
            }
        }

        for (int i = 0; i < extensions.length; i++) {
            searchString += " OR " + FIZZLINK_FILE_NAME + " LIKE '%" + extensions[i] + "'";
        }
        searchString += " OR " + VOICEFILEPATH + " LIKE '%" + ".amr" + "'";

        // The OR chain is wrapped in parentheses so it is evaluated before the AND terms. A row
        // must also have a positive SEQUENCE, a non-empty SLINK, and the conversation_key of the
        // message object as its topic key.
        String selectCondition = "(" + SEQUENCE + " > 0)" + " AND (" + searchString + ")" + " AND (" + SLINK + " IS NOT NULL AND " + SLINK + " != \"\")" + " AND " + TOPIC_KEY + " = " + "'" + _newMessage.conversation_key + "'";
        // A positive sequence narrows the result to that one message. A value of 0 or less returns
        // every matching file in the conversation.
        if (_newMessage.sequence > 0)
            selectCondition += " AND " + SEQUENCE + "=" + _newMessage.sequence;

        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, new String[]{SEQUENCE, OBJECTOWNERPIN, OBJECTSEQUENCE, SLINK, DATAFILEPATH ,VOICEFILEPATH, FIZZLINK_FILE_NAME}, selectCondition, null, null, null, "_id");
        Log.d(TAG, "... getGroupMusicConversation: "+cCursor.getCount() + " " + _newMessage.conversation_key + " " +selectCondition);
        return cCursor;
    }

    /**
     * Lists messages from all topics that carry a data or voice file. It skips those whose
     * delivery status marks a pending, running or failed download, so only files already present
     * locally are listed.
     */
    public Cursor getAllMultimediaDataInPool() {
        SQLiteDatabase db = getDB();
        String selectStatement = "SELECT * FROM " + DISCUSS_TABLE_NAME
                + " WHERE ((" + "(" + DATAFILEPATH + " != '' OR " + VOICEFILEPATH + " != '') AND " + DELIVERYSTATUS + " != '" + MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal() + "') AND "
                + DELIVERYSTATUS + " != '" + MessageDeliveryStatus.CONFRCDOWNLOADING.ordinal() + "') AND "
                + DELIVERYSTATUS + " != '" + MessageDeliveryStatus.CONFRCFAILDOWNLOAD.ordinal() + "';";

        Cursor cCursor = db.rawQuery(selectStatement, null);
        return cCursor;
    }

    /**
     * Unlike the one-argument overload, this one keeps BCASTQUEUE messages and lets the caller
     * choose the ORDER BY clause. Passing null leaves the order to SQLite.
     */
    public Cursor getDiscuss(String topickey, String orderBy) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + topickey + "'";
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, orderBy);

        return cCursor;
    }

    /**
     * Returns one page of a topic's non-queued messages, newest first, limited to _limit rows.
     */
    public Cursor getDiscussWithLimit(String topickey, long nextInLine, int _limit) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + topickey + "'"
                + " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.BCASTQUEUE.ordinal();
        // A nextInLine of 0 starts from the newest message; otherwise only strictly older
        // timestamps qualify. For example, passing the oldest timestamp of the previous page, say
        // 1000, with a limit of 20 returns up to 20 messages stamped below 1000.
        if (nextInLine != 0)
            selectCondition += " AND " + TIMESTAMP + "<" + nextInLine;

        String sOrderBy = TIMESTAMP + " DESC";
        String iLimit = _limit + "";
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy, iLimit);

        return cCursor;
    }

    /**
     * Loads every message from a quoted message up to a given point, so a view can scroll back to
     * the quote. It returns null when the quoted message cannot be found by either sequence
     * column.
     */
    public Cursor getDiscussWithLimitQuoted(String topickey, long nextInLine, long _timestamp_quoted) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        // _timestamp_quoted is compared with SEQUENCE here and with OBJECTSEQUENCE below, so it
        // holds a message sequence. Only the TIMESTAMP of the matching row is kept.
        String selectCondition = TOPIC_KEY + "=" + "'" + topickey + "'" + " AND " + SEQUENCE + "=" + _timestamp_quoted;
        String iLimit = "";

        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, "_id");
        long quotedTimestamp;
        if (cCursor.moveToFirst()) {
            quotedTimestamp = cCursor.getLong(cCursor.getColumnIndex(TIMESTAMP));

            cCursor.close();
        } else {
            // Second attempt: the quoted value may name a message by its object sequence rather
            // than its own sequence.
            String selectCondition1 = TOPIC_KEY + "=" + "'" + topickey + "'" + " AND " + OBJECTSEQUENCE + "=" + _timestamp_quoted;
            cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition1, null, null, null, "_id");
            if (!cCursor.moveToFirst()) {
                cCursor.close();
                return null;
            }
            quotedTimestamp = cCursor.getLong(cCursor.getColumnIndex(TIMESTAMP));
            cCursor.close();
        }
        String sOrderBy = "_id" + " DESC";

        selectCondition = TOPIC_KEY + " = '" + topickey + "'";
        // Both bounds apply only when nextInLine and the quoted sequence are positive. With a
        // quoted timestamp of 500 and nextInLine 900, the cursor holds every message stamped 500
        // through 899, newest _id first; otherwise it holds the whole topic. The empty limit
        // string adds no LIMIT clause.
        if (nextInLine > 0 && _timestamp_quoted > 0)
            selectCondition += " AND " + TIMESTAMP + "<" + nextInLine + " AND " + TIMESTAMP + ">=" + quotedTimestamp;
        cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy, iLimit);

        return cCursor;
    }

    /**
     * The message field carries the new display name. SENDERNAME is rewritten on every message and
     * topic row sent by that pin, and FRIENDNAME on every membership row of that pin, so one
     * rename reaches every group.
     */
    public void updateFriendName(CatfishMessageObject csmsg) {
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();
        db_content.put(SENDERNAME, csmsg.message);
        String whereArgs = SENDERPIN + "=" + "'" + csmsg.senderpin + "'";

        db.update(DISCUSS_TABLE_NAME, db_content, whereArgs, null);
        db.update(TOPIC_TABLE_NAME, db_content, whereArgs, null);

        ContentValues db_topic = new ContentValues();
        db_topic.put(FRIENDNAME, csmsg.message);
        db.update(FRIENDLIST_TABLE_NAME, db_topic, FRIENDPIN + "=" + "'" + csmsg.senderpin + "'", null);
        db_topic.clear();
    }

    /**
     * Raises the comment count of the message identified by owner pin and sequence. The new value
     * is computed in Java from the current one and then written back.
     */
    public boolean increaseObjCommCount(CatfishMessageObject _newMessage) {
        SQLiteDatabase db = getDB();
        if (db == null) return false;

        boolean bOk = true;

        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, SENDERPIN + " = " + "'" + _newMessage.object_owner + "'" + " and " + SEQUENCE + " = " + "'" + _newMessage.object_sequence + "'" + " ", null, null, null, null);
        int _count = 0;
        // If no message matches, _count stays 0, the update below changes nothing and the method
        // returns false. A stored count of 4 is written back as 5.
        if (cCursor.moveToFirst()) {
            _count = cCursor.getInt(cCursor.getColumnIndex(OBJCOMMENTCOUNT));
            _count += 1;
        }
        Log.d(TAG, "count point:" + _count);
        cCursor.close();

        ContentValues db_content = new ContentValues();
        db_content.put(OBJCOMMENTCOUNT, _count);
        String whereArgs = SENDERPIN + " = " + "'" + _newMessage.object_owner + "'" + " and " + SEQUENCE + " = " + "'" + _newMessage.object_sequence + "'" + " ";

        int k = db.update(DISCUSS_TABLE_NAME, db_content, whereArgs, null);
        if (k <= 0) bOk = false;

        return bOk;
    }

    /**
     * Stores a batch of received group messages in one transaction. Messages already present are
     * skipped, and the topic summary is refreshed for each new message.
     */
    public void storeDiscuss(ArrayList<CatfishMessageObject> storeDC) {
        SQLiteDatabase db = getDB();

        int _size = storeDC.size();

        // The helper calls below run on the same database object while this transaction is open.
        // Their updates to topic rows therefore commit or roll back together with the inserts.
        db.beginTransaction();
        try {
            try {
                for (int i = 0; i < _size; i++) {
                    String sTopicKey;
                    // Without a topic_key, the key is built as owner:sequence. Owner A1 with
                    // object sequence 42 gives A1:42, the same form storeSingleTopic uses when it
                    // creates the topic row.
                    if (storeDC.get(i).topic_key != null) sTopicKey = storeDC.get(i).topic_key;
                    else
                        sTopicKey = storeDC.get(i).object_owner + ":" + storeDC.get(i).object_sequence;

                    Log.d(TAG,"Set RDCONTER="+storeDC.get(i).rdcounter+", topickey="+sTopicKey);
                    // RDCOUNTER is written before the duplicate check, so a message that is
                    // already stored still refreshes the counter of its topic.
                    setRDCounter(sTopicKey, storeDC.get(i).rdcounter);

                    // An existing pair of topic key and sequence means the message was stored
                    // earlier. It is skipped without touching any count.
                    if (!isPoolMessageExist(sTopicKey, storeDC.get(i).sequence)) {
                        ContentValues db_content = new ContentValues();
                        Log.d(TAG,"Message:"+storeDC.get(i).message);
                        db_content.put(MESSAGE, storeDC.get(i).message);
                        db_content.put(MESSAGETYPE, storeDC.get(i).messagetype.ordinal());
                        String datafilepath = "";
                        if (storeDC.get(i).messagetype == MessageType.BCASTCONFERENCE ||
                                storeDC.get(i).messagetype == MessageType.CONFRC_TOPIC_DATA ||
                                 storeDC.get(i).messagetype == MessageType.PERSONCONTACT) {
                            // A file: or voice: prefix turns the message into a local path. The
                            // prefix is stripped and the remainder is appended, after the
                            // sequence, to the group chat directory for that media type. Sequence
                            // 77 with file:doc.pdf gives that directory followed by 77doc.pdf.
                            if (storeDC.get(i).message.startsWith("file:")) {
                                datafilepath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_FILE);
                                db_content.put(DATAFILEPATH, datafilepath + storeDC.get(i).sequence + storeDC.get(i).message.replace("file:", ""));
                            }

                            if (storeDC.get(i).message.startsWith("voice:")) {
                                datafilepath = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VOICE);
                                db_content.put(VOICEFILEPATH, datafilepath + storeDC.get(i).sequence + storeDC.get(i).message.replace("voice:", ""));
                            }
                        }
                        if (storeDC.get(i).stickerheight > 0)
                            db_content.put(STICKERSIZEHEIGHT, storeDC.get(i).stickerheight);
                        if (storeDC.get(i).stickerwidth > 0)
                            db_content.put(STICKERSIZEWIDTH, storeDC.get(i).stickerwidth);
                        db_content.put(SENDERPIN, storeDC.get(i).senderpin);
                        FriendListDataStorage storage = new FriendListDataStorage(mContext);
                        // The stored sender name prefers the local alias for the sender pin.
                        // SENDERORIGINNAME keeps the name the message arrived with, so it is still
                        // available if the alias is removed later.
                        String aliasName = storage.getFriendAlias(storeDC.get(i).senderpin);
                        if (aliasName == null || aliasName.isEmpty()) aliasName = storeDC.get(i).sendername;
                        db_content.put(SENDERORIGINNAME, storeDC.get(i).sendername);
                        db_content.put(SENDERNAME, aliasName);

                        db_content.put(TIMESTAMP, storeDC.get(i).rcvtimestamp);
                        // For a null or UNDEFINED status, DELIVERYSTATUS is left out of the
                        // insert, so the column keeps whatever default the table defines.
                        if (storeDC.get(i).deliverystatus != null && storeDC.get(i).deliverystatus != MessageDeliveryStatus.UNDEFINED)
                            db_content.put(DELIVERYSTATUS, storeDC.get(i).deliverystatus.ordinal());

                        db_content.put(TOPIC_KEY, sTopicKey);
                        db_content.put(SEQUENCE, storeDC.get(i).sequence);
                        db_content.put(OBJECTSEQUENCE, storeDC.get(i).object_sequence);
                        db_content.put(OBJECTOWNERPIN, storeDC.get(i).object_owner);

                        long k = db.insert(DISCUSS_TABLE_NAME, null, db_content);
                        Log.d(TAG, "store>>"+k+" "+ storeDC.get(i).message + " " + storeDC.get(i).messagetype.ordinal() + " " + datafilepath + " " + storeDC.get(i).senderpin + " " + storeDC.get(i).sendername + " " + aliasName + " " + storeDC.get(i).rcvtimestamp + " " + storeDC.get(i).deliverystatus + " " + sTopicKey + " " + storeDC.get(i).sequence + " " + storeDC.get(i).object_sequence + " " + storeDC.get(i).object_owner);
                        // Only a successful insert marks the topic unread, adds one to its unread
                        // count and offers the message as the last message. Passing false as the
                        // first argument makes setLastMessage store UNDEFINED as the last delivery
                        // status.
                        if (k > 0) {
                            Log.d(TAG, "INSERT WITH DISCUSS_SEQUENCE=" + storeDC.get(i).sequence + " , MESSAGETYPE=" + String.valueOf(storeDC.get(i).messagetype.ordinal()));
                            setUnReadItemInTopic(sTopicKey, 1);

                            increaseUnreadMessageCount(sTopicKey, 1);

                            this.setLastMessage(false, sTopicKey,storeDC.get(i).message,storeDC.get(i).deliverystatus != null ? storeDC.get(i).deliverystatus.ordinal() : MessageDeliveryStatus.UNDEFINED.ordinal(),storeDC.get(i).messagetype.ordinal(),storeDC.get(i).rcvtimestamp,storeDC.get(i).senderpin, aliasName);

                        } else {
                            Log.d(TAG, "INSERT WITH  DISCUSS_SEQUENCE=" + storeDC.get(i).sequence + ": FAIL!!!");
                        }

                        // Message count and last activity are refreshed for each message that
                        // passed the duplicate check, even when the insert itself failed.
                        setDiscussCountToTopic(sTopicKey);
                        setLastActivityToTopic(sTopicKey, storeDC.get(i).rcvtimestamp);

                        db_content.clear();
                    }
                }
                // Any exception in the loop skips setTransactionSuccessful, so endTransaction
                // rolls back the whole batch, including rows inserted before the failing one. The
                // exception is only printed, and the caller sees a normal return.
                db.setTransactionSuccessful();
                Log.d(TAG, "storeDiscuss Discuss STORED");
            } catch (Exception e) {
                Log.d(TAG, "Discuss FAIL TO STORED");
                e.printStackTrace();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts one membership row without checking for an existing one, recounts members whatever
     * the insert result, and always returns true. An empty sender name leaves FRIENDNAME unset,
     * and getMemberCount does not count such a row.
     */
    public boolean storeSingleFriendList(CatfishMessageObject csmsg_friend) {
        SQLiteDatabase db = getDB();

        ContentValues db_content = new ContentValues();
        db_content.put(FRIENDPIN, csmsg_friend.senderpin);
        if (csmsg_friend.sendername != null && csmsg_friend.sendername.length() > 0)
            db_content.put(FRIENDNAME, csmsg_friend.sendername);
        String sTopicKey = csmsg_friend.topic_key;
        db_content.put(TOPIC_KEY, sTopicKey);

        long k = db.insert(FRIENDLIST_TABLE_NAME, null, db_content);

        setMemberCountToTopic(sTopicKey);

        if (k > 0)
            Log.d(TAG, "INSERT FRIEND WITH FRIENDPIN=" + csmsg_friend.senderpin);
        else
            Log.d(TAG, "INSERT FRIEND WITH FRIENDPIN=" + csmsg_friend.senderpin + ": FAIL!!!");

        db_content.clear();

        Log.d(TAG, "Friend STORED");
        return true;
    }

    /**
     * Adds a batch of members in one transaction and always returns true.
     */
    public boolean storeFriendList(String topicKey, ArrayList<CatfishMessageObject> storeFL) {
        SQLiteDatabase db = getDB();

        int _size = storeFL.size();

        db.beginTransaction();
        try {
            for (int i = 0; i < _size; i++) {
                ContentValues db_content = new ContentValues();
                CatfishMessageObject csmsg_friend = storeFL.get(i);
                // Existence checks use each entry's own topic_key, but the row is written under
                // the topicKey argument. Entries that are already members, whose topic row is
                // missing, or whose name is null or empty are skipped.
                if (!this.isMemberExist(csmsg_friend.topic_key, csmsg_friend.senderpin)) {
                    if (this.isTopicExists(csmsg_friend.topic_key)) {
                        if (csmsg_friend.sendername != null && csmsg_friend.sendername.length() != 0) {
                            db_content.put(FRIENDPIN, csmsg_friend.senderpin);
                            if (csmsg_friend.sendername.length() > 0)
                                db_content.put(FRIENDNAME, csmsg_friend.sendername);
                            db_content.put(TOPIC_KEY, topicKey);
                            long k = db.insert(FRIENDLIST_TABLE_NAME, null, db_content);

                            if (k > 0)
                                Log.d(TAG, "INSERT FRIEND WITH FRIENDPIN=" + csmsg_friend.senderpin);
                            else
                                Log.d(TAG, "INSERT FRIEND WITH FRIENDPIN=" + csmsg_friend.senderpin + ": FAIL!!!");

                            db_content.clear();
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Member count is recomputed once, after the transaction has ended, and so covers every
        // row inserted in it.
        setMemberCountToTopic(topicKey);

        Log.d(TAG, "Friend STORED");
        return true;
    }

    /**
     * Stores a message sent by the local user, so the sender comes from userpin and username
     * rather than senderpin. No duplicate check is made, and the method returns true even when the
     * insert fails.
     */
    public boolean storeSingleDiscuss(CatfishMessageObject csmsg_discuss) {
        SQLiteDatabase db = getDB();

        ContentValues db_content = new ContentValues();
        db_content.put(SENDERPIN, csmsg_discuss.userpin);
        db_content.put(SENDERNAME, csmsg_discuss.username);
        db_content.put(TIMESTAMP, csmsg_discuss.rcvtimestamp);

        String sTopicKey;
        if (csmsg_discuss.topic_key != null) sTopicKey = csmsg_discuss.topic_key;
        else sTopicKey = csmsg_discuss.object_owner + ":" + csmsg_discuss.object_sequence;

        if (csmsg_discuss.stickerheight > 0)
            db_content.put(STICKERSIZEHEIGHT, csmsg_discuss.stickerheight);
        if (csmsg_discuss.stickerwidth > 0)
            db_content.put(STICKERSIZEWIDTH, csmsg_discuss.stickerwidth);

        db_content.put(TOPIC_KEY, sTopicKey);
        if (csmsg_discuss.datafile_path != null) db_content.put(DATAFILEPATH, csmsg_discuss.datafile_path);

        if (csmsg_discuss.voicefilepath != null)
            db_content.put(VOICEFILEPATH, csmsg_discuss.voicefilepath);
        if (csmsg_discuss.deliverystatus != null)
            db_content.put(DELIVERYSTATUS, csmsg_discuss.deliverystatus.ordinal());

        db_content.put(MESSAGE, csmsg_discuss.message);
        // For a quote, the quoted person's id is read from the message JSON. If that id has a
        // local alias, the stored message is rewritten with it; otherwise the message is kept as
        // received.
        if (csmsg_discuss.messagetype == MessageType.QUOTE) {
            FriendListDataStorage storage = new FriendListDataStorage(mContext);
            String aliasName = storage.getFriendAlias(QuoteUtils.getValueFromKey("id", csmsg_discuss.message));
            if (aliasName != null && !aliasName.isEmpty())
                db_content.put(MESSAGE, QuoteUtils.replaceQuotedJSONWithAppendData(csmsg_discuss.message, aliasName));
        }
        db_content.put(MESSAGETYPE, csmsg_discuss.messagetype.ordinal());

        db_content.put(DATATYPE, csmsg_discuss.datatype);

        db_content.put(SEQUENCE, csmsg_discuss.sequence);
        db_content.put(OBJECTSEQUENCE, csmsg_discuss.object_sequence);
        db_content.put(OBJECTOWNERPIN, csmsg_discuss.object_owner);

        long k = db.insert(DISCUSS_TABLE_NAME, null, db_content);

        // As in storeDiscuss, count and activity are updated before the insert result is checked.
        setDiscussCountToTopic(sTopicKey);
        setLastActivityToTopic(sTopicKey, csmsg_discuss.rcvtimestamp);

        if (k > 0) {
            Log.d(TAG, "INSERT WITH DISCUSS_SEQUENCE=" + csmsg_discuss.sequence + " , MESSAGETYPE=" + csmsg_discuss.messagetype.ordinal() + " " + csmsg_discuss.rcvtimestamp);
            // Passing true keeps the message's own delivery status in the topic summary, whereas
            // received messages in storeDiscuss store UNDEFINED there.
            this.setLastMessage(true, sTopicKey,csmsg_discuss.message,csmsg_discuss.deliverystatus != null ? csmsg_discuss.deliverystatus.ordinal() : MessageDeliveryStatus.UNDEFINED.ordinal(),csmsg_discuss.messagetype.ordinal(),csmsg_discuss.rcvtimestamp,csmsg_discuss.userpin,csmsg_discuss.username);
        } else Log.d(TAG, "INSERT WITH  DISCUSS_SEQUENCE=" + csmsg_discuss.sequence + ": FAIL!!!");
        db_content.clear();

        Log.d(TAG, "storeSingleDiscuss Discuss STORED");
        return true;
    }

    /**
     * Creates one topic row from a message object and always returns true, whether the insert
     * succeeded or not.
     */
    public boolean storeSingleTopic(CatfishMessageObject csmsg_topic) {
        SQLiteDatabase db = getDB();

        FriendListDataStorage storage = new FriendListDataStorage(mContext);

        ContentValues db_topic = new ContentValues();

        // A userpin marks a topic created locally. Otherwise the object owner is the sender, names
        // come from the local friend list, and the invitor falls back to the owner when none is
        // given.
        if(csmsg_topic.userpin != null)
        {
            db_topic.put(SENDERPIN, csmsg_topic.userpin);
            db_topic.put(SENDERNAME, csmsg_topic.username);

        }else
        {
            db_topic.put(SENDERPIN, csmsg_topic.object_owner);
            db_topic.put(SENDERNAME, storage.getFriendName(csmsg_topic.object_owner));
            if(csmsg_topic.invitorpin != null)
            {
                db_topic.put(INVITORPIN, csmsg_topic.invitorpin);
                db_topic.put(INVITORNAME,storage.getFriendName(csmsg_topic.invitorpin));
            }else
            {
                db_topic.put(INVITORPIN, csmsg_topic.object_owner);
                db_topic.put(INVITORNAME,storage.getFriendName(csmsg_topic.object_owner));
            }

        }

        if (csmsg_topic.image_path != null) db_topic.put(IMAGEPATH, csmsg_topic.image_path);
        if (csmsg_topic.datafile_path != null)
            db_topic.put(DATAFILEPATH, csmsg_topic.datafile_path);
        if (csmsg_topic.deliverystatus != null)
            db_topic.put(DELIVERYSTATUS, csmsg_topic.deliverystatus.ordinal());

        db_topic.put(TIMESTAMP, csmsg_topic.rcvtimestamp);
        db_topic.put(LASTACTIVITY, csmsg_topic.rcvtimestamp);

        String key = null;
        if (csmsg_topic.topic_key != null) {
            key = csmsg_topic.topic_key;
        } else key = csmsg_topic.object_owner + ":" + String.valueOf(csmsg_topic.object_sequence);

        db_topic.put(TOPIC_KEY, key);
        // A null title falls back to the message text, so TITLE is always written.
        if (csmsg_topic.title != null)
            db_topic.put(TITLE, csmsg_topic.title);
        else
            db_topic.put(TITLE, csmsg_topic.message);
        db_topic.put(MESSAGE, csmsg_topic.message);
        db_topic.put(RDCOUNTER,0);
        if (csmsg_topic.deliverystatus != null)
            db_topic.put(DELIVERYSTATUS, csmsg_topic.deliverystatus.ordinal());
        // SEQUENCE takes object_sequence unless that is 0, in which case it takes the message's
        // own sequence. With object_sequence 0 and sequence 15, the topic stores 15.
        long contentseq = csmsg_topic.object_sequence == 0 ? csmsg_topic.sequence : csmsg_topic.object_sequence;
        db_topic.put(SEQUENCE, contentseq);
        if(csmsg_topic.mImgObjSequence>0)
            db_topic.put(IMGSEQUENCE, csmsg_topic.mImgObjSequence);
        db_topic.put(GROUPTYPE, csmsg_topic.type);
        int mute = csmsg_topic.is_mute ? 1 : 0;
        db_topic.put(MUTE,mute);

        // When the insert fails, for example on an existing key, the existing row stays as it was.
        // Only a newly created row is flagged unread.
        long j = db.insert(TOPIC_TABLE_NAME, null, db_topic);

        if (j > 0) {
            Log.d(TAG, "storeSingleTopic INSERT WITH TOPIC_KEY=" + key);
            setUnReadItemInTopic(key, 1);
        } else {
            Log.d(TAG, "storeSingleTopic INSERT WITH TOPIC_KEY=" + key + ": FAIL!!!");
        }

        db_topic.clear();

        return true;
    }

    /**
     * Inserts a batch of topic rows in one transaction and returns true once the loop has
     * finished.
     */
    public boolean storeTopic(ArrayList<CatfishMessageObject> storeTC) {
        SQLiteDatabase db = getDB();

        int _newSize = storeTC.size();

        db.beginTransaction();
        try {
            for (int i = 0; i < _newSize; i++) {
                ContentValues db_content = new ContentValues();
                CatfishMessageObject amessage = storeTC.get(i);

                db_content.put(SENDERPIN, amessage.senderpin);
                db_content.put(SENDERNAME, amessage.sendername);
                db_content.put(TIMESTAMP, amessage.rcvtimestamp);

                String key = null;
                if (amessage.topic_key != null) {
                    // Here the fallback key is senderpin:sequence, not owner:object_sequence as in
                    // storeSingleTopic.
                    key = amessage.topic_key;
                } else key = amessage.senderpin + ":" + amessage.sequence;

                db_content.put(TOPIC_KEY, key);
                db_content.put(TITLE, amessage.title);
                db_content.put(MESSAGE, amessage.message);
                // deliverystatus is read without a null check. A null status throws, and because
                // setTransactionSuccessful is then skipped, the whole batch is rolled back before
                // the exception leaves the method.
                db_content.put(DELIVERYSTATUS, amessage.deliverystatus.ordinal());
                db_content.put(SEQUENCE, amessage.sequence);
                if(amessage.mImgObjSequence>0)
                    db_content.put(IMGSEQUENCE, amessage.mImgObjSequence);
                db_content.put(VOICEFILEPATH, amessage.voicefilepath);
                db_content.put(DATAFILEPATH, amessage.datafile_path);

                long j = db.insert(TOPIC_TABLE_NAME, null, db_content);

                if (j > 0) {
                    Log.d(TAG, "INSERT WITH TOPIC_KEY=" + key);
                    setUnReadItemInTopic(key, 1);
                } else {
                    Log.d(TAG, "INSERT WITH TOPIC_KEY=" + key + ": FAIL!!!");
                }

                db_content.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.d(TAG, "Messages STORED");
        return true;
    }

    /**
     * Records one like on a message and refreshes that message's like count. The method returns
     * false only when the same like already exists.
     */
    public boolean addSingleLike(CatfishMessageObject like) {
        SQLiteDatabase db = getDB();

        ContentValues db_content = new ContentValues();

        String sTopicKey = like.topic_key;

        // A like is unique per topic, liked object sequence and sender. A repeat returns false and
        // writes nothing.
        if (this.isLikeExist(sTopicKey, like.object_sequence, like.senderpin)) {
            Log.d(TAG, "LIKE SUDAH ADA =" + sTopicKey + " " + like.object_sequence);
            return false;
        }

        db_content.put(SENDERPIN, like.senderpin);
        db_content.put(SENDERNAME, like.sendername);
        db_content.put(TIMESTAMP, like.rcvtimestamp);
        db_content.put(OBJECTOWNERPIN, like.object_owner);
        db_content.put(OBJECTSEQUENCE, like.object_sequence);
        db_content.put(TOPIC_KEY, sTopicKey);
        db_content.put(SEQUENCE, like.sequence);
        long k = db.insert(LIKE_TABLE_NAME, null, db_content);
        // The like count is recounted from the like table and stored on the discuss row whose
        // SEQUENCE equals the liked object sequence. This runs even when the insert failed.
        this.setLikeCountToDiscuss(sTopicKey, like.object_sequence);
        if (k > 0) Log.d(TAG, "INSERT LIKE WITH LIKE_SEQUENCE=" + like.sequence);
        else Log.d(TAG, "INSERT LIKE WITH LIKE_SEQUENCE=" + like.sequence + ": FAIL!!!");
        db_content.clear();

        Log.d(TAG, "like STORED");
        return true;
    }

    /**
     * Inserts likes in one transaction with no duplicate check and no like-count refresh. A null
     * delivery status on any entry throws and rolls back the batch.
     */
    public boolean addLike(ArrayList<CatfishMessageObject> addLK) {
        SQLiteDatabase db = getDB();

        int _newSize = addLK.size();

        db.beginTransaction();
        try {
            for (int i = 0; i < _newSize; i++) {
                ContentValues db_content = new ContentValues();
                CatfishMessageObject addMessage = addLK.get(i);

                db_content.put(SENDERPIN, addMessage.senderpin);
                db_content.put(SENDERNAME, addMessage.sendername);
                db_content.put(TIMESTAMP, addMessage.rcvtimestamp);
                db_content.put(TOPIC_KEY, addMessage.topic_key);
                db_content.put(DELIVERYSTATUS, addMessage.deliverystatus.ordinal());
                db_content.put(SEQUENCE, addMessage.sequence);

                long k = db.insert(LIKE_TABLE_NAME, null, db_content);
                if (k > 0) Log.d(TAG, "INSERT LIKE WITH LIKE_SEQUENCE=" + addMessage.sequence);
                else
                    Log.d(TAG, "INSERT LIKE WITH LIKE_SEQUENCE=" + addMessage.sequence + ": FAIL!!!");

                db_content.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        Log.d(TAG, "like STORED");
        return true;
    }

    /**
     * Runs the same query as getSingleDiscuss(String, long). getSlink reads through this method.
     */
    public Cursor getSinggleDiscussFromTopic(String discussGroupID, long sequence) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + discussGroupID + "'"
                + " AND " + SEQUENCE + " = " + sequence;

        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Matches SEQUENCE in all topics, so messages from two topics that share a sequence number
     * both appear, ordered by timestamp.
     */
    public Cursor getSingleDiscuss(long sequence) {
        SQLiteDatabase db = getDB();

        String selectCondition = SEQUENCE + " = " + sequence;

        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Returns the message with this sequence within one topic. The caller must close the cursor.
     */
    public Cursor getSingleDiscuss(String discussGroupID, long sequence) {
        SQLiteDatabase db = getDB();

        if (db == null) return null;

        String selectCondition = TOPIC_KEY + " = '" + discussGroupID + "'"
                + " AND " + SEQUENCE + " = " + sequence;

        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);

        return cCursor;
    }

    /**
     * Inserts or updates a quote message, using the pair of topic key and sequence to decide
     * which.
     */
    public void saveQuote(CatfishMessageObject newQuote) {
        SQLiteDatabase db;
        ContentValues db_content;
        boolean exists = this.isPoolMessageExist(newQuote.topic_key, newQuote.sequence);

        // A new row takes both QUOTE_MESSAGE and MESSAGE from message. An existing row takes
        // QUOTE_MESSAGE from quote_message instead and is matched by sequence alone, across all
        // topics.
        if (!exists) {
            db = getDB();
            db_content = new ContentValues();
            db_content.put(QUOTE_SENDER_NIC, newQuote.senderpin);
            db_content.put(QUOTE_SENDER_NAME, newQuote.sendername);
            db_content.put(QUOTE_MESSAGE, newQuote.message);
            db_content.put(MESSAGE, newQuote.message);
            db_content.put(TOPIC_KEY, newQuote.topic_key);
            db_content.put(SEQUENCE, newQuote.sequence);

            db.insert(DISCUSS_TABLE_NAME, null, db_content);

        } else {
            db = getDB();
            db_content = new ContentValues();
            db_content.put(QUOTE_SENDER_NIC, newQuote.senderpin);
            db_content.put(QUOTE_SENDER_NAME, newQuote.sendername);
            db_content.put(QUOTE_MESSAGE, newQuote.quote_message);
            db_content.put(MESSAGE, newQuote.message);
            String whereClause = SEQUENCE + "=" + "'" + newQuote.sequence + "'";
            db.update(DISCUSS_TABLE_NAME, db_content, whereClause, null);
        }
        db_content.clear();
    }

    /**
     * Returns the topic's DATAFILEPATH when it is neither empty nor NULL. Otherwise the cursor is
     * empty.
     */
    public Cursor getDataFileInTopic(String topic_key) {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + DATAFILEPATH + " FROM " + TOPIC_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topic_key + "'"
                + " AND " + DATAFILEPATH + " != '';";
        Cursor cCount = db.rawQuery(selectQuery, null);
        return cCount;
    }

    /**
     * Returns the topic's VOICEFILEPATH when it is neither empty nor NULL. Otherwise the cursor is
     * empty.
     */
    public Cursor getVoiceFileInTopic(String topic_key) {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + VOICEFILEPATH + " FROM " + TOPIC_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topic_key + "'"
                + " AND " + VOICEFILEPATH + " != '';";
        Cursor cCount = db.rawQuery(selectQuery, null);
        return cCount;
    }

    /**
     * Unlike getImageFileInTopic, this query has no empty-string filter, so a topic row with no
     * image still returns one row.
     */
    public Cursor getImageThumbUriInTopic(String topic_key) {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + IMAGEPATH + " FROM " + TOPIC_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topic_key + "'";
        Cursor cCount = db.rawQuery(selectQuery, null);
        return cCount;
    }

    /**
     * Returns the topic's IMAGEPATH column, or null when no topic row matches.
     */
    public String getStringImageThumbUriInTopic(String topic_key) {
        String result_imgURL = null;
        Cursor cCursor = this.getImageThumbUriInTopic(topic_key);
        if (cCursor.moveToFirst()) {
            result_imgURL = cCursor.getString(cCursor.getColumnIndex(IMAGEPATH));
            cCursor.close();
        }
        return result_imgURL;
    }

    /**
     * Records a new delivery status for a sent message, both on the message row and in the topic's
     * last-message summary.
     */
    public boolean updateDiscussStatusToSent(CatfishMessageObject pongMessage) {
        SQLiteDatabase db = getDB();

        ContentValues db_content = new ContentValues();
        long _seq = pongMessage.sequence;

        //FOR LAST MESSAGE INFO
        updateLastMessageStatusDelivery(pongMessage.topic_key, pongMessage.deliverystatus.ordinal());

        //FOR MESSAGE DISCUSS DELIVERY STATUS INFO
        db_content.put(DELIVERYSTATUS, pongMessage.deliverystatus.ordinal());
        if (pongMessage.slink != null) db_content.put(MESSAGE, pongMessage.message);

        // The row is matched by SEQUENCE across all topics. A false result means no message had
        // that sequence, although the topic's last delivery status was already changed above.
        int k = db.update(DISCUSS_TABLE_NAME, db_content, SEQUENCE + "=" + "'" + _seq + "'", null);
        Log.d(TAG,"... updateDiscussStatusToSent:"+pongMessage.message+" "+pongMessage.deliverystatus.ordinal()+" "+k);
        db_content.clear();

        if (k <= 0) return false;
        else return true;
    }

    /**
     * Applies whichever fields the message object carries to the message row with this sequence.
     * It returns true when at least one row changed.
     */
    public boolean updateDiscussContent(CatfishMessageObject pongMessage) {
        SQLiteDatabase db = getDB();

        ContentValues db_content = new ContentValues();
        long _seq = pongMessage.sequence;

        if (pongMessage.message != null) db_content.put(MESSAGE, pongMessage.message);

        // deliverystatus must be non-null here, because a null value passes the != test and the
        // ordinal call then throws.
        if (pongMessage.deliverystatus != MessageDeliveryStatus.UNDEFINED)
            db_content.put(DELIVERYSTATUS, pongMessage.deliverystatus.ordinal());

        if (pongMessage.datafile_path != null && pongMessage.datafile_path.length() > 0)
            db_content.put(DATAFILEPATH, pongMessage.datafile_path);

        if (pongMessage.slink != null) db_content.put(SLINK, pongMessage.slink);

        if (pongMessage.voicefilepath != null && pongMessage.voicefilepath.length() > 0)
            db_content.put(VOICEFILEPATH, pongMessage.voicefilepath);

        if (pongMessage.imagethumb_uri != null)
            db_content.put(IMAGETHUMB_URI, pongMessage.imagethumb_uri);

        if (pongMessage.rcvtimestamp != 0)
        {
            db_content.put(TIMESTAMP, pongMessage.rcvtimestamp);
        }

        // DATATYPE is written on every call, so the caller has to fill datatype even when only
        // another field changes.
        db_content.put(DATATYPE,pongMessage.datatype);

        int k = db.update(DISCUSS_TABLE_NAME, db_content, SEQUENCE + "=" + "'" + _seq + "'", null);

        //FOR LAST MESSAGE INFO
        if (pongMessage.updateLastMessageStatus) updateLastMessageStatusDelivery(pongMessage.topic_key, pongMessage.deliverystatus.ordinal());

        db_content.clear();

        if (k <= 0) return false;
        else return true;
    }

    /**
     * Replaces the text of the message with this sequence in any topic. The topic key is built
     * only for the log line.
     */
    public void updateDiscussMessage(CatfishMessageObject updateMessageContent) {

        Log.d(TAG,"Try updated:"+updateMessageContent.sequence+", with:"+updateMessageContent.message);
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();
        long _seq = updateMessageContent.sequence;

        String key = null;
        if (updateMessageContent.topic_key == null) {
            key = updateMessageContent.object_owner + ":" + updateMessageContent.object_sequence;
        } else {
            key = updateMessageContent.topic_key;
        }

        if (updateMessageContent.message != null)
            db_content.put(MESSAGE, updateMessageContent.message);

        int k = db.update(DISCUSS_TABLE_NAME, db_content, SEQUENCE + "=" + "'" + _seq + "'", null);

        if (k != 0)
            Log.d(TAG, key + " " + _seq + " Updated");

        db_content.clear();
    }

    /**
     * Writes only LASTDELIVERYSTATUS on the topic row. It does not compare timestamps, so it
     * always overwrites the status of whatever message is currently last.
     */
    public void updateLastMessageStatusDelivery(String key, int delivery_status) {
        SQLiteDatabase db = getDB();
        if (db == null) return;

        ContentValues db_content = new ContentValues();

        db_content.put(LASTDELIVERYSTATUS, delivery_status);

        int k = db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "=" + "'" + key + "'", null);
        Log.d(TAG,"... updateLastMessageStatusDelivery:"+key+" "+ delivery_status + " " + k);
    }

    /**
     * Renames the member with this pin in every group's member list at once.
     */
    public void updateMemberName(CatfishMessageObject member) {
        SQLiteDatabase db = getDB();
        ContentValues db_topic = new ContentValues();

        String sWhere;

        Log.d(TAG, "UPDATE MEMBER NAME SENDERPIN :" + member.senderpin + "SENDERNAME : " + member.sendername);
        db_topic.put(FRIENDNAME, member.sendername);
        sWhere = FRIENDPIN + "=" + "'" + member.senderpin + "'";
        db.update(FRIENDLIST_TABLE_NAME, db_topic, sWhere, null);

        db_topic.clear();
    }

    /**
     * Rewrites MESSAGE on several topic rows in one transaction.
     */
    public void updateTopicContent(ArrayList<CatfishMessageObject> updateTC)
    {
        SQLiteDatabase db = getDB();

        db.beginTransaction();
        try
        {
            int _size = updateTC.size();
            Log.d(TAG, "UpdateTopicContent : Size" + String.valueOf(_size));

            for(int i=0; i<_size;i++)
            {
                CatfishMessageObject updateMessageContent = updateTC.get(i);

                ContentValues db_content = new ContentValues();

                // The key is always built from owner and object sequence and topic_key is ignored,
                // so each entry updates the topic whose key has the form owner:sequence.
                String key = updateMessageContent.object_owner+":"+updateMessageContent.object_sequence;

                db_content.put(MESSAGE, updateMessageContent.message);
                updateMessageContent.toString();

                int k = db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "=" + "'" + key + "'", null);

                if (k != 0)
                {
                    Log.d(TAG, key + " Updated");
                }

                db_content.clear();
            }
            // An exception skips this line, so endTransaction rolls back every update in the
            // batch. The exception is only printed.
            db.setTransactionSuccessful();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Recounts the likes on one liked object from the like table and stores the count on the
     * discuss row whose SEQUENCE equals that object sequence.
     */
    public void setLikeCountToDiscuss(String _topic_key, long _objectsequence) {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        int _likecount = getLikeCount(_topic_key, _objectsequence);
        values.put(LIKECOUNT, _likecount);
        String sWhere = TOPIC_KEY + " = '" + _topic_key + "' AND " + SEQUENCE + " = " + _objectsequence;
        db.update(DISCUSS_TABLE_NAME, values, sWhere, null);
    }

    /**
     * Returns likes on one object, newest first. getLikeCount counts rows of this cursor.
     */
    public Cursor getLike(String _likegroupID, long _objectsequence) {
        SQLiteDatabase db = getDB();
        String sWhere = TOPIC_KEY + " = '" + _likegroupID + "' AND " + OBJECTSEQUENCE + " = " + _objectsequence;
        String sOrderBy = TIMESTAMP + " DESC";
        Cursor cCursor = db.query(LIKE_TABLE_NAME, null, sWhere, null, null, null, sOrderBy);
        return cCursor;
    }

    public int getLikeCount(String _likeGroupID, long _objectsequence) {
        int _likecount = 0;
        Cursor cCursor = getLike(_likeGroupID, _objectsequence);
        _likecount = cCursor.getCount();
        cCursor.close();
        return _likecount;
    }

    /**
     * Deletes every like of the topic and returns false when there were none. It then refreshes
     * DISCUSSCOUNT, not LIKECOUNT, so per-message like counts stay as they were.
     */
    public boolean dropAllLikeDiscussConference(String topickey) {
        SQLiteDatabase db = getDB();
        String whereArgs = TOPIC_KEY + "=" + "'";
        whereArgs += topickey + "'";
        int k = db.delete(LIKE_TABLE_NAME, whereArgs, null);
        if (isTopicExists(topickey)) setDiscussCountToTopic(topickey);

        if (k <= 0) return false;
        return true;
    }

    //CLEAN ALL CONVERESATION EVEN IF NOT EXIST.
    public boolean dropAllDiscussConverence(String topickey) {
        // Deletes every message of the topic whether or not a topic row exists. The count is
        // refreshed only for an existing topic, and the last-message summary is reset after the
        // delete.
        SQLiteDatabase db = getDB();
        String whereArgs = TOPIC_KEY + "=" + "'";
        whereArgs += topickey + "'";
        int k = db.delete(DISCUSS_TABLE_NAME, whereArgs, null);
        if(isTopicExists(topickey))
            setDiscussCountToTopic(topickey);

        // The reset writes an empty last message with the BCASTSENT status and the current user's
        // pin. The timestamp check is bypassed, so the reset applies whenever the stored last
        // timestamp is positive.
        setLastMessage(topickey);
        if (k <= 0) return false;
        return true;
    }

    /**
     * Changes title and message text of one topic. Null fields are left as they are.
     */
    public void updateTopicTitleNMessage(CatfishMessageObject updateMessageAndTitleContent)
    {
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();

        String key = null;
        if (updateMessageAndTitleContent.topic_key == null)
        {
            key = updateMessageAndTitleContent.object_owner + ":" + updateMessageAndTitleContent.object_sequence;
        }
        else
        {
            key = updateMessageAndTitleContent.topic_key;
        }

        if(updateMessageAndTitleContent.title!=null) db_content.put(TITLE, updateMessageAndTitleContent.title);
        if(updateMessageAndTitleContent.message!=null) db_content.put(MESSAGE,updateMessageAndTitleContent.message);
        int k = db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "=" + "'" + key + "'", null);

        if (k != 0) Log.d(TAG, key + " Updated");
        db_content.clear();
    }

    /**
     * Stores the sequence of the topic's picture message in IMGSEQUENCE.
     */
    public void updateTopicPict(String topickey, long seq) {
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();
        db_content.put(IMGSEQUENCE,seq);
        int k = db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "=" + "'" + topickey + "'", null);
        if (k != 0) Log.d(TAG, topickey + " Updated");
        db_content.clear();
    }

    /**
     * Copies only the non-null, non-empty fields onto the topic row, so a partial message object
     * leaves the other columns unchanged.
     */
    public void updateSingleTopicContent(CatfishMessageObject updateMessageContent) {
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();

        String key = null;
        if (updateMessageContent.topic_key == null) {
            key = updateMessageContent.object_owner + ":" + updateMessageContent.object_sequence;
        } else {
            key = updateMessageContent.topic_key;
        }

        if (updateMessageContent.image_path != null) {
            db_content.put(IMAGEPATH, updateMessageContent.image_path);
        }
        if (updateMessageContent.imagethumb_uri != null) {
            Log.d(TAG, "imageThumbUri:" + updateMessageContent.imagethumb_uri);
            db_content.put(IMAGETHUMB_URI, updateMessageContent.imagethumb_uri);
        }
        if (updateMessageContent.datafile_path != null) {
            Log.d(TAG, "filePath:" + updateMessageContent.datafile_path);
            db_content.put(DATAFILEPATH, updateMessageContent.datafile_path);
        }
        if (updateMessageContent.invitorpin != null) {
            db_content.put(INVITORPIN, updateMessageContent.invitorpin);
        }
        if (updateMessageContent.invitorname != null) {
            db_content.put(INVITORNAME, updateMessageContent.invitorname);
        }

        Log.d(TAG, "MAU UPDATE TOPIC DELIVERY STATUSNYA = " + updateMessageContent.deliverystatus);
        // A null or UNDEFINED status keeps the current topic status rather than overwriting it.
        if (updateMessageContent.deliverystatus != null && updateMessageContent.deliverystatus != MessageDeliveryStatus.UNDEFINED) {
            db_content.put(DELIVERYSTATUS, updateMessageContent.deliverystatus.ordinal());
        }

        if (updateMessageContent.sendername != null && updateMessageContent.sendername.length() > 0)
            db_content.put(SENDERNAME, updateMessageContent.sendername);

        if(updateMessageContent.mImgObjSequence>0)
            db_content.put(IMGSEQUENCE, updateMessageContent.mImgObjSequence);

        int k = db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "=" + "'" + key + "'", null);

        if (k != 0) {
            Log.d(TAG,"... updateSingleTopicContent :"+key+" Updated");
        }
        db_content.clear();
    }

    /**
     * Writes the same columns as storeSingleTopic, but as an update of the existing row, and
     * leaves LASTACTIVITY untouched. A matched row sets the unread flag, and the method returns
     * true in every case.
     */
    public boolean updateSingleTopic(CatfishMessageObject csmsg_topic) {
        SQLiteDatabase db = getDB();

        FriendListDataStorage storage = new FriendListDataStorage(mContext);

        ContentValues db_topic = new ContentValues();

        if(csmsg_topic.userpin != null)
        {
            db_topic.put(SENDERPIN, csmsg_topic.userpin);
            db_topic.put(SENDERNAME, csmsg_topic.username);

        }else
        {
            db_topic.put(SENDERPIN, csmsg_topic.object_owner);
            db_topic.put(SENDERNAME, storage.getFriendName(csmsg_topic.object_owner));
            if(csmsg_topic.invitorpin != null)
            {
                db_topic.put(INVITORPIN, csmsg_topic.invitorpin);
                db_topic.put(INVITORNAME,storage.getFriendName(csmsg_topic.invitorpin));
            }else
            {
                db_topic.put(INVITORPIN, csmsg_topic.object_owner);
                db_topic.put(INVITORNAME,storage.getFriendName(csmsg_topic.object_owner));
            }

        }

        if (csmsg_topic.image_path != null) db_topic.put(IMAGEPATH, csmsg_topic.image_path);
        if (csmsg_topic.datafile_path != null)
            db_topic.put(DATAFILEPATH, csmsg_topic.datafile_path);
        if (csmsg_topic.deliverystatus != null)
            db_topic.put(DELIVERYSTATUS, csmsg_topic.deliverystatus.ordinal());

        db_topic.put(TIMESTAMP, csmsg_topic.rcvtimestamp);

        String key = null;
        if (csmsg_topic.topic_key != null) {
            key = csmsg_topic.topic_key;
        } else key = csmsg_topic.object_owner + ":" + String.valueOf(csmsg_topic.object_sequence);

        if (csmsg_topic.title != null)
            db_topic.put(TITLE, csmsg_topic.title);
        else
            db_topic.put(TITLE, csmsg_topic.message);
        db_topic.put(MESSAGE, csmsg_topic.message);
        db_topic.put(RDCOUNTER,0);
        if (csmsg_topic.deliverystatus != null)
            db_topic.put(DELIVERYSTATUS, csmsg_topic.deliverystatus.ordinal());
        long contentseq = csmsg_topic.object_sequence == 0 ? csmsg_topic.sequence : csmsg_topic.object_sequence;
        db_topic.put(SEQUENCE, contentseq);
        if(csmsg_topic.mImgObjSequence>0)
            db_topic.put(IMGSEQUENCE, csmsg_topic.mImgObjSequence);
        db_topic.put(GROUPTYPE, csmsg_topic.type);
        int mute = csmsg_topic.is_mute ? 1 : 0;
        db_topic.put(MUTE,mute);

        long j = db.update(TOPIC_TABLE_NAME, db_topic, TOPIC_KEY+"='"+key+"'",null);

        if (j > 0) {
            Log.d(TAG,"updateSingleTopic UPDATE WITH TOPIC_KEY="+key+" "+csmsg_topic.rcvtimestamp);
            setUnReadItemInTopic(key, 1);
        } else {
            Log.d(TAG,"updateSingleTopic UPDATE WITH TOPIC_KEY="+key+": FAIL!!!");
        }

        db_topic.clear();

        return true;
    }

    /**
     * Purges the messages of topics that have been idle longer than the retention period chosen in
     * preferences.
     */
    public void recheckActiveGroupOutOfDate(long _timenow)
    {

        SQLiteDatabase db = getDB();
        if(db == null) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        int poolOutOfDateType = -1;
        try {
            // A stored value of the wrong type is removed from preferences. The setting then stays
            // at -1, so no purge runs this time.
            poolOutOfDateType  = prefs.getInt("poolDataOutOfDate", -1);
        }catch (ClassCastException e)
        {

            prefs.edit().remove("poolDataOutOfDate").commit();
            Log.e(TAG, "Invalid Type: poolDataOutOfDate. integer expected.: remove");
        }

        long dateTarget = 0;
        boolean dropexpired = false;

        // 1 for 3 days
        // 2 for 7 days
        // 3 for 15 days
        // 4 for 30 days
        String debugText = "recheckActiveGroupOutOfDate ";
        // A day is 86400000 ms. With _timenow at 1,000,000,000,000 and setting 2, the target is
        // 1,000,000,000,000 minus 604,800,000, which gives 999,395,200,000. Any other value,
        // including the -1 default, turns purging off.
        switch (poolOutOfDateType) {
            case 1:
                dateTarget = _timenow - (3*86400000l);
                dropexpired = true;
                debugText+="TO DELETE CHAT: 3 days";
                break;

            case 2:
                dateTarget = _timenow - (7*86400000l);
                dropexpired = true;
                debugText+="DELETE CHAT: 7 days";
                break;
            case 3:
                dateTarget = _timenow - (15*86400000l);
                dropexpired = true;
                debugText+="DELETE CHAT: 15 days";
                break;
            case 4:
                dateTarget = _timenow - (30*86400000l);
                dropexpired = true;
                debugText+="DELETE CHAT: 30 days";
                break;
            default:
                dateTarget = 0;
                dropexpired = false;
                debugText +=": nothing";

        }
        Log.d(TAG, debugText);

        if(dropexpired)
        {
            db.beginTransaction();

            try {
                Log.d(TAG,"recheckActiveGroupOutOfDate : try execute: FRIENDLIST_TABLE_NAME");

                // Topics are chosen by LASTACTIVITY and their rows are kept; only their messages
                // go, and each summary is reset. A group with one recent message therefore keeps
                // all of its history.
                Cursor cCursor = db.query(TOPIC_TABLE_NAME,null,LASTACTIVITY + " <= " + dateTarget,null,null,null,null);
                boolean topicExist = cCursor.moveToFirst();
                while(topicExist)
                {
                    String topicKey = cCursor.getString(cCursor.getColumnIndex(TOPIC_KEY));
                    Log.d(TAG,"recheckActiveGroupOutOfDate : try execute:"+topicKey);
                    dropAllDiscussConverence(topicKey);

                    topicExist = cCursor.moveToNext();
                }
                cCursor.close();
                db.setTransactionSuccessful();
            }catch (Exception e)
            {
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns one topic's non-queued messages, newest first. A timestamp of 0 returns them all;
     * otherwise only messages after it are returned, and is_getAllLatest makes the bound
     * inclusive.
     */
    public Cursor getDiscussLatest(CatfishMessageObject _newMessage) {
        SQLiteDatabase db = getDB();
        if (db == null) return null;
        Cursor cCursor;

        String operator = "";
        if (_newMessage.timestamp != 0) {
            if (_newMessage.is_getAllLatest) operator = " AND " + TIMESTAMP + ">=" + _newMessage.timestamp;
            else operator = " AND " + TIMESTAMP + ">" + _newMessage.timestamp;
        }

        cCursor = db.query(DISCUSS_TABLE_NAME,
                null,
                TOPIC_KEY + " = '" + _newMessage.topic_key + "'" + " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.BCASTQUEUE.ordinal() + operator,
                null, null, null, TIMESTAMP + " DESC");

        return cCursor;
    }

    /**
     * Deletes one message of the topic and recounts the topic's messages. It returns false when
     * nothing matched.
     */
    public boolean deleteSingleDiscussConverence(String topickey, long _seq) {
        SQLiteDatabase db = getDB();
        String whereArgs = TOPIC_KEY+"="+"'"+topickey+"'"+" AND "+SEQUENCE+"="+_seq;
        int k = db.delete(DISCUSS_TABLE_NAME, whereArgs, null);
        setDiscussCountToTopic(topickey);
        if(k<=0) return false;
        return true;
    }

    /**
     * Removes one membership row and recounts the group's members.
     */
    public void deleteMember(CatfishMessageObject member)
    {
        SQLiteDatabase db = getDB();
        String sWhere = FRIENDPIN+"='"+member.senderpin+"' AND "+TOPIC_KEY+"='"+member.topic_key+"'";
        db.delete(FRIENDLIST_TABLE_NAME,sWhere,null);
        setMemberCountToTopic(member.topic_key);
    }

    /**
     * Sets LASTACTIVITY directly, without comparing it to the stored value, so an older timestamp
     * moves the topic back in the activity order.
     */
    public void setLastActivityToTopic(String _key, long _timestamp)
    {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put(LASTACTIVITY,_timestamp);
        int _k = db.update(TOPIC_TABLE_NAME,values,TOPIC_KEY+" = '"+_key+"';",null);
        Log.d(TAG,"... setLastActivityToTopic:"+_key+" "+_timestamp+" "+_k);
    }


    /**
     * Stores RDCOUNTER on the topic row. It returns false both when no topic matches and when the
     * update throws.
     */
    public boolean setRDCounter(String _topic_key, long rdcount)
    {
        SQLiteDatabase db = getDB();
        boolean k = false;
        try
        {
            ContentValues values = new ContentValues();
            values.put(RDCOUNTER, rdcount);
            k = db.update(TOPIC_TABLE_NAME,values,TOPIC_KEY+" = '"+_topic_key+"';",null) > 0;
            if(k) Log.d(TAG, "RDCOUNTER UPDATE TO="+rdcount+",topickey="+_topic_key);
            else Log.d(TAG, "FAIL TO UPDATE RDCOUNTER: topickey="+_topic_key);
        }catch(Exception e)
        {
            Log.d(TAG, "FAIL TO UPDATE RDCOUNTER: topickey="+_topic_key);
            k = false;
            e.printStackTrace();
        }

        return k;
    }


    /**
     * Returns the stored RDCOUNTER, or 0 when no topic matches or the column is missing from the
     * result.
     */
    public long getRDCounter(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        String sResult = RDCOUNTER;
        long ret = 0;

        Cursor cCursor = db.rawQuery("SELECT " + sResult + " FROM " + TOPIC_TABLE_NAME+" WHERE "+TOPIC_KEY+" = '"+_topic_key+"';", null);
        if(cCursor.moveToFirst())
        {
            int col = cCursor.getColumnIndex(RDCOUNTER);
            if(col >= 0)
            {

                ret = cCursor.getLong(col);
                cCursor.close();
            }
            else
            {
                Log.d(TAG,"GETRDCOUNTER FORCE RETURN2");
                return 0;
            }
        }
        else
        {
            Log.d(TAG,"GETRDCOUNTER FORCE RETURN1");
            return 0;
        }
        return ret;
    }

    /**
     * A topic counts as accepted unless its status is pending or ignored. A missing topic also
     * gives false.
     */
    public boolean isTopicAccepted(String _key)
    {
        SQLiteDatabase db = getDB();
        String sResult = DELIVERYSTATUS;
        Cursor cCursor = db.rawQuery("SELECT " + sResult + " FROM " + TOPIC_TABLE_NAME+" WHERE "+TOPIC_KEY+" = '"+_key+"';", null);
        int ret = 0;
        if(cCursor.moveToFirst())
        {
            int col = cCursor.getColumnIndex(DELIVERYSTATUS);
            if(col >= 0)
            {

                ret = cCursor.getInt(col);
                cCursor.close();
            }
            else
            {
                Log.d(TAG,"isTopicAccepted FORCE RETURN2");
                cCursor.close();
                return false;
            }
        }
        else
        {
            Log.d(TAG,"isTopicAccepted FORCE RETURN1");
            cCursor.close();
            return false;
        }

        if(ret == MessageDeliveryStatus.CONFRCPENDING.ordinal() || ret == MessageDeliveryStatus.CONFRCIGNORED.ordinal())
        {
            return false;
        }
        return true;
    }

    /**
     * Tests the AREULIKE flag on the discuss row, which setILikeDiscuss and setIUnlikeDiscuss keep
     * apart from the like table.
     */
    public boolean isLikeThis(String _topic_key, long _objectsequence)
    {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT "+TOPIC_KEY+" FROM "+DISCUSS_TABLE_NAME+" WHERE "+TOPIC_KEY+" = '"+_topic_key+"' AND "+SEQUENCE+" = "+_objectsequence+" AND "+AREULIKE+" = "+1+";";
        Cursor cCount = db.rawQuery(selectQuery,null);
        boolean result = false;
        if(cCount.moveToFirst())  result = true;
        cCount.close();
        return result;
    }

    /**
     * Sets AREULIKE to 1 on the message whose SEQUENCE matches. Neither the like table nor
     * LIKECOUNT changes.
     */
    public void setILikeDiscuss(String _topic_key, long _objectsequence)
    {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put(AREULIKE,1);
        db.update(DISCUSS_TABLE_NAME,values,TOPIC_KEY+" = '"+_topic_key+"' AND "+SEQUENCE+" = "+_objectsequence,null);
    }

    /**
     * Sets AREULIKE back to 0 on the message whose SEQUENCE matches. Neither the like table nor
     * LIKECOUNT changes.
     */
    public void setIUnlikeDiscuss(String _topic_key, long _objectsequence)
    {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put(AREULIKE,0);
        int _k =db.update(DISCUSS_TABLE_NAME,values,TOPIC_KEY+" = '"+_topic_key+"' AND "+SEQUENCE+" = "+_objectsequence,null);
        Log.d(TAG,"... setIUnlikeDiscuss: "+_topic_key+" "+_k);
    }

    /**
     * Duplicate check used by addSingleLike, keyed on topic, liked object sequence and sender pin.
     */
    private boolean isLikeExist(String _topic_key, long _objectsequence, String _sender_pin)
    {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT "+TOPIC_KEY+" FROM "+LIKE_TABLE_NAME+" WHERE "+TOPIC_KEY+" = '"+_topic_key+"'"+" AND "+OBJECTSEQUENCE+" = "+_objectsequence+" AND "+SENDERPIN+" = '"+_sender_pin+"' ;";
        Cursor cCount = db.rawQuery(selectQuery,null);
        boolean result = false;
        if(cCount.moveToFirst())  result = true;
        cCount.close();
        return result;
    }

    /**
     * Removes one sender's like and recounts the likes on that object. The count is refreshed even
     * when nothing was deleted.
     */
    public boolean deleteSingleLike(String _topic_key, long _objectsequence, String senderpin)
    {
        SQLiteDatabase db = getDB();
        String whereArgs = TOPIC_KEY+"="+"'"+_topic_key+"'"+" AND "+OBJECTSEQUENCE+"="+_objectsequence+" AND "+SENDERPIN+"='"+senderpin+"'";
        int k = db.delete(LIKE_TABLE_NAME, whereArgs, null);
        setLikeCountToDiscuss(_topic_key, _objectsequence);
        if(k<=0) return false;
        return true;
    }

    /**
     * Returns true when this pin already has a membership row in the topic. storeFriendList uses
     * it to skip existing members.
     */
    public boolean isMemberExist(String _topic_key, String member_pin)
    {
        SQLiteDatabase db = getDB();
        String sQuery = "SELECT "+TOPIC_KEY+" FROM "+FRIENDLIST_TABLE_NAME+" WHERE "+TOPIC_KEY+" = '"+_topic_key+"' AND "+FRIENDPIN+" = '"+member_pin+"';";
        Cursor cCount = db.rawQuery(sQuery,null);
        boolean result = false;
        if(cCount.moveToFirst()) result = true;
        cCount.close();
        return result;
    }

    /**
     * Saves unsent text for the topic and returns false when no topic row matched.
     */
    public boolean setGroupChatDraft(String _topic_key,String _draft)
    {
        SQLiteDatabase db = getDB();
        int k = 0;
        if(db == null) return false;
        ContentValues values = new ContentValues();
        values.put(LAST_CHAT_DRAFT, _draft);
        k = db.update(TOPIC_TABLE_NAME, values,TOPIC_KEY + "='" + _topic_key+"'", null);

        Log.d(TAG,"setLastChatDraft:"+_topic_key+" "+_draft+" "+k);
        return k > 0;
    }

    /**
     * Returns the saved draft, the empty string when no topic matches, or null when the column
     * holds NULL.
     */
    public String getGroupChatDraft(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return null;
        Cursor cCursor = db.query(TOPIC_TABLE_NAME,
                null,
                TOPIC_KEY + " = '" + _topic_key+"'",
                null,
                null, null, null);
        String draft = "";
        if(cCursor.moveToFirst())
        {
            draft = cCursor.getString(cCursor.getColumnIndex(LAST_CHAT_DRAFT));
            cCursor.close();
        }
        Log.d(TAG, "getGroupChatDraft:"+draft);
        return draft;
    }

    /**
     * Marks the topic as read now. The unread count drops to 0, and the last-read position becomes
     * the current non-queued message count, so a topic with 12 such messages stores 12.
     */
    public boolean updateLastReadTopic(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        int _k = 0;
        ContentValues values = new ContentValues();
        values.put(LASTREADTIMESTAMP, System.currentTimeMillis());
        values.put(UNREADMESSAGECOUNT,0);
        _k = db.update(TOPIC_TABLE_NAME,values, TOPIC_KEY + "='"+_topic_key+"'", null);
        updateLastReadPosition(_topic_key,getDiscussCount(_topic_key));
        values.clear();

        return _k > 0;
    }

    public boolean updateLastReadPosition(String _topic_key, int _lastreadposition)
    {
        SQLiteDatabase db = getDB();
        int _k = 0;
        ContentValues values = new ContentValues();
        values.put(LASTREADPOSITION, _lastreadposition);
        _k = db.update(TOPIC_TABLE_NAME,values, TOPIC_KEY + "='"+_topic_key+"'", null);
        values.clear();

        return _k > 0;
    }


    /**
     * Writes the HAVEUNREADITEM flag. Callers pass 1 after new content arrives and 0 when clearing
     * it.
     */
    public boolean setUnReadItemInTopic(String _topic_key, int _num)
    {
        SQLiteDatabase db = getDB();
        int _k2 = 0;
        ContentValues values = new ContentValues();
        values.put(HAVEUNREADITEM,_num);
        _k2 = db.update(TOPIC_TABLE_NAME,values, TOPIC_KEY + "='"+_topic_key+"'", null);
        Log.d(TAG,"... setUnReadItemInTopic:"+_topic_key+" "+_k2);

        values.clear();

        return _k2 > 0;
    }

    /**
     * Works like getTitle, but selects only the TITLE column.
     */
    public String getTopicTitle(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        // First, define the columns you're interested in
        String[] columns = {TITLE}; //selecting only title column and not entire row

        // Now, define a selection criteria
        String selection = TOPIC_KEY+" = '"+_topic_key+"'";

        // Query Database
        Cursor cursor = db.query(TOPIC_TABLE_NAME, columns, selection, null, null, null, null);

        String result = null;
        if(cursor.moveToFirst())
        {
            result = cursor.getString(cursor.getColumnIndex(TITLE));
        }
        //Return topic title
        return result;
    }

    /**
     * Stores the flag as the text "1" or "0", and isMute parses it back to a number.
     */
    public void setMute(String _topic_key, boolean mute) {
        SQLiteDatabase db = getDB();
        if(db == null) return;
        ContentValues values = new ContentValues();
        values.put(MUTE, mute?"1":"0");
        db.update(TOPIC_TABLE_NAME, values,TOPIC_KEY + " = '" + _topic_key+"';", null);
    }

    /**
     * Returns true only when the stored value parses to a number above 0. A missing topic, a NULL
     * value or unparsable text all give false.
     */
    public boolean isMute(String _topic_key) {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        Cursor cursor = db.query(TOPIC_TABLE_NAME, null,TOPIC_KEY + " = '" + _topic_key+"'", null, null, null, TIMESTAMP);
        int mute = 0;
        String sMute;
        if(cursor.moveToFirst())
        {
            sMute = cursor.getString(cursor.getColumnIndex(MUTE));
            cursor.close();
        }else
        {
            Log.e(TAG,"isMute FAIL to get topickey="+_topic_key+": RETURN FALSE");
            return false;
        }
        try {
            if (sMute != null) mute = Integer.parseInt(sMute);
        }catch (Exception e)
        {
            Log.e(TAG,"isMute Exception: please see the log: RETURN FALSE");
            e.printStackTrace();
            return false;
        }
        return mute > 0;
    }

    /**
     * Subtracts inside one SQL UPDATE, so no earlier read of the count is needed.
     */
    public void decreaseUnreadMessageCount(String key, int _counter)
    {
        SQLiteDatabase db = getDB();
        String sQuery = "UPDATE "+TOPIC_TABLE_NAME+" SET "+UNREADMESSAGECOUNT+" = "+UNREADMESSAGECOUNT +" - "+ _counter +" where "+TOPIC_KEY + "='"+key+"';";
        db.execSQL(sQuery);

        Log.d(TAG, "... decreaseUnreadMessageCount:" +key);
    }

    /**
     * Reads the topic's current last-message timestamp first, so only a strictly newer message
     * replaces the summary.
     */
    public void setLastMessage(boolean updateMessageStatus, String _topic_key, String message, int delivery_status, int messagetype,long rcvtimestamp, String senderpin, String sendername)
    {
        this.setLastMessage(updateMessageStatus, _topic_key, message, delivery_status, messagetype, rcvtimestamp, senderpin, sendername, getLastTimeStamp(_topic_key));
    }

    /**
     * Passes 0 as the stored timestamp, so any message with a positive receive timestamp replaces
     * the summary.
     */
    public void setLastMessageNonCheckTImeStamp(boolean updateMessageStatus, String _topic_key, String message, int delivery_status, int messagetype,long rcvtimestamp, String senderpin, String sendername)
    {
        this.setLastMessage(updateMessageStatus, _topic_key, message, delivery_status, messagetype, rcvtimestamp,senderpin, sendername, 0);
    }

    /**
     * With a stored timestamp of 1000, a message at 900 or at 1000 is ignored and one at 1001 is
     * written, because the comparison is strict.
     */
    public void setLastMessage(boolean updateMessageStatus, String _topic_key, String message, int delivery_status, int messagetype,long rcvtimestamp, String senderpin, String sendername, long lastTimeStamp)
    {
        if(lastTimeStamp < rcvtimestamp)
        {
            SQLiteDatabase db = getDB();
            if(db == null) return ;
            int k = 0;
            ContentValues values = new ContentValues();
            values.put(LASTMESSAGE,message);
            values.put(LASTMESSAGESENDERNAME,sendername);
            values.put(LASTMESSAGESENDERPIN,senderpin);
            // UNDEFINED is stored when the status is 0, when it is already UNDEFINED, or when
            // updateMessageStatus is false. Only then does a real status, such as a sent status
            // for an own message, reach LASTDELIVERYSTATUS.
            int deliveryStatuslastmsg = (delivery_status == 0 || delivery_status == MessageDeliveryStatus.UNDEFINED.ordinal() || !updateMessageStatus)?MessageDeliveryStatus.UNDEFINED.ordinal():delivery_status;
            values.put(LASTDELIVERYSTATUS,deliveryStatuslastmsg);
            values.put(LASTMESSAGETYPE,messagetype);
            values.put(LASTMESSAGETIMESTAMP,rcvtimestamp);

            k = db.update(TOPIC_TABLE_NAME,values,TOPIC_KEY+"='"+_topic_key+"'",null);
            Log.d(TAG, "--setLastMessage : "+delivery_status+" update status : "+updateMessageStatus+" "+rcvtimestamp +" " + k);
        }else
        {
            Log.d(TAG, "--setLastMessage FAIL because: " + lastTimeStamp + " < " + rcvtimestamp);
        }

    }

    /**
     * Resets the summary to an empty message from the current user that keeps the stored
     * timestamp. A stored timestamp of 0 fails the strict check, so nothing changes.
     */
    public void setLastMessage(String key)
    {
        this.setLastMessageNonCheckTImeStamp(true, key, "", MessageDeliveryStatus.BCASTSENT.ordinal(), MessageType.CONFRC_MESSAGE.ordinal(), getLastTimeStamp(key), CatfishService.getUserPIN(), "");
    }


    /**
     * Caches the member count on the topic row for list views.
     */
    public void setMemberCountToTopic(String _topic_key )
    {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put(MEMBERCOUNT,getMemberCount(_topic_key));
        db.update(TOPIC_TABLE_NAME,values,TOPIC_KEY + " = '" + _topic_key+"';",null);
    }

    /**
     * Caches the count of non-queued messages on the topic row. Store and delete paths call it
     * after changing the discuss table.
     */
    private void setDiscussCountToTopic(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        ContentValues values = new ContentValues();
        values.put(DISCUSSCOUNT,getDiscussCount(_topic_key));
        int k = db.update(TOPIC_TABLE_NAME,values,TOPIC_KEY + " = '" + _topic_key+"';",null);
        Log.d(TAG,"... setDiscussCountToTopic:"+_topic_key+" "+k);
    }

    /**
     * Lists members with a non-empty name, highest ADMINISTRATOR value first, then by name
     * ignoring case. In SQL a NULL name also fails != '', so such members are left out too.
     */
    public Cursor getFriendList(String topic_key)
    {
        SQLiteDatabase db = getDB();
        String sWhere = TOPIC_KEY + " = '" + topic_key+"'" + " AND " +FRIENDNAME+" != ''";
        String sOrderBy = ADMINISTRATOR + " DESC, UPPER("+FRIENDNAME+")";
        Cursor cCursor = db.query(FRIENDLIST_TABLE_NAME,null,sWhere,null, null, null, sOrderBy);
        return cCursor;
    }

    /**
     * Finds members of one topic whose name contains the search text, in SQLite's default LIKE
     * matching, which ignores ASCII case.
     */
    public Cursor searchFriendList(String topic_key,String name)
    {
        SQLiteDatabase db = getDB();
        // Doubling single quotes keeps the text inside the SQL string literal. O'Neil becomes
        // O''Neil.
        name = name.replace("'","''");
        String sWhere = TOPIC_KEY + " = '" + topic_key+"'" + " AND " +FRIENDNAME+" != ''";
        sWhere+=" AND "+FRIENDNAME+" LIKE '%"+name+"%'";
        String sOrderBy = "UPPER("+FRIENDNAME+")";
        Cursor cCursor = db.query(FRIENDLIST_TABLE_NAME,null,sWhere,null, null, null, sOrderBy);
        return cCursor;
    }

    /**
     * Counts the rows getFriendList returns, so members without a name are not counted.
     */
    public int getMemberCount(String topickey)
    {
        int _memberC = 0;

        Cursor cCursor = getFriendList(topickey);

        _memberC = cCursor.getCount();
        cCursor.close();

        return _memberC;
    }

    /**
     * Counts the rows getDiscuss returns, which leaves out BCASTQUEUE messages.
     */
    public int getDiscussCount(String topickey)
    {
        int _discussC = 0;
        Cursor cCursor = getDiscuss(topickey);
        _discussC = cCursor.getCount();
        cCursor.close();

        return _discussC;
    }

    /**
     * Returns the same count as getDiscussCount, but yields 0 when the database is missing.
     */
    public int getDiscussMsgCount(String topickey)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return 0;
        String selectCondition = TOPIC_KEY + " = '" + topickey+"'"
                + " AND " + DELIVERYSTATUS + " != " + MessageDeliveryStatus.BCASTQUEUE.ordinal();


        String sOrderBy = TIMESTAMP;
        Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, sOrderBy);
        int size = cCursor.getCount();
        cCursor.close();
        return size;
    }

    /**
     * Returns members whose ADMINISTRATOR value is above 0, in no set order.
     */
    public Cursor getMemberWithPrivilege(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return null;
        Cursor cursor = db.query(FRIENDLIST_TABLE_NAME,null,TOPIC_KEY+" = '"+_topic_key+"' AND "+ADMINISTRATOR+" > 0",null,null,null,null);
        return cursor;
    }

    public int getMemberWithPrivilegeCount(String _topic_key)
    {
        Cursor cCursor = getMemberWithPrivilege(_topic_key);
        if(cCursor == null) return 0;
        int size = cCursor.getCount();
        cCursor.close();
        return size;
    }
    /**
     * Returns the member's ADMINISTRATOR value, or 0 when the pin is not a member of the topic.
     */
    public int getMemberPrivilege(String _topic_key, String member_pin)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return 0;
        int privilege = 0;
        String sWhere = TOPIC_KEY + " = '" + _topic_key+"'"+" AND "+FRIENDPIN+ "='"+member_pin+"'";
        Cursor cursor = db.query(FRIENDLIST_TABLE_NAME,null,sWhere,null,null,null,null);
        if(cursor.moveToFirst())
        {
            privilege = cursor.getInt(cursor.getColumnIndex(ADMINISTRATOR));
            cursor.close();
        }
        return privilege;
    }

    /**
     * Negative privileges are stored as 0. The method returns false when no membership row
     * matched.
     */
    public boolean updateMemberPrivilegeType(String topicKey, String userid, int privilege)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        ContentValues db_topic = new ContentValues();
        db_topic.put(ADMINISTRATOR, (privilege > 0?privilege:0));  //put privilege number of the user

        String sWhere = FRIENDPIN+"='"+userid+"'" + " AND "+TOPIC_KEY + "='"+topicKey+"'";
        int k = db.update(PoolDataStorage.FRIENDLIST_TABLE_NAME,db_topic,sWhere,null);
        Log.d(TAG,"~~~ updateMemberPrivilegeType:"+k+" "+topicKey+" "+userid+" "+privilege);
        return k > 0;
    }

    /**
     * Applies a JSON array of objects with userid and privilege to the topic's member list.
     */
    public void updateMemberPrivilegeType(CatfishMessageObject privilege)
    {
        String topicKey = privilege.topic_key;
        Log.d(TAG,"updateMemberPrivilegeType:"+privilege.data);
        try
        {
            JSONArray privileges = new JSONArray(privilege.data);
            int maxLoop = privileges.length();

            int privilegeUserCountOnTable = getMemberWithPrivilegeCount(topicKey);
            // The table is rebuilt only when the array length differs from the count of privileged
            // members. With two stored admins and a two-entry array that names different users,
            // nothing changes.
            if(maxLoop != privilegeUserCountOnTable)
            {
                SQLiteDatabase db = getDB();
                if(db == null) return;
                ContentValues db_topic = new ContentValues();
                // Clearing every member first removes privileges from anyone missing in the new
                // list. An entry without userid updates no row, because its pin is the empty
                // string.
                db_topic.put(ADMINISTRATOR, 0);  // reset privilege of every member of the topic
                int k = db.update(PoolDataStorage.FRIENDLIST_TABLE_NAME, db_topic, TOPIC_KEY+"='"+topicKey+"'",null);
                Log.d(TAG,"~~~ reset privilege:" + k);

                for(int i=0; i < maxLoop;i++)
                {

                    JSONObject object = privileges.getJSONObject(i);
                    String userId = "";
                    if(object.has("userid"))
                        userId = object.getString("userid");
                    int type = 0;
                    if(object.has("privilege"))
                        type = object.getInt("privilege");

                    Log.d(TAG,"~~~ Update :"+userId+" "+type+" "+i+" "+privileges.length());
                    updateMemberPrivilegeType(topicKey, userId, type);
                }
            }

        } catch (JSONException e) {
            // A parse error stops the loop. With no transaction, any reset and updates already
            // done stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Stores GROUPTYPE and returns true when a topic row was updated.
     */
    public boolean updateGroupType(String _topic_key, int groupType)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        ContentValues db_content = new ContentValues();
        db_content.put(GROUPTYPE, groupType);
        return db.update(TOPIC_TABLE_NAME, db_content, TOPIC_KEY + " = '" + _topic_key + "'", null) > 0;
    }

    /**
     * Only flags the topic as deleted. Its messages, likes and members remain.
     */
    public void setDeleteGroup(String _topic_key) {
        SQLiteDatabase db = getDB();
        if(db == null) return;
        ContentValues db_content = new ContentValues();
        db_content.put(PoolDataStorage.DELETED_POOL, 1);
        db.update(PoolDataStorage.TOPIC_TABLE_NAME, db_content, TOPIC_KEY + "='" + _topic_key+"'" , null);
    }

    /**
     * Deletes the topic's general-purpose messages whose DATATYPE equals messageType. Last
     * activity moves to now even when nothing was deleted.
     */
    public boolean deleteGeneralPurposeMessageWithType(String topicKey, int messageType)
    {
        SQLiteDatabase db = getDB();
        String whereArgs = TOPIC_KEY + "='"+topicKey+"'"+" AND "+DATATYPE+" = "+messageType+" AND "+MESSAGETYPE+ " = "+MessageType.GROUP_GENERAL_PURPOSE_MESSAGE.ordinal();
        int k = db.delete(PoolDataStorage.DISCUSS_TABLE_NAME, whereArgs, null);
        setLastActivityToTopic(topicKey, System.currentTimeMillis());
        Log.d(TAG,"... deleteGeneralPurposeMessageWithType: "+topicKey+" "+k);
        return k > 0;
    }

    /**
     * Deletes messages in all topics whose own timestamp is older than the retention setting, and
     * always returns true. Topic counts and summaries are not refreshed.
     */
    public boolean dropExpiredDiscussConference()
    {
        SQLiteDatabase db = getDB();
        //determining expired time, default is forever
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        Log.d(TAG, "dropExpiredDiscussConference TO DELETE CHAT: out of date");

        long currentTimeMillis = System.currentTimeMillis();
        int poolOutOfDateType = -1;
        try {
            poolOutOfDateType  = prefs.getInt("poolDataOutOfDate", -1);
        }catch (ClassCastException e)
        {

            prefs.edit().remove("poolDataOutOfDate").commit();

            Log.e(TAG, "Invalid Type: poolDataOutOfDate. integer expected.: remove");
        }

        long dateTarget = 0;
        boolean dropexpired = false;

        // 1 for 3 days
        // 2 for 7 days
        // 3 for 15 days
        // 4 for 30 days
        switch (poolOutOfDateType) {
            case 1:
                dateTarget = currentTimeMillis - (3*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "dropExpiredDiscussConference TO DELETE CHAT: 3 days");
                break;

            case 2:
                dateTarget = currentTimeMillis - (7*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "dropExpiredDiscussConference DELETE CHAT: 7 days");
                break;
            case 3:
                dateTarget = currentTimeMillis - (15*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "dropExpiredDiscussConference DELETE CHAT: 15 days");
                break;
            case 4:
                // The L suffix matters only here. 30 days is 2,592,000,000 ms, past the int
                // maximum of 2,147,483,647, while 15 days, 1,296,000,000 ms, still fits in int
                // arithmetic.
                dateTarget = currentTimeMillis - (30*24*60*60*1000L);
                dropexpired = true;
                Log.d(TAG, "dropExpiredDiscussConference DELETE CHAT: 30 days");
                break;
            default:
                Log.d(TAG, "dropExpiredDiscussConference TO DELETE : nothing");
                dateTarget = 0;
                dropexpired = false;

        }

        if(dropexpired)
        {
            // The cut is inclusive, so a message stamped exactly at dateTarget is removed.
            int k = db.delete(PoolDataStorage.DISCUSS_TABLE_NAME, TIMESTAMP + " <= " + dateTarget,null);
            Log.d(TAG, "dropExpiredDiscussConference DELETE : timestamp <= "+dateTarget+" "+"DELETED:"+k+", Current timemilis: "+currentTimeMillis);
        }
        return true;
    }

    /**
     * Uses the same retention rules as dropExpiredDiscussConference, but returns the matching
     * messages oldest first instead of deleting them. It returns null when retention is off.
     */
    public Cursor getExpiredDiscussConference()
    {
        SQLiteDatabase db = getDB();
        //determining expired time, default is forever
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        Log.d(TAG, "getExpiredDiscussConference TO DELETE CHAT: out of date");

        long currentTimeMillis = System.currentTimeMillis();
        int poolOutOfDateType = -1;
        try {
            poolOutOfDateType  = prefs.getInt("poolDataOutOfDate", -1);
        }catch (ClassCastException e)
        {

            prefs.edit().remove("poolDataOutOfDate").commit();

            Log.e(TAG, "Invalid Type: poolDataOutOfDate. integer expected.: remove");
        }

        long dateTarget = 0;
        boolean dropexpired = false;

        // 1 for 3 days
        // 2 for 7 days
        // 3 for 15 days
        // 4 for 30 days
        switch (poolOutOfDateType) {
            case 1:
                dateTarget = currentTimeMillis - (3*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "getExpiredDiscussConference TO DELETE CHAT: 3 days");
                break;

            case 2:
                dateTarget = currentTimeMillis - (7*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "getExpiredDiscussConference DELETE CHAT: 7 days");
                break;
            case 3:
                dateTarget = currentTimeMillis - (15*24*60*60*1000);
                dropexpired = true;
                Log.d(TAG, "getExpiredDiscussConference DELETE CHAT: 15 days");
                break;
            case 4:
                dateTarget = currentTimeMillis - (30*24*60*60*1000L);
                dropexpired = true;
                Log.d(TAG, "getExpiredDiscussConference DELETE CHAT: 30 days");
                break;
            default:
                Log.d(TAG, "getExpiredDiscussConference TO DELETE CHAT: nothing");
                dateTarget = 0;
                dropexpired = false;

        }

        Cursor cCursor = null;
        if(dropexpired)
        {
            cCursor = db.query(PoolDataStorage.DISCUSS_TABLE_NAME, null, TIMESTAMP + " <= " + dateTarget,null,null,null,TIMESTAMP);
        }
        return cCursor;
    }

    /**
     * Deletes the topic row first, and only if one existed does it clear the topic's messages,
     * likes and members. Because the row is already gone by then, the count refresh and the
     * last-message reset inside those calls touch no rows.
     */
    public boolean dropTopicConverence(String topickey)
    {
        SQLiteDatabase db = getDB();
        int k = db.delete(TOPIC_TABLE_NAME,TOPIC_KEY+"='"+topickey+"'",null);

        if(k>0)
        {
            dropAllDiscussConverence(topickey);
            dropAllLikeDiscussConference(topickey);
            String sWhere = TOPIC_KEY+"='"+topickey+"'";
            db.delete(FRIENDLIST_TABLE_NAME,sWhere,null);
        }
        return k > 0;
    }

    /**
     * Deletes every like in every topic and returns false when the table was already empty.
     */
    public boolean clearAllConferenceLikeMessage()
    {
        SQLiteDatabase db = getDB();

        int k = db.delete(LIKE_TABLE_NAME,null,null);
        return k > 0;
    }

    /**
     * Empties messages and likes in all topics, then marks every topic from getAllTopic as read.
     * Pending and ignored invitations keep their unread state.
     */
    public boolean clearAllConferenceMessage()
    {
        SQLiteDatabase db = getDB();
        int k = db.delete(DISCUSS_TABLE_NAME,null,null);
        clearAllConferenceLikeMessage();

        resetAllUnreadTopic();

        return k > 0;
    }

    /**
     * Deletes every membership row of the topic. It does not touch MEMBERCOUNT.
     */
    public boolean dropMemberList(String topicKey)
    {
        SQLiteDatabase db = getDB();

        int k = db.delete(FRIENDLIST_TABLE_NAME,TOPIC_KEY+"='"+topicKey+"'",null);
        return k > 0;
    }

    /**
     * Clears the unread flag and last-read data for each topic returned by getAllTopic, within one
     * transaction.
     */
    public void resetAllUnreadTopic()
    {
        SQLiteDatabase db = getDB();
        Cursor cCursor = getAllTopic();

        db.beginTransaction();
        try{

            while(cCursor.moveToNext())
            {
                int keyIndex = cCursor.getColumnIndex(TOPIC_KEY);
                setUnReadItemInTopic(cCursor.getString(keyIndex),0);
                updateLastReadTopic(cCursor.getString(keyIndex));
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        cCursor.close();
    }

    /**
     * Marks every message with this share link as downloaded, across all topics.
     */
    public boolean updateFizzlinkDownloaded(String _slink)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        int k = 0;
        ContentValues db_content = new ContentValues();

        db_content.put(PoolDataStorage.FIZZLINK_DOWNLOADED, 1);

        k = db.update(DISCUSS_TABLE_NAME, db_content, PoolDataStorage.SLINK + "='" + _slink+"'", null);

        Log.d(TAG,"save fizzlink info");

        return k > 0;
    }

    /**
     * Stores the shared-file details on the message with this sequence, matched across all topics.
     */
    public boolean updateFizzlinkMessageInfo(CatfishMessageObject fizzlinkInfo)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;

        ContentValues values = new ContentValues();

        values.put(FIZZLINK_DATA_SIZE, fizzlinkInfo.datasize);
        values.put(FIZZLINK_FILE_NAME, fizzlinkInfo.filename);
        values.put(FIZZLINK_FILE_PATH, fizzlinkInfo.datafile_path);
        values.put(FIZZLINK_SENDER_NAME, fizzlinkInfo.sendername);
        values.put(FIZZLINK_SENDER_PIN, fizzlinkInfo.senderpin);
        values.put(FIZZLINK_DESC, fizzlinkInfo.desc);
        values.put(FIZZLINK_DATA_TYPE, fizzlinkInfo.datatype);

        int k = db.update(DISCUSS_TABLE_NAME, values, PoolDataStorage.SEQUENCE + "=" + fizzlinkInfo.sequence, null);

        Log.d(TAG, "save fizzlink info");

        return k > 0;
    }

    /**
     * Writes only the attachment size, taken from datasize.
     */
    public boolean updateMessageInfo(CatfishMessageObject messageInfo)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;

        ContentValues values = new ContentValues();

        values.put(ATTACHMENT_FILE_SIZE, messageInfo.datasize);

        int k = db.update(DISCUSS_TABLE_NAME, values, PoolDataStorage.SEQUENCE + "=" + messageInfo.sequence, null);

        Log.d(TAG, "save fizzlink info");

        return k > 0;
    }

    /**
     * Records where a shared file was saved. A missing topic key, a sequence of 0 or an empty path
     * returns false without writing.
     */
    public boolean updateMessageFizzlinkDownloaded(String topicKey, long sequence,String path)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        if(topicKey == null || topicKey.isEmpty()) return false;
        if(sequence == 0) return false;
        if(path == null || path.isEmpty()) return false;

        ContentValues values = new ContentValues();
        int type = Utils.getFileTypeFromPath(path);

        // The three path columns are kept exclusive: the chosen one gets the path and the others
        // become empty. Queries that test for a non-empty path therefore see the file under one
        // kind only.
        switch(type)
        {
            // voice file
            case 3:
                Log.d(TAG, "save fizzlink info(GROUP): VOICE: "+path);
                values.put(VOICEFILEPATH, path);
                values.put(IMAGEPATH, "");
                values.put(DATAFILEPATH, "");
                break;
            // image file
            case 1:
                Log.d(TAG, "save fizzlink info(GROUP): IMAGE: "+path);
                values.put(VOICEFILEPATH, "");
                values.put(IMAGEPATH, path);
                values.put(DATAFILEPATH, "");
                break;
            default:
                Log.d(TAG, "save fizzlink info(GROUP): DATA("+type+"): "+path);
                values.put(VOICEFILEPATH, "");
                values.put(IMAGEPATH, "");
                values.put(DATAFILEPATH, path);
        }
        values.put(DATATYPE, type);
        values.put(PoolDataStorage.FIZZLINK_DOWNLOADED, 1);

        int k = db.update(DISCUSS_TABLE_NAME, values, PoolDataStorage.TOPIC_KEY + "='" + topicKey+"'"+" AND "+ PoolDataStorage.SEQUENCE+"="+sequence, null);

        Log.d(TAG, "save fizzlink info(GROUP): done with updated records = "+k);

        return k > 0;
    }

    /**
     * Stores a link preview on one message and returns true when a row was updated.
     */
    public boolean updateLinkPreviewForGroupMessage(CatfishMessageObject csmsg)
    {
        SQLiteDatabase db = getDB();
        if(db == null)return false;
        int k = 0;

        String cryptoUID = csmsg.first_url;
        Log.d(TAG, "updateLinkPreviewForGroupMessage with URI ID(OLD):" + csmsg.first_url);
        try {
            // The URL is replaced by its CryptoV2.SHA1 hash. If hashing throws, the raw URL stays
            // in cryptoUID and is stored as the id instead.
            cryptoUID = CryptoV2.SHA1(csmsg.first_url);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "updateLinkPreviewForGroupMessage with URI ID(HASH):"+ cryptoUID);

        ContentValues updateContent = new ContentValues();
        updateContent.put("link_uri_id", cryptoUID);
        updateContent.put("link_title", csmsg.title);
        updateContent.put("link_description", csmsg.desc);
        updateContent.put("link_image_thumb_uri",csmsg.imagethumb_uri);
        updateContent.put("link_url", csmsg.data);
        updateContent.put("link_full_origin_url", csmsg.first_url);
        updateContent.put("link_author", csmsg.author);

        // The message is identified by sender pin, receive timestamp and sequence together, so all
        // three must equal the stored values.
        String whereClause = PoolDataStorage.SENDERPIN+" = '"+csmsg.senderpin+"' AND "+PoolDataStorage.TIMESTAMP + " = "+ csmsg.rcvtimestamp+" AND "+PoolDataStorage.SEQUENCE +" = " + csmsg.sequence;
        k = db.update(DISCUSS_TABLE_NAME,updateContent,whereClause,null);
        Log.d(TAG,">>> updateLinkPreviewForGroupMessage:"+k +" "+csmsg.senderpin +" "+ csmsg.rcvtimestamp + " "+csmsg.sequence);

        return k > 0;
    }

    /**
     * Marks stickers of this message type in the topic as played. The = 0 test leaves out rows
     * whose flag is NULL.
     */
    public boolean updateStickerAutoPlay(String topicKey, int messageType)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return  false;
        int k = 0;
        ContentValues updateContent = new ContentValues();
        updateContent.put(PoolDataStorage.STICKERPLAYED, "1");
        String whereClause = TOPIC_KEY + " = '"+ topicKey+"' AND "+PoolDataStorage.MESSAGETYPE + " = "+String.valueOf(messageType)+" AND " + PoolDataStorage.STICKERPLAYED + " = 0";
        k = db.update(DISCUSS_TABLE_NAME, updateContent, whereClause, null);
        Log.d(TAG,"update msg for auto play sticker" );
        return k > 0;
    }

    /**
     * Builds a message object from the first row of a cursor over discuss rows, which must hold at
     * least one row containing these columns.
     */
    public static CatfishMessageObject poolLastMessageBuilder(Cursor cCursor)
    {
        int senderPinIndex = cCursor.getColumnIndex(PoolDataStorage.SENDERPIN);
        int senderNameIndex = cCursor.getColumnIndex(PoolDataStorage.SENDERNAME);
        int lastTimeStampIndex = cCursor.getColumnIndex(PoolDataStorage.TIMESTAMP);
        int lastMessageIndex = cCursor.getColumnIndex(PoolDataStorage.MESSAGE);
        int lastMessageTypeIndex = cCursor.getColumnIndex(PoolDataStorage.MESSAGETYPE);
        int lastSequenceIndex = cCursor.getColumnIndex(PoolDataStorage.SEQUENCE);
        int lastDeliveryStatusIndex = cCursor.getColumnIndex(PoolDataStorage.DELIVERYSTATUS);
        int lastDataFileIndex = cCursor.getColumnIndex(PoolDataStorage.DATAFILEPATH);

        CatfishMessageObject lastMessage = new CatfishMessageObject();
        cCursor.moveToFirst();
        lastMessage.senderpin = cCursor.getString(senderPinIndex);
        lastMessage.sendername = cCursor.getString(senderNameIndex);
        lastMessage.rcvtimestamp = cCursor.getLong(lastTimeStampIndex);
        lastMessage.sequence = cCursor.getLong(lastSequenceIndex);
        lastMessage.message = cCursor.getString(lastMessageIndex);
        // The stored integer is the enum ordinal, so it maps straight back through values().
        // MESSAGETYPE lands in the type field as a plain int.
        lastMessage.deliverystatus = MessageDeliveryStatus.values()[cCursor.getInt(lastDeliveryStatusIndex)];
        lastMessage.type = cCursor.getInt(lastMessageTypeIndex);
        lastMessage.datafile_path = cCursor.getString(lastDataFileIndex);

        return lastMessage;
    }

    /**
     * Wraps a caption and details read from the file into a JSON string. It returns an empty
     * string if building the JSON throws.
     */
    public static String messageWithMetaInfoBuilder(String modifiedMessage, File file)
    {
        try {
            JSONObject _obj = new JSONObject();

            int rotation = ExifRotateUtils.getExifRotation(file);
            String fileSize = Utils.getFileSize(file.length());

            _obj.put(META_INFO_CAPTION, modifiedMessage);
            _obj.put(META_INFO_FILE_NAME, file.getName());
            _obj.put(META_INFO_FILE_SIZE, fileSize);
            _obj.put(META_INFO_FLAG_CHECK,true);
            _obj.put(META_INFOR_FILE_KIND,Utils.getFileTypeFromFileName(file.getName()));
            // The rotation key is added only for a nonzero EXIF rotation, so readers must treat
            // its absence as 0.
            if(rotation !=0)_obj.put(META_INFO_EXIFROTATION,rotation);

            String aMessage = _obj.toString();

            return aMessage;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Builds the same JSON from a name and size without reading a file, adds the type key, and
     * leaves out rotation.
     */
    public static String messageWithMetaInfoBuilder(String message, String name,long size, String type)
    {
        try {
            JSONObject _obj = new JSONObject();

            String fileSize = Utils.getFileSize(size);

            _obj.put(META_INFO_CAPTION, message);
            _obj.put(META_INFO_FILE_NAME, name);
            _obj.put(META_INFO_FILE_SIZE, fileSize);
            _obj.put(META_INFO_FLAG_CHECK,true);
            _obj.put(META_INFOR_FILE_KIND,Utils.getFileTypeFromFileName(name));
            _obj.put(META_INFOR_TYPE,type);

            String aMessage = _obj.toString();
            return aMessage;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Writes attachment size and dimensions only when the message exists in that topic. The update
     * itself matches by sequence across all topics.
     */
    public void saveAttachmentInfo(CatfishMessageObject messageContent)
    {
        if (isPoolMessageExist(messageContent.topic_key,messageContent.sequence))
        {
            SQLiteDatabase db = getDB();
            ContentValues db_topic = new ContentValues();
            db_topic.put(ATTACHMENT_FILE_SIZE, messageContent.attachmentFileSize);
            db_topic.put(ATTACHMENT_HEIGHT, messageContent.attachmentHeight);
            db_topic.put(ATTACHMENT_WIDTH, messageContent.attachmentWidth);

            db.update(DISCUSS_TABLE_NAME, db_topic, SEQUENCE + "='" + messageContent.sequence + "'", null);
            db_topic.clear();
        }
    }

    /**
     * Returns the sequence of the newest message older than timeStamp, or 0 when none exists,
     * which means the given message is already the oldest.
     */
    public long checkGroupMessageAtTop(String topicKey, long timeStamp)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return 0;
        Cursor cursor = db.query(DISCUSS_TABLE_NAME,null,TOPIC_KEY+" = '"+topicKey+"' AND "+TIMESTAMP+"<"+timeStamp,null,null,null,TIMESTAMP);
        long sequenceUpper = 0;
        if(cursor != null && cursor.getCount() > 0)
        {
            // Rows are sorted by ascending TIMESTAMP, so the last row is the one closest below
            // timeStamp.
            cursor.moveToLast();
            int sequenceIndex = cursor.getColumnIndex(SEQUENCE);
            sequenceUpper = cursor.getLong(sequenceIndex);
            cursor.close();
            Log.d(TAG,"... checkGroupMessageAtTop found: "+sequenceUpper);
        }else
        {
            Log.d(TAG,"... checkGroupMessageAtTop : "+topicKey+" "+timeStamp+", already AT-TOP");
        }
        return sequenceUpper;
    }

    /**
     * SQLiteOpenHelper keeps the database it opened, so each call returns the same open object and
     * creates or upgrades the schema only on first use.
     */
    public SQLiteDatabase getDB() {
        mPoolDataStorageDB = mDBHelper.getWritableDatabase();
        return mPoolDataStorageDB;
    }

    /**
     * The pair of topic key and sequence is the identity that storeDiscuss, saveQuote and
     * saveAttachmentInfo use to detect an existing message.
     */
    public boolean isPoolMessageExist(String topickey, long sequence) {
        SQLiteDatabase db = getDB();

        String selectQuery = "SELECT " + TOPIC_KEY + " FROM " + DISCUSS_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topickey + "'" + " AND " + SEQUENCE + " = " +String.valueOf(sequence)+";";
        Cursor cCount = db.rawQuery(selectQuery, null);
        boolean result = false;
        if (cCount.moveToFirst()) result = true;
        cCount.close();
        return result;
    }

    /**
     * Returns a cursor already moved to its first row, holding only TOPIC_KEY. The caller checks
     * its count and closes it.
     */
    public Cursor poolMessageToUpdateDataComment(String topickey, long sequence) {
        SQLiteDatabase db = getDB();

        String selectQuery = "SELECT " + TOPIC_KEY + " FROM " + DISCUSS_TABLE_NAME + " WHERE " + TOPIC_KEY + " = '" + topickey + "'" + " AND " + SEQUENCE + " = " +String.valueOf(sequence)+";";
        Cursor cCount = db.rawQuery(selectQuery, null);
        cCount.moveToFirst();
        return cCount;
    }

    /**
     * Replaces MESSAGE on the row with this sequence in any topic. It returns false when no row
     * matched.
     */
    public boolean updateDataCommentToDiscussContent(CatfishMessageObject commentContent)
    {
        SQLiteDatabase db = getDB();
        ContentValues db_content = new ContentValues();
        long seq = commentContent.sequence;

        if (commentContent.message != null) db_content.put(MESSAGE, commentContent.message);
        int k = db.update(DISCUSS_TABLE_NAME, db_content, SEQUENCE + "='" + seq + "'", null);

        db_content.clear();

        if (k <= 0) return false;
        return true;
    }

    /**
     * Returns true when the topic exists and HAVEUNREADITEM is nonzero.
     */
    public boolean isTopicHasItemUnread(String _topic_key)
    {
        SQLiteDatabase db = getDB();
        String selectQuery = "SELECT " + TOPIC_KEY + " FROM " + TOPIC_TABLE_NAME +" WHERE "+TOPIC_KEY + " = '" + _topic_key + "'"+ " AND " + PoolDataStorage.HAVEUNREADITEM + " != " + "0" + ";";

        Cursor cCount = db.rawQuery(selectQuery, null);
        boolean result = false;
        if (cCount.moveToFirst()) result = true;
        cCount.close();
        return result;
    }

    /**
     * Selects image and video messages in one topic around a timestamp. limit_operator chooses
     * newer (">"), older ("<") or all, each branch building the same filter.
     */
    public Cursor getImagesWithLimit(CatfishMessageObject _newMessage,String limit_operator )
    {
        SQLiteDatabase db = getDB();
        String doIt = "";

        if (db == null) return null;

        // The first list is matched against DATAFILEPATH and includes video suffixes. The second
        // is matched against IMAGEPATH only.
        String[] videoExtensions = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg", ".mp4", ".3gp", ".3gpp", ".3pp2", ".mp4", ".m4v", ".mkv", ".mpg", ".mpeg", ".wmv", ".flv", ".ogv", ".avi", ".webm", ".wmv"};
        String[] imageExtensions = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg"};

        String sTopicKey = _newMessage.topic_key;

        String searchString = "";
        // In the ">" branch doIt stays empty, so all newer media are returned, newest first, with
        // no LIMIT.
        if(limit_operator.equals(">"))
        {
            String timestampCondition = " AND " + TIMESTAMP + ">" + _newMessage.timestamp;

            Log.d(TAG, "... getGroupImagesWithLimit key: "+ sTopicKey + ", " + _newMessage.tags);
            String matchStringVideo = " AND ((";

            // Each loop stops one short of the end so the last suffix closes the group without a
            // trailing OR. The full clause reads AND ((datafilepath LIKE '%.jpg' OR ... ) OR
            // (imagepath LIKE '%.jpg' OR ... )).
            for (int i = 0; i < videoExtensions.length - 1; i++) {
                matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[i] + "' OR ";
            }
            matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[videoExtensions.length - 1] + "'" + ")";


            String matchStringImage = " OR (";

            for (int i = 0; i < imageExtensions.length - 1; i++) {
                matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[i] + "' OR ";
            }
            matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[imageExtensions.length - 1] + "'))";

            searchString = matchStringVideo + matchStringImage;
            Log.d(TAG, "Going to filter image with keyword: " + searchString);

            Log.d(TAG,"Test without tags, convkey: " + _newMessage.conversation_key + ", limit: " + String.valueOf(doIt));
            String selectCondition = TOPIC_KEY + " = '" + sTopicKey + "'" + searchString + timestampCondition;

            Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, TIMESTAMP + " DESC",doIt);

            Log.d(TAG,"... getGroupImagesWithLimit cCount: "+cCursor.getCount());

            return cCursor;
        }else if(limit_operator.equals("<"))
        {
            // Older media come in ascending order, capped at limit when it is positive.
            String timestampCondition = " AND " + TIMESTAMP + "<" + _newMessage.timestamp;
            Log.d(TAG, "... getGroupImagesWithLimit key: "+ sTopicKey + ", " + _newMessage.tags);
            doIt = _newMessage.limit > 0 ? String.valueOf(_newMessage.limit) : "";

            String matchStringVideo = " AND ((";
            for (int i = 0; i < videoExtensions.length - 1; i++) {
                matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[i] + "' OR ";
            }
            matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[videoExtensions.length - 1] + "'" + ")";

            String matchStringImage = " OR (";
            for (int i = 0; i < imageExtensions.length - 1; i++) {
                matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[i] + "' OR ";
            }
            matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[imageExtensions.length - 1] + "'))";

            searchString = matchStringVideo + matchStringImage;

            Log.d(TAG, "Going to filter image with keyword: " + searchString);

            String selectCondition = TOPIC_KEY + " = '" + sTopicKey + "'" + searchString + timestampCondition;

            Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, TIMESTAMP + " ASC",doIt);

            Log.d(TAG,"... getGroupImagesWithLimit cCount: "+cCursor.getCount());

            return cCursor;

        }
        else{
            // Any other operator applies no timestamp bound, returning newest first, capped at
            // limit when it is positive.
            Log.d(TAG, "... getGroupImagesWithLimit key: "+ sTopicKey + ", " + _newMessage.tags);
            doIt = _newMessage.limit > 0 ? String.valueOf(_newMessage.limit) : "";

            String matchStringVideo = " AND ((";
            for (int i = 0; i < videoExtensions.length - 1; i++) {
                matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[i] + "' OR ";
            }
            matchStringVideo += DATAFILEPATH + " LIKE '%" + videoExtensions[videoExtensions.length - 1] + "'" + ")";


            String matchStringImage = " OR (";
            for (int i = 0; i < imageExtensions.length - 1; i++) {
                matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[i] + "' OR ";
            }
            matchStringImage += IMAGEPATH + " LIKE '%" + imageExtensions[imageExtensions.length - 1] + "'))";

            searchString = matchStringVideo + matchStringImage;
            Log.d(TAG, "Going to filter image with keyword: " + searchString);

            // no timestamp bound for any other operator
            String selectCondition = TOPIC_KEY + " = '" + sTopicKey + "'" + searchString;

            Cursor cCursor = db.query(DISCUSS_TABLE_NAME, null, selectCondition, null, null, null, TIMESTAMP + " DESC",doIt);

            Log.d(TAG,"... getGroupImagesWithLimit cCount: "+cCursor.getCount());

            return cCursor;
        }
    }

    /**
     * Records the thumbnail download result on every message carrying this share link.
     */
    public boolean updateStreamThumbnail(String slink, int error)
    {
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        if(slink == null || slink.isEmpty()) return false;

        // Only ASCII letters and digits pass, so a link such as ab_12 returns false without
        // touching the database.
        if(!slink.matches("[a-zA-Z0-9]+")) return false;

        ContentValues db_content = new ContentValues();

        db_content.put(PoolDataStorage.STREAMTHUMBNAILDOWNLOAD, error);
        int _k = db.update(PoolDataStorage.DISCUSS_TABLE_NAME,db_content,PoolDataStorage.SLINK + " = '" + slink+"'", null);
        Log.d(TAG,"thumbnail update :"+ slink + " status : "+ error+" " + _k);

        return _k > 0;
    }

    /**
     * Returns the SLINK of one message, or null when the topic has no message with that sequence.
     */
    public String getSlink(String topicKey, long _seq)
    {
        Cursor cursor = getSinggleDiscussFromTopic(topicKey,_seq);
        if(cursor.moveToFirst())
        {
            String slink = cursor.getString(cursor.getColumnIndex(PoolDataStorage.SLINK));
            cursor.close();
            return slink;
        }else
        {
            return null;
        }

    }

    /**
     * Adds to the unread count inside one SQL UPDATE. storeDiscuss calls it with 1 for each newly
     * inserted message.
     */
    public void increaseUnreadMessageCount(String key, int _counter)
    {
        SQLiteDatabase db = getDB();
        String sQuery = "UPDATE "+TOPIC_TABLE_NAME+" SET "+UNREADMESSAGECOUNT+" = "+UNREADMESSAGECOUNT + " + "+_counter+" where "+TOPIC_KEY+"='"+key+"';";
        db.execSQL(sQuery);
        Log.d(TAG, "... increaseUnreadMessageCount:" +key);
    }

    /**
     * Sets the topic's delivery status. getAllTopic and getPendingTopic sort topics into accepted
     * ones and invitations by this value.
     */
    public boolean setDeliverStatusTopic(String topicKey, MessageDeliveryStatus statusKey){
        SQLiteDatabase db = getDB();
        if(db == null) return false;
        ContentValues db_content = new ContentValues();
        db_content.put(PoolDataStorage.DELIVERYSTATUS,statusKey.ordinal());
        int updated = db.update(PoolDataStorage.TOPIC_TABLE_NAME, db_content, PoolDataStorage.TOPIC_KEY + " = '" + topicKey+"'", null);

        Log.d(TAG,">>> setDeliverStatusTopic:"+topicKey+" "+statusKey+" "+updated);
        return updated > 0;
    }
}
