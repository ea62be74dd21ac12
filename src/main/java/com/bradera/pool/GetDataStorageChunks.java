/*
 * Downloads a pool item chunk by chunk into the owner's open FileOutputStream, then finishes,
 * retries or gives up depending on each chunk result. Nearly all state lives on the shared
 * PoolLimitedDownloadExecutor: byte range, bytes written, retry count, chunk size, stream and
 * cancel flag. This runnable keeps only its age, its schedule count and the REST API set through
 * setRestAPI, which must be called before run. Each run fetches one range, advances it and reposts
 * itself until mWriten reaches mDatasize; proceedToCompleted then closes the stream, may build a
 * thumbnail, and posts PoolNotifyDownloadComplete. Progress and outcome go out as local
 * DOWNLOAD_POOL broadcasts and, for attachment downloads, as notification updates.
 */
package com.bradera.pool;

import static com.bradera.pool.PoolLimitedDownloadExecutor.TAG;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.bradera.media.ImageThumbnailer;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishRESTAPI.CatfishResult;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.NotifDownload;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.IOException;

class GetDataStorageChunks implements IDropableRunnable, Runnable {
	final PoolLimitedDownloadExecutor downloader;

	/**
	 * Set at creation and refreshed whenever a chunk writes bytes, so getAge reports the time of
	 * the last progress rather than the start.
	 */
	private long mAge;
	public int scheduleNum;

	/**
	 * Stays null until setRestAPI is called; run uses it without a check.
	 */
	private CatfishRESTAPI catfishRestAPI = null;

	GetDataStorageChunks(final PoolLimitedDownloadExecutor downloader) {
		this.downloader = downloader;

		this.mAge = System.currentTimeMillis();

		this.scheduleNum = 0;
	}

	@Override
	public void dropRunnable() {

		downloader.mService.postRunnableToDbThread(new PoolNotifyDownloadFail(
				downloader));

		LocalBroadcastManager.getInstance(downloader.mService)
				.unregisterReceiver(downloader.mCancelDownloadReceiver);

		downloader.deleteTaskState(String.valueOf(downloader.mSequence), false);

		Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
		intentProgress.putExtra("progress", 0);
		intentProgress.putExtra("sequence",
				downloader.mSequence);
		intentProgress.putExtra("progress_state", 4);
		LocalBroadcastManager.getInstance(downloader.mService).sendBroadcast(
				intentProgress);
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
		this.scheduleNum += 1;
	}

