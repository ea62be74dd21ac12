package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.bradera.channel.ChannelExecutor.MsgChannelType;
import com.bradera.util.Log;

/**
 * Query and bookkeeping helpers over the "messages", "recentupdates", "ignored_nic" and "svg_code"
 * tables. Every database method returns null, 0 or false when getDB() yields no database, so
 * callers must handle that as well as an empty cursor.
 */
public class CatfishDataStorage {

    private Context mContext;


    /**
     * Selects image paths from other senders' messages that are older than the retention period
     * stored under "dataOutOfDate" (1 = 3 days, 2 = 7, 3 = 15, 4 = 30). Any other value, including
     * a missing key, keeps the query but with the cutoff at 0, so only rows with timestamp <= 0
     * match.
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
            // A value saved under another type makes getInt throw. The key is then removed so
            // later reads get the default -1, and this call falls through to the default branch.
            dataOutOfDate = mPreferences.getInt("dataOutOfDate", -1);
        } catch (ClassCastException e) {
            mPreferences.edit().remove("dataOutOfDate").commit();
            Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
        }

        switch (dataOutOfDate) {
            case 1:
                // 3 days = 259,200,000 ms. This still fits in an int, so the int product is exact.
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
                // 15 days = 1,296,000,000 ms, still below Integer.MAX_VALUE (2,147,483,647).
                earlyTimeVal = nowval - (1000 * 60 * 60 * 24 * 15);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat DELETE CHAT: 15 days");
                removeToday = 1;
                break;
            case 4:
                // The long literal is required. 30 days = 2,592,000,000 ms exceeds the int range,
                // and an all-int product would wrap to a negative offset.
                earlyTimeVal = nowval - (1000L * 60 * 60 * 24 * 30);
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat DELETE CHAT: 30 days");
                removeToday = 1;
                break;
            default:
                Log.d("CatfishDataStorage", "getOutOfDateImagefileInChat TO DELETE CHAT: nothing");
                break;
        }

        // The user's own messages are excluded, so only received images are returned.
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
     * Same retention rule as the image query, but voice files from all senders are returned,
     * including the user's own.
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
     * Same retention rule as the image query, returning data file paths from other senders only.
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

        String queryString = "recipient != '" + CatfishService.getUserPIN() + "' AND deliverystatus" +
                " = 1";

        return mDB.query("messages", null, queryString,
                null, null, null, "_id");

    }

    /**
     * Matches every conversation whose key starts with inCONV_KEY, newest first. Any query
     * exception is logged and turned into a null return.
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
     * Matches on sequence alone, across all conversations, so several rows may come back.
     */
    public Cursor getSingleChatConversation(long inSEQ) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.query("messages", null,
                "sequence='" + inSEQ + "'",
                null, null, null, "_id");

    }

    public Cursor getSingleChatConversation(String inConv, long inSEQ) {

        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return null;

        return mDB.query("messages", null,
                "convkey = ?" + " AND sequence='" + inSEQ + "'",
                new String[]{String.valueOf(inConv)}, null, null, "_id");

    }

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
     * Rows are ordered by _id descending, so after moveToFirst the cursor sits on the most
     * recently inserted row. On an empty conversation moveToFirst fails and the cursor stays
     * before the first row, so callers must check before reading.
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
     * Returns the number of rows with this conversation key. The cursor is closed here, and no
     * matching row gives 0.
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
     * Only the user's own status entries are matched here, while the image query below matches
     * other senders.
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
     * Returns the sequences of broadcast video status messages in the given conversation.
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
     * Adds one to objcommentcount on the row identified by object_owner and object_sequence. If no
     * row matches, count stays 0 and the update touches nothing, so false is returned.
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

        // The stored count is read before the update. Both statements use the same selection so
        // they address the same row.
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

    public void increaseUnreadStatusCommentCount() {
        increaseUnreadStatusCommentCount(1);
    }

    /**
     * The offset is added to the stored value, so a negative offset lowers the counter. commit()
     * writes synchronously before returning.
     */
    public void increaseUnreadStatusCommentCount(int offset) {
        SharedPreferences mPrefs = mContext.getSharedPreferences("com.bradera.preference", 0);
        offset += mPrefs.getInt("filename_idx", 0);
        mPrefs.edit().putInt("filename_idx", offset).commit();
    }

    /**
     * True when the sender's pin has at least one row in ignored_nic.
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
     * Returns the recisusercomment value of the first STATUSUPDT row for this status sequence, or
     * 0 when there is none.
     */
    public int isMeComment(long inSEQ) {
        SQLiteDatabase mDB = getDB();
        if (mDB == null)
            return 0;

        Cursor c = mDB.rawQuery(
                "SELECT recisusercomment" +
                        " FROM recentupdates WHERE " +
                        "recstatseq = '" + inSEQ + "' AND " +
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
     * Looks up by recrecipient, not by a sequence column, and returns recisuserlike of the first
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
     * True when this sender already has at least one stored message of the welcome message data
     * type.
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
     * The sequence argument is matched against convkey. The log line omits the messagetype
     * condition that the query applies.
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
     * True only when a row exists and its "count" column can be read as an int. Any failure while
     * reading gives false.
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
     * Only the first row by _id is checked. A null msg means any row counts; otherwise its message
     * text must equal msg exactly.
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
     * The friend list blacklist flag is cleared before the delete, so it is reset even when no
     * ignored_nic row exists.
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
     * Removing the key makes later reads fall back to the default 0.
     */
    public void resetUnreadStatusCommentCount() {
        mContext.getSharedPreferences("com.bradera.preference", 0).edit().remove("filename_idx").commit();
    }

}
