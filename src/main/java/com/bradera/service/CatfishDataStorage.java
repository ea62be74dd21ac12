package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;

/**
 * Local SQLite storage: database name, table and column names, and helpers
 * that build message values and read recent-update data.
 */
public class CatfishDataStorage {

	private static final String TAG = "CatfishDataStorage";
	
	/**
	 * File name of the database; a different value opens a different file and existing data is not
	 * found.
	 */
	public static final String DATABASE_NAME = "catfish.db";

	/**
	 * These strings are table, column and index names in the database file; changing a value stops
	 * existing rows and indexes from being found unless they are migrated.
	 */
	public static final String MESSAGES_TABLE_NAME = "messages";
	public static final String NICMESSAGE_TABLE_NAME = "nicmessages";

	public static final String IGNORED_NIC_TABLE_NAME = "ignored_nic";
	public static final String SVG_CODE_TABLE_NAME = "svg_code";
	
	public static final String NIC_PROFILE_CACHE_TABLE_NAME = "nic_profile";
	
	public static final int NIC_PROFILE_MAX_CACHE = 10;
	public static final String TIMESTAMP_IDX = "timestamp_idx";
	public static final String FRIENDNAME_IDX = "friendname_idx";	
	public static final String FILENAME = "filename";
	public static final String FILENAME_IDX = "filename_idx";
	public static final String CODE_IDX = "code_idx";
	public static final String CONVERSATION_KEY_IDX = "convkey_idx";
	public static final String CONVERSATION_KEY_SEQUENCE_IDX = "convkey_sequence_idx";
	public static final String CONVERSATION_KEY_OBJECTSEQ_IDX = "convkey_objectseq_idx";	
	public static final String GROUPID = "groupid";
	public static final String GROUPNAME = "groupname";
	public static final String GROUPOWNER = "groupowner";
	public static final String REPO = "repo";
	public static final String REPO_IDX = "repo_idx";
	public static final String LASTACTIVITY = "lastactivity";
	public static final String LASTCHATACTIVITY = "lastchatactivity";
	public static final String LASTSTATUSUPDATE = "laststatusupdate";
	public static final String LASTACTIVITY_IDX = "last_activity_idx";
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
	/**
	 * Same string as the STATUS and NIC_STATUS column names, but this one names a table.
	 */
	public static final String STATUSCOMMENT_TABLE_NAME = "status";

	public static final String NIC_NAME = "name";
	public static final String NIC_NIC = "nic";
	/**
	 * Same string as TIMESTAMP.
	 */
	public static final String NIC_TIMESTAMP = "timestamp";
	
	public static final String NIC_STATUS = "status";

	public static final String USERSET_FRIENDPROFILE = "usersetfriendprofile";
	public static final String USERPROFILE = "userprofile";
	
	
	public static final String ICONID = "iconid";
	
	public static final String INVITATION = "invitation";
	public static final String INVITEBY = "inviteby"; 
	public static final String INVITERNAME = "invitername";
	public static final String INVITATIONMESSAGE = "invitationmsg"; 
	public static final String IGNOREPOOL = "ignorepool";
	
	public static final String OBJECTOWNERPIN = "objownerpin";
	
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
    public static final String CODE = "code";
    public static final String USERNAME = "username";
    public static final String TITLE = "title";
    public static final String USERPIN = "userpin";
    public static final String PREFERENCE_NAME = "com.bradera.preference";
    /**
     * Same string as FILENAME_IDX.
     */
    public static final String PREF_NAME_UNREAD_STATUS_COMMENT = "filename_idx";
    public static final String FRIENDLISTREQUEST_IDX = "friendlistrequest_idx";
    public static final String HAVEUNREADSTATCOMM = "hvunreadstatcomm";
    public static final String STREAMTHUMBNAILDOWNLOAD = "streamthumbnail";
    public static final String PROGRESS = "progress";
    public static final String ATTACHMENT_FILE_SIZE = "attachmentfilesize";
    public static final String OBJECTSEQUENCE = "objectsequence";
    public static final String FILE_PATH = "filePath";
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
    
    
    public static final String PHOTOFILENAME = "photofilename";
    public static final String PHOTOAVAILABLE = "photoavailable";
    public static final String REBUILD_CATEGORY = "rebuild_category";
    
    public static final String STICKERPLAYED = "stickerplayed";
    public static final String TYPE = "type";
    public static final String FOLLOW = "follow";
    
    public static final String RECENT_SEQUENCE = "recsequence";
    public static final String RECENT_TIMESTAMP = "rectimestamp";
    public static final String RECENT_MESSAGE = "recmessage";
    public static final String RECENT_ACTION = "recaction";
    public static final String RECENT_ACTION_CODE = "recactioncode";
    public static final String RECENT_USERPIN = "recuserpin";
    public static final String RECENT_USER_NAME = "recusername";
    public static final String RECENT_STATUS_COUNT = "recstatcount";
    public static final String RECENT_STATUS = "recstatus";
    /**
     * Not the same column as RECENT_STATUS_SEQ: the names are close but the strings differ.
     */
    public static final String RECENT_STATUSSEQ = "recstatusseq";
    