	/**
	 * Called only once mWriten has reached mDatasize. The chunk stream is flushed and closed
	 * before any thumbnailer reads the file; a close failure is ignored. When a thumbnailer runs,
	 * PoolNotifyDownloadComplete is posted from onPostExecute, so the notice sees mPhoto_uri if a
	 * thumbnail was made; every other case posts the notice straight away.
	 */
	public void proceedToCompleted() {
		Log.d(TAG, " --- proceedToCompleted --- :"+downloader.mDataType);
		try {
			downloader.mChunkstream.flush();
			downloader.mChunkstream.close();
		} catch (IOException cexcp) {
			// Nothing to do
		}

		if (downloader.mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
						.ordinal()
				|| downloader.mDataType == PoolDataUploadExecutor.PoolDataType.FILE
						.ordinal()
				|| downloader.mDataType == PoolDataUploadExecutor.PoolDataType.VIDEO
						.ordinal()) {

			String loadPath = downloader.mDataFile.getName();
			String fileExt = Utils.getExtension(loadPath);

			Log.d(TAG, "ffftrace url :"+fileExt);

			// Topic images always go through the thumbnailer with 0.3f. FILE and VIDEO items
			// depend on the file type of their extension.
			if (downloader.mDataType == PoolDataUploadExecutor.PoolDataType.TOPIC_IMAGE
					.ordinal()) {
				Log.d(TAG,
						">>> Work for new group PP thumbnailer :"
								+ downloader.mDataFile.getName());

				ImageThumbnailer imgThumb = new ImageThumbnailer(
						downloader.mService, downloader.mSenderpin, 0, 0.3f) {
					@Override
					protected void onPostExecute(Uri thumbpath) {
						// A null result still completes the download; mPhoto_uri keeps its
						// previous value.
						if (thumbpath != null) {
							Log.d(TAG,
									"--- onPostExecute ImageThumbnailer result ---"
											+ thumbpath.toString());
							downloader.mPhoto_uri = thumbpath;
						}

						downloader.mService
								.postRunnableToDbThread(new PoolNotifyDownloadComplete(
										downloader, downloader.mDataType));
					}
				};
				imgThumb.execute(Uri.fromFile(downloader.mDataFile));

			} else {
				// File type 1 gets a thumbnail with factor 1.5f, and type 6 uses the constructor
				// that also takes the absolute path. Any other type completes without a thumbnail.
				if (Utils.getFileTypeFromPath(fileExt) == 1) {
					Log.d(TAG, "--- proceedToCompleted ImageThumbnailer image ---");

					ImageThumbnailer imgThumb = new ImageThumbnailer(
							downloader.mService, downloader.mSenderpin, 0, 1.5f) {
						@Override
						protected void onPostExecute(Uri thumbpath) {
							if (thumbpath != null) {
								Log.d(TAG,
										"--- onPostExecute ImageThumbnailer result ---"
												+ thumbpath.toString());
								downloader.mPhoto_uri = thumbpath;
							}

							downloader.mService
									.postRunnableToDbThread(new PoolNotifyDownloadComplete(
											downloader, downloader.mDataType));
						}
					};
					imgThumb.execute(Uri.fromFile(downloader.mDataFile));
				} else if (Utils.getFileTypeFromPath(fileExt) == 6) {

					ImageThumbnailer imgThumb = new ImageThumbnailer(
							downloader.mService, downloader.mSenderpin, 0,
							true, downloader.mDataFile.getAbsolutePath()) {
						@Override
						protected void onPostExecute(Uri thumbpath) {

							if (thumbpath != null) {
								downloader.mPhoto_uri = thumbpath;
							}
							downloader.mService
									.postRunnableToDbThread(new PoolNotifyDownloadComplete(
											downloader, downloader.mDataType));
						}
					};
					imgThumb.execute(Uri.fromFile(downloader.mDataFile));

				} else {

					downloader.mService
							.postRunnableToDbThread(new PoolNotifyDownloadComplete(
									downloader, downloader.mDataType));
				}
			}
		} else {
			downloader.mService
					.postRunnableToDbThread(new PoolNotifyDownloadComplete(
							downloader, downloader.mDataType));
		}

		// The receiver is removed right after a thumbnailer is started, without waiting for
		// onPostExecute, so cancel broadcasts after this point are no longer received.
		LocalBroadcastManager.getInstance(downloader.mService)
				.unregisterReceiver(downloader.mCancelDownloadReceiver);
	}

