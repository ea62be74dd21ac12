package com.bradera.localstorage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Buffers written bytes into chunks of MAX_CHUNK_SIZE. flush stores the short tail, records the
 * total size and commits.
 */
public class BraderaStorageOutputStream extends OutputStream {
	private static final String TAG = "BraderaStorageOutputStream";
		
	private String mDataKey = null;
	private int mIndex = 0;
	
	private ChunkStorage	mChunkStorage = null;
	private int mDataId = -1;
	
	private int mByteIndex = 0;
	private byte[]	mTempBuffer = new byte[ChunkStorage.MAX_CHUNK_SIZE];
	
	public BraderaStorageOutputStream(ChunkStorage steStore, String key, boolean foverwrite) throws IOException {
		mChunkStorage = steStore;
		mDataKey = key;

		mChunkStorage.setBeginTransaction();
		
		//check if it is available or not
		int id = mChunkStorage.getDataId(mDataKey);
		// An existing key is deleted when overwriting. Otherwise an IOException is thrown.
		if ( id != -1 ) {
			if ( foverwrite ) {
				mChunkStorage.deleteData(mDataKey);
			} else {
				throw new IOException("datakey is exists");
			}
		}
		mDataId = (int) mChunkStorage.generateDataId(mDataKey);
	}
	
	/**
	 * Write the remaining data and commit it.
	 */
	@Override
	public void flush() throws IOException {
		//Write the last chunk now and then sync the writing to real system
		//There will be last index that need to be pushed
		int byteIndex = mByteIndex % ChunkStorage.MAX_CHUNK_SIZE;
		// A tail is stored only when the size is not a multiple of the chunk size. Example: 12000
		// bytes give full chunks 0 and 1, then a 1760-byte chunk 2.
		if ( byteIndex != 0 ) {
			mIndex = mByteIndex / ChunkStorage.MAX_CHUNK_SIZE;
			byte[] newByte = new byte[byteIndex];
			newByte = Arrays.copyOf(mTempBuffer, byteIndex);
			deleteChunk();
			mChunkStorage.storeChunk(mDataId, mIndex, newByte);
			
			// The buffer keeps its bytes: later writes complete this chunk, whose row then
			// replaces this one.
		}
		
		//update total size and flushing the database
		mChunkStorage.updateDataSize(mDataId, mByteIndex);
		// Commits the data. setEndTransaction begins a new transaction straight after.
		mChunkStorage.setEndTransaction();
		
		super.flush();
	}
	
	@Override
	public void write(int data) {
		int byteIndex = mByteIndex % ChunkStorage.MAX_CHUNK_SIZE;
		mTempBuffer[byteIndex] = (byte)data;
		// A chunk is stored on its last byte. Bytes 5119 and 10239 store chunks 0 and 1.
		if ( byteIndex == (ChunkStorage.MAX_CHUNK_SIZE - 1) ) { //update the buffer an reset the count
			mIndex = mByteIndex / ChunkStorage.MAX_CHUNK_SIZE;
			
			//write the data, in place of a part of it that flush stored
			deleteChunk();
			mChunkStorage.storeChunk(mDataId, mIndex, mTempBuffer);
			
			//clean it
			mTempBuffer = new byte[ChunkStorage.MAX_CHUNK_SIZE];
		}
		
		mByteIndex++;
	}
	
	/** Deletes the row of chunk mIndex, if a flush stored one. */
	private void deleteChunk() {
		mChunkStorage.getDB().delete(ChunkStorage.CHUNK_TABLE_NAME, ChunkStorage.DATAID + " = ? AND " + ChunkStorage.CHUNKINDEX + " = ?",
				new String[]{ String.valueOf(mDataId), String.valueOf(mIndex) });
	}
	
	/**
	 * mByteIndex is not changed here, so flush records only the bytes passed to write.
	 */
	public void writeChunk( byte[] buffer) {
		mChunkStorage.storeChunk(mDataId, mIndex, buffer);
		mIndex++;
	}
}
