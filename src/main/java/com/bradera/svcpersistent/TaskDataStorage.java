/*
 * Persists transfer and message records in the SQLite tables that DatabaseHelper defines, one
 * table per record kind, each row keyed by a unique entity key. Each public operation opens the
 * shared database through getDB, runs its query, update, insert or delete, and closes it again.
 * Store methods upsert by key; getAll methods copy each row into a new array of info objects;
 * delete methods remove one row by key or every row of a table. The static helper is shared by all
 * instances and must exist before getDB runs, which the constructor ensures.
 */
package com.bradera.svcpersistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradera.util.Log;

public class TaskDataStorage{
    private static final String TAG = "TaskDataStorage";
	/**
	 * Unique row key in every table except the age table; DatabaseHelper repeats this literal text
	 * in its UNIQUE clauses, so both must change together.
	 */
	public final static String ENTITY_KEY = "entitykey";
	public static final String P2PDOWNLOAD_TABLE_NAME = "p2pdownload";
	public static final String P2PUPLOAD_TABLE_NAME = "p2pupload";
	public static final String AGE_TABLE_NAME = "agetable";
	public static final String DATASTORAGEDOWNLOAD_TABLE_NAME = "dsdownload";
	public static final String DATASTORAGEUPLOAD_TABLE_NAME = "dsupload";
	public static final String COMMONMESSAGE_TABLE_NAME = "commonmessage";

	public static final String TIMESTAMP = "timestamp";
	public static final String FILE_PATH = "filepath";
	public static final String STREAMTYPE = "streamtype";
	public static final String CHANNELID = "channelid";
	public static final String DATA_SIZE = "datasize";
	public static final String SENDERPIN = "senderpin";
	public static final String STARTBYTE = "startbyte";
	public static final String ENDBYTE = "endbyte";
	public static final String CHUNKOFFSET = "chunkoffset";
	public final static String RECIPIENT = "recipient";
	public final static String ADDITIONAL_DATA = "additionaldata";
	public final static String MESSAGECONTEXT = "messagecontext";
	public final static String MESSAGETYPE = "messagetype";
	
	/**
	 * Static, so every instance shares one helper and therefore one cached database; it is built
	 * from whichever context reaches the constructor first.
	 */
	private static DatabaseHelper mDBHelper = null;
	private Context mContext = null;
	private SQLiteDatabase mDB = null;

