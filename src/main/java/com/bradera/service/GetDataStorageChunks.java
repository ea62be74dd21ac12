/*
 * Fetches one byte range of the executor's attachment per run and reposts itself until mWriten
 * reaches mDatasize. All download state lives in the executor: the range, the byte counter, the
 * output stream, the retry counter and the shared chunk size. The cancel flag is checked both
 * before and after the network call; success or partial failure advances the range, a failure with
 * no bytes shrinks the chunk and retries, and completion posts a ChatMediaDLUpdateDB to the
 * database thread. setRestAPI() must be called before run(), as the field starts null.
 */
package com.bradera.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.util.Log;

import java.io.IOException;

class GetDataStorageChunks implements IDropableRunnable, Runnable{
	
	/**
	 * Executor whose data is downloaded in chunks
	 */
	final CatfishChatAttachDLExecutor executor;
	
	/**
	 * RESTAPI Instance
	 */
	private CatfishRESTAPI catfishRestAPI;
	
	public int scheduleNum;
	/**
	 * Time of creation, then of the last chunk that succeeded or delivered bytes; volatile, so a
	 * reader on another thread sees the latest refresh.
	 */
	private volatile long mAge;

	public GetDataStorageChunks(final CatfishChatAttachDLExecutor instance){
		executor = instance;
		catfishRestAPI = null;
		scheduleNum = 0;
		mAge = System.currentTimeMillis();
	}
	
	@Override
	public void setRestAPI(CatfishRESTAPI restAPI){
		catfishRestAPI = restAPI;
	}

	@Override
	public void dropRunnable(){

		LocalBroadcastManager.getInstance(executor.mService).unregisterReceiver(executor.mCancelReceiver);

		executor.deleteTaskState(String.valueOf(executor.mSequence), false);

		// intent update UI
		Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
		intentbcast.putExtra("progress", 0);
		intentbcast.putExtra("sequence", executor.mSequence);
		intentbcast.putExtra("progress_state", 4);
		LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

	}


	
	@Override
	public long getAge(){
		return mAge;
	}
	
	@Override
	public int getScheduleNum(){
		return scheduleNum;
	}
	
	@Override
	public void incraseScheduleNum(){
		scheduleNum++;
	}
	
	@Override
	public void run(){


		Log.d(CatfishChatAttachDLExecutor.TAG, "Get byte range: bs=" + String.valueOf(executor.mBytestart) + ", be=" + String.valueOf(executor.mByteend)+ ", size=" + String.valueOf(executor.mDatasize) + ", mWriten="+String.valueOf(executor.mWriten));

		// A cancel set while this runnable waited in the queue: reports progress_state 3 to the UI
		// and notification, deletes the task state, closes the stream and removes the partial
		// file.
		if(executor.mCancel){ // batalkan !!!
			Log.d(CatfishChatAttachDLExecutor.TAG, "canceling download is on progress.....");

			Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intentbcast.putExtra("progress", 0);
			intentbcast.putExtra("sequence", executor.mSequence);
			intentbcast.putExtra("progress_state", 3);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
														   3, 0,
														   false, executor.mSenderpin,
														   executor.mFileDownloadType,
														   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);
			LocalBroadcastManager.getInstance(executor.mService).unregisterReceiver(executor.mCancelReceiver);

			executor.deleteTaskState(String.valueOf(executor.mSequence), false);

			try {
				executor.mChunkstream.flush();
				executor.mChunkstream.close();
			} catch(IOException e){
			}

			if(executor.mDataFile != null){
				if(executor.mDataFile.exists()){
					if(executor.mDataFile.delete()){
						Log.d(CatfishChatAttachDLExecutor.TAG, "~~~ hapus(2):"+executor.mDataPath);
					}
				}
			}

			return;
		}

