/*
 * Downloads one sticker package into a temporary file under the app's external cache directory,
 * then hands the file to StickerStorageManager for extraction. run either copies a bundled asset
 * straight into the file, or opens the file and posts a GetStickerPackageChunks task to the
 * CatfishService. That task fetches one byte range per run and reposts itself until the written
 * count reaches the expected size. The executor's fields hold the download state that the chunk
 * task reads and updates, while the server host and chunk size are static and so shared by every
 * download.
 */
package com.bradera.sticker;

import android.content.Context;
import android.os.Environment;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class StickerPackageDownloadExecutor implements IDropableRunnable, Runnable {
	private static final String TAG = "StickerPackageDownloadExecutor";
	private static volatile Map mStickerPackageDownloadInProgressMap = new HashMap();
	public static final String mParentPath = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bradera/cache";
	/**
	 * Static, so each new executor and each empty-failure fallback in the chunk task overwrites
	 * the host used by all downloads.
	 */
	static String mServer = null;
	/**
	 * Static current chunk length. It grows after each successful chunk and shrinks after a
	 * failure that delivered nothing, and its value carries over to later downloads.
	 */
	static int mChunkMaxSize = 1024 * 16;
	
	private volatile long mAge = System.currentTimeMillis();
	public int scheduleNum = 0;
	CatfishService mService = null;
	int mDatasize = 0;
	/**
	 * Bytes appended to the file so far. The next range starts here, and reaching mDatasize ends
	 * the download.
	 */
	int mWriten = 0;
	byte [] mChunkbuffer = null;
	FileOutputStream mChunkstream = null;
	File mDataFile = null;
	/**
	 * Byte range of the next request, inclusive at both ends. Both start at 0, and after each
	 * chunk they are recomputed as mWriten through mWriten plus the chunk size minus one.
	 */
	int mBytestart = 0, mByteend = 0;
	StickerMessageObject mStickerPackageObject = null;
	private String mDataPath = null;
	private Context mContext;
	private CatfishRESTAPI catfishRestAPI = null;
	public ICatfishClientInterface mIfClient = null;
	
	public StickerPackageDownloadExecutor(ICatfishClientInterface ifClient, CatfishService service, String server,
			Context context, 
			StickerMessageObject stickerPackageObject, int datasize) {
		mContext = context;
		mService = service;
		mServer = server;
		mStickerPackageObject = stickerPackageObject;
		mAge = System.currentTimeMillis();
		if(!new File(mParentPath).exists())
			new File(mParentPath).mkdirs();
		// Appending the creation time in milliseconds gives executors created in different
		// milliseconds different file names.
		mDataPath = mParentPath + "/stickerpackage.cache" + String.valueOf(mAge);
		mDataFile = new File(mDataPath);
		mDatasize = datasize;
	}

	/**
	 * Extracts the whole file and then deletes it. It is reached only after mWriten reaches
	 * mDatasize or after the asset copy.
	 */
	final void proceedToCompleted() {
		Log.d(TAG, " proceedToCompleted sticker packagedownload ");
		StickerStorageManager storageManager = new StickerStorageManager();
		storageManager.extractStickerPackage(mDataFile, null);
		mDataFile.delete();
	}
	
	@Override
	public void dropRunnable() {
		return;
	}
	@Override
	public long getAge() {
		return this.mAge;
	}

	@Override
	public int getScheduleNum() {
		return this.scheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		this.scheduleNum++;
	}

	@Override
	public void run() {
		// A package with the id piggon is copied from the bundled piggon.zip asset and extracted
		// at once, with no network request; an IOException only prints its stack trace.
		// stickerPackageId must be non-null, or compareTo throws.
		if (mStickerPackageObject.stickerPackageId.compareTo("piggon") == 0) {
			InputStream piggonzipinputstream;
			try {
				piggonzipinputstream = mContext.getAssets().open("piggon.zip");
				mChunkstream = new FileOutputStream(this.mDataFile, false);
				byte[] buf = new byte[1024];
                int len;
                while ((len = piggonzipinputstream.read(buf)) != -1) {
					mChunkstream.write(buf, 0, len);
	            }
                mChunkstream.flush();
                mChunkstream.close();
                proceedToCompleted();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		try {	
			// Opening with append set to false truncates any existing file before the first chunk
			// task is posted. If the file cannot be opened, nothing is posted and the download
			// ends after logging.
			mChunkstream = new FileOutputStream(this.mDataFile, false);
			mService.postRunnableToService(new GetStickerPackageChunks(this));
			
		} catch (FileNotFoundException e) {
			Log.e(TAG, "STICKER RECEIVE: " + e.toString());
		}
	}

	@Override
	public void setRestAPI(CatfishRESTAPI asyncHttpsHelper) {
		catfishRestAPI = asyncHttpsHelper;		
	}

	/**
	 * Runs one ranged request per run and reposts the same instance, so its scheduleNum, mAge and
	 * REST helper persist across chunks. run dereferences catfishRestAPI, so setRestAPI must be
	 * called before the task runs.
	 */
	static class GetStickerPackageChunks implements IDropableRunnable, Runnable {
		private CatfishRESTAPI catfishRestAPI;
		final StickerPackageDownloadExecutor downloader;
		private long mAge;
		public int scheduleNum;
		
		GetStickerPackageChunks(StickerPackageDownloadExecutor executor) {
			downloader = executor;
			mAge = System.currentTimeMillis();
			catfishRestAPI = null;
			scheduleNum = 0;
		}	
		@Override
		public void dropRunnable() {
		}
		@Override
		public long getAge() {
			return this.mAge;
		}
		@Override
		public int getScheduleNum() {
			return this.scheduleNum;
		}
		@Override
		public void incraseScheduleNum() {
			this.scheduleNum++;
		}	
		@Override
		public void run() {
			CatfishRESTAPI.CatfishResult AsyncRetval = null;
			
			Log.d(TAG, "Get byte range: bs=" + String.valueOf(downloader.mBytestart) + ", be=" + String.valueOf(downloader.mByteend) + 
					", size=" + String.valueOf(downloader.mDatasize) + ", mWriten=" + String.valueOf(downloader.mWriten));
			
			AsyncRetval = catfishRestAPI.downloadStickerPackageChunk(
					downloader.mServer,downloader.mStickerPackageObject.stickerPackageId, 
					downloader.mBytestart, downloader.mByteend, downloader.mChunkstream);
			Log.d(TAG, "Chunksize: " + String.valueOf(AsyncRetval.chunksize));
			
			if (AsyncRetval.hasSuccess()) {
				// mAge is refreshed whenever a request succeeds or delivers bytes, so getAge
				// reports the time of the last progress rather than the creation time. A result
				// whose chunksize is 0 or less adds nothing to mWriten.
				this.mAge = System.currentTimeMillis();
				if(AsyncRetval.chunksize > 0) {
					downloader.mWriten += AsyncRetval.chunksize;
				}
				if (downloader.mWriten >= downloader.mDatasize) {
					Log.d(TAG, "STICKER RECEIVE: " + "Get Data Chunk: " + "DONE");
					Log.d(TAG, "byte wtitten: " + downloader.mWriten + " mdatafile current size:" + downloader.mDataFile.length());
					downloader.proceedToCompleted();
		        	try {
		        		downloader.mChunkstream.flush();
						downloader.mChunkstream.close();
						
					} catch (IOException e1) {
						try {
							downloader.mChunkstream.flush();
							downloader.mChunkstream.close();
						} catch (IOException e) {
						}
					}
		        	downloader.mChunkbuffer = null;
		        	AsyncRetval.cleaningup();
					return;
				}
				else {
					// Example: if mWriten is 16384 and growChunkSize returns 32768, the next range
					// is 16384 to 49151.
					downloader.mChunkMaxSize = CatfishRESTAPI.growChunkSize(downloader.mChunkMaxSize);				
					downloader.mBytestart = downloader.mWriten;
					downloader.mByteend = downloader.mBytestart + downloader.mChunkMaxSize - 1;
					downloader.mService.postRunnableToService(this);
					AsyncRetval.cleaningup();
					return;
				}
			} 
			
			// Reached only when the result is not a success. A failure that still delivered bytes
			// keeps them, and the next range resumes at mWriten with the chunk size unchanged.
			if (AsyncRetval.hasFailure()) {
				Log.d(TAG, "STICKER RECEIVE: " + "Get Data Chunk: " + "FAIL: Reschedule");
				if(AsyncRetval.chunksize > 0) {
					this.mAge = System.currentTimeMillis();
					downloader.mWriten += AsyncRetval.chunksize;
					if (downloader.mWriten >= downloader.mDatasize) {
						Log.d(TAG, "VBCAST RECEIVE (In FAILURE): " + "Get Data Chunk: " + "DONE");
						Log.d(TAG, "byte wtitten: " + downloader.mWriten + " mdatafile current size:" + downloader.mDataFile.length());
						downloader.proceedToCompleted();
			        	try {
			        		downloader.mChunkstream.flush();
							downloader.mChunkstream.close();
						} catch (IOException e1) {
							try {
								downloader.mChunkstream.flush();
								downloader.mChunkstream.close();
							} catch (IOException e) {
							}
						}
			        	downloader.mChunkbuffer = null;
			        	AsyncRetval.cleaningup();
						return;
					}
					else {
						downloader.mBytestart = downloader.mWriten;
						downloader.mByteend = downloader.mBytestart + downloader.mChunkMaxSize - 1;
						downloader.mService.postRunnableToService(this);
						AsyncRetval.cleaningup();
						return;
					}
				}
				else {
					// When nothing was received, the next try uses a smaller chunk, a freshly
					// chosen server host and the same start, with the end set by the smaller chunk.
					downloader.mChunkMaxSize = CatfishRESTAPI.fallbackChunkSize(downloader.mChunkMaxSize);
					downloader.mByteend = downloader.mBytestart + downloader.mChunkMaxSize - 1;
					downloader.mServer = CatfishService.getServerHost();
					downloader.mService.scheduleRunnableToService(this,0);
					AsyncRetval.cleaningup();
					return;
				}
			} else {
				// Neither success nor failure: the partial file is deleted and the stream is
				// closed below, ending the download without extraction.
				Log.d(TAG, "VBCAST RECEIVE: " + "Get Data Chunk: " + "ERROR: DROP");	
				downloader.mDataFile.delete();
			}

			// Only the drop case gets here, since every success and failure branch returns
			// earlier.
			try {
				downloader.mChunkstream.flush();
				downloader.mChunkstream.close();
			} catch (IOException e1) {
			}
	    	downloader.mChunkbuffer = null;
	    	AsyncRetval.cleaningup();
		}

		@Override
		public void setRestAPI(CatfishRESTAPI catfishrest) {
			catfishRestAPI = catfishrest;
		}
	}
	
}
