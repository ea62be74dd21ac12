package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.bradera.util.Log;
import com.bradera.util.QuoteUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Local database storage for chat messages and SVG code records.
public class CatfishDataStorage {

    private Context mContext;

    public boolean storeSVGCodeMessage(CatfishMessageObject msg){
        SQLiteDatabase db = getDB();
        if (db == null)
            return false;

        ContentValues msgToStore = new ContentValues();
        msgToStore.put("filename" ,msg.filename);
        msgToStore.put("code", msg.code);
        msgToStore.put("repo", msg.repo);

        // A row is inserted only when no row has the same filename, code and repo, so repeated
        // calls store one copy.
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
        // Reports true whether the row was inserted, already present or failed to insert. It
        // returns false only without a database.
        return true;
    }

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
            // With no name on the message, the name comes from the friend list.
            String friendName = flst.getFriendName(msg.senderpin);
            msgToStore.put("sendername", friendName);
            msgToStore.put("senderoriginname", friendName);
        }

        // An alias replaces only sendername. senderoriginname keeps the message's own name or the
        // friend-list name.
        String alias = flst.getFriendAlias(msg.senderpin);
        if (alias != null && !alias.isEmpty()) {
            msgToStore.put("sendername", alias);
        }

        msgToStore.put("recipient", msg.userpin);
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        String key;
        // Without a conversation key, the key is recipient then sender. For example, userpin "100"
        // and senderpin "200" give "100:200".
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

        // A message counts as already stored when the same sequence exists for the same sender and
        // recipient. Redelivery is then skipped entirely, including the friend-list updates below.
        Cursor c = db.query("messages", null, "sequence = '" + msg.sequence + "' and senderpin = ? and recipient = ? ",
                new String[]{String.valueOf(msg.senderpin), String.valueOf(msg.userpin)}, null, null, null);

        if (!c.moveToFirst()) {
            long rowId = db.insert("messages", null, msgToStore);
            if (rowId > 0) {
                // Only the remaining message types mark the sender unread and refresh the
                // last-activity time and last-message preview.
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
                    // The preview takes the first non-empty attachment path in this order: image,
                    // voice, data file. It is null when there is none.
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
        // Returns true also for a duplicate or a failed insert. It returns false only when no
        // database is available.
        return true;
    }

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
        // The conversation key is stored exactly as given, with no fallback built from the pins.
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
            // An existing row with the same sequence, sender and recipient counts as success, so a
            // resend is not reported as a failure.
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
        // Without a conversation key, the key is built from the sender and recipient pins. For
        // example, userpin "100" and recipient "200" give "100:200".
        if(msg.conversation_key!=null)
            key = msg.conversation_key;
        else
            key = msg.userpin + ":" + msg.recipient;

        // Sticker sizes are written only when positive, so zero or negative values leave the
        // columns at their table defaults.
        if(msg.stickerheight>0)
            msgToStore.put("stickersheight",msg.stickerheight);
        if(msg.stickerwidth>0)
            msgToStore.put("stickerswidth", msg.stickerwidth);

        msgToStore.put( "convkey", key );
        msgToStore.put( "message", msg.message );

        // Show the quoted sender's alias in the stored quote
        if(msg.messagetype == CatfishRESTAPI.MessageType.QUOTE){
            // The quoted message JSON carries the quoted sender's pin under "id".
            String messageSenderPin = QuoteUtils.getValueFromKey("id", msg.message);

            FriendListDataStorage friend = new FriendListDataStorage ( this.mContext );
            String senderName = friend.getFriendAlias(messageSenderPin);

            // Without an alias, the unchanged message stored above is kept.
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
        // Broadcast messages are matched on sequence plus msg.conversation_key, not on the sender
        // and recipient pair. This is the original field, not the fallback key built above.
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

        // Returns true when the row was inserted or already present. It returns false only on a
        // failed insert or a missing database.
        if(rowId>0) {
            isReturn = true;
        }

        return isReturn;

    }

    public boolean storeUserMessage( CatfishMessageObject[] msgs ) {
        Log.e ( "CatfishDataStorage", ">>>>>>>>>>>> storeUserMessage" );
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;

        // All rows are inserted in one transaction. A single insert that returns -1 is only
        // logged, while an exception rolls back every row and returns false. Unlike the
        // single-message version, no duplicate check is made.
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
            // endTransaction commits only when setTransactionSuccessful was reached, and rolls
            // back otherwise.
            db.endTransaction();
        }


        return true;
    }

    // Stores a status like ("1") or removes the user's like for the conversation key otherwise
    public boolean storeUserMessageForStatusLike( CatfishMessageObject msg , String key) {
        SQLiteDatabase db = getDB( );
        if ( db == null )
            return false;


        ContentValues msgToStore = new ContentValues( );

        msgToStore.put("senderpin", msg.userpin);
        msgToStore.put("sendername", msg.username);
        msgToStore.put( "recipient", msg.recipient );
        msgToStore.put("messagetype", msg.messagetype.ordinal());
        msgToStore.put("timestamp", msg.rcvtimestamp);
        // A non-null key argument overrides the message's own conversation key.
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
            // msg.message must not be null. The value "1" adds the like. Any other value removes
            // every row this user has under the given key, and rowId then holds the number of
            // deleted rows.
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
            // When a row with this sequence already exists, nothing is inserted or deleted and the
            // call still reports success.
            isReturn=true;
            rowId=0;
        }
        c.close();

        if(rowId>0) {
            isReturn = true;
        }

        return isReturn;

    }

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
        // A non-null key argument overrides the message's own conversation key.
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


        // A delete request is applied only when no row with its own sequence is stored yet.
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

        // rowId is either the inserted row id or the deleted row count, so success means a row was
        // added or at least one row was removed.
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


        // The duplicate check here uses the sequence alone, for any sender or recipient. A
        // response is dropped, and its counter left unbumped, whenever any message already has
        // that sequence.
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

            // The counter column follows the response type: LIKE uses count, FLAG uses countflag,
            // PRET uses countpret, and every other type uses countfunny. The target row is the one
            // whose senderpin is object_owner and whose sequence is object_sequence.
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
            int columnIndex = c2.getColumnIndex(msg.messagetype== CatfishRESTAPI.MessageType.LIKE ? "count" : msg.messagetype== CatfishRESTAPI.MessageType.FLAG ?
                    "countflag" : msg.messagetype== CatfishRESTAPI.MessageType.PRET ?
                    "countpret" : "countfunny");
            // The target message must already exist. If this cursor is empty, getInt throws
            // instead of returning zero.
            c2.moveToFirst();
            goal= c2.getInt(columnIndex);
            // The stored value goes up by one, so a count of 4 becomes 5.
            goal++;
            c2.close();

            // Clearing first means the update writes only the counter column and leaves the rest
            // of the target row alone.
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

            // The result reports only whether the response row was inserted, not whether the
            // counter update matched a row.
            isReturn = rowId > 0;

        }else{
            isReturn = true;
        }
        c.close();
        return isReturn;

    }

    public void updatDiscussMessage(CatfishMessageObject object){
        Log.d("CatfishDataStorage", "Try updated:"+object.sequence + ", with:"+object.message);
        SQLiteDatabase db = getDB();

        ContentValues args = new ContentValues();

        long sequence = object.sequence;
        // Every row with this sequence is updated, whatever its sender or recipient. With a null
        // message nothing is put, and SQLiteDatabase rejects an update with empty values.
        if(object.message != null){
            args.put("message", object.message);
        }

        int affected = db.update("messages", args, "sequence='"+sequence+"'", null);
        if(affected != 0){
            Log.d("CatfishDataStorage", sequence+" Updated");
        }

        args.clear();
    }

}