	@Override
	public void run() {
		// Checking before the request means a cancel that arrived while this run was queued costs
		// no network call. The cancel path broadcasts progress_state 3, posts the fail notice,
		// removes the task state and deletes the partial file.
		if (downloader.mCancelDownload) {

			Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
			intentProgress.putExtra("progress", 0);
			intentProgress.putExtra("sequence",
					downloader.mSequence);
			intentProgress.putExtra("progress_state", 3);
			LocalBroadcastManager.getInstance(downloader.mService)
					.sendBroadcast(intentProgress);

			LocalBroadcastManager.getInstance(downloader.mService)
					.unregisterReceiver(downloader.mCancelDownloadReceiver);

			if (downloader.mIsDlAttach) {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 3, 0, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}
			downloader.mService
					.postRunnableToDbThread(new PoolNotifyDownloadFail(
							downloader));

			downloader.deleteTaskState(String.valueOf(downloader.mSequence),
					false);

			if (downloader.mDataFile != null && downloader.mDataFile.exists()) {
				if (downloader.mDataFile.delete()) {
					Log.d(TAG, "~~~ hapus(2):" + downloader.mDataPath);
				}
			}
			return;
		}

		// The call is handed mChunkstream and this class never writes to it, so the bytes counted
		// in chunkResult.chunksize are written by the call itself. chunksize can be positive even
		// when the result is a failure.
		CatfishResult chunkResult = catfishRestAPI.downloadDataChunk(
				downloader.mServer, downloader.mUserpin,
				downloader.mSenderpin, downloader.mObjSequence,
				downloader.mBytestart, downloader.mByteend,
				downloader.mChunkstream);

		// Checked again because a cancel can arrive while the request runs; bytes just written are
		// discarded together with the file.
		if (downloader.mCancelDownload) {
			Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
			intentProgress.putExtra("progress", 0);
			intentProgress.putExtra("sequence",
					downloader.mSequence);
			intentProgress.putExtra("progress_state", 3);
			LocalBroadcastManager.getInstance(downloader.mService)
					.sendBroadcast(intentProgress);

			LocalBroadcastManager.getInstance(downloader.mService)
					.unregisterReceiver(downloader.mCancelDownloadReceiver);


			if (downloader.mIsDlAttach) {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 3, 0, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}
			downloader.mService
					.postRunnableToDbThread(new PoolNotifyDownloadFail(
							downloader));

			downloader.deleteTaskState(String.valueOf(downloader.mSequence),
					false);

			
			if (downloader.mDataFile != null && downloader.mDataFile.exists()) {
				if (downloader.mDataFile.delete()) {
					Log.d(TAG, "~~~ hapus(3):" + downloader.mDataPath);
				}
			}
			return;
		}

		Log.d(TAG, "POOLDOWNLOAD Chunksize: "
				+ String.valueOf(chunkResult.chunksize));

		if (chunkResult.hasSuccess()) {

			// mTryToDownload resets on every good chunk, so the five-retry limit applies to each
			// stall rather than to the whole download.
			mAge = System.currentTimeMillis();
			downloader.mTryToDownload = 0;

			if (chunkResult.chunksize > 0) {
				downloader.mWriten += chunkResult.chunksize;
			}

			// Multiplying by 100L makes the product a long, so large byte counts do not overflow
			// int before the division. Example: 32768 written of 40000 gives 3276800 / 40000 = 81.
			// It divides by mDatasize, which is set from the info result before this task is
			// created.
			int progress = (int) ((downloader.mWriten * 100L) / downloader.mDatasize);
			Log.d(TAG,">>> Value of progress::"+downloader.mWriten+" "+ downloader.mDatasize +" "+progress);
			Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
			intentProgress.putExtra("progress",
					progress);
			intentProgress.putExtra("sequence",
					downloader.mSequence);
			intentProgress.putExtra("progress_state", 1);
			LocalBroadcastManager.getInstance(downloader.mService)
					.sendBroadcast(intentProgress);

			if (downloader.mIsDlAttach) {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 1, progress, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}

			// The next range starts right after the previous end and is clipped to the bytes that
			// remain. Example with mDatasize 40000 and chunk size 16384: after 0..16383,
			// mBytestart becomes 16384 and mByteend becomes 16384 + min(23616, 16384) - 1 = 32767.
			// mChunkMaxSize is static, so the size returned by growChunkSize is shared by every
			// download.
			if (downloader.mWriten < downloader.mDatasize) {
				downloader.mBytestart = downloader.mByteend + 1;
				downloader.mByteend = downloader.mBytestart
						+ ((downloader.mDatasize-downloader.mWriten) > downloader.mChunkMaxSize ? downloader.mChunkMaxSize
								: downloader.mDatasize-downloader.mWriten) - 1;
				downloader.mChunkMaxSize = CatfishRESTAPI
						.growChunkSize(downloader.mChunkMaxSize);

				downloader.mTryToDownload = 0;
				// The same object is reposted, so its age, schedule count and API reference carry
				// over to the next chunk.
				downloader.mService.postRunnableToService(
						GetDataStorageChunks.this,
						2);

				chunkResult.cleaningup();
			} else {
				Log.d(TAG,
						"POOLDOWNLOAD RECEIVE: Get Data Chunk: DONE");

				proceedToCompleted();
				chunkResult.cleaningup();

				downloader
						.deleteTaskState(String.valueOf(downloader.mSequence),
								false);
			}
		} else if (chunkResult.hasFailure()) {
			Log.d(TAG,
					"POOLDOWNLOAD RECEIVE: Get Data Chunk: FAIL: Reschedule");

			// A failed request can still deliver part of a range. Those bytes are counted, and the
			// next range restarts at mWriten, the first byte not yet received. Example: if the
			// range 16384..32767 fails after 5000 bytes, mWriten becomes 21384 and the retry asks
			// for 21384..37767. This range is not clipped to mDatasize, and no retry is counted.
			if (chunkResult.chunksize > 0) {
				mAge = System.currentTimeMillis();
				downloader.mTryToDownload = 0;

				downloader.mWriten += chunkResult.chunksize;

				int progress = (int) ((downloader.mWriten * 100L) / downloader.mDatasize);
				Log.d(TAG,">>> Value of progress::"+downloader.mWriten+" "+ downloader.mDatasize +" "+progress);
				Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intentProgress.putExtra("progress",
						progress);
				intentProgress.putExtra("sequence",
						downloader.mSequence);
				intentProgress.putExtra("progress_state", 1);
				LocalBroadcastManager.getInstance(downloader.mService)
						.sendBroadcast(intentProgress);

				if (downloader.mIsDlAttach) {
					downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 1, progress, false,
							downloader.mTopic_key, downloader.checkFileDlType(),
							downloader.mGroupName, NotifDownload.ON_GROUP);
				}

				if (downloader.mWriten < downloader.mDatasize) {
					downloader.mBytestart = downloader.mWriten;
					downloader.mByteend = downloader.mWriten
							+ downloader.mChunkMaxSize - 1;

					downloader.mService.postRunnableToService(
							GetDataStorageChunks.this,
							2);
					
					chunkResult.cleaningup();
				} else {
					Log.d(TAG,
							"POOLDOWNLOAD RECEIVE (In FAILURE): Get Data Chunk: DONE");

					proceedToCompleted();

					downloader.deleteTaskState(
							String.valueOf(downloader.mSequence), false);
					
					chunkResult.cleaningup();
				}
			} else {
				// Nothing arrived. The chunk size is replaced by fallbackChunkSize, the end is
				// recomputed from the unchanged start, and the server host is re-read.
				// mTryToDownload allows five retries (counts 0 through 4); the next consecutive
				// empty failure calls dropRunnable.
				downloader.mChunkMaxSize = CatfishRESTAPI
						.fallbackChunkSize(downloader.mChunkMaxSize);
				downloader.mByteend = downloader.mBytestart
						+ downloader.mChunkMaxSize - 1;
				downloader.mServer = CatfishService.getServerHost();

				Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intentProgress.putExtra("progress", 0);
				intentProgress.putExtra("sequence",
						downloader.mSequence);
				intentProgress.putExtra("progress_state", 4);
				LocalBroadcastManager.getInstance(downloader.mService)
						.sendBroadcast(intentProgress);

				if (downloader.mIsDlAttach) {
					downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 4, 0, false,
							downloader.mTopic_key, downloader.checkFileDlType(),
							downloader.mGroupName, NotifDownload.ON_GROUP);
				}

				if (downloader.mTryToDownload < 5) {
					downloader.mService.scheduleRunnableToService(
							GetDataStorageChunks.this,
							2);

					++downloader.mTryToDownload;
				} else {
					dropRunnable();
				}
				
				chunkResult.cleaningup();
			}
		} else if (chunkResult.hasNotFound()) {
			Log.d(TAG,
					"POOLDOWNLOAD RECEIVE: NOT FOUND, TRY TO WAIT AND GET AGAIN");

			// Not found is retried five times with progress_state 4. After that the download ends
			// with progress 101, a NOTFOUND notice that deletes the stored entry, and removal of
			// the task state; the partial file is kept. The counter is shared with the
			// empty-failure path, so mixed stalls add up.
			if (downloader.mTryToDownload < 5) {

				Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intentProgress.putExtra("progress", 0);
				intentProgress.putExtra("sequence",
						downloader.mSequence);
				intentProgress.putExtra("progress_state", 4);
				LocalBroadcastManager.getInstance(downloader.mService)
						.sendBroadcast(intentProgress);

				if (downloader.mIsDlAttach) {
					downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 4, 0, false,
							downloader.mTopic_key, downloader.checkFileDlType(),
							downloader.mGroupName, NotifDownload.ON_GROUP);
				}

				downloader.mService.scheduleRunnableToService(
						GetDataStorageChunks.this,
						2);

				++downloader.mTryToDownload;
			} else {
				Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
				intentProgress.putExtra("progress", 101);
				intentProgress.putExtra("progress_state", 4);
				intentProgress.putExtra("sequence",
						downloader.mSequence);
				LocalBroadcastManager.getInstance(downloader.mService)
						.sendBroadcast(intentProgress);
				LocalBroadcastManager
						.getInstance(downloader.mService)
						.unregisterReceiver(downloader.mCancelDownloadReceiver);

				if (downloader.mIsDlAttach) {
					downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 3, 0, false,
							downloader.mTopic_key, downloader.checkFileDlType(),
							downloader.mGroupName, NotifDownload.ON_GROUP);
				}

				downloader.mService
						.postRunnableToDbThread(new PoolNotifyDownloadError(
								downloader,
								PoolNotifyDownloadError.NOTFOUND));

				downloader.deleteTaskState(
						String.valueOf(downloader.mSequence), false);
			}
			chunkResult.cleaningup();
		} else {
			// Any other result ends the download for good: the receiver is removed, an ERROR
			// notice is posted, the task state is removed and the stream is closed. The file
			// itself is not deleted.
			Intent intentProgress = new Intent("com.bradera.intents.action.DOWNLOAD_POOL");
			intentProgress.putExtra("progress", 0);
			intentProgress.putExtra("sequence",
					downloader.mSequence);
			intentProgress.putExtra("progress_state", 4);
			LocalBroadcastManager.getInstance(downloader.mService)
					.sendBroadcast(intentProgress);
			LocalBroadcastManager.getInstance(downloader.mService)
					.unregisterReceiver(downloader.mCancelDownloadReceiver);

			if (downloader.mIsDlAttach) {
				downloader.mService.getNM().downloadNotifUpdateProgress(downloader.mSequence, 4, 0, false,
						downloader.mTopic_key, downloader.checkFileDlType(),
						downloader.mGroupName, NotifDownload.ON_GROUP);
			}

			Log.d(TAG,
					"POOLDOWNLOAD RECEIVE: Get Data Chunk: ERROR: DROP");

			downloader.mService
					.postRunnableToDbThread(new PoolNotifyDownloadError(
							downloader, PoolNotifyDownloadError.ERROR));
			
			downloader.deleteTaskState(String.valueOf(downloader.mSequence),
					false);

			try {
				downloader.mChunkstream.flush();
				downloader.mChunkstream.close();
			} catch (IOException cexcp) {
				// Nothing todo
			}
			downloader.mChunkbuffer = null;

			chunkResult.cleaningup();
		}

	}

	@Override
	public void setRestAPI(final CatfishRESTAPI api) {
		this.catfishRestAPI = api;
	}
}
