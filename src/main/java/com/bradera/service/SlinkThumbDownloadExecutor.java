/*
 * Downloads a thumbnail into a file on external storage one byte range at a time, then records it
 * and tells the client. run checks the storage state and creates the thumbs folder. It then asks
 * the server for the object's info and, if the sizes agree, opens the output stream and posts a
 * GetDataStorageChunks task. That task fetches one range per run and reposts itself while bytes
 * remain, using the byte counters and stream held by the executor. When the file is complete, a
 * FizzlinkThumbDLUpdateDB task on the database thread stores the path and calls NotifyUI.
 */
package com.bradera.service;

import android.os.Environment;

import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SlinkThumbDownloadExecutor implements IDropableRunnable, Runnable {
	final static String TAG = SlinkThumbDownloadExecutor.class.getSimpleName();
	private static final String THUMB_NAME = "flt_";
	
	/**
	 * Every thumbnail is written into this one folder as flt_ plus the base name with a .png
	 * extension; run creates the folder when it is missing.
	 */
	public static final String mParentPath = Environment.getExternalStorageDirectory()
														.getAbsolutePath() + 
														"/Android/data/com.bradera/thumbs/";
	private ICatfishClientInterface mClient;

	CatfishService mService = null;
	String mServer = null;
	String mUserpin = null;
	String mObjOwner = null;
	String mDataPath = null;
	long mObjSequence = 0;
	private String mTipe = null;
	String mSlink = null;
	int mDatasize = 0;
	int mWriten = 0;
	byte[] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;
	private File mDataFile = null;
	
	/**
	 * Inclusive byte range of the next request, for example 0 to 16383 for the first one; each
	 * later range starts at mWriten, the count of bytes already in the file.
	 */
	int mBytestart = 0;
	int mByteend = 0;
	/**
	 * Static, so a size grown or cut back by one download carries over to every other executor in
	 * the process; it sets the width of each next range.
	 */
	static int mChunkMaxSize = 16 * 1024;
	
	private long mAge = 0;
	public int scheduleNum = 0;
	
	private CatfishRESTAPI catfishRestAPI = null;
	
	/**
	 * Runs on the database thread once all bytes are written, so the cache entry for mSlink is
	 * stored before the client is told the file is ready.
	 */
	static class FizzlinkThumbDLUpdateDB implements Runnable {
		
		final SlinkThumbDownloadExecutor executor;
		
		FizzlinkThumbDLUpdateDB(SlinkThumbDownloadExecutor executor) {
			this.executor = executor;
		}

		@Override
		public void run() {
			Log.d(TAG, "--- Download thumb finish, update db for cache ---");
				
			FizzlinkDataStorage dataStorage = new FizzlinkDataStorage(executor.mService);
			dataStorage.updateFizzlinkDownloadData(executor.mSlink, executor.mDataPath);
			
			executor.NotifyUI();
		}
	}
	
	/**
	 * One chunk step; the same instance is reposted after each range, so its age and schedule
	 * counters follow the whole download.
	 */
	static class GetDataStorageChunks implements IDropableRunnable, Runnable {
		private volatile long mAge = 0;
		public int scheduleNum = 0;
		
		private CatfishRESTAPI catfishRestAPI = null;
		
		final SlinkThumbDownloadExecutor executor;
		
		public GetDataStorageChunks(SlinkThumbDownloadExecutor executor) {
			this.executor = executor;
			catfishRestAPI = null;
			scheduleNum = 0;
			mAge = System.currentTimeMillis();
		}
		
		@Override
		public void dropRunnable() {
			return;
		}
		
		@Override
		public void incraseScheduleNum() {
			scheduleNum++;
		}
		
		@Override
		public int getScheduleNum() {
			return scheduleNum;
		}

		@Override
		public long getAge() {
			return this.mAge;
		}

		@Override
		public void run() {
			Log.d(TAG, "Get byte range: bs=" + String.valueOf(executor.mBytestart) + ", be=" + String.valueOf(executor.mByteend) + ", size=" + String.valueOf(executor.mDatasize) + ", mWriten=" + String.valueOf(executor.mWriten));
			
			// downloadDataChunk writes the range straight into mChunkstream and reports in
			// chunksize how many bytes came back.
			CatfishRESTAPI.CatfishResult result = catfishRestAPI.downloadDataChunk(executor.mServer, executor.mUserpin, 
					executor.mObjOwner, executor.mObjSequence, executor.mBytestart, 
						executor.mByteend, executor.mChunkstream);
			Log.d(TAG, "Chunksize: " + String.valueOf(result.chunksize));
			if (result.hasSuccess()) {
				mAge = System.currentTimeMillis();
				
				if (result.chunksize > 0) {
					executor.mWriten += result.chunksize;
				}
				
				// Example: with mDatasize 40000 and 16384 bytes written, the next range starts at
				// 16384 and ends at 16384 plus the grown chunk size minus one.
				if (executor.mWriten < executor.mDatasize) {
					// get more chunks
					mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);
					
					executor.mBytestart = executor.mWriten;
					executor.mByteend = executor.mBytestart + mChunkMaxSize - 1;
					
					mAge = System.currentTimeMillis();
					executor.mService.postToServiceHandler(this, 2);
					
					result.cleaningup();
					
					return;
				} else {
					Log.d(TAG, "FIZZLINK THUMB RECEIVE: Get Data Chunk: DONE");
					executor.mService.postRunnableToDbThread(
							new FizzlinkThumbDLUpdateDB(executor));
				}
			} else if (result.hasFailure()) {
				Log.d(TAG, "FIZZLINK THUMB RECEIVE: Get Data Chunk: FAIL: Reschedule");
				
				// some error
				if (result.chunksize <= 0) {
					mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
					executor.mByteend = executor.mBytestart + mChunkMaxSize - 1;
					
					executor.mServer = CatfishService.getServerHost();
					executor.mService.scheduleRunnableToService(this, 2);
					
					result.cleaningup();
					
					return;
				}
				
				// A failure that still delivered bytes counts them, so the next range starts right
				// after them; the chunk size is not grown on this path.
				mAge = System.currentTimeMillis();
				executor.mWriten += result.chunksize;
				
				// still getting more data even with error
				if (executor.mWriten < executor.mDatasize) {
					executor.mBytestart = executor.mWriten;
					executor.mByteend = executor.mWriten + mChunkMaxSize - 1;
					
					mAge = System.currentTimeMillis();
					executor.mService.postToServiceHandler(this, 2);
					
					result.cleaningup();
					
					return;
				} else {
					Log.d(TAG, "FIZZLINK THUMB RECEIVE (In FAILURE): Get Data Chunk: DONE");
					executor.mService.postRunnableToDbThread(
							new FizzlinkThumbDLUpdateDB(executor));
					// file complete
					
					// next, wrap up connection
					try {
						executor.mChunkstream.flush();
						executor.mChunkstream.close();
						
					} catch (IOException e) {
						// do nothing
					}
					
					result.cleaningup();
					
					return;
				}
			} else {
				Log.d(TAG, "FIZZLINK THUMB RECEIVE: Get Data Chunk: ERROR: DROP");
			}
			
			// Reached after a completed success or an unrecognised result; the stream is closed in
			// both cases and close errors are ignored.
			try {
				executor.mChunkstream.flush();
				executor.mChunkstream.close();
			} catch (IOException e) {
				// do nothing
			}
			
			executor.mChunkbuffer = null;
			
			result.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI restAPI) {
			this.catfishRestAPI = restAPI;
		}
	}
	
	/**
	 * Only stores the arguments and derives the target file; no I/O happens until run. A tipe of
	 * pic.jpg gives flt_pic.png in the thumbs folder.
	 */
	public SlinkThumbDownloadExecutor(CatfishService service,
			String server, 
			String userpin, 
			String objowner, 
			ICatfishClientInterface client, 
			long objsequence, 
			String slink, 
			String tipe) {
		this.mSlink = slink;
		this.mService = service;
		this.mServer = server;
		this.mUserpin = userpin;
		this.mObjOwner = objowner;
		this.mObjSequence = objsequence;
		mAge = System.currentTimeMillis();
		
		this.mClient = client;

		String filename = getThumbFileName(tipe);
		mDataPath = mParentPath + THUMB_NAME + filename;
		
		Log.d(TAG, "path: " + this.mDataPath);

		mDataFile = new File(mDataPath);
	}

	/**
	 * Skips the callback once the client's isFinish returns true.
	 */
	final void NotifyUI() {
		if (mClient.isFinish() == false) {
			mClient.onFizzlinkThumbReady(mSlink, mDataPath);
		}
	}

	/**
	 * Cuts the text after the last dot and adds .png: a.b.jpg becomes a.b.png and photo becomes
	 * photo.png. In .hidden the only dot is at index 0, so the whole text is kept and the result
	 * is .hidden.png.
	 */
	private String getThumbFileName(String name) {	
		int ext = name.lastIndexOf(".");
		if (ext <= 0) {
			ext = name.length();
		}
		
		return name.substring(0, ext) + ".png";
	}

	@Override
	public long getAge() {
		return mAge;
	}

	@Override
	public void run() {
		File file = null;
		String storeState = Environment.getExternalStorageState();
		
		CatfishRESTAPI.CatfishResult result = null;
				
		// Without mounted external storage the file cannot be written, so the job is dropped
		// rather than rescheduled.
		if (storeState.equals(Environment.MEDIA_MOUNTED) == false) {
			Log.e(TAG, "FIZZLINK THUMB RECEIVE: media not mounted in is state: " + storeState + ":DROP !!!");
			return;
		}
		
		file = mDataFile.getParentFile();
		if (file.exists() == false) {
			if (file.mkdirs() == false) {	
				Log.e(TAG, "FIZZLINK THUMB RECEIVE: Path to file could not be created.");
				return;
			}
		}
		
		// Firstly, get the information on the stored data
	    Log.d(TAG, "!@@@ objsequencethumb:" + mObjSequence + " ownerpin:" + mObjOwner + " mUserpin:" + mUserpin);
	    
		// Only a failure result is retried, against a freshly fetched server host; not found or
		// any other non-success ends the job.
		result = catfishRestAPI.getSlinkInfo(mUserpin, mObjOwner, mObjSequence);
		if (result.hasFailure()) {
			// reschedule
			Log.d(TAG, "FIZZLINK THUMB RECEIVE: Get Info FAIL: Reschedule !!!");
			
			mServer = CatfishService.getServerHost();
			mService.scheduleRunnableToService(this, 2);
			
			result.cleaningup();
			
			return;
		} else if (result.hasNotFound()) {
			// not found, DROP
			Log.e(TAG, "FIZZLINK THUMB RECEIVE: NOT FOUND: DROP !!!");
			
			result.cleaningup();
			
			return;
		} else if (result.hasSuccess() == false) {
			// error
			Log.e(TAG, "FIZZLINK THUMB RECEIVE: ERROR: DROP !!!");
			
			result.cleaningup();
			
			return;
		} 
		
		// A mismatch between datasize and currentdatasize drops the job before any file is opened.
		if (result.datasize != result.currentdatasize) {
			Log.e(TAG, "FIZZLINK THUMB RECEIVE: INVALID DATA SIZE: DROP !!!");
			
			result.cleaningup();
			
			return;
		}
		
		mDatasize = result.datasize;
		// The first range starts at 0 and spans the current shared chunk size.
		mByteend = mChunkMaxSize - 1;
		
		try {
			// Opening the stream truncates any earlier file at this path; from here the chunk task
			// writes to it and closes it.
			mChunkstream = new FileOutputStream(mDataFile);
			
			mService.postToServiceHandler(new GetDataStorageChunks(this), 2);
			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FIZZLINK THUMB RECEIVE: " + e.toString());
		}
	}
	
	@Override
	public void dropRunnable() {
		return;
	}

	@Override
	public void incraseScheduleNum() {
		++scheduleNum;
	}

	@Override
	public int getScheduleNum() {
		return scheduleNum;
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restAPI) {
		this.catfishRestAPI = restAPI;
	}
}
