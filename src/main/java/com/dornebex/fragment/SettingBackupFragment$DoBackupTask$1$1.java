package com.dornebex.fragment;

/**
 * Carries one progress update to the UI thread, with the values captured when it was posted.
 */
class SettingBackupFragment$DoBackupTask$1$1 implements Runnable {

	final SettingBackupFragment$DoBackupTask$1 owner;
	final int progress;
	final boolean over;

    SettingBackupFragment$DoBackupTask$1$1(SettingBackupFragment$DoBackupTask$1 listener, int i, boolean flag) {
    	owner = listener;
    	progress = i;
    	over = flag;
    }

    public void run() {
    	owner.fragment.setBackupProgress(progress, over);
    }
}
