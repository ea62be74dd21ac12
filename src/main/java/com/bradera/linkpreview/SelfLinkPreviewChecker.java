/*
 * Resolves a link preview for one message, either from the link cache or by queueing a fetch. run
 * trims one trailing slash from first_url. For a local preview with no cached entry it posts a
 * SelfLinkPreviewFetcher to the service handler; in every other case it reads the cache entry into
 * the message. The action code then decides the outcome: a local preview sends the client a
 * database response or a plain response, while each "add my" action writes the cached preview into
 * its stored status, chat, group message or comment.
 */
package com.bradera.linkpreview;

import android.database.Cursor;

import com.bradera.pool.PoolDataStorage;
import com.bradera.service.CatfishDataStorage;
import com.bradera.service.CatfishGeneralStorage;
import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishUIBinder.DatabaseRequestOP;
import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uiresponse.CUIDatabaseResponse;
import com.bradera.service.uiresponse.CUISimpleResponse;
import com.bradera.util.Log;

public class SelfLinkPreviewChecker implements Runnable {
	public final static String TAG = SelfLinkPreviewChecker.class.getSimpleName();
	
	/**
	 * ACTION_TYPE_UNKNOWN is only the field default; no switch case matches it, so such a checker
	 * does the cache lookup and nothing more.
	 */
	public final static int ACTION_TYPE_UNKNOWN = -1;
	public final static int ACTION_TYPE_LOCAL_PREVIEW = 0;
	public final static int ACTION_TYPE_ADD_MY_STATUS_PREVIEW = 1;
	public final static int ACTION_TYPE_ADD_MY_PRIVATE_CHAT_PREVIEW = 2;
	public final static int ACTION_TYPE_ADD_MY_GROUP_CHAT_PREVIEW = 3;
	public final static int ACTION_TYPE_ADD_MY_STATUS_COMMENT_PREVIEW = 4;
	
	private CatfishService mService = null;
	private ICatfishClientInterface mClient = null;
	private CatfishMessageObject mMsg = null;
	private int mAction = ACTION_TYPE_UNKNOWN;
	
	public SelfLinkPreviewChecker(ICatfishClientInterface client, CatfishService service, CatfishMessageObject msg, int action) {
		mClient = client;
		mMsg = msg;
		mService = service;
		mAction = action;
	}

