/*
 * Runs on the database thread after a successful fetch. It saves the fetcher's message as a new
 * link-cache entry, reads that entry back through a cursor, has the client turn the cursor into a
 * preview object and posts it to the main handler. This is the same response shape that
 * SelfLinkPreviewChecker sends for previews already cached.
 */
package com.bradera.linkpreview;

import android.database.Cursor;

import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.util.Log;

class UpdateCacheDB implements Runnable {
	
	final SelfLinkPreviewFetcher	fetcher;

	UpdateCacheDB(SelfLinkPreviewFetcher linkPreviewFetcher) {
		fetcher = linkPreviewFetcher;
	}

	@Override
	public void run() {
		CatfishService service = fetcher.mService;
		CatfishGeneralStorage catfizdata = new CatfishGeneralStorage(service);
		catfizdata.saveNewLinkPreviewCache(fetcher.mMessage, CatfishGeneralStorage.USE_WRITE_LINK_CACHE);
		Log.d(SelfLinkPreviewFetcher.TAG, "NewOne:" + fetcher.mMessage.first_url + " " + fetcher.mMessage.title + " " + fetcher.mMessage.desc);
		
		//Reading data and create the databaserequest
		Cursor dbUpdate = catfizdata.getLinkPreviewCacheCursor(fetcher.mMessage.first_url,
				CatfishGeneralStorage.USE_WRITE_LINK_CACHE);
		// A null or empty cursor sends nothing, and the cursor is closed in both cases.
		if ( dbUpdate != null &&
				dbUpdate.getCount() > 0) {
			Object databaseRes = fetcher.mIfclient.transfromDBCursor(DatabaseRequestOP.GET_LINK_PREVIEW_FROM_UPDATES_DATA, dbUpdate, 0);
			
			fetcher.mService.postToMainHandler(new CUIDatabaseResponse(fetcher.mIfclient,
					"com.bradera.db.LINK_PREVIEW_DATA"
					 , databaseRes ));
		}
		if ( dbUpdate != null ) {
			dbUpdate.close();
		}						
	}
}
