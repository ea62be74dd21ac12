package com.bradera.backup;

import android.content.Context;

import com.bradera.util.Log;

/**
 * The backup kept on the device's storage: the file SuperBackup writes under its backup folder.
 */
public class LocalBackup {
	private static final String TAG = LocalBackup.class.getSimpleName();

	/** Whether a local backup is there to restore from. */
	public static boolean isBackupExists(Context context) {
		boolean exists = SuperBackup.isBackupFileExists();
		Log.d(TAG, "local backup " + (exists ? "found: " + SuperBackup.backupFileSize() : "not found"));
		return exists;
	}

	/**
	 * Whether the local backup, which holds the group (pool) and category databases with the
	 * others, is there to restore them from after the friend list.
	 */
	public static boolean isPoolNCategoryBackupExists(Context context) {
		return isBackupExists(context);
	}

	/** Deletes every local backup file, so a new account never restores another account's data. */
	public static void removeAllBackupFile(Context context) {
		Log.d(TAG, "remove all local backup files");
		SuperBackup.deleteFolder(SuperBackup.BACKUP_PATH_ROOT);
	}
}
