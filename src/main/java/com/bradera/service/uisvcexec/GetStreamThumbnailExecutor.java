/*
 * Downloads the thumbnail for one fizzlink into local storage and records the outcome in two
 * databases. The constructor claims a named lock, "thumb." plus the fizzlink, and tags it with a
 * fresh monotonic value, so run can tell whether it is still the executor that owns the key. run
 * checks the lock, opens the target file and streams the thumbnail into it. It then posts a
 * GetThumbnailUpdateDB to the DB thread with status 1 on success or 0 on failure. A failed request
 * requeues the same instance with the lock still held; the other exits of run release it.
 */
package com.bradera.service.uisvcexec;

import com.bradera.media.CatfishPhotoStorage;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.IDropableRunnable;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;

public class GetStreamThumbnailExecutor implements IDropableRunnable,Runnable {
    public static final String TAG = "GetThumbnailExecutor";	
	private long mLiveAge				= 0;
    /**
     * Lock key and the tag stored under it. Two executors for the same fizzlink share the key but
     * carry different tags.
     */
    public String mLockKey				= null;
    public String mLockObj				= null;
	private String mFizzlink			= null;
	public CatfishService mService		= null;
	public int mScheduleNum				= 0;
    private CatfishRESTAPI catfishRestAPI;

	public GetStreamThumbnailExecutor(CatfishService service, 
									  String fizzlink) {
		this.mService					= service;
		this.mFizzlink					= fizzlink;
		this.mLockKey					= "thumb."+fizzlink;
		this.mLockObj					= String.valueOf(CatfishRESTAPI.uniqueMonotonicSequence());
		
		// Acquired at construction rather than in run, so the key stays claimed while the task
		// waits in the queue.
		ObjectLockManager.acquireLockKey(mLockKey, mLockObj);		
	}
	
	@Override
	public void dropRunnable() {
        Log.d(TAG,"TOO LONG: when download thumb: "+mFizzlink+": DROP");
		// A dropped task frees the key, so a later request for the same fizzlink can claim it, and
		// it still records status 0.
		ObjectLockManager.releaseLockKey(mLockKey);
		this.downloadFail();
	}

	@Override
	public long getAge() {
		return mLiveAge;
	}

	@Override
	public int getScheduleNum() {
		return mScheduleNum;
	}

	@Override
	public void incraseScheduleNum() {
		mScheduleNum++;
	}

	private void downloadComplete() {
		// Mark as download completed
        Log.d(TAG,"Mark fizzlink thumbnail: "+mFizzlink+": downloaded");
		mService.postRunnableToDbThread(new GetStreamThumbnailExecutor.GetThumbnailUpdateDB(mService,this.mFizzlink,1));
	}
	private void downloadFail() {
		// Mark as download fail
        Log.d(TAG,"Mark fizzlink thumbnail: "+mFizzlink+": fail");
		mService.postRunnableToDbThread(new GetStreamThumbnailExecutor.GetThumbnailUpdateDB(mService,this.mFizzlink,0));
	}	
	
	@Override
	public void setRestAPI(CatfishRESTAPI restapi) {
		this.catfishRestAPI = restapi;
	}
	@Override
	public void run() {
		// A missing key means the lock was freed after this task was queued, so nothing is
		// downloaded.
		if(!ObjectLockManager.isLockKeyLocked(mLockKey)) {
			Log.e(TAG,"Inconsistent lock when download thumb for: "+mFizzlink);
			return;
		}
		
		if(!ObjectLockManager.checkLockKeyString(mLockKey,mLockObj)) {
			// Replicated Task, Just Drop
			ObjectLockManager.releaseLockKey(mLockKey);
			return;
		}
		
		File outfd = CatfishPhotoStorage.getDownloadThumbStream(mService, 
															    mFizzlink);                                                              
		// Null means no output file could be obtained. The fail status is recorded before the key
		// is released.
		if(outfd == null ) {
            Log.e(TAG,"Storage is not ready or unmounted or error ?: DROP DOWNLOAD THUMBNAIL: "+mFizzlink);
			downloadFail();
			ObjectLockManager.releaseLockKey(mLockKey);
			return;
		}
		
		try {
	        FileOutputStream foutstream = new FileOutputStream(outfd);
			CatfishService.getStreamingServer();
			CatfishRESTAPI.CatfishResult res = catfishRestAPI.getStreamThumbnail(CatfishService.getStreamingDomainServer(), 
																				 mFizzlink, 
																				 "DLFIZZAPP", 
																				 foutstream);
			if(res.hasSuccess()) {
		        foutstream.close();
				downloadComplete();
			} else if(res.hasFailure()) {
                Log.d(TAG,"FAILURE: when download thumb: "+mFizzlink+": RESCHEDULE");
				foutstream.close();
				// Returns before the final release so the key stays locked. The requeued run then
				// passes both lock checks with the same tag.
				mService.scheduleRunnableToService(this, 2);
				res.cleaningup();
				return;

			} else {
				foutstream.close();
				downloadFail();
			}
			res.cleaningup();
			
		} catch ( FileNotFoundException fex) {
	        // Exceptions only print a trace and post no status, but control falls through so the
	        // key is still released.
	        fex.printStackTrace();		    			
		} catch (IOException iex) {
			iex.printStackTrace();
		}

		ObjectLockManager.releaseLockKey(mLockKey);
	}

public static class GetThumbnailUpdateDB implements Runnable {
	private String mFizzlink			= null;
	/**
	 * 1 means downloaded, as posted by downloadComplete.
	 */
	private int mStatus					= 0; // 0:fail
	private CatfishService mService		= null;
	
	public GetThumbnailUpdateDB(CatfishService service, 
								String fizzlink,
								int status) {
		this.mStatus 	= status;
        Log.d("GetThumbnailExecutor","update thumbnail get : "+status);
		this.mService	= service; 
		this.mFizzlink	= fizzlink;
	}
	
	@Override
	public void run() {
		// Writes the same fizzlink and status to CatfishDataStorage and then to PoolDataStorage.
		// Each store is opened fresh on the DB thread.
		CatfishDataStorage dbhandler = new CatfishDataStorage(this.mService);
		dbhandler.updateStreamThumbnail(mFizzlink, mStatus);
		
		PoolDataStorage dbkcallshandler = new PoolDataStorage(this.mService);
		dbkcallshandler.updateStreamThumbnail(mFizzlink, mStatus);
	}

}}