    // Recent updates columns
    public static final String RECENT_STATUS_SEQ = "recstatseq";
    public static final String RECENT_LIKE_COUNT = "reclikecount";
    public static final String RECENT_OBJECTSEQUENCE = "recobject";
    public static final String RECENT_IS_USER_COMMENT = "recisusercomment";
    public static final String RECENT_IS_USER_LIKE = "recisuserlike";
    public static final String RECENT_RECIPIENT = "recrecipient";
    public static final String RECENT_RECIPIENT_NAME = "recrecipientname";
    
    public static final String RECENT_NEW_LIKE = "recnewlike";
    public static final String RECENT_NEW_COMMENT = "recnewcomment";
    
    // Link preview columns
    public static final String RECENT_LINK_URI_ID = "rec_link_uri_id";
    public static final String RECENT_LINK_TITLE = "rec_link_title";
    /**
     * The stored column name is spelled exactly as written here, and existing data depends on that
     * spelling.
     */
    public static final String RECENT_LINK_DESCRIPTION = "rec_link_decription";
    public static final String RECENT_LINK_THUMBURI = "rec_link_thumburi";
    public static final String RECENT_LINK_URL = "rec_link_url";
    public static final String RECENT_LINK_AUTHOR = "rec_link_author";
    
    public static final String RECENTUPDATES_TABLE_NAME = "recentupdates";
    public static final String RECENTUPDATES_FRD_IDX = "rcu_frd_idx";
    public static final String RECENTUPDATES_ACTION_IDX = "rcu_action_idx";
    
    public static final String FORWARDTYPE = "forwardtype";
    
    public static final String FIZZLINK_FILE_PATH = "fizzlinkfilepath";
    public static final String FIZZLINK_FILE_NAME = "fizzlinkfilename";
    public static final String FIZZLINK_DESC = "fizzlinkdesc";
    public static final String FIZZLINK_DATA_TYPE = "fizzlinkdatatype";
    public static final String FIZZLINK_SENDER_PIN = "fizzlinksenderpin";
    public static final String FIZZLINK_SENDER_NAME = "fizzlinksendername";
    public static final String FIZZLINK_DOWNLOADED = "fizzlinkdownloaded";
    public static final String FIZZLINK_DATA_SIZE = "fizzlinkdatasize";
    public static final int FIZZLINK_MAX_CHACE = 20;
    public static final String QUOTE_MESSAGE = "quotemessage";
    public static final String QUOTE_SENDER_NAME = "quotesendername";
    public static final String QUOTE_SENDER_NIC = "quotesendernic";
    
    /**
     * Shared by every instance of this class.
     */
    private static SQLiteDatabase mCatfishDataStorageDB;
    private Context mContext;
    private static DatabaseHelper mDBHelper;
    
    public static final String OBJECT_COMMENT_TABLE_NAME = "object_comment";
    public static final String UPLOAD_DOWNLOAD_TABLE_NAME = "upload_download";
    
    // User group tables
    public static final String USERGROUP_MEMBERS_TABLE_NAME = "usergroup_member";
    public static final String USERGROUP_TABLE_NAME = "usergroups";
    public static final String USERGROUP_LASTACTIVITY_IDX = "usergroup_last_activity_idx";
    public static final String MEMBERNAME = "membername";
    public static final String MEMBERPIN = "memberpin";
    