		CatfishRESTAPI.CatfishResult result;
		// Same endpoint choice as the executor's info request; mChunkstream is handed to the call
		// as the destination, and result.chunksize is later added to mWriten.
		if(executor.mSenderpin != null &&
		   executor.mObjSequence != 0){
			result = catfishRestAPI.downloadDataChunk(executor.mServer,
													  executor.mUserpin,
													  executor.mSenderpin,
													  executor.mObjSequence,
													  executor.mBytestart,
													  executor.mByteend,
													  executor.mChunkstream);
		} else {
			result = catfishRestAPI.downloadSLinkDataChunk(executor.mServer, executor.mUserpin, executor.mSlink,
					executor.mBytestart,
					executor.mByteend,
					executor.mChunkstream,
					false);
		}

		// Checked again because a cancel can arrive during the network call; the partial file is
		// deleted even if this chunk was written.
		if(executor.mCancel){

			Log.d(CatfishChatAttachDLExecutor.TAG, "canceling download is on progress.....");

			Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intentbcast.putExtra("progress", 0);
			intentbcast.putExtra("sequence", executor.mSequence);
			intentbcast.putExtra("progress_state", 3);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
														   3, 0,
														   false, executor.mSenderpin,
														   executor.mFileDownloadType,
														   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);

			LocalBroadcastManager.getInstance(executor.mService).unregisterReceiver(executor.mCancelReceiver);
			executor.deleteTaskState(String.valueOf(executor.mSequence), false);

			try {
				executor.mChunkstream.flush();
				executor.mChunkstream.close();
			} catch(IOException e){
			}

