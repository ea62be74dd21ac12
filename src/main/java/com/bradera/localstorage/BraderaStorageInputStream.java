/*
 * Reads a stored data item one byte at a time across its chunks, loading one chunk per
 * MAX_CHUNK_SIZE bytes. The constructor opens ChunkStorage's shared transaction, and close commits
 * it.
 */
package com.bradera.localstorage;

import com.bradera.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BraderaStorageInputStream extends InputStream {
	private static final String TAG = "BraderaStorageInputStream";
		
	private String mDataKey = null;
	private int mIndex = 0;
	private int mByteIndex = 0;
	
	private ChunkStorage	mChunkStorage = null;
	private int mDataId = -1;
	
	private byte[]	mTempBuffer = new byte[ChunkStorage.MAX_CHUNK_SIZE];
	
	public BraderaStorageInputStream(ChunkStorage steStore, String key) throws DataNotFoundException {
		mChunkStorage = steStore;
		mDataKey = key;

		mChunkStorage.setBeginTransaction();
		mDataId = mChunkStorage.getDataId(mDataKey);
		if ( mDataId == -1 ) {
			throw new DataNotFoundException();
		}
	}
	
	@Override
	public void close() throws IOException {
		mChunkStorage.setEndTransaction();
	    super.close();
	}
	
	@Override
	public int read( ) {
		// mByteIndex is the absolute position, so byte 5121 is offset 1 of chunk 1; offset 0 is
		// the signal to load the next chunk.
		int byteIndex = mByteIndex % ChunkStorage.MAX_CHUNK_SIZE;
		if ( byteIndex == 0 ) { //read new buffer			
			mIndex = mByteIndex / ChunkStorage.MAX_CHUNK_SIZE;
			mTempBuffer = mChunkStorage.getChunk(mDataId, mIndex);
			if ( mTempBuffer == null ||
					mTempBuffer.length == 0)
				return -1;
		}
		
		// A last chunk shorter than MAX_CHUNK_SIZE ends the stream here once its bytes are used
		// up.
		if ( byteIndex >= mTempBuffer.length ) {
			Log.d(TAG, " Buffer = -1 ");
			return -1;
		}
		
		byte temp = mTempBuffer[ byteIndex ];
		mByteIndex ++;
		
		// Masking yields 0 to 255, so a stored 0xFF byte is not mistaken for end of stream (-1).
		return 0xff & temp;
	}
}
