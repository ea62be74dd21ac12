/*
 * Downloads one peer-to-peer transfer chunk by chunk into the output stream that its
 * P2PDownloadExecutor owner opened, and finishes the transfer once enough bytes are written. Each
 * run makes one ranged p2pGet call, adds the returned chunk size to the owner's written count and
 * moves the byte range forward. It then reposts itself to the service handler, parks itself in the
 * service's wait list under the channel id, completes, or drops the task. Byte offsets, the
 * stream, the target file and the cancel flag all live on the owner, and the chunk size is the
 * static one shared by every executor. Completion closes the stream, hands the file to media
 * scanning and thumbnailing, and ends in SetNotificationMessageInDB.
 */
package com.bradera.service;

import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.ImageThumbnailer;
import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.IOException;

class DownloadDataChunks implements IDropableRunnable, IP2PChunkData, IP2PDropableRunnable, Runnable
{	
	private static final String TAG = "P2PDownloadExecutor";
	/**
	 * Time of construction or of the latest progress; volatile so a getAge call from another
	 * thread sees the value last written in run().
	 */
	private volatile long mAge;
	public long getAge() { return mAge; }
	
	/**
	 * Raised by incraseScheduleNum; within this class it is read only through getScheduleNum.
	 */
	public int scheduleNum;
	public int getScheduleNum() { return scheduleNum; }
	public void incraseScheduleNum() { scheduleNum++;
		
	};
	/**
	 * Removing the persisted task state and unregistering the cancel receiver come before the
	 * stream check, so they happen even when the stream is already null. The partial file is then
	 * deleted whether closing succeeds or throws, because the finally block runs in both cases.
	 */
	public void dropRunnable() {
		Log.d(TAG, "P2P Download: DROP BY SERVICE !!!");
		
		// REMOVE FROM PERSISTENT STORE
		owner.deleteTaskState(String.valueOf(owner.mSequence), false);
		LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
		// WRITE REMAINING DATA to FILE AND RELEASE IT RESOURCE		
		if(owner.mFileOutputStream == null) return;
		
		try {
			owner.mFileOutputStream.flush();
			owner.mFileOutputStream.close();
			owner.mFileOutputStream = null;
		} catch(IOException ex) { 
			if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
		} finally { 
			if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
		}
	}
	
	/**
	 * Must be set through setRestAPI before run(), which calls it without a null check.
	 */
	private CatfishRESTAPI mCatfishRestAPI;
	final P2PDownloadExecutor owner;
	/**
	 * Set from outside via setChannelCompleted; together with a wait-block result it means the
	 * sender has finished, so a chunk with no data then drops the task instead of waiting.
	 */
	private boolean mChannelCompleted;
	private boolean mInWaitBlock;
	
	public DownloadDataChunks(P2PDownloadExecutor o)
	{
		// The owner holds all transfer state; this object keeps only scheduling data, the REST
		// client and the channel-completed flag.
		owner = o;		
		mChannelCompleted = false;
		mAge = 0;
		mInWaitBlock = false;
		mCatfishRestAPI = null;
		scheduleNum = 0;
		mAge = System.currentTimeMillis();
		mInWaitBlock = false;		
	}
	
	public void setRestAPI(CatfishRESTAPI rest)
	{
		this.mCatfishRestAPI = rest;
	}
	
	public void setChannelCompleted(boolean b)
	{
		this.mChannelCompleted = b;
	}
	
	/**
	 * Always reports false.
	 */
	@Override
	public boolean isInDeepWait() { return false; }
	
	/**
	 * The channel id as a string, the same id under which this runnable is parked with
	 * putWaitP2PReceiver.
	 */
	@Override
	public String getChannelId() 
	{ 
		return String.valueOf(owner.mChannelId); 
	}
	
	
	