	@Override
	public void run() {
		// With no URL there is nothing to preview, so the client gets the plain (false) response
		// and no storage is touched.
		if ( mMsg.first_url == null ) {
			mService.postToMainHandler(new CUISimpleResponse(mClient, false) ); //just redirect to normal
			return;
		}
		//Cleaning the last / on the message
		if ( mMsg.first_url.endsWith("/") ) {
			// Only one slash is removed, so "abc/" becomes "abc" and "abc//" becomes "abc/"; the
			// trimmed form is the key for every lookup below.
			mMsg.first_url = mMsg.first_url.substring(0, mMsg.first_url.length() - 1);
			Log.d(TAG, "Pre SelfLinkPreviewChecker clean from last (/) :" + mMsg.first_url );
		}
				
		Log.d(TAG, "SelfLinkPreviewChecker:" + mAction + " " + mMsg.first_url );
		CatfishGeneralStorage storage = new CatfishGeneralStorage(mService);
		boolean isExist = false;
		// When a local preview is missing from the cache, isExist stays false, so the switch below
		// also sends the plain response at once; the fetched preview reaches the client later
		// through UpdateCacheDB.
		if ( mAction == ACTION_TYPE_LOCAL_PREVIEW &&
			! storage.isLinkPreviewExist(mMsg.first_url, CatfishGeneralStorage.USE_WRITE_LINK_CACHE)) {
			//check on the fly
			SelfLinkPreviewFetcher fetcher = new SelfLinkPreviewFetcher(mService, 
																		mClient, 
																		mMsg );
			mService.postToServiceHandler(fetcher, 1);
		} else {
			// Other actions, and local previews that are already cached, read the entry into mMsg;
			// isExist records whether it was found.
			isExist = storage.getLinkPreviewCache( mMsg, CatfishGeneralStorage.USE_WRITE_LINK_CACHE );
		}

		// first_url is checked again after the cache step, which is handed mMsg; a null here ends
		// with the same plain response as at the start.
		if ( mMsg.first_url == null) {
			Log.d( TAG, "^>> SPESIAL CASE WHEN ERROR!!!!!" );
			mService.postToMainHandler(new CUISimpleResponse(mClient, false) ); //just redirect to normal
			return;
		} else {
			Log.d( TAG, "^>>:" + isExist + " " + mMsg.first_url + " " + mMsg.title 
					+ " " + mMsg.desc + " " + mMsg.imagethumb_uri );
		}
		
		CatfishDataStorage cDataStore = null;
		switch( mAction ) {
			case ACTION_TYPE_LOCAL_PREVIEW:{
				if ( isExist ) {
					// An empty cursor sends no response at all; the cursor is closed either way.
					Cursor dbUpdate = storage.getLinkPreviewCacheCursor(mMsg.first_url, CatfishGeneralStorage.USE_WRITE_LINK_CACHE);
					if ( dbUpdate != null &&
							dbUpdate.getCount() > 0) {
						Object databaseRes = mClient.transfromDBCursor(DatabaseRequestOP.GET_LINK_PREVIEW_FROM_UPDATES_DATA, dbUpdate, 0);
						mService.postToMainHandler(new CUIDatabaseResponse(mClient,
								"com.bradera.db.LINK_PREVIEW_DATA"
								 , databaseRes ));
					}
					if ( dbUpdate != null ) {
						dbUpdate.close();
					}
				} else {
					mService.postToMainHandler(new CUISimpleResponse(mClient, false) ); //just redirect to normal
				}				
			} break;
			
			// The add actions post nothing to the client, and when the preview is not cached they
			// do nothing, since the fetch is started only for local previews.
			case ACTION_TYPE_ADD_MY_STATUS_PREVIEW:{
				if ( isExist ) {
					Log.d(TAG, "ACTION_TYPE_ADD_MY_STATUS_PREVIEW:" + mMsg.sequence + " " + mMsg.first_url );
					cDataStore = new CatfishDataStorage(mService);
					cDataStore.updateLinkPreviewForUpdates(mMsg);
				}
			} break;
			
			case ACTION_TYPE_ADD_MY_PRIVATE_CHAT_PREVIEW:{
				if ( isExist ) {
					Log.d(TAG, "ACTION_TYPE_ADD_MY_PRIVATE_CHAT_PREVIEW:" + mMsg.sequence + " " + mMsg.first_url );
					cDataStore = new CatfishDataStorage(mService);
					cDataStore.updateLinkPreviewForMessageAndComment(mMsg);
				}
			} break;
			
			case ACTION_TYPE_ADD_MY_GROUP_CHAT_PREVIEW:{
				if ( isExist ) {
					Log.d(TAG, "ACTION_TYPE_ADD_MY_GROUP_CHAT_PREVIEW:" + mMsg.sequence + " " + mMsg.first_url );
					PoolDataStorage poolStore = new PoolDataStorage(mService);
					poolStore.updateLinkPreviewForGroupMessage(mMsg);
				}
			} break;
			
			case ACTION_TYPE_ADD_MY_STATUS_COMMENT_PREVIEW:{
				if ( isExist ) {
					Log.d(TAG, "ACTION_TYPE_ADD_MY_STATUS_COMMENT_PREVIEW:" + mMsg.sequence + " " + mMsg.first_url );
					cDataStore = new CatfishDataStorage(mService);
					cDataStore.updateLinkPreviewForMessageAndComment(mMsg);
				}
			} break;
		}	
	}
}
