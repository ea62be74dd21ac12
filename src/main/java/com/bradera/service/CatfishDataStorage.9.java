package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.bradera.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes field updates for stored messages, comments and related rows into SQLite. Each boolean
 * method returns false when getDB() gives null and true only when at least one row changed.
 */
public class CatfishDataStorage
{
    private Context mContext;

    /**
     * Matches on convkey, sequence and recipient, and also on timestamp equal to the sequence
     * value. Rows whose timestamp differs from their sequence are not touched.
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

        // String.valueOf turns a null key into the text "null", which only matches rows stored
        // with that literal.
        int rcnt = db.update("object_comment", vals, "convkey = ? AND sequence = "+String.valueOf(commObj.sequence)+" AND recipient = ? AND timestamp = "+String.valueOf(commObj.sequence),
                new String[] { String.valueOf(commObj.conversation_key), String.valueOf(commObj.recipient) });
        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * Only non-null fields are written, and an empty message is skipped too, so the stored text is
     * kept. If nothing is set, vals is empty and SQLiteDatabase.update throws
     * IllegalArgumentException.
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

    public boolean updateRecipientNameBlockList(CatfishMessageObject obj)
    {
        boolean ret = false;
        SQLiteDatabase db = getDB();

        if (db == null)
            return ret;

        ContentValues vals = new ContentValues();
        vals.put("username", obj.recipientname);

        // The timestamp column is compared with the sequence as a quoted string.
        String where = "userpin=? and timestamp='"+obj.sequence+"'";
        Log.d("CatfishDataStorage", "selection "+where);
        int rcnt = db.update("ignored_nic", vals, where, new String[] { String.valueOf(obj.recipient) });

        Log.d("CatfishDataStorage", "--- recipient name updated ---"+rcnt);

        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * obj.message must hold a JSON object. Its recipientname key is replaced and the whole text
     * rewritten. Any parse or database failure is caught, nothing is written and false is
     * returned.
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

        // Built as "userpin:recipient", e.g. pins 100 and 200 give "100:200". Rows stored under
        // any other form of key are not found.
        ConvKey = messageObj.userpin+":"+messageObj.recipient;

        Log.d("CatfishDataStorage", "ConvKey: "+ConvKey+"\nSequence: "+String.valueOf(messageObj.sequence));

        ContentValues vals = new ContentValues();

        if(messageObj.deliverystatus.ordinal() != 0)
            vals.put("deliverystatus", messageObj.deliverystatus.ordinal());

        vals.put("message", messageObj.message);

        int rcnt = db.update("messages", vals, "convkey = ? AND sequence = "+String.valueOf(messageObj.sequence)+" AND recipient = ? AND timestamp = "+String.valueOf(messageObj.sequence),
                new String[] { ConvKey, String.valueOf(messageObj.recipient) });
        if(rcnt > 0) ret = true;

        return ret;
    }

    /**
     * No null check on db. Null fields are skipped so stored values stay. Every row sharing this
     * sequence is updated, whatever its conversation.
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

        if(type.compareTo("image")==0){

            vals.put("senderpin", obj.senderpin);
            vals.put("sendername", obj.sendername);
            // recipient takes the local userpin and timestamp the receive time, not the send time.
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

        // slink is pasted inside quotes in the where clause. Letters and digits only keep quotes
        // and other SQL characters out of the literal. Null, empty or other input returns false
        // without touching the database.
        if(!slink.matches("[a-zA-Z0-9]+"))
            return false;

        ContentValues values = new ContentValues();
        values.put("streamthumbnail", status);

        int rcnt = db.update("messages", values, "slink = '"+slink+"'", null);
        Log.d("CatfishDataStorage", "thumbnail update :"+slink+" status : "+status + " "+rcnt);
        if(rcnt > 0) ret = true;
        return ret;
    }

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
     * The three updates run in one transaction. Any exception skips setTransactionSuccessful, so
     * all of them roll back together.
     */
    public boolean updateSuggestChat(String userPin, String recipient)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        db.beginTransaction();
        try {
            // Suggested conversations are stored under "nm:" plus this key, e.g. "nm:100:200", and
            // move to "100:200".
            String convKey = userPin+":"+recipient;


//            Mark the user's own messages in the suggested conversation as read
            ContentValues vals = new ContentValues();
            // Must run before the key move below. Afterwards no row carries the "nm:" key and this
            // update would match nothing.
            vals.put("deliverystatus", CatfishRESTAPI.MessageDeliveryStatus.READ.ordinal());
            int rcnt = db.update("messages", vals, "convkey = ? AND senderpin = ?", new String[] { "nm:"+convKey, String.valueOf(userPin) });

//            Update channel name
            FriendListDataStorage contactsDS = new FriendListDataStorage(mContext);
            String recipientchannelname = contactsDS.getExternalContactName(recipient);
            ContentValues vals2 = new ContentValues();
            vals2.put("sendername", recipientchannelname);
            // Also has to run before the move, for the same reason.
            int rcnt2 = db.update("messages", vals2, "convkey = ? AND senderpin = ?", new String[] { "nm:"+convKey, String.valueOf(recipient) });
//            ---------------------


//            Move all messages of the suggested conversation to the regular conversation key
            ContentValues vals1 = new ContentValues();
            vals1.put("convkey", convKey);
            int rcnt1 = db.update("messages", vals1, "convkey = ?", new String[] { "nm:"+convKey });

            Log.d("CatfishDataStorage", ">>> updateSuggestChatID:"+recipient+" "+rcnt+" "+rcnt2+" "+rcnt1);

            // True only when more than one row moved; a conversation with a single message returns
            // false even though it was moved.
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

        // A null slink becomes the text "null" here.
        int rcnt = db.update("messages", vals, "slink = ?", new String[] { String.valueOf(slink) });
        Log.d("CatfishDataStorage", "thumbnail update :"+imgUri+" slink : "+slink + " "+rcnt);

        if(rcnt > 0) ret = true;

        return ret;
    }

    public boolean updateUnreadCommentStatus(String userPin, long timeStamp, boolean newComment)
    {
        boolean ret = false;

        SQLiteDatabase db = getDB();
        if (db == null) return ret;

        ContentValues vals = new ContentValues();
        // The boolean is stored as 1 or 0.
        vals.put("recnewcomment", newComment);

        int rcnt = db.update("recentupdates", vals, "recuserpin = ? AND rectimestamp = "+String.valueOf(timeStamp), new String[] { String.valueOf(userPin) });
        if(rcnt > 0) ret = true;

        return ret;
    }


}
