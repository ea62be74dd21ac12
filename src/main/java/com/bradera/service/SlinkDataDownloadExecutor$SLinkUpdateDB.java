package com.bradera.service;

import com.bradera.media.MediaScanOnlyNotifier;
import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;
import com.bradera.util.Utils;

/**
 * Runs on the database thread once all bytes are written. It notifies the media scanner and marks
 * the slink downloaded in both stores.
 */
class SlinkDataDownloadExecutor$SLinkUpdateDB implements Runnable {

	final SlinkDataDownloadExecutor owner;
 
	SlinkDataDownloadExecutor$SLinkUpdateDB(SlinkDataDownloadExecutor executor) {
		owner= executor;
	
	}
	public void run() {

		String fileExtension = Utils.getExtension(owner.mDataFile.getAbsolutePath());
		String mimeType = null;
		if (fileExtension == null) {
			// With no file extension, the wildcard type is used.
			mimeType= "*/*";	    			
		}
		else {
			mimeType= Utils.getmimetypeFromExtension(fileExtension);				
		}

		MediaScanOnlyNotifier s= new MediaScanOnlyNotifier(owner.mService, owner.mDataFile.getAbsolutePath(), mimeType);		
		CatfishDataStorage aStorage= new CatfishDataStorage(owner.getCatfishService());
		// Both the chat store and the pool store are marked.
		aStorage.updateFizzlinkDownloaded(owner.mSlink);
		
		PoolDataStorage bStorage= new PoolDataStorage(owner.getCatfishService());
		bStorage.updateFizzlinkDownloaded(owner.mSlink);
		Log.d("SlinkDataDownloadExecutor", "Slink Download complete:" + owner.mUsingThumbnailHack + " " +owner.mDataFile.getAbsolutePath() );
	}
	
}
