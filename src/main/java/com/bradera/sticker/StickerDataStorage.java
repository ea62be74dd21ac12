/*
 * Keeps sticker packages and their stickers in a local SQLite database with two tables, one row
 * per unique package id and one per unique sticker id. Every public method gets the shared
 * writable database through getDB from a helper created once per process, then either returns an
 * open cursor or writes inside a transaction. Sticker inserts end with doLRUCache, which trims
 * rows that are not permanent, older than a day and least read, where each getStickerItemDetail
 * call counts as a read. The nested DatabaseHelper builds the schema, and on any downgrade or
 * upgrade to the current version it drops and rebuilds both tables, queues a DropAllData task and
 * sets a flag in shared preferences.
 */
package com.bradera.sticker;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradera.localstorage.DeleteDataRunnable;
import com.bradera.localstorage.DropAllData;
import com.bradera.localstorage.LocalStorageWorker;
import com.bradera.util.Log;

import java.util.ArrayList;

/**
 * Instances are cheap and share one static helper and database, so any number can be created with
 * different contexts, but only the first context reaches the helper.
 */
public class StickerDataStorage {
	private static final String TAG = "StickerDataStorage";
	/**
	 * Static handle refreshed by every getDB call; it always holds the database most recently
	 * returned by the helper.
	 */
	private static SQLiteDatabase mStickerDataStorageDB;
	/**
	 * Table names are reused by DatabaseHelper in CREATE, DROP and ALTER statements, so renaming
	 * one changes the on-disk schema and must go with a version bump.
	 */
	public static final String STICKER_TABLE_NAME = "sticker"; 
	public static final String STICKERPACKAGE_TABLE_NAME = "stickerpackage";
	private Context mContext = null;
	/**
	 * Index names must match between buildStickerTable/buildStickerPackageTable, which create
	 * them, and the DROP INDEX statements in onDowngrade and onUpgrade.
	 */
	public static final String STICKER_KEY_IDX = "sticker_idx";
	public static final String STICKERPACKAGE_KEY_IDX = "stickerpackage_idx";
	public static final String STICKER_PACKAGEID_KEY_IDX = "sticker_packageid_idx";

	// STICKERPACKAGE
	public static final String STICKERPACKAGEID = "stickerpackageid";
	public static final String STICKERPACKAGETYPE = "stickerpackagetype";
	public static final String STICKERPACKAGEPRICE = "stickerpackageprice";
	public static final String STICKERPACKAGENAME = "stickerpackagename";
	public static final String STICKERPACKAGEPUBLISHER = "stickerpackagepublisher";
	public static final String STICKERPACKAGEDESCRIPTION = "stickerpackagedescription";
	public static final String STICKERPACKAGEVERSION = "stickerpackageversion";

	// STICKER
	public static final String STICKERID = "stickerid";
	public static final String STICKERNAME = "stickername";
	public static final String STICKERDESCRIPTION = "stickerdescription";
	public static final String STICKERFORMATTYPE = "stickerformattype";
	public static final String STICKERFRAMECOUNT = "stickerframecount";
	public static final String STICKERWIDTH = "stickerwidth";
	public static final String STICKERHEIGHT = "stickerheight";
	public static final String STICKERFRAMEDURATION = "stickerframeduration";
	public static final String STICKERFRAMEINDEX = "stickerframeindex";
	public static final String STICKERLOOPCOUNT = "stickerloopcount";
	public static final String STICKERTYPE = "stickertype";
	public static final String STICKERFONT = "stickerfont";
	public static final String STICKERFONTTYPE = "stickerfonttype";
	public static final String STICKERFONTSIZE = "stickerfontsize";
	public static final String STICKERSTATUS = "stickerstatus";

	/**
	 * Column present in both tables; for stickers it is the age that doLRUCache compares with one
	 * day ago.
	 */
	public static final String TIMESTAMP = "timestamp";
	public static final String STICKERCOUNT = "stickercount";
	/**
	 * Incremented by one on each getStickerItemDetail hit; doLRUCache deletes the lowest counts
	 * first.
	 */
	public static final String STICKERHITS = "stickerhits";
	/**
	 * Any nonzero value keeps a sticker out of doLRUCache eviction altogether.
	 */
	public static final String STICKERPERMANENT = "stickerpermanent";

	/**
	 * Shared preferences file name and boolean key written by setUpdateBuiltInStickerFlag when the
	 * schema is rebuilt.
	 */
	public static final String STICKER_PREF_NAME = "sticker_pref";

	public static final String UPDATE_BUILTIN_PREF_NAME = "builtin_update";

	/**
	 * Number of evictable sticker rows doLRUCache leaves in place; only rows beyond this count are
	 * deleted.
	 */
	private static final int CACHE_LIMIT = 50;
	
	/**
	 * The helper is created only when the static field is still null, so later contexts are kept
	 * in mContext but do not replace the helper's context.
	 */
	public StickerDataStorage(Context _ctx) {
		mContext = _ctx;
		if (mDBHelper == null) {
			Log.d(TAG, "Create new DB Helper");
			mDBHelper = new DatabaseHelper(_ctx);
		}
	}

