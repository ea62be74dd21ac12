package com.bradera.service;

import android.database.Cursor;

import com.bradera.pool.PoolDataDeleteExecutor;
import com.bradera.pool.PoolDataStorage;
import com.bradera.util.Log;

import java.io.File;
import java.net.URI;

/**
 * Executor for perform database cleanup and files cleanup
 */
class CatfishService$DBAndFilesCleanup implements Runnable {

	final CatfishService service;
	private int op = 0;
	
	public CatfishService$DBAndFilesCleanup(CatfishService service, int setOp) {
		this.service = service;
		op = setOp;
	}
	
	/**
	 * Column 0 holds a plain file path, and null paths are skipped. A failure on one row is
	 * swallowed so the remaining rows are still processed. The cursor is closed on return, so
	 * callers must not reuse it.
	 */
	public void deleteDataFiles(Cursor c, int c_count) {
		c.moveToFirst();
		for(int i=0; i<c_count; i++) {
			try {
				if (c.getString(0)!=null) {
					File f = new File(c.getString(0));
					if (f.exists())
						f.delete();
				}
			}
			catch (Exception e) {}

			c.moveToNext();
		}
		c.close();
	}
	
	/**
	 * Delete out-of-date voice files from storage.
	 * 
	 * @param c
	 * @param c_count
	 */
	public void deleteVoiceFiles(Cursor c, int c_count) {
		c.moveToFirst();
		for(int i=0; i<c_count; i++) {
			try {
				if (c.getString(0)!=null) {
					File f = new File(c.getString(0));
					if (f.exists())
						f.delete();
				}
			}
			catch (Exception e) {}

			c.moveToNext();
		}
		c.close();
	}
	
	/**
	 * Delete out-of-date image files from storage.
	 * 
	 * @param c
	 * @param c_count
	 */
	public void deleteImageFiles(Cursor c, int c_count) {
		c.moveToFirst();
		for(int i=0; i<c_count; i++) {
			try {
				if (c.getString(0)!=null) {
					File f = new File(c.getString(0));
					if (f.exists())
						f.delete();
				}
			}
			catch (Exception e) {}

			c.moveToNext();
		}
		c.close();
	}
	
	public void deleteImageThumbs(Cursor c, int c_count) {
		// thumbnails are stored as file URIs
		c.moveToFirst();
		for(int i=0; i<c_count; i++) {
			try {
				if (c.getString(0)!=null) {
					// Column 0 is parsed as a URI. new File(URI) throws unless it is an absolute
					// file: URI, and such rows are silently skipped.
					URI f_uri = new URI(c.getString(0));
					File f = new File(f_uri);
					if (f.exists())
						f.delete();
				}
			}
			catch (Exception e) {}

			c.moveToNext();
		}
		c.close();
	}
	
	
	@Override
	public void run() {
		
		CatfishDataStorage catfishDataStorage =
				new CatfishDataStorage(service);
		FriendListDataStorage friendListDataStorage = 
				new FriendListDataStorage(service);
		
		// Only op 100 runs the full out-of-date cleanup. Every other value just decreases the
		// activity counters.
		if (op != 100) {
				friendListDataStorage.decreaseAllCountActivity(); //reset activity counter in every friendslist
		}
		else {
			// One timestamp is shared by every query and update below, so all steps apply the same
			// cutoff.
			long now_ms = System.currentTimeMillis();
			// cleanup out-of-date files (image thumbs, voice, image, data) and chat data, update activity counts
			
			Cursor c = catfishDataStorage.getOutOfDateImageThumbsInChat(now_ms);
			// A null cursor counts as 0, and its delete step is skipped.
			int c_count = 0;
			if (c!=null)
				c_count = c.getCount();
			
			Cursor cv = catfishDataStorage.getOutOfDateVoiceFileInChat(now_ms);
			int cv_count = 0;
			if (cv!=null)
				cv_count = cv.getCount();
			
			Cursor cimg = catfishDataStorage.getOutOfDateImagefileInChat(now_ms);
			int cimg_count = 0;
			if (cimg!=null)
				cimg_count = cimg.getCount();
			
			Cursor cdata = catfishDataStorage.getOutOfDatedataFileInChat(now_ms);
			int cdata_count = 0;
			if (cdata!=null)
				cdata_count = cdata.getCount();
			
			// Paths are read from cursors obtained before the chat rows are deleted further down.
			if (c_count>0) 
				deleteImageThumbs(c, c_count);
			
			if (cv_count>0)
				deleteVoiceFiles(cv, cv_count);
	
			if (cimg_count>0)
				deleteImageFiles(cimg, cimg_count);
			
			if (cdata_count>0)
				deleteDataFiles(cdata, cdata_count);
			
			friendListDataStorage.updateActivityCountAll(now_ms);
			
			catfishDataStorage.deleteChatConversationAllOutofDate(now_ms);
			friendListDataStorage.recheckActiveChatOutOfDate(now_ms);
			
			PoolDataStorage poolDataStorage =
					new PoolDataStorage(service);
			Cursor cv_pool = poolDataStorage.getExpiredDiscussConference();
			Log.d("CatfishService", "CFSVC_DB_CHECKOUTOFDATE:"+c_count+" "+cv_count+" "+cimg_count+" "+cdata_count);
			if (cv_pool!=null) {
				Log.d("CatfishService", "CFSVC_DB_CHECKOUTOFDATE POOL PROCEED!!!!");
				cv_pool.getCount();
				// The cursor is handed to the executor on the DB handler and is not closed here.
				service.postToDBHandler(new PoolDataDeleteExecutor(cv_pool));
				poolDataStorage.dropExpiredDiscussConference();
				poolDataStorage.recheckActiveGroupOutOfDate(now_ms);
			}
		}
	}

}
