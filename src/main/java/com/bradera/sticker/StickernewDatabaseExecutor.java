/*
 * Runs one sticker database operation against a StickernewDataStorage built from the catfish
 * service. The action given at construction chooses the operation. The three GET actions read a
 * cursor, let the client turn it into a result object, and post that result back wrapped in a
 * StickernewDatabaseResponse. The three INSERT actions only write and post nothing. Each
 * constructor fills at most one payload field, so the caller must pair the action with the
 * constructor that supplies what that action reads.
 */
package com.bradera.sticker;

import android.database.Cursor;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.service.uidbexec.CUIDatabaseExecutorBase;
import com.bradera.util.Log;

import java.util.List;

public class StickernewDatabaseExecutor extends CUIDatabaseExecutorBase {

    /**
     * GET_STICKER_PATH and INSERT_RESOURCE read the StickerDataInstall payload, GET_STICKERS_DATA
     * and INSERT_PACKAGE read the StickerStoreItem, INSERT_WITH_SENDID reads the list, and
     * GET_ALL_PACKAGE reads none.
     */
    public enum StickernewDatabaseAction {
        GET_ALL_PACKAGE,
        GET_STICKERS_DATA,
        GET_STICKER_PATH,
        INSERT_PACKAGE,
        INSERT_WITH_SENDID,
        INSERT_RESOURCE
    }

    private static final String TAG = "StickernewDatabaseExecutor";
    private StickernewDatabaseAction mAction = null;
    private StickerStoreItem mStickerPackage = null;
    private StickerDataInstall mStickerObject = null;
    private List mListStickerObject = null; 
	
	/**
	 * Sets no payload, so it only suits GET_ALL_PACKAGE.
	 */
	public StickernewDatabaseExecutor(ICatfishClientInterface ifselfclient,
			StickernewDatabaseAction action) {
		super(ifselfclient);
		mAction = action;
	}

    public StickernewDatabaseExecutor(ICatfishClientInterface ifselfclient,
                                        StickernewDatabaseAction action,
                                        StickerDataInstall mStickerObject) {
        super(ifselfclient);
        mAction = action;
        this.mStickerObject = mStickerObject;
    }
    
    public StickernewDatabaseExecutor(ICatfishClientInterface ifselfclient,
            StickernewDatabaseAction action, StickerStoreItem mStickerPackage) {
     super(ifselfclient);
     mAction = action;
     this.mStickerPackage = mStickerPackage;
 }
    
    @SuppressWarnings("rawtypes")
	public StickernewDatabaseExecutor(ICatfishClientInterface ifselfclient,
            StickernewDatabaseAction action, List mListStickerObject) {
     super(ifselfclient);
     mAction = action;
     this.mListStickerObject = mListStickerObject;
 }
	
	@Override
	public void run() {
		Cursor cursor = null;
        StickernewDatabaseResponse response;
        Object dataResult = null;

		// A new storage is built on every run.
		StickernewDataStorage storage = new StickernewDataStorage(getCatfishService());

		// A null mAction makes this switch throw NullPointerException.
		switch (mAction) {
			case GET_STICKER_PATH:
				// mStickerObject is dereferenced here, so this action needs the StickerDataInstall
				// constructor.
				cursor = storage.getStickerPath(mStickerObject.getRecvId());
	            // The cursor is still open here and is closed only after the switch, so the
	            // transform has to read everything it needs before it returns.
	            dataResult = mIfclient.transfromDBCursor(StickernewDatabaseAction.GET_STICKER_PATH, cursor, 0);
				response = new StickernewDatabaseResponse(mIfclient,dataResult,mAction);
				postResponse(response);
				break;

			case GET_ALL_PACKAGE:
                Log.d(TAG, "rian masuk GET_ALL_PACKAGE");
				cursor = storage.getAllStickerPackage();
	            dataResult = mIfclient.transfromDBCursor(StickernewDatabaseAction.GET_ALL_PACKAGE, cursor, 0);
				response = new StickernewDatabaseResponse(mIfclient,dataResult,mAction);
				postResponse(response);
				break;
			
			case GET_STICKERS_DATA:
				// mStickerPackage is dereferenced here, so this action needs the StickerStoreItem
				// constructor.
				cursor = storage.getStickerItems(mStickerPackage.getStickerId());
	            dataResult = mIfclient.transfromDBCursor(StickernewDatabaseAction.GET_STICKERS_DATA, cursor, 0);
				response = new StickernewDatabaseResponse(mIfclient,dataResult,mAction);
				postResponse(response);
				break;	

				// Insert actions post no response, so the caller gets no callback for them.
				case INSERT_PACKAGE:
                    Log.d(TAG, "rian masuk INSERT_PACKAGE");
                    storage.storeStickerPackage(mStickerPackage);
					break;	

                case INSERT_RESOURCE:
                    storage.storeStickerResource(mStickerObject);
                    break;

                case INSERT_WITH_SENDID:
                    Log.d(TAG, "rian masuk INSERT_STICKER_SENDID");
                    storage.storeStickerWithSendId(mListStickerObject);
                    break;

		}
		
		// Insert branches leave cursor null; closing it after the switch covers all three read
		// branches in one place.
		if (cursor != null) {
			cursor.close();
		}
		
	}

}