	/**
	 * Selects stickers that are not permanent and whose timestamp is older than 24 hours, ordered
	 * by hit count ascending, and deletes the surplus over CACHE_LIMIT starting from the least-hit
	 * rows. Stickers newer than a day or marked permanent are never counted or removed.
	 */
	private void doLRUCache() {
		SQLiteDatabase stickerDB = getDB();

		long one_day_ago = System.currentTimeMillis() - 86400000L; // 24h * 60min * 60s * 1000ms = 86400000ms

		Cursor cursor = stickerDB.query(STICKER_TABLE_NAME, null,
				STICKERPERMANENT + " = 0 AND " + TIMESTAMP + " <  "
						+ one_day_ago, null, null, null, STICKERHITS + " ASC");

		// Example: 53 matching rows gives 53 - 50 = 3 deletions, the three rows with the fewest
		// hits; 50 or fewer matching rows deletes nothing.
		if (cursor.getCount() > CACHE_LIMIT) {
			int start_row_num_delete = cursor.getCount() - CACHE_LIMIT;

			for (int i = 0; i < start_row_num_delete; i++) {
				// The cursor starts before the first row, so the first moveToNext lands on the
				// least-hit row; the loop never reads past the surplus count, so it stays inside
				// the cursor.
				cursor.moveToNext();
				String sticker_id_delete = cursor.getString(cursor
						.getColumnIndex(STICKERID));

				// Rows are deleted one by one while the cursor stays open; the cursor keeps the
				// rows it already returned, so the remaining ids are still read in the original
				// order.
				stickerDB.delete(STICKER_TABLE_NAME, STICKERID + " = ?",
						new String[] { String.valueOf(sticker_id_delete) });
				
				// For every deleted row a DeleteDataRunnable with the same sticker id is queued on
				// LocalStorageWorker, so it runs apart from this database work.
				LocalStorageWorker.postRunnable(new DeleteDataRunnable(sticker_id_delete));
			}
		}
		cursor.close();
	}

	/**
	 * One helper per process, created by the first constructor call; getDB dereferences it, so no
	 * StickerDataStorage method may run before an instance has been constructed.
	 */
	private static DatabaseHelper mDBHelper;

	/**
	 * Returns true when at least one row had that sticker id; because the column is UNIQUE this is
	 * at most one row.
	 */
	public boolean deleteSticker(String stickerId) {
		SQLiteDatabase db = getDB();
		int delete = db.delete(STICKER_TABLE_NAME, STICKERID + "=?",
				new String[] { String.valueOf(stickerId) });
		return delete > 0;
	}

	/**
	 * Removes the package row first and removes its stickers only if that row existed, so stickers
	 * whose package row is missing are left untouched; the result is true when anything was
	 * deleted.
	 */
	public boolean deleteStickerPackage(String stickerPackageId) {
		SQLiteDatabase db = getDB();
		int delete = db.delete(STICKERPACKAGE_TABLE_NAME, STICKERPACKAGEID
				+ "=?", new String[] { String.valueOf(stickerPackageId) });
		if (delete > 0) {
			delete = delete
					+ db.delete(STICKER_TABLE_NAME, STICKERPACKAGEID + "=?",
							new String[] { String.valueOf(stickerPackageId) });
		}
		return delete > 0;
	}

	/**
	 * Ids are stored as text, so the ordering is textual: package "10" sorts before package "9".
	 * The caller owns and must close the returned cursor.
	 */
	public Cursor getAllStickerItem() {
		SQLiteDatabase duiDB = getDB();
		Cursor sticker_cursor = duiDB.query(STICKER_TABLE_NAME, null, null,
				null, null, null, STICKERPACKAGEID + " ASC, " + STICKERID
						+ " ASC");
		return sticker_cursor;
	}

	public Cursor getAllStickerPackage() {
		SQLiteDatabase duiDB = getDB();
		Cursor stickerpackage_cursor = duiDB.query(STICKERPACKAGE_TABLE_NAME,
				null, null, null, null, null, STICKERPACKAGEID);
		return stickerpackage_cursor;
	}

	/**
	 * SQLiteOpenHelper caches the open database, so repeated calls return the same connection
	 * rather than reopening the file; the first call may run onCreate, onUpgrade or onDowngrade.
	 */
	public SQLiteDatabase getDB() {
		mStickerDataStorageDB = mDBHelper.getWritableDatabase();
		return mStickerDataStorageDB;
	}

	/**
	 * Returns a package's stickers except those of type 16 and those whose status is EXTRACTING or
	 * DOWNLOADING, ordered by sticker id as text.
	 */
	public Cursor getNotExtractedStickerItem(String stickerPackageId) {
		SQLiteDatabase db = getDB();
		// Status is stored as the enum ordinal of StickerService.StickerStatus, so reordering that
		// enum's constants changes the meaning of every stored status.
		return db.query(STICKER_TABLE_NAME, null, STICKERPACKAGEID + " = ?"
				+ " AND " + STICKERTYPE + " !=  16"
				+ " AND " + STICKERSTATUS + " != "
				+ StickerService.StickerStatus.EXTRACTING.ordinal()
				+ " AND " + STICKERSTATUS + " != "
				+ StickerService.StickerStatus.DOWNLOADING.ordinal(),
				new String[] { String.valueOf(stickerPackageId) }, null, null, STICKERID);
	}

