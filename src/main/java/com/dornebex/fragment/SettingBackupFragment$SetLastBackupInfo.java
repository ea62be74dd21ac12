/*
 * Runnable wrapper around the fragment's setLastBackupInfo, so that refresh can be handed to a
 * thread or handler.
 */
package com.dornebex.fragment;

class SettingBackupFragment$SetLastBackupInfo implements Runnable {

	final SettingBackupFragment fragment;

    SettingBackupFragment$SetLastBackupInfo(SettingBackupFragment fragment) {
    	this.fragment = fragment;
    }

    public void run() {
        fragment.setLastBackupInfo();
    }
}
