/*
 * Downloads a sticker's data in byte ranges into local storage, or copies one of two bundled
 * stickers from the app assets, then extracts it and notifies the client. A static map keyed by
 * sticker id holds one list per download in progress, so a second run for the same id only adds
 * its sticker client to that list and returns. The first run posts a GetStickerChunks that fetches
 * a range, adds the received size to mWriten, and reposts itself with the next range until mWriten
 * reaches mDatasize. Then a null-data WriteChunkRunnable is posted and proceedToCompleted extracts
 * the sticker. The chunk size, server and in-progress map are static, so all executors share them.
 */
package com.bradera.sticker;

import android.content.Context;
import android.os.Environment;

import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.localstorage.WriteChunkRunnable;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerDownloadExecutor implements IDropableRunnable, Runnable
{
	private static final String TAG = "StickerDownloadExecutor";
	/**
	 * Maps a sticker id to the List of sticker clients waiting on that download. An id's entry
	 * exists from the first run until setStickerDownloadFinish removes it.
	 */
	private static volatile Map mStickerDownloadInProgressMap = new HashMap();
	public static final String mParentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera";;
	
	private volatile long mAge = System.currentTimeMillis();
	public int scheduleNum = 0;	
	static String mServer = null;
	CatfishService mService = null;
	int mDatasize = 0;
	/**
	 * mWriten counts bytes received so far; mBytestart and mByteend are the inclusive range of the
	 * next request.
	 */
	int mWriten = 0;
	byte[] mChunkbuffer = null;
	int mBytestart = 0;
	int mByteend = 0;
	/**
	 * Static, so a size grown or shrunk by one download carries over to the next download.
	 */
	static int mChunkMaxSize = 1024 * 16; // 16KB
	
	
	StickerMessageObject mStickerObject = null;
	private CatfishRESTAPI catfishRestAPI = null;
	private ICatfishClientInterface mBraderaClient = null;
	private IStickerClientInterface mBraderaStickerClient = null;
	private Context mContext;
	
	/**
	 * This constructor leaves mBraderaStickerClient null, so no listener is registered and
	 * extraction gets a null client; the client hears of the finished download through
	 * onSvgDownloadfinish.
	 */
	public StickerDownloadExecutor( ICatfishClientInterface client, CatfishService service, String server, Context context, StickerMessageObject stickerobject, int datasize )
	{	
		mBraderaClient = client;
		mContext = context;
		mService = service;
		mServer = server;
		mStickerObject = stickerobject;
		mAge = System.currentTimeMillis();
		mDatasize = datasize;
		
	}

	
	public StickerDownloadExecutor( IStickerClientInterface client, CatfishService service, String server, Context context, StickerMessageObject stickerobject, int datasize )
	{	
		mBraderaStickerClient = client;
		mContext = context;
		mService = service;
		mServer = server;
		mStickerObject = stickerobject;
		mAge = System.currentTimeMillis();
		mDatasize = datasize;
		Log.d(TAG," StickerDownloadExecutor id = "+mStickerObject.stickerId);
	}

	/**
	 * Returns the waiting-client list for an id, or null when no download for that id is in the
	 * map.
	 */
	public static List getStickerDownloadClient( String strstickerid )
	{
		if ( mStickerDownloadInProgressMap.containsKey(strstickerid) == true )
			return (List) mStickerDownloadInProgressMap.get(strstickerid);
		
		return null;
	}
	
	final void proceedToCompleted()
	{
		StickerStorageManager stickermgr = new StickerStorageManager();
		// Extraction is called with false and -1. The ICatfishClientInterface callback is posted
		// to the main handler, not called on this thread.
		stickermgr.extractSticker( mStickerObject.stickerId, mBraderaStickerClient, false, -1 );
		if ( mBraderaClient != null )
			CatfishService.postToMainHandler( new Runnable() { public void run() { mBraderaClient.onSvgDownloadfinish(); } } );
	}
	
	/**
	 * Removing the entry lets the next run for the same id start a new download instead of joining
	 * a list.
	 */
	public static void setStickerDownloadFinish( String strstickerid )
	{
		if ( mStickerDownloadInProgressMap.containsKey(strstickerid) == true )
			mStickerDownloadInProgressMap.remove(strstickerid);
						
	}
		
	public void dropRunnable()
	{
		// Clears the in-progress entry, so a dropped download does not make later runs for the
		// same id return early.
		setStickerDownloadFinish( mStickerObject.stickerId );
	}

	@Override
	public void run()
	{
		// A download for this id is already running: this sticker client joins its list and no
		// second download starts.
		if ( mStickerDownloadInProgressMap.containsKey(mStickerObject.stickerId) == true )
		{
			List listclient = (List) mStickerDownloadInProgressMap.get(mStickerObject.stickerId);
			if ( mBraderaStickerClient != null )
				listclient.add( mBraderaStickerClient );
			
			return;
		}
		else
		{
			// The empty list is registered before any work, which marks the id as in progress for
			// runs that follow.
			List listclient = new ArrayList();
			mStickerDownloadInProgressMap.put( mStickerObject.stickerId, listclient );
		}
		
		// bundled stickers are copied from the assets instead of being downloaded
		if((mStickerObject.stickerId.compareTo("piggon_shocked") == 0) || (mStickerObject.stickerId.compareTo("piggon_happy_single") == 0))
		{
			Log.d(TAG," prepare store piggon_shocked to local storeage");
			InputStream input = null;
			
			try
			{
				try
				{
					// The .cfs asset is tried first; if opening it throws, the .zip asset is
					// tried, and if that also throws, the outer catch logs it.
					input = mContext.getAssets().open(mStickerObject.stickerId+".cfs");
				}
				catch(IOException e)
	            {
					input = mContext.getAssets().open(mStickerObject.stickerId+".zip");
	            }
				byte[] buffer = new byte[1024];
				int size;
				
				while((size = input.read(buffer)) != -1)
				{
					// Each read posts one WriteChunkRunnable carrying the count of bytes read.
					LocalStorageWorker.postRunnable( new WriteChunkRunnable( mStickerObject.stickerId, buffer, size ) );
				}
				
				// The null-data WriteChunkRunnable follows the last chunk, here and in
				// GetStickerChunks, and is posted before extraction starts.
				LocalStorageWorker.postRunnable( new WriteChunkRunnable( mStickerObject.stickerId, null ) );
				Log.d(TAG," success store piggon_shocked to local storeage");
				input.close();
				
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
			// proceedToCompleted also runs after an IOException in the asset copy.
			proceedToCompleted();
			
		}
		else
		{
			GetStickerChunks runnable = new GetStickerChunks();
			mService.postRunnableToService(runnable);
		}
	}
	
	public void setRestAPI(CatfishRESTAPI restapi)
	{
		catfishRestAPI = restapi;
	}
	
	@Override
	public int getScheduleNum()
	{
		return scheduleNum;
	}

	@Override
	public void incraseScheduleNum()
	{
		scheduleNum++;
	}

	@Override
	public long getAge()
	{
		return mAge;
	}
	
	/**
	 * Fetches one range per run and reposts itself. It shares the outer executor's offsets and
	 * counters, and keeps its own catfishRestAPI, set by setRestAPI, and its own mAge.
	 */
	private class GetStickerChunks implements IDropableRunnable, Runnable
	{
		public int scheduleNum = 0;
		private long mAge;
		private CatfishRESTAPI catfishRestAPI = null;
		
		
		GetStickerChunks()
		{
			mAge = System.currentTimeMillis();
		}
		

		public void dropRunnable()
		{
			setStickerDownloadFinish( mStickerObject.stickerId );
		}

		@Override
		public void run()
		{
			Log.d(TAG, "Get byte range: bs=" + mBytestart + ", be=" + mByteend + ", size=" + mDatasize + ", mWriten=" + mWriten );
			
			// catfishRestAPI here is the inner class's field, not the outer executor's.
			CatfishResult result = catfishRestAPI.downloadStickerChunk(mServer, mStickerObject.stickerId, mBytestart, mByteend);
			Log.d(TAG, "Chunksize: "+ result.chunksize );
			
			if(result.hasSuccess() == true)
			{
				mAge = System.currentTimeMillis();
				
				// count the bytes of the received chunk
				if ( result.chunksize > 0 ) { mWriten += result.chunksize; }
							
				// Example: with mDatasize 40000, the loop ends on the first chunk that brings
				// mWriten to 40000 or more.
				if ( mWriten >= mDatasize )
				{
					LocalStorageWorker.postRunnable( new WriteChunkRunnable( mStickerObject.stickerId, null ) );
					
					// handle fot completed process
					proceedToCompleted();
					mChunkbuffer = null;

				}
				else
				{
					// Example: if growChunkSize returns 32768 and mWriten is 16384, the next range
					// is 16384 to 49151.
					mChunkMaxSize = CatfishRESTAPI.growChunkSize(mChunkMaxSize);
					mBytestart = mWriten;
					mByteend = mBytestart + mChunkMaxSize - 1; // E.g., 0 - 1023, 1024 - 2047
					// Reposting this same object keeps its scheduleNum and catfishRestAPI.
					mService.postRunnableToService(this);
				}
			}
			else if ( result.hasFailure() )
			{	
				Log.d(TAG, "STICKER RECEIVE: Get Data Chunk: FAIL: Reschedule");
				
				// No bytes came back. The chunk size shrinks, the host is switched, and the retry
				// runs at once from the same start with an end set by the smaller size.
				if ( result.chunksize <= 0 )
				{
					mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(mChunkMaxSize);
					mByteend = mBytestart + mChunkMaxSize - 1;
					mServer = CatfishService.getServerHost();
					mService.scheduleRunnableToService( this, 0 ); // immediately schedule to be processed
				}
				else
				{
					mAge = System.currentTimeMillis();
					// A failed result that still carries bytes is counted the same way as a
					// success.
					mWriten += result.chunksize;
					
					// TODO : Failed to get the last chunk. what to do?				
					
					// Try to get the next chunk
					if ( mWriten >= mDatasize )
					{
						LocalStorageWorker.postRunnable( new WriteChunkRunnable( mStickerObject.stickerId, null ) );
						
						// handle fot completed process
						proceedToCompleted();
					}
					else
					{
						// Unlike the success branch, the chunk size is not grown before the next
						// range is set.
						mBytestart = mWriten;
						mByteend = mBytestart + mChunkMaxSize - 1; // E.g., 0 - 1023, 1024 - 2047
						mService.postRunnableToService(this);
					}		
				}
			}
			else
			{
				// neither success nor failure: stop the download
				setStickerDownloadFinish( mStickerObject.stickerId );
				mChunkbuffer = null;
			}

			// cleaningup runs on every branch, after the result's chunksize has been read.
			result.cleaningup();
		}
		
		public void setRestAPI(CatfishRESTAPI restapi)
		{
			catfishRestAPI = restapi;
		}
		
		@Override
		public int getScheduleNum()
		{
			return scheduleNum;
		}

		@Override
		public void incraseScheduleNum()
		{
			scheduleNum++;
		}

		@Override
		public long getAge()
		{
			return mAge;
		}

	}
}
