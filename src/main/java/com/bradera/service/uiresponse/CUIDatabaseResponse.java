/*
 * Carries a database result back to the client interface and picks which callback receives it. The
 * result is a cursor, two cursors or an object, along with a key string and an int argument. The
 * single-record flag, the key string and whether an object is present decide the route in run().
 * Any cursor that no callback receives is closed there.
 */
package com.bradera.service.uiresponse;

import android.database.Cursor;

import com.bradera.service.ICatfishClientInterface;
import com.bradera.util.Log;

public class CUIDatabaseResponse  extends CUIResponseExecutor {

	private static final String TAG = "CUIDatabaseResponse";
	/**
	 * Compared with fixed keys before the object check, so it must be non-null for every response
	 * that is not single-record.
	 */
	private String 		mUniqueKey = null;
	
	private int		 	mArgInt0 = 0;
	/**
	 * When true, run() sends the first cursor and mRecordID to the record callback and skips every
	 * key check; only the six-argument constructor can set it.
	 */
	private boolean 	mSingleRecord = false;
	private String		mRecordID = null; 
	
	public CUIDatabaseResponse(ICatfishClientInterface icci, String ukey, int arg0) {
		super(icci);
		mUniqueKey = ukey;
		mSingleRecord = false;
		mArgInt0 = arg0;
	}
	
	public CUIDatabaseResponse(ICatfishClientInterface icci, 
			String ukey,
			Cursor cursor) {
		super(icci, cursor);
		mUniqueKey = ukey;
		mSingleRecord = false;
	}

	public CUIDatabaseResponse(ICatfishClientInterface icci, 
			String ukey,
			Object obj) {
		super(icci, obj);
		mUniqueKey = ukey;
		mSingleRecord = false;
	}	
	
	public CUIDatabaseResponse(ICatfishClientInterface icci, 
			String ukey,
			Object obj, int arg0) {
		super(icci, obj);
		mUniqueKey = ukey;
		mSingleRecord = false;
		mArgInt0 = arg0;
	}
	
	public CUIDatabaseResponse(ICatfishClientInterface icci, 
			String ukey,
			Cursor cursor,
			int arg0) {
		super(icci, cursor);
		mUniqueKey = ukey;
		mArgInt0 = arg0;
		mSingleRecord = false;
	}
	
	/**
	 * Single record cursor
	 */
	public CUIDatabaseResponse(ICatfishClientInterface icci, 
			String ukey,
			Cursor cursor,
			String recordID,
			int arg0,
			boolean singleRecord) {
		super(icci, cursor);
		mUniqueKey = ukey;
		mArgInt0 = arg0;
		mRecordID = recordID;
		mSingleRecord = singleRecord;
	}
	
	
	public CUIDatabaseResponse(ICatfishClientInterface icci, String ukey, 
			Cursor cursor,
			Cursor cursor2) {
		super(icci, cursor, cursor2);
		mUniqueKey = ukey;
		mSingleRecord = false;
	}
	
	@Override
	public void run() {
		// With no client, both cursors are closed and the object is dropped, so nothing is held
		// open.
		if (ifselfclient == null) {
			if (ifcursor != null) ifcursor.close();
			if (ifcursor2 != null) ifcursor2.close();
			objectResult = null;
			return;
		}
		
		Log.d(TAG, "~~~ CUIDatabaseResponse ~~~:" + ifselfclient.isFinish());
		if (!ifselfclient.isFinish()) {
			
			if (mSingleRecord) {
				ifselfclient.onDatabaseRecordResponse(mUniqueKey, 
						ifcursor,
						mRecordID, 
						mArgInt0);
				// The first cursor goes to the client open; only the unused second cursor is
				// closed.
				if (ifcursor2 != null) ifcursor2.close();
				objectResult = null;
				return;
			}
			
			// A DROPPED key takes priority over any object or cursor: the client gets a null topic
			// and both cursors are closed.
			if (mUniqueKey.compareTo("com.bradera.pool.db.DROPPED") == 0) {
				
				ifselfclient.onPoolTopicDeleted(null);
				if (ifcursor != null) ifcursor.close();
				if (ifcursor2 != null) ifcursor2.close();				
				} else
			if (objectResult != null) {
				// The client receives only the object, so both cursors are closed after the call.
				ifselfclient.onDatabaseResponse(mUniqueKey, objectResult, mArgInt0);
				if (ifcursor != null) ifcursor.close();
				if (ifcursor2 != null) ifcursor2.close();
			} else
			if (mUniqueKey.compareTo("com.bradera.db.NOTIFICATIONLIST") == 0
					|| mUniqueKey.compareTo("com.bradera.db.CHILD_GROUP_CONTACT_LIST") == 0) {
				// For these two keys, both cursors go to the client open, and mArgInt0 fills both
				// int arguments.
				ifselfclient.onDatabaseResponseDouble(mUniqueKey, 
						ifcursor,
						ifcursor2,
						mArgInt0,
						mArgInt0);
			} else {
				// The first cursor is handed over open, and the second one, which the client never
				// sees, is closed.
				ifselfclient.onDatabaseResponse(mUniqueKey, ifcursor, mArgInt0);
				if (ifcursor2 != null) ifcursor2.close();
			}
		} else {
			// A finished client takes nothing, so both cursors are closed here.
			if (ifcursor != null) ifcursor.close();
			if (ifcursor2 != null) ifcursor2.close();
		}
		
		// Cleared on every path that reaches this line, so the response keeps no reference once it
		// has run.
		objectResult = null;
	}
}
