/*
 * Hands the cursor to the client's last-timestamp callback, or closes the cursor if the client has
 * finished, then calls cleaningup().
 */
package com.bradera.service.uiresponse;

import android.database.Cursor;

import com.bradera.service.ICatfishClientInterface;

public class CUIOnHasLastTimeStamp extends CUIResponseExecutor {
	public CUIOnHasLastTimeStamp(ICatfishClientInterface icci, Cursor cursor) {
		super(icci, cursor);
	}

	@Override
	public void run() 	{
		if (!ifselfclient.isFinish())
			ifselfclient.onHasLastTimeStamp(ifcursor);
		else
			if (ifcursor != null) ifcursor.close();
		cleaningup();
 	}
}
