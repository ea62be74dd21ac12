package com.bradera.svcpersistent;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;

/**
 * A write to the service's friend database, posted to the database thread. When executeSQL does
 * not succeed, rescheduleSQL decides whether to try again or to give up with dropSQL.
 */
public abstract class PersistSQLExecutorBase implements Runnable {

	public abstract boolean executeSQL(SQLiteDatabase db);

	public abstract void dropSQL(SQLiteDatabase db);

	public abstract void rescheduleSQL(SQLiteDatabase db);

	@Override
	public void run() {
		SQLiteDatabase db = new FriendListDataStorage(CatfishService.getServiceInstance()).getDB();
		if (db == null) {
			return;
		}
		boolean done;
		try {
			done = executeSQL(db);
		} catch (SQLiteException e) {
			done = false;
		}
		if (!done) {
			rescheduleSQL(db);
		}
	}
}
