package com.bradera.service;

import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.IOException;

/**
 * One instance per download. It reposts itself for the next range until owner.mWriten reaches
 * owner.mDatasize.
 */
class SlinkDataDownloadExecutor$GetDataSlinkChunks implements
		IDropableRunnable, Runnable {
	
	private long mAge= 0;
	private CatfishRESTAPI catfishRestAPI= null;
	public int scheduleNum= 0;
	final SlinkDataDownloadExecutor owner;
 
	SlinkDataDownloadExecutor$GetDataSlinkChunks(SlinkDataDownloadExecutor executor) {
		owner= executor;
		catfishRestAPI= null;
		scheduleNum= 0;
		// Refreshed after every chunk that makes progress, so age counts from the last progress.
		mAge= System.currentTimeMillis();
	}


	
	@Override
	public void dropRunnable() {
		Log.d("SlinkDataDownloadExecutor", "Slink (" + owner.mSlink + ") Data Download: DROP BY SERVICE");
		// On drop, release the lock, clear the task state and close the output file.
		ObjectLockManager.releaseLockKey(owner.mLockKey);
		owner.deleteTaskState(owner.mSlink, false);
		
		// make sure we close the stream on drops
		try {
			owner.mChunkstream.flush();
			owner.mChunkstream.close();
		}
		catch (IOException e) {}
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
		scheduleNum++;
	}

	@Override
	public void setRestAPI(CatfishRESTAPI restAPIClone) {
		catfishRestAPI= restAPIClone;
	}



public void run() {
	if (ObjectLockManager.isLockKeyLocked(owner.mLockKey)) {
		if (ObjectLockManager.checkLockKeyString(owner.mLockKey, owner.mLockObj)) {
			Log.d("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: WE HAVE HELD THE LOCK: Continue...");
				Log.d("SlinkDataDownloadExecutor",  "Get byte range: bs=" + String.valueOf(owner.mBytestart) + ", be=" +
						String.valueOf(owner.mByteend) + ", size=" + String.valueOf(owner.mDatasize)
						+ ", mWriten=" + String.valueOf(owner.mWriten));
			// Writes the inclusive range mBytestart..mByteend straight into owner's open stream.
			CatfishRESTAPI$CatfishResult	downloadResult=  catfishRestAPI.downloadSLinkDataChunk(owner.mServer,
						owner.mUserpin,  owner.mSlink,  owner.mBytestart, owner.mByteend,
							owner.mChunkstream, false);
			
			int progress= 0;
			float aeff= (float)owner.mDatasize;
			// A declared size of zero reports 100 and also avoids dividing by zero below.
			if (aeff == 0) {
				owner.invokeClientCallback(100, false);
				return;
			}
			else {
				// Uses bytes written before this chunk, with long math to avoid int overflow. For
				// example, 8192 of 32768 gives 25.
				progress =  (int) (((long) owner.mWriten * 100) / owner.mDatasize);
				Log.d("SlinkDataDownloadExecutor", "pesen " + progress + 
						" mwrite:" + owner.mWriten +
						" mdata:" + owner.mDatasize);
				owner.invokeClientCallback(progress, true);
			}
			Log.d("SlinkDataDownloadExecutor",  "Chunksize: " + String.valueOf(downloadResult.chunksize));
			if (downloadResult.hasSuccess()) {				
				mAge= System.currentTimeMillis();
				if (downloadResult.chunksize > 0) {
					// A non-positive chunk size leaves the offset unchanged.
					owner.mWriten += downloadResult.chunksize;
				}
				if (owner.mWriten < owner.mDatasize) {
					
					// grow the chunk size
					owner.mChunkMaxSize = CatfishRESTAPI.growChunkSize(owner.mChunkMaxSize);
					// The next range starts right after the bytes already written.
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;									
					
					// Reposts this same instance, so its schedule count carries over.
					owner.mService.postToServiceHandler(this, 2);	
					downloadResult.cleaningup();
					return;
				}
				else {
					Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: DONE");
					
					// Queues the database update before releasing the lock.
					owner.mService.postRunnableToDbThread(new SlinkDataDownloadExecutor$SLinkUpdateDB(owner));
					ObjectLockManager.releaseLockKey(owner.mLockKey);						
					owner.deleteTaskState(owner.mSlink, false);
					owner.invokeClientCallback(progress, false);;
				}				
			}
			else if (downloadResult.hasFailure()) {
				Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
				
				// if we receive any data then give it a go to get some more.
				if (downloadResult.chunksize > 0) {				
					mAge= System.currentTimeMillis();
					owner.mWriten += downloadResult.chunksize;		
					if (owner.mWriten < owner.mDatasize) {
						owner.mBytestart = owner.mWriten;
						owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;							
						owner.mService.postToServiceHandler(this, 2);	
						downloadResult.cleaningup();
						return;
					}
					else {	
						Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
						owner.mService.postRunnableToDbThread(new SlinkDataDownloadExecutor$SLinkUpdateDB(owner));
						ObjectLockManager.releaseLockKey(owner.mLockKey);	
						owner.deleteTaskState(owner.mSlink, false);
						owner.invokeClientCallback(progress, false);
						// make sure we close the stream on attempts
						try {
							owner.mChunkstream.flush();
							owner.mChunkstream.close();
						}
						catch (IOException e) {}
						downloadResult.cleaningup();
						return;
					}
				}
				else {
					// No data came back, so retry the same start offset with a smaller chunk.
					// mBytestart already equals mWriten.
					owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;							
					
					// retry with a smaller chunk on the current server host
					owner.mServer = CatfishService.getServerHost();
					// Goes through scheduleRunnableToService instead of a direct post.
					owner.mService.scheduleRunnableToService(this, 2);
					downloadResult.cleaningup();
					return;
				}
				
			}			
			else  {
				// The result is neither success nor failure, so the download is dropped.
				Log.d("SlinkDataDownloadExecutor", "DBCAST RECEIVE: Get Data Chunk: ERROR: DROP");
				owner.cancleNotif();				
				ObjectLockManager.releaseLockKey(owner.mLockKey);				
			}	
			
			// Reached only on completion or on the drop branch. Either way the file is closed.
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			}
			catch (IOException e) {}
			owner.mChunkbuffer = null;
			
			downloadResult.cleaningup();
			return;
			}
		else {
			Log.d("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: OOPS LOCK ITS NOT MINE: CANCEL");
			ObjectLockManager.releaseLockKey(owner.mLockKey);
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			}
			catch (IOException e) {}	
			}			
		}
	else {
		Log.e("SlinkDataDownloadExecutor", "GetProfilePhotoChunks: INCONSISTENT LOCK!!!: DROP");
			
		try {
			owner.mChunkstream.flush();
			owner.mChunkstream.close();
		}
		catch (IOException e1) {}
		owner.cancleNotif();
		}

	}

}
