package com.bradera.service.uisvcexec;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

/**
 * Runs on the DB thread and writes one thumbnail status to both stores. Status 1 comes from
 * downloadComplete and 0 from downloadFail.
 */
public class GetStreamThumbnailExecutor$GetThumbnailUpdateDB implements Runnable {
	private String mFizzlink			= null;
	private int mStatus					= 0; // 0:fail
	private CatfishService mService		= null;
	
	public GetStreamThumbnailExecutor$GetThumbnailUpdateDB(CatfishService service, 
								String fizzlink,
								int status) {
		this.mStatus 	= status;
        Log.d("GetThumbnailExecutor","update thumbnail get : "+status);
		this.mService	= service; 
		this.mFizzlink	= fizzlink;
	}
	
	@Override
	public void run() {
		// Both stores get the same status so they agree about this fizzlink.
		CatfishDataStorage dbhandler = new CatfishDataStorage(this.mService);
		dbhandler.updateStreamThumbnail(mFizzlink, mStatus);
		
		PoolDataStorage dbkcallshandler = new PoolDataStorage(this.mService);
		dbkcallshandler.updateStreamThumbnail(mFizzlink, mStatus);
	}

}
