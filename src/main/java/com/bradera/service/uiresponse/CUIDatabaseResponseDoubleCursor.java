/*
 * Hands two cursors and two int arguments to the client's double-cursor callback under a key
 * string. If the client is null or finished, both cursors are closed instead. It does not call
 * cleaningup().
 */
package com.bradera.service.uiresponse;

import android.database.Cursor;

import com.bradera.service.ICatfishClientInterface;

public class CUIDatabaseResponseDoubleCursor  extends CUIResponseExecutor{

	private static final String TAG = "CUIDatabaseResponseDoubleCursor";
	private String 		mUniqueKey = null;
	
	private int		 	mArgInt0 = 0;
	private int			mArgInt1 = 0;
	 		
	/**
	 * With this constructor, both int arguments stay 0.
	 */
	public CUIDatabaseResponseDoubleCursor(ICatfishClientInterface icci, String ukey, 
			Cursor cursor,
			Cursor cursor2) {
		super(icci, cursor, cursor2);
		mUniqueKey = ukey;
 	}
	
	public CUIDatabaseResponseDoubleCursor(ICatfishClientInterface icci, String ukey, 
			Cursor cursor,
			Cursor cursor2,
			int arg0,
			int arg1) {
		super(icci, cursor, cursor2);
		mUniqueKey = ukey;
		mArgInt0 = arg0;
		mArgInt1 = arg1;
 	}
	
	@Override
	public void run() {
		if ((ifselfclient != null) && !ifselfclient.isFinish())				
			ifselfclient.onDatabaseResponseDouble(mUniqueKey, 
								ifcursor,
								ifcursor2,
								mArgInt0,
								mArgInt1);
		 else {
			 // The cursors are closed only here; on the delivery path the client receives them
			 // open.
			 if (ifcursor != null) ifcursor.close();
			 if (ifcursor2 != null) ifcursor2.close();
		 }
	}
}
