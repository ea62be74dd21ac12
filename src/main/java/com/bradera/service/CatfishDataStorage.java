/*
 * Keeps the app's local SQLite data in catfish.db: chat and channel messages, the recent-updates
 * feed, ignored NICs, a small NIC profile cache, SVG codes and object comments. Every method
 * reaches the database through getDB, which opens it through the static DatabaseHelper created by
 * the first constructor call; returned cursors are left for the caller to close. Message writers
 * fill ContentValues from a CatfishMessageObject, fall back to a pin:pin conversation key and
 * mostly skip rows whose sequence, sender and recipient already exist. Feed writers delete the
 * previous row of the same action and owner, then insert, taking names and counts from
 * FriendListDataStorage and preferences.
 */
package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;
import android.database.DatabaseUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.pool.PoolDataStorage;
import com.bradera.setting.CatfishPreferences;
import java.io.File;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.database.sqlite.SQLiteException;
import com.bradera.channel.ChannelExecutor;
import com.bradera.crypto.CryptoV2;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import com.bradera.channel.ChannelExecutor.MsgChannelType;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import com.bradera.util.Utils;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite storage: database name, table and column names, and helpers
 * that build message values and read recent-update data.
 */
public class CatfishDataStorage {

	/**
	 * Log tag for the constructor and deleteRecentUpdateBySenderPin; most other methods pass the
	 * same text to Log as a literal, so renaming this constant does not change their tag.
	 */
	private static final String TAG = "CatfishDataStorage";
	
	/**
	 * File name of the main database; DatabaseHelper declares the same literal privately and hands
	 * it to SQLiteOpenHelper, so the two must be changed together.
	 */
	public static final String DATABASE_NAME = "catfish.db";

	/**
	 * Table holding chat, channel, status-comment and nic messages alike; conversations are told
	 * apart only by the convkey column, for example the "sc:", "sl", "nm:" and "scl:" prefixes
	 * used by the queries below.
	 */
	public static final String MESSAGES_TABLE_NAME = "messages";
	/**
	 * Nic messages read and deleted in this class are stored in the messages table under convkey
	 * prefix "nm", not under this table name.
	 */
	public static final String NICMESSAGE_TABLE_NAME = "nicmessages";

	public static final String IGNORED_NIC_TABLE_NAME = "ignored_nic";
	public static final String SVG_CODE_TABLE_NAME = "svg_code";
	
	/**
	 * Profile cache keyed by nic; the rows are trimmed by checkNDeleteNicProfileCache before each
	 * insert in storeNicProfileCache.
	 */
	public static final String NIC_PROFILE_CACHE_TABLE_NAME = "nic_profile";
	
	/**
	 * Intended size of the nic profile cache; checkNDeleteNicProfileCache compares against the
	 * literal 10, which equals this value.
	 */
	public static final int NIC_PROFILE_MAX_CACHE = 10;
	/**
	 * Index names created by DatabaseHelper; timestamp_idx is the descending index on rectimestamp
	 * of recentupdates, while convkey_idx and convkey_sequence_idx index messages on convkey and
	 * on convkey plus sequence.
	 */
	public static final String TIMESTAMP_IDX = "timestamp_idx";
	public static final String FRIENDNAME_IDX = "friendname_idx";	
	public static final String FILENAME = "filename";
	public static final String FILENAME_IDX = "filename_idx";
	public static final String CODE_IDX = "code_idx";
	public static final String CONVERSATION_KEY_IDX = "convkey_idx";
	public static final String CONVERSATION_KEY_SEQUENCE_IDX = "convkey_sequence_idx";
	public static final String CONVERSATION_KEY_OBJECTSEQ_IDX = "convkey_objectseq_idx";	
	/**
	 * Group table columns; groupid is UNIQUE in usergroups, and groupowner and isafriend are
	 * integer flags in usergroup_member.
	 */
	public static final String GROUPID = "groupid";
	public static final String GROUPNAME = "groupname";
	public static final String GROUPOWNER = "groupowner";
	public static final String REPO = "repo";
	public static final String REPO_IDX = "repo_idx";
	public static final String LASTACTIVITY = "lastactivity";
	public static final String LASTCHATACTIVITY = "lastchatactivity";
	public static final String LASTSTATUSUPDATE = "laststatusupdate";
	public static final String LASTACTIVITY_IDX = "last_activity_idx";
	/**
	 * Reaction counters on a message row: count is bumped for LIKE, countflag for FLAG, countpret
	 * for PRET and countfunny for any other response type, and decremented again by
	 * deleteUserMessageWConvKeyForResponse.
	 */
	public static final String ACTIVITYCOUNT = "activitycount";
	public static final String COUNTREAD = "countread";
	public static final String COUNTFUN = "countfunny";
	public static final String COUNT = "count";
	public static final String MELIKETHIS = "melikethis";
	public static final String STATUS = "status";
	public static final String STATUSSEQ = "statusseq";
	public static final String LIKESTATUS = "likestatus";
	public static final String OBJCOMMENTCOUNT = "objcommentcount";
	public static final String COUNTPRET = "countpret";

	public static final String COUNTFLAG = "countflag";
	public static final String COUNTDISCUSS = "countdiscuss";
	
	/**
	 * Friend list column names; the friend tables themselves live in another database after the
	 * upgrade to schema 79 or later, so these names are only used when talking to
	 * FriendListDataStorage data.
	 */
	public static final String ISAFRIEND = "isafriend";
	public static final String HAVEUNREAD = "haveunread";
	public static final String MESSAGETYPE = "messagetype";
	public static final String SENDERPIN = "senderpin";
	public static final String SENDERNAME = "sendername";
	public static final String SENDERORIGINNAME = "senderoriginname";
	public static final String FRIENDPIN = "friendpin"; 
	public static final String FRIENDNAME = "friendname"; 

	public static final String FRIENDALIAS = "friendalias"; //Other name
	public static final String RECIPIENT = "recipient";
	public static final String RECIPIENTNAME = "recipientname";
	public static final String USEALIAS = "usealias";
	public static final String DESCRIPTION = "description";
	public static final String USERACTIVITY = "useractivity";
	public static final String USERACTIVITY_TIMESTAMP = "useractivity_timestamp";
	public static final String STATUSCOMMENT_TABLE_NAME = "status";

	/**
	 * Columns of nic_profile; the timestamp column there is filled from object_sequence and
	 * decides which row is evicted first.
	 */
	public static final String NIC_NAME = "name";
	public static final String NIC_NIC = "nic";
	public static final String NIC_TIMESTAMP = "timestamp";
	
	public static final String NIC_STATUS = "status";

	/**
	 * Profile related column names that do not appear in the tables this helper creates.
	 */
	public static final String USERSET_FRIENDPROFILE = "usersetfriendprofile";
	public static final String USERPROFILE = "userprofile";
	
	
	public static final String ICONID = "iconid";
	
	public static final String INVITATION = "invitation";
	public static final String INVITEBY = "inviteby"; 
	public static final String INVITERNAME = "invitername";
	public static final String INVITATIONMESSAGE = "invitationmsg"; 
	public static final String IGNOREPOOL = "ignorepool";
	
	/**
	 * Pin of the owner of the status or object a comment or response belongs to; delete queries
	 * pair it with a conversation key to remove everything a friend owns.
	 */
	public static final String OBJECTOWNERPIN = "objownerpin";
	
	/**
	 * Core message columns. timestamp is UNIQUE in messages, object_comment, status and
	 * ignored_nic, so two rows with the same timestamp cannot coexist in one of those tables.
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String SEQUENCE = "sequence";
	public static final String CONVERSATION_KEY = "convkey";
	public static final String DATAFILEPATH = "datafilepath";
	public static final String DATATYPE = "datatype";
	public static final String DATASIZE = "datasize";
    public static final String IMAGEPATH = "imagepath";
    public static final String IMAGETHUMB_URI = "imagethumburi";
    public static final String VOICEFILEPATH = "voicefilepath";
    public static final String MESSAGE = "message";
    public static final String CONTAIN_LONGMESSAGE = "contain_longmessage";
    public static final String DELIVERYSTATUS = "deliverystatus";
    public static final String DELIVERYSTATUS_IDX = "deliverystatus_idx";
    /**
     * Column of svg_code; filename, code and repo together act as the duplicate key in
     * storeSVGCodeMessage.
     */
    public static final String CODE = "code";
    public static final String USERNAME = "username";
    public static final String TITLE = "title";
    public static final String USERPIN = "userpin";
    public static final String PREFERENCE_NAME = "com.bradera.preference";
    /**
     * Key of the unread status-comment counter inside the preference file named by
     * PREFERENCE_NAME; its text equals FILENAME_IDX, but one is a preference key and the other an
     * index name, so they do not interfere.
     */
    public static final String PREF_NAME_UNREAD_STATUS_COMMENT = "filename_idx";
    public static final String FRIENDLISTREQUEST_IDX = "friendlistrequest_idx";
    /**
     * Per-message flags and sizes: streamthumbnail holds a status set by updateStreamThumbnail,
     * attachmentfilesize receives the data size, and objectsequence links a comment to the
     * sequence of the object it belongs to.
     */
    public static final String HAVEUNREADSTATCOMM = "hvunreadstatcomm";
    public static final String STREAMTHUMBNAILDOWNLOAD = "streamthumbnail";
    public static final String PROGRESS = "progress";
    public static final String ATTACHMENT_FILE_SIZE = "attachmentfilesize";
    public static final String OBJECTSEQUENCE = "objectsequence";
    public static final String FILE_PATH = "filePath";
    /**
     * Sticker size columns; writers store them only when the value is above zero, so a missing
     * size keeps the table default of 0.
     */
    public static final String STICKERSIZEWIDTH = "stickerswidth";
    public static final String STICKERSIZEHEIGHT = "stickersheight";
    public static final String ATTACHMENT_WIDTH = "attachmentwidth";
    public static final String ATTACHMENT_HEIGHT = "attachmentheight";
    public static final String CREATORPIN = "creatorpin";
    public static final String ACTION = "action";
    public static final String ACTION_CODE = "actioncode"; //different from code
    public static final String SOURCE = "source";
    public static final String SLINK = "slink";
    public static final String TAGS = "tags";
    
    
    /**
     * Names used by group photo storage and the category rebuild flag; rebuild_category is the key
     * refreshCategory sets to 1 in the preference file.
     */
    public static final String PHOTOFILENAME = "photofilename";
    public static final String PHOTOAVAILABLE = "photoavailable";
    public static final String REBUILD_CATEGORY = "rebuild_category";
    
    public static final String STICKERPLAYED = "stickerplayed";
    public static final String TYPE = "type";
    public static final String FOLLOW = "follow";
    
    /**
     * recentupdates columns. recactioncode stores the ordinal of CatfishService.UpdateRecent,
     * recrecipient is the person whose status or photo the row is about, and recuserpin is who
     * acted.
     */
    public static final String RECENT_SEQUENCE = "recsequence";
    public static final String RECENT_TIMESTAMP = "rectimestamp";
    public static final String RECENT_MESSAGE = "recmessage";
    public static final String RECENT_ACTION = "recaction";
    public static final String RECENT_ACTION_CODE = "recactioncode";
    public static final String RECENT_USERPIN = "recuserpin";
    public static final String RECENT_USER_NAME = "recusername";
    public static final String RECENT_STATUS_COUNT = "recstatcount";
    public static final String RECENT_STATUS = "recstatus";
    public static final String RECENT_STATUSSEQ = "recstatusseq";
    
    // Recent updates columns
    public static final String RECENT_STATUS_SEQ = "recstatseq";
    /**
     * Feed counters: reclikecount and recstatcount are counts, recisuserlike and recisusercomment
     * are 0/1 flags for the user's own like or comment.
     */
    public static final String RECENT_LIKE_COUNT = "reclikecount";
    public static final String RECENT_OBJECTSEQUENCE = "recobject";
    public static final String RECENT_IS_USER_COMMENT = "recisusercomment";
    public static final String RECENT_IS_USER_LIKE = "recisuserlike";
    public static final String RECENT_RECIPIENT = "recrecipient";
    public static final String RECENT_RECIPIENT_NAME = "recrecipientname";
    
    /**
     * 0/1 flags marking unseen likes and comments on a feed row; the saveUpdateRecentOpen methods
     * reset them to 0.
     */
    public static final String RECENT_NEW_LIKE = "recnewlike";
    public static final String RECENT_NEW_COMMENT = "recnewcomment";
    
    // Link preview columns
    public static final String RECENT_LINK_URI_ID = "rec_link_uri_id";
    public static final String RECENT_LINK_TITLE = "rec_link_title";
    public static final String RECENT_LINK_DESCRIPTION = "rec_link_decription";
    public static final String RECENT_LINK_THUMBURI = "rec_link_thumburi";
    public static final String RECENT_LINK_URL = "rec_link_url";
    public static final String RECENT_LINK_AUTHOR = "rec_link_author";
    
    /**
     * The feed table and its indexes: rcu_frd_idx on recuserpin and rcu_action_idx on
     * recactioncode.
     */
    public static final String RECENTUPDATES_TABLE_NAME = "recentupdates";
    public static final String RECENTUPDATES_FRD_IDX = "rcu_frd_idx";
    public static final String RECENTUPDATES_ACTION_IDX = "rcu_action_idx";
    
    /**
     * Forwarding kind of a message, an integer column added with default 0.
     */
    public static final String FORWARDTYPE = "forwardtype";
    
    /**
     * Columns describing a downloaded shared-link file; fizzlinkdownloaded becomes 1 once
     * updateFizzlinkDownloaded or updateMessageFizzlinkDownloaded runs for the row.
     */
    public static final String FIZZLINK_FILE_PATH = "fizzlinkfilepath";
    public static final String FIZZLINK_FILE_NAME = "fizzlinkfilename";
    public static final String FIZZLINK_DESC = "fizzlinkdesc";
    public static final String FIZZLINK_DATA_TYPE = "fizzlinkdatatype";
    public static final String FIZZLINK_SENDER_PIN = "fizzlinksenderpin";
    public static final String FIZZLINK_SENDER_NAME = "fizzlinksendername";
    public static final String FIZZLINK_DOWNLOADED = "fizzlinkdownloaded";
    public static final String FIZZLINK_DATA_SIZE = "fizzlinkdatasize";
    public static final int FIZZLINK_MAX_CHACE = 20;
    /**
     * Quote columns created in messages; quoted text written by this class instead goes into the
     * message column as JSON handled by QuoteUtils.
     */
    public static final String QUOTE_MESSAGE = "quotemessage";
    public static final String QUOTE_SENDER_NAME = "quotesendername";
    public static final String QUOTE_SENDER_NIC = "quotesendernic";
    
    /**
     * Static handle shared by every instance; getDB reassigns it on each call with whatever the
     * helper returns.
     */
    private static SQLiteDatabase mCatfishDataStorageDB;
    /**
     * Per-instance context used for FriendListDataStorage, shared preferences and string
     * resources.
     */
    private Context mContext;
    /**
     * Static helper created by the first constructor call; later instances reuse it, so the first
     * caller's context backs it for as long as the class stays loaded.
     */
    private static DatabaseHelper mDBHelper;
    
    /**
     * Table names for object comments, upload and download progress, and user groups;
     * upload_download has a builder method in DatabaseHelper but onCreate does not call it.
     */
    public static final String OBJECT_COMMENT_TABLE_NAME = "object_comment";
    public static final String UPLOAD_DOWNLOAD_TABLE_NAME = "upload_download";
    
    // User group tables
    public static final String USERGROUP_MEMBERS_TABLE_NAME = "usergroup_member";
    public static final String USERGROUP_TABLE_NAME = "usergroups";
    public static final String USERGROUP_LASTACTIVITY_IDX = "usergroup_last_activity_idx";
    public static final String MEMBERNAME = "membername";
    public static final String MEMBERPIN = "memberpin";
    
    /**
     * Builds the helper only when the static field is still null, so constructing many storages
     * does not open many helpers; mContext is still set for this instance.
     */
    public CatfishDataStorage(Context context)
    {
    	
    	if (mDBHelper == null) 
    	{
    		Log.d(TAG, "Create new DB Helper");
    		mDBHelper = new CatfishDataStorage.DatabaseHelper(context);
    	}
    	mContext = context;
    	
    }

    
    /**
     * Turns each message into a ContentValues row for the batch storeUserMessage, keeping array
     * order so index i holds message i. Only these columns are filled; datatype, slink and
     * attachment columns keep their table defaults. An empty array gives an empty result.
     */
    private ContentValues[] createMsgContentValue(CatfishMessageObject[] msgObjList) 
    {
    	ContentValues[] msgCnvList = new ContentValues[msgObjList.length];
    	int i = 0;
    	for (CatfishMessageObject msgObj : msgObjList) 
    	{
    		ContentValues initialValues = new ContentValues();
    		initialValues.put(SENDERPIN, msgObj.userpin);
    		initialValues.put(SENDERNAME, msgObj.username);
    		initialValues.put(RECIPIENT, msgObj.recipient);
    		initialValues.put(MESSAGETYPE,msgObj.messagetype.ordinal());
            initialValues.put(TIMESTAMP, msgObj.rcvtimestamp);
            String convKey = msgObj.conversation_key; 
            // Outgoing rows default to sender first, for example userpin "A1" and recipient "B2"
            // give "A1:B2"; incoming writers below use the reverse order userpin:senderpin.
            if (convKey == null) convKey = msgObj.userpin + ":" + msgObj.recipient;
            if (msgObj.stickerheight > 0) initialValues.put(STICKERSIZEHEIGHT, msgObj.stickerheight);
            if (msgObj.stickerwidth > 0) initialValues.put(STICKERSIZEWIDTH, msgObj.stickerwidth);
            initialValues.put(CONVERSATION_KEY, convKey);
            // The raw text is put first so that a non-quote message, or a quote whose sender has
            // no alias, keeps it unchanged; the QUOTE branch only overwrites it.
            initialValues.put(MESSAGE, msgObj.message);

            if (msgObj.messagetype == CatfishRESTAPI.MessageType.QUOTE) {
                // The quoted sender's pin comes from the "id" key of the JSON in the message text,
                // and the alias lookup uses that pin.
                String friendAlias = new FriendListDataStorage(mContext).getFriendAlias(QuoteUtils.getValueFromKey("id", msgObj.message)); //use message instead of quote
                if (friendAlias != null && !friendAlias.isEmpty()) {
                    initialValues.put(MESSAGE, QuoteUtils.replaceQuotedJSONWithAppendData(msgObj.message, friendAlias));
                }
            }
            // Enums are stored by ordinal, so reordering MessageDeliveryStatus or MessageType
            // changes the meaning of rows already on disk.
            initialValues.put(DELIVERYSTATUS, msgObj.deliverystatus.ordinal());
            initialValues.put(SEQUENCE, msgObj.sequence);
            initialValues.put(IMAGETHUMB_URI, msgObj.imagethumb_uri);
            //Initialize for image path
            initialValues.put(IMAGEPATH, msgObj.image_path);
            initialValues.put(VOICEFILEPATH, msgObj.voicefilepath);
            initialValues.put(OBJECTSEQUENCE, msgObj.object_sequence);
            initialValues.put(OBJECTOWNERPIN, msgObj.object_owner);
            
            initialValues.put(DATAFILEPATH, msgObj.datafile_path);
            
            msgCnvList[i] = initialValues;
            i++;
    	}
    	return msgCnvList; 
    }
    
    
    /**
     * Removes feed rows where recuserpin equals senderPin and the action code matches, returning
     * true when at least one row went. A missing row is logged as an error although it is normal
     * the first time an action is recorded; addRecentupdates ignores the result.
     */
    private boolean deleteRecentUpdateBySenderPin(SQLiteDatabase db, String senderPin, int actionCode) {
        long ret = db.delete(RECENTUPDATES_TABLE_NAME, RECENT_USERPIN + " = ? AND " + RECENT_ACTION_CODE + " = " + actionCode,
                new String[] { String.valueOf(senderPin) });
        if (ret <= 0 ) {
            Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE " + senderPin + "actioncode: " + actionCode +  " in recentupdate");
        }
        return (ret > 0);
    }
    
    
    /**
     * Builds a preview message from the first row of a cursor that must contain at least one row
     * and all ten columns read here; a missing column gives index -1 and the cursor read throws.
     * The stored delivery status ordinal must be a valid index into
     * MessageDeliveryStatus.values().
     */
    public static CatfishMessageObject friendLastMessageBuilder(Cursor cursor) {
    	CatfishMessageObject message = new CatfishMessageObject();
        int messageColumn = cursor.getColumnIndex(CatfishDataStorage.MESSAGE);
        int typeColumn = cursor.getColumnIndex(CatfishDataStorage.MESSAGETYPE);
        int sequenceColumn = cursor.getColumnIndex(CatfishDataStorage.SEQUENCE);
        int timestampColumn = cursor.getColumnIndex(CatfishDataStorage.TIMESTAMP);
        int deliverystatusColumn = cursor.getColumnIndex(CatfishDataStorage.DELIVERYSTATUS);
        int datafilepathColumn = cursor.getColumnIndex(CatfishDataStorage.DATAFILEPATH);
        int imagepathColumn = cursor.getColumnIndex(CatfishDataStorage.IMAGEPATH);
        int voicePathColumn = cursor.getColumnIndex(CatfishDataStorage.VOICEFILEPATH);
        int attachmentFileSize = cursor.getColumnIndex(CatfishDataStorage.ATTACHMENT_FILE_SIZE);
        int datatypeColunm = cursor.getColumnIndex(CatfishDataStorage.DATATYPE);

        cursor.moveToFirst();
        message.sequence = cursor.getLong(sequenceColumn);
        message.rcvtimestamp = cursor.getLong(timestampColumn);
        message.message = cursor.getString(messageColumn);
        message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.values()[cursor.getInt(deliverystatusColumn)];
        message.type = cursor.getInt(typeColumn);
        // if there is no data file path, fall back to the image path, then the voice path
        message.datafile_path = cursor.getString(datafilepathColumn);
        // The attachment size column is copied into data_sequence, not into a size field.
        message.data_sequence = cursor.getLong(attachmentFileSize);
        message.datatype = cursor.getInt(datatypeColunm);
        
        // Example of the fallback: datafilepath "" and imagepath "/a.jpg" give "/a.jpg"; if
        // imagepath is also empty, voicefilepath is used, and it may itself be null.
        if (message.datafile_path == null || message.datafile_path.isEmpty()) {
        	message.datafile_path = cursor.getString(imagepathColumn);
        }
        if (message.datafile_path == null || message.datafile_path.isEmpty()) {
        	message.datafile_path = cursor.getString(voicePathColumn);
        }
        
        return message;
    }
    

    
    /**
     * Returns rectimestamp of the first SELFSTATUSUPDT feed row, or 0 when the database is missing
     * or no such row exists; the query has no ORDER BY, so with several rows SQLite picks which
     * comes first.
     */
    private long getSelfUpdateTimeStamp() {
    	long timeStamp = 0;

        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        String query = "SELECT " +  RECENT_TIMESTAMP + " FROM " + RECENTUPDATES_TABLE_NAME
                + " WHERE " + RECENT_ACTION_CODE + " = " + CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst() == false) {
            cursor.close();
            return 0;
        }

