package com.bradera.service;

import android.support.v4.content.LocalBroadcastManager;

import com.bradera.util.Log;

import java.io.IOException;

class GetDataStorageChunks implements IDropableRunnable, Runnable {
	
	final ChatDataDLoadExecutor owner;
	private volatile long mAge;
	public int scheduleNum;
	private CatfishRESTAPI catfishRestAPI;
	
	public GetDataStorageChunks(final ChatDataDLoadExecutor owner2){
	    owner = owner2;
	    catfishRestAPI = null;
	    scheduleNum = 0;
	    mAge = System.currentTimeMillis();
	}
	
	@Override
	public void dropRunnable() {
		LocalBroadcastManager.getInstance(owner.mService).
			unregisterReceiver(owner.mCancelReceiver);
		owner.deleteTaskState(String.valueOf(owner.mSequence), false);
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

	public void run(){
		CatfishRESTAPI.CatfishResult result = null;
		
			Log.d(owner.TAG, "Get byte range: bs=" +
					String.valueOf(owner.mBytestart) +
					", be=" + String.valueOf(owner.mByteend) + 
					", size=" + String.valueOf(owner.mDatasize) + 
					", mWriten=" + String.valueOf(owner.mWriten));

			
				if(owner.mCancel){
					Log.d(owner.TAG, "canceling download is on progress.....");
					LocalBroadcastManager.getInstance(owner.mService).
						unregisterReceiver(owner.mCancelReceiver);
					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					try {
						owner.mChunkstream.flush();
						owner.mChunkstream.close();
					} catch (IOException e) {}
					return;
				}
			
				result = catfishRestAPI.downloadDataChunk(owner.mServer, owner.mUserpin, owner.mSenderpin,
						owner.mObjSequence, owner.mBytestart, owner.mByteend, owner.mChunkstream);
			
			Log.d(owner.TAG, "Chunksize: " + String.valueOf(result.chunksize));
			
			if(result.hasSuccess()){
				mAge = System.currentTimeMillis();
				if(result.chunksize > 0)
					owner.mWriten += result.chunksize;

				if(owner.mWriten < owner.mDatasize){
				
					owner.mChunkMaxSize = CatfishRESTAPI.growChunkSize(owner.mChunkMaxSize);
					
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mBytestart + owner.mChunkMaxSize - 1;
					mAge = System.currentTimeMillis();
					owner.mService.postToServiceHandler(this, 
							2);
					result.cleaningup();
					return;
				}else{
					// data object streaming completed
					Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: DONE");
					owner.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(owner));

					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
				
				}
			}else if(result.hasFailure()){
				//Resume download
				Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: FAIL: Reschedule");
				if(result.chunksize <= 0){
					owner.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(owner.mChunkMaxSize);
					owner.mServer = CatfishService.getServerHost();
					owner.mService.scheduleRunnableToService(this, 
							2);
					result.cleaningup();
					return;
					
				}else{
					mAge = System.currentTimeMillis();
					owner.mWriten += result.chunksize;
					
					if(owner.mWriten >= owner.mDatasize){
						// data object streaming complete
						Log.d(owner.TAG, "DBCAST RECEIVE (In FAILURE): Get Data Chunk: DONE");
						LocalBroadcastManager.getInstance(owner.mService).
							unregisterReceiver(owner.mCancelReceiver);
						
						owner.mService.postRunnableToDbThread(new ChatMediaDLUpdateDB(owner));
					    owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					    try {
							owner.mChunkstream.flush();
							owner.mChunkstream.close();
						} catch (IOException e) {}
					    result.cleaningup();
						return;
					}
					//Jika belum sampai disini dan curpos < datasize, maka tetap buffer tidak dihapus, agar resume di lanjutkan
					owner.mBytestart = owner.mWriten;
					owner.mByteend = owner.mWriten + owner.mChunkMaxSize - 1;
					owner.mService.postToServiceHandler(this, 
							2);
					result.cleaningup();
					return;
				}
			}else{
				Log.d(owner.TAG, "DBCAST RECEIVE: Get Data Chunk: ERROR: DROP");
				owner.deleteTaskState(String.valueOf(owner.mSequence), false);
			}
			
			
			LocalBroadcastManager.getInstance(owner.mService).
				unregisterReceiver(owner.mCancelReceiver);
			try {
				owner.mChunkstream.flush();
				owner.mChunkstream.close();
			} catch (IOException e) {}
			owner.mChunkbuffer = null;
			result.cleaningup();
	}

	@Override
	public void setRestAPI(CatfishRESTAPI api) {
		catfishRestAPI = api;	
	}

}
