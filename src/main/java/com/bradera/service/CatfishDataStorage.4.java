package com.bradera.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.bradera.channel.ChannelExecutor;
import com.bradera.crypto.CryptoV2;
import com.bradera.util.Log;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * All queries go through getDB(); the database handle and helper are static and shared by every
 * instance. Returned cursors are open, and the caller must close them.
 */
public class CatfishDataStorage 
{

	
	private static SQLiteDatabase mCatfishDataStorageDB;

	private static DatabaseHelper mDBHelper;

	private Context mContext;
    
	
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
		// No row with this sequence ends the method with null, without running the range query.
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
		// Both timestamps must be positive for the range; otherwise the whole conversation is
		// returned, newest _id first.
		if( 0 < obj.timestamp && 0 < timestampStart ) //NOT loading first chat
			timeQuery = " AND timestamp<"+obj.timestamp+ " AND timestamp>=" + timestampStart;
				
		// An empty limit string adds no LIMIT clause.
		Cursor cursor =  db.query("messages", null, "convkey = ?" + timeQuery, new String[] { obj.conversation_key }, null, null, "_id DESC", "");
		
		return cursor;
	}
	
	
	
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
	
	
	
	public Cursor getChatConversation(String convkey) 
	{
		return getChatConversation(convkey, "_id");
	}
	
	
	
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

	
	public Cursor getChatDataFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		// Covers messages up to the given time with messagetype 1, from anyone but the current
		// user, outside keys starting with "sc".
		Cursor c = db.rawQuery("SELECT datafilepath FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc%' AND messagetype = 1" + " AND senderpin != '" + CatfishService.getUserPIN() + "' AND datafilepath != '';" , null);
		
		return c;
	}

	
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

	
	public Cursor getChatImageThumbsInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		// Unlike the file and image queries, this one keeps the current user's own messages and
		// skips only "sc:" keys.
		Cursor c = db.rawQuery("SELECT imagethumburi FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey not like 'sc:%' AND messagetype = 1 AND imagethumburi != '';" , null);
		
		return c;
	}
	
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
	

	
	public SQLiteDatabase getDB()
	{
	  try{
	    
	    // mDBHelper is static and must be set before any call; if it is null, the
	    // NullPointerException lands in the Exception branch below. The handle is reopened on
	    // every call and cached in the static field shared by all instances.
	    mCatfishDataStorageDB = mDBHelper.getWritableDatabase();
	    
	  }catch(SQLiteException sqle)
    {
      sqle.printStackTrace();
      Log.e("CatfishDataStorage", "FATAL ERROR IN DB: " + sqle.toString());
      // System.exit does not return normally, so the return null after it is never reached and
      // callers' null checks only matter if this method changes.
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
	
	
	
	
	
	public String getFizzlinkShareByMessage(String message)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		// Only the first matching row is read. With no match, moveToFirst's false result is
		// ignored and getString throws, so the message must exist.
		Cursor c = db.query("messages", null, "message = ?", new String[] { message }, null, null, null);
		c.moveToFirst();
		String share = c.getString(c.getColumnIndex("convkey"));
		c.close();
		
		return share;
	}
	

	
	public Cursor getImageFileInChat(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		String mypin = CatfishService.getUserPIN();
		// Only images from other senders in this conversation.
		Cursor c = db.rawQuery("SELECT imagepath FROM messages WHERE convkey = ?" 
				+ " AND senderpin != '" + mypin + "' AND imagepath != '';" , new String[] { obj.conversation_key });
		
		return c;
	}

	
	public Cursor getImagePromoteFileInChat(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		// Only "sc:" conversations, with PROMOTECONTACT messages up to the given time.
		Cursor c = db.rawQuery("SELECT message FROM messages WHERE timestamp <= '" + chattimestamp + "' AND convkey like 'sc:%' AND messagetype = " + CatfishRESTAPI.MessageType.PROMOTECONTACT.ordinal() + ";" , null);
		
		return c;
	}
	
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
	
	public Cursor getImagesWithLimit(CatfishMessageObject obj, String operator)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		String strConvKeyAMode = null;
		// Needs a key with at least two ':'-separated parts, or split()[1] throws. Only the first
		// two parts are kept, both ways round: "a:b:c" gives combinedKey "a:b" and combinedKey2
		// "b:a", so rows stored under either order match.
		String combinedKey = obj.conversation_key.split(":")[0] + ":" +obj.conversation_key.split(":")[1];
		String combinedKey2 = obj.conversation_key.split(":")[1] + ":" +obj.conversation_key.split(":")[0];
		strConvKeyAMode = "(convkey = ? OR convkey = ?)";
		
		String gifAmode[] = {".jpg", ".jpeg", ".png", ".tiff", ".gif", ".webp", ".bmp", ".svg", ".mp4", ".3gp", ".3gpp", ".3pp2", ".mp4", ".m4v", ".mkv", ".mpg", ".mpeg", ".wmv", ".flv", ".ogv", ".avi", ".webm", ".wmv"};
		// In the ">" branch imagepath is matched only against these image extensions; the "<" and
		// default branches match imagepath against gifAmode, which also lists video extensions.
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
			// Stops one short so the last extension is appended without a trailing " OR ", keeping
			// the clause balanced.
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
				// The tag is a bound argument wrapped in % so it matches anywhere in the tags
				// column; it becomes the third '?' after the two key arguments.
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

			// Zero or negative means no limit; the ">" branch never sets one.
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

			// The default branch builds the older-than string but does not use it, so any operator
			// other than ">" or "<" returns every matching row, newest first.
			strExecuteQuery = strConvKeyAMode + queryTagM;
			
			order = "timestamp DESC";
		}

		Cursor c = db.query("messages", null, strExecuteQuery, selectionArgs, null, null, order, limit);
		Log.d("CatfishDataStorage", "... getChatImagesWithLimit cCount: " + c.getCount());
		
		return c;
	}
	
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
      // If hashing throws, sha1hash keeps the raw input and the lookup runs with that unhashed
      // value.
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
	
	public Cursor getLongMessageFileInChatStatcom(long chattimestamp)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		// Covers both long message types in "sc:" conversations up to the given time.
		Cursor c = db.rawQuery("SELECT message,sequence FROM messages WHERE timestamp <= '" + chattimestamp 
				+ "' AND convkey like 'sc:%' AND (messagetype = " + CatfishRESTAPI.MessageType.LONG_MESSAGE.ordinal() 
				+ " OR messagetype = " + CatfishRESTAPI.MessageType.LONGSTATUSCOMMENT.ordinal() +  " );" , null);
		
		return c;
	}
	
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
	
	public int getMessagesChannelCount(String convkey)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return 0;
    }
		
		// Welcome messages are excluded from the count.
		Cursor c = db.query("messages", null, "convkey = ? AND datatype != " + ChannelExecutor.MsgChannelType.T_WELCOME_MESSAGE.ordinal(), new String[] { convkey }, null, null, null);
		int count = c.getCount();
		c.close();
		
		// getCount is never negative, so this returns the count unchanged.
		if( 0 < count )
		  return count;
		else
		  return 0;
	}
	
	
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
		
		// Non-channel conversations also match fizzlinkfilename, .amr voice files and datatype 2
		// or 3; channels match datafilepath only.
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
	    // Rows need a positive sequence and a non-empty slink whatever the extension match.
	    convkey_filter = "(sequence > 0) AND (" + datapath_like +") AND (slink IS NOT NULL AND slink != \"\") AND convkey = ?";	  
		
		// A positive sequence narrows the result to that single message.
		if( 0 < obj.sequence )
		  final_like = convkey_filter + " AND sequence=" + obj.sequence;
		else
		  final_like = convkey_filter;
		
		// Callers may read these columns by index, so the order must stay as numbered.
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
	
	public Cursor getMusicConversationBCVoice(CatfishMessageObject obj)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }
		
		// Matches both datafilepath and voicefilepath for these two extensions, with no slink
		// requirement.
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
	
	public Cursor getNicMessageConv(String convkey)
    {
	    // Same query as the two-argument overload with "timestamp ASC".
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
	
	public Cursor getNicMessageList()
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

		// GROUP BY is appended inside the selection, giving one row per "nm:" conversation,
		// ordered by timestamp DESC.
		Cursor c = db.query("messages", null, "convkey LIKE " + " 'nm:%' "	+ " GROUP BY convkey", null, null, null, "timestamp DESC");
		
		return c;
	}
	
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
	
	
	public Cursor getOutOfDateImageThumbsInChat(long now)
	{
    SQLiteDatabase db = getDB();
    if( null == db)
    {
      return null;
    }

    // mContext must be set before this is called.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    int outofdateParam = -1;
    try
    {
      outofdateParam = sharedPref.getInt("dataOutOfDate", -1);
    }
    catch(ClassCastException ce)
    {
      // A value stored under another type is removed so later reads get the -1 default instead of
      // throwing again.
      sharedPref.edit().remove("dataOutOfDate").commit();
      Log.e("CatfishDataStorage", "Invalid Type: dataOutOfDate. integer expected.: remove");
    }
    
		Cursor c = null;
		
		long timeStamp = 0;
		boolean needToDel = true;
		// Setting 1/2/3/4 keeps 3/7/15/30 days; e.g. 3 days = 259,200,000 ms before now. Any other
		// value, including the -1 default, deletes nothing.
		switch (outofdateParam)
    {
      case 1: 
      {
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
        // 30L forces long arithmetic: 30 days is 2,592,000,000 ms, above the int maximum
        // 2,147,483,647. The 15-day case (1,296,000,000 ms) still fits in int, so any longer
        // period needs the L too.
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
	
	

}