	/**
	 * Same filter by package and type 16 as getNotExtractedStickerItem, but with every status
	 * included.
	 */
	public Cursor getStickerItem(String stickerPackageId) {
		return getDB().query(STICKER_TABLE_NAME, null,
				STICKERPACKAGEID + " = ?" + " AND "
						+ STICKERTYPE + " !=  16",
				new String[] { String.valueOf(stickerPackageId) }, null,
				null, STICKERID);
	}

	/**
	 * Unlike getStickerItem this keeps the type-16 rows, returning every sticker row of the
	 * package.
	 */
	public Cursor getStickerItemAndIcon(String stickerPackageId) {
		return getDB().query(STICKER_TABLE_NAME, null,
				STICKERPACKAGEID + " = ?",
				new String[] { String.valueOf(stickerPackageId) }, null,
				null, STICKERID);
	}

	/**
	 * Reading a sticker's detail counts as a hit: when the id exists its STICKERHITS is raised by
	 * one, which protects it from doLRUCache. An unknown id returns an empty cursor and updates
	 * nothing.
	 */
	public Cursor getStickerItemDetail(String stickerId) {
		SQLiteDatabase stickerdb = getDB();

		Cursor sticker_cursor = stickerdb.query(STICKER_TABLE_NAME, null,
				STICKERID + " = ?", new String[] { String.valueOf(stickerId) },
				null, null, null);

		int row_count = sticker_cursor.getCount();
		if (row_count > 0) {
			stickerdb.execSQL("UPDATE " + STICKER_TABLE_NAME + " SET "
					+ STICKERHITS + " = " + STICKERHITS + " + 1" + " WHERE "
					+ STICKERID + " = ?",
					new Object[] { String.valueOf(stickerId) });
		}
		return sticker_cursor;
	}

	public Cursor getStickerPackageDetail(String stickerPackageId) {
		SQLiteDatabase duiDB = getDB();
		Cursor stickerpackage_cursor = duiDB.query(STICKERPACKAGE_TABLE_NAME,
				null, STICKERPACKAGEID + " = ?",
				new String[] { String.valueOf(stickerPackageId) },
				null, null, null);
		return stickerpackage_cursor;
	}

	/**
	 * Inserts placeholder sticker rows holding only id, package id and "[]" frame arrays; every
	 * other column takes its default of 0, including timestamp, so these rows are immediately old
	 * enough for doLRUCache to evict once they exceed the limit.
	 */
	public void storeStickerIds(String[] stickerIds, String stickerPackageId) {
		SQLiteDatabase duiDb = getDB();
		int length = stickerIds.length;
		// No transaction is begun here: called from storeStickerPackage or updateStickerPackage
		// the inserts join the caller's transaction, called directly each insert commits on its
		// own.
		try {
			for (int i = 0; i < length; i++) {
				ContentValues cv = new ContentValues();
				cv.put(STICKERID, stickerIds[i]);
				cv.put(STICKERPACKAGEID, stickerPackageId);
				cv.put(STICKERFRAMEDURATION, "[]");
				cv.put(STICKERFRAMEINDEX, "[]");

				// insert returns -1 instead of throwing when the UNIQUE sticker id already exists,
				// so a duplicate keeps its existing row and is only logged.
				long result = duiDb.insert(STICKER_TABLE_NAME, null, cv);
				if (result <= 0) {
					Log.d(TAG, "INSERT WITH " + " STICKERID=" + stickerIds[i]
							+ ": FAIL!!!");
				}
				cv.clear();
			}
			// Trimming runs after all ids are inserted, so the new placeholders take part in the
			// same eviction pass.
			doLRUCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one full sticker row, including bitmap width and height, and then trims the cache
	 * inside the same transaction. A duplicate sticker id makes insert return -1, which is logged,
	 * and the existing row stays as it was.
	 */
	public void storeStickerItem(StickerMessageObject stickerItem) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(STICKERID, stickerItem.stickerId);
			cv.put(STICKERFORMATTYPE, stickerItem.stickerFormatType);
			cv.put(STICKERTYPE, stickerItem.stickerType);
			cv.put(STICKERPACKAGEID, stickerItem.stickerPackageId);
			cv.put(STICKERFRAMECOUNT, stickerItem.stickerFrameCount);
			cv.put(STICKERFRAMEDURATION, stickerItem.stickerFrameDurationArrayStr);
			cv.put(STICKERFRAMEINDEX, stickerItem.stickerFrameIndexArrayStr);
			cv.put(STICKERLOOPCOUNT, stickerItem.stickerLoopCount);
			cv.put(STICKERPERMANENT, stickerItem.stickerPermanent);
			cv.put(STICKERWIDTH, stickerItem.stickerBitmapWidth);
			cv.put(STICKERHEIGHT, stickerItem.stickerBitmapHeight);
			cv.put(STICKERFONT, stickerItem.stickerFont);
			cv.put(STICKERFONTSIZE, stickerItem.stickerFontSize);
			cv.put(STICKERFONTTYPE, stickerItem.stickerFontType);
			// Stored as the ordinal of the status enum, matching the comparisons in
			// getNotExtractedStickerItem.
			cv.put(STICKERSTATUS, stickerItem.stickerStatus.ordinal());
			cv.put(TIMESTAMP, stickerItem.timestamp);
			
			long result = duiDb.insert(STICKER_TABLE_NAME, null, cv);
			if (result <= 0) {
				Log.d(TAG, "INSERT WITH " + " STICKERID="
						+ stickerItem.stickerId + ": FAIL!!!");
			}
			cv.clear();
			// Deletions done by doLRUCache join this transaction, so they commit together with the
			// insert when setTransactionSuccessful is reached.
			doLRUCache();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.d(TAG, "INSERT WITH " + " STICKERID="
					+ stickerItem.stickerId + ": SUCCESS!!!");
			duiDb.endTransaction();
		}
	}

