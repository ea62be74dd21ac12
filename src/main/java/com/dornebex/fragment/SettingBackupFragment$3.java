package com.dornebex.fragment;

/**
 * Posted task that refreshes the fragment's last-backup information.
 */
class SettingBackupFragment$3 implements Runnable {

	final SettingBackupFragment fragment;

    SettingBackupFragment$3(SettingBackupFragment this$0) {
    	fragment = this$0;
    }

    public void run() {
        fragment.setLastBackupInfo();
    }
}
