package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * Opens and upgrades catfish.db, the main database. It creates the message, status, comment,
 * group, recent update, svg, ignored NIC and NIC profile tables. On upgrade, it moves the friend
 * list, request, profile and fizzlink tables into their own databases.
 */
class CatfishDataStorage$DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "catfish.db";    // The main database
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. A new install
     * goes only through onCreate and never through onUpgrade, so every column added in an upgrade
     * block must also be in the matching build method.
     */
    private static final int DATABASE_VERSION = 107;             // Database version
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
    /**
     * These names are used only by the upgrade steps that copy rows into the separate databases
     * and drop the local tables. No builder in this class creates them.
     */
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
    /**
     * Same column name as IGNORED_USERNAME. The ignored NIC table has one username column, created
     * through this constant and read through the other.
     */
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
     * Keeps the context for refreshCategory and for the storage helpers used by the separate
     * steps. Per SQLiteOpenHelper, no database file is opened until a database is first requested.
     */
    public CatfishDataStorage$DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only for a new database file, and onUpgrade is not called then. It creates every table
     * this file keeps in its current layout. The fizzlink, friend list, request friend and user
     * profile tables are not created here, since they live in their own databases.
     */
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

    /**
     * SQLiteOpenHelper calls this inside a transaction, with the stored version and
     * DATABASE_VERSION. The work comes in three passes, in this order: per-version column
     * additions, one range branch, then the moves into the separate databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // The "<=" blocks below are independent ifs, not else-ifs, so an old database runs every
        // block from its own version up. For example, from 103 the blocks for 106, 105, 104 and
        // 103 all run, and the 102 block does not. From 98, all nine blocks from 98 to 106 run. A
        // new DATABASE_VERSION needs a new block at the top keyed on the previous version.
        Log.d(TAG_DB_LOG, "... Upgrade DB from version: " + oldVersion +" to version: " + newVersion);

        // ver106: add link_full_origin_url column in messages and recent update tables
        if (oldVersion<= 106) {
            db.execSQL ("ALTER TABLE messages ADD COLUMN link_full_origin_url TEXT;");
            db.execSQL("ALTER TABLE recentupdates ADD COLUMN rec_link_full_origin_url TEXT;");
        }

        // ver105: add these three columns in messages table
        if (oldVersion<= 105) {
            // SQLite allows ADD COLUMN with NOT NULL only when a non-null default is given. Every
            // existing row gets 0 in each of these columns.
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


        // Exactly one branch of this chain runs: the first whose lower bound oldVersion meets. So
        // each branch must do all the work its range needs, with no help from the branches below
        // it. For example, from 90 only the ">= 90" branch runs, not the 89 or 88 ones. Starting
        // at 97 or above only logs here.
        if (oldVersion >= 97) {
            Log.d(TAG_DB_LOG, "olversion is >= 97.");
        } else if (oldVersion >= 94) {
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
            // A query with no projection returns every column of the current layout, and
            // getColumnIndex gives -1 for a name that is not in it. This tells whether the column
            // exists even when the table has no rows. ALTER TABLE ADD COLUMN on a name that
            // already exists throws, so the ALTER runs only on -1.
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
            // Same existence check as in the branch above, for two columns; each is added only
            // when its index is -1.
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
            // From 74 through 81, the messages table is rebuilt in full by
            // migrateAndBuildMessageTable. The fizzlink, quote and attachment columns added one by
            // one in the branches above already come from buildMessageTable here.
            migrateAndBuildMessageTable(db, oldVersion, newVersion);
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
            // refreshCategory is called only by the branches for starts from 24 through 61. Starts
            // at 62 or above, or below 24, leave the rebuild flag untouched.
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

            // Both group tables were dropped just above, so they come back empty. No group or
            // member rows survive from a start version in this range.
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

        // These run after the version chain and are independent ifs, so each start version gets
        // every separation it has not had yet. For example, from 79 the friend list step is
        // skipped, while the request friend, user profile and fizzlink steps all run. From 81 only
        // the fizzlink step runs.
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
            db.execSQL("ALTER TABLE messages ADD COLUMN datatype INTEGER NOT NULL DEFAULT 0;");
        }
        Log.d(TAG_DB_LOG, "Upgrade DB from version: " + String.valueOf(oldVersion) +" to version: " + String.valueOf(newVersion) + " Finish");
    }

    private void separateFizzlinkDatabase(SQLiteDatabase db, int oldVersion, int newVersion){
        // ATTACH cannot run while a transaction is open, and SQLiteOpenHelper calls onUpgrade
        // inside one. So the current transaction is ended here, and a new one is begun at the end
        // of this method, leaving one open for the helper to close after onUpgrade returns.
        db.endTransaction();
        try {
            FizzlinkDataStorage fds = new FizzlinkDataStorage(mContext);
            String path = fds.getDB().getPath();
            // Every separate step attaches under the same alias FDB and detaches it on success, so
            // the next step can take the same name again.
            db.execSQL("ATTACH DATABASE \'" +path+"\' As \'FDB\'");

            // INSERT ... SELECT * copies by column position, not by name, so the table in FDB must
            // have the same number and order of columns as the local one. The local table is
            // dropped only after its copy succeeds. If the INSERT throws, control jumps to the
            // catch and the DROP is skipped, so the local rows stay.
            db.execSQL("INSERT INTO FDB." + UPLOAD_FIZZLINK_TABLE_NAME + " SELECT * FROM " + UPLOAD_FIZZLINK_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + UPLOAD_FIZZLINK_TABLE_NAME);

            db.execSQL("INSERT INTO FDB." + DOWNLOAD_FIZZLINK_TABLE_NAME + " SELECT * FROM " + DOWNLOAD_FIZZLINK_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_FIZZLINK_TABLE_NAME);

            db.execSQL("DETACH DATABASE FDB");
        } catch (Exception e){
        }
        // Reopens a transaction so the helper's own endTransaction after onUpgrade still has one
        // to close. This line runs whether or not the copy above succeeded.
        db.beginTransaction();
    }



    private void separateFriendListDatabase(SQLiteDatabase db, int oldVersion, int newVersion){
        // Ended for the same reason as in separateFizzlinkDatabase: the ATTACH below cannot run
        // inside the transaction that onUpgrade was called in.
        db.endTransaction();
        try {
            // protocol to separate the friend list from the main database
            db.execSQL("ALTER TABLE friendlist ADD COLUMN statusupdatemark INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE friendlist ADD COLUMN photoupdatemark INTEGER NOT NULL DEFAULT 0;");

            // The two columns added just above exist before the copy, so they are included in the
            // SELECT * rows sent to FDB.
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

    private void separateRequestFriendDatabase (SQLiteDatabase db, int oldVersion, int newVersion){
        // Ends the onUpgrade transaction so the ATTACH below can run; it is reopened at the end of
        // the method.
        db.endTransaction();

        try {
            FriendListDataStorage fds = new FriendListDataStorage(mContext);
            String path = fds.getDB().getPath();
            // Request friend rows, user profile rows and friend list rows all go to the same
            // FriendListDataStorage file under the alias FDB.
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

    private void separateUserProfileDatabase (SQLiteDatabase db, int oldVersion, int newVersion){
        // Ends the onUpgrade transaction so the ATTACH below can run; it is reopened at the end of
        // the method.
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

    private void separateStatusCommentMessage(SQLiteDatabase db, int oldVersion, int newVersion){

        db.execSQL("INSERT INTO " + STATUS_TABLE_NAME + " SELECT * FROM " + MESSAGE_TABLE_NAME + " WHERE " + CHANNEL_ID + " LIKE \'sc:%\' ");
        db.delete(MESSAGE_TABLE_NAME, CHANNEL_ID + " LIKE \'sc:%\' ", null);

    }

    /**
     * Creates the messages table in the newest layout. onCreate relies on it holding every column
     * the upgrade steps add. Timestamp is UNIQUE, so it works as the identity of a message: two
     * messages with the same timestamp cannot both be stored. IF NOT EXISTS leaves an existing
     * table untouched, with whatever columns it already has.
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
        // Index names are global to a SQLite database, and these two reuse the names given to the
        // messages indexes. With IF NOT EXISTS, the statement does nothing when an index of that
        // name is already present on any table.
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ CONVKEY_INDEX 	+ " ON " + OBJECT_COMMENT_TABLE_NAME + "(" + COM_CONVKEY +");");
        // Create index on conversation key and sequence
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ OBJECT_CONV_IDX	+ " ON " + OBJECT_COMMENT_TABLE_NAME + "(" + COM_CONVKEY + "," + COM_SEQUENCE + ");");
    }

    /**
     * The status channel table holds a subset of the messages columns and is also unique on
     * timestamp.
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
        // These are the same index names as on the messages and comment tables, under the same IF
        // NOT EXISTS rule.
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ CONVKEY_INDEX 	+ " ON " + STATUS_TABLE_NAME + "(" + CHANNEL_ID +");");
        db.execSQL("CREATE INDEX IF NOT EXISTS "+ OBJECT_CONV_IDX	+ " ON " + STATUS_TABLE_NAME + "(" + CHANNEL_ID + "," + SEQUENCE + ");");
    }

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
     * Already includes the nic_username and profiletag columns that the version 101 step adds with
     * ALTER, so a table created here needs no ALTER.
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
     * The member table has no unique constraint, so the same member pin can appear more than once
     * in a group unless the writer prevents it.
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
     * Unique on groupid, so there is at most one row per group. The last-activity index is
     * descending, for newest-first lookups.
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
     * The svg table has no unique constraint. Three separate descending indexes serve lookup by
     * code, by repo or by filename.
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

    /**
     * No rows are carried over: the table is dropped and created again empty, so every path that
     * calls this loses its recent updates. The action code index is not named here, because
     * dropping the table removes all of its indexes.
     */
    private void buildAndMigrateReceUpdatesTable(SQLiteDatabase db){
        // Drop the recent update table and its indexes, then create it again
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_UPDATE_TABLE_NAME);
        db.execSQL("DROP INDEX IF EXISTS " + RCU_TIME_IDX);
        db.execSQL("DROP INDEX IF EXISTS " + RECENT_UPDATE_IDX);
        buildRecentUpdatesTable(db);
    }

    /**
     * Creates the recent update table. Unique on rectimestamp, so there is at most one recent
     * update per timestamp. The descending rectimestamp index serves lookups and ordering by time;
     * the other two serve lookups by user pin and by action code.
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
        // APP_PREFERENCE_KEY names the preferences file; MODE_PRIVATE keeps it to this app.
        SharedPreferences loginPreference = mContext.getSharedPreferences(APP_PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPreference.edit();
        editor.putInt("rebuild_category", 1);
        // commit writes synchronously, so the flag is on disk before the upgrade continues. It is
        // set to 1 here and never cleared in this class.
        editor.commit();

    }

    // migrateAndBuildMessageTable() migrates format from the previous version of the table to the new version

    private void migrateAndBuildMessageTable(SQLiteDatabase db, int oldversion, int newversion){
        // Rebuilds the messages table in the current layout and carries over only the columns read
        // below. Every other column of the new layout takes its default. All old rows are held in
        // memory between the drop and the re-insert. An empty table gives a count of 0, so the
        // loops do nothing and the table is just rebuilt empty.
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

            // The three path columns are optional in older layouts. Each index is fixed for the
            // whole cursor, so a value is either read for every row or stays null for every row;
            // no value carries over from a previous row.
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
            // These eight columns are read with no index check, so every layout this runs on must
            // have senderpin, recipient, messagetype, timestamp, convkey, message, deliverystatus
            // and sequence. A missing one gives index -1 and the read throws.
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
                // The count is read and stored as text. The INTEGER column of the new table stores
                // a numeric string as an integer, through SQLite type affinity.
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
        // All rows are read into the list and the cursor is closed before the drop, because the
        // new table reuses the same name and the old data is gone once this runs.
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);

        Log.d(TAG_DB_LOG, "DROPING OLD MESSAGE INDEXES");
        // In SQLite, dropping a table also drops the indexes on it. So when these indexes belonged
        // to the messages table, both statements find nothing to drop.
        db.execSQL("DROP INDEX IF EXISTS " + CONVKEY_INDEX);
        db.execSQL("DROP INDEX IF EXISTS " + OBJECT_CONV_IDX);

        Log.d(TAG_DB_LOG, "CREATING NEW MESSAGE DB");
        buildMessageTable(db);

        count = list.size();
        for (int i=0; i<count; i++)
        {
            // The new table keeps UNIQUE(timestamp). SQLiteDatabase.insert returns -1 instead of
            // throwing when a constraint fails, so of two rows with the same timestamp only the
            // first is kept, and the migration goes on.
            db.insert(MESSAGE_TABLE_NAME, null, list.get(i));
        }

        Log.d(TAG_DB_LOG, "Updating Message DB is Success");
    }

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
}