	/**
	 * Batch form of storeStickerItem in one transaction; unlike the single-item form it does not
	 * put width and height, so new rows get the column default of 0 for both.
	 */
	public void storeStickerItem(ArrayList stickerItemArray) {
		SQLiteDatabase duiDB = getDB();
		int length = stickerItemArray.size();
		duiDB.beginTransaction();
		try {
			for (int i = 0; i < length; i++) {
				// The list is untyped and each element is cast; a non-sticker element throws, the
				// catch skips setTransactionSuccessful and endTransaction rolls back every insert
				// of the batch.
				StickerMessageObject stickeritem = (StickerMessageObject) stickerItemArray
						.get(i);

				ContentValues cv = new ContentValues();
				cv.put(STICKERID, stickeritem.stickerId);
				cv.put(STICKERFORMATTYPE, stickeritem.stickerFormatType);
				cv.put(STICKERTYPE, stickeritem.stickerType);
				cv.put(STICKERPACKAGEID, stickeritem.stickerPackageId);
				cv.put(STICKERFRAMECOUNT, stickeritem.stickerFrameCount);
				cv.put(STICKERFRAMEDURATION,
						stickeritem.stickerFrameDurationArrayStr);
				cv.put(STICKERFRAMEINDEX,
						stickeritem.stickerFrameIndexArrayStr);
				cv.put(STICKERLOOPCOUNT, stickeritem.stickerLoopCount);
				cv.put(STICKERSTATUS, stickeritem.stickerStatus.ordinal());
				cv.put(STICKERFONT, stickeritem.stickerFont);
				cv.put(STICKERFONTSIZE, stickeritem.stickerFontSize);
				cv.put(STICKERFONTTYPE, stickeritem.stickerFontType);
				cv.put(STICKERPERMANENT, stickeritem.stickerPermanent);
				cv.put(TIMESTAMP, stickeritem.timestamp);
				long result = duiDB.insert(STICKER_TABLE_NAME, null, cv);
				if (result <= 0) {
					Log.d(TAG,
							"INSERT WITH " + " STICKERID="
									+ stickeritem.stickerId + ": FAIL!!!");
				}
				cv.clear();
			}
			// One trim for the whole batch, run before the commit so inserts and evictions commit
			// together.
			doLRUCache();
			duiDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDB.endTransaction();
		}
	}