			if(executor.mDataFile != null){
				if(executor.mDataFile.exists()){
					if(executor.mDataFile.delete()){
						Log.d(CatfishChatAttachDLExecutor.TAG, "~~~ hapus(3):"+executor.mDataPath);
					}
				}
			}
			return;
		}

		Log.d(CatfishChatAttachDLExecutor.TAG, "Chunksize: " + String.valueOf(result.chunksize));
		
		if(result.hasSuccess()){
			
			mAge = System.currentTimeMillis();

			// A successful chunk resets the retry budget, so five rescheduled failures are allowed
			// between any two successes.
			executor.mTryToDownload = 0; // reset percobaan, karna sudah berhasil
			
			if(result.chunksize > 0){
				executor.mWriten+=result.chunksize;
			}

			// Computed in long so mWriten * 100 cannot overflow int, e.g. 30000000 bytes gives
			// 3000000000; 8192 of 32768 bytes gives 25.
			long progress = ((long)executor.mWriten * 100)/executor.mDatasize;
			Log.d(CatfishChatAttachDLExecutor.TAG, ">>> Value of progress::"+ executor.mWriten+" "+ executor.mDatasize+ " "+ progress);

			Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intentbcast.putExtra("progress", (int)progress);
			intentbcast.putExtra("sequence", executor.mSequence);
			intentbcast.putExtra("progress_state", 1);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
														   1, (int)progress,
														   false, executor.mSenderpin,
														   executor.mFileDownloadType,
														   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);

			// Not finished: grow the shared chunk size and request the next inclusive range, e.g.
			// mWriten 16384 with a new size of 32768 gives 16384 to 49151.
			if(executor.mWriten < executor.mDatasize){
				CatfishChatAttachDLExecutor.mChunkMaxSize = CatfishRESTAPI.growChunkSize(CatfishChatAttachDLExecutor.mChunkMaxSize);
				// reset/initialize range and size value
				executor.mBytestart = executor.mWriten;
				executor.mByteend  = executor.mBytestart + CatfishChatAttachDLExecutor.mChunkMaxSize - 1;

				mAge = System.currentTimeMillis();
				executor.mService.postToServiceHandler(this, 2);

				result.cleaningup();
				return;

			} else {

				Log.d(CatfishChatAttachDLExecutor.TAG, "DBCAST RECEIVE: Get Data Chunk: DONE");
				// Completion: the DB update is posted, then execution falls through to the shared
				// clean-up below, which unregisters the receiver and closes the stream.
				executor.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(executor));

				executor.deleteTaskState(String.valueOf(executor.mSequence), false);
				
			}			

		} else if(result.hasFailure()){
			
			Log.d(CatfishChatAttachDLExecutor.TAG, "DBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
			
			// No bytes arrived: the shared chunk size goes through fallbackChunkSize, the range
			// end is recomputed from the unchanged start, the server host is refreshed and the UI
			// gets progress_state 4 before the retry.
			if(result.chunksize <=0){
				CatfishChatAttachDLExecutor.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(CatfishChatAttachDLExecutor.mChunkMaxSize);
				executor.mByteend  = executor.mBytestart + CatfishChatAttachDLExecutor.mChunkMaxSize - 1;
				// Fail to get full chunk data
				executor.mServer = CatfishService.getServerHost();

				Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
				intentbcast.putExtra("progress", 0);
				intentbcast.putExtra("sequence", executor.mSequence);
				intentbcast.putExtra("progress_state", 4);
				LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

				executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
															   4, 0,
															   false, executor.mSenderpin,
															   executor.mFileDownloadType,
															   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);


				// Retries through scheduleRunnableToService while mTryToDownload is below 5; at 5
				// the task is dropped.
				if(executor.mTryToDownload < 5){
					executor.mService.scheduleRunnableToService(this, 2);
				 	executor.mTryToDownload++;
				} else {
					dropRunnable();
				}

				result.cleaningup();
				return;
			} else {
				mAge = System.currentTimeMillis();
				executor.mWriten+=result.chunksize;
				long progress = ((long)executor.mWriten * 100)/executor.mDatasize;
				Log.d(CatfishChatAttachDLExecutor.TAG, ">>> Value of progress::"+executor.mWriten+" "+executor.mDatasize+ " "+ progress);

				Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
				intentbcast.putExtra("progress", (int)progress);
				intentbcast.putExtra("sequence", executor.mSequence);
				intentbcast.putExtra("progress_state", 1);
				LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

				executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
															   1, (int)progress,
															   false, executor.mSenderpin,
															   executor.mFileDownloadType,
															   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);


				// The partial chunk may complete the file; this path does its own clean-up and
				// returns, skipping the code at the end.
				if(executor.mWriten >= executor.mDatasize){

					Log.d(CatfishChatAttachDLExecutor.TAG, "DBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
					LocalBroadcastManager.getInstance(executor.mService).unregisterReceiver(executor.mCancelReceiver);

					// just update data to DB
					executor.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(executor));

					executor.deleteTaskState(String.valueOf(executor.mSequence), false);

					try {
						executor.mChunkstream.flush();
						executor.mChunkstream.close();
					} catch(IOException e){
					}

					result.cleaningup();
					return;

				} else {
					// The next range starts right after the bytes written, using the current chunk
					// size.
					executor.mBytestart = executor.mWriten;
					executor.mByteend  = executor.mWriten + CatfishChatAttachDLExecutor.mChunkMaxSize - 1;
					executor.mService.postToServiceHandler(this, 2);
				}

				result.cleaningup();
				return;
			}

		} else {
			Log.d(CatfishChatAttachDLExecutor.TAG, "DBCAST RECEIVE: Get Data Chunk: ERROR: DROP");

			Intent intentbcast = new Intent("com.bradera.intents.action.DOWNLOAD_CHAT");
			intentbcast.putExtra("progress", 0);
			intentbcast.putExtra("sequence", executor.mSequence);
			intentbcast.putExtra("progress_state", 4);
			LocalBroadcastManager.getInstance(executor.mService).sendBroadcast(intentbcast);

			executor.mService.getNM().downloadNotifUpdateProgress(executor.mObjSequence,
														   4, 0,
														   false, executor.mSenderpin,
														   executor.mFileDownloadType,
														   executor.mSendername, CatfishService.NotifDownload.ON_CHAT);

			executor.deleteTaskState(String.valueOf(executor.mSequence), false);
		}

		// Shared end for the completed and error paths: releases the receiver, closes the output
		// stream and drops the chunk buffer.
		LocalBroadcastManager.getInstance(executor.mService).unregisterReceiver(executor.mCancelReceiver);

		try {
			executor.mChunkstream.flush();
			executor.mChunkstream.close();
		} catch(IOException e){
		}


		executor.mChunkbuffer = null;

		result.cleaningup();
	}
}
