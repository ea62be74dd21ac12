package com.bradera.backup;

import android.database.sqlite.SQLiteDatabase;

import com.bradera.service.CatfishMessageObject;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;
import com.bradera.service.FriendListDataStorage;
import com.bradera.service.ICatfishUIBinder;
import com.bradera.service.PPFDownloadExecutor;
import com.bradera.service.PinManager;
import com.bradera.util.Log;

/**
 * Restores the friend list the server keeps for the user into the friend database (the body of
 * the former CUIServiceExecutor$RestoreFriendDatabaseResponse).
 */
public class RestoreProcess {
	private static final String TAG = RestoreProcess.class.getSimpleName();

	/**
	 * Adds each friend of the server's list that the database does not hold yet, asks for its
	 * profile and queues the download of every friend's photo, reporting the restore progress.
	 * Runs on the database thread, which owns db.
	 */
	public static void saveFriendList(SQLiteDatabase db, CatfishRESTAPI.CatfishResult mResult, ICatfishUIBinder mIBinder) {
		CatfishService service = CatfishService.getServiceInstance();
		FriendListDataStorage store = new FriendListDataStorage(service);
		// Set for the whole restore. It is cleared on an empty list, or after adding friends when
		// no pool and category backup exists; otherwise it stays set here.
		PinManager.isRestoringFriendlist=  true;

		// The early return skips the call at the end, so the registration signal is sent here too.
		if (mResult.messages.size() == 0) {
			PinManager.isRestoringFriendlist=  false;
			service.signalDeviceIdNPinRegistered(false);
			Log.d(TAG, ">>> ^^ RESTORE RestoreFriendDatabaseResponse, FRIENDLIST DONE WITH 0 FRIEND");
			service.signalProgressRestore(100, true);
			RestoreProgressManager.markStartRestoring(false);
			return ;
		} else {
			// Counts only pins not yet stored as friends, so the progress total matches the
			// profile requests made below. Example: 5 results with 2 known friends give a count of
			// 3.
			int friendCount = 0;
			for (Object o : mResult.messages) {
				CatfishMessageObject catfishObj = (CatfishMessageObject) o;
				boolean friendExists = store.isPinAFriend(catfishObj.userpin);
				if (!friendExists) {
					friendCount++;
				}
			}
			Log.d(TAG, ">>> ^^ RESTORE FriendList:" + friendCount);

			if (friendCount > 0) {
				// The processed counter is reset before the new total, so progress restarts from
				// zero.
				RestoreProgressManager.setNumberProcesssed(0L);
				RestoreProgressManager.markStartRestoring(true);
				RestoreProgressManager.setProcessCount(friendCount * 1, true);
				long processed = RestoreProgressManager.getNumberProcesssed(false);
				Log.d(TAG, ">>> ^^ RESTORE getUserDataProfile, PROC:" + processed);

			} else {
				// Every pin is already a friend: progress is reported complete and no restore
				// tracking starts.
				service.signalProgressRestore(100, true);
				RestoreProgressManager.markStartRestoring(false);
			}

			for (Object o : mResult.messages) {
				CatfishMessageObject catfishObj = (CatfishMessageObject) o;
				// Checked again per item, so a pin listed twice is added only once; the second
				// sighting already finds it stored.
				boolean friendExists = store.isPinAFriend(catfishObj.userpin);
				if (!friendExists) {
					// The stored record takes its own pin as sender pin before being added.
					catfishObj.senderpin = catfishObj.userpin;
					store.addNewFriend(catfishObj);
					mIBinder.requestUpdateFriendProfile(null, CatfishService.getUserPIN(), catfishObj.userpin);
				}

			}
			if (!LocalBackup.isPoolNCategoryBackupExists(service)) {
				PinManager.isRestoringFriendlist= false;
			}
			// Photo downloads are queued for every result, including pins that were already
			// friends.
			for (Object o : mResult.messages) {
				CatfishMessageObject catfishObj = (CatfishMessageObject) o;
				PPFDownloadExecutor downloadExecutor = new PPFDownloadExecutor(service, CatfishService.getCurrentServerHost(), CatfishService.getUserPIN(), catfishObj.userpin);
				service.postToServiceHandler(downloadExecutor, 2);
			}

		}
		service.signalDeviceIdNPinRegistered(false);
	}
}
