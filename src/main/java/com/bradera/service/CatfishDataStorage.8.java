package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Writes to the "messages", "recentupdates" and "nic_profile" tables. Each update returns false
 * when getDB() yields null, and most return whether at least one row changed. Enum values are
 * stored by ordinal(), so reordering DeliveryStatus or MessageType constants would change the
 * meaning of rows already stored.
 */
public class CatfishDataStorage {

    private Context mContext;

    /**
     * Returns false only when the recipient is null or empty or there is no database. Once the
     * update is attempted it reports true even if no row matched or an exception was caught.
     */
    public boolean updateBCASTSentStatus(CatfishMessageObject aMsg) {
        if (aMsg.recipient == null)
            return false;
        if(aMsg.recipient.equals(""))
            return false;

        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        // Any exception skips setTransactionSuccessful(), so endTransaction() in the finally block
        // rolls the update back.
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put("deliverystatus", aMsg.deliverystatus.ordinal());

            String targetConvKey = aMsg.recipient;

            // For example, userpin "100" and recipient "200" give the key "100:200".
            String defaultConvKey = aMsg.userpin + ":" + targetConvKey;
            String convKey = (aMsg.conversation_key != null && !aMsg.conversation_key.equals(""))?(aMsg.conversation_key):(defaultConvKey);

            int affected_rows = 0;
            // Without an explicit conversation key the row is also narrowed by recipient. With
            // one, the key, sequence and message type alone select it.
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

        // The row count is only logged. Callers cannot tell a matched row from a miss.
        return true;
    }

    /**
     * Unlike the other BCAST updates this runs without a transaction. It only requires a non-null
     * recipient, and it returns true whether or not a row changed.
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
        // A null slink leaves the stored slink untouched rather than clearing it.
        if(aMsg.slink != null)
            values.put("slink", aMsg.slink);

        // The message text is only replaced for slink shares made at a comment. For every other
        // type the stored text is kept.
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
     * Same filter as updateBCASTSentStatusNSlinkWKey, but it writes only the delivery status and
     * runs inside a transaction.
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
     * Every row with this sequence is updated, whatever its conversation. When deliverystatus is
     * null no status is put.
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
     * Marks every message carrying this slink as downloaded. Returns true if at least one row
     * matched.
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
     * The slink stored on the row with this sequence decides the filter. If it is empty or absent,
     * the row is matched by sender or object owner. If it is set, the row is matched by
     * aMsg.slink, so the stored and passed slinks must agree for the update to land.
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
            // No row with this sequence still falls through to an update, which then also matches
            // nothing. nrowUpdate stays 0 and the method returns false.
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


    /**
     * The row is identified by sender, receive timestamp and sequence together. A mismatch in any
     * one of them means nothing is updated.
     */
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

        // link_uri_id holds the SHA1 of first_url when hashing succeeds, and first_url itself
        // otherwise. Lookups on this column must allow for both forms.
        ccv.put("link_uri_id", encryptedURIID);
        ccv.put("link_title", aMsg.title);
        ccv.put("link_description", aMsg.desc);
        ccv.put("link_image_thumb_uri", aMsg.imagethumb_uri);
        ccv.put("link_url", aMsg.data);
        ccv.put("link_full_origin_url", aMsg.first_url);
        ccv.put("link_author", aMsg.author);

        nrowUpdate = db.update("messages", ccv, "senderpin=? AND "
                + "timestamp" + "=" + aMsg.rcvtimestamp + " AND "
                + "sequence" + "=" + aMsg.sequence , new String[]{String.valueOf(aMsg.senderpin)});

        Log.d("CatfishDataStorage",">>> updateLinkPreviewForMessageAndComment:"+nrowUpdate+" " + aMsg.senderpin + " " + aMsg.rcvtimestamp + " " + aMsg.sequence);

        return nrowUpdate <= 0 ? false : true;
    }

    /**
     * The same preview fields as updateLinkPreviewForMessageAndComment, written to the
     * "recentupdates" row whose recipient is the object owner and whose timestamp is the receive
     * timestamp.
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
     * Nothing is written unless the sender is a friend.
     */
    public boolean updateMessageDeliveryStatus(CatfishMessageObject aMsg) {
        FriendListDataStorage fLDS = new FriendListDataStorage(mContext);
        if(!fLDS.isSenderAFriend(aMsg))
            return false;

        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;
        // Only a null conversation key falls back to "userpin:senderpin". An empty key is used as
        // it stands.
        String convKey = (aMsg.conversation_key != null)?(aMsg.conversation_key):(aMsg.userpin + ":" + aMsg.senderpin);

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());
        // The sequence is compared against both sequence and timestamp, so only rows that store
        // the same value in both columns match. A row already READ keeps that status, since READ
        // rows are excluded.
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
     * Rejects an empty or null path or sender, and a sequence of 0.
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
                // datatype is only overwritten when the caller asks for it, and then takes the
                // file type code from the path.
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
     * Updates every row with this sequence, across all conversations.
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

    public boolean updateMessageSentStatus(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        // The key is always built as "userpin:recipient", for example "100:200". Any
        // conversation_key on the message is ignored.
        String convKey = aMsg.userpin + ":" + aMsg.recipient;
        if (db == null)
            return false;

        Log.d("CatfishDataStorage", "ConvKey: " + convKey + "\nSequence: " + String.valueOf(aMsg.sequence));

        ContentValues values = new ContentValues();
        values.put("deliverystatus", aMsg.deliverystatus.ordinal());

        int affected_rows;
        // SENT only moves a row that is still QUEUEING, so a row that has advanced past QUEUEING
        // is not pushed back to SENT. Every other status is written regardless of the current one.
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

    public boolean updateMessageSentStatusNMessage(CatfishMessageObject aMsg) {
        Log.d("CatfishDataStorage", "-------------------------------------------- updateMessageSentStatusNMessage");
        SQLiteDatabase db = this.getDB();
        // Uses the same key and filter as the default branch of updateMessageSentStatus. It
        // additionally stores slink and message when they are non-null.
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

        // This only logs an approximation of the WHERE clause with the values inlined. The update
        // above uses bound arguments.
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

    public boolean updateMessageSentStatusWConvkey(CatfishMessageObject aMsg, String convKey) {
        SQLiteDatabase db = this.getDB();

        if (db == null)
            return false;

        // An explicit convKey argument takes precedence over the message's own conversation key.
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
     * Like updateMessageSentStatusWConvkey with no explicit key. The message's conversation_key is
     * always used.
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

    public boolean updateMessageToInsertSlink(CatfishMessageObject aMsg) {
        SQLiteDatabase db = this.getDB();
        if (db == null)
            return false;

        ContentValues values = new ContentValues();
        if(aMsg.slink != null)
            values.put("slink", aMsg.slink);

        // Matches the sender's own message, with senderpin equal to userpin, and requires
        // timestamp to equal sequence as in the sent-status updates.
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
     * The profile row is keyed by nic equal to the recipient. aMsg.data is stored as the profile
     * tag.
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

}