	/**
	 * Creates the helper only when no earlier instance has; a later context is kept in mContext
	 * but does not replace the helper.
	 */
	public TaskDataStorage(Context context) {
		mContext = context;
		if(mDBHelper == null)
			initDBHelper(mContext);
	}
	/**
	 * Replaces the shared helper without checking whether one exists, so a direct call switches
	 * every existing instance to the new helper.
	 */
	synchronized static public void initDBHelper(Context context){
		Log.d(TAG, "Create new DB Helper");
		mDBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * A null where clause deletes every row, but the table and its schema remain; close releases
	 * the reference that getDB acquired.
	 */
	public void deleteAllCommonMessageInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(COMMONMESSAGE_TABLE_NAME, null, null);
		db.close();
	}
	public void deleteAllDataStorageDownloadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(DATASTORAGEDOWNLOAD_TABLE_NAME, null, null);
		db.close();
	}
	
	public void deleteAllDataStorageUploadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(DATASTORAGEUPLOAD_TABLE_NAME, null, null);
		db.close();
	}
	
	public void deleteAllP2PDownloadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(P2PDOWNLOAD_TABLE_NAME, null, null);
		db.close();
	}
	
	public void deleteAllP2PUploadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(P2PUPLOAD_TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * info must be non-null because its key is read without a check. String.valueOf turns a null
	 * key into the text "null", so the match is against that text, not against SQL NULL, and rows
	 * stored with a NULL key are not removed.
	 */
	public void deleteCommonMessageInfo(CommonMessageInfo info)
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(COMMONMESSAGE_TABLE_NAME, ENTITY_KEY+" = ?", new String[]{String.valueOf(info.mKey)});
		db.close();
	}
	
	public void deleteDataStorageDownloadInfo(DataStorageDownloadInfo info)
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(DATASTORAGEDOWNLOAD_TABLE_NAME, ENTITY_KEY+" = ?", new String[]{String.valueOf(info.mKey)});
		db.close();
	}
	
	public void deleteDataStorageUploadInfo(DataStorageUploadInfo info)
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(DATASTORAGEUPLOAD_TABLE_NAME, ENTITY_KEY+" = ?", new String[]{String.valueOf(info.mKey)});
		db.close();
	}
	
	public void deleteP2PDownloadInfo(P2PDownloadInfo info)
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(P2PDOWNLOAD_TABLE_NAME, ENTITY_KEY+" = ?", new String[]{String.valueOf(info.mKey)});
		db.close();
	}
	
	public void deleteP2PUploadInfo(P2PUploadInfo info)
	{
		SQLiteDatabase db = getDB();
		if(db==null)return;

		db.delete(P2PUPLOAD_TABLE_NAME, ENTITY_KEY+" = ?", new String[]{String.valueOf(info.mKey)});
		db.close();
	}
	
	/**
	 * Returns null, not an empty array, when the table has no rows, so callers must check for
	 * null. Column indices are looked up by name once before the loop; then row i fills results[i]
	 * with an object from obtain. There is no ORDER BY, so the row order is whatever SQLite
	 * returns.
	 */
	public CommonMessageInfo[] getAllCommonMessageInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return null;

		Cursor c = db.query(COMMONMESSAGE_TABLE_NAME, null, null, null, null, null, null);
		int count = c.getCount();
		if(count <= 0)
		{
			c.close();
			db.close();
			return null;
		}
		CommonMessageInfo results[] = new CommonMessageInfo[c.getCount()];
		c.moveToFirst();
		int entitykeyIdx = c.getColumnIndex(ENTITY_KEY);
		int timestampIdx = c.getColumnIndex(TIMESTAMP);
		int recipientIdx = c.getColumnIndex(RECIPIENT);
		int additionalDataIdx = c.getColumnIndex(ADDITIONAL_DATA);
		int messageTypeIdx = c.getColumnIndex(MESSAGETYPE);
		int messageContextIdx = c.getColumnIndex(MESSAGECONTEXT);
		for (int i = 0; i < count; i += 1)
		{
			// Positioning by index makes row i land in slot i, whatever position moveToFirst left
			// the cursor in.
			c.moveToPosition(i);
			CommonMessageInfo info = CommonMessageInfo.obtain();
			info.mKey = c.getString(entitykeyIdx);
			info.mTimeStamp = c.getLong(timestampIdx);
			info.mRecipient = c.getString(recipientIdx);
			info.mAdditionalData = c.getString(additionalDataIdx);
			info.mMessageContext = c.getInt(messageContextIdx);
			info.mMessageType = c.getInt(messageTypeIdx);
			results[i] = info;
		}
		c.close();
		db.close();
		
		return results;
	}
	

	public DataStorageDownloadInfo[] getAllDataStorageDownloadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return null;

		Cursor c = db.query(DATASTORAGEDOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
		int count = c.getCount();
		if(count <= 0)
		{
			c.close();
			db.close();
			return null;
		}
		DataStorageDownloadInfo results[] = new DataStorageDownloadInfo[c.getCount()];
		c.moveToFirst();
		int entitykeyIdx = c.getColumnIndex(ENTITY_KEY);
		int timestampIdx = c.getColumnIndex(TIMESTAMP);
		int filePathIdx = c.getColumnIndex(FILE_PATH);
		int streamTypeIdx = c.getColumnIndex(STREAMTYPE);
		int dataSizeIdx = c.getColumnIndex(DATA_SIZE);
		int additionalDataIdx = c.getColumnIndex(ADDITIONAL_DATA);
		for (int i = 0; i < count; i += 1)
		{
			c.moveToPosition(i);
			DataStorageDownloadInfo info = DataStorageDownloadInfo.obtain();
			info.mKey = c.getString(entitykeyIdx);
			info.mTimeStamp = c.getLong(timestampIdx);
			info.mFilePath = c.getString(filePathIdx);
			info.mDataSize = c.getInt(dataSizeIdx);
			info.mStreamType = c.getInt(streamTypeIdx);
			info.mAdditionalData = c.getString(additionalDataIdx);
			results[i] = info;
		}
		c.close();
		db.close();
		
		return results;
	}
	
	/**
	 * Follows getAllCommonMessageInfo's pattern, adding the start byte column, which goes into
	 * mBytestart.
	 */
	public DataStorageUploadInfo[] getAllDataStorageUploadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return null;

		Cursor c = db.query(DATASTORAGEUPLOAD_TABLE_NAME, null, null, null, null, null, null);
		int count = c.getCount();
		if(count <= 0)
		{
			c.close();
			db.close();
			return null;
		}
		DataStorageUploadInfo results[] = new DataStorageUploadInfo[c.getCount()];
		c.moveToFirst();
		int entitykeyIdx = c.getColumnIndex(ENTITY_KEY);
		int timestampIdx = c.getColumnIndex(TIMESTAMP);
		int filePathIdx = c.getColumnIndex(FILE_PATH);
		int streamTypeIdx = c.getColumnIndex(STREAMTYPE);
		int dataSizeIdx = c.getColumnIndex(DATA_SIZE);
		int startByteIdx = c.getColumnIndex(STARTBYTE);
		int additionalDataIdx = c.getColumnIndex(ADDITIONAL_DATA);
		for (int i = 0; i < count; i += 1)
		{
			c.moveToPosition(i);
			DataStorageUploadInfo info = DataStorageUploadInfo.obtain();
			info.mKey = c.getString(entitykeyIdx);
			info.mTimeStamp = c.getLong(timestampIdx);
			info.mFilePath = c.getString(filePathIdx);
			info.mDataSize = c.getInt(dataSizeIdx);
			info.mBytestart = c.getInt(startByteIdx);
			info.mStreamType = c.getInt(streamTypeIdx);
			info.mAdditionalData = c.getString(additionalDataIdx);
			results[i] = info;
		}
		c.close();
		db.close();
		
		return results;
	}
	
	/**
	 * Reads the sender pin and channel id columns only this table has; this table has no
	 * ADDITIONAL_DATA column, so this method never sets that field.
	 */
	public P2PDownloadInfo[] getAllP2PDownloadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return null;

		Cursor c = db.query(P2PDOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
		int count = c.getCount();
		if(count <= 0)
		{
			c.close();
			db.close();
			return null;
		}
		P2PDownloadInfo results[] = new P2PDownloadInfo[c.getCount()];
		c.moveToFirst();
		int entitykeyIdx = c.getColumnIndex(ENTITY_KEY);
		int timestampIdx = c.getColumnIndex(TIMESTAMP);
		int filePathIdx = c.getColumnIndex(FILE_PATH);
		int streamTypeIdx = c.getColumnIndex(STREAMTYPE);
		int senderpinIdx = c.getColumnIndex(SENDERPIN);
		int dataSizeIdx = c.getColumnIndex(DATA_SIZE);
		int channelIDIdx = c.getColumnIndex(CHANNELID);
		for (int i = 0; i < count; i += 1)
		{
			c.moveToPosition(i);
			P2PDownloadInfo info = P2PDownloadInfo.obtain();
			info.mKey = c.getString(entitykeyIdx);
			info.mTimeStamp = c.getLong(timestampIdx);
			info.mFilePath = c.getString(filePathIdx);
			info.mDataSize = c.getInt(dataSizeIdx);
			info.mStreamType = c.getInt(streamTypeIdx);
			info.mSenderpin = c.getString(senderpinIdx);
			info.mChannelID = c.getString(channelIDIdx);
			results[i] = info;
		}
		c.close();
		db.close();
		
		return results;
	}

	/**
	 * Maps every column of the P2P upload table except _id onto the info object, including the
	 * start byte, end byte and chunk offset fields.
	 */
	public P2PUploadInfo[] getAllP2PUploadInfo()
	{
		SQLiteDatabase db = getDB();
		if(db==null)return null;

		Cursor c = db.query(P2PUPLOAD_TABLE_NAME, null, null, null, null, null, null);
		int count = c.getCount();
		if(count <= 0)
		{
			c.close();
			db.close();
			return null;
		}
		P2PUploadInfo results[] = new P2PUploadInfo[c.getCount()];
		c.moveToFirst();
		int entitykeyIdx = c.getColumnIndex(ENTITY_KEY);
		int timestampIdx = c.getColumnIndex(TIMESTAMP);
		int startByteIdx = c.getColumnIndex(STARTBYTE);
		int endByteIdx = c.getColumnIndex(ENDBYTE);
		int filePathIdx = c.getColumnIndex(FILE_PATH);
		int streamTypeIdx = c.getColumnIndex(STREAMTYPE);
		int dataSizeIdx = c.getColumnIndex(DATA_SIZE);
		int chunkOffsetIdx = c.getColumnIndex(CHUNKOFFSET);
		int channelIDIdx = c.getColumnIndex(CHANNELID);
		int additionalDataIdx = c.getColumnIndex(ADDITIONAL_DATA);
		int recipientIdx = c.getColumnIndex(RECIPIENT);
		for (int i = 0; i < count; i += 1)
		{
			c.moveToPosition(i);
			P2PUploadInfo info = P2PUploadInfo.obtain();
			info.mKey = c.getString(entitykeyIdx);
			info.mTimeStamp = c.getLong(timestampIdx);
			info.mBytestart = c.getInt(startByteIdx);
			info.mEndByte = c.getInt(endByteIdx);
			info.mChunkOffset = c.getInt(chunkOffsetIdx);
			info.mFilePath = c.getString(filePathIdx);
			info.mDataSize = c.getInt(dataSizeIdx);
			info.mStreamType = c.getInt(streamTypeIdx);
			info.mChannelID = c.getString(channelIDIdx);
			info.mAdditionalData = c.getString(additionalDataIdx);
			info.mRecipient = c.getString(recipientIdx);
			results[i] = info;
		}
		c.close();
		db.close();
		
		return results;
	}
	
	/**
	 * getWritableDatabase opens the helper's cached database, which on first use runs
	 * DatabaseHelper's onCreate or onUpgrade. Because of the extra reference, a caller's close
	 * drops only its own count and the helper's connection stays open. Each call must be matched
	 * by exactly one close; a missed close leaves the count raised. This relies on mDBHelper
	 * having been set by the constructor.
	 */
	public SQLiteDatabase getDB()
	{
		SQLiteDatabase mDB = mDBHelper.getWritableDatabase();
		// Each caller closes the database afterwards, so take an extra reference
		mDB.acquireReference();
		return mDB;
	}


	
	/**
	 * Upserts by key: update first, insert only when no row matched. Example: a new key makes
	 * update return 0, insert returns the new row id, say 1, and the result is true. An existing
	 * key makes update return 1, so the insert is skipped. A failed insert, such as a UNIQUE
	 * conflict, returns -1 and gives false.
	 */
	public boolean storeCommonMessageInfo(CommonMessageInfo info)
	{
		boolean ret = false;
		if(info == null)return ret;
		SQLiteDatabase db = getDB();
		if(db==null)return ret;

		long result = -1;
		ContentValues values = new ContentValues();
		values.put(TIMESTAMP, info.mTimeStamp);
		values.put(RECIPIENT, info.mRecipient);
		values.put(MESSAGECONTEXT, info.mMessageContext);
		values.put(MESSAGETYPE, info.mMessageType);
		values.put(ENTITY_KEY, info.mKey);
		values.put(ADDITIONAL_DATA, info.mAdditionalData);
		
		result = db.update(COMMONMESSAGE_TABLE_NAME, values, ENTITY_KEY + " = ?", new String[]{String.valueOf(info.mKey)});
		if(result <=0)
		{
			result = db.insert(COMMONMESSAGE_TABLE_NAME, null, values);
		}
		
		db.close();
		
		if(result > 0)
			ret = true;
		return ret;
	}
	

	
	public boolean storeDataStorageDownloadInfo(DataStorageDownloadInfo info)
	{
		boolean ret = false;
		if(info == null)return ret;
		// A null file path is rejected before the database is opened, so nothing is written and
		// false is returned.
		if(info.mFilePath == null)return ret;
		SQLiteDatabase db = getDB();
		if(db==null)return ret;

		long result = -1;
		ContentValues values = new ContentValues();
		values.put(TIMESTAMP, info.mTimeStamp);
		values.put(FILE_PATH, info.mFilePath);
		values.put(DATA_SIZE, info.mDataSize);
		values.put(STREAMTYPE, info.mStreamType);
		values.put(ENTITY_KEY, info.mKey);
		// A missing ADDITIONAL_DATA is stored as the text "{}", so rows written here never hold
		// NULL in that column.
		if(info.mAdditionalData!=null)
			values.put(ADDITIONAL_DATA, info.mAdditionalData);
		else
			values.put(ADDITIONAL_DATA, "{}");
		
		result = db.update(DATASTORAGEDOWNLOAD_TABLE_NAME, values, ENTITY_KEY + " = ?", new String[]{String.valueOf(info.mKey)});
		if(result <=0)
		{
			result = db.insert(DATASTORAGEDOWNLOAD_TABLE_NAME, null, values);
		}
		
		db.close();

		if(result > 0)
			ret = true;
		return ret;
	}
	
	public boolean storeDataStorageUploadInfo(DataStorageUploadInfo info)
	{
		boolean ret = false;
		if(info == null)return ret;
		if(info.mFilePath == null)return ret;
		SQLiteDatabase db = getDB();
		if(db==null)return ret;

		long result = -1;
		ContentValues values = new ContentValues();
		values.put(TIMESTAMP, info.mTimeStamp);
		values.put(FILE_PATH, info.mFilePath);
		values.put(DATA_SIZE, info.mDataSize);
		values.put(STARTBYTE, info.mBytestart);
		values.put(STREAMTYPE, info.mStreamType);
		values.put(ENTITY_KEY, info.mKey);
		if(info.mAdditionalData!=null)
			values.put(ADDITIONAL_DATA, info.mAdditionalData);
		else
			values.put(ADDITIONAL_DATA, "{}");
		
		result = db.update(DATASTORAGEUPLOAD_TABLE_NAME, values, ENTITY_KEY + " = ?", new String[]{String.valueOf(info.mKey)});
		if(result <=0)
		{
			result = db.insert(DATASTORAGEUPLOAD_TABLE_NAME, null, values);
		}
		
		db.close();
		
		if(result > 0)
			ret = true;
		return ret;
	}

	/**
	 * Unlike the other transfer store methods, this one does not check the file path, so a null
	 * path is written as NULL.
	 */
	public boolean storeP2PDownloadInfo(P2PDownloadInfo info)
	{
		boolean ret = false;
		if(info == null)return ret;
		SQLiteDatabase db = getDB();
		if(db==null)return ret;
		
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(TIMESTAMP, info.mTimeStamp);
		values.put(FILE_PATH, info.mFilePath);
		values.put(DATA_SIZE, info.mDataSize);
		values.put(STREAMTYPE, info.mStreamType);
		values.put(ENTITY_KEY, info.mKey);
		values.put(SENDERPIN, info.mSenderpin);
		values.put(CHANNELID, info.mChannelID);
		
		result = db.update(P2PDOWNLOAD_TABLE_NAME, values, ENTITY_KEY + " = ?", new String[]{String.valueOf(info.mKey)});
		if(result <=0)
		{
			result = db.insert(P2PDOWNLOAD_TABLE_NAME, null, values);
		}
		
		db.close();
		
		if(result > 0)
			ret = true;
		return ret;
	}

	public boolean storeP2PUploadInfo(P2PUploadInfo info)
	{
		boolean ret = false;
		if(info == null)return ret;
		if(info.mFilePath == null)return ret;
		SQLiteDatabase db = getDB();
		if(db==null)return ret;
		
		long result = -1;
		ContentValues values = new ContentValues();
		values.put(TIMESTAMP, info.mTimeStamp);
		values.put(STARTBYTE, info.mBytestart);
		values.put(ENDBYTE, info.mEndByte);
		values.put(CHUNKOFFSET, info.mChunkOffset);
		values.put(FILE_PATH, info.mFilePath);
		values.put(DATA_SIZE, info.mDataSize);
		values.put(CHANNELID, info.mChannelID);
		// Written as given, so a null value is stored as NULL, without the "{}" default that the
		// data storage methods apply.
		values.put(ADDITIONAL_DATA, info.mAdditionalData);
		values.put(RECIPIENT, info.mRecipient);
		values.put(STREAMTYPE, info.mStreamType);
		values.put(ENTITY_KEY, info.mKey);
		
		result = db.update(P2PUPLOAD_TABLE_NAME, values, ENTITY_KEY + " = ?", new String[]{String.valueOf(info.mKey)});
		if(result <=0)
		{
			result = db.insert(P2PUPLOAD_TABLE_NAME, null, values);
		}
		
		db.close();
		
		if(result > 0)
			ret = true;
		return ret;
	}

}