    public CatfishDataStorage(Context context)
    {
    	
    	// The helper is static, so only the first context builds it and later instances reuse it;
    	// mContext is still set for each instance.
    	if (mDBHelper == null) 
    	{
    		Log.d(TAG, "Create new DB Helper");
    		mDBHelper = new CatfishDataStorage.DatabaseHelper(context);
    	}
    	mContext = context;
    	
    }

    
    /**
     * Builds one ContentValues per message, in the same order and with the same length as the
     * input array.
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
    		// Stored as the enum ordinal, so reordering MessageType constants changes the meaning
    		// of rows already saved; messagetype must not be null.
    		initialValues.put(MESSAGETYPE,msgObj.messagetype.ordinal());
            initialValues.put(TIMESTAMP, msgObj.rcvtimestamp);
            String convKey = msgObj.conversation_key; 
            // A missing conversation key falls back to sender pin, a colon, then recipient, so
            // sender "A1" and recipient "B2" give "A1:B2"; swapping the two gives a different key.
            if (convKey == null) convKey = msgObj.userpin + ":" + msgObj.recipient;
            // Sticker sizes are written only when positive; zero or negative leaves those columns
            // out of the values.
            if (msgObj.stickerheight > 0) initialValues.put(STICKERSIZEHEIGHT, msgObj.stickerheight);
            if (msgObj.stickerwidth > 0) initialValues.put(STICKERSIZEWIDTH, msgObj.stickerwidth);
            initialValues.put(CONVERSATION_KEY, convKey);
            initialValues.put(MESSAGE, msgObj.message);

            // This runs after MESSAGE is first put, so a non-empty alias replaces the stored text;
            // with no alias or an empty one, the raw message stays.
            if (msgObj.messagetype == CatfishRESTAPI.MessageType.QUOTE) {
                // The friend id comes from the "id" value in the message text.
                String friendAlias = new FriendListDataStorage(mContext).getFriendAlias(QuoteUtils.getValueFromKey("id", msgObj.message)); //use message instead of quote
                if (friendAlias != null && !friendAlias.isEmpty()) {
                    initialValues.put(MESSAGE, QuoteUtils.replaceQuotedJSONWithAppendData(msgObj.message, friendAlias));
                }
            }
            // Also stored as an ordinal, read back through values() in friendLastMessageBuilder,
            // so the enum order must stay fixed and deliverystatus must not be null.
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
    
    
    private boolean deleteRecentUpdateBySenderPin(SQLiteDatabase db, String senderPin, int actionCode) {
        // The action code is an int joined into the SQL text, while the pin is bound as an
        // argument; String.valueOf turns a null pin into the text "null".
        long ret = db.delete(RECENTUPDATES_TABLE_NAME, RECENT_USERPIN + " = ? AND " + RECENT_ACTION_CODE + " = " + actionCode,
                new String[] { String.valueOf(senderPin) });
        // Matching no rows counts as a failure, is logged, and makes the method return false.
        if (ret <= 0 ) {
            Log.e(TAG, "---DATASTORAGE: FAIL TO DELETE " + senderPin + "actioncode: " + actionCode +  " in recentupdate");
        }
        return (ret > 0);
    }
    
    
    public static CatfishMessageObject friendLastMessageBuilder(Cursor cursor) {
    	CatfishMessageObject message = new CatfishMessageObject();
        // The cursor must carry every column looked up here.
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

        // Positions the cursor itself and reads only the first row; the cursor is left open and
        // closing it stays with the caller.
        cursor.moveToFirst();
        message.sequence = cursor.getLong(sequenceColumn);
        message.rcvtimestamp = cursor.getLong(timestampColumn);
        message.message = cursor.getString(messageColumn);
        // The stored integer indexes values() directly, so it must be a valid ordinal of
        // MessageDeliveryStatus.
        message.deliverystatus = CatfishRESTAPI.MessageDeliveryStatus.values()[cursor.getInt(deliverystatusColumn)];
        message.type = cursor.getInt(typeColumn);
        // if there is no data file path, fall back to the image path, then the voice path
        message.datafile_path = cursor.getString(datafilepathColumn);
        // The attachment file size column is read into data_sequence.
        message.data_sequence = cursor.getLong(attachmentFileSize);
        message.datatype = cursor.getInt(datatypeColunm);
        
        if (message.datafile_path == null || message.datafile_path.isEmpty()) {
        	message.datafile_path = cursor.getString(imagepathColumn);
        }
        if (message.datafile_path == null || message.datafile_path.isEmpty()) {
        	message.datafile_path = cursor.getString(voicePathColumn);
        }
        
        return message;
    }
    

    
    private long getSelfUpdateTimeStamp() {
    	long timeStamp = 0;

        SQLiteDatabase db = getDB();
        if (db == null) {
            // A return of 0 covers an unavailable database, no matching row, and a stored 0 alike.
            return 0;
        }
        // The action code is an int joined into the SQL text; with no ORDER BY, if several rows
        // match, whichever comes first is used.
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
    
    private long getUpdateTimeStamp(String userPin) {
    	long timeStamp = 0;
        SQLiteDatabase db = getDB();
        if (db == null) {
            return 0;
        }
        // Matches on the recipient column, not the user pin column, together with the
        // status-update action code; the pin is bound as an argument.
        String query = "SELECT " +  RECENT_TIMESTAMP + " FROM " + RECENTUPDATES_TABLE_NAME
                + " WHERE " + RECENT_RECIPIENT + " = ? AND " +
                RECENT_ACTION_CODE + " = " + CatfishService.UpdateRecent.STATUSUPDT.ordinal();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(userPin) });

        if (cursor.moveToFirst() == false) {
            cursor.close();
            // With no matching row the result is 0, the same as for an unavailable database.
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
     * Copies link preview columns from the first matching recent-update row into initialValues, so
     * a later write of those values keeps the existing preview; when no row matches, initialValues
     * is left unchanged.
     */
    private void saveAvailableLinkPreviewRecentUpdates(SQLiteDatabase db, ContentValues initialValues, String nameDiscArgs) {


        // The selection is used as a raw WHERE clause with no bound arguments, so the caller must
        // build any values into it.
        Cursor cusorAvailableIntentPreviewLink = db.
                query(RECENTUPDATES_TABLE_NAME, null, nameDiscArgs, null, null, null, null);
        cusorAvailableIntentPreviewLink.moveToFirst();
        if ( cusorAvailableIntentPreviewLink.moveToFirst()) {

            int thumburiColumn = cusorAvailableIntentPreviewLink.getColumnIndex(RECENT_LINK_URI_ID);
            // Each preview column is copied only when the query result contains it; a stored null
            // is copied as null.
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


}
