package com.bradera.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradera.channel.ChannelExecutor;
import com.bradera.util.Log;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CatfishDataStorage {
  private Context mContext;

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

  public void saveUpdateRecentOpen(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewcomment", 0);
    conv.put("recnewlike", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

  public void saveUpdateRecentOpenComment(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewcomment", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

  public void saveUpdateRecentOpenLike(String uid) {
    SQLiteDatabase db = this.getDB();
    if (db == null) return;
    ContentValues conv = new ContentValues();
    conv.put("recnewlike", 0);
    db.update("recentupdates", conv, "recrecipient = ? AND recactioncode = "
      + CatfishService.UpdateRecent.STATUSUPDT.ordinal(), new String[] { String.valueOf(uid) });
  }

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

  public void setTransactionSuccessful() {
    SQLiteDatabase db = getDB();
    if (db != null) db.setTransactionSuccessful();
  }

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
        String friend_name_alias = flds_sender.getFriendAlias(msg.senderpin);
        if (friend_name_alias != null && !friend_name_alias.isEmpty()) {
          val.put("sendername", friend_name_alias);
        }

        val.put("recipient", msg.userpin);
        val.put("messagetype", msg.messagetype.ordinal());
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
        Cursor crs = db.query("messages", null, "sequence = '" + msg.sequence + "' and "
          + "senderpin = ? and "
          + "recipient = ? "
          , new String[] { String.valueOf(msg.senderpin), String.valueOf(msg.userpin) }, null, null, null);
        if (!crs.moveToFirst()) {
          if (msg.messagetype != CatfishRESTAPI.MessageType.DELETE_STATUSCOMENT_BYOWNER) {
            insert_status = db.insert("messages", null, val);
          } else {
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
          if (channel == 600) {
            Log.d("CatfishDataStorage", "file path from bradera lib : " + msg.datafile_path);
            flds_sender.updateLastChatActivity(msg.senderpin, msg.rcvtimestamp);
            flds_sender.setLastMessage(false, msg.senderpin, msg.sequence, msg.message, msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), msg.datafile_path);
            flds_sender.setLastMessageOfficial(msg.senderpin, msg.sequence, msg.message, msg.deliverystatus.ordinal(), msg.messagetype.ordinal(), msg.datafile_path);
          }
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

  public boolean storeOfficialMessage(CatfishMessageObject msg) {
    SQLiteDatabase db = getDB();
    if (db == null) return false;
    db.beginTransaction();
    FriendListDataStorage flds_sender = new FriendListDataStorage(this.mContext);
    try {
      ContentValues val = new ContentValues();
      Log.d("CatfishDataStorage", "... storeOfficialMessage:" + msg.type + " " + msg.subtype + " " + msg.sequence + " " + msg.slink + " " + msg.message);

      if (msg.type == ChannelExecutor.MsgChannelType.T_WELCOME_MESSAGE.ordinal()) {
        msg.sequence = 0;
      }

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
      val.put("datatype", msg.type);
      val.put("source", msg.source_str);
      val.put("title", msg.title);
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
}