        int timeStampColumn = 0;
        cursor.moveToFirst();
        timeStampColumn = cursor.getColumnIndex(RECENT_TIMESTAMP);
        timeStamp = cursor.getLong(timeStampColumn);
        cursor.close();
        return timeStamp;
    }
    
    /**
     * Same lookup as getSelfUpdateTimeStamp for a friend's STATUSUPDT row, matched on
     * recrecipient; 0 means no row.
     */
    private long getUpdateTimeStamp(String userPin) {
    	long timeStamp = 0;
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        String query = "SELECT " +  RECENT_TIMESTAMP + " FROM " + RECENTUPDATES_TABLE_NAME
                + " WHERE " + RECENT_RECIPIENT + " = ? AND " +
                RECENT_ACTION_CODE + " = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(userPin) });

        if (cursor.moveToFirst() == false) {
            cursor.close();
            return 0;
        }

        int timeStampColumn = 0;
        cursor.moveToFirst();
        timeStampColumn = cursor.getColumnIndex(RECENT_TIMESTAMP);
        timeStamp = cursor.getLong(timeStampColumn);
        cursor.close();
        return timeStamp;
    }
    
    /**
     * Copies the link preview columns of the first feed row matching nameDiscArgs into
     * initialValues, so a feed row that is deleted and inserted again keeps its preview.
     * nameDiscArgs is raw SQL, so callers escape values themselves; it must run before the
     * caller's delete, since afterwards nothing matches.
     */
    private void saveAvailableLinkPreviewRecentUpdates(SQLiteDatabase db, ContentValues initialValues, String nameDiscArgs) {


        Cursor cusorAvailableIntentPreviewLink = db.
                query(RECENTUPDATES_TABLE_NAME, null, nameDiscArgs, null, null, null, null);
        cusorAvailableIntentPreviewLink.moveToFirst();
        if ( cusorAvailableIntentPreviewLink.moveToFirst()) {

            int thumburiColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_URI_ID);
            // getColumnIndex returns -1 for a column missing from the schema, so each copy is
            // skipped rather than failing on a table built without the link columns.
            if (thumburiColumn >= 0) {
                initialValues.put(RECENT_LINK_URI_ID,
                        cusorAvailableIntentPreviewLink.getString(thumburiColumn));
            }

            int previewLinkTitleColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_TITLE);
            if (previewLinkTitleColumn >= 0) {
                initialValues.put(RECENT_LINK_TITLE,
                        cusorAvailableIntentPreviewLink.getString(previewLinkTitleColumn));
            }

            int previewLinkDescMsColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_DESCRIPTION);
            if (previewLinkDescMsColumn >= 0) {
                initialValues.put(RECENT_LINK_DESCRIPTION,
                        cusorAvailableIntentPreviewLink.getString(previewLinkDescMsColumn));
            }

            int previewLinkThumbUriColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_THUMBURI);
            if (previewLinkThumbUriColumn >= 0) {
                initialValues.put(RECENT_LINK_THUMBURI,
                        cusorAvailableIntentPreviewLink.getString(previewLinkThumbUriColumn));
            }

            int previewLinkUrlColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_URL);
            if (previewLinkUrlColumn >= 0) {
                initialValues.put(RECENT_LINK_URL,
                        cusorAvailableIntentPreviewLink.getString(previewLinkUrlColumn));
            }

            int previewLinkAuthorColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_AUTHOR);
            if (previewLinkAuthorColumn >= 0) {
                initialValues.put(RECENT_LINK_AUTHOR,
                        cusorAvailableIntentPreviewLink.getString(previewLinkAuthorColumn));
            }
        }
        cusorAvailableIntentPreviewLink.close();

    }



	/**
	 * Turns one status related message into a recentupdates row: the switch picks whose feed entry
	 * it is, deletes that entry's old row, derives counters and flags, then inserts. Returns false
	 * for a null senderpin, no database, a message type outside the five handled ones, or a failed
	 * insert. Deletes are not undone when the final insert fails.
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
		
		// Defaults taken from the sender's friend row; the cases below replace them where the
		// status belongs to someone else.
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
		// A message from the user to the user counts as the user's own action and keeps blank
		// names; recipient must be non-null whenever senderpin is the user's pin, since equals is
		// called on it.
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
		
		// Counters start at 0; new_comment and new_like are stored as 0/1 flags in recnewcomment
		// and recnewlike.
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
		// A friend's new status: the feed entry is keyed by the sender as recrecipient, the old
		// STATUSUPDT row for that sender is removed, and the new text goes to both recaction and
		// recstatus while recmessage keeps the friend list status.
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
		// A comment on a status: the entry belongs to object_owner. The owner's like flag is read
		// before deletion, the link preview is saved, then both STATUSUPDT and SELFSTATUSUPDT rows
		// for the owner are removed and a single STATUSUPDT row replaces them.
		case STATUSCOMMENT: {
			Log.d("CatfishDataStorage","STATUSCOMMENT: userpin: " + msgObject.userpin + ", senderpin: "+ msgObject.senderpin + ", recipient: " +msgObject.recipient
					+ ", objowner: " + msgObject.object_owner+ ", objseq: " + msgObject.object_sequence);

			/**
			 * delete if any action for that object
			 */

			String sWhere;
			recipient = msgObject.object_owner;

			user_like = isMeLike(recipient);

			// The pin is escaped with sqlEscapeString because this WHERE is also handed to
			// saveAvailableLinkPreviewRecentUpdates as raw text, which takes no bind arguments.
			sWhere = "recrecipient = " + DatabaseUtils.sqlEscapeString(String.valueOf(recipient))
					+ " AND (recactioncode = "
					+ CatfishService.UpdateRecent.STATUSUPDT.ordinal() + " OR recactioncode = "
					+ CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal() + ")";
			saveAvailableLinkPreviewRecentUpdates(db, values, sWhere);
			db.delete("recentupdates", sWhere, null);

			if (msgObject.is_userComment)
				user_comment = 1;
			else
				user_comment = 0;
			// A comment from the user sets recisusercomment; a comment from anyone else marks it
			// as new for the user instead.
			new_comment = msgObject.is_userComment ? 0 : 1;
			likecount = mFriendListStorage.getLIkeCount(msgObject);
			// Comment count is the number of stored rows in the comment conversation plus one for
			// the user's own comment, for example 4 stored rows and a user comment give 5.
			status_count = getStatusCount(msgObject.conversation_key);
			status_count += (user_comment == 1) ? 1 : 0;
			Log.d("CatfishDataStorage", "status count : " + status_count + " friend name :"
					+ senderName + " sender pin : " + msgObject.object_owner);
			friend_status_seq = msgObject.object_sequence;

			senderName = mFriendListStorage.getFriendName(msgObject.senderpin);
			// When the user owns the commented status, name and status come from the user's
			// preferences, because the user has no friend list row.
			if (msgObject.object_owner.equals(CatfishService.getUserPIN())) {
				CatfishPreferences catfishPreferences = CatfishService.getCatfishPreferences();
				recipientName = catfishPreferences.getString("username", "");
				recipientStatus = catfishPreferences.getString("userstatus", "");
			} else {
				recipientName = mFriendListStorage
						.getFriendName(msgObject.object_owner);
				recipientStatus = mFriendListStorage.getFriendStatus(msgObject.object_owner);
			}
			// The label is looked up by resource name in the app package; getIdentifier returns 0
			// for an unknown name and getString then throws Resources.NotFoundException.
			action = mContext.getResources().getString(mContext.getResources().getIdentifier(
					"rac_friend_statusupdate", "string", "com.bradera"));
			recactioncode = CatfishService.UpdateRecent.STATUSUPDT.ordinal();
			mainMessage = msgObject.message;
			new_like = 0;
			break;
		}
		// A like on a status. For the user's own status the SELFSTATUSUPDT row is replaced and the
		// stored like count is moved by one; for a friend's status the STATUSUPDT row of
		// msgObject.recipient is replaced and is_userLike decides the flag.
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
				// When no SELFSTATUSUPDT row exists, a STATUSUPDT row created by the user's own
				// pin is removed instead; each attempt saves the link preview first so whichever
				// row is found passes its preview on.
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

				// is_userLike 1 adds a like, anything else removes one, for example stored count 3
				// becomes 4 or 2.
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

				// is_userLike 1 is the user liking (flag 1, +1), 2 is the user unliking (flag 0,
				// -1), and other values are someone else's unlike, keeping the previous flag read
				// from the feed row and subtracting one.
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
			// Only -1 is lifted to 0, for example an unlike on a stored count of 0; lower values
			// are kept.
			likecount = (likecount == -1) ? 0 : likecount;
			// A like from someone else with a positive number marks a new like; the message text
			// must parse as an integer, otherwise NumberFormatException leaves the method.
			// Example: message "3", is_userLike 0 gives 1.
			new_like = (msgObject.is_userLike != 1
					&& Integer.parseInt(msgObject.message) > 0) ? 1 : 0;

			// The comment conversation key is the like key with every "sl" turned into "sc", for
			// example "sl:P1:42" becomes "sc:P1:42"; replace acts on all occurrences, not only the
			// prefix.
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
		// A friend's name change: the new name goes to recaction, recrecipientname and recmessage,
		// and the previous USERNAMEUPDT row of the sender is removed first.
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
		// A profile photo change: recstatus holds the sender's pin and recaction is empty; for a
		// friend the message sequence becomes the status sequence, while the user's own photo
		// keeps the value read from the friend list.
		case PHOTOUPDT: {
			recactioncode = CatfishService.UpdateRecent.PHOTOUPDT.ordinal();
			recipientStatus = msgObject.senderpin;
			action = "";
			if (!ismine) {
				Log.d("CatfishDataStorage",
						"addRecentupdates PHOTOUPDT Friend: "
								+ msgObject.rcvtimestamp + " "
								+ msgObject.sequence);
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
		
		// The string "null" is excluded as well as empty values, guarding against pins that were
		// turned into text from a null.
		if (temp != null && !temp.isEmpty() && !temp.equals("null")) {
			String aliasName = mFriendListStorage.getFriendAlias(temp);
			if (aliasName != null && !aliasName.isEmpty())
				recipientName = aliasName;
		}

		values.put("recuserpin", sender);
		values.put("recusername", senderName);
		
		// Without a recipient the column is left out and the row stores NULL there.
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

		// rectimestamp is UNIQUE, so a message whose rcvtimestamp already names a feed row makes
		// insert return -1 and the method return false.
		long nRow = db.insert("recentupdates", null, values);
		Log.d("CatfishDataStorage", "end addRecentupdates : " + nRow + " " + recactioncode + " "
				+ rcvtimestamp);

		if (nRow <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Records a generic action for a friend: returns false before touching the database when the
	 * friend name is unknown, replaces the row of the same pin and action code, and stores
	 * timestamp in both rectimestamp and recstatusseq. The same pin fills both the user and
	 * recipient columns.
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

		// A zero count only means no earlier row existed; the insert goes ahead either way.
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
	 * Keeps one pool description row in the feed: every POOLDESCUPDT row is removed whatever pool
	 * it came from, then one is inserted with the topic key in recuserpin and the pool title in
	 * recusername.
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
		// A generated sequence stands in for the timestamp, so the UNIQUE rectimestamp is not tied
		// to the message's own time.
		values.put("rectimestamp", CatfishRESTAPI.uniqueMonotonicSequence());

		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Same one-row rule as the description update, for POOLPHOTOUPDT; recaction carries the image
	 * path instead of text.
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
	 * Same one-row rule for POOLTITLEUPDT; recaction carries the new title from the message.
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
	 * One row for the user's own name change: recusername and recaction hold the old name,
	 * recrecipientname the new one from the message text.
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
	 * One row for the user's own photo change, built from the user's pin and the username
	 * preference with an empty recaction; no message object is needed.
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
	 * Replaces the user's status row: both STATUSUPDT and SELFSTATUSUPDT rows whose recrecipient
	 * is msgObject.userpin are removed, so a row created earlier by a comment or like on that
	 * status is folded in. Unlike the comment and like paths, the old row's link preview is not
	 * carried over.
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
		// The message sequence fills rectimestamp and recstatusseq, so a repeated sequence
		// collides with the UNIQUE rectimestamp.
		values.put("rectimestamp", msgObject.sequence);
		values.put("recstatusseq", msgObject.sequence);
		long nRow = db.insert("recentupdates", null, values);
		if (nRow > 0)
			return true;
		return false;
	}

	/**
	 * Starts a transaction on the shared handle; callers pair it with setTransactionSuccessful and
	 * endTransaction on this class. Store methods that begin their own transaction inside it nest,
	 * and in Android a nested transaction ended without success makes the outer one roll back.
	 */
	public void beginTransaction() {
		SQLiteDatabase db = getDB();
		if (db != null) {
			db.beginTransaction();
		}
	}

	/**
	 * Returns the sequence of one row older than limitId, or 0 when none exists. Groups compare
	 * sequence and sort descending, so the last row is the smallest sequence: sequences 5, 8, 12
	 * with limit 10 give 5. Chats compare timestamp and sort by _id, so the last row is the most
	 * recently inserted older message.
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
	 * Evicts the oldest profile when 10 or more rows exist: the first row by ascending timestamp
	 * loses its profile photo file and every row sharing that timestamp is deleted. Returns true
	 * only when something was deleted. With 10 rows, one goes, storeNicProfileCache inserts, and
	 * the cache stays at 10.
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
			File delTagImgFile = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, nic);
			if(delTagImgFile != null) {
				delTagImgFile.delete();
			}
			sWhere="timestamp = '"+mCursor.getLong(mCursor.getColumnIndex("timestamp"))+"'";
			retRowCount = db.delete("nic_profile", sWhere, null);
		}
		if(retRowCount > 0)
			return true;
		return false;
	}

	/**
	 * Deletes the pin:owner conversation and every row owned by owner, returning the number
	 * removed or 0 without a database.
	 */
	public int deleteAllConversations(String pin, String owner ){
		SQLiteDatabase db = getDB();
		String convkey = pin + ":" + owner;

		if (db == null)
			return 0;
		return db.delete("messages", "convkey = ? OR objownerpin= ?", new String[]{convkey, String.valueOf(owner)});
	}

	/**
	 * Empties the whole feed table; returns false only when no database is available.
	 */
	public boolean deleteAllRecentUpdates(){
		SQLiteDatabase db = getDB();
		if(db == null)
			return false;
		db.delete("recentupdates", null, null);
		return true;
	}

	/**
	 * Removes the official entry for the recipient, if one exists, before the chat rows; the
	 * official entry is removed even when the conversation turns out to be empty.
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
	 * Returns false when the conversation has no rows, which costs one extra query; otherwise
	 * deletes them and returns true whatever the count.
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

	/**
	 * Applies the retention preference "dataOutOfDate": 1, 2, 3 and 4 mean 3, 7, 15 and 30 days;
	 * any other value, or a stored value of the wrong type, deletes nothing. Then it resets chat
	 * activity and status-comment read flags for friends whose conversations became empty. Returns
	 * false only without a database.
	 */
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
			// A value stored with another type throws ClassCastException; the key is then removed
			// and the value stays -1, so nothing is deleted this time.
			dataOutOfDateValue = prefs.getInt("dataOutOfDate", -1);
		} catch (ClassCastException ce) {
			prefs.edit().remove("dataOutOfDate").commit();
			Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove" );
		}
		switch(dataOutOfDateValue){
			case 1:
				// Each constant is days times 86,400,000 ms, for example 3 days is 259,200,000 and
				// 30 days 2,592,000,000, which needs the long literal because it exceeds the int
				// range.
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
				deleteTimesValue = currentMilisecond - 2592000000L;
				todelete = true;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: 30 days");
				break;
			default:
				todelete = false;
				Log.d("CatfishDataStorage","deleteChatConversationAllOutofDateTO DELETE CHAT: nothing");
				break;
		}
		if(todelete){
			// Both deletes run inside this log call's argument, left to right: messages first,
			// then feed rows. Removing or moving the log line also removes the deletes.
			Log.d("CatfishDataStorage","deleteChatConversationAllOutofDate DELETE CHAT: " +
							"timestamp <= " + deleteTimesValue+
							", "+db.delete("messages", "timestamp <= " + deleteTimesValue, null)+
							" "+db.delete("recentupdates", "rectimestamp <= " + deleteTimesValue, null)+
							" DELETED" +
							" , Current timemilis: "+ System.currentTimeMillis()
			);
			Cursor cFriendList = friendListDataStorage.getActiveFriendChat();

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
					// The status comment key is "sc:" plus the friend's pin and the status
					// sequence from the friend row.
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
	/**
	 * Deletes messages up to currentMilisecond: type "chat" removes every conversation whose key
	 * does not start with "sc", any other type removes the "sc" ones and first marks all friends'
	 * status comments read. A null type throws. Returns true whenever a database exists.
	 */
	public boolean deleteChatConversationAlls(final long currentMilisecond, String type){
		Log.d("CatfishDataStorage","TO DELETE CHAT: out of date");

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;
		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		String where;
		if(type.equals("chat")){
			where= " not like 'sc%'";
		}else{
			where= " like 'sc%'";
			//update all friends comment stat read
			friendListDataStorage.updateAllFriendStatCommRead();
		}
		// The timestamp is quoted, but the column has INTEGER affinity, so SQLite converts the
		// text and compares numerically.
		int result = db.delete("messages", "timestamp <= '"+currentMilisecond +"' AND convkey" +where, null);
		Log.d("CatfishDataStorage","DELETE ALL CHAT: " +
						"timestamp <= " + currentMilisecond+
						", "+result+  " DELETED" +
						" , Current timemilis: "+ System.currentTimeMillis()
		);
		return true;
	}

	/**
	 * Removes response rows sent to recipient whose key starts with prefix; % and _ in prefix act
	 * as LIKE wildcards.
	 */
	public boolean deleteChatConversationResponse(String recipient, String prefix)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		int result = db.delete("messages", "recipient = ? AND convkey LIKE ?",
				new String[]{String.valueOf(recipient), prefix + "%"});
		Log.d("CatfishDataStorage","DELETE CHAT: convkey=  response"+ result+  " DELETED" );
		return true;
	}

	/**
	 * Purges feed rows with no usable owner, meaning a NULL, empty or "null" recuserpin, and rows
	 * with rectimestamp 0, which addRecentupdates writes when a message arrives without a receive
	 * time.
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

	/**
	 * A null conversation key removes every nic conversation, meaning every key starting with
	 * "nm"; otherwise only the given key. Returns true whenever a database exists.
	 */
	public boolean deleteNicMessage(CatfishMessageObject cfo)
	{
		String convKey = cfo.conversation_key;
		Log.d("CatfishDataStorage","TO DELETE CHAT: convkey="+convKey);

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		if (convKey == null) {
			db.delete("messages", "convkey like 'nm%'", null);
			Log.d("CatfishDataStorage","DELETE CHAT: ALL MESSAGE DELETED");
		} else {
			int result = db.delete("messages", "convkey = ?", new String[]{convKey});
			Log.d("CatfishDataStorage","DELETE CHAT: convkey="+convKey+", "+result+  " DELETED" );
		}

		return true;
	}

	/**
	 * Returns false when the recipient is not a friend. The friend-list row is removed before the
	 * database handle is read, then the recipient's messages and feed rows go in one transaction.
	 * An exception skips setTransactionSuccessful, so those deletes roll back while the
	 * friend-list removal stays, and the method still returns true.
	 */
	public boolean deleteRecipientFromFriend(CatfishMessageObject catfishMessageObject){

		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		if(!friendListDataStorage.isRecipientAFriend(catfishMessageObject)){
			Log.d("CatfishDataStorage","DELETE -RECIPIENT "+catfishMessageObject.recipient+ " NOT FRIEND");
			return false;
		}
		friendListDataStorage.deleteRecipientFromFriend(catfishMessageObject);
		SQLiteDatabase db = getDB();
		if ( db == null)
			return false;
		//DELETE MESSAGE PART
		db.beginTransaction();
		try
		{
			// The conversation key is built userpin first, and rows the recipient owns through
			// objownerpin go with it.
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

	/**
	 * Mirror of deleteRecipientFromFriend for the sender pin; here the database check runs before
	 * the friend-list row is removed.
	 */
	public boolean deleteSenderFromFriend(CatfishMessageObject catfishMessageObject){

		FriendListDataStorage friendListDataStorage = new FriendListDataStorage(mContext);
		if(!friendListDataStorage.isSenderAFriend(catfishMessageObject))
			return false;

		SQLiteDatabase db = getDB();
		if ( db == null)
			return false;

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
	 * Deletes one message by conversation and sequence; the result is only logged and true is
	 * returned whenever a database exists.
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

	/**
	 * Same delete as deleteSingleChat but reports whether a row was actually removed.
	 */
	public boolean deleteSingleNicMessage(CatfishMessageObject cfo)
	{
		String convKey = cfo.conversation_key;
		Log.d("CatfishDataStorage","TO DELETE NIC CHAT: convkey ="+convKey+cfo.sequence);

		SQLiteDatabase db = getDB();
		if (db == null)
			return false;

		int result = db.delete("messages", "convkey = ? AND sequence= "+cfo.sequence,
				new String[]{String.valueOf(convKey)});
		if (result > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Removes the user's response row and decrements the matching counter on the target message
	 * found by object owner and object sequence. A missing key defaults to
	 * "scl:owner:objseq:sender" and is written back into cfObj. The target row must exist,
	 * otherwise reading the empty cursor throws.
	 */
	public boolean deleteUserMessageWConvKeyForResponse(CatfishMessageObject cfObj, String destinationpin){

		SQLiteDatabase db = getDB();

		if (db == null)
			return false;

		int result = 0;

		if (cfObj.conversation_key == null) {
			cfObj.conversation_key = "scl:"+cfObj.object_owner+":"+cfObj.object_sequence+":"+cfObj.senderpin;
		}

		result = db.delete("messages", "convkey=? ", new String[]{cfObj.conversation_key});

		String sql = "SELECT count FROM messages WHERE senderpin = ?";
		// UNLIKE maps to count, FLAG to countflag, PRET to countpret, and every other type to
		// countfunny; the SQL and dbfield chains below must stay in step.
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
		// The decrement runs even when no response row was deleted, for example count 3 becomes 2;
		// the return value reports only the response deletion.
		countState.put(dbfield, (curcount-1));  // Update to this value
		db.update("messages", countState, "senderpin=? AND sequence='"+cfObj.object_sequence+"' ",
				new String[]{String.valueOf(cfObj.object_owner)});

		return (result > 0);
	}
	/**
	 * Deletes a file by path and returns true only when it existed and File.delete succeeded; a
	 * null path or any exception gives false.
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
	 * Ends the current transaction on the shared handle; without a prior setTransactionSuccessful
	 * the work since beginTransaction rolls back.
	 */
	public void endTransaction()
	{
		SQLiteDatabase db = getDB();
		if (db != null) {
			db.endTransaction();
		}
	}
	/**
	 * Returns every message with any media path column set; "x not null" is SQLite's form of IS
	 * NOT NULL, so empty strings count as set.
	 */
	public Cursor getAllMultimediaMessage()
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;
		String where = "imagepath not null or voicefilepath not null or datafilepath not null";
		return db.query(
				"messages"
				, null
				, where
				, null, null,
				null, null);
	}

	/**
	 * Returns the whole feed newest first by rectimestamp.
	 */
	public Cursor getAllRecentUpdates()
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		return db.query("recentupdates", null, null, null, null, null, "rectimestamp DESC");
	}
	/**
	 * Finds the newest feed row for a person, by recuserpin for the user's own pin and by
	 * recrecipient for anyone else, and returns every row whose _id is at least that row's _id,
	 * newest timestamp first. Example: newest row _id 42 returns rows 42 and later. No match
	 * leaves id 0, so all rows return.
	 */
	public Cursor getAllRecentUpdatesUpToId(CatfishMessageObject nicObject)
	{

		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		Cursor sCursor  =null;
		String id_field = nicObject.userpin;
		Log.d("CatfishDataStorage", "getAllRecentUpdatesUpToId - id:"+id_field);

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
		sCursor = db.query("recentupdates", null, "_id "+">="+id,null,null,
									null,"rectimestamp DESC");
		return sCursor;
	}

	/**
	 * Newest feed rows capped at limit; a limit of 0 gives LIMIT 0 and an empty cursor.
	 */
	public Cursor getAllRecentUpdatesWithLimit(int limit)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		return db.query("recentupdates", null, null, null, null, null, "rectimestamp DESC", ""+limit);
	}
	/**
	 * Substring match on recrecipientname; SQLite LIKE ignores ASCII case, and % or _ in name act
	 * as wildcards.
	 */
	public Cursor getAllRecentUpdatesWithSpecificName(String name){
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;
		Log.d("CatfishDataStorage", "getAllRecentUpdatesWithSpecificName - name:"+name);
		return db.query("recentupdates", null, "recrecipientname LIKE ?", new String[]{"%"+name+"%"}, null, null, "rectimestamp DESC");
	}

	/**
	 * Blocked NICs in insertion order.
	 */
	public Cursor getBlockedNicList()
	{
		SQLiteDatabase db = getDB();

		if (db == null) {
			return null;
		}

		return db.query("ignored_nic", null, null, null, null, null, "_id");
	}

	/**
	 * Loads channel rows newer than sequencebottom, newest sequence first; the filter is applied
	 * only when cfo.timestamp is non-zero, otherwise the whole conversation returns.
	 */
	public Cursor getChannelMessageBottom(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		String timestamp = "";
		if (cfo.timestamp != 0) {
			timestamp = " AND sequence>" + cfo.sequencebottom;
		}

		Log.d("CatfishDataStorage","... getChannelMessageBottom key: "+cfo.conversation_key+" sequence DESC "+timestamp);

		Cursor cursor = db.query("messages", null, "convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "sequence DESC");

		Log.d("CatfishDataStorage","... getChannelMessageBottom cCount: "+cursor.getCount());
		return cursor;
	}
	/**
	 * Loads channel rows older than cfo.sequence, newest sequence first; a zero timestamp drops
	 * the filter and returns the whole conversation.
	 */
	public Cursor getChannelMessageTop(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();

		if (db == null)
			return null;

		String timestamp = "";
		if (cfo.timestamp != 0) {
			timestamp = " AND sequence<" + cfo.sequence;
		}

		Log.d("CatfishDataStorage","... getChannelMessageBottom key: "+cfo.conversation_key+" sequence DESC "+timestamp);

		Cursor cursor = db.query("messages", null, "convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "sequence DESC");

		Log.d("CatfishDataStorage","... getChannelMessageBottom cCount: "+cursor.getCount());
		return cursor;
	}
	/**
	 * Rows newer than cfo.timestamp, inclusive when is_getAllLatest is set; channels sort by
	 * sequence and chats by insertion _id, both descending. The empty limit string means no limit.
	 */
	public Cursor getChatConvLatestMsg(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		String timestamp = (cfo.is_getAllLatest)? " AND timestamp>=" + cfo.timestamp:" AND timestamp>" + cfo.timestamp;
		String order = (cfo.is_channel)?"sequence DESC":"_id DESC";

		Log.d("CatfishDataStorage","... getChatConvLatestMsg key: "+ cfo.conversation_key+" "+cfo.is_channel+" "+order);

		Cursor cursor = db.query("messages",null,"convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, order,"");
		return cursor;
	}
	/**
	 * Searches older messages for cfo.message in message, title or source and returns everything
	 * from the newest hit up to cfo.timestamp, so the view can page down to it. Example: loaded
	 * down to 1000, newest older hit at 700, result covers 700 to 999 newest first. No hit returns
	 * null.
	 */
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

		if(!c.moveToFirst())
			return null;
		// The first row of the search is the newest match by _id, so its timestamp is the lower
		// bound of the page, despite the variable name.
		int ts = c.getColumnIndex("timestamp");
		long lowestTimestamp = c.getLong(ts);
		c.close();

		timestamp = "";
		if (cfo.timestamp > 0 && lowestTimestamp > 0) {
			timestamp = " AND timestamp<" + cfo.timestamp+" AND "+
						"timestamp>=" + lowestTimestamp;
		}

		Cursor cursor = db.query("messages",null,"convkey = ?"+timestamp,
				new String[]{String.valueOf(cfo.conversation_key)}, null, null, "_id DESC","");

		return cursor;
	}


	/**
	 * Pages a conversation: cfo.timestamp 0 starts from the newest row, otherwise only older rows;
	 * a non-null tags value adds a substring match on tags, and limit 0 or less means no limit.
	 */
	public Cursor getChatConvWithLimit(CatfishMessageObject cfo)
	{
		SQLiteDatabase db = getDB();
		if (db == null)
			return null;

		String timestamp = "";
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
    
	
	/**
	 * Pages a conversation far enough to include a quoted message: the message whose sequence
	 * equals data_sequence gives the lower timestamp bound. Example: quote at 500 and current top
	 * at 900 returns 500 to 899, newest first. Returns null when the quoted message is not in this
	 * conversation.
	 */
	public Cursor getChatConvWithLimitQuoted(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.query("messages", null, "convkey=? AND sequence="+obj.data_sequence, 
		    new String[] { obj.conversation_key }, null, null, "_id");
		long timestampStart = 0;
		if( c.moveToFirst() )
		{
			int index = c.getColumnIndex("timestamp");
			timestampStart = c.getLong(index);
			c.close();
		}
		else
		{
			db.query("messages", null, "convkey=? AND objectsequence="+obj.data_sequence, 
			    new String[] { obj.conversation_key }, null, null, "_id");
			return null;
		}
		
		String timeQuery = "";
		// With obj.timestamp 0 the first page is loaded, so no time window is applied and the
		// whole conversation returns.
		if( 0 < obj.timestamp && 0 < timestampStart ) //NOT loading first chat
			timeQuery = " AND timestamp<"+obj.timestamp+ " AND timestamp>=" + timestampStart;
				
		Cursor cursor =  db.query("messages", null, "convkey = ?" + timeQuery, new String[] { obj.conversation_key }, null, null, "_id DESC", "");
		
		return cursor;
	}
	
	
	
	/**
	 * All rows of a conversation in insertion order.
	 */
	public Cursor getChatConversation(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.query("messages", null, "convkey = ?", new String[] { obj.conversation_key }, null, null, "_id");
		
		return c;
	}
	
	
	
	/**
	 * Insertion order default for the string-keyed overload.
	 */
	public Cursor getChatConversation(String convkey) 
	{
		return getChatConversation(convkey, "_id");
	}
	
	
	
	/**
	 * orderByColumn is placed into ORDER BY as raw text, so it must be a valid SQL ordering
	 * clause.
	 */
	public Cursor getChatConversation(String convkey, String orderByColumn) 
	{
		Log.d("CatfishDataStorage", "convkey:" + convkey);
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.query("messages", null, "convkey = ?", new String[] { convkey }, null, null, orderByColumn);
		
		return c;
	}

	
	/**
	 * Data file paths received from others in conversations not starting with "sc", for message
	 * type ordinal 1, up to chattimestamp. A NULL path fails the != '' test, so only real paths
	 * return.
	 */
	public Cursor getChatDataFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT datafilepath FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc%' AND messagetype = 1" + " AND senderpin != '" + CatfishService.getUserPIN() + "' AND datafilepath != '';" , null);
		
		return c;
	}

	
	/**
	 * Same selection as getChatDataFileInChat for image paths.
	 */
	public Cursor getChatImageFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
    
		Cursor c = db.rawQuery("SELECT imagepath FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc%' AND messagetype = 1" + " AND senderpin != '" + CatfishService.getUserPIN() + "' AND imagepath != '';" , null);
		
		return c;
	}

	
	/**
	 * Thumbnail URIs of type 1 messages outside "sc:" conversations up to chattimestamp, including
	 * the user's own messages.
	 */
	public Cursor getChatImageThumbsInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		Cursor c = db.rawQuery("SELECT imagethumburi FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc:%' AND messagetype = 1 AND imagethumburi != '';" , null);
		
		return c;
	}
	
	/**
	 * Voice file paths of type 1 messages outside "sc:" conversations up to chattimestamp, from
	 * any sender.
	 */
	public Cursor getChatVoiceFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT voicefilepath FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc:%' AND messagetype = 1 AND voicefilepath != '';" , null);
		
		return c;
	}	
	

	
	/**
	 * SQLiteOpenHelper caches the open database, so each call returns the same instance; the first
	 * call runs onCreate or onUpgrade. Any failure, including a helper never built because no
	 * constructor ran, logs and terminates the process with System.exit(0), so the null checks in
	 * callers only cover that return.
	 */
	public SQLiteDatabase getDB()
	{
	  try{
	    
	    mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
	    
	  }catch(SQLiteException sqle)
    {
      sqle.printStackTrace();
      Log.e("CatfishDataStorage", "FATAL ERROR IN DB: " + sqle.toString());
      System.exit(0);
      return null;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      Log.e("CatfishDataStorage", "FATAL ERROR IN DB: " + ex.toString());
      System.exit(0);
      return null;
    }    
		
		return mCatfishDataStorageDB;
	}
	
	
	
	
	
	/**
	 * Returns the conversation key of the first row whose message text equals message exactly;
	 * with no such row, reading the empty cursor throws.
	 */
	public String getFizzlinkShareByMessage(String message)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.query("messages", null, "message = ?", new String[] { message }, null, null, null);
		c.moveToFirst();
		String share = c.getString(c.getColumnIndex("convkey"));
		c.close();
		
		return share;
	}
	

	
	/**
	 * Image paths in one conversation sent by anyone but the user.
	 */
	public Cursor getImageFileInChat(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		String mypin = CatfishService.getUserPIN();
		Cursor c = db.rawQuery("SELECT imagepath FROM messages WHERE convkey = ?" 
				+ " AND senderpin != '" + mypin + "' AND imagepath != '';" , new String[] { obj.conversation_key });
		
		return c;
	}

	
	/**
	 * Message text of promoted contact rows in "sc:" conversations up to chattimestamp.
	 */
	public Cursor getImagePromoteFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT message FROM messages WHERE timestamp <= '" + chattimestamp + "' AND convkey like 'sc:%' AND messagetype = " + CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal() + ";" , null);
		
		return c;
	}
	
	/**
	 * Message text of promoted contact rows in one conversation.
	 */
	public Cursor getImagePromoteFileInChat(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT message FROM messages WHERE convkey = ? AND messagetype = " + CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal() + ";" , new String[] { obj.conversation_key });
		
		return c;
	}
	
	
	/**
	 * All non-empty thumbnail URIs of one conversation.
	 */
	public Cursor getImageThumbsInChat(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		Cursor c = db.rawQuery("SELECT imagethumburi FROM messages WHERE convkey = ?" 
				+ " AND imagethumburi != '';" , new String[] { obj.conversation_key });
		
		return c;
	}
	
	/**
	 * Returns media rows of a two-person conversation in either direction, filtered by file
	 * extension. The operator picks the window: ">" is newer than obj.timestamp, newest first, no
	 * limit; "<" is older, oldest first, with obj.limit; anything else ignores time and tags,
	 * newest first, with obj.limit.
	 */
	public Cursor getImagesWithLimit(CatfishMessageObject obj, String operator)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		String strConvKeyAMode = null;
		// The first two ":" parts are used in both orders, for example "A:B:7" gives "A:B" and
		// "B:A"; a key with fewer than two parts throws ArrayIndexOutOfBoundsException.
		String combinedKey = obj.conversation_key.split(":")[0] + ":" +obj.conversation_key.split(":")[1];
		String combinedKey2 = obj.conversation_key.split(":")[1] + ":" +obj.conversation_key.split(":")[0];
		strConvKeyAMode = "(convkey = ? OR convkey = ?)";
		
		// The first list holds image and video extensions for data files; the second is images
		// only and is used for the image path in the ">" case. LIKE ignores ASCII case, so ".JPG"
		// also matches.
		String gifAmode[] = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg", ".mp4", ".3gp", ".3gpp", ".3pp2", ".mp4", ".m4v", ".mkv", ".mpg", ".mpeg", ".wmv", ".flv", ".ogv", ".avi", ".webm", ".wmv"};
		String tagAmode[] = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg"};

		String strExecuteQuery = null;
		String[] selectionArgs = new String[] { combinedKey, combinedKey2 };
		String order = null;
		String limit = "";
		if( operator.equals(">") )
		{
			String newerTimestamp = " AND timestamp>" + obj.timestamp;
			
			Log.d("CatfishDataStorage", "... getChatImagesWithLimit combined key: "+ combinedKey +" or combined key " + combinedKey2 + ", tags "+ obj.tags +", operator: " + operator);

			String queryM = " AND ((";
			// The loops build " AND ((datafilepath LIKE '%.jpg' OR ... ) OR (imagepath LIKE
			// '%.jpg' OR ... ))", each term a suffix match, with the last term added after the
			// loop to close the brackets.
			for( int i=0; i < gifAmode.length - 1; i++)
			{
				queryM += "datafilepath LIKE '%" + gifAmode[i] + "'" + " OR ";
			}
			queryM += "datafilepath LIKE '%" + gifAmode[gifAmode.length - 1] + "')";
			//------------------------START IMAGE TAG----------------------------------
			String queryTagM = queryM + " OR (";
			for( int i=0; i < tagAmode.length - 1; i++)
			{
				queryTagM += "imagepath LIKE '%" + tagAmode[i] + "'" + " OR ";
			}
			queryTagM += "imagepath LIKE '%" + tagAmode[tagAmode.length - 1] + "'))";
			
			Log.d("CatfishDataStorage", "Going to filter image with keyword: " + queryTagM);
			//------------------------END IMAGE TAG------------------------------------
			if( null != obj.tags )
			{
				String aModetag = "tags LIKE ?";
				selectionArgs = new String[] { combinedKey, combinedKey2, "%" + obj.tags + "%" };
				strExecuteQuery = strConvKeyAMode + " AND " + aModetag + queryTagM + newerTimestamp;
			}
			else
			{
        Log.d("CatfishDataStorage", "Test without tags, convkey: " + obj.conversation_key + ", limit: " + limit);
        strExecuteQuery = strConvKeyAMode + queryTagM + newerTimestamp;
			}
			order = "timestamp DESC";
		}
		else if ( operator.equals("<")  )
		{
			String older = " AND timestamp<" + obj.timestamp;
			Log.d("CatfishDataStorage", "... getChatImagesWithLimit combined key: "+ combinedKey +" or combined key " + combinedKey2 + ", tags: "+ obj.tags +", operator: " + operator);

			if( obj.limit > 0 ) 
				limit = "" + obj.limit;
			else
				limit = "";
			
			String queryM = " AND ((";
			for( int i=0; i < gifAmode.length - 1; i++)
			{
				queryM += "datafilepath LIKE '%" + gifAmode[i] + "'" + " OR ";
			}
			queryM += "datafilepath LIKE '%" + gifAmode[gifAmode.length - 1] + "')";
			//------------------------START IMAGE TAG----------------------------------
			String queryTagM = queryM + " OR (";
			for( int i=0; i < gifAmode.length - 1; i++)
			{
				queryTagM += "imagepath LIKE '%" + gifAmode[i] + "'" + " OR ";
			}
			queryTagM += "imagepath LIKE '%" + gifAmode[gifAmode.length - 1] + "'))";			
			//------------------------END IMAGE TAG------------------------------------
			Log.d("CatfishDataStorage", "Going to filter image with keyword: " + queryTagM);
			
			if( null != obj.tags )
			{
				String aModetag = "tags LIKE ?";
				selectionArgs = new String[] { combinedKey, combinedKey2, "%" + obj.tags + "%" };
				strExecuteQuery = strConvKeyAMode + " AND " + aModetag + queryTagM + older;
			}
			else
			{
			  Log.d("CatfishDataStorage", "Test without tags, convkey: " + obj.conversation_key + ", limit: " + limit);
			  strExecuteQuery = strConvKeyAMode + queryTagM + older;
			}			
			
			order = "timestamp ASC";
		}
		else
		{
			String older = " AND timestamp<" + obj.timestamp;
			Log.d("CatfishDataStorage", "... getChatImagesWithLimit combined key: "+ combinedKey +" or combined key " + combinedKey2 + ", tags: "+ obj.tags +", operator: " + operator);

			if( obj.limit > 0 ) 
				limit = "" + obj.limit;
			else
				limit = "";
			
			String queryM = " AND ((";
			for( int i=0; i < gifAmode.length - 1; i++)
			{
				queryM += "datafilepath LIKE '%" + gifAmode[i] + "'" + " OR ";
			}
			queryM += "datafilepath LIKE '%" + gifAmode[gifAmode.length - 1] + "')";
			//------------------------START IMAGE TAG----------------------------------
			String queryTagM = queryM + " OR (";
			for( int i=0; i < gifAmode.length - 1; i++)
			{
				queryTagM += "imagepath LIKE '%" + gifAmode[i] + "'" + " OR ";
			}
			queryTagM += "imagepath LIKE '%" + gifAmode[gifAmode.length - 1] + "'))";			
			//------------------------END IMAGE TAG------------------------------------
			Log.d("CatfishDataStorage", "Going to filter image with keyword: " + queryTagM);

			strExecuteQuery = strConvKeyAMode + queryTagM;
			
			order = "timestamp DESC";
		}

		Cursor c = db.query("messages", null, strExecuteQuery, selectionArgs, null, null, order, limit);
		Log.d("CatfishDataStorage", "... getChatImagesWithLimit cCount: " + c.getCount());
		
		return c;
	}
	
	/**
	 * One row with the largest message timestamp; on an empty table the value is NULL, which
	 * Cursor.getLong reads as 0.
	 */
	public Cursor getLastTimeStamp()
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT MAX(timestamp) FROM messages", null);
		
		return c;
	}
	
	/**
	 * Looks up feed status rows by the SHA-1 of the link, the same key updateLinkPreviewForUpdates
	 * stores. If hashing throws, the raw link is used, matching the fallback on the writing side.
	 * owner_pin does not narrow the query.
	 */
	public Cursor getLinkPreviewFromUpdatesData(String owner_pin, String sha1hash)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
    Log.d("CatfishDataStorage", "getLinkPreviewFromUpdatesData with URI ID(OLD):" + sha1hash);
    try
    {
      sha1hash = CryptoV2.SHA1(sha1hash);
    }
    catch(NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch(UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    Log.d("CatfishDataStorage", "getLinkPreviewFromUpdatesData with URI ID(HASH):" + sha1hash);
		Cursor c = db.query("recentupdates", null, "rec_link_uri_id=? AND (recactioncode = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal() + " OR recactioncode = " + CatfishService.UpdateRecent.SELFSTATUSUPDT.ordinal() + ")", new String[] { sha1hash }, null, null, null);
		
		return c;
	}
	
	/**
	 * Message text and sequence of long-message and long-status-comment rows in "sc:"
	 * conversations up to chattimestamp.
	 */
	public Cursor getLongMessageFileInChatStatcom(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT message,sequence FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey like 'sc:%' AND (messagetype = " + CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal() 
				+ " OR messagetype = " + CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal() +  " );" , null);
		
		return c;
	}
	
	/**
	 * Sequences of long-message rows in one conversation.
	 */
	public Cursor getLongMessageFileInChatStatcom(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		Cursor c = db.rawQuery("SELECT sequence FROM messages WHERE convkey = ? AND (messagetype = " + CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal() + " OR messagetype = " + CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal() + ");" , new String[] { obj.conversation_key });
		
		return c;
	}
	
	/**
	 * Counts rows of a channel conversation except welcome messages, whose datatype holds the
	 * welcome type ordinal set by storeOfficialMessage.
	 */
	public int getMessagesChannelCount(String convkey)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return 0;
    }
		
		Cursor c = db.query("messages", null, "convkey = ? AND datatype != " + ChannelExecutor.MsgChannelType.T_WELCOME_MESSAGE.ordinal(), new String[] { convkey }, null, null, null);
		int count = c.getCount();
		c.close();
		
		if( 0 < count )
		  return count;
		else
		  return 0;
	}
	
	
	/**
	 * Finds playable rows in a conversation: sequence above 0, a non-empty slink, and an audio or
	 * video file. Chats match data paths or shared file names by extension, .amr voice paths, or
	 * datatype 2 or 3; channels match data paths only. obj.sequence above 0 narrows to that single
	 * row.
	 */
	public Cursor getMusicConversation(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		String [] musicExt = {".mp3", ".m4a", ".wav", ".flac", ".wma", ".ogg", ".amr", ".mp4", ".flv", ".mkv", ".webm"};
		String datapath_like = null;
		String final_like = null;
		
		if( false == obj.is_channel)
      {
        String query = null;
        for( int i = 0; i < musicExt.length; i++)
        {
          if( 0 == i)
            query = "datafilepath LIKE '%" + musicExt[i] + "'";
          else
            query += " OR datafilepath LIKE '%" + musicExt[i] + "'";
        }
      
        for( int i = 0; i < musicExt.length; i++)
        {
          query += " OR fizzlinkfilename LIKE '%" + musicExt[i] + "'";
        }
        
        query += " OR voicefilepath LIKE '%.amr'";
        
        query += " OR datatype=2";
        query += " OR datatype=3";


        datapath_like = query;
        
        
      }
      else // channel
      {
        String query = null;
        for( int i = 0; i < musicExt.length; i++)
        {
          if( 0 == i)
            query = "datafilepath LIKE '%" + musicExt[i] + "'";
          else
            query += " OR datafilepath LIKE '%" + musicExt[i] + "'";
        }
        
        datapath_like = query;
      }
	  
		String convkey_filter = null;
	    convkey_filter = "(sequence > 0) AND (" + datapath_like +") AND (slink IS NOT NULL AND slink != \"\") AND convkey = ?";	  
		
		if( 0 < obj.sequence )
		  final_like = convkey_filter + " AND sequence=" + obj.sequence;
		else
		  final_like = convkey_filter;
		
		// Callers may read by position, so the order of this projection, noted by the index
		// comments, must not change.
		Cursor c = db.query("messages", new String[] { 
		    "sequence", // 0
		    "objownerpin", //1
		    "objectsequence", // 2
		    "slink", // 3
		    "datafilepath", //4
		    "voicefilepath", //5
		    "fizzlinkfilename", //6
		    "message" //7
		},  final_like , new String[] { obj.conversation_key }, null, null, "_id");		
		Log.d("CatfishDataStorage", "... getMusicConversation: " + c.getCount() + " " + obj.is_channel + " " + obj.conversation_key + " " + final_like);
		
		return c;
	}
	
	/**
	 * Voice rows in a conversation: .3gp or .amr in either the data or the voice path, sequence
	 * above 0; no slink is required, unlike getMusicConversation.
	 */
	public Cursor getMusicConversationBCVoice(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		String [] musicExt = {".3gp", ".amr"};
		String datapath_like = null;		
		String final_like = null;
					
		String query = null;
		for( int i = 0; i < musicExt.length; i++)
		{
			if( 0 == i)
				query = "datafilepath LIKE '%" + musicExt[i] + "'";
			else
				query += " OR datafilepath LIKE '%" + musicExt[i] + "'";
		}
	
		for( int i = 0; i < musicExt.length; i++)
		{
			query += " OR voicefilepath LIKE '%" + musicExt[i] + "'";
		}
		


		datapath_like = query;
		
		
	    	  
		String convkey_filter = null;
		convkey_filter = "(sequence > 0) AND (" + datapath_like +") AND convkey = ?";
	    
		if( 0 < obj.sequence )
			final_like = convkey_filter + " AND sequence=" + obj.sequence;
		else
			final_like = convkey_filter;
		
		Cursor c = db.query("messages", new String[] { 
		    "sequence", // 0
		    "objownerpin", //1
		    "objectsequence", // 2
		    "slink", // 3
		    "datafilepath", //4
		    "voicefilepath", //5
		    "fizzlinkfilename", //6
		    "message" //7
		},  final_like , new String[] { obj.conversation_key }, null, null, "_id");		
		Log.d("CatfishDataStorage", "... getMusicConversationBCVoice: " + c.getCount() + " " + obj.conversation_key + " " + final_like);
		
		return c;
	}
	
	/**
	 * Nic conversations read oldest first, through the shared getChatConversation.
	 */
	public Cursor getNicMessageConv(String convkey)
    {
	    return getChatConversation(convkey, "timestamp ASC");
    }
	
	public Cursor getNicMessageConv(String convkey, String sortOption)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		Cursor c = db.query("messages", null, "convkey =?", new String[] { convkey }, null, null, sortOption);
		
		return c;
	}
	
	/**
	 * One row per "nm:" conversation: GROUP BY is placed inside the WHERE text and lands after it
	 * in the SQL. Without an aggregate, SQLite fills the other columns from an arbitrary row of
	 * each group.
	 */
	public Cursor getNicMessageList()
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		Cursor c = db.query("messages", null, "convkey LIKE " + " 'nm:%' "	+ " GROUP BY convkey", null, null, null, "timestamp DESC");
		
		return c;
	}
	
	/**
	 * Cached profile rows for one nic.
	 */
	public Cursor getNicProfileCache(String nic)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		Cursor c = db.query("nic_profile", null, "nic=?",new String[] { nic },null,null,null);
		return c;
	}
	
	/**
	 * Comment rows of an object conversation in insertion order.
	 */
	public Cursor getObjectConversation(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		Cursor c = db.query("object_comment", null, "convkey = ?", new String[] { obj.conversation_key }, null, null, "_id");
		

		return c;
	}
	
	
	public Cursor getObjectConversation(String convkey)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		Cursor c = db.query("object_comment", null, "convkey = ?", new String[] { convkey }, null, null, "_id");
		

		return c;
	}	
	
	
	/**
	 * Thumbnail URIs older than the retention period from the same "dataOutOfDate" preference,
	 * from any sender. Without a retention value the query asks for timestamp <= 0, which normally
	 * yields an empty cursor, so callers still get a cursor.
	 */
	public Cursor getOutOfDateImageThumbsInChat(long now)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    int outofdateParam = -1;
    try
    {
      outofdateParam = sharedPref.getInt("dataOutOfDate", -1);
    }
    catch(ClassCastException ce)
    {
      sharedPref.edit().remove("dataOutOfDate").commit();
      Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
    }
    
		Cursor c = null;
		
		long timeStamp = 0;
		boolean needToDel = true;
		switch (outofdateParam)
    {
      case 1: 
      {
        // The int product for 15 days, 1,296,000,000, still fits in int; the 30 day case uses 30L
        // because 2,592,000,000 does not.
        timeStamp = now - 3*24*60*60*1000;
        Log.d("CatfishDataStorage", "getOutOfDateImageThumbsInChat TO DELETE CHAT: 3 days");
        break;
      }
      case 2:
      {
        timeStamp = now - 7*24*60*60*1000;
        Log.d("CatfishDataStorage", "getOutOfDateImageThumbsInChat DELETE CHAT: 7 days");
        break;
      }
      case 3:  
      {
        timeStamp = now - 15*24*60*60*1000;
        Log.d("CatfishDataStorage", "getOutOfDateImageThumbsInChat DELETE CHAT: 15 days");
        break;
      }
      case 4:
      {
        timeStamp = now - 30L*24*60*60*1000;
        Log.d("CatfishDataStorage", "getOutOfDateImageThumbsInChat DELETE CHAT: 30 days");
        break;
      }
      default:
      {
        needToDel = false;
        Log.d("CatfishDataStorage", "getOutOfDateImageThumbsInChat TO DELETE CHAT: nothing");
        break;
      }
    }

    if( true == needToDel)
      c = db.rawQuery("SELECT imagethumburi FROM messages WHERE timestamp <= " + timeStamp + " AND imagethumburi != '';" , null);
    else
      c = db.rawQuery("SELECT imagethumburi FROM messages WHERE timestamp <= 0 AND imagethumburi != '';" , null);

		return c;
	
	}


    /**
     * Image paths received from others and older than the retention period; removeToday is 1 when
     * a period applies.
     */
    public Cursor getOutOfDateImagefileInChat(long nowval) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        long earlyTimeVal = 0;
        int removeToday = 0;
        int dataOutOfDate = -1;

        try {
            dataOutOfDate = mPreferences.getInt("dataOutOfDate", -1);
        } catch (ClassCastException e) {
            mPreferences.edit().remove("dataOutOfDate").commit();
            Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
        }

        switch (dataOutOfDate) {
            case 1:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 3);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat TO DELETE CHAT: 3 days");
                removeToday = 1;
                break;
            case 2:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 7);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat DELETE CHAT: 7 days");
                removeToday = 1;
                break;
            case 3:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 15);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat DELETE CHAT: 15 days");
                removeToday = 1;
                break;
            case 4:
                earlyTimeVal = nowval - (1000L * 60 * 60 * 24 * 30);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat DELETE CHAT: 30 days");
                removeToday = 1;
                break;
            default:
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat TO DELETE CHAT: nothing");
                break;
        }

        String queryString = (removeToday == 1) ?
                "SELECT imagepath" +
                        " FROM messages WHERE " +
                        "timestamp <= " + earlyTimeVal + " AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "imagepath != '';"
                :
                "SELECT imagepath" +
                        " FROM messages WHERE " +
                        "timestamp <= 0 AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "imagepath != '';";

        return mDB.rawQuery(queryString, null);

    }

    /**
     * Voice file paths older than the retention period, from every sender including the user.
     */
    public Cursor getOutOfDateVoiceFileInChat(long nowval) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        long earlyTimeVal = 0;
        boolean removeToday = true;
        int dataOutOfDate = -1;

        try {
            dataOutOfDate = mPreferences.getInt("dataOutOfDate", -1);
        } catch (ClassCastException e) {
            mPreferences.edit().remove("dataOutOfDate").commit();
            Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
        }

        switch (dataOutOfDate) {
            case 1:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 3);
                Log.d("CatfishDataStorage", "getOutOfDateVoiceFileInChat TO DELETE CHAT: 3 days");
                removeToday = true;
                break;
            case 2:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 7);
                Log.d("CatfishDataStorage", "getOutOfDateVoiceFileInChat DELETE CHAT: 7 days");
                removeToday = true;
                break;
            case 3:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 15);
                Log.d("CatfishDataStorage", "getOutOfDateVoiceFileInChat DELETE CHAT: 15 days");
                removeToday = true;
                break;
            case 4:
                earlyTimeVal = nowval - (1000L * 60 * 60 * 24 * 30);
                Log.d("CatfishDataStorage", "getOutOfDateVoiceFileInChat DELETE CHAT: 30 days");
                removeToday = true;
                break;
            default:
                removeToday = false;
                Log.d("CatfishDataStorage", "getOutOfDateVoiceFileInChat TO DELETE CHAT: nothing");
                break;
        }

        String queryString = (removeToday) ? "SELECT voicefilepath" +
                " FROM messages WHERE timestamp <= " + earlyTimeVal +
                " AND voicefilepath != '';" :
                "SELECT voicefilepath" +
                        " FROM messages WHERE " +
                        "timestamp <= 0 AND " +
                        "voicefilepath != '';";

        return mDB.rawQuery(queryString, null);

    }

    /**
     * Data file paths received from others and older than the retention period.
     */
    public Cursor getOutOfDatedataFileInChat(long nowval) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        long earlyTimeVal = 0;
        boolean removeToday = true;
        int dataOutOfDate = -1;

        try {
            dataOutOfDate = mPreferences.getInt("dataOutOfDate", -1);
        } catch (ClassCastException e) {
            mPreferences.edit().remove("dataOutOfDate").commit();
            Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
        }

        switch (dataOutOfDate) {
            case 1:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 3);
                Log.d("CatfishDataStorage", "getOutOfDatedataFileInChat TO DELETE CHAT: 3 days");
                removeToday = true;
                break;
            case 2:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 7);
                Log.d("CatfishDataStorage", "getOutOfDatedataFileInChat DELETE CHAT: 7 days");
                removeToday = true;
                break;
            case 3:
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 15);
                Log.d("CatfishDataStorage", "getOutOfDatedataFileInChat DELETE CHAT: 15 days");
                removeToday = true;
                break;
            case 4:
                earlyTimeVal = nowval - (1000L * 60 * 60 * 24 * 30);
                Log.d("CatfishDataStorage", "getOutOfDatedataFileInChat DELETE CHAT: 30 days");
                removeToday = true;
                break;
            default:
                removeToday = false;
                Log.d("CatfishDataStorage", "getOutOfDatedataFileInChat TO DELETE CHAT: nothing");
                break;
        }

        String queryString = (removeToday) ? "SELECT datafilepath" +
                " FROM messages WHERE timestamp <= " + earlyTimeVal +
                " AND senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                "datafilepath != '';"
                :
                "SELECT datafilepath" +
                        " FROM messages WHERE " +
                        "timestamp <= 0 AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "datafilepath != '';";


        return mDB.rawQuery(queryString, null);

    }

    public Cursor getQueuedMessages() {
        /* Messages to other recipients that are still waiting for delivery (deliverystatus 1) */
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        // Rows are returned in insertion order, so queued messages can be resent in the order they
        // were written.
        String queryString = "recipient != '" + CatfishService.getUserPIN() + "' AND deliverystatus" +
                " = 1";

        return mDB.query("messages", null, queryString,
                null, null, null, "_id");

    }

    /**
     * Rows whose key starts with inCONV_KEY, newest first; any exception is printed and null
     * returned.
     */
    public Cursor getResponseLikeList(String inCONV_KEY) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        try {

            Cursor retCV = mDB.query("messages", null, "convkey"
                    + " LIKE ?", new String[]{inCONV_KEY + "%"}, null, null, "timestamp DESC");

            return retCV;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Rows with this sequence in any conversation, since sequences are not unique across
     * conversations.
     */
    public Cursor getSingleChatConversation(long inSEQ) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.query("messages", null,
                "sequence='" + inSEQ + "'",
                null, null, null, "_id");

    }

    /**
     * Rows with this sequence in one conversation.
     */
    public Cursor getSingleChatConversation(String inConv, long inSEQ) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.query("messages", null,
                "convkey = ?" + " AND sequence='" + inSEQ + "'",
                new String[]{String.valueOf(inConv)}, null, null, "_id");

    }

    /**
     * Data path of one received message identified by conversation and sequence; the user's own
     * messages are excluded.
     */
    public Cursor getSingleDataFileInChat(CatfishMessageObject inModel) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT datafilepath" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "sequence = '" + inModel.sequence + "' AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "datafilepath != '';", new String[]{String.valueOf(inModel.conversation_key)});

    }

    /**
     * Image path of one received message identified by conversation and sequence.
     */
    public Cursor getSingleImageFileInChat(CatfishMessageObject inModel) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT imagepath" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "sequence = '" + inModel.sequence + "' AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "imagepath != '';", new String[]{String.valueOf(inModel.conversation_key)});

    }

    /**
     * Thumbnail of one message identified by conversation and sequence, from any sender.
     */
    public Cursor getSingleImageThumbsInChat(CatfishMessageObject inModel) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT imagethumburi" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "sequence = '" + inModel.sequence + "' AND " +
                        "imagethumburi != '';", new String[]{String.valueOf(inModel.conversation_key)});
    }

    /**
     * Newest row of a conversation by _id, already positioned on it; an empty conversation leaves
     * the cursor past the end, so callers check getCount.
     */
    public Cursor getSingleLastChatConversation(String inCVK) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        Cursor retCV = mDB.query("messages", null,
                "convkey = ?",
                new String[]{String.valueOf(inCVK)}, null, null, "_id DESC");

        retCV.moveToFirst();
        return retCV;

    }

    /**
     * Voice path of one message identified by conversation and sequence.
     */
    public Cursor getSingleVoiceFileInChat(CatfishMessageObject inModel) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT voicefilepath" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "sequence = '" + inModel.sequence + "' AND " +
                        "voicefilepath != '';", new String[]{String.valueOf(inModel.conversation_key)});

    }

    /**
     * Number of stored rows in a conversation; used as the comment count of a status in
     * addRecentupdates.
     */
    public int getStatusCount(String inCVK) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return 0;

        Cursor retCV = mDB.query("messages", null,
                "convkey = ?",
                new String[]{String.valueOf(inCVK)}, null, null, null);


        int retcount = retCV.getCount();
        retCV.close();
        if (retcount > 0) {
            return retcount;
        } else
            return 0;

    }

    /**
     * Data paths the user sent in "sc" conversations up to nowval.
     */
    public Cursor getStatusDataFileInChat(long nowval) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT datafilepath" +
                        " FROM messages WHERE " +
                        "timestamp <= '" + nowval + "' AND " +
                        "convkey like 'sc%' AND " +
                        "senderpin = '" + CatfishService.getUserPIN() + "' AND " +
                        "datafilepath != '';", null);

    }

    /**
     * Image paths received from others in "sc:" conversations, message type not 1, up to nowval.
     */
    public Cursor getStatusImageFileInChat(long nowval) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT imagepath" +
                        " FROM messages WHERE " +
                        "timestamp <= '" + nowval + "' AND " +
                        "convkey like 'sc:%' AND " +
                        "messagetype != 1 AND " +
                        "senderpin != '" + CatfishService.getUserPIN() + "' AND " +
                        "imagepath != '';", null);

    }

    /**
     * Thumbnails in "sc:" conversations with message type not 1; nowval does not narrow the query.
     */
    public Cursor getStatusImageThumbsInChat(long nowval) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT imagethumburi" +
                        " FROM messages WHERE " +
                        "convkey like 'sc:%' AND " +
                        "messagetype != 1 AND " +
                        "imagethumburi != '';", null);


    }

    /**
     * Voice paths in "sc:" conversations with message type not 1, up to nowval.
     */
    public Cursor getStatusVoiceFileInChat(long nowval) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT voicefilepath" +
                        " FROM messages WHERE " +
                        "timestamp <= '" + nowval + "' AND " +
                        "convkey like 'sc:%' AND " +
                        "messagetype != 1 AND " +
                        "voicefilepath != '';", null);

    }

    /**
     * All cached SVG code rows in insertion order.
     */
    public Cursor getSvgCode() {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        Cursor retCV = mDB.query("svg_code", null,
                null, null, null, null, "_id");

        if (retCV == null) {
            Log.d("CatfishDataStorage", "cursor null ");
        }

        return retCV;

    }

    /**
     * The unread status comment counter lives in the "com.bradera.preference" file under the key
     * "filename_idx", shared with the increase and reset methods. A missing key reads as 0.
     */
    public int getUnreadStatusCommentCount() {
        int count = 0;

        SharedPreferences mPref = mContext.getSharedPreferences("com.bradera.preference", 0);
        count = mPref.getInt("filename_idx", 0);

        return count;

    }

    /**
     * Message and sequence of broadcast video status rows in "sc:" conversations up to nowval.
     */
    public Cursor getVideoFileInStatcom(long nowval) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT message,sequence" +
                        " FROM messages WHERE " +
                        "timestamp <= '" + nowval + "' AND " +
                        "convkey like 'sc:%' AND (" +
                        "messagetype = " + CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal() +
                        " OR messagetype = " + CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal() + " );", null);

    }

    /**
     * Sequences of broadcast video status rows in one conversation.
     */
    public Cursor getVideoFileInStatcom(CatfishMessageObject inModel) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT sequence" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "messagetype = " + CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS.ordinal() + ";",
                new String[]{String.valueOf(inModel.conversation_key)});

    }

    /**
     * All non-empty voice paths of one conversation.
     */
    public Cursor getVoiceFileInChat(CatfishMessageObject inModel) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.rawQuery(
                "SELECT voicefilepath" +
                        " FROM messages WHERE " +
                        "convkey = ? AND " +
                        "voicefilepath != '';", new String[]{String.valueOf(inModel.conversation_key)});

    }

    /**
     * Reads objcommentcount of the target message (owner pin and object sequence), adds one and
     * writes it back, for example 2 becomes 3. With no target row the count is 0 and the update
     * matches nothing, so false returns. Read and write are separate statements and only atomic
     * inside a caller's transaction.
     */
    public boolean increaseObjCommCount(CatfishMessageObject inModel) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;

        int count = 0;

        Cursor c = mDB.query("messages", null,
                "senderpin = ? and sequence = '" + inModel.object_sequence + "' ",
                new String[]{String.valueOf(inModel.object_owner)}, null, null, null);


        c.moveToFirst();

        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndex("objcommentcount")) + 1;
        }


        Log.d("CatfishDataStorage", "count point:" + count);

        c.close();

        ContentValues args = new ContentValues();
        args.put("objcommentcount", count);

        return (mDB.update("messages", args,
                "senderpin = ? and sequence = '" + inModel.object_sequence + "' ",
                new String[]{String.valueOf(inModel.object_owner)}) > 0);

    }

    /**
     * Adds one unread status comment.
     */
    public void increaseUnreadStatusCommentCount() {
        increaseUnreadStatusCommentCount(1);
    }

    /**
     * Adds offset to the stored counter and commits synchronously, for example 4 plus 1 stores 5;
     * a negative offset lowers it with no floor.
     */
    public void increaseUnreadStatusCommentCount(int offset) {
        SharedPreferences mPrefs = mContext.getSharedPreferences("com.bradera.preference", 0);
        offset += mPrefs.getInt("filename_idx", 0);
        mPrefs.edit().putInt("filename_idx", offset).commit();
    }

    /**
     * True when the sender's pin is in ignored_nic.
     */
    public boolean isBlackListNic(CatfishMessageObject inModel) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;

        Log.d("CatfishDataStorage", "isBlackListNic: pin =" + inModel.senderpin);

        Cursor c = mDB.rawQuery(
                "SELECT userpin" +
                        " FROM ignored_nic WHERE " +
                        "userpin = ?;", new String[]{String.valueOf(inModel.senderpin)});

        boolean retValue = c.moveToFirst();
        c.close();

        return retValue;

    }

    /**
     * Needs a database; getChatConversation returns null without one and moveToFirst would then
     * throw.
     */
    public boolean isChatConversationExists(CatfishMessageObject inmessage) {
        Cursor existCV = getChatConversation(inmessage);
        boolean retval = existCV.moveToFirst();
        existCV.close();
        return retval;
    }

    // This also closes the cursor
    public boolean isChatConversationExists(String inCkey) {
        Cursor existCV = getChatConversation(inCkey);
        boolean retval = existCV.moveToFirst();
        existCV.close();
        return retval;
    }

    /**
     * Returns recisusercomment of the first STATUSUPDT feed row whose status sequence is inSEQ, or
     * 0 when none exists.
     */
    public int isMeComment(long inSEQ) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return 0;

        Cursor c = mDB.rawQuery(
                "SELECT recisusercomment" +
                        " FROM recentupdates WHERE " +
                        "recstatusseq = '" + inSEQ + "' AND " +
                        "recactioncode = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), null);

        if (!c.moveToFirst()) {
            c.close();
            return 0;
        }

        c.moveToFirst();
        int retBool = c.getInt(c.getColumnIndex("recisusercomment"));

        c.close();

        return retBool;

    }

    /**
     * The argument is a pin matched against recrecipient; returns recisuserlike of that person's
     * STATUSUPDT row, or 0 when none exists.
     */
    public int isMeLike(String inSEQ) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return 0;

        Cursor c = mDB.rawQuery(
                "SELECT recisuserlike" +
                        " FROM recentupdates WHERE " +
                        "recrecipient = ? AND " +
                        "recactioncode = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal(),
                new String[]{String.valueOf(inSEQ)});

        if (!c.moveToFirst()) {
            c.close();
            return 0;
        }

        c.moveToFirst();
        int retBool = c.getInt(c.getColumnIndex("recisuserlike"));

        c.close();

        return retBool;
    }

    /**
     * Uri is matched against senderpin; true when that sender has at least one welcome-message
     * row.
     */
    public boolean isOfficialHasWelcomeMessage(String Uri) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;


        Cursor c = mDB.query("messages", null,
                "datatype =" + MsgChannelType.T_WELCOME_MESSAGE.ordinal() + " and senderpin = ?",
                new String[]{String.valueOf(Uri)}, null, null, null);

        int Recordcount = c.getCount();
        Log.d("CatfishDataStorage", "... isOfficialHasWelcomeMessage:" + Recordcount + " " + Uri);
        boolean ret = (Recordcount > 0) ? true : false;
        c.close();

        return (ret);

    }

    /**
     * True when senderpin already has a row in the conversation named by the sequence argument,
     * which is matched against convkey, with messagetype equal to viewType.
     */
    public boolean isResponseAlready(String senderpin, String sequence, int viewType) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;

        Cursor retCV = mDB.rawQuery("SELECT * FROM messages WHERE senderpin = ?" +
                " AND convkey = ? AND messagetype ='" + viewType + "'",
                new String[]{String.valueOf(senderpin), String.valueOf(sequence)});
        Log.d("CatfishDataStorage", "SELECT * FROM messages WHERE senderpin ='" + senderpin +
                "' AND convkey ='" + sequence + "'");
        boolean retBool = retCV.moveToFirst();
        retCV.close();
        return retBool;
    }

    /**
     * True once a row for sender and sequence exists; the catch returns false if reading the count
     * column throws.
     */
    public boolean isStatusCommentExist(String senderpin, Long sequence) {


        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;

        Cursor c = mDB.rawQuery(
                "SELECT count FROM messages" +
                        " WHERE senderpin = ? AND sequence=" + sequence, new String[]{String.valueOf(senderpin)});


        if (!c.moveToFirst()) {
            c.close();
            return false;
        }
        int index = c.getColumnIndex("count");

        try {
            c.getInt(index);
            c.close();
            return true;
        } catch (Exception e) {
            c.close();
            return false;
        }

    }

    /**
     * statSeq is matched against convkey. With msg null any row of the sender counts; otherwise
     * the first row's message must equal msg exactly.
     */
    public boolean isUserMessageForStatusLikeExists(String senderpin, String statSeq, String msg) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;

        boolean retValue = false;

        Cursor c = mDB.query("messages", null,
                "convkey = ? AND senderpin = ?",
                new String[]{String.valueOf(statSeq), String.valueOf(senderpin)}, null, null, "_id");

        if (c.moveToFirst()) {
            if (msg == null || (msg.compareTo(c.getString(c.getColumnIndex("message"))) == 0))
                retValue = true;
        }

        c.close();
        return retValue;

    }

    /**
     * Clears the friend-list blacklist flag before removing the ignored_nic rows; returns true
     * only when a row was deleted.
     */
    public boolean removeBlockedNic(CatfishMessageObject inModel) {

        FriendListDataStorage fd = new FriendListDataStorage(mContext);
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return false;
        // Returns true on success and false on failure.
        fd.setBlackList(inModel.userpin, false);
        return (mDB.delete("ignored_nic",
                "userpin=?", new String[]{String.valueOf(inModel.userpin)}) > 0);

    }

    /**
     * Removing the key makes the next read return the default 0.
     */
    public void resetUnreadStatusCommentCount() {
        mContext.getSharedPreferences("com.bradera.preference", 0).edit().remove("filename_idx").commit();
    }

  /**
   * Stores one message unless the same sender already has a row with this timestamp; that existing
   * row also counts as success. A missing sender name falls back to the friend name, and an alias
   * replaces only the display name while senderoriginname keeps the friend name. data_sequence
   * goes into attachmentfilesize, and message.timestamp rather than rcvtimestamp is stored.
   */
  public boolean saveSingleGeneralPurposeMessage(CatfishMessageObject message) {
    Log.d("CatfishDataStorage", "... saveSingleGeneralPurposeMessage: " + message.senderpin + " " + message.datatype + " " + message.conversation_key + " " + message.data_sequence);
    ContentValues val = new ContentValues();
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    val.put("senderpin", message.senderpin);
    if (message.sendername == null || message.sendername.isEmpty()) {
      FriendListDataStorage flds = new FriendListDataStorage(this.mContext);
      String friend_alias = flds.getFriendAlias(message.senderpin);
      String friend_name = flds.getFriendName(message.senderpin);
      val.put("sendername", friend_name);
      val.put("senderoriginname", friend_name);
      if (friend_alias != null && !friend_alias.isEmpty())
        val.put("sendername", friend_alias);
    } else {
      val.put("sendername", message.sendername);
      val.put("senderoriginname", message.sendername);
    }
    val.put("recipient", message.recipient);
    val.put("messagetype", message.messagetype.ordinal());
    val.put("datatype", message.datatype);
    val.put("timestamp", message.timestamp);
    val.put("attachmentfilesize", message.data_sequence);
    val.put("convkey", (message.conversation_key != null) ? message.conversation_key : (message.senderpin + ":" + message.recipient));
    val.put("message", message.message);
    val.put("sequence", message.sequence);
    // The check mirrors the table's UNIQUE timestamp, which would otherwise make insert fail; "=="
    // is SQLite's alternative spelling of "=".
    Cursor crs = db.query("messages", null,
      "timestamp==" + message.timestamp + " AND senderpin=?",
      new String[] { String.valueOf(message.senderpin) }, null, null, null);
    long res = 0;
    boolean is_already = false;
    if (!crs.moveToFirst()) res = db.insert("messages", null, val);
    else {
      Log.d("CatfishDataStorage", "message with same timestamp, dont insert this");
      is_already = true;
    }
    Log.d("CatfishDataStorage", "saveSingleGeneralPurposeMessage::" + res);
    crs.close();
    return (res > 0 || is_already);
  }

  /**
   * Clears both unseen flags on a friend's STATUSUPDT row once the user opens it.
   */
  public void saveUpdateRecentOpen(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewcomment", 0);
    conv.put("recnewlike", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

  /**
   * Clears only the unseen-comment flag on a friend's STATUSUPDT row.
   */
  public void saveUpdateRecentOpenComment(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewcomment", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

  /**
   * Clears only the unseen-like flag on a friend's STATUSUPDT row.
   */
  public void saveUpdateRecentOpenLike(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewlike", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

  /**
   * Applies a read receipt from a friend: the user's messages to that friend in userpin:senderpin
   * that are still DELIVERED take the given status. Non-friends and an empty match return false.
   */
  public boolean setAsReadMessages(CatfishMessageObject msg) {
    FriendListDataStorage flds = new FriendListDataStorage(this.mContext);
    if (!flds.isSenderAFriend(msg)) return false;

    SQLiteDatabase db = getDB();
    String convkey = msg.userpin + ":" + msg.senderpin;
    if (db == null) return false;

    Log.d("CatfishDataStorage", "ConvKey: " + convkey + "\nSequence: " + msg.sequence);
    ContentValues val = new ContentValues();
    val.put("deliverystatus", msg.deliverystatus.ordinal());
    long affected = db.update("messages", val,
      "convkey = ? AND recipient = ? AND deliverystatus = "
        + CatfishRESTAPI.MessageDeliveryStatus.DELIVERED.ordinal(),
      new String[] { convkey, String.valueOf(msg.senderpin) });
    return (affected > 0);
  }

  /**
   * msg.message must hold a numeric row _id; the row's thumbnail URI is set and its conversation
   * key returned. Non-numeric text, a null message or no matching row return null.
   */
  public String setStatusDownloadFlag(CatfishMessageObject msg, String thumbnail_uri) {
    if (msg == null) return null;
    if (msg.message == null) return null;
    SQLiteDatabase db = getDB();
    if (db == null) return null;
    int message_id = 0;
    try {
      message_id = Integer.parseInt(msg.message);
    } catch (Exception e) {
      return null;
    }
    Log.d("CatfishDataStorage", "update download button:" + message_id);
    ContentValues val = new ContentValues();
    val.put("imagethumburi", thumbnail_uri);
    int lastid = db.update("messages", val, "_id =" + message_id, null);
    if (lastid > 0) {
      Cursor cr = db.query("messages", null, "_id = '" + message_id + "'", null, null, null, null);
      cr.moveToFirst();
      String conversation_key = cr.getString(cr.getColumnIndex("convkey"));
      cr.close();
      return conversation_key;
    } else {
      return null;
    }
  }

  /**
   * Marks the transaction opened by beginTransaction as successful so endTransaction commits it.
   */
  public void setTransactionSuccessful() {
    SQLiteDatabase db = getDB();
    if (db != null) db.setTransactionSuccessful();
  }

  /**
   * Blocks a NIC: senderpin on the caller's object is overwritten with userpin before the
   * friend-list calls receive it, a pending friend request is removed, the blacklist flag is set,
   * then a row is inserted. rcvtimestamp fills the UNIQUE timestamp column, so a repeated value
   * makes insert return -1 and the method false.
   */
  public boolean storeBlockedNic(CatfishMessageObject block_nic) {
    FriendListDataStorage flds = new FriendListDataStorage(this.mContext);
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    block_nic.senderpin = block_nic.userpin;
    if (flds.isFriendRequestExists(block_nic))
      flds.deleteFriendRequest(block_nic);
    flds.setBlackList(block_nic.senderpin, true);
    ContentValues val = new ContentValues();
    val.put("userpin", block_nic.userpin);
    val.put("username", block_nic.username);
    val.put("timestamp", block_nic.rcvtimestamp);
    long res = db.insert("ignored_nic", null, val);
    Log.d("CatfishDataStorage", "storeBlockedNic:" + res);
    val.clear();
    return (res != -1);
  }

  /**
   * Stores a batch of incoming messages in one transaction; an exception rolls back every row and
   * propagates. For each message without a row of the same sequence, sender and recipient, it
   * inserts or deletes, updates friend activity and, for channel 600, the last message. Duplicates
   * touch nothing. Returns true when the loop finishes.
   */
  public boolean storeMessages(ArrayList<CatfishMessageObject> messages, int channel) {
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    int message_count = messages.size();
    db.beginTransaction();
    FriendListDataStorage flds_sender = new FriendListDataStorage(this.mContext);
    try {
      long insert_status = 0;
      for (int i = 0; i < message_count; i++) {
        ContentValues val = new ContentValues();
        CatfishMessageObject msg = messages.get(i);

        val.put("senderpin", msg.senderpin);
        if (msg.sendername == null || msg.sendername.isEmpty()) {
          String friend_name = flds_sender.getFriendName(msg.senderpin);
          val.put("sendername",
            friend_name);
          val.put("senderoriginname", friend_name);

        } else {
          val.put("sendername", msg.sendername);
          val.put("senderoriginname", msg.sendername);
        }
        // An alias overrides the display name even when the message carried its own sender name;
        // senderoriginname keeps the original.
        String friend_name_alias = flds_sender.getFriendAlias(msg.senderpin);
        if (friend_name_alias != null && !friend_name_alias.isEmpty()) {
          val.put("sendername", friend_name_alias);
        }

        val.put("recipient", msg.userpin);
        val.put("messagetype", msg.messagetype.ordinal());
        val.put("timestamp", msg.rcvtimestamp);
        // Incoming rows default to the user's pin first, for example user "U1" and sender "F9"
        // give "U1:F9".
        String conversation_key = (msg.conversation_key != null) ? (msg.conversation_key) : (msg.userpin + ":" + msg.senderpin);
        if (msg.stickerheight > 0) {
          val.put("stickersheight", msg.stickerheight);
        }
        if (msg.stickerwidth > 0) {
          val.put("stickerswidth", msg.stickerwidth);
        }
        val.put("convkey", conversation_key);
        val.put("message", msg.message);
        val.put("deliverystatus", msg.deliverystatus.ordinal());
        val.put("sequence", msg.sequence);
        val.put("imagethumburi", msg.imagethumb_uri);
        val.put("imagepath", msg.image_path);
        val.put("voicefilepath", msg.voicefilepath);

        val.put("objectsequence", msg.object_sequence);
        val.put("objownerpin", msg.object_owner);
        val.put("datafilepath", msg.datafile_path);
        if (msg.slink != null) val.put("slink", msg.slink);
        Cursor crs = db.query("messages", null, "sequence = '" + msg.sequence + "' and "
          + "senderpin = ? and "
          + "recipient = ? "
          , new String[] { String.valueOf(msg.senderpin), String.valueOf(msg.userpin) }, null, null, null);
        if (!crs.moveToFirst()) {
          if (msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER) {
            insert_status = db.insert("messages", null, val);
          } else {
            // For an owner's delete request the JSON message names the comment by "senderpin" and
            // "sequence"; insert_status then holds the deleted row count.
            try {
              JSONObject job = new JSONObject(msg.message);
              insert_status = db.delete("messages", "senderpin = ? and sequence = ?",
                new String[] { job.getString("senderpin"), job.getString("sequence") });
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // channel 100 counts the activity for the object owner instead of the sender
          flds_sender.updateActivityCount(channel == 100 ? msg.object_owner : msg.senderpin, channel);
          // Channel 600 also refreshes the sender's last chat activity and last message, both as a
          // regular contact and as an official.
          if (channel == 600) {
            Log.d("CatfishDataStorage", "file path from bradera lib : " + msg.datafile_path);
            flds_sender.updateLastChatActivity(msg.senderpin, msg.rcvtimestamp);
            flds_sender.setLastMessage(false, msg.senderpin, msg.sequence, msg.message, msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), msg.datafile_path);
            flds_sender.setLastMessageOfficial(msg.senderpin, msg.sequence, msg.message, msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), msg.datafile_path);
          }
          // Only successfully inserted chat-type messages mark the sender unread; status, comment,
          // broadcast-status and nic types are excluded by the list below.
          if (insert_status > 0) {
            if (msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER) {
              Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY=" + conversation_key);

              if (msg.messagetype != CatfishRESTAPI.MessageType.STATUSCOMMENT &&
                msg.messagetype != CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT &&
                msg.messagetype != CatfishRESTAPI.MessageType.PROMOTECONTACT &&
                msg.messagetype != CatfishRESTAPI.MessageType.BCASTIMAGESTATUS &&
                msg.messagetype != CatfishRESTAPI.MessageType.BCASTVOICESTATUS &&
                msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER &&
                msg.messagetype != CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT &&
                msg.messagetype != CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS &&
                msg.messagetype != CatfishRESTAPI.MessageType.NIC_MESSAGE &&
                msg.messagetype != CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS) {
                flds_sender.setUnReadMessageStatus(msg.senderpin, 1, msg.rcvtimestamp);
              }
            } else {
              Log.d("CatfishDataStorage", "DELETED WITH CONVERSATION_KEY=" + conversation_key);
            }
          } else {
            if (msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER)
              Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY=" + conversation_key + ": FAIL!!!");
            else
              Log.d("CatfishDataStorage", "DELETE WITH CONVERSATION_KEY=" + conversation_key + ": FAIL!!!");
          }
        }
        crs.close();
        val.clear();
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    Log.d("CatfishDataStorage", "Messages STORED");
    return true;
  }

  /**
   * Caches a profile: nic comes from recipient and the eviction-ordering timestamp from
   * object_sequence. Eviction runs before the insert so the cache stays at its limit.
   */
  public boolean storeNicProfileCache(CatfishMessageObject msg) {
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    ContentValues val = new ContentValues();
    val.put("nic", msg.recipient);
    val.put("name", msg.username);
    val.put("status", msg.userstatus);
    val.put("timestamp", msg.object_sequence);
    checkNDeleteNicProfileCache();
    long res = db.insert("nic_profile", null, val);
    if (res <= 0)
      Log.e("CatfishDataStorage", "storeFizzlink download info : SLINK: " + msg.slink + ": FAIL");
    return (res > 0);
  }

  /**
   * Stores an object comment unless one with the same sequence exists; the check matches senderpin
   * against comment_object.userpin while the row stores comment_object.senderpin. A duplicate
   * returns false, unlike the message writers that count duplicates as success.
   */
  public boolean storeObjectComment(CatfishMessageObject comment_object) {

    SQLiteDatabase db = getDB();
    if (db == null) return false;

    ContentValues val = new ContentValues();

    val.put("senderpin", comment_object.senderpin);
    val.put("sendername", comment_object.sendername);
    val.put("recipient", comment_object.recipient);
    val.put("messagetype", comment_object.messagetype.ordinal());
    val.put("timestamp", comment_object.rcvtimestamp);
    val.put("convkey", comment_object.conversation_key);
    val.put("message", comment_object.message);
    val.put("deliverystatus", comment_object.deliverystatus.ordinal());
    val.put("sequence", comment_object.sequence);
    val.put("objectsequence", comment_object.object_sequence);
    val.put("objownerpin", comment_object.object_owner);

    Cursor crs = db.query("object_comment", null, "sequence = '" + comment_object.sequence + "' and "
      + "senderpin = ? and "
      + "recipient = ? "
      , new String[] { String.valueOf(comment_object.userpin), String.valueOf(comment_object.recipient) }, null, null, null);
    long insert_res = 0;
    if (!crs.moveToFirst()) {
      insert_res = db.insert("object_comment", null, val);
      if (insert_res <= 0)
        Log.e("CatfishDataStorage", "storeObjectComment: ADD CONV WITH KEY: " + comment_object.userpin + ":" + comment_object.recipient + ": FAIL");
    }
    crs.close();
    return (insert_res > 0);
  }

  /**
   * Stores one official channel message in a transaction, updates the sender's last activity and
   * last-message preview, and marks it unread when inserted. An exception rolls back and
   * propagates; otherwise true returns, even for a duplicate.
   */
  public boolean storeOfficialMessage(CatfishMessageObject msg) {
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    db.beginTransaction();
    FriendListDataStorage flds_sender = new FriendListDataStorage(this.mContext);
    try {
      ContentValues val = new ContentValues();
      Log.d("CatfishDataStorage", "... storeOfficialMessage:" + msg.type + " " + msg.subtype + " " + msg.sequence + " " + msg.slink + " " + msg.message);

      // Welcome messages get sequence 0, so the duplicate check below keeps one welcome row per
      // official and user pair.
      if (msg.type == ChannelExecutor.MsgChannelType.T_WELCOME_MESSAGE.ordinal()) {
        msg.sequence = 0;
      }

      // Video type or subtype 6 is stored as VIDEO_STREAMING with its slink; the media and news
      // types keep their message type and slink; all others store no slink.
      if (msg.type == ChannelExecutor.MsgChannelType.T_VIDEO.ordinal() || msg.subtype == 6) {
        val.put("messagetype", CatfishRESTAPI.MessageType.VIDEO_STREAMING.ordinal());
        val.put("slink", msg.slink);
      } else if (msg.type == ChannelExecutor.MsgChannelType.T_IMAGE.ordinal() ||
        msg.type == ChannelExecutor.MsgChannelType.T_FILE.ordinal() ||
        msg.type == ChannelExecutor.MsgChannelType.T_AUDIO.ordinal() ||
        msg.type == ChannelExecutor.MsgChannelType.T_NEWS.ordinal() ||
        msg.type == ChannelExecutor.MsgChannelType.T_MULTIMEDIA_NEWS.ordinal()) {
        val.put("messagetype", msg.messagetype.ordinal());
        val.put("slink", msg.slink);
      } else {
        val.put("messagetype", msg.messagetype.ordinal());
      }

      val.put("senderpin", msg.senderpin);
      val.put("sendername", msg.sendername);
      val.put("recipient", msg.userpin);
      val.put("timestamp", msg.rcvtimestamp);
      String conversation_key = (msg.conversation_key != null) ? (msg.conversation_key) : (msg.userpin + ":" + msg.senderpin);
      if (msg.stickerheight > 0) {
        val.put("stickersheight", msg.stickerheight);
      }
      if (msg.stickerwidth > 0) {
        val.put("stickerswidth", msg.stickerwidth);
      }
      val.put("convkey", conversation_key);
      val.put("message", msg.message);
      val.put("deliverystatus", msg.deliverystatus.ordinal());
      val.put("sequence", msg.sequence);
      val.put("imagethumburi", msg.imagethumb_uri);
      val.put("imagepath", msg.image_path);
      val.put("voicefilepath", msg.voicefilepath);

      val.put("objectsequence", msg.object_sequence);
      val.put("objownerpin", msg.object_owner);
      val.put("datafilepath", msg.datafile_path);
      // datatype holds the channel type ordinal, which getMessagesChannelCount and
      // isOfficialHasWelcomeMessage filter on.
      val.put("datatype", msg.type);
      val.put("source", msg.source_str);
      val.put("title", msg.title);
      // Commas become spaces on the caller's object as well as in the stored row, so a tag LIKE
      // search matches words separated by spaces.
      if (msg.tags != null)
        msg.tags = msg.tags.replace(",", " ");

      val.put("tags", msg.tags);
      if (msg.longmessagelink != null && !msg.longmessagelink.isEmpty()) {
        val.put("contain_longmessage", 1);
      } else {
        val.put("contain_longmessage", 0);
      }

      Cursor crs = db.query("messages", null, "sequence = '" + msg.sequence + "' and "
        + "senderpin = ? and "
        + "recipient = ? "
        , new String[] { String.valueOf(msg.senderpin), String.valueOf(msg.userpin) }, null, null, null);
      if (!crs.moveToFirst()) {
        long insert_status = db.insert("messages", null, val);
        Log.d("CatfishDataStorage", "file path from bradera lib : " + msg.datafile_path + " " + msg.senderpin);
        if (!flds_sender.updateLastChatActivity(msg.senderpin, msg.rcvtimestamp))
          Log.d("CatfishDataStorage", "FAIL UPDATE LASTCHATACTIVITY: " + msg.senderpin + ", timestamp: " + msg.rcvtimestamp);
        // the newest message of this conversation becomes the last message shown
        Cursor crs_msg = db.query("messages", null, "convkey = ?",
          new String[] { conversation_key }, null, null, "sequence DESC");
        if (crs_msg != null) {
          if (crs_msg.moveToFirst()) {
            msg.senderpin = crs_msg.getString(crs_msg.getColumnIndex("senderpin"));
            msg.sequence = crs_msg.getLong(crs_msg.getColumnIndex("sequence"));
            msg.message = crs_msg.getString(crs_msg.getColumnIndex("message"));
            if (msg.message != null) {
              try {
                // Stored channel text is JSON with a "message" key; when parsing fails the raw
                // text is kept.
                JSONObject msg_job = new JSONObject(msg.message);
                msg.message = msg_job.getString("message");
              } catch (JSONException e) {
                Log.d("CatfishDataStorage", "... Build message json() FAILED!!!!");
                e.printStackTrace();
              }
            }
            msg.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.values()[crs_msg.getInt(crs_msg.getColumnIndex("deliverystatus"))];
            msg.messagetype = CatfishRESTAPI.MessageType.values()[crs_msg.getInt(crs_msg.getColumnIndex("messagetype"))];
            msg.datafile_path = crs_msg.getString(crs_msg.getColumnIndex("datafilepath"));
          }
          crs_msg.close();
        }

        if (msg.type == ChannelExecutor.MsgChannelType.T_QUOTE.ordinal())
          msg.messagetype = CatfishRESTAPI.MessageType.QUOTE;

        flds_sender.setLastMessageOfficial(msg.senderpin, msg.sequence, msg.message, msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), msg.datafile_path);

        if (insert_status > 0) {
          flds_sender.setUnReadMessageStatus(msg.senderpin, 1, msg.rcvtimestamp);
        } else {
          if (msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER)
            Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY=" + conversation_key + ": FAIL!!!");
          else
            Log.d("CatfishDataStorage", "DELETE WITH CONVERSATION_KEY=" + conversation_key + ": FAIL!!!");
        }
      } else {
        Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY Already exists!!!!!");
      }
      crs.close();
      val.clear();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    Log.d("CatfishDataStorage", "Messages STORED");
    return true;
  }

    /**
     * Caches one SVG code unless the same filename, code and repo exist; returns true even when
     * the insert fails.
     */
    public boolean storeSVGCodeMessage(CatfishMessageObject msg){
        SQLiteDatabase db = getDB();
        if (db == null)
            return false;

        ContentValues msgToStore = new ContentValues();
        msgToStore.put("filename" ,msg.filename);
        msgToStore.put("code", msg.code);
        msgToStore.put("repo", msg.repo);

        Cursor c = db.query("svg_code", null, "filename = ? and code = ? and repo = ? ",
                new String[]{String.valueOf(msg.filename), String.valueOf(msg.code), String.valueOf(msg.repo)},
                null, null, null);
        if (!c.moveToFirst()) {
            long saveCode = db.insert("svg_code", null, msgToStore);
            if (saveCode <= 0) {
                Log.d("CatfishDataStorage", "INSERT CODE :" + msg.code+ " WITH FILENAME :"+msg.filename + " FAIL!!!");
            }
        }
        c.close();
        msgToStore.clear();
        return true;
    }

    /**
     * Stores one incoming message unless one with the same sequence, sender and recipient exists.
     * datatype is written only when non-zero and slink only when non-null, so table defaults
     * remain otherwise. Returns true whether it inserted, skipped or failed.
     */
    public boolean storeSingleMessage(CatfishMessageObject msg) {
        SQLiteDatabase db = getDB();
        if (db == null)
            return false;

        FriendListDataStorage flst = new FriendListDataStorage(this.mContext);

        ContentValues msgToStore = new ContentValues();

        msgToStore.put("senderpin", msg.senderpin);

        if (msg.sendername != null && !msg.sendername.isEmpty()) {
            msgToStore.put("sendername", msg.sendername);
            msgToStore.put("senderoriginname", msg.sendername);
        } else {
            String friendName = flst.getFriendName(msg.senderpin);
            msgToStore.put("sendername", friendName);
            msgToStore.put("senderoriginname", friendName);
        }

        String alias = flst.getFriendAlias(msg.senderpin);
        if (alias != null && !alias.isEmpty()) {
            msgToStore.put("sendername", alias);
        }

        msgToStore.put("recipient", msg.userpin);
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        String key;
        if(msg.conversation_key!=null)
            key = msg.conversation_key;
        else
            key = (msg.userpin + ":" + msg.senderpin);

        if(msg.slink!=null)
            msgToStore.put("slink", msg.slink);

        if(msg.datatype!=0)
            msgToStore.put("datatype",msg.datatype);

        msgToStore.put("convkey", key);
        msgToStore.put("message", msg.message);
        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put("sequence", msg.sequence);
        msgToStore.put("imagethumburi", msg.imagethumb_uri);
        msgToStore.put("imagepath", msg.image_path);
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);

        Cursor c = db.query("messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                new String[]{String.valueOf(msg.senderpin), String.valueOf(msg.userpin)}, null, null, null);

        if (!c.moveToFirst()) {
            long rowId = db.insert("messages", null, msgToStore);
            if (rowId > 0) {
                if(msg.messagetype==CatfishRESTAPI.MessageType.STATUSCOMMENT || msg.messagetype==CatfishRESTAPI.MessageType.BCASTIMAGESTATUS
                        || msg.messagetype==CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT || msg.messagetype==CatfishRESTAPI.MessageType.BCASTVIDEOSTATUS
                        || msg.messagetype==CatfishRESTAPI.MessageType.NIC_MESSAGE || msg.messagetype==CatfishRESTAPI.MessageType.OBJECTCOMMENT
                        || msg.messagetype==CatfishRESTAPI.MessageType.BCASTVOICESTATUS
                        ||msg.messagetype== CatfishRESTAPI.MessageType.STIKER_MESSAGE_STATUS){
                    // status and comment messages leave the chat list untouched
                }else {
                    Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY=" + key);
                    flst.setUnReadMessageStatus(msg.senderpin, 1, msg.rcvtimestamp);
                    String lastMsg;
                    // The last-message preview prefers the image path, then the voice path, then
                    // the data path, and is null for text-only messages.
                    if(msg.image_path!=null && !msg.image_path.equals(""))
                        lastMsg = msg.image_path;
                    else if(msg.voicefilepath!=null && !msg.voicefilepath.equals(""))
                        lastMsg = msg.voicefilepath;
                    else if(msg.datafile_path!=null && !msg.datafile_path.equals(""))
                        lastMsg = msg.datafile_path;
                    else
                        lastMsg = null;

                    flst.updateLastChatActivity(msg.senderpin, msg.rcvtimestamp);
                    flst.setLastMessage(false, msg.senderpin, msg.sequence, msg.message
                            , msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), lastMsg);
                }

            } else {
                Log.d("CatfishDataStorage", "INSERT WITH CONVERSATION_KEY=" + key + ": FAIL!!!");

            }
        }
        c.close();
        msgToStore.clear();
        Log.d("CatfishDataStorage", "Message STORED");
        return true;
    }

    /**
     * Stores a forwarded message from the user exactly under msg.conversation_key with no fallback
     * key. An existing row with the same sequence, user and recipient counts as success; a failed
     * insert returns false.
     */
    public boolean storeUserForwardMessage(CatfishMessageObject msg) {
        SQLiteDatabase db = getDB( );
        if (db == null)
            return false;

        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        msgToStore.put( "convkey", msg.conversation_key );
        msgToStore.put( "message", msg.message );
        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put( "sequence", msg.sequence );
        msgToStore.put( "imagethumburi", msg.imagethumb_uri );
        msgToStore.put( "imagepath", msg.image_path );
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);
        msgToStore.put("slink", msg.slink);

        Cursor c = db.query( "messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                new String[]{String.valueOf(msg.userpin), String.valueOf(msg.recipient)}, null, null, null);

        long rowId = 0;
        boolean isReturn = false;
        if ( ! c.moveToFirst()) {
            rowId = db.insert("messages", null, msgToStore);
            if ( rowId <= 0 ) {
                Log.e("CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + msg.conversation_key + ": FAIL");
                isReturn = false;
            }else {
                Log.d ( "CatfishDataStorage", "storeUserMessage Success: ADD CONV WITH KEY: " + msg.conversation_key );
            }
        } else {
            Log.d( "CatfishDataStorage", "!!! message with same sequence, dont insert this" );
            isReturn = true;
        }

        c.close( );

        if ( rowId > 0 ) {
            isReturn = true;
        }
        return isReturn;
    }

    // Stores a message sent by the user
    public boolean storeUserMessage( CatfishMessageObject msg ) {
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;

        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        String key;
        if(msg.conversation_key!=null)
            key = msg.conversation_key;
        else
            key = msg.userpin + ":" + msg.recipient;

        if(msg.stickerheight>0)
            msgToStore.put("stickersheight",msg.stickerheight);
        if(msg.stickerwidth>0)
            msgToStore.put("stickerswidth", msg.stickerwidth);

        msgToStore.put( "convkey", key );
        msgToStore.put( "message", msg.message );

        // Show the quoted sender's alias in the stored quote
        if(msg.messagetype == CatfishRESTAPI.MessageType.QUOTE){
            String messageSenderPin = QuoteUtils.getValueFromKey("id", msg.message);

            FriendListDataStorage friend = new FriendListDataStorage ( this.mContext );
            String senderName = friend.getFriendAlias(messageSenderPin);

            if(senderName!=null && !senderName.isEmpty()){
                String newMsg = QuoteUtils.replaceQuotedJSONWithAppendData(msg.message, senderName);
                msgToStore.put( "message", newMsg);
            }

        }

        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put( "sequence", msg.sequence );
        msgToStore.put( "imagethumburi", msg.imagethumb_uri );
        msgToStore.put( "imagepath", msg.image_path );
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);

        msgToStore.put("slink",msg.slink);

        Cursor c = null;
        // Broadcast message and voice rows are checked for duplicates by sequence within the
        // conversation key instead of by sender and recipient.
        if(msg.messagetype==CatfishRESTAPI.MessageType.BCASTMESSAGE ||
                msg.messagetype== CatfishRESTAPI.MessageType.BCASTVOICE)
            c = db.query( "messages", null, "sequence = '" + msg.sequence + "' and convkey = ? ",
                    new String[]{String.valueOf(msg.conversation_key)}, null, null, null);
        else
            c = db.query( "messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                    new String[]{String.valueOf(msg.userpin), String.valueOf(msg.recipient)}, null, null, null);

        long rowId = 0;
        boolean isReturn = false;
        if ( ! c.moveToFirst()) {
            rowId = db.insert("messages", null, msgToStore);
            if ( rowId <= 0 ) {
                Log.e ( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + key + ": FAIL" );
                isReturn = false;
            }
        }else{
            Log.d("CatfishDataStorage", "message with same sequence, dont insert this");
            isReturn = true;
        }
        c.close();

        // A duplicate or a successful insert returns true; only a failed insert returns false.
        if(rowId>0) {
            isReturn = true;
        }

        return isReturn;

    }

    /**
     * Inserts a batch of outgoing messages in one transaction without duplicate checks; a failed
     * row only logs. Any exception returns false, with endTransaction in finally rolling the batch
     * back.
     */
    public boolean storeUserMessage( CatfishMessageObject[] msgs ) {
        Log.e ( "CatfishDataStorage", ">>>>>>>>>>>> storeUserMessage" );
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;

        db.beginTransaction();

        try {

            ContentValues[] msgsToStore = createMsgContentValue ( msgs );

            for ( ContentValues msgToStore : msgsToStore ) {
                Log.e ( "CatfishDataStorage", ">>>>>>>>>>>> msgToStore:" + msgToStore.toString ( ) );
                long rowId = db.insert ( "messages", null, msgToStore );
                if ( rowId <= 0 ) {
                    Log.e ( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + msgToStore.getAsString ( "convkey" ) + ": FAIL" );
                }
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            db.endTransaction();
        }


        return true;
    }

    // Stores a status like ("1") or removes the user's like for the conversation key otherwise
    public boolean storeUserMessageForStatusLike( CatfishMessageObject msg , String key) {
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;


        // key replaces the message's own conversation key when given.
        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        if(key!=null){
            msgToStore.put( "convkey", key);
        }else {
            msgToStore.put("convkey", msg.conversation_key);
        }
        msgToStore.put( "message", msg.message );
        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put( "sequence", msg.sequence );
        msgToStore.put( "imagethumburi", msg.imagethumb_uri );
        msgToStore.put( "imagepath", msg.image_path );
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);


        Cursor c=null;
        c = db.query( "messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                new String[]{String.valueOf(msg.userpin), String.valueOf(msg.recipient)}, null, null, null);

        long rowId = 0;
        boolean isReturn=false;
        if ( ! c.moveToFirst()) {
            // Exactly "1" inserts a like row; any other text deletes the user's rows in key, which
            // is taken as passed even when null. An existing row with the same sequence returns
            // true and changes nothing; a null message throws.
            if(msg.message.compareTo("1")==0) {
                rowId = db.insert("messages", null, msgToStore);
            }else{
                Log.d("CatfishDataStorage", "isi message:"+msg.message+"$");
                rowId = db.delete("messages", "senderpin =? AND convkey =?",
                        new String[]{String.valueOf(msg.userpin), String.valueOf(key)});
            }
            if ( rowId <= 0 ) {
                if(key!=null){
                    Log.e ( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + key + " FAIL" );
                }else{
                    Log.e ( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + msg.userpin+":"+msg.recipient+ ": FAIL" );
                }
                isReturn=false;
            }
        }else{
            isReturn=true;
            rowId=0;
        }
        c.close();

        if(rowId>0) {
            isReturn = true;
        }

        return isReturn;

    }

    /**
     * Stores an outgoing message under key, or under msg.conversation_key when key is null, unless
     * the same sequence, user and recipient exist. Unlike storeUserMessage, a duplicate returns
     * false; true means a row was inserted or deleted.
     */
    public boolean storeUserMessageWConvKey( CatfishMessageObject msg , String key ) {
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;

        boolean isReturn = false;
        long rowId = 0;

        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        if(key!=null){
            msgToStore.put( "convkey", key);
        }else {
            msgToStore.put("convkey", msg.conversation_key);
        }
        if(msg.stickerheight>0)
            msgToStore.put("stickersheight",msg.stickerheight);
        if(msg.stickerwidth>0)
            msgToStore.put("stickerswidth", msg.stickerwidth);
        msgToStore.put( "message", msg.message );
        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put( "sequence", msg.sequence );
        msgToStore.put( "imagethumburi", msg.imagethumb_uri );
        msgToStore.put( "imagepath", msg.image_path );
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);


        Cursor c = db.query( "messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                new String[]{String.valueOf(msg.userpin), String.valueOf(msg.recipient)}, null, null, null);


        if ( ! c.moveToFirst()) {

            // The owner's delete request carries the target message in the JSON body
            if(msg.messagetype==CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER){
                try {
                    JSONObject obj = new JSONObject(msg.message);
                    rowId = db.delete("messages", "senderpin =? and sequence =?",
                            new String[]{obj.getString("senderpin"), obj.getString("sequence")});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else
                rowId = db.insert("messages", null, msgToStore);

            if ( rowId <= 0 ) {
                isReturn = false;
                if( key != null ) {
                    if( msg.messagetype!=CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER)
                        Log.e( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + key + ": FAIL" );
                    else
                        Log.e( "CatfishDataStorage", "dellUserMessage: DEL CONV WITH KEY: " + key + ": FAIL" );
                }else {
                    if( msg.messagetype!=CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER)
                        Log.e( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + msg.userpin + ":" + msg.recipient + ": FAIL" );
                    else
                        Log.e( "CatfishDataStorage", "deleteUserMessage: DEL CONV WITH KEY: " + msg.userpin + ":" + msg.recipient + ": FAIL" );
                    isReturn = false;
                }
            }

        }
        c.close();

        if(rowId>0) {
            Log.d("CatfishDataStorage", "Success simpan message:"+msg.sequence);
            isReturn = true;
        }
        return isReturn;
    }



    // Stores a like/flag/pret/funny response and bumps the matching counter on the target message
    public boolean storeUserMessageWConvKeyForResponse( CatfishMessageObject msg , String key ) {
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;


        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        if(key!=null){
            msgToStore.put( "convkey", key);
        }else {
            msgToStore.put("convkey", msg.conversation_key);
        }
        msgToStore.put( "message", msg.message );
        msgToStore.put("deliverystatus", msg.deliverystatus.ordinal());
        msgToStore.put( "sequence", msg.sequence );
        msgToStore.put( "imagethumburi", msg.imagethumb_uri );
        msgToStore.put( "imagepath", msg.image_path );
        msgToStore.put("voicefilepath", msg.voicefilepath);
        msgToStore.put("objectsequence", msg.object_sequence);
        msgToStore.put("objownerpin", msg.object_owner);
        msgToStore.put("datafilepath", msg.datafile_path);

        long rowId = 0;
        boolean isReturn = false;


        // The duplicate check uses sequence alone across all conversations.
        Cursor c = db.query( "messages", null, "sequence = '"+msg.sequence+"' ", null, null, null, null);
        if ( ! c.moveToFirst()) {
            rowId = db.insert( "messages", null, msgToStore );

            if ( rowId <= 0 ) {
                if( key != null ) {
                    Log.e( "CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + key + ": FAIL" );
                }else
                    Log.e("CatfishDataStorage", "storeUserMessage: ADD CONV WITH KEY: " + msg.userpin + ":" + msg.recipient + ": FAIL");
                isReturn = false;

            }

            // The counter is bumped even when the insert above failed, for example count 4 becomes
            // 5; the target row (object owner and object sequence) must exist, otherwise reading
            // the empty cursor throws.
            int goal=0;
            Cursor c2;
            String[] ownerArgs = new String[]{String.valueOf(msg.object_owner)};
            if(msg.messagetype== CatfishRESTAPI.MessageType.LIKE)
                c2 = db.rawQuery("SELECT count FROM messages WHERE senderpin = ? AND sequence=" + msg.object_sequence, ownerArgs);
            else if(msg.messagetype==CatfishRESTAPI.MessageType.FLAG)
                c2 = db.rawQuery("SELECT countflag FROM messages WHERE senderpin = ? AND sequence=" + msg.object_sequence, ownerArgs);
            else if(msg.messagetype==CatfishRESTAPI.MessageType.PRET)
                c2 = db.rawQuery("SELECT countpret FROM messages WHERE senderpin = ? AND sequence=" + msg.object_sequence, ownerArgs);
            else
                c2 = db.rawQuery("SELECT countfunny FROM messages WHERE senderpin = ? AND sequence="+msg.object_sequence, ownerArgs);
            // The column chosen here must equal the one queried above: LIKE to count, FLAG to
            // countflag, PRET to countpret, otherwise countfunny.
            int columnIndex = c2.getColumnIndex(msg.messagetype== CatfishRESTAPI.MessageType.LIKE ? "count" : msg.messagetype== CatfishRESTAPI.MessageType.FLAG ?
                    "countflag" : msg.messagetype== CatfishRESTAPI.MessageType.PRET ?
                    "countpret" : "countfunny");
            c2.moveToFirst();
            goal= c2.getInt(columnIndex);
            goal++;
            c2.close();

            msgToStore.clear();
            if(msg.messagetype== CatfishRESTAPI.MessageType.LIKE) {
                msgToStore.put("count",goal);
                Log.e("CatfishDataStorage", "rcv"+msg.rcvtimestamp);
            }
            else
                msgToStore.put(msg.messagetype== CatfishRESTAPI.MessageType.FLAG ? "countflag":
                        msg.messagetype== CatfishRESTAPI.MessageType.PRET ? "countpret":
                                "countfunny",
                        goal);
            db.update("messages", msgToStore, "senderpin=? AND sequence='" + msg.object_sequence + "' ", ownerArgs);

            isReturn = rowId > 0;

        }else{
            isReturn = true;
        }
        c.close();
        return isReturn;

    }

    /**
     * Replaces the text of every row with this sequence in any conversation. With a null message
     * the ContentValues is empty, which SQLiteDatabase.update rejects with
     * IllegalArgumentException.
     */
    public void updatDiscussMessage(CatfishMessageObject object){
        Log.d("CatfishDataStorage", "Try updated:"+object.sequence + ", with:"+object.message);
        SQLiteDatabase db = getDB();

        ContentValues args = new ContentValues();

        long sequence = object.sequence;
        if(object.message != null){
            args.put("message", object.message);
        }

        int affected = db.update("messages", args, "sequence='"+sequence+"'", null);
        if(affected != 0){
            Log.d("CatfishDataStorage", sequence+" Updated");
        }

        args.clear();
    }

    /**
     * Sets the delivery status of one broadcast row: without a conversation key it matches
     * userpin:recipient plus recipient; with one, only key, sequence and type, so every
     * recipient's copy under that key changes. Empty recipient returns false; otherwise true, even
     * when nothing changed.
     */
    public boolean updateBCASTSentStatus(CatfishMessageObject aMsg) {
        if (aMsg.recipient == null)
            return false;
        if(aMsg.recipient.equals(""))
            return false;

        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put("deliverystatus", aMsg.deliverystatus.ordinal());

            String targetConvKey = aMsg.recipient;

            String defaultConvKey = aMsg.userpin + ":" + targetConvKey;
            String convKey = (aMsg.conversation_key != null && !aMsg.conversation_key.equals(""))?(aMsg.conversation_key):(defaultConvKey);

            int affected_rows = 0;
            if(aMsg.conversation_key == null || aMsg.conversation_key.equals("")) {
                affected_rows = db.update("messages", values,
                                "convkey = ?" + " AND " +
                                "sequence" + " = " +
                                String.valueOf(aMsg.sequence) + " AND " +
                                "recipient = ?" + " AND " +
                                "messagetype" + " = " +
                                String.valueOf(aMsg.messagetype.ordinal()),
                                new String[]{convKey, targetConvKey}
                );
            }
            else {
                affected_rows = db.update("messages", values,
                                "convkey = ?" + " AND " +
                                        "sequence" + " = " +
                                        String.valueOf(aMsg.sequence) + " AND " +
                                        "messagetype" + " = " +
                                        String.valueOf(aMsg.messagetype.ordinal()),
                                new String[]{convKey}
                );
            }
            if(affected_rows > 0) {
                Log.d("CatfishDataStorage", "BCAST UPDATE STATUS: " + "ConvKey: " + convKey +
                        " , Sequence: " + String.valueOf(aMsg.sequence) + ": SUCCESS");
            } else {
                Log.d("CatfishDataStorage", "BCAST UPDATE STATUS: " + "ConvKey: " + convKey +
                        " , Sequence: " + String.valueOf(aMsg.sequence) + ": FAIL");
            }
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

        return true;
    }

    /**
     * Sets delivery status and slink, plus the message text for SHARE_SLINK_AT_COMMENT, on the
     * broadcast row of this key, sequence, recipient and type; returns true whatever the count.
     */
    public boolean updateBCASTSentStatusNSlinkWKey(CatfishMessageObject aMsg) {
        if (aMsg.recipient == null)
            return false;

        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        String convKey = aMsg.conversation_key;

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());
        if(aMsg.slink != null)
            values.put("slink", aMsg.slink);

        if(aMsg.message != null && aMsg.messagetype == CatfishRESTAPI.MessageType.SHARE_SLINK_AT_COMMENT){
            values.put("message", aMsg.message);
        }

        int affected_records = db.update("messages", values,
                "convkey = ?" + " AND " +
                        "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "recipient = ?" + " AND " +
                        "messagetype" + " = " +
                        String.valueOf(aMsg.messagetype.ordinal()),
                new String[]{String.valueOf(convKey), aMsg.recipient}
        );

        if(affected_records > 0) {
            Log.d("CatfishDataStorage", "BCAST UPDATE STATUS WKey: " + "ConvKey: " + convKey + " , Sequence: " + String.valueOf(aMsg.sequence) + ": SUCCESS");
        } else {
            Log.d("CatfishDataStorage", "BCAST UPDATE STATUS WKey: " + "ConvKey: " + convKey + " , Sequence: " + String.valueOf(aMsg.sequence) + ": FAIL");
        }

        return true;
    }

    /**
     * Same match as updateBCASTSentStatusNSlinkWKey, updating only the delivery status inside a
     * transaction; returns true whatever the count.
     */
    public boolean updateBCASTSentStatusWKey(CatfishMessageObject aMsg) {
        if (aMsg.recipient == null)
            return false;

        SQLiteDatabase db = this.getDB();
        String convKey = aMsg.conversation_key;
        if (db == null)
            return false;

        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put("deliverystatus", aMsg.deliverystatus.ordinal());

            int affected_records = db.update("messages", values,
                    "convkey = ?" + " AND " +
                    "sequence" + " = " +
                    String.valueOf(aMsg.sequence) + " AND " +
                    "recipient = ?" + " AND " +
                    "messagetype" + " = " +
                    String.valueOf(aMsg.messagetype.ordinal()),
                    new String[]{String.valueOf(convKey), aMsg.recipient}
            );

            if(affected_records > 0) {
                Log.d("CatfishDataStorage", "BCAST UPDATE STATUS WKey: " + "ConvKey: " + convKey + " , Sequence: " + String.valueOf(aMsg.sequence) + ": SUCCESS");
            } else {
                Log.d("CatfishDataStorage", "BCAST UPDATE STATUS WKey: " + "ConvKey: " + convKey + " , Sequence: " + String.valueOf(aMsg.sequence) + ": FAIL");
            }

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

        return true;
    }


    /**
     * Sets the status on every row with this sequence in any conversation; a null status leaves
     * the values empty and update throws IllegalArgumentException.
     */
    public void updateDeliveryStatusMessage(CatfishMessageObject msg) {
        SQLiteDatabase db = this.getDB();

        ContentValues values;
        values = new ContentValues();
        if (msg.deliverystatus != null)
            values.put("deliverystatus", msg.deliverystatus.ordinal());
        long resUpdate = db.update("messages", values, "sequence" + "='" + msg.sequence + "'", null);
        if (resUpdate != 0) Log.d("CatfishDataStorage", msg.sequence + " Updated");
        values.clear();
    }

    /**
     * Flags every row carrying this slink as downloaded; true when at least one row changed.
     */
    public boolean updateFizzlinkDownloaded(String slink) {
        SQLiteDatabase db = this.getDB();
        if (db == null) return false;

        ContentValues values;
        int nrowUpdate;

        values = new ContentValues();

        values.put("fizzlinkdownloaded", 1);

        nrowUpdate = db.update("messages", values, "slink=?", new String[]{String.valueOf(slink)});

        Log.d("CatfishDataStorage", "save fizzlink info");

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * Saves shared-file details on the row with this sequence. If that row has no slink, or no row
     * has the sequence, the row is matched by sequence and by senderpin as sender or owner;
     * otherwise by aMsg.slink and sequence. A SQLiteException is printed and false returned.
     */
    public boolean updateFizzlinkMessageInfo(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null) return false;
        ContentValues ccv = new ContentValues();
        int nrowUpdate = 0;

        ccv.put("fizzlinkdatasize", aMsg.datasize);
        ccv.put("fizzlinkfilename", aMsg.filename);
        ccv.put("fizzlinkfilepath", aMsg.datafile_path);
        ccv.put("fizzlinksendername", aMsg.sendername);
        ccv.put("fizzlinksenderpin", aMsg.senderpin);
        ccv.put("fizzlinkdesc", aMsg.desc);
        ccv.put("fizzlinkdatatype", aMsg.datatype);
        try
        {
            String slink = null;

            Cursor cursorSelect = db.rawQuery("SELECT "+ "slink" +" FROM " + "messages" + " WHERE " +
                            "sequence" + "=" + (aMsg.sequence),
                    null);
            if (cursorSelect != null && cursorSelect.getCount() > 0) {
                cursorSelect.moveToFirst();
                slink = cursorSelect.getString(cursorSelect.getColumnIndex("slink"));
                Log.d("CatfishDataStorage", "... updateFizzlinkMessageInfo slink:" + slink);

                if (slink==null||slink.isEmpty()) {
                    nrowUpdate = db.update("messages", ccv,
                            "(senderpin=? OR objownerpin=?) " +
                            "and "+ "sequence" + "=" +aMsg.sequence,
                            new String[]{String.valueOf(aMsg.senderpin), String.valueOf(aMsg.senderpin)});
                } else {
                    nrowUpdate = db.update("messages", ccv,
                            "slink=? and "+"sequence" + "=" +aMsg.sequence,
                            new String[]{String.valueOf(aMsg.slink)});
                }

                cursorSelect.close();
            }else {
                Log.d("CatfishDataStorage", "... updateFizzlinkMessageInfo no slink found");
                nrowUpdate = db.update("messages", ccv,
                        "(senderpin=? OR objownerpin=?)" + " and "
                                + "sequence" + "=" +aMsg.sequence,
                        new String[]{String.valueOf(aMsg.senderpin), String.valueOf(aMsg.senderpin)});
            }

            Log.d("CatfishDataStorage", "... updateFizzlinkMessageInfo nres: "+aMsg.slink+", senderpin: "+aMsg.senderpin+",seq: "+aMsg.sequence+", record updated:"+nrowUpdate);

        }
        catch(SQLiteException sqe) {
            sqe.printStackTrace();
        }

        return nrowUpdate <= 0 ? false : true;
    }


    public boolean updateLinkPreviewForMessageAndComment(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null) return false;
        ContentValues ccv = new ContentValues();
        int nrowUpdate = 0;
        // Falls back to the unhashed URL when hashing fails
        String encryptedURIID = aMsg.first_url;

        Log.d("CatfishDataStorage","updateLinkPreviewForMessageAndComment with URI ID(OLD):"+aMsg.first_url);

        try {
            encryptedURIID = CryptoV2.SHA1(aMsg.first_url);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("CatfishDataStorage","updateLinkPreviewForMessageAndComment with URI ID(HASH):"+encryptedURIID);

        // The hashed link is the key for lookups; the unhashed link is kept separately in
        // link_full_origin_url.
        ccv.put("link_uri_id", encryptedURIID);
        ccv.put("link_title", aMsg.title);
        ccv.put("link_description", aMsg.desc);
        ccv.put("link_image_thumb_uri", aMsg.imagethumb_uri);
        ccv.put("link_url", aMsg.data);
        ccv.put("link_full_origin_url", aMsg.first_url);
        ccv.put("link_author", aMsg.author);

        // The row is identified by sender, receive time and sequence together.
        nrowUpdate = db.update("messages", ccv, "senderpin=? AND "
                + "timestamp" + "=" + aMsg.rcvtimestamp + " AND "
                + "sequence" + "=" + aMsg.sequence , new String[]{String.valueOf(aMsg.senderpin)});

        Log.d("CatfishDataStorage",">>> updateLinkPreviewForMessageAndComment:"+nrowUpdate+" " + aMsg.senderpin + " " + aMsg.rcvtimestamp + " " + aMsg.sequence);

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * Attaches a link preview to the feed row of object_owner whose rectimestamp equals
     * rcvtimestamp; the hashed link goes to rec_link_uri_id, which getLinkPreviewFromUpdatesData
     * queries and saveAvailableLinkPreviewRecentUpdates carries across row rebuilds.
     */
    public boolean updateLinkPreviewForUpdates(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null) return false;
        ContentValues ccv = new ContentValues();
        int nrowUpdate = 0;
        // Falls back to the unhashed URL when hashing fails
        String encryptedURIID = aMsg.first_url;

        Log.d("CatfishDataStorage","updateLinkPreviewForUpdates with URI ID(OLD):"+aMsg.first_url);

        try {
            encryptedURIID = CryptoV2.SHA1(aMsg.first_url);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("CatfishDataStorage","updateLinkPreviewForUpdates with URI ID(HASH):"+encryptedURIID);

        ccv.put("rec_link_uri_id", encryptedURIID);
        ccv.put("rec_link_title", aMsg.title);
        ccv.put("rec_link_decription", aMsg.desc);
        ccv.put("rec_link_thumburi", aMsg.imagethumb_uri);
        ccv.put("rec_link_url", aMsg.data);
        ccv.put("rec_link_full_origin_url", aMsg.first_url);
        ccv.put("rec_link_author", aMsg.author);

        nrowUpdate = db.update("recentupdates", ccv, "recrecipient=? AND "
                + "rectimestamp" + "=" + aMsg.rcvtimestamp, new String[]{String.valueOf(aMsg.object_owner)});

        Log.d("CatfishDataStorage",">>> updateLinkPreviewForUpdates:"+nrowUpdate+" " + aMsg.object_owner + " " + aMsg.rcvtimestamp);

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * Applies a delivery receipt from a friend to the user's message: the row must have this key,
     * sequence, recipient and a timestamp equal to the sequence. Rows already READ are excluded,
     * so a late DELIVERED after READ changes nothing and false returns.
     */
    public boolean updateMessageDeliveryStatus(CatfishMessageObject aMsg) {
        FriendListDataStorage fLDS = new FriendListDataStorage(mContext);
        if(!fLDS.isSenderAFriend(aMsg))
            return false;

        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;
        String convKey = (aMsg.conversation_key != null)?(aMsg.conversation_key):(aMsg.userpin + ":" + aMsg.senderpin);

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());
        int result = db.update("messages", values,
                "convkey = ?" + " AND " +
                        "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "recipient = ?" + " AND " +
                        "timestamp" + " = "  +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "deliverystatus" + " != " +
                        String.valueOf(CatfishRESTAPI.MessageDeliveryStatus.READ.ordinal())
                , new String[]{convKey, String.valueOf(aMsg.senderpin)}
        );

        return result > 0 ? true : false;
    }

    /**
     * Records a downloaded shared file. The path type decides which single path column holds it
     * and the other two are blanked; datatype is set only when includeImagetype is true. Empty
     * path or pin, or seq 0, return false before any write.
     */
    public boolean updateMessageFizzlinkDownloaded(String senderpin, long seq, String filepath, boolean includeImagetype){
        SQLiteDatabase db = this.getDB();

        if (db == null) return false;

        if (filepath == null || filepath.isEmpty()
                || senderpin == null || senderpin.isEmpty()
                || seq==0){
            return false;
        }

        ContentValues values;
        int nrowUpdate=0;

        values = new ContentValues();

        int ftype = Utils.getFileTypeFromPath(filepath);

        // 1: image, 3: voice, anything else: data
        switch (ftype){
            case 1:
                Log.d("CatfishDataStorage", "save fizzlink info: IMAGE: "+filepath);
                values.put("voicefilepath", "");
                values.put("imagepath", filepath);
                values.put("datafilepath", "");
                if (includeImagetype){
                    values.put("datatype", ftype);
                }
                break;

            case 3:
                Log.d("CatfishDataStorage", "save fizzlink info: VOICE: "+filepath);
                values.put("voicefilepath", filepath);
                values.put("imagepath", "");
                values.put("datafilepath", "");
                if (includeImagetype){
                    values.put("datatype", ftype);
                }
                break;

            default:
                Log.d("CatfishDataStorage", "save fizzlink info: DATA("+ftype+"): "+filepath);
                values.put("voicefilepath", "");
                values.put("imagepath", "");
                values.put("datafilepath", filepath);
                if (includeImagetype){
                    values.put("datatype", ftype);
                }
                break;
        }

        values.put("fizzlinkdownloaded", 1);

        nrowUpdate=db.update("messages", values, "senderpin=? AND "
                + "sequence" + "=" + seq, new String[]{senderpin});

        Log.d("CatfishDataStorage",".. updateMessageFizzlinkDownloaded" +nrowUpdate+" "+senderpin+" "+seq+" "+filepath+" "+includeImagetype);

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * Sets attachmentfilesize on every row with this sequence in any conversation.
     */
    public boolean updateMessageInfo(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null) return false;

        ContentValues values;
        int nrowUpdate;

        values = new ContentValues();
        values.put("attachmentfilesize", aMsg.datasize);

        nrowUpdate = db.update("messages", values, "sequence" + "=" + aMsg.sequence, null);

        Log.d("CatfishDataStorage", "save fizzlink info");

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * Updates the status of the user's message in userpin:recipient whose timestamp equals its
     * sequence. SENT only changes rows still QUEUEING, so a late SENT does not overwrite a later
     * status; other statuses overwrite unconditionally.
     */
    public boolean updateMessageSentStatus(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        String convKey = aMsg.userpin + ":" + aMsg.recipient;
        if (db == null)
            return false;

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());

        int affected_rows;
        switch (aMsg.deliverystatus) {
            case SENT:
                affected_rows = db.update("messages", values,
                        "convkey = ?" + " AND " +
                                "sequence" + " = " +
                                String.valueOf(aMsg.sequence) + " AND " +
                                "recipient = ?" + " AND " +
                                "timestamp" + " = "  +
                                String.valueOf(aMsg.sequence) + " AND " +
                                "deliverystatus" + " = " +
                                String.valueOf(CatfishRESTAPI.MessageDeliveryStatus.QUEUEING.ordinal())
                        , new String[]{convKey, String.valueOf(aMsg.recipient)}
                );
                break;
            default:
                affected_rows = db.update("messages", values,
                        "convkey = ?" + " AND " +
                                "sequence" + " = " +
                                String.valueOf(aMsg.sequence) + " AND " +
                                "recipient = ?" + " AND " +
                                "timestamp" + " = "  +
                                String.valueOf(aMsg.sequence)
                        , new String[]{convKey, String.valueOf(aMsg.recipient)}
                );
                break;
        }

        return affected_rows > 0 ? true : false;
    }

    /**
     * Like updateMessageSentStatus without the QUEUEING guard, also storing slink and message text
     * when they are non-null; the second log only rebuilds the WHERE text for reading.
     */
    public boolean updateMessageSentStatusNMessage(CatfishMessageObject aMsg) {
        Log.d("CatfishDataStorage", "-------------------------------------------- updateMessageSentStatusNMessage");
        SQLiteDatabase db = this.getDB();
        String convKey = aMsg.userpin + ":" + aMsg.recipient;
        if (db == null)
            return false;

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));
        Log.d("CatfishDataStorage", "delivery status: " + aMsg.deliverystatus);

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());

        if(aMsg.slink != null)
            values.put("slink", aMsg.slink);
        if(aMsg.message != null)
            values.put("message", aMsg.message);

        int affected_rows = db.update("messages", values,
                "convkey = ?" + " AND " +
                        "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "recipient = ?" + " AND " +
                        "timestamp" + " = " +
                        String.valueOf(aMsg.sequence)
                , new String[]{convKey, String.valueOf(aMsg.recipient)}
        );

        Log.d("CatfishDataStorage", "update" + "convkey" + " = '" +
                convKey + "'" + " AND " +
                "sequence" + " = " +
                String.valueOf(aMsg.sequence) + " AND " +
                "recipient" + " = '" +
                aMsg.recipient + "'" + " AND " +
                "timestamp" + " = " +
                String.valueOf(aMsg.sequence)
        );
        Log.d("CatfishDataStorage", "=============================================================================");
        return affected_rows > 0 ? true : false;
    }

    /**
     * An explicit convKey wins over the message's own key; the row still needs timestamp equal to
     * sequence.
     */
    public boolean updateMessageSentStatusWConvkey(CatfishMessageObject aMsg, String convKey) {
        SQLiteDatabase db = this.getDB();

        if (db == null)
            return false;

        convKey = (convKey != null)?(convKey):(aMsg.conversation_key);
        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());

        int affected_rows = db.update("messages", values,
                "convkey = ?" + " AND " +
                        "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "recipient = ?" + " AND " +
                        "timestamp" + " = "  +
                        String.valueOf(aMsg.sequence)
                , new String[]{String.valueOf(convKey), String.valueOf(aMsg.recipient)}
        );

        return affected_rows > 0 ? true : false;
    }


    /**
     * Uses the message's own conversation key, with the same timestamp equals sequence rule.
     */
    public boolean updateMessageSentStatusWithConvkey(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        String convKey = aMsg.conversation_key;
        if (db == null)
            return false;

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());

        int affected_rows = db.update("messages", values,
                "convkey = ?" + " AND " +
                        "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "recipient = ?" + " AND " +
                        "timestamp" + " = "  +
                        String.valueOf(aMsg.sequence)
                , new String[]{String.valueOf(convKey), String.valueOf(aMsg.recipient)}
        );


        return affected_rows > 0 ? true : false;
    }

    /**
     * Sets slink on the user's row with this sequence and timestamp; a null slink leaves the
     * values empty and update throws IllegalArgumentException.
     */
    public boolean updateMessageToInsertSlink(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        ContentValues values = new ContentValues();
        if(aMsg.slink != null)
            values.put("slink", aMsg.slink);

        int affected_rows = db.update("messages", values,
                "sequence" + " = " +
                        String.valueOf(aMsg.sequence) + " AND " +
                        "senderpin = ?" + " AND " +
                        "timestamp" + " = "  +
                        String.valueOf(aMsg.sequence)
                , new String[]{String.valueOf(aMsg.userpin)}
        );

        Log.d("CatfishDataStorage", "update msg for slink");

        return affected_rows > 0 ? true : false;
    }

    /**
     * Writes the profile columns added for schema 101 to the cached row of recipient.
     */
    public boolean updateNicProfileData(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        Log.d("CatfishDataStorage","updateNicProfileData Untuk:"+aMsg.recipient);

        ContentValues values = new ContentValues();
        values.put("nic_username", aMsg.username);
        values.put("profiletag", aMsg.data);

        int affected_rows = db.update("nic_profile", values,
                "nic=?"
                , new String[]{String.valueOf(aMsg.recipient)}
        );

        return affected_rows > 0 ? true : false;
    }

    /**
     * Delivery status update on object_comment, matched by key, sequence, recipient and a
     * timestamp equal to the sequence.
     */
    public boolean updateObjectCommSentStatus(CatfishMessageObject commObj)
    {
        String ConvKey;
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ConvKey = commObj.conversation_key;
        if(ConvKey == null) ConvKey = commObj.conversation_key;

        Log.d("CatfishDataStorage", "ConvKey: "+ConvKey+"\nSequence: "+String.valueOf(commObj.sequence));

        ContentValues vals = new ContentValues();
        vals.put("deliverystatus", commObj.deliverystatus.ordinal());

        int rcnt = db.update("object_comment", vals, "convkey = ? AND sequence = "+String.valueOf(commObj.sequence)+" AND recipient = ? AND timestamp = "+String.valueOf(commObj.sequence),
                new String[] { String.valueOf(commObj.conversation_key), String.valueOf(commObj.recipient) });
        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * Writes only the non-empty fields to the row with this slink and sequence; if all three are
     * empty the values are empty and update throws IllegalArgumentException.
     */
    public boolean updateOfficialDataPath(CatfishMessageObject obj)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ContentValues vals = new ContentValues();
        if(obj.message != null && obj.message.length() > 0) vals.put("message", obj.message);
        if(obj.image_path != null) vals.put("imagepath", obj.image_path);
        if(obj.datafile_path != null) vals.put("datafilepath", obj.datafile_path);

        int rcnt = db.update("messages", vals, "slink=? AND sequence="+obj.sequence, new String[] { String.valueOf(obj.slink) });
        Log.d("CatfishDataStorage", "... updateOfficialDataPath:" + rcnt+" "+obj.message+", "+obj.image_path+", "+obj.slink+", "+obj.sequence);
        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * Renames a blocked entry found by pin and by the timestamp stored when it was blocked, here
     * passed in obj.sequence.
     */
    public boolean updateRecipientNameBlockList(CatfishMessageObject obj)
    {
        boolean ret = false;
        SQLiteDatabase db = getDB();

        if (db == null)
            return ret;

        ContentValues vals = new ContentValues();
        vals.put("username", obj.recipientname);

        String where = "userpin=? and timestamp='"+obj.sequence+"'";
        Log.d("CatfishDataStorage", "selection "+where);
        int rcnt = db.update("ignored_nic", vals, where, new String[] { String.valueOf(obj.recipient) });

        Log.d("CatfishDataStorage", "--- recipient name updated ---"+rcnt);

        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * Adds recipientname into the JSON text of the sender's row with this sequence; text that is
     * not JSON is left alone and false returns.
     */
    public boolean updateRecipientNameNicMsg(CatfishMessageObject obj)
    {
        boolean ret = false;
        SQLiteDatabase db = getDB();

        if (db == null)
            return ret;

        int rcnt = 0;

        try {
            JSONObject j = new JSONObject(obj.message);
            j.put("recipientname", obj.recipientname);
            Log.d("CatfishDataStorage", "recipientname:"+obj.recipientname+"sender:"+obj.senderpin+"userpin:"+obj.userpin+"recipient:"+obj.recipient);

            ContentValues vals = new ContentValues();
            vals.put("message", j.toString());

            String where = "senderpin=? and sequence='"+obj.sequence+"'";
            Log.d("CatfishDataStorage", "selection "+where);
            rcnt = db.update("messages", vals, where, new String[] { String.valueOf(obj.senderpin) });

            Log.d("CatfishDataStorage", "--- recipient name updated ---"+rcnt);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if(rcnt > 0) ret = true;

        return ret;
    }

    // Update the message delivery status of the object
    public boolean updateSendFileMessageStatus(CatfishMessageObject messageObj)
    {
        String ConvKey;
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ConvKey = messageObj.userpin+":"+messageObj.recipient;

        Log.d("CatfishDataStorage", "ConvKey: "+ConvKey+"\nSequence: "+String.valueOf(messageObj.sequence));

        ContentValues vals = new ContentValues();

        // Ordinal 0, the first status value, is not written, so the stored status is kept; the
        // message text is always overwritten, even with null.
        if(messageObj.deliverystatus.ordinal() != 0)
            vals.put("deliverystatus", messageObj.deliverystatus.ordinal());

        vals.put("message", messageObj.message);

        int rcnt = db.update("messages", vals, "convkey = ? AND sequence = "+String.valueOf(messageObj.sequence)+" AND recipient = ? AND timestamp = "+String.valueOf(messageObj.sequence),
                new String[] { ConvKey, String.valueOf(messageObj.recipient) });
        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * Writes each non-null media path and text to every row with this sequence in any
     * conversation; if all are null the values are empty and update throws
     * IllegalArgumentException.
     */
    public void updateSingleMessage(CatfishMessageObject commObj)
    {

        SQLiteDatabase db = getDB();

        ContentValues vals = new ContentValues();
        if(commObj.image_path != null) vals.put("imagepath", commObj.image_path);
        if(commObj.imagethumb_uri!= null)
        {
            Log.d("CatfishDataStorage", "imageThumbUri:" + commObj.imagethumb_uri);
            vals.put("imagethumburi", commObj.imagethumb_uri);
        }

        if(commObj.datafile_path != null)
        {
            Log.d("CatfishDataStorage", "filePath:" +commObj.datafile_path);
            vals.put("datafilepath", commObj.datafile_path);
        }

        if(commObj.voicefilepath != null)
        {
            Log.d("CatfishDataStorage", "voicefilepath:" +commObj.voicefilepath);
            vals.put("voicefilepath", commObj.voicefilepath);
        }
        if(commObj.message != null)
        {
            Log.d("CatfishDataStorage", "msg:" + commObj.message);
            vals.put("message", commObj.message);
        }
        int rcnt = db.update("messages", vals, "sequence='"+commObj.sequence+"'", null);
        if(rcnt != 0)
            Log.d("CatfishDataStorage", commObj.sequence+" Updated");
        vals.clear();
    }

    // Update the data_path of the slink message
    public boolean updateSlinkMessage(CatfishMessageObject obj)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        // Only the sender and sequence select the row; data_json is read but not used.
        String data_json = obj.data_json;

        ContentValues vals = new ContentValues();
        vals.put("datafilepath", obj.datafile_path);

        String where = "senderpin =? and sequence ='"+obj.sequence+"'";
        int rcnt = db.update("messages", vals, where, new String[] { String.valueOf(obj.senderpin) });

        if(rcnt > 0) ret = true;


        return ret;
    }

    // Update the message row whose _id is held in data_json with the comment's data
    public boolean updateStatusComent(CatfishMessageObject obj, String type)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        String data_json = obj.data_json;

        ContentValues vals = new ContentValues();

        // A row located by the _id held in obj.data_json is rewritten with every message column;
        // "image" and "video" also store slink when present, and a null type throws.
        if(type.compareTo("image")==0){

            vals.put("senderpin", obj.senderpin);
            vals.put("sendername", obj.sendername);
            vals.put("recipient", obj.userpin);
            vals.put("messagetype", (obj.messagetype.ordinal()));
            vals.put("timestamp", obj.rcvtimestamp);

            String ConvKey;
            if(obj.conversation_key != null)
                ConvKey = obj.conversation_key;
            else ConvKey = obj.userpin+":"+obj.senderpin;

            if(obj.slink != null) vals.put("slink", obj.slink);
            vals.put("convkey", ConvKey);

            vals.put("message", obj.message);
            vals.put("deliverystatus", obj.deliverystatus.ordinal());
            vals.put("sequence", obj.sequence);
            vals.put("imagethumburi", obj.imagethumb_uri);
            vals.put("imagepath", obj.image_path);
            vals.put("voicefilepath", obj.voicefilepath);
            vals.put("objectsequence", obj.object_sequence);
            vals.put("objownerpin", obj.object_owner);
            vals.put("datafilepath", obj.datafile_path);

        }if(type.compareTo("video")==0){

            vals.put("senderpin", obj.senderpin);
            vals.put("sendername", obj.sendername);
            vals.put("recipient", obj.userpin);
            vals.put("messagetype", (obj.messagetype.ordinal()));
            vals.put("timestamp", obj.rcvtimestamp);

            String ConvKey;
            if(obj.conversation_key != null)
                ConvKey = obj.conversation_key;
            else ConvKey = obj.userpin+":"+obj.senderpin;

            if(obj.slink != null) vals.put("slink", obj.slink);

            vals.put("convkey", ConvKey);
            vals.put("message", obj.message);
            vals.put("deliverystatus", obj.deliverystatus.ordinal());
            vals.put("sequence", obj.sequence);
            vals.put("imagethumburi", obj.imagethumb_uri);
            vals.put("imagepath", obj.image_path);
            vals.put("voicefilepath", obj.voicefilepath);
            vals.put("objectsequence", obj.object_sequence);
            vals.put("objownerpin", obj.object_owner);
            vals.put("datafilepath", obj.datafile_path);

        }else{
            vals.put("senderpin", obj.senderpin);
            vals.put("sendername", obj.sendername);
            vals.put("recipient", obj.userpin);
            vals.put("messagetype", (obj.messagetype.ordinal()));
            vals.put("timestamp", obj.rcvtimestamp);

            String ConvKey;
            if(obj.conversation_key != null)
                ConvKey = obj.conversation_key;
            else ConvKey = obj.userpin+":"+obj.senderpin;

            vals.put("convkey", ConvKey);

            vals.put("convkey", ConvKey);
            vals.put("message", obj.message);
            vals.put("deliverystatus", obj.deliverystatus.ordinal());
            vals.put("sequence", obj.sequence);
            vals.put("imagethumburi", obj.imagethumb_uri);
            vals.put("imagepath", obj.image_path);
            vals.put("voicefilepath", obj.voicefilepath);
            vals.put("objectsequence", obj.object_sequence);
            vals.put("objownerpin", obj.object_owner);
            vals.put("datafilepath", obj.datafile_path);

        }

        vals.put("timestamp", obj.rcvtimestamp);

            String where = "_id =?";

            int rcnt = db.update("messages", vals, where, new String[] { String.valueOf(data_json) });

        if(rcnt > 0) ret = true;


        return ret;
    }

    // Mark the not yet played stickers of the given message type in the conversation as played
    public boolean updateStickerAutoPlay(String convKey, int messageType)
    {
        boolean ret = false;
        SQLiteDatabase db = getDB();

        if (db == null) return ret;

        ContentValues vals = new ContentValues();
        // The text "1" lands in an INTEGER column, so SQLite stores the number 1 and the
        // "stickerplayed = 0" test excludes the row next time.
        vals.put("stickerplayed", "1");

        int rcnt = db.update("messages", vals, "convkey = ? AND messagetype = "+String.valueOf(messageType)+" AND stickerplayed = 0", new String[] { String.valueOf(convKey) });
        Log.d("CatfishDataStorage", "update msg for auto play sticker");

        if(rcnt > 0) ret = true;

        return ret;
    }

    public boolean updateStreamThumbnail(String slink, int status)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        if(slink == null || slink.isEmpty())
            return false;

        // Only letters and digits are accepted because the slink is spliced into the quoted SQL
        // literal; empty or null slinks return false.
        if(!slink.matches("[a-zA-Z0-9]+"))
            return false;

        ContentValues values = new ContentValues();
        values.put("streamthumbnail", status);

        int rcnt = db.update("messages", values, "slink = '"+slink+"'", null);
        Log.d("CatfishDataStorage", "thumbnail update :"+slink+" status : "+status + " "+rcnt);
        if(rcnt > 0) ret = true;
        return ret;
    }

    /**
     * Same as the other overload, also storing the thumbnail URL.
     */
    public boolean updateStreamThumbnail(String slink, int status, String url)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        if(slink == null || slink.isEmpty())
            return false;

        if(!slink.matches("[a-zA-Z0-9]+"))
            return false;

        ContentValues values = new ContentValues();
        values.put("streamthumbnail", status);
        values.put("imagethumburi", url);

        int rcnt = db.update("messages", values, "slink = '"+slink+"'", null);
        Log.d("CatfishDataStorage", "thumbnail update :"+slink+" status : "+status + " "+rcnt);
        if(rcnt > 0) ret = true;
        return ret;
    }

    /**
     * Turns a suggested chat stored under "nm:userPin:recipient" into a regular one: marks the
     * user's own rows read, renames the recipient's rows to the external contact name, then moves
     * every row to "userPin:recipient". Returns true only when more than one row moved, so a
     * single-message chat moves but returns false.
     */
    public boolean updateSuggestChat(String userPin, String recipient)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        db.beginTransaction();
        try {
            String convKey = userPin+":"+recipient;


//            Mark the user's own messages in the suggested conversation as read
            ContentValues vals = new ContentValues();
            vals.put("deliverystatus", CatfishRESTAPI.MessageDeliveryStatus.READ.ordinal());
            int rcnt = db.update("messages", vals, "convkey = ? AND senderpin = ?", new String[] { "nm:"+convKey, String.valueOf(userPin) });

//            Update channel name
            FriendListDataStorage contactsDS = new FriendListDataStorage(mContext);
            String recipientchannelname = contactsDS.getExternalContactName(recipient);
            ContentValues vals2 = new ContentValues();
            vals2.put("sendername", recipientchannelname);
            int rcnt2 = db.update("messages", vals2, "convkey = ? AND senderpin = ?", new String[] { "nm:"+convKey, String.valueOf(recipient) });
//            ---------------------


//            Move all messages of the suggested conversation to the regular conversation key
            ContentValues vals1 = new ContentValues();
            vals1.put("convkey", convKey);
            int rcnt1 = db.update("messages", vals1, "convkey = ?", new String[] { "nm:"+convKey });

            Log.d("CatfishDataStorage", ">>> updateSuggestChatID:"+recipient+" "+rcnt+" "+rcnt2+" "+rcnt1);

            if(rcnt1 > 1) ret = true;

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    // Update the thumbnail uri of the slink message
    public boolean updateThumbnailURIFromSlink(String slink, String imgUri)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ContentValues vals = new ContentValues();
        vals.put("imagethumburi", imgUri);

        int rcnt = db.update("messages", vals, "slink = ?", new String[] { String.valueOf(slink) });
        Log.d("CatfishDataStorage", "thumbnail update :"+imgUri+" slink : "+slink + " "+rcnt);

        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * The boolean is stored as 1 or 0 on the feed row of userPin with this exact timestamp.
     */
    public boolean updateUnreadCommentStatus(String userPin, long timeStamp, boolean newComment)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ContentValues vals = new ContentValues();
        vals.put("recnewcomment", newComment);

        int rcnt = db.update("recentupdates", vals, "recuserpin = ? AND rectimestamp = "+String.valueOf(timeStamp), new String[] { String.valueOf(userPin) });
        if(rcnt > 0) ret = true;

        return ret;
    }

/**
 * Creates and upgrades catfish.db; SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
static class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "catfish.db";    // The main database
    /**
     * Raising this number makes the next getWritableDatabase run onUpgrade with the stored version
     * as oldVersion.
     */
    private static final int DATABASE_VERSION = 107;             // Database version
    /**
     * Needed during upgrades to open the other storages and write preferences.
     */
    private Context mContext = null;                             // The context.

    private static final String TAG_DB_LOG              = "CatfishDataStorage";
    private static final String APP_PREFERENCE_KEY      = "com.bradera.preference";

    /************** TABLE NAMES ***************/
    private static final String MESSAGE_TABLE_NAME	            = "messages";                   /* all chat messages sent or received by this user */
    private static final String STATUS_TABLE_NAME	            = "status";                     /* all messages in status channel */
    private static final String ICON_REPO_TABLE_NAME	        = "svg_code";                   /* svg filename, code and repo */
    private static final String IGNORED_NIC_TABLE_NAME          = "ignored_nic";                 /* record of the NICs not to receive message from */
    private static final String OBJECT_COMMENT_TABLE_NAME       = "object_comment";             /* comment table */
    private static final String NIC_PROFILE_TABLE_NAME	        = "nic_profile";                /* profile info of NICs */
    private static final String RECENT_UPDATE_TABLE_NAME        = "recentupdates";              /* recent update statuses */
    private static final String USERGROUP_MEMBER_TABLE_NAME     = "usergroup_member";           /* group members table */
    private static final String USERGROUP_TABLE_NAME	        = "usergroups";                 /* group list table */
    private static final String UPLOAD_DOWNLOAD_TABLE_NAME	    = "upload_download";            /* upload & download progress */

    /* tables moved into the separate databases */
    private static final String UPLOAD_FIZZLINK_TABLE_NAME      = "fizzlink_upload";
    private static final String DOWNLOAD_FIZZLINK_TABLE_NAME    = "fizzlink_download";
    private static final String FRIENDLIST_TABLE_NAME           = "friendlist";
    private static final String GROUPFRIEND_CONTACT_TABLE_NAME  = "groupfriend_contact";
    private static final String GROUP_CONTACT_TABLE_NAME        = "group_contact";
    private static final String REQUESTFRIEND_TABLE_NAME        = "requestfriend";
    private static final String PENDING_REQ_FRIEND_TABLE_NAME   = "pendingreq";
    private static final String USER_PROFILE_TABLE_NAME         = "user_profile";

    /************** INDEX NAMES ***************/
    private static final String CONVKEY_INDEX                   = "convkey_idx";                /* index for channel ID */
    private static final String OBJECT_CONV_IDX	                = "convkey_sequence_idx";       /* index on channel ID and sequence */
    private static final String RCU_TIME_IDX                    = "timestamp_idx";              /* timestamp in recent update index */
    private static final String RECENT_UPDATE_IDX               = "rcu_frd_idx";                /* friend userpin index */
    private static final String RECENT_UPDATE_ACTION_IDX        = "rcu_action_idx";             /* recent action code index */
    private static final String USERGROUP_LAST_MESSAGE_IDX      = "usergroup_last_activity_idx";
    private static final String ICON_CODE_IDX                   = "code_idx";                   /* index for svg code */
    private static final String ICON_REPO_IDX                   ="repo_idx";                    /* index for svg repo */
    private static final String ICON_FILENAME_IDX              ="filename_idx";                 /* index for svg filename */
    private static final String DELIVERY_STATUS_IDX	            = "deliverystatus_idx";
    private static final String FRIENDNAME_IDX                  = "friendname_idx";
    private static final String FRIENDSHIP_ACTIVITY_IDX         = "last_activity_idx";
    private static final String FRIENDREQUEST_IDX               = "friendlistrequest_idx";
    private static final String CATEGORYCHILD_IDX               = "categorychild_idx";

    /************ COLUMN NAMES ****************/
    private static final String TABLE_ID_COLUMN         = "_id";
    private static final String TIMESTAMP_COLUMN		= "timestamp";
    private static final String SENDER_NAME             = "sendername";
    private static final String SENDER_PIN				= "senderpin";
    private static final String SENDER_ORIGIN_NIC       = "senderoriginname";
    private static final String RECIPIENT_PIN           = "recipient";
    private static final String MESSAGE_TYPE            = "messagetype";
    private static final String CONTENT_TYPE            = "datatype";
    private static final String FORWARD_TYPE            = "forwardtype";
    private static final String MESSAGE_TEXT            = "message";                
    private static final String IMAGE_THUMBURI          = "imagethumburi";
    private static final String IMAGE_PATH              = "imagepath";
    private static final String VOICE_FILEPATH          = "voicefilepath";
    private static final String FIZZLINK_FP             = "datafilepath";
    private static final String MESSAGE_TITLE           = "title";
    private static final String MESSAGE_SOURCEURL       = "source";
    private static final String MESSAGE_TAGS            = "tags";
    private static final String HAVE_LONG_MESSAGE       = "contain_longmessage";
    private static final String CHANNEL_ID              = "convkey";
    private static final String SEQUENCE                = "sequence";
    private static final String DELIVERY_STATUS         = "deliverystatus";
    private static final String OBJECT_SEQUENCE         = "objectsequence";
    private static final String OBJECT_OWNER_PIN        = "objownerpin";
    private static final String COMMENT_COUNT           = "count";
    private static final String COMMENT_HAPPY_COUNT     = "countfunny";
    private static final String COMMENT_ANGRY_COUNT     = "countflag";
    private static final String COMMENT_SAD_COUNT       = "countpret";
    private static final String MESSAGE_SEENCOUNT       = "countread";
    private static final String MESSAGE_SEENCOMMENTCOUNT = "countdiscuss";
    private static final String OBJ_COMMENT_COUNT       = "objcommentcount";
    private static final String LINK_URI                = "slink";
    private static final String IS_STICKER_PLAYED_COLUMN = "stickerplayed";
    private static final String STICKER_HEIGHT_COLUMN   = "stickersheight";
    private static final String STICKER_WIDTH_COLUMN    = "stickerswidth";
    private static final String HAVE_STREAMTHUMBNAIL    = "streamthumbnail";
    private static final String FIZZLINK_DATASIZE       = "fizzlinkdatasize";
    private static final String FIZZLINK_FILENAME       = "fizzlinkfilename";
    private static final String FIZZLINK_FILEPATH       = "fizzlinkfilepath";
    private static final String FIZZLINK_SENDERNAME     = "fizzlinksendername";
    private static final String FIZZLINK_SENDERPIN      = "fizzlinksenderpin";
    private static final String FIZZLINK_DESC           = "fizzlinkdesc";
    private static final String FIZZLINK_DATATYPE       = "fizzlinkdatatype";
    private static final String FIZZLINK_DOWNLOADED     = "fizzlinkdownloaded";
    private static final String QUOTE_SENDERNIC         = "quotesendernic";
    private static final String QUOTE_SENDERNAME        = "quotesendername";
    private static final String QUOTE_MESSAGE           = "quotemessage";
    private static final String FIZZLINK_ATTACHMENT_SIZE   = "attachmentfilesize";
    private static final String FIZZLINK_ATTACHMENT_WIDTH  = "attachmentwidth";
    private static final String FIZZLINK_ATTACHMENT_HEIGHT = "attachmentheight";
    private static final String LINK_URI_ID             = "link_uri_id";
    private static final String LINK_TITLE              = "link_title";
    private static final String LINK_DESCRIPTION        = "link_description";
    private static final String LINK_IMAGE_THUMB_URI    = "link_image_thumb_uri";
    private static final String LINK_URL                = "link_url";
    private static final String LINK_FULL_ORIGIN_URL    = "link_full_origin_url";
    private static final String LINK_AUTHOR             = "link_author";
    private static final String NIC_COLUMN              = "nic";
    private static final String NAME_COLUMN             = "name";
    private static final String NIC_USERNAME            ="nic_username";                // in db v101
    private static final String NIC_USERTAG             ="profiletag";                  // in db v101
    private static final String STATUS_COLUMN           = "status";
    private static final String SVG_FILENAME            = "filename";
    private static final String SVG_CODE               ="code";
    private static final String SVG_REPO                ="repo";
    private static final String IGNORED_NIC             = "username";
    private static final String IGNORED_USERPIN         ="userpin";
    private static final String IGNORED_USERNAME        ="username";
    private static final String IGNORED_TIMESTAMP       ="timestamp";
    private static final String GROUP_MEMBER_PIN        ="memberpin";
    private static final String GROUP_MEMBER_NAME       ="membername";
    private static final String GROUP_MEMBER_OWNER      ="groupowner";
    private static final String GROUP_MEMBER_CONTACT    ="isafriend";
    private static final String GROUP_STATUS            ="status";
    private static final String GROUP_ID                ="groupid";
    private static final String GROUP_NAME              ="groupname";
    private static final String GROUP_CREATOR_PIN       ="creatorpin";
    private static final String GROUP_LAST_ACTIVITY     = "lastactivity";
    private static final String GROUP_ICON_ID           = "iconid";
    private static final String GROUP_HAVE_UNREAD       = "haveunread";
    private static final String GROUP_DESCRIPTION       ="description";
    private static final String GROUP_INVITATION        ="invitation";
    private static final String GROUP_INVITER_PIN       ="inviteby";
    private static final String GROUP_INVITER_NAME      ="invitername";
    private static final String GROUP_INV_MESSAGE       ="invitationmsg";
    private static final String GROUP_PHOTO_FILENAME    ="photofilename";
    private static final String RECUSER_PIN             ="recuserpin";
    private static final String RECUSER_NAME            ="recusername";
    private static final String ACTION_STATUS_SEQI      ="recstatseq";
    private static final String ACTION_STATUS_MSG       ="recstatus";
    private static final String ACTION_TIMESTAMP        ="rectimestamp";
    private static final String ACTION_FRIEND_PIN       ="recrecipient";
    private static final String ACTION_FRIEND_NIC_NAME  ="recrecipientname";
    private static final String ACTION_SEQ              ="recsequence";
    private static final String ACTION_STATUS_SEQ       ="recstatusseq";
    private static final String ACTION_OBJECT           ="recobject";
    private static final String ACTION_MESSAGE          ="recmessage";
    private static final String ACTION_MESSAGE_TYPE     ="recactioncode";
    private static final String ACTION_CHANNEL_ID       ="recaction";
    private static final String IS_USER_LIKE            ="recisuserlike";
    private static final String IS_USER_COMMENT         ="recisusercomment";
    private static final String STATUS_COMMENT_COUNT    ="recstatcount";
    private static final String STATUS_LIKE_COUNT       ="reclikecount";
    private static final String IS_NEW_LIKE             ="recnewlike";
    private static final String IS_NEW_COMMENT          ="recnewcomment";
    private static final String RECENT_UPDATE_LINK_URI_ID          ="rec_link_uri_id";
    private static final String RECENT_UPDATE_LINK_TITLE           ="rec_link_title";
    private static final String RECENT_UPDATE_LINK_DESC            ="rec_link_decription";
    private static final String RECENT_UPDATE_LINK_THUMB_URI       ="rec_link_thumburi";
    private static final String RECENT_UPDATE_LINK_URL             ="rec_link_url";
    private static final String RECENT_UPDATE_LINK_FULL_ORIGIN_URL ="rec_link_full_origin_url";
    private static final String RECENT_UPDATE_LINK_AUTHOR          ="rec_link_author";

    // Comment table
    private static final String COM_MESSAGE_TYPE        ="messagetype";
    private static final String COM_MESSAGE             ="message";
    private static final String COM_TIMESTAMP           ="timestamp";
    private static final String COM_SENDER_PIN          ="senderpin";
    private static final String COM_SENDER_NIC          ="sendername";
    private static final String COM_RECIEVER_PIN        ="recipient";
    private static final String COM_DELIVERY_STATUS     ="deliverystatus";
    private static final String COM_CONVKEY             ="convkey";
    private static final String COM_SEQUENCE            ="sequence";
    private static final String COM_OBJ_SEQUENCE        ="objectsequence";
    private static final String COM_OBJECT_OWNER_PIN    ="objownerpin";
    private static final String COM_COUNT               ="count";
    
    // Upload - download table
    private static final String UPD_SENDER_PIN          ="senderpin";
    private static final String UPD_SENDER_NIC          ="sendername";
    private static final String UPD_CHANNEL_ID          ="convkey";
    private static final String UPD_RECIEVER_PIN        ="recipient";
    private static final String UPD_MESSAGE_TYPE        ="messagetype";
    private static final String UPD_TIMESTAMP           ="timestamp";
    private static final String UPD_DELIVERY_STATUS     ="deliverystatus";
    private static final String UPD_SEQUENCE            ="sequence";
    private static final String UPD_TYPE                ="type";
    private static final String UPD_OBJECT_SEQUENCE     ="objectsequence";
    private static final String UPD_COMMENT_COUNT       ="count";
    private static final String UPD_PATH                ="filePath";
    private static final String UPD_HAPPY_COMMENT_COUNT ="countfunny";
    private static final String UPD_ANGRY_COMMENT_COUNT ="countflag";
    private static final String UPD_SAD_COMMENT_COUNT   ="countpret";
    private static final String UPD_OBJECT_OWNER_PIN    ="objownerpin";
    private static final String UPD_PROGRESS            ="progress";

    /**
     * The database is opened lazily; nothing touches the file until getWritableDatabase is called.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        buildMessageTable(db);
        buildRecentUpdatesTable(db);
        buildUserGroupsTable(db);
        buildGroupMemberTable(db);
        buildSvgCodeTable(db);
        buildIgnoredNicTable(db);
        buildObjectCommentTable(db);
        buildNicProfileTable(db);
        buildStatusCommentTable(db);
        firstMessage(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Log.d(TAG_DB_LOG, "... Upgrade DB from version: " + oldVersion +" to version: " + newVersion);

        // ver106: add link_full_origin_url column in messages and recent update tables
        if (oldVersion<= 106) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_full_origin_url TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_full_origin_url TEXT;");
        }

        // ver105: add these three columns in messages table
        if (oldVersion<= 105) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN forwardtype INTEGER NOT NULL DEFAULT 0;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN countread INTEGER NOT NULL DEFAULT 0;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN countdiscuss INTEGER NOT NULL DEFAULT 0;");
        }

        if (oldVersion<= 104) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN contain_longmessage INTEGER NOT NULL DEFAULT 0;");
        }

        // ver103:  add three new column: title, source, tags in messages table
        if (oldVersion<= 103) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN title TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN source TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN tags TEXT;");
        }
        // ver102:  add source nic column in messages table
        if (oldVersion<= 102) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN senderoriginname VARCHAR(255);");
        }
        // ver101:  add userName and Tag columns in nic profile table
        if (oldVersion<= 101) {
            db.execSQL ("ALTER TABLE nic_profile ADD COLUMN nic_username VARCHAR(20);");
            db.execSQL ("ALTER TABLE nic_profile ADD COLUMN profiletag TEXT;");
        }
        // ver100:  add link_ prefix columns in messages table
        if (oldVersion<= 100) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_uri_id TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_title TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_description TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_image_thumb_uri TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_url TEXT;");
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_author TEXT;");
        }
        // ver99:  add link_ prefix columns in recent update table
        if (oldVersion<= 99) {
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_author TEXT;");
        }
        // ver98:  add link_ prefix columns in recent update table
        if (oldVersion<= 98) {
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_uri_id TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_title TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_decription TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_thumburi TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_url TEXT;");
        }


        // Exactly one branch runs, the first whose threshold is at or below oldVersion; versions
        // 97 and above only log. Example: oldVersion 90 takes the ">= 90" branch.
        if (oldVersion >= 97) {
            Log.d(TAG_DB_LOG, "olversion is >= 97.");
        } else if (oldVersion >= 94) {
            // buildAndMigrateReceUpdatesTable drops and recreates the feed table, so existing feed
            // rows are discarded.
            buildAndMigrateReceUpdatesTable(db);
        } else if (oldVersion >= 93) {
            // add new columns for quote sender and attachment
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        } else if (oldVersion >= 92) {
            // add fizzlink sender pin if it is missing
            Cursor c = db.query(MESSAGE_TABLE_NAME, null, null, null, null, null, null);
            // Querying all columns and checking getColumnIndex tells whether the column exists,
            // since adding an existing column makes ALTER TABLE throw.
            int fizzlinksenderpinIndex = c.getColumnIndex("fizzlinksenderpin");
            c.close();
            if (fizzlinksenderpinIndex < 0)
                db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");

            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        } else if (oldVersion >= 91) {
            // add fizzlinkdownloaded and fizzlinksenderpin columns if they are missing
            Cursor c = db.query(MESSAGE_TABLE_NAME, null, null, null, null, null, null);
            int fizzlinkdownloadedIndex = c.getColumnIndex("fizzlinkdownloaded");
            int fizzlinksenderpinIndex = c.getColumnIndex("fizzlinksenderpin");
            c.close();
            if (fizzlinkdownloadedIndex < 0)
                db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            if (fizzlinksenderpinIndex < 0)
                db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");

            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        } else if (oldVersion >= 90) {
            // add fizzlinkdownloaded column
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            // add new fizzlinksenderpin column
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");

            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        } else if (oldVersion >= 89) {
            buildAndMigrateReceUpdatesTable(db);

            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");

            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");
        }
        else if (oldVersion >= 88) {
            // added new columns for customize fizzlink file info (fizzlinkfilename, fizzlinkdownloaded, fizzlinkdatasize, fizzlinkfilepath, fizzlinksendername, fizzlinkdesc, fizzlinkdatatype)
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilename TEXT ;");
            // add fizzlinkdownloaded column
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatasize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilepath TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksendername TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdesc TEXT ;");
            // add new fizzlinksenderpin column
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatatype INTEGER NOT NULL DEFAULT 0 ;");

            // add new columns for quote sender and attachment
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        }
        else if (oldVersion >= 87) {
            // add new fizzlink columns
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilename TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatasize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilepath TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksendername TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdesc TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatatype INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");

            db.execSQL("ALTER TABLE messages ADD COLUMN streamthumbnail INTEGER NOT NULL DEFAULT 0 ;");
            // add new columns for quote sender
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            // add new columns for attachment
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
        }
        else if (oldVersion >= 86) {
            db.execSQL("ALTER TABLE messages ADD COLUMN streamthumbnail INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            // added new columns for customize fizzlink file info (fizzlinkfilename, fizzlinkdownloaded, fizzlinkdatasize, fizzlinkfilepath, fizzlinksendername, fizzlinkdesc, fizzlinkdatatype)
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilename TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatasize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilepath TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksendername TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdesc TEXT ;");
            // add new fizzlinksenderpin column
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatatype INTEGER NOT NULL DEFAULT 0 ;");
            // add new columns for quote sender and quote message
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendernic VARCHAR(10);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotesendername VARCHAR(255);");
            db.execSQL("ALTER TABLE messages ADD COLUMN quotemessage TEXT;");
            // add new columns for attachment
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentfilesize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentwidth INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentheight INTEGER NOT NULL DEFAULT 0;");

            buildAndMigrateReceUpdatesTable(db);
            firstMessage(db);
        }
        else if (oldVersion >= 82) {
            buildAndMigrateReceUpdatesTable(db);
            firstMessage(db);

            db.execSQL("ALTER TABLE messages ADD COLUMN streamthumbnail INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdownloaded INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksenderpin TEXT ;");
            // added new columns for customize fizzlink file info (fizzlinkfilename, fizzlinkdownloaded, fizzlinkdatasize, fizzlinkfilepath, fizzlinksendername, fizzlinkdesc, fizzlinkdatatype)
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilename TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatasize INTEGER NOT NULL DEFAULT 0 ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkfilepath TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinksendername TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdesc TEXT ;");
            db.execSQL("ALTER TABLE messages ADD COLUMN fizzlinkdatatype INTEGER NOT NULL DEFAULT 0 ;");
        }
        else if (oldVersion >= 74) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            // The feed table is dropped here and again inside buildAndMigrateReceUpdatesTable;
            // both use IF EXISTS.
            db.execSQL("DROP TABLE IF EXISTS recentupdates");
            buildAndMigrateReceUpdatesTable(db);
            firstMessage(db);
        }
        else if (oldVersion >= 72) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            db.execSQL("DROP TABLE IF EXISTS recentupdates");
            buildAndMigrateReceUpdatesTable(db);
            firstMessage(db);
            buildNicProfileTable(db);
        }
        else if (oldVersion >= 71) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            buildNicProfileTable(db);
            buildAndMigrateReceUpdatesTable(db);
            firstMessage(db);
        }
        else if (oldVersion >= 69) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            buildNicProfileTable(db);
            buildAndMigrateReceUpdatesTable(db);
        }
        else if (oldVersion >= 68) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            buildObjectCommentTable(db);
            buildNicProfileTable(db);
            buildAndMigrateReceUpdatesTable(db);
        }
        else if (oldVersion >= 67) {
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            buildNicProfileTable(db);
        }else if (oldVersion >= 66) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db,oldVersion, newVersion);
            buildNicProfileTable(db);
        } else if (oldVersion >= 64) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db,oldVersion, newVersion);
            buildNicProfileTable(db);
        }else if (oldVersion >= 62) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db,oldVersion, newVersion);
            buildNicProfileTable(db);
        }else if (oldVersion >= 59) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            // Sets the rebuild flag so the categories are built again after this upgrade.
            refreshCategory();
            buildNicProfileTable(db);
        }else if (oldVersion >= 58) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildNicProfileTable(db);
        } else if (oldVersion >= 57){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            buildSvgCodeTable(db);

            refreshCategory();
            buildNicProfileTable(db);

        }else if (oldVersion >= 53){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        }else if (oldVersion>= 48){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        }else if (oldVersion>= 43){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);

        }else if(oldVersion >= 42){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        }else if(oldVersion >= 41){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        } else if (oldVersion >= 39) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        } else if (oldVersion >= 28){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        } else if (oldVersion >= 27){
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        } else if (oldVersion >= 24) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);
            migrateAndBuildMessageTable(db, oldVersion, newVersion);

            // Reset the user group table and group member table
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_MEMBER_TABLE_NAME);
            db.execSQL("DROP INDEX IF EXISTS "+ USERGROUP_LAST_MESSAGE_IDX);

            buildUserGroupsTable(db);
            buildGroupMemberTable(db);

            refreshCategory();
            buildSvgCodeTable(db);
            buildNicProfileTable(db);

        } else if (oldVersion >= 17) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);

            // Migrate message database from the old format to the new format
            migrateAndBuildMessageTable(db, oldVersion, newVersion);

            // Reset the user group table and group member table
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_MEMBER_TABLE_NAME);
            db.execSQL("DROP INDEX IF EXISTS "+ USERGROUP_LAST_MESSAGE_IDX);

            buildUserGroupsTable(db);
            buildGroupMemberTable(db);
            buildSvgCodeTable(db);
            buildNicProfileTable(db);

        } else if (oldVersion >= 13) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);

            // Delete the old message table and its indexes
            db.execSQL("DROP TABLE IF EXISTS "+ MESSAGE_TABLE_NAME );
            db.execSQL("DROP INDEX IF EXISTS "+ CONVKEY_INDEX);
            db.execSQL("DROP INDEX IF EXISTS "+ OBJECT_CONV_IDX);
            db.execSQL("DROP INDEX IF EXISTS "+ DELIVERY_STATUS_IDX);

            migrateAndBuildMessageTable(db, oldVersion, newVersion);

            buildUserGroupsTable(db);
            buildGroupMemberTable(db);
            buildSvgCodeTable(db);
            buildNicProfileTable(db);

        } else if (oldVersion >= 9) {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);

            db.execSQL("DROP TABLE IF EXISTS "+ RECENT_UPDATE_TABLE_NAME );
            db.execSQL("DROP INDEX IF EXISTS "+ RCU_TIME_IDX);
            db.execSQL("DROP INDEX IF EXISTS "+ DELIVERY_STATUS_IDX);

            // Migrate message database from the old format to the new format
            migrateAndBuildMessageTable(db,oldVersion, newVersion);

            buildRecentUpdatesTable(db);

            buildUserGroupsTable(db);
            buildGroupMemberTable(db);
            buildSvgCodeTable(db);
            buildNicProfileTable(db);

        } else {
            buildObjectCommentTable(db);
            buildIgnoredNicTable(db);

            // Reset the recent update table, the user group tables and their indexes
            db.execSQL("DROP TABLE IF EXISTS "+ RECENT_UPDATE_TABLE_NAME );
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS "+ USERGROUP_MEMBER_TABLE_NAME);
            db.execSQL("DROP INDEX IF EXISTS "+ USERGROUP_LAST_MESSAGE_IDX);
            db.execSQL("DROP INDEX IF EXISTS "+ FRIENDNAME_IDX);
            db.execSQL("DROP INDEX IF EXISTS "+ RCU_TIME_IDX);
            db.execSQL("DROP INDEX IF EXISTS "+ DELIVERY_STATUS_IDX);

            // Migrate message database from the old format to the new format
            migrateAndBuildMessageTable(db,oldVersion, newVersion);

            buildRecentUpdatesTable(db);

            buildUserGroupsTable(db);
            buildGroupMemberTable(db);
            buildSvgCodeTable(db);
            buildNicProfileTable(db);
        }

        // Each split runs only for versions at or below its threshold; the split methods leave and
        // reopen the upgrade transaction, so steps before them are committed even if a later step
        // fails.
        if (oldVersion <= 78){
            separateFriendListDatabase(db, oldVersion, newVersion);
        }
        if (oldVersion<= 80){
            separateRequestFriendDatabase(db, oldVersion, newVersion);
            separateUserProfileDatabase(db,oldVersion,newVersion);
        }
        if(oldVersion<=81){
            separateFizzlinkDatabase(db,oldVersion,newVersion);
        }
        if (oldVersion <= 97){
            Log.d(TAG_DB_LOG, "Upgrade from " + oldVersion + " to " + newVersion);
            // Adds datatype for every database at 97 or below.
            db.execSQL("ALTER TABLE messages ADD COLUMN datatype INTEGER NOT NULL DEFAULT 0;");
        }
        Log.d(TAG_DB_LOG, "Upgrade DB from version: " + String.valueOf(oldVersion) +" to version: " + String.valueOf(newVersion) + " Finish");
    }

    /**
     * Commits and ends the upgrade transaction because SQLite refuses ATTACH inside one, copies
     * both shared-link tables into the other database, drops them here, then begins a new
     * transaction so SQLiteOpenHelper still has one to end. Exceptions are swallowed, so a partial
     * copy can remain.
     */
    private void separateFizzlinkDatabase(SQLiteDatabase db, int oldVersion, int newVersion){
        db.setTransactionSuccessful();
        db.endTransaction();
        try {
            FizzlinkDataStorage fds = new FizzlinkDataStorage(mContext);
            // Opening the other storage's database makes its helper create its tables before they
            // are attached as FDB.
            String path = fds.getDB().getPath();
            db.execSQL("ATTACH DATABASE \'" +path+"\' As \'FDB\'");

            // INSERT ... SELECT * copies by column position, so both tables must have the same
            // column count and order.
            db.execSQL("INSERT INTO FDB." + UPLOAD_FIZZLINK_TABLE_NAME + " SELECT * FROM " + UPLOAD_FIZZLINK_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + UPLOAD_FIZZLINK_TABLE_NAME);

            db.execSQL("INSERT INTO FDB." + DOWNLOAD_FIZZLINK_TABLE_NAME + " SELECT * FROM " + DOWNLOAD_FIZZLINK_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_FIZZLINK_TABLE_NAME);

            db.execSQL("DETACH DATABASE FDB");
        } catch (Exception e){
        }
        db.beginTransaction();
    }



    /**
     * Moves the friend tables into the friend-list database through ATTACH, outside the upgrade
     * transaction for the same reason as separateFizzlinkDatabase. The two mark columns are added
     * first, before the SELECT * copy, which copies by position; exceptions are printed and the
     * upgrade continues.
     */
    private void separateFriendListDatabase(SQLiteDatabase db, int oldVersion, int newVersion){
        db.setTransactionSuccessful();
        db.endTransaction();
        try {
            // protocol to separate the friend list from the main database
            db.execSQL("ALTER TABLE friendlist ADD COLUMN statusupdatemark INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE friendlist ADD COLUMN photoupdatemark INTEGER NOT NULL DEFAULT 0;");

            FriendListDataStorage fds = new FriendListDataStorage(mContext);
            String path = fds.getDB().getPath();
            db.execSQL("ATTACH DATABASE \'" + path+ "\' As \'FDB\'");

            // Copy to friend List Table
            db.execSQL("INSERT INTO FDB." + FRIENDLIST_TABLE_NAME + " SELECT * FROM " + FRIENDLIST_TABLE_NAME);

            // Copy to the groupfriend_contact table.
            db.execSQL("INSERT INTO FDB." + GROUPFRIEND_CONTACT_TABLE_NAME + " SELECT * FROM " + GROUPFRIEND_CONTACT_TABLE_NAME);
            db.execSQL("INSERT INTO FDB." + GROUP_CONTACT_TABLE_NAME + " SELECT * FROM " + GROUP_CONTACT_TABLE_NAME);

            // Drop all defined friend list table and groupfriend contact table. Drop friendlist indexes
            db.execSQL("DROP TABLE IF EXISTS " + FRIENDLIST_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + GROUPFRIEND_CONTACT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + GROUP_CONTACT_TABLE_NAME);
            db.execSQL("DROP INDEX IF EXISTS " + FRIENDSHIP_ACTIVITY_IDX);
            db.execSQL("DROP INDEX IF EXISTS " + FRIENDNAME_IDX);
            db.execSQL("DROP INDEX IF EXISTS " + FRIENDREQUEST_IDX);
            db.execSQL("DROP INDEX IF EXISTS " + CATEGORYCHILD_IDX);

            db.execSQL("DETACH DATABASE FDB");
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.beginTransaction();
    }

    /**
     * Moves both friend request tables to the friend-list database with the same commit, attach,
     * copy and drop steps; exceptions are swallowed.
     */
    private void separateRequestFriendDatabase (SQLiteDatabase db, int oldVersion, int newVersion){
        db.setTransactionSuccessful();
        db.endTransaction();

        try {
            FriendListDataStorage fds = new FriendListDataStorage(mContext);
            String path = fds.getDB().getPath();
            db.execSQL("ATTACH DATABASE \'" + path + "\' As \'FDB\'");

            //Copy requestfriend table to FDB
            db.execSQL("INSERT INTO FDB." + REQUESTFRIEND_TABLE_NAME + " SELECT * FROM " + REQUESTFRIEND_TABLE_NAME);
            db.execSQL("INSERT INTO FDB." + PENDING_REQ_FRIEND_TABLE_NAME + " SELECT * FROM " + PENDING_REQ_FRIEND_TABLE_NAME);

            db.execSQL("DROP TABLE IF EXISTS " + REQUESTFRIEND_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PENDING_REQ_FRIEND_TABLE_NAME);

            db.execSQL("DETACH DATABASE FDB");
        }catch (Exception e){
        }

        db.beginTransaction();

    }

    /**
     * Moves the user profile table to the friend-list database with the same steps; exceptions are
     * swallowed.
     */
    private void separateUserProfileDatabase (SQLiteDatabase db, int oldVersion, int newVersion){
        db.setTransactionSuccessful();
        db.endTransaction();
        try {
            FriendListDataStorage fds = new FriendListDataStorage(mContext);
            String path = fds.getDB().getPath();
            db.execSQL("ATTACH DATABASE \'" + path+ "\' As \'FDB\'");

            // Copy to USER_PROFILE_TABLE
            db.execSQL("INSERT INTO FDB." + USER_PROFILE_TABLE_NAME + " SELECT * FROM " + USER_PROFILE_TABLE_NAME);

            // Drop USER_PROFILE_TABLE table.
            db.execSQL("DROP TABLE IF EXISTS " + USER_PROFILE_TABLE_NAME);

            db.execSQL("DETACH DATABASE FDB");
        } catch (Exception e) {
        }

        db.beginTransaction();
    }

    /**
     * Moves status-comment rows, keys starting "sc:", into the status table; SELECT * copies by
     * position, so both column lists must line up.
     */
    private void separateStatusCommentMessage(SQLiteDatabase db, int oldVersion, int newVersion){

        db.execSQL("INSERT INTO " + STATUS_TABLE_NAME + " SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + CHANNEL_ID + " LIKE \'sc:%\' ");
        db.delete(MESSAGE_TABLE_NAME, CHANNEL_ID + " LIKE \'sc:%\' ", null);

    }

    /**
     * Creates the messages table at the current schema. _id is INTEGER PRIMARY KEY and so the
     * rowid alias; timestamp is UNIQUE, so any insert reusing an existing timestamp fails with -1.
     * Indexes cover convkey and convkey with sequence.
     */
    private void buildMessageTable(SQLiteDatabase db){
        // Create the message table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE_NAME + " (" +
                TABLE_ID_COLUMN			    + " INTEGER PRIMARY KEY," +
                SENDER_PIN				    + " VARCHAR(10)," +
                SENDER_NAME                 + " VARCHAR(255)," +
                SENDER_ORIGIN_NIC           +    " VARCHAR(255),"   +
                RECIPIENT_PIN			    + " VARCHAR(10)," +
                MESSAGE_TYPE			    + " INTEGER NOT NULL DEFAULT 0," +
                CONTENT_TYPE                + " INTEGER NOT NULL DEFAULT 0," +
                FORWARD_TYPE                + " INTEGER NOT NULL DEFAULT 0," +
                TIMESTAMP_COLUMN		    + " INTEGER NOT NULL DEFAULT 0," +
                CHANNEL_ID 			        + " VARCHAR(21)," +
                MESSAGE_TEXT 				+ " TEXT," +
                DELIVERY_STATUS			    + " INTEGER NOT NULL DEFAULT 0," +
                SEQUENCE                    + " INTEGER NOT NULL DEFAULT 0," +
                IMAGE_THUMBURI              + " TEXT," +
                IMAGE_PATH                  + " TEXT," +
                VOICE_FILEPATH				+ " TEXT," +
                FIZZLINK_FP                 +   " TEXT," + /* datafilepath of fizzlink */
                MESSAGE_TITLE               +   " TEXT," + /* message title*/
                MESSAGE_SOURCEURL           +   " TEXT," + /* message source url*/
                MESSAGE_TAGS                +   " TEXT," + /* message tags */
                HAVE_LONG_MESSAGE           +   " INTEGER NOT NULL DEFAULT 0," + /* whether the message contains long text */
                OBJECT_SEQUENCE		        + " INTEGER NOT NULL DEFAULT 0,"  +
                OBJECT_OWNER_PIN	        + " VARCHAR(10),"        +
                COMMENT_COUNT		        + " INTEGER NOT NULL DEFAULT 0,"  +
                COMMENT_HAPPY_COUNT		    + " INTEGER NOT NULL DEFAULT 0," +
                COMMENT_ANGRY_COUNT		    + " INTEGER NOT NULL DEFAULT 0,"  +
                COMMENT_SAD_COUNT		    + " INTEGER NOT NULL DEFAULT 0," +
                MESSAGE_SEENCOUNT		    + " INTEGER NOT NULL DEFAULT 0," +
                MESSAGE_SEENCOMMENTCOUNT	+ " INTEGER NOT NULL DEFAULT 0," +
                LINK_URI                    + " TEXT,"  +
                OBJ_COMMENT_COUNT	        + " INTEGER NOT NULL DEFAULT 0,"  +
                IS_STICKER_PLAYED_COLUMN    + " INTEGER NOT NULL DEFAULT 0," +
                STICKER_HEIGHT_COLUMN       + " INTEGER NOT NULL DEFAULT 0," +
                STICKER_WIDTH_COLUMN        + " INTEGER NOT NULL DEFAULT 0," +
                HAVE_STREAMTHUMBNAIL        + " INTEGER NOT NULL DEFAULT 0," +
                FIZZLINK_DATASIZE           +   " INTEGER NOT NULL DEFAULT 0," +  /* customize fizzlink */
                FIZZLINK_FILENAME           +   " TEXT," + /* customize fizzlink */
                FIZZLINK_FILEPATH           +   " TEXT," + /* customize fizzlink */
                FIZZLINK_SENDERNAME         +   " TEXT," + /* customize fizzlink */
                FIZZLINK_SENDERPIN          +   " TEXT," + /* fizzlink sender pin */
                FIZZLINK_DESC               +   " TEXT," + /* customize fizzlink */
                FIZZLINK_DATATYPE           +   " INTEGER NOT NULL DEFAULT 0," +  /* attachment */
                FIZZLINK_DOWNLOADED         +   " INTEGER NOT NULL DEFAULT 0," +  /* attachment */
                QUOTE_SENDERNIC             +   " VARCHAR(10)," + /* quote sender */
                QUOTE_SENDERNAME            +   " VARCHAR(255)," + /* quote sender */
                QUOTE_MESSAGE               +   " TEXT," +
                FIZZLINK_ATTACHMENT_SIZE    +   " INTEGER NOT NULL DEFAULT 0," +
                FIZZLINK_ATTACHMENT_WIDTH   +   " INTEGER NOT NULL DEFAULT 0," +
                FIZZLINK_ATTACHMENT_HEIGHT  +   " INTEGER NOT NULL DEFAULT 0," +
                LINK_URI_ID                 + " TEXT," +
                LINK_TITLE                  + " TEXT," +
                LINK_DESCRIPTION            + " TEXT," +
                LINK_IMAGE_THUMB_URI        + " TEXT," +
                LINK_URL                    + " TEXT," +
                LINK_FULL_ORIGIN_URL        + " TEXT," +
                LINK_AUTHOR                 + " TEXT," +
                "UNIQUE ("+TIMESTAMP_COLUMN + "));");
        // Creates an index for the conversation key
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ CONVKEY_INDEX 	+ " ON " + MESSAGE_TABLE_NAME + "(" + CHANNEL_ID +");");
        // Create index on conversation key and sequence
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ OBJECT_CONV_IDX	+ " ON " + MESSAGE_TABLE_NAME + "(" + CHANNEL_ID + "," + SEQUENCE + ");");
    }
    /**
     * Same layout idea as messages with UNIQUE timestamp, holding object comments only.
     */
    private void buildObjectCommentTable(SQLiteDatabase db){
        // SQL to create Comment table:
        db.execSQL("CREATE TABLE IF NOT EXISTS "+OBJECT_COMMENT_TABLE_NAME+" ("+
                TABLE_ID_COLUMN			+" INTEGER PRIMARY KEY,"+
                COM_SENDER_PIN			+" VARCHAR(10)," +
                COM_SENDER_NIC			+" VARCHAR(255),"+
                COM_RECIEVER_PIN 		+" VARCHAR(10),"+
                COM_MESSAGE_TYPE		+" INTEGER NOT NULL DEFAULT 0,"+
                COM_TIMESTAMP			+" INTEGER NOT NULL DEFAULT 0," +
                COM_CONVKEY 			+" VARCHAR(21)," +
                COM_MESSAGE 			+" TEXT," +
                COM_DELIVERY_STATUS		+" INTEGER NOT NULL DEFAULT 0,"+
                COM_SEQUENCE			+" INTEGER NOT NULL DEFAULT 0,"+
                COM_OBJ_SEQUENCE		+" INTEGER NOT NULL DEFAULT 0,"+
                COM_OBJECT_OWNER_PIN 	+" VARCHAR(10),"+
                COM_COUNT 				+" INTEGER NOT NULL DEFAULT 0,"+
                "UNIQUE ("+COM_TIMESTAMP+"));");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ CONVKEY_INDEX 	+ " ON " + OBJECT_COMMENT_TABLE_NAME + "(" + COM_CONVKEY +");");
        // Create index on conversation key and sequence
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ OBJECT_CONV_IDX	+ " ON " + OBJECT_COMMENT_TABLE_NAME + "(" + COM_CONVKEY + "," + COM_SEQUENCE + ");");
    }

    /**
     * Status-comment table with a subset of the message columns and UNIQUE timestamp.
     */
    private void buildStatusCommentTable(SQLiteDatabase db){
        // Create the status channel table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + STATUS_TABLE_NAME + " (" +
                TABLE_ID_COLUMN			    + " INTEGER PRIMARY KEY," +
                SENDER_PIN				    + " VARCHAR(10)," +
                SENDER_NAME                 + " VARCHAR(255)," +
                RECIPIENT_PIN			    + " VARCHAR(10)," +
                MESSAGE_TYPE			    + " INTEGER NOT NULL DEFAULT 0," +
                TIMESTAMP_COLUMN		    + " INTEGER NOT NULL DEFAULT 0," +
                CHANNEL_ID 			        + " VARCHAR(21)," +
                MESSAGE_TEXT 				+ " TEXT," +
                DELIVERY_STATUS			    + " INTEGER NOT NULL DEFAULT 0," +
                SEQUENCE                    + " INTEGER NOT NULL DEFAULT 0," +
                IMAGE_THUMBURI              + " TEXT," +
                IMAGE_PATH                  + " TEXT," +
                VOICE_FILEPATH				+ " TEXT," +
                FIZZLINK_FP                 + " TEXT," +
                OBJECT_SEQUENCE		        + " INTEGER NOT NULL DEFAULT 0,"  +
                OBJECT_OWNER_PIN	        + " VARCHAR(10),"        +
                COMMENT_COUNT		        + " INTEGER NOT NULL DEFAULT 0,"  +
                COMMENT_HAPPY_COUNT		    + " INTEGER NOT NULL DEFAULT 0," +
                COMMENT_ANGRY_COUNT		    + " INTEGER NOT NULL DEFAULT 0,"  +
                COMMENT_SAD_COUNT		    + " INTEGER NOT NULL DEFAULT 0," +
                LINK_URI                    + " TEXT,"  +
                OBJ_COMMENT_COUNT	        + " INTEGER NOT NULL DEFAULT 0,"  +
                IS_STICKER_PLAYED_COLUMN    + " INTEGER NOT NULL DEFAULT 0," +
                STICKER_HEIGHT_COLUMN       + " INTEGER NOT NULL DEFAULT 0," +
                STICKER_WIDTH_COLUMN        + " INTEGER NOT NULL DEFAULT 0," +
                "UNIQUE ("+TIMESTAMP_COLUMN + "));");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ CONVKEY_INDEX 	+ " ON " + STATUS_TABLE_NAME + "(" + CHANNEL_ID +");");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ OBJECT_CONV_IDX	+ " ON " + STATUS_TABLE_NAME + "(" + CHANNEL_ID + "," + SEQUENCE + ");");
    }

    /**
     * Upload and download progress table, keyed by UNIQUE timestamp.
     */
    private void buildUploadDownloadTable(SQLiteDatabase db){
        // SQL to create upload - download table:
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ UPLOAD_DOWNLOAD_TABLE_NAME+" ("+
                TABLE_ID_COLUMN			+" INTEGER PRIMARY KEY,"+
                UPD_SENDER_PIN			+" VARCHAR(10)," +
                UPD_SENDER_NIC			+" VARCHAR(255),"+
                UPD_RECIEVER_PIN 		+" VARCHAR(10),"+
                UPD_MESSAGE_TYPE		+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_TIMESTAMP			+" INTEGER NOT NULL DEFAULT 0," +
                UPD_CHANNEL_ID 			+" VARCHAR(21)," +
                UPD_DELIVERY_STATUS		+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_SEQUENCE			+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_TYPE				+" VARCHAR(10)," +
                UPD_PATH				+" TEXT," +
                UPD_OBJECT_SEQUENCE		+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_OBJECT_OWNER_PIN 	+" VARCHAR(10),"+
                UPD_COMMENT_COUNT 		+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_HAPPY_COMMENT_COUNT +" INTEGER NOT NULL DEFAULT 0,"+
                UPD_ANGRY_COMMENT_COUNT	+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_SAD_COMMENT_COUNT 	+" INTEGER NOT NULL DEFAULT 0,"+
                UPD_PROGRESS 	        +" INTEGER NOT NULL DEFAULT 0,"+
                "UNIQUE ("+UPD_TIMESTAMP+"));");
    }

    /**
     * No UNIQUE constraint, so a nic can appear more than once; the size is kept by
     * checkNDeleteNicProfileCache.
     */
    private void buildNicProfileTable(SQLiteDatabase db){
        // Create the NIC profile table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NIC_PROFILE_TABLE_NAME + " (" +
                TABLE_ID_COLUMN			+ " INTEGER PRIMARY KEY," +
                NIC_COLUMN				+ " VARCHAR(10),"+
                NAME_COLUMN             + " VARCHAR(255),"+
                STATUS_COLUMN 			+ " TEXT,"+
                TIMESTAMP_COLUMN		+ " INTEGER NOT NULL DEFAULT 0," +
                NIC_USERNAME            + " VARCHAR(20),"+
                NIC_USERTAG             + " TEXT);");
    }

    // No initial data is inserted.
    private void firstMessage(SQLiteDatabase db){
    }
    /**
     * Group member table with no unique constraint; members are told apart by groupid and
     * memberpin.
     */
    private void buildGroupMemberTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS "+USERGROUP_MEMBER_TABLE_NAME+" (" +
                TABLE_ID_COLUMN			+" INTEGER PRIMARY KEY," +
                GROUP_ID				+" INTEGER NOT NULL DEFAULT 0," +
                GROUP_MEMBER_PIN		+" VARCHAR(10)," +
                GROUP_MEMBER_NAME		+" VARCHAR(255),"+
                GROUP_MEMBER_OWNER 		+" INTEGER NOT NULL DEFAULT 0," +
                GROUP_MEMBER_CONTACT	+" INTEGER NOT NULL DEFAULT 0," +
                GROUP_STATUS            +" TEXT,"+
                GROUP_PHOTO_FILENAME    +" TEXT"+
                ");");
    }

    /**
     * groupid is UNIQUE, so a second insert for the same group fails; the last activity index is
     * descending for newest-first lists.
     */
    private void buildUserGroupsTable(SQLiteDatabase db){
        // Create the user group table for storing user group information
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USERGROUP_TABLE_NAME + " (" +
                TABLE_ID_COLUMN			+ " INTEGER PRIMARY KEY," +
                GROUP_ID				+ " INTEGER NOT NULL DEFAULT 0," +
                GROUP_NAME				+ " VARCHAR(255),"+
                GROUP_CREATOR_PIN		+ " VARCHAR(10)," +
                TIMESTAMP_COLUMN		+ " INTEGER NOT NULL DEFAULT 0," +
                GROUP_ICON_ID			+ " INTEGER NOT NULL DEFAULT 0," +
                GROUP_HAVE_UNREAD		+ " INTEGER NOT NULL DEFAULT 0," +
                GROUP_LAST_ACTIVITY		+ " INTEGER NOT NULL DEFAULT 0," +
                GROUP_DESCRIPTION       + " TEXT,"+
                GROUP_INVITATION        +" INTEGER NOT NULL DEFAULT 0," +
                GROUP_INVITER_PIN       +" VARCHAR(10)," +
                GROUP_INVITER_NAME      +" VARCHAR(255)," +
                GROUP_INV_MESSAGE       +" TEXT,"+
                "UNIQUE ("+GROUP_ID+"));");

        //Create Group Last Activity index
        db.execSQL("CREATE INDEX IF NOT EXISTS "+USERGROUP_LAST_MESSAGE_IDX+" ON "+USERGROUP_TABLE_NAME+"("+GROUP_LAST_ACTIVITY+" DESC);");
    }

    /**
     * No UNIQUE constraint; duplicates are avoided by storeSVGCodeMessage's lookup.
     */
    private void buildSvgCodeTable(SQLiteDatabase db){
        // SQL to create local cache repo of svg icon
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ICON_REPO_TABLE_NAME+" ("+
                TABLE_ID_COLUMN 		+" INTEGER PRIMARY KEY,"+
                SVG_FILENAME            + " VARCHAR(20),"+
                SVG_CODE           +" VARCHAR(10),"+
                SVG_REPO            +" VARCHAR(40));");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ICON_CODE_IDX+" ON "+ICON_REPO_TABLE_NAME+"("+SVG_CODE+" DESC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ICON_REPO_IDX+" ON "+ICON_REPO_TABLE_NAME+"("+SVG_REPO+" DESC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ICON_FILENAME_IDX+" ON "+ICON_REPO_TABLE_NAME+"("+SVG_FILENAME+" DESC);");
    }

    private void buildAndMigrateReceUpdatesTable(SQLiteDatabase db){
        // Drop the recent update table and its indexes, then create it again
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_UPDATE_TABLE_NAME);
        db.execSQL("DROP INDEX IF EXISTS " + RCU_TIME_IDX);
        db.execSQL("DROP INDEX IF EXISTS " + RECENT_UPDATE_IDX);
        buildRecentUpdatesTable(db);
    }

    /**
     * Creates the feed table with UNIQUE rectimestamp, so two feed rows cannot share a timestamp,
     * plus indexes on rectimestamp descending, recuserpin and recactioncode.
     */
    private void buildRecentUpdatesTable(SQLiteDatabase db){

        // Create the table Recent Update
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RECENT_UPDATE_TABLE_NAME + " (" +
                TABLE_ID_COLUMN			        +" INTEGER PRIMARY KEY," +
                RECUSER_PIN 			        +" VARCHAR(10)," +
                ACTION_SEQ				        +" INTEGER NOT NULL DEFAULT 0," +
                ACTION_OBJECT			        +" INTEGER NOT NULL DEFAULT 0," +
                ACTION_STATUS_SEQ		        +" INTEGER NOT NULL DEFAULT 0," +
                ACTION_FRIEND_PIN 			    +" VARCHAR(10)," +
                ACTION_MESSAGE_TYPE		        +" INTEGER NOT NULL DEFAULT 0,"+
                RECUSER_NAME			        +" VARCHAR(255)," +
                ACTION_FRIEND_NIC_NAME			+" VARCHAR(255)," +
                ACTION_CHANNEL_ID              	              + " TEXT,"+
                ACTION_STATUS_MSG               	          + " TEXT,"+
                ACTION_TIMESTAMP		       		          +" INTEGER NOT NULL DEFAULT 0," +
                IS_USER_LIKE              	    	          +" INTEGER NOT NULL DEFAULT 0," +
                IS_USER_COMMENT		                          +" INTEGER NOT NULL DEFAULT 0," +
                STATUS_COMMENT_COUNT               		  	  +" INTEGER NOT NULL DEFAULT 0," +
                STATUS_LIKE_COUNT		               		  + " INTEGER NOT NULL DEFAULT 0," +
                ACTION_STATUS_SEQI 		                      + " TEXT," +
                ACTION_MESSAGE                                + " TEXT," +
                IS_NEW_COMMENT              			      +" INTEGER NOT NULL DEFAULT 0," +
                IS_NEW_LIKE		                              +" INTEGER NOT NULL DEFAULT 0," +
                RECENT_UPDATE_LINK_URI_ID                     +" TEXT,"+
                RECENT_UPDATE_LINK_TITLE                      +" TEXT," +
                RECENT_UPDATE_LINK_DESC                       +" TEXT," +
                RECENT_UPDATE_LINK_THUMB_URI                  +" TEXT," +
                RECENT_UPDATE_LINK_URL                        +" TEXT," +
                RECENT_UPDATE_LINK_FULL_ORIGIN_URL            +" TEXT," +
                RECENT_UPDATE_LINK_AUTHOR                     +" TEXT," +
                "UNIQUE ("+ACTION_TIMESTAMP+"));");

        // SQL to create the indexes of the recent update table
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ RCU_TIME_IDX    		+ " ON " + RECENT_UPDATE_TABLE_NAME + "("+ACTION_TIMESTAMP + " DESC);");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ RECENT_UPDATE_IDX 	+ " ON " + RECENT_UPDATE_TABLE_NAME + "("+RECUSER_PIN + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ RECENT_UPDATE_ACTION_IDX 	+ " ON " + RECENT_UPDATE_TABLE_NAME + "("+ACTION_MESSAGE_TYPE + ");");
    }

    // buildIgnoredNicTable() creates the blacklist table for unwelcome NICs
    private void buildIgnoredNicTable(SQLiteDatabase db){
        // Creates the table of ignored NIC
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ IGNORED_NIC_TABLE_NAME +" (" +
                TABLE_ID_COLUMN		+" INTEGER PRIMARY KEY," +
                IGNORED_USERPIN     + " VARCHAR(10),"+
                IGNORED_NIC 		+" VARCHAR(255)," +
                IGNORED_TIMESTAMP	+" INTEGER NOT NULL DEFAULT 0,"+
                "UNIQUE ("+IGNORED_TIMESTAMP+"));");

        Log.d(TAG_DB_LOG, "IGNORED_NIC_TABLE_NAME created");
    }

    // Flags that the categories have to be rebuilt
    public void refreshCategory(){
        // MODE_PRIVATE file named by APP_PREFERENCE_KEY; the key matches the REBUILD_CATEGORY
        // constant, and commit writes synchronously before the upgrade continues.
        SharedPreferences loginPreference = mContext.getSharedPreferences(APP_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPreference.edit();
        editor.putInt("rebuild_category", 1);
        editor.commit();

    }

    // migrateAndBuildMessageTable() migrates format from the previous version of the table to the new version

    private void migrateAndBuildMessageTable(SQLiteDatabase db, int oldversion, int newversion){
        // Reads every row into memory, drops the table and its indexes, rebuilds the current
        // schema, then reinserts the copied columns; all other columns take their defaults.
        // Optional columns are copied only when getColumnIndex finds them, while sender,
        // recipient, type, timestamp, key, text, status and sequence must exist.
        Cursor c = db.query(MESSAGE_TABLE_NAME, null, null, null, null, null, null);

        ArrayList<ContentValues> list = new ArrayList<ContentValues>();

        int count = c.getCount();
        c.moveToFirst();

        int idx_sender_nic 		= c.getColumnIndex(SENDER_NAME);
        int idx_senderpin 		= c.getColumnIndex(SENDER_PIN);
        int idx_recipient 		= c.getColumnIndex(RECIPIENT_PIN);
        int idx_messagetype 	= c.getColumnIndex(MESSAGE_TYPE);
        int idx_timestamp 		= c.getColumnIndex(TIMESTAMP_COLUMN);
        int idx_convkey 		= c.getColumnIndex(CHANNEL_ID);
        int idx_message 		= c.getColumnIndex(MESSAGE_TEXT);
        int idx_deliverystatus	= c.getColumnIndex(DELIVERY_STATUS);
        int idx_sequence 		= c.getColumnIndex(SEQUENCE);
        int idx_imgthumburi 	= c.getColumnIndex(IMAGE_THUMBURI);
        int idx_imgpath			= c.getColumnIndex(IMAGE_PATH);
        int idx_voicepath		= c.getColumnIndex(VOICE_FILEPATH);
        int idx_objectsequence	= c.getColumnIndex(OBJECT_SEQUENCE);
        int idx_objectowner		= c.getColumnIndex(OBJECT_OWNER_PIN);
        int idx_object_comment  = c.getColumnIndex(OBJ_COMMENT_COUNT);
        int idx_link_uri        = c.getColumnIndex(LINK_URI);

        String itemname			= null;
        String imgthumburi= null;
        String imgpath = null;
        String voicepath = null;

        for (int i=0; i<count; i++)
        {
            c.moveToPosition(i);

            // Path values are read only when the column exists; otherwise they stay null for every
            // row.
            if (idx_imgthumburi >= 0) {
                imgthumburi	= c.getString(idx_imgthumburi);
            }
            if (idx_imgpath >= 0) {
                imgpath= c.getString(idx_imgpath);
            }
            if (idx_voicepath >= 0) {
                voicepath = c.getString(idx_voicepath);
            }

            ContentValues values = new ContentValues();
            String tmpstr = c.getString(idx_senderpin);
            values.put(SENDER_PIN, tmpstr);

            if (idx_sender_nic >= 0){
                // Need to read the NIC name
                itemname = c.getString(idx_sender_nic);
                values.put(SENDER_NAME, itemname);
            }

            tmpstr = c.getString(idx_recipient);
            values.put(RECIPIENT_PIN, tmpstr);

            int tmpint = c.getInt(idx_messagetype);
            values.put(MESSAGE_TYPE, tmpint);

            long tmplong = c.getLong(idx_timestamp);
            values.put(TIMESTAMP_COLUMN, tmplong);

            tmpstr = c.getString(idx_convkey);
            values.put(CHANNEL_ID, tmpstr);

            tmpstr = c.getString(idx_message);
            values.put(MESSAGE_TEXT, tmpstr);

            tmpint = c.getInt(idx_deliverystatus);
            values.put(DELIVERY_STATUS, tmpint);

            tmplong = c.getLong(idx_sequence);
            values.put(SEQUENCE, tmplong);

            values.put(IMAGE_THUMBURI, imgthumburi);

            values.put(IMAGE_PATH, imgpath);

            values.put(VOICE_FILEPATH, voicepath);

            if (idx_objectsequence >= 0) {
                tmplong = c.getLong(idx_objectsequence);
                values.put(OBJECT_SEQUENCE, tmplong);

            }
            if (idx_objectowner>= 0){
                tmpstr = c.getString(idx_objectowner);
                values.put(OBJECT_OWNER_PIN, tmpstr);
            }

            if (idx_object_comment >= 0){
                tmpstr = c.getString(idx_object_comment);
                values.put(OBJ_COMMENT_COUNT, tmpstr);
            }

            if (idx_link_uri >= 0){
                tmpstr = c.getString(idx_link_uri);
                values.put(LINK_URI, tmpstr);
            }

            list.add(values);
        }
        c.close();

        Log.d(TAG_DB_LOG, "DROPING OLD MESSAGE DB");
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);

        Log.d(TAG_DB_LOG, "DROPING OLD MESSAGE INDEXES");
        db.execSQL("DROP INDEX IF EXISTS " + CONVKEY_INDEX);
        db.execSQL("DROP INDEX IF EXISTS " + OBJECT_CONV_IDX);

        Log.d(TAG_DB_LOG, "CREATING NEW MESSAGE DB");
        buildMessageTable(db);

        count = list.size();
        for (int i=0; i<count; i++)
        {
            // Insert results are not checked, so rows sharing a timestamp lose all but the first
            // to the UNIQUE constraint.
            db.insert(MESSAGE_TABLE_NAME, null, list.get(i));
        }

        Log.d(TAG_DB_LOG, "Updating Message DB is Success");
    }

    /**
     * Rebuilds ignored_nic the same way as the messages migration: copy pin, name and timestamp
     * into memory, drop, create, reinsert; rows sharing a timestamp keep only the first.
     */
    private void migrateAndBuildIgnoredNicTable(SQLiteDatabase db, int oldversion, int newversion){

        Cursor c = db.query(IGNORED_NIC_TABLE_NAME, null, null, null, null, null, null);
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();

        int count = c.getCount();

        c.moveToFirst();

        int index_userpin   = c.getColumnIndex(IGNORED_USERPIN);
        int index_username  = c.getColumnIndex(IGNORED_USERNAME);
        int index_timestamp = c.getColumnIndex(IGNORED_TIMESTAMP);

        for (int i =0; i< count; i++){

            c.moveToPosition(i);

            ContentValues tmp_values = new ContentValues();
            tmp_values.put(IGNORED_USERPIN, c.getString(index_userpin));
            tmp_values.put(IGNORED_USERNAME, c.getString(index_username));
            tmp_values.put(IGNORED_TIMESTAMP, c.getString(index_timestamp));

            list.add(tmp_values);
        }

        c.close();


        Log.d(TAG_DB_LOG, "DROPING OLD IGNORED_NIC_TABLE_NAME DB");
        db.execSQL("DROP TABLE IF EXISTS " + IGNORED_NIC_TABLE_NAME);

        Log.d(TAG_DB_LOG, "CREATING NEW IGNORED_NIC_TABLE_NAME DB");
        buildIgnoredNicTable(db);

        int final_count = list.size();
        for (int i=0; i<final_count; i++)
        {
            db.insert(IGNORED_NIC_TABLE_NAME, null, list.get(i));
        }

        Log.d(TAG_DB_LOG, "Updating Ignored Nic is Success");

    }
}}
