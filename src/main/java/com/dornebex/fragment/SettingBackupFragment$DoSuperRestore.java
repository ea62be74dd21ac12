/*
 * Runnable that runs a full restore: it builds a SuperBackup for the fragment's activity, attaches
 * a listener that forwards progress to the fragment, then calls doSuperRestore.
 */
package com.dornebex.fragment;

import com.bradera.backup.SuperBackup;

class SettingBackupFragment$DoSuperRestore implements Runnable {

	final SettingBackupFragment fragment;

	SettingBackupFragment$DoSuperRestore(SettingBackupFragment fragment) {
    	this.fragment = fragment;
    }

    public void run() {
        SuperBackup sbackup = new SuperBackup(fragment.getActivity());
        sbackup.setProgressIface(new SettingBackupFragment$DoSuperRestore$RestoreProgressListener(this));
        sbackup.doSuperRestore();
    }
}