	/**
	 * Inserts the package row and, when the object carries a non-empty stickerIds array,
	 * placeholder sticker rows for each id, all in one transaction. A package id that already
	 * exists leaves the old row and is only logged, but the sticker ids are still inserted.
	 */
	public void storeStickerPackage(StickerMessageObject stickerPackageItem) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(STICKERPACKAGEID, stickerPackageItem.stickerPackageId);
			cv.put(STICKERPACKAGENAME, stickerPackageItem.stickerPackageName);
			cv.put(STICKERPACKAGEPUBLISHER,
					stickerPackageItem.stickerPackagePublisher);
			cv.put(STICKERPACKAGEVERSION, stickerPackageItem.stickerPackageVersion);
			cv.put(STICKERPACKAGEDESCRIPTION,
					stickerPackageItem.stickerPackageDescription);
			cv.put(STICKERPACKAGETYPE, stickerPackageItem.stickerPackageType);
			cv.put(STICKERPACKAGEPRICE, stickerPackageItem.stickerPackagePrice);
			cv.put(STICKERFORMATTYPE, stickerPackageItem.stickerFormatType);
			cv.put(STICKERCOUNT, stickerPackageItem.stickerCount);
			cv.put(TIMESTAMP, stickerPackageItem.timestamp);
			long result = duiDb.insert(STICKERPACKAGE_TABLE_NAME, null, cv);
			if (result <= 0) {
				Log.d(TAG, "INSERT WITH " + " STICKERPACKAGEID="
						+ stickerPackageItem.stickerPackageId + ": FAIL!!!");
			}
			cv.clear();
			// The null check comes first so the length test never dereferences a missing array.
			if (stickerPackageItem.stickerIds != null) {
				if (stickerPackageItem.stickerIds.length > 0) {
					storeStickerIds(stickerPackageItem.stickerIds,
							stickerPackageItem.stickerPackageId);
				}
			}
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}

	/**
	 * Creates a stub package row with empty text and zero numbers, for a package known only by its
	 * id; updateStickerPackage can fill the fields later. An existing id is left unchanged and
	 * logged.
	 */
	public void storeStickerPackage(String stickerPackageId) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(STICKERPACKAGEID, stickerPackageId);
			cv.put(STICKERPACKAGENAME, "");
			cv.put(STICKERPACKAGEPUBLISHER, "");
			cv.put(STICKERPACKAGEDESCRIPTION, "");
			cv.put(STICKERPACKAGEVERSION, 0);
			cv.put(STICKERPACKAGETYPE, 0);
			cv.put(STICKERPACKAGEPRICE, 0);
			cv.put(STICKERFORMATTYPE, 0);
			cv.put(STICKERCOUNT, 0);
			cv.put(TIMESTAMP, 0);
			long result = duiDb.insert(STICKERPACKAGE_TABLE_NAME, null, cv);
			if (result <= 0) {
				Log.d(TAG, "INSERT WITH " + " STICKERPACKAGEID="
						+ stickerPackageId + ": FAIL!!!");
			}
			cv.clear();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(TAG, "ERROR storeStickerPackage = " + e.getMessage());
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}

	/**
	 * Batch package insert in one transaction; it ignores each element's stickerIds and does not
	 * run doLRUCache, and an element that fails the cast rolls back the whole batch.
	 */
	public void storeStickerPackage(ArrayList stickerPackageItemArray) {
		SQLiteDatabase duiDb = getDB();

		int length = stickerPackageItemArray.size();
		duiDb.beginTransaction();
		try {
			for (int i = 0; i < length; i++) {
				StickerMessageObject stickeritem = (StickerMessageObject) stickerPackageItemArray
						.get(i);

				ContentValues cv = new ContentValues();
				cv.put(STICKERPACKAGEID, stickeritem.stickerPackageId);
				cv.put(STICKERPACKAGENAME, stickeritem.stickerPackageName);
				cv.put(STICKERPACKAGEPUBLISHER,
						stickeritem.stickerPackagePublisher);
				cv.put(STICKERPACKAGEVERSION, stickeritem.stickerPackageVersion);
				cv.put(STICKERPACKAGEDESCRIPTION,
						stickeritem.stickerPackageDescription);
				cv.put(STICKERPACKAGETYPE, stickeritem.stickerPackageType);
				cv.put(STICKERPACKAGEPRICE, stickeritem.stickerPackagePrice);
				cv.put(STICKERFORMATTYPE, stickeritem.stickerFormatType);
				cv.put(STICKERCOUNT, stickeritem.stickerCount);
				cv.put(TIMESTAMP, stickeritem.timestamp);
				long result = duiDb.insert(STICKERPACKAGE_TABLE_NAME, null, cv);
				if (result <= 0) {
					Log.d(TAG,
							"INSERT WITH " + " STICKERPACKAGEID="
									+ stickeritem.stickerPackageId
									+ ": FAIL!!!");
				}
				cv.clear();
			}
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}

	/**
	 * Partial update by sticker id: only fields that are non-null or non-zero are written, so this
	 * method cannot set a column back to 0 or null. Permanent flag, status, width and height are
	 * never touched here.
	 */
	public void updateStickerItem(StickerMessageObject stickerItem) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			if (stickerItem.stickerName != null) {
				cv.put(STICKERNAME, stickerItem.stickerName);
			}
			if (stickerItem.stickerDescription != null) {
				cv.put(STICKERDESCRIPTION, stickerItem.stickerDescription);
			}
			// Example: a stickerFormatType of 0 is treated as unset and leaves the stored format
			// type as it was, while 3 would overwrite it.
			if (stickerItem.stickerFormatType != 0) {
				cv.put(STICKERFORMATTYPE, stickerItem.stickerFormatType);
			}
			if (stickerItem.stickerType != 0) {
				cv.put(STICKERTYPE, stickerItem.stickerType);
			}
			if (stickerItem.stickerPackageId != null) {
				cv.put(STICKERPACKAGEID, stickerItem.stickerPackageId);
			}
			if (stickerItem.stickerFrameCount != 0) {
				cv.put(STICKERFRAMECOUNT, stickerItem.stickerFrameCount);
			}
			if (stickerItem.stickerFrameDurationArrayStr != null) {
				cv.put(STICKERFRAMEDURATION,
						stickerItem.stickerFrameDurationArrayStr);
			}
			if (stickerItem.stickerFrameIndexArrayStr != null) {
				cv.put(STICKERFRAMEINDEX, stickerItem.stickerFrameIndexArrayStr);
			}
			if (stickerItem.stickerLoopCount != 0) {
				cv.put(STICKERLOOPCOUNT, stickerItem.stickerLoopCount);
			}
			if (stickerItem.stickerFont != null) {
				cv.put(STICKERFONT, stickerItem.stickerFont);
			}
			if (stickerItem.stickerFontSize != 0) {
				cv.put(STICKERFONTSIZE, stickerItem.stickerFontSize);
			}
			if (stickerItem.stickerFontType != 0) {
				cv.put(STICKERFONTTYPE, stickerItem.stickerFontType);
			}
			if (stickerItem.timestamp != 0) {
				cv.put(TIMESTAMP, stickerItem.timestamp);
			}
			// SQLiteDatabase.update throws on an empty ContentValues, so an object with every
			// field unset ends in the catch and the transaction rolls back; a result of 0 means no
			// row has that id.
			long result = duiDb.update(STICKER_TABLE_NAME, cv, STICKERID + "=?",
					new String[] { String.valueOf(stickerItem.stickerId) });
			if (result <= 0) {
				Log.d(TAG, "UPDATE WITH " + " STICKERID="
						+ stickerItem.stickerId + ": FAIL!!!");
			}
			cv.clear();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}
	
	/**
	 * Writes only width and height that are non-zero; if both are 0 the values are empty, the
	 * update throws and is rolled back.
	 */
	public void updateStickerItemSize(StickerMessageObject stickerItem) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			if (stickerItem.stickerBitmapHeight != 0) {
				cv.put(STICKERHEIGHT, stickerItem.stickerBitmapHeight);
			}
			if (stickerItem.stickerBitmapWidth != 0) {
				cv.put(STICKERWIDTH, stickerItem.stickerBitmapWidth);
			}
			long result = duiDb.update(STICKER_TABLE_NAME, cv, STICKERID + "=?",
					new String[] { String.valueOf(stickerItem.stickerId) });
			if (result <= 0) {
				Log.d(TAG, "UPDATE WITH " + " STICKERID="
						+ stickerItem.stickerId + ": FAIL!!!");
			}
			cv.clear();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}
	
	/**
	 * Writes the status ordinal unconditionally, so stickerStatus must be non-null or the call
	 * throws and is rolled back.
	 */
	public void updateStickerItemStatus(StickerMessageObject stickerItem) {
		SQLiteDatabase duiDb = getDB();
		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(STICKERSTATUS, stickerItem.stickerStatus.ordinal());
			long result = duiDb.update(STICKER_TABLE_NAME, cv, STICKERID + "=?",
					new String[] { String.valueOf(stickerItem.stickerId) });
			if (result <= 0) {
				Log.d(TAG, "UPDATE WITH " + " STICKERID="
						+ stickerItem.stickerId + ": FAIL!!!");
			}
			cv.clear();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}

	/**
	 * Partial package update keyed by package id with the same non-null or non-zero rule as
	 * updateStickerItem, followed by placeholder inserts for any sticker ids, all in one
	 * transaction. A failed match is only logged and the sticker ids are still inserted.
	 */
	public void updateStickerPackage(StickerMessageObject stickerPackageItem) {
		SQLiteDatabase duiDb = getDB();

		duiDb.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			if (stickerPackageItem.stickerPackageName != null) {
				cv.put(STICKERPACKAGENAME, stickerPackageItem.stickerPackageName);
			}
			if (stickerPackageItem.stickerPackagePublisher != null) {
				cv.put(STICKERPACKAGEPUBLISHER,
						stickerPackageItem.stickerPackagePublisher);
			}
			if (stickerPackageItem.stickerPackageVersion != 0) {
				cv.put(STICKERPACKAGEVERSION, stickerPackageItem.stickerPackageVersion);
			}
			if (stickerPackageItem.stickerPackageDescription != null) {
				cv.put(STICKERPACKAGEDESCRIPTION,
						stickerPackageItem.stickerPackageDescription);
			}
			if (stickerPackageItem.stickerPackageType != 0) {
				cv.put(STICKERPACKAGETYPE, stickerPackageItem.stickerPackageType);
			}
			if (stickerPackageItem.stickerPackagePrice != 0) {
				cv.put(STICKERPACKAGEPRICE, stickerPackageItem.stickerPackagePrice);
			}
			if (stickerPackageItem.stickerFormatType != 0) {
				cv.put(STICKERFORMATTYPE, stickerPackageItem.stickerFormatType);
			}
			if (stickerPackageItem.stickerCount != 0) {
				cv.put(STICKERCOUNT, stickerPackageItem.stickerCount);
			}
			if (stickerPackageItem.timestamp != 0) {
				cv.put(TIMESTAMP, stickerPackageItem.timestamp);
			}
			long update = duiDb.update(STICKERPACKAGE_TABLE_NAME, cv,
					STICKERPACKAGEID + "=?",
					new String[] { String.valueOf(stickerPackageItem.stickerPackageId) });
			if (update <= 0) {
				Log.d(TAG, "INSERT WITH " + " STICKERPACKAGEID="
						+ stickerPackageItem.stickerPackageId + ": FAIL!!!");
			}

			// Sticker ids already present are skipped by their UNIQUE constraint, so sending the
			// full id list again only adds the new ones.
			if (stickerPackageItem.stickerIds != null) {
				if (stickerPackageItem.stickerIds.length > 0) {
					storeStickerIds(stickerPackageItem.stickerIds,
							stickerPackageItem.stickerPackageId);
				}
			}
			cv.clear();
			duiDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			duiDb.endTransaction();
		}
	}

	/**
	 * Owns the schema: opening the database at a version other than DATABASE_VERSION triggers
	 * onUpgrade or onDowngrade, and a missing file triggers onCreate.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "catfizsticker.db";
		/**
		 * Changing this number is what runs the migrations; any stored version of 76 or lower is
		 * rebuilt from scratch by onUpgrade.
		 */
		private static final int DATABASE_VERSION = 77; 
		private Context mContext = null;

		public DatabaseHelper(Context _ctx) {
			super(_ctx, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = _ctx;
		}

		/**
		 * Builds both tables and their indexes on a fresh file; no preference flag is set on this
		 * path.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			buildStickerPackageTable(db);
			buildStickerTable(db);
		}

		/**
		 * Any downgrade discards everything: it queues DropAllData, drops both tables and their
		 * indexes, rebuilds the current schema and sets the built-in update flag.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(StickerDataStorage.TAG, "Downgrade DB from " + oldVersion + " to " + newVersion);
			LocalStorageWorker.postRunnable(new DropAllData());
			// Dropping a table also removes its indexes in SQLite, so the DROP INDEX statements
			// are no-ops kept alongside with IF EXISTS.
			db.execSQL("DROP TABLE IF EXISTS "+ StickerDataStorage.STICKERPACKAGE_TABLE_NAME);
			db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKERPACKAGE_KEY_IDX);

			db.execSQL("DROP TABLE IF EXISTS "+ StickerDataStorage.STICKER_TABLE_NAME);
			db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKER_KEY_IDX);
			db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKER_PACKAGEID_KEY_IDX);
			buildStickerPackageTable(db);
			buildStickerTable(db);
			setUpdateBuiltInStickerFlag();
		}

		/**
		 * Steps are independent ifs, not an else chain, so an old version runs every step whose
		 * bound it is at or below, in order.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Example: upgrading from version 3 runs the <=3, <=4, <=5, <=23, <=51 and <=76
			// blocks; the final block drops and recreates both tables, so the resulting schema is
			// always the one from the build methods.
			if (oldVersion <= 1) {
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "+ StickerDataStorage.STICKERFRAMEDURATION + " TEXT" + ";");
				Log.d(StickerDataStorage.TAG, " Update database from version 1 ");
			}

			if (oldVersion <= 2) {
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERHITS + " INTEGER NOT NULL DEFAULT 0 " + ";");
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERPERMANENT + " INTEGER NOT NULL DEFAULT 0 " + ";");
				Log.d(StickerDataStorage.TAG, " Update database from version 2 ");
			}
			
			if (oldVersion <= 3) {
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKERPACKAGE_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERPACKAGEVERSION + " INTEGER NOT NULL DEFAULT 0" + ";");
				Log.d(StickerDataStorage.TAG, " Update database from version 3 ");
			}
			
			// Both this step and the next only set the preference flag and touch no table.
			if(oldVersion <= 4){
				setUpdateBuiltInStickerFlag();
			}
			
			if(oldVersion <= 5){
				setUpdateBuiltInStickerFlag();
			}
			if(oldVersion <= 23){
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "+ StickerDataStorage.STICKERFRAMEINDEX + " TEXT" + ";");
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERLOOPCOUNT + " INTEGER NOT NULL DEFAULT 0 " + ";");
			}
			if(oldVersion <= 51){
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "+ StickerDataStorage.STICKERFONT + " VARCHAR(255)" + ";");
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERFONTSIZE + " INTEGER NOT NULL DEFAULT 0 " + ";");
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERFONTTYPE + " INTEGER NOT NULL DEFAULT 0 " + ";");
				db.execSQL("ALTER TABLE "+ StickerDataStorage.STICKER_TABLE_NAME + " ADD COLUMN "  + StickerDataStorage.STICKERSTATUS + " INTEGER NOT NULL DEFAULT 0 " + ";");
			}
			// Every version below 77 reaches this block, so every upgrade ends by queueing
			// DropAllData, dropping both tables with their indexes, rebuilding them empty and
			// setting the flag.
			if(oldVersion <= 76){
				Log.d(StickerDataStorage.TAG, "Upgrade DB from " + oldVersion + " to " + newVersion);
				LocalStorageWorker.postRunnable(new DropAllData());
				db.execSQL("DROP TABLE IF EXISTS "+ StickerDataStorage.STICKERPACKAGE_TABLE_NAME);
				db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKERPACKAGE_KEY_IDX);

				db.execSQL("DROP TABLE IF EXISTS "+ StickerDataStorage.STICKER_TABLE_NAME);
				db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKER_KEY_IDX);
				db.execSQL("DROP INDEX IF EXISTS " + StickerDataStorage.STICKER_PACKAGEID_KEY_IDX);
				buildStickerPackageTable(db);
				buildStickerTable(db);
				setUpdateBuiltInStickerFlag();
			}
		}

		/**
		 * CREATE ... IF NOT EXISTS makes the build safe to call on a database where the table
		 * already exists; the UNIQUE package id is what turns duplicate package inserts into
		 * logged -1 results.
		 */
		private void buildStickerPackageTable(SQLiteDatabase db) {
			// Build stickerpackage table
			String CreateStickerPackageTable = "CREATE TABLE IF NOT EXISTS "
					+ StickerDataStorage.STICKERPACKAGE_TABLE_NAME + "(_id INTEGER PRIMARY KEY, "
					+ StickerDataStorage.STICKERPACKAGEID + " VARCHAR(25), "
					+ StickerDataStorage.STICKERPACKAGENAME + " VARCHAR(255), "
					+ StickerDataStorage.STICKERPACKAGEPUBLISHER + " VARCHAR(255), "
					+ StickerDataStorage.STICKERPACKAGEDESCRIPTION + " TEXT, "
					+ StickerDataStorage.STICKERPACKAGETYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERPACKAGEPRICE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERFORMATTYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERCOUNT + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERPACKAGEVERSION + " INTEGER NOT NULL DEFAULT 0, "
					+ "UNIQUE (" + StickerDataStorage.STICKERPACKAGEID + ")"
					+ ");";
			db.execSQL(CreateStickerPackageTable);
			String CreateStickerPackageTableIndex = "CREATE INDEX IF NOT EXISTS " 
					+ StickerDataStorage.STICKERPACKAGE_KEY_IDX + " ON " + StickerDataStorage.STICKERPACKAGE_TABLE_NAME + "(" + StickerDataStorage.STICKERPACKAGEID + ")" + ";";
			db.execSQL(CreateStickerPackageTableIndex);
		}

		/**
		 * Column set must stay in step with the put calls above; the UNIQUE sticker id drives
		 * duplicate handling in every sticker insert.
		 */
		private void buildStickerTable(SQLiteDatabase db) {
			// Build sticker table
			String STICKERTABLE = "CREATE TABLE IF NOT EXISTS "
					+ StickerDataStorage.STICKER_TABLE_NAME + "(_id INTEGER PRIMARY KEY, "
					+ StickerDataStorage.STICKERID + " VARCHAR(25), "
					+ StickerDataStorage.STICKERNAME + " VARCHAR(255), "
					+ StickerDataStorage.STICKERDESCRIPTION + " TEXT, "
					+ StickerDataStorage.STICKERFORMATTYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERTYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERPACKAGEID + " VARCHAR(25), "
					+ StickerDataStorage.STICKERFRAMECOUNT + " INTEGER NOT NULL DEFAULT 0, " 
					+ StickerDataStorage.STICKERWIDTH + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERHEIGHT + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERFRAMEDURATION + " TEXT" + ", "
					+ StickerDataStorage.STICKERFRAMEINDEX + " TEXT" + ", "
					+ StickerDataStorage.STICKERLOOPCOUNT + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERHITS + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERPERMANENT + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERFONT + " VARCHAR(255), "
					+ StickerDataStorage.STICKERFONTSIZE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERFONTTYPE + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.STICKERSTATUS + " INTEGER NOT NULL DEFAULT 0, "
					+ StickerDataStorage.TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
					+ "UNIQUE (" + StickerDataStorage.STICKERID + ")"
					+ ");";

			db.execSQL(STICKERTABLE);
			String StickerTableIndex = "CREATE INDEX IF NOT EXISTS " 
					+ StickerDataStorage.STICKER_KEY_IDX + " ON " + StickerDataStorage.STICKER_TABLE_NAME + "(" + StickerDataStorage.STICKERID + ")" + ";";
			db.execSQL(StickerTableIndex);
			// Index on the package id column serves the per-package queries and the package-wide
			// delete in deleteStickerPackage.
			String StickerPackageIdIndex = "CREATE INDEX IF NOT EXISTS " 
					+ StickerDataStorage.STICKER_PACKAGEID_KEY_IDX + " ON " + StickerDataStorage.STICKER_TABLE_NAME + "(" + StickerDataStorage.STICKERPACKAGEID + ")" + ";";
			db.execSQL(StickerPackageIdIndex);
		}
		
		/**
		 * Uses the helper's context, which is the one passed by the first StickerDataStorage
		 * construction.
		 */
		private void setUpdateBuiltInStickerFlag(){
			SharedPreferences stickerPref = mContext.getSharedPreferences(
					StickerDataStorage.STICKER_PREF_NAME, Context.MODE_PRIVATE);
			
			Editor edit = stickerPref.edit();
			edit.putBoolean(StickerDataStorage.UPDATE_BUILTIN_PREF_NAME, true);
			// commit writes synchronously and returns only after the flag is stored, so it is set
			// before the migration callback returns.
			edit.commit();
		}
	}
}
