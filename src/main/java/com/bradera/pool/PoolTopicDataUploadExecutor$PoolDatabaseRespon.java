package com.bradera.pool;

import android.database.Cursor;

import com.bradera.service.CatfishUIBinder$DatabaseRequestOP;
import com.bradera.service.ICatfishClientInterface;

/**
 * Delivers a discussion cursor to the client on the main handler and always closes it afterwards.
 */
public class PoolTopicDataUploadExecutor$PoolDatabaseRespon implements Runnable
{
	final PoolTopicDataUploadExecutor owner;

	private String uniqueKey = null;
	private ICatfishClientInterface ifselfclient = null;
	private Cursor ifcursor = null;

	public PoolTopicDataUploadExecutor$PoolDatabaseRespon(PoolTopicDataUploadExecutor e,final ICatfishClientInterface cInterface, String k, Cursor cursor)
	{
		owner = e;
		uniqueKey = k;
		ifselfclient = cInterface;
		ifcursor = cursor;
	}
	
	@Override
	public void run()
	{
		// A missing or finished client gets nothing, but the cursor is still closed below.
		if (ifselfclient != null && ifselfclient.isFinish() == false)
		{
			// Transfer specific type of result data
			if (uniqueKey.compareTo("com.bradera.pool.db.DROPPED") == 0)
				ifselfclient.onPoolTopicDeleted(null);
			else
			{
				// The cursor is closed after this returns, so the converted object must not keep
				// using it.
				Object uiDS = ifselfclient.transfromDBCursor(CatfishUIBinder$DatabaseRequestOP.GET_POOL_DISCUSS, ifcursor, 0);
				
				ifselfclient.onDatabaseResponse(uniqueKey, uiDS, 0);
			}
		}

		// Close and release Cursor.
		if (ifcursor != null)
		{
			ifcursor.close();
		}
	}
}
