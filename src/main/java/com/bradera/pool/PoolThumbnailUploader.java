/*
 * Uploads a local file to the server in chunks, then sends a conference message announcing it. The
 * constructor turns the thumbnail URI into a file, records its length, opens an input stream and a
 * 256 KiB buffer. run posts PoolDataUploadChunk, which reads one buffer, uploads it at mBytestart,
 * moves forward on success and reposts itself. When a read returns no data it closes the stream
 * and posts PoolUploadThumbnailNotifyMember, which sends a POOL_THUMBNAIL_DATA message to the
 * topic. bNeedRead decides whether a run reads fresh data or resends the buffer.
 */
package com.bradera.pool;

import android.net.Uri;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class PoolThumbnailUploader implements IDropableRunnable, Runnable {
	private static final String TAG = "PoolThumbnailUploader";
	private long mAge;

	// For upload data chunks
	public int mBytestart = 0;
	/**
	 * Total bytes the server has accepted so far.
	 */
	public int mChunksent = 0;
	/**
	 * Number of valid bytes in mChunkbuffer from the last read.
	 */
	public int mChunksize = 0;
	public volatile int mDatasize = 0;

	public byte[] mChunkbuffer = null;
	public static final int mChunkMaxSize = 256 * 1024;
	public FileInputStream mChunkstream = null;
	/**
	 * True means the next run reads new data; false means it resends the current buffer.
	 */
	public boolean bNeedRead = true;
	CatfishService mService = null;
	private CatfishRESTAPI catfishRestAPI;

	/**
	 * Per uploader: these values are used by this uploader and its inner runnables.
	 */
	String mServer = null;
	String mUsername = null;
	String mUserpin = null;
	String topic_key = null;
	volatile long mObjSequence = 0;
	volatile long mSequence = 0;
	String mMessage = null;
	private File mDataFile = null;
	

	public int scheduleNum;
	public PoolThumbnailUploader(CatfishService service, String server, String userpin, String username, String topic_key, Uri thumbnail_uri, long sequence) {
		
		this.catfishRestAPI = null;
      this.scheduleNum = 0;
      
	  mAge = System.currentTimeMillis();
      
      mService = service;
      this.mServer = server;
      this.mUserpin = userpin;
      this.mUsername = username;
      this.topic_key = topic_key;

      // The object sequence is one below the given sequence, and the message carries the given
      // value as text; e.g. 100 gives object sequence 99 and message "100".
      mObjSequence = sequence - 1;
      mSequence = mObjSequence;
      mMessage = String.valueOf(sequence);
      
      try {
		// new File(URI) accepts only file-scheme URIs, so the thumbnail URI must point at a local
		// file.
		mDataFile = new File(new URI(thumbnail_uri.toString()));
	} catch (URISyntaxException e) {
		e.printStackTrace();
	}
  
		// The length is narrowed to int, so the size is only exact for files below 2^31 bytes.
		mDatasize = Long.valueOf(mDataFile.length()).intValue();

  	  try {
		  // A null stream marks a file that could not be opened; the chunk runnable then returns
		  // at once.
		  mChunkstream = new FileInputStream(mDataFile);
		  mChunkbuffer = new byte[mChunkMaxSize];
	  } catch (FileNotFoundException e) {
		  Log.e(TAG, "----POOLBCAST FAIL TO ACCESS DATA FILE: "+e.toString());
		  mChunkstream = null;
	  }
	
	}

	
	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		scheduleNum ++;
	}
	@Override
	public void run() {
		// The upload runs in the chunk runnable; this runnable only starts it.
		mService.postToServiceHandler(new PoolDataUploadChunk(this), 2);
	}

	static class PoolDataUploadChunk implements IDropableRunnable, Runnable {
		final PoolThumbnailUploader owner;
		private CatfishRESTAPI catfishRestAPI;
		private long mAge;
		public int scheduleNum;
		PoolDataUploadChunk(PoolThumbnailUploader owner)
		{
			this.owner =  owner;
			this.mAge = System.currentTimeMillis();
			this.catfishRestAPI = null;
			
			this.scheduleNum = 0;
		}
		
		@Override
		public void dropRunnable() {
			Log.d(TAG, "UPLOAD DROPPED");

		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum ++;
		}
		
		@Override
		public void run() {
			// Nothing to send if the file could not be opened.
			if (owner.mChunkstream == null) {
				owner.mChunkbuffer = null;
				return;
			}
			
			// read may return fewer than 256 KiB, and -1 at end of file; the flag is cleared first
			// so a failed upload resends this buffer.
			if (owner.bNeedRead) {
				try {
					owner.bNeedRead = false;
					owner.mChunksize = owner.mChunkstream.read(owner.mChunkbuffer, 0, mChunkMaxSize);
				} catch (IOException e) {
					owner.mChunkbuffer = null;
					return;
				}
			}

			// End of data (read returned -1 or 0) completes the upload and triggers the notify
			// step.
			if (owner.mChunksize <= 0) { 
				Log.d(TAG, "----POOLBCAST: SENT COMPLETE");
				try {
					owner.mChunkstream.close();
				} catch (IOException e) {} 
				owner.mService.postToServiceHandler(new PoolUploadThumbnailNotifyMember(owner), 2); // Notify members for current upload compleate
				owner.mChunkbuffer = null;

				return;
			}
			Log.d(TAG,"Get byte range: bs=" + String.valueOf(owner.mBytestart) + ", chsize=" + String.valueOf(owner.mChunksize) + ", size=" + String.valueOf(owner.mDatasize) + ", ");
			CatfishResult result;
			result = catfishRestAPI.uploadDataChunk(owner.mServer, owner.mUserpin,
							owner.mObjSequence, owner.mDatasize,
							owner.mBytestart, owner.mChunksize, owner.mChunkbuffer);
			if (result.hasSuccess()) {
				// Upload Success.
				
				// Check if the server is accept zero chunk size.
				if (result.byteend == 0) {
					Log.d(TAG, "----Byte End is 0: RESEND");
					owner.bNeedRead = false;
					owner.mService.postToServiceHandler(this, 2);
					return;
				}
				
				/* If server need less chunk size */
				if (owner.mChunksize != (result.byteend - owner.mBytestart +1)) {
					// Seek back the buffer and re-buffer new data for upload chunk.
					// This is more complicate.
					// TODO: Handle this NOW.
					Log.d(TAG, "----TODO: HANDLE THIS BUFFERING PROBLEM: SERVER ACCEPT LESS THAN WE WANT TO.: DROP");
					owner.mChunkbuffer = null;
					// TODO: May be notify the member by sending beacon
					try {
						owner.mChunkstream.close();
					} catch (IOException e) {} 
					result.cleaningup();
					return;
				}
				// Accepted bytes are counted and the next chunk starts right after the reported
				// end.
				owner.mChunksent += (result.byteend - owner.mBytestart +1);
				owner.mBytestart = result.byteend + 1;
				owner.bNeedRead = true;
				
				// Upload next chunk
				owner.mService.postToServiceHandler(this, 2);
			} else if (result.hasFailure()) {
				Log.d(TAG, "----POOLBCAST: FAILURE !!!: Re Schedule");
				owner.bNeedRead = false; // Resend the current buffer.
				owner.mServer = CatfishService.getServerHost();
				owner.mService.scheduleRunnableToService(this, 2);
			} else {
				Log.e(TAG, "----POOLBCAST: ERROR: DROP");
				
				owner.mChunkbuffer = null;
				// TODO: May need notify member by sending beacon
				// TODO: May need un-register bcar id.
				try {
					owner.mChunkstream.close();
				} catch (IOException e) {} 
			}
			result.cleaningup();
		}
		
		@Override
		public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
			this.catfishRestAPI  = catfishRestAPI;
		}
		
	}

	static class PoolUploadThumbnailNotifyMember implements IDropableRunnable, Runnable {
		final PoolThumbnailUploader owner;
		private CatfishRESTAPI catfishRestAPI;
		private long mAge;
		public int scheduleNum;
		PoolUploadThumbnailNotifyMember(PoolThumbnailUploader pool_data_upload)
		{
			this.owner = pool_data_upload;
			this.mAge = System.currentTimeMillis();
			this.catfishRestAPI = null;
			this.scheduleNum = 0;
		}
		@Override
		public void dropRunnable() {
			
		}

		@Override
		public long getAge() {
			return mAge;
		}

		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum() {
			scheduleNum ++;
		}

		@Override
		public void run() {
			
			Log.d(TAG, "MOBJSEQUENCE = "+owner.mObjSequence+", MSEQUENCE = "+owner.mSequence);
      		CatfishResult result;
      		// topic_key must look like "name:number": the part before the first ':' is sent as
      		// text and the part after it is parsed as a long.
      		result = catfishRestAPI.conferenceSendData(owner.mServer, owner.mUserpin, owner.mUsername,
      						owner.topic_key.split(":")[0], Long.parseLong(owner.topic_key.split(":")[1]),
      						MessageType.POOL_THUMBNAIL_DATA.ordinal(), owner.mMessage, owner.mSequence, owner.mObjSequence);
      		// Failure refreshes the host and reschedules this notify step; other errors are only
      		// logged.
      		if (!result.hasSuccess()) {
      			if (result.hasFailure()) {
      				owner.mServer = CatfishService.getServerHost();
      				owner.mService.scheduleRunnableToService(this, 2);
      			} else {
      				Log.e(TAG, "Error Sending Data: DROP");
      			}
      		}
		}
		@Override
		public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
			this.catfishRestAPI = catfishRestAPI;
			
		}
		
	}

	@Override
	public void setRestAPI(CatfishRESTAPI catfishRestAPI) {
		this.catfishRestAPI = catfishRestAPI;
		
	}	

	@Override
	public void dropRunnable() {
		
	}


	@Override
	public long getAge() {
		return mAge;
	}
}