	@Override
	public void run()
	{
		// Cancellation is checked here, at the start of each chunk, so a cancel broadcast takes
		// effect before the next request is made; the partial file is removed on both the catch
		// and the finally path.
		if(owner.mCancel)
		{	
			owner.deleteTaskState(String.valueOf(owner.mSequence), false);
			LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
			// WRITE REMAINING DATA to FILE AND RELEASE IT RESOURCE
			try {
				owner.mFileOutputStream.flush();
				owner.mFileOutputStream.close();
				owner.mFileOutputStream = null;
			} catch(IOException ex) { 
				if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
				return;
			} finally { 
				if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
			}
			return;
		}
		
		//--GET NEXt CHUNK --		
		CatfishRESTAPI.CatfishResult resp = this.mCatfishRestAPI.p2pGet(owner.mServer, owner.mUserpin, owner.mSenderpin,
				owner.mByteStreamType, owner.mChannelId, owner.mByteStart, owner.mByteEnd, owner.mFileOutputStream);
		
		// A failed request may still have delivered part of a chunk, and those bytes are already
		// in the stream, so they are counted and the range restarts right after them.
		if(resp.hasFailure())
		{
			Log.d(TAG, "P2P Download: FAIL: Re schedule in P2P !!!");
			// Example: mWriten 16384 and a partial 5000-byte chunk give mWriten 21384, start 21384
			// and end 21384 + mChunkMaxSize - 1.
			if(resp.chunksize >0)
			{
				this.owner.mWriten += resp.chunksize;
				this.owner.mByteStart = this.owner.mWriten;
				this.owner.mByteEnd = this.owner.mWriten + P2PDownloadExecutor.mChunkMaxSize - 1;
				
				Log.d(TAG, "(IN FAILURE): DataSize = "+String.valueOf(owner.mDataSize)+", Writen = "+String.valueOf(owner.mWriten));
				// Completion uses >=, so a chunk that overshoots mDataSize still finishes the
				// download.
				if(this.owner.mWriten >= this.owner.mDataSize)
				{
					Log.d(TAG, "P2P Download: COMPLETE (In Failure)");
					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
					proceedToCompleted();
					resp.cleaningup();
					return;
				}

				//SCHEDULE NEXT IMMEDIATE
				this.mAge = System.currentTimeMillis();
				owner.mService.postToServiceHandler(this, P2PDownloadExecutor.MSG_SERVICE_GET_FILE_P2P);
				return;
			}
			// No data arrived: the shared chunk size is reduced via fallbackChunkSize and the end
			// is recomputed from the unchanged start, so the retry asks for a smaller range.
			// Because the size is static, this affects every download, and the runnable is then
			// parked under the channel id with a refreshed server host.
			P2PDownloadExecutor.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(P2PDownloadExecutor.mChunkMaxSize);			
			this.owner.mByteEnd = this.owner.mByteStart + P2PDownloadExecutor.mChunkMaxSize - 1;
			
			//RENEW SERVER ADDRESS
			owner.mServer = CatfishService.getServerHost();
			
			//PUT IN DEFERRED SCHEDULE
			owner.mService.putWaitP2PReceiver(owner.mChannelId, this);
		
		}
		else if(resp.hasWaitBlock() && this.mChannelCompleted)
		{
			// Reached when the server reports a wait while the sender has finished; any bytes
			// received are counted before the completion test.
			if(resp.chunksize > 0)
			{
				this.mAge = System.currentTimeMillis();
				this.owner.mWriten += resp.chunksize;
				this.owner.mByteStart = this.owner.mWriten;
				this.owner.mByteEnd = this.owner.mWriten + P2PDownloadExecutor.mChunkMaxSize - 1;		
			}
			
			Log.d(TAG, "DataSize = "+String.valueOf(owner.mDataSize)+", Writen = "+String.valueOf(owner.mWriten));
			if(this.owner.mWriten >= this.owner.mDataSize)
			{				
				Log.d(TAG, "P2P Download: COMPLETE (Last Block)");
				//COMPLETE PASS --> NEXT STEP				
				owner.deleteTaskState(String.valueOf(owner.mSequence), false);
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
				proceedToCompleted();
			}
			else
			{
				// Data arrived but the total is not reached yet, so the next range is fetched
				// right away instead of waiting.
				if(resp.chunksize > 0)
				{
					//SCHEDULE NEXT IMMEDIATE
					Log.d(TAG, "P2P Download: SELF POST TO GET NEXT CHUNk");
					owner.mService.postToServiceHandler(this, P2PDownloadExecutor.MSG_SERVICE_GET_FILE_P2P);
				}
				else
				{	
					// The sender is done, no bytes came and the total is still short, so waiting
					// cannot finish the file; the task is dropped and the partial file deleted.
					Log.d(TAG, "P2P Download(1): ERROR: NULL DATA: DROP !!!");
					owner.deleteTaskState(String.valueOf(owner.mSequence), false);
					LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);

					try {
						owner.mFileOutputStream.flush();
						owner.mFileOutputStream.close();
						owner.mFileOutputStream = null;
					} catch(IOException ex) { 
						if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
					} finally { 
						if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
					}				
				}
			} 
		}
		else if(resp.hasSuccess() || resp.hasWaitBlock() || this.mChannelCompleted)
		{			
			// This branch covers success, a wait block with mChannelCompleted false, or
			// mChannelCompleted true without a wait block; the branch above already took a wait
			// block with the channel completed.
			this.mAge = System.currentTimeMillis();

			//ADVANCE TO NEXT CHUNK
			if(resp.chunksize > 0)
			{
				// Only chunks that carried data grow the shared size, and the end is computed
				// after growth so the next request already uses it. Example: mWriten 0 plus a
				// 16384-byte chunk gives start 16384 and end 16384 + new size - 1.
				P2PDownloadExecutor.mChunkMaxSize = CatfishRESTAPI.growChunkSize(P2PDownloadExecutor.mChunkMaxSize);			
				
				this.owner.mWriten += resp.chunksize;
				this.owner.mByteStart = this.owner.mWriten;
				this.owner.mByteEnd = this.owner.mWriten + P2PDownloadExecutor.mChunkMaxSize - 1;
			}
			
			Log.d(TAG, "DataSize = "+String.valueOf(owner.mDataSize)+", Writen = "+String.valueOf(owner.mWriten));
			if(this.owner.mWriten >= this.owner.mDataSize)
			{
				Log.d(TAG, "P2P Download: COMPLETE");
				owner.deleteTaskState(String.valueOf(owner.mSequence), false);
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);
				// PROCEED TO COMPLETED HANDLER
				proceedToCompleted();
				resp.cleaningup();
				return;
			}

