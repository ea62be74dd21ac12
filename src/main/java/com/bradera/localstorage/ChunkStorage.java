/*
 * Stores byte data under string keys in SQLite, split into chunks of at most MAX_CHUNK_SIZE. Each
 * key has one data-table row holding its id, total size and timestamp, and its bytes sit in
 * chunk-table rows keyed by that id and a chunk index from 0. Writers create the data row
 * (generateDataId or storeFile), add chunks, then set the size. Readers map a key to its id and
 * fetch chunks by index. The transaction flag is static, so all instances share one
 * open-transaction state.
 */
package com.bradera.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class ChunkStorage {
	/**
	 * 5120 bytes; the streams derive a chunk index and an offset from a byte position by dividing
	 * by this value and taking the remainder.
	 */
	public static final int MAX_CHUNK_SIZE = 1024 * 5; //5K
	private static final String TAG = "ChunkStorage";
	
	//Table data
	public static final String CHUNK_TABLE_NAME = "chunk";
	public static final String CHUNK 		= "chunk";
	public static final String CHUNKSIZE 	= "chunksize";
	public static final String CHUNKINDEX	= "chunkindex";
	public static final String DATAID 		= "dataid";
	
	public static final String DATA_TABLE_NAME = "data";
	public static final String DATAKEY 		= "datakey";
	public static final String DATASIZE 	= "datasize";
	public static final String TIMESTAMP 	= "timestamp";
	
	public static final String DATAID_KEY_IDX ="dataid_idx";
	public static final String DATAKEY_KEY_IDX ="datakey_idx";
	
	private DatabaseHelper	mDBHelper = null;
	private SQLiteDatabase mChunkStorageDB = null;
	private Context mContext = null;
	
	private static boolean isTransactionBegin = false;
	
	public ChunkStorage(Context context) {
		mContext = context;
		mDBHelper = new DatabaseHelper(context);
	}
	
	public void deleteData( String key ) {
		SQLiteDatabase db = getDB();
		int dataid = getDataId( key );
		
		//chunkdatabase
		db.delete( CHUNK_TABLE_NAME, DATAID + " = " + dataid, null );
		db.delete( DATA_TABLE_NAME, DATAID + " = " + dataid, null );
	}

	public void dropAllData() {
		SQLiteDatabase db = getDB();
		if ( db == null )
			return;
		
		//chunkdatabase
		db.delete( CHUNK_TABLE_NAME, null, null );
		db.delete( DATA_TABLE_NAME, null, null );
	}
	
	/**
	 * Generate the dataId, the key is gonna be used for all
	 * human reading purpose.
	 * -1: failed (data exist)
	 * others: the id
	 * @param key
	 * @return dataID
	 */
	public long generateDataId( String key ) {
		//write the database
		SQLiteDatabase db = getDB();
		ContentValues values = new ContentValues();
		values.put(DATAKEY, key);
		values.put(DATASIZE, 0);
		values.put(TIMESTAMP, System.currentTimeMillis() );
		// Because dataid is the INTEGER PRIMARY KEY, the returned row id is the new data id;
		// insert returns -1 if the UNIQUE datakey already exists.
		long did = db.insert(DATA_TABLE_NAME, null, values);
		values.clear();
		return did;
	}
	
	
	public byte[] getChunk( int dataid, int chunkindex ) {
		SQLiteDatabase db = getDB();
		Cursor c = db.query(CHUNK_TABLE_NAME, new String[]{ CHUNK }, 
				DATAID + " = " + dataid +
				" AND " + CHUNKINDEX + " = " + chunkindex,
				null, null, null, null);
		c.moveToFirst();
		// No row for this id and index returns null, which the input stream treats as end of data.
		if ( c.getCount() == 0 )
			return null;
		byte[] temp = c.getBlob(0);
		
		c.close();
		return temp;
	}
	
	public byte[] getChunk( String key, int chunkindex ) {
		SQLiteDatabase db = getDB();
		int dataid = getDataId(key);
		Cursor c = db.query(CHUNK_TABLE_NAME, new String[]{ CHUNK }, 
				DATAID + " = " + dataid +
				" AND " + CHUNKINDEX + " = " + chunkindex,
				null, null, null, null);
		c.moveToFirst();
		if ( c.getCount() == 0 )
			return null;
		byte[] temp = c.getBlob(0);
		
		c.close();
		return temp;
	}
	
	public SQLiteDatabase getDB() {
		return mDBHelper.getWritableDatabase();
	}
	
	public int getDataId( String key ) {
		SQLiteDatabase db = getDB();
		int ret = -1;
		// String.valueOf turns a null key into the text "null", so a null key matches only a row
		// stored under that text.
		Cursor c = db.query(DATA_TABLE_NAME, new String[]{ DATAID }, DATAKEY + " = ?", 
				new String[]{ String.valueOf(key) }, null, null, null);

		if ( c.getCount() == 0 ) {
			c.close();
			return ret;
		}
		c.moveToFirst();
		ret = c.getInt( 0 );
		c.close();
		return ret;
	}

	public void setBeginTransaction() {
		// A second begin while one is open does nothing, so opening several streams does not nest
		// transactions.
		if ( ! isTransactionBegin ) {
			getDB().beginTransaction();
			isTransactionBegin = true;
		}
	}
	public void setEndTransaction() {
		if ( isTransactionBegin ) {
			SQLiteDatabase db = getDB();
			// Commits everything since the last begin and then opens a new transaction; after the
			// first begin one stays open, and each end acts as a commit point.
			db.setTransactionSuccessful();
			db.endTransaction();
			isTransactionBegin = false;
			setBeginTransaction();
		}
	}
	
	public void storeChunk( int dataID, int index, byte[] data ) {
		SQLiteDatabase db = getDB();
		ContentValues values = new ContentValues();
		values.put(DATAID, dataID);
		values.put(CHUNKINDEX, index);
		values.put(CHUNKSIZE, data.length);
		values.put(CHUNK, data);
		// Storing an index twice adds a second row, because the chunk table has no unique rule on
		// dataid plus chunkindex.
		long t = db.insert(CHUNK_TABLE_NAME, null, values);
		Log.d(TAG, ( (t == -1)?" Store Chunk Error":" Store Chunk Success") );
	}
	
	public void storeChunk( String key, int index, byte[] data ) {
		SQLiteDatabase db = getDB();
		int dataId = getDataId(key);
		ContentValues values = new ContentValues();
		values.put(DATAID, dataId);
		values.put(CHUNKINDEX, index);
		values.put(CHUNKSIZE, data.length);
		values.put(CHUNK, data);
		db.insert(CHUNK_TABLE_NAME, null, values);
	}
	
	public void storeFile( String key, File file ) throws IOException {		
		//write the database
		SQLiteDatabase db = getDB();
		// Uses its own transaction, separate from the shared flag, so nothing is committed unless
		// the whole file is read.
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put(DATAKEY, key);
		values.put(DATASIZE, file.length());
		values.put(TIMESTAMP, System.currentTimeMillis() );
		long dataID = db.insert(DATA_TABLE_NAME, null, values);
		// A -1 row id means the key is already stored, so the transaction is ended without
		// committing.
		if ( dataID == -1 ) {
			db.endTransaction();
			throw new IOException("datakey is exists");
		}
		values.clear();
		
		int index = 0;
		
		byte[]	data = new byte[MAX_CHUNK_SIZE];
		FileInputStream is;
		try {
			is = new FileInputStream(file);
		} catch (IOException e) {
			db.endTransaction();
			throw e;
		}
		try {
			while ( true ) {
				// Each read yields one chunk row; a 12000-byte file read in full buffers gives
				// chunks 0 and 1 of 5120 bytes and chunk 2 of 1760.
				int bs = is.read(data);
				if ( bs <= 0 ) {
					break; //EOF
				} else if ( bs !=  MAX_CHUNK_SIZE ) {
					byte[] dT = new byte[bs];
					dT = Arrays.copyOf(data, bs);
					byte[] dT2 = new byte[bs];
					data = Arrays.copyOf(dT, bs);
				}

				values.put(DATAID, dataID);
				values.put(CHUNKINDEX, index);
				values.put(CHUNKSIZE, bs);
				values.put(CHUNK, data);
				db.insert(CHUNK_TABLE_NAME, null, values);
				values.clear();
				
				index++;
			}
			// Reached only after EOF; on an exception the finally block ends the transaction
			// without this mark, so the data row and its chunks are rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e ) {
			e.printStackTrace();
			is.close();
			throw new IOException(e.toString());
		} finally {
			db.endTransaction();
		}
		
		is.close();
	}
	
	public void updateDataSize( int dataID, int dataSize ) {
		SQLiteDatabase db = getDB();
		ContentValues values = new ContentValues();
		values.put(DATASIZE, dataSize);
		db.update( DATA_TABLE_NAME, values, DATAID + " = " + dataID, null);
		values.clear();
	}
}
