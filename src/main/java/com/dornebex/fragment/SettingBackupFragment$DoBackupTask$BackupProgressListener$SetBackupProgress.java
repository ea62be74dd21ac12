package com.dornebex.fragment;

/**
 * Carries one progress update to the UI thread, with the values captured when it was posted.
 */
class SettingBackupFragment$DoBackupTask$BackupProgressListener$SetBackupProgress implements Runnable {

	final SettingBackupFragment$DoBackupTask$BackupProgressListener owner;
	final int progress;
	final boolean over;

    SettingBackupFragment$DoBackupTask$BackupProgressListener$SetBackupProgress(SettingBackupFragment$DoBackupTask$BackupProgressListener listener, int i, boolean flag) {
    	owner = listener;
    	progress = i;
    	over = flag;
    }

    public void run() {
    	owner.fragment.setBackupProgress(progress, over);
    }
}