			//IF WAIT, DEFER SCHEDULE
			if(resp.hasWaitBlock())
			{
				// A wait block parks this runnable in the service's wait list under the channel
				// id, even when data arrived, instead of reposting it.
				Log.d(TAG, "P2P Download: WAIT");
				owner.mService.putWaitP2PReceiver(owner.mChannelId, this);
			}
			//ELSE SCHEDULE NEXT IMMEDIATE
			else if(resp.chunksize > 0)
			{
				Log.d(TAG, "P2P Download: SELF POST TO GET NEXT CHUNk");
				this.mAge = System.currentTimeMillis();
				owner.mService.postToServiceHandler(this, P2PDownloadExecutor.MSG_SERVICE_GET_FILE_P2P);
			}
			else
			{				
				// Success with zero bytes and no wait block makes no progress, so the task is
				// dropped rather than reposted with the same range.
				owner.deleteTaskState(String.valueOf(owner.mSequence), false);
				LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);

				Log.d(TAG, "P2P Download(2): ERROR: NULL DATA: DROP !!!");
				try {
					owner.mFileOutputStream.flush();
					owner.mFileOutputStream.close();
					owner.mFileOutputStream = null;
				} catch(IOException ex) { 
					if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
				} finally { 
					if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
				}
			}
			
		}
		else
		{
			// Any other result drops the task and deletes the partial file: neither failure,
			// success nor wait, with the channel not marked completed.
			owner.deleteTaskState(String.valueOf(owner.mSequence), false);
			LocalBroadcastManager.getInstance(owner.mService).unregisterReceiver(owner.mCancelReceiver);

			Log.d(TAG, "P2P Download: ERROR: DROP !!!");
			try {
				owner.mFileOutputStream.flush();
				owner.mFileOutputStream.close();
				owner.mFileOutputStream = null;
			} catch(IOException ex) { 
				if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
			} finally { 
				if(owner.mRcvFile.exists()) owner.mRcvFile.delete();
			}
			
		}		
		// Releases the response once its status and chunk size have been consumed.
		resp.cleaningup();
	}
	
	
	/**
	 * Finishes a download whose byte count reached the data size. The channel's entry in the wait
	 * list is cancelled first, then the stream is flushed and closed; an IOException there is
	 * ignored and the file is kept.
	 */
	public void proceedToCompleted()
	{
		CatfishService s = this.owner.mService;		
		P2PDownloadExecutor self = this.owner;

		// --RCV SUCCESS --
		s.cancelWaitP2PReceiver(owner.mChannelId);
		
		try
		{
			self.mFileOutputStream.flush();
			self.mFileOutputStream.close();
			self.mFileOutputStream = null;
		} catch(IOException ex) {}
		//scan media to see with other media application
		String extension = Utils.getExtension(self.mRcvFile.getAbsolutePath());
		String mimetype;
		// The mime type comes from the file extension, with the wildcard type when there is none;
		// it is used only by the media-scan notifier.
		if (extension != null) {
			mimetype = Utils.getmimetypeFromExtension(extension);
		} else {
			// Generic mime type
			mimetype = "*/*";
		}		
		// The notifier gets the absolute path and mime type; this method keeps no reference to it.
		MediaScanOnlyNotifier mson_notifier = new MediaScanOnlyNotifier(s, self.mRcvFile.getAbsolutePath(), mimetype);
		
		ImageThumbnailer th = null;
		// For types that get a thumbnail, the database message is posted from the thumbnailer's
		// callback with the URI or null, so it can carry the thumbnail. Other types post it at
		// once with a null URI; each branch arranges one SetNotificationMessageInDB post.
		switch(this.owner.mByteStreamType)
		{
		case 1: // image file
			th = new ImageThumbnailer(s,self.mSenderpin, owner.mByteStreamType)
			{
				@Override
				protected void onPostExecute(Uri uri) 
				{
					if(uri != null)
					{
						//Add message to the database
						owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, uri));
						Log.d(TAG, "Thumbnail is created: "+uri.toString());
					}
					else
					{
						owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));
						Log.d(TAG, "Thumbnail FAIL to create");
					}
				}
			};

			th.execute(Uri.fromFile(self.mRcvFile));
			break;
		case 3: // video chat
			// Video chat uses the thumbnailer constructor that also takes the file path.
			th = new ImageThumbnailer(s,self.mSenderpin, owner.mByteStreamType, true, owner.mRcvFile.getAbsolutePath())
			{
				@Override
				protected void onPostExecute(Uri uri) 
				{
					if(uri != null)
					{
						//Add message to the database
						owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, uri));
						Log.d(TAG, "Thumbnail is created: "+uri.toString());
					}
					else
					{
						Log.d(TAG, "Thumbnail FAIL to create");
						owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));						
					}
				}
			};

			th.execute(Uri.fromFile(self.mRcvFile));			
			break;
		case 5: // data file
			String url = owner.mRcvFile.getName();
			Log.d(TAG,"url :"+url);
			// Data files are classified by name: types 1 and 6 from getFileTypeFromPath get the
			// image and the video thumbnailer respectively. Any other type falls through to a post
			// without a thumbnail.
			int file_type = Utils.getFileTypeFromPath(url);
			if(file_type == 1) // image
			{
				th = new ImageThumbnailer(s,self.mSenderpin, owner.mByteStreamType)
				{
					@Override
					protected void onPostExecute(Uri uri) 
					{
						if(uri != null)
						{
							//Add message to the database
							owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, uri));
							Log.d(TAG, "Thumbnail is created: "+uri.toString());
						}
						else
						{
							owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));
							Log.d(TAG, "Thumbnail FAIL to create");
						}
					}
				};

				th.execute(Uri.fromFile(self.mRcvFile));	
				break;				
			}
			else if(file_type == 6) // video
			{
				Log.d(TAG,"video lewat data masuk ga");
				th = new ImageThumbnailer(s,self.mSenderpin, owner.mByteStreamType, true, owner.mRcvFile.getAbsolutePath())
				{
					@Override
					protected void onPostExecute(Uri uri) 
					{
						if(uri != null)
						{
							//Add message to the database
							owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, uri));
							Log.d(TAG, "Thumbnail is created: "+uri.toString());
						}
						else
						{
							Log.d(TAG, "Thumbnail FAIL to create");
							owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));
						}
					}
				};

				th.execute(Uri.fromFile(self.mRcvFile));
				break;
			}
			owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));			
			break;
		case 4: // voice chat
		case 6: // long text
		default:
			owner.mService.postRunnableToDbThread(new SetNotificationMessageInDB(owner, null));			
			break;
		}
		
	}
}
